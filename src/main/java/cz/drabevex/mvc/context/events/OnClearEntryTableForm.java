package cz.drabevex.mvc.context.events;

/**
 * Formulář řádku tabulky v property byl vyprázdněn.
 *
 * @param <B> specifikuje třídu Bean
 */
public class OnClearEntryTableForm<B> extends PropertyEvent<B> {

    private final Object form;

    public OnClearEntryTableForm(B bean, String module, String property, Object form) {
        super(bean, module, property);
        this.form = form;
    }

    public Object getForm() {
        return this.form;
    }
}
