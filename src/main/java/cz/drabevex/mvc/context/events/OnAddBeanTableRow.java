package cz.drabevex.mvc.context.events;

/**
 * Do seznamu v property byl přidán nebo nahrazen bean modulu.
 *
 * @param <B> specifikuje třídu Bean
 */
public class OnAddBeanTableRow<B> extends PropertyEvent<B> {

    private final String rowModule;

    private final String id;

    public OnAddBeanTableRow(B bean, String module, String property, String rowModule, String id) {
        super(bean, module, property);
        this.rowModule = rowModule;
        this.id = id;
    }

    public String getRowModule() {
        return this.rowModule;
    }

    public String getId() {
        return this.id;
    }
}
