package cz.drabevex.mvc.context.events;

/**
 * Do seznamu v property byla přidána hodnota.
 *
 * @param <B> specifikuje třídu Bean
 */
public class OnAddEnumEntryRow<B> extends PropertyEvent<B> {

    private final String value;

    public OnAddEnumEntryRow(B bean, String module, String property, String value) {
        super(bean, module, property);
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
