package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.messages.Messages;

/**
 * Validace beanu před změnou property nebo před akcí.
 *
 * @param <B> specifikuje třídu Bean
 */
public interface BeanValidatorCallback<B extends SimpleBean> extends Component {

    /**
     * @return nalezené chyby
     */
    Messages validate(AbstractBeanContext<B, ?, ?> context, B bean);
}
