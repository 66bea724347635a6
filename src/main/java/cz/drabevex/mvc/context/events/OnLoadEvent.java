package cz.drabevex.mvc.context.events;

/**
 * Bean byl načten nebo znovu zobrazen.
 *
 * @param <B> specifikuje třídu Bean
 */
public class OnLoadEvent<B> extends BeanEvent<B> {

    public OnLoadEvent(B bean, String module) {
        super(bean, module);
    }
}
