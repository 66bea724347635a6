package cz.drabevex.mvc.context.events;

/**
 * Do seznamu v property byl přidán nový řádek.
 *
 * @param <B> specifikuje třídu Bean
 */
public class OnAddEntryRow<B> extends PropertyEvent<B> {

    private final Object row;

    public OnAddEntryRow(B bean, String module, String property, Object row) {
        super(bean, module, property);
        this.row = row;
    }

    public Object getRow() {
        return this.row;
    }
}
