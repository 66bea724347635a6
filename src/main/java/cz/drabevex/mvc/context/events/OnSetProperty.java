package cz.drabevex.mvc.context.events;

/**
 * Property byla nastavena hodnota.
 *
 * @param <B> specifikuje třídu Bean
 */
public class OnSetProperty<B> extends PropertyEvent<B> {

    private final String value;

    public OnSetProperty(B bean, String module, String property, String value) {
        super(bean, module, property);
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
