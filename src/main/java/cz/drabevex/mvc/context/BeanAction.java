package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.messages.Messages;

/**
 * Akce nad beanem kontextu.
 *
 * @param <B> specifikuje třídu Bean
 */
public interface BeanAction<B extends SimpleBean> extends Action {

    /**
     * @param context kontext stránky
     * @param bean bean kontextu
     * @param params parametry akce, null u callbacku
     * @param messages zprávy kontextu
     * @return true, pokud se má znovu zobrazit bean
     */
    boolean process(AbstractBeanContext<B, ?, ?> context, B bean, String[] params, Messages messages);
}
