package cz.drabevex.mvc.context.events;

/**
 * Z tabulky v property byl smazán řádek.
 *
 * @param <B> specifikuje třídu Bean
 */
public class OnDeleteEntryRow<B> extends PropertyEvent<B> {

    private final int rowNum;

    public OnDeleteEntryRow(B bean, String module, String property, int rowNum) {
        super(bean, module, property);
        this.rowNum = rowNum;
    }

    public int getRowNum() {
        return this.rowNum;
    }
}
