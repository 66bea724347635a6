package cz.drabevex.mvc.context.events;

/**
 * Do tabulky v property byl přidán nebo nahrazen řádek z formuláře řádku.
 *
 * @param <B> specifikuje třídu Bean
 */
public class OnAddEntryTableRow<B> extends PropertyEvent<B> {

    private final int rowNum;

    private final Object row;

    public OnAddEntryTableRow(B bean, String module, String property, int rowNum, Object row) {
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
