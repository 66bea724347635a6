package cz.drabevex.mvc.context.events;

/**
 * Řádek tabulky v property byl načten do formuláře řádku.
 *
 * @param <B> specifikuje třídu Bean
 */
public class OnPopulateEntryTableRow<B> extends PropertyEvent<B> {

    private final int rowNum;

    private final Object row;

    public OnPopulateEntryTableRow(B bean, String module, String property, int rowNum, Object row) {
        super(bean, module, property);
        this.rowNum = rowNum;
        this.row = row;
    }

    public int getRowNum() {
        return this.rowNum;
    }

    public Object getRow() {
        return this.row;
    }
}
