package cz.drabevex.mvc.context.events;

/**
 * Událost nad jednou property beanu.
 *
 * @param <B> specifikuje třídu Bean
 */
public abstract class PropertyEvent<B> extends BeanEvent<B> {

    private final String property;

    protected PropertyEvent(B bean, String module, String property) {
        super(bean, module);
        this.property = property;
    }

    public String getProperty() {
        return this.property;
    }
}
