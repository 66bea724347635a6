package cz.drabevex.mvc.context.events;

/**
 * Bean byl smazán.
 *
 * @param <B> specifikuje třídu Bean
 */
public class OnDeleteEvent<B> extends BeanEvent<B> {

    public OnDeleteEvent(B bean, String module) {
        super(bean, module);
    }
}
