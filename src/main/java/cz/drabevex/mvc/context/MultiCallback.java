/*
 * Puts several bean callbacks behind one callback, so a single key can trigger all of them in
 * registration order. process runs each callback and reports whether any asked for the bean to be
 * shown again. validate gathers the messages from those callbacks that are also validators.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.util.CollectionUtils;

import java.util.List;

/**
 * Více callbacků zaregistrovaných pro jeden klíč; spouští všechny v pořadí registrace.
 *
 * @param <B> specifikuje třídu Bean
 */
public class MultiCallback<B extends SimpleBean> implements BeanCallback<B>, BeanValidatorCallback<B> {

    private final List<BeanCallback<B>> callbacks;

    @SafeVarargs
    public MultiCallback(BeanCallback<B>... callbacks) {
        this.callbacks = CollectionUtils.newList(callbacks);
    }

    public void addCallback(BeanCallback<B> callback) {
        this.callbacks.add(callback);
    }

    @Override
    public boolean process(AbstractBeanContext<B, ?, ?> context, B bean, Messages messages) {
        boolean result = false;
        for (BeanCallback<B> callback : this.callbacks) {
            // The callback is called before the OR, so a true result never skips later callbacks.
            // For example, results false, true, false give true, and all three run.
            result = callback.process(context, bean, messages) || result;
        }
        return result;
    }

    /**
     * Spustí validaci těch callbacků, které jsou i validátory.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Messages validate(AbstractBeanContext<B, ?, ?> context, B bean) {
        Messages messages = Messages.getInstance();
        for (BeanCallback<B> callback : this.callbacks) {
            // Callbacks that are not validators are skipped and add nothing.
            if (callback instanceof BeanValidatorCallback) {
                messages.add(((BeanValidatorCallback<B>) callback).validate(context, bean));
            }
        }
        return messages;
    }
}
