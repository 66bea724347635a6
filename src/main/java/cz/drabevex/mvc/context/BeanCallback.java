package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.messages.Messages;

/**
 * Callback spouštěný po změně property beanu.
 *
 * @param <B> specifikuje třídu Bean
 */
public interface BeanCallback<B extends SimpleBean> extends Component {

    /**
     * @return true, pokud se má znovu zobrazit bean
     */
    boolean process(AbstractBeanContext<B, ?, ?> context, B bean, Messages messages);
}
