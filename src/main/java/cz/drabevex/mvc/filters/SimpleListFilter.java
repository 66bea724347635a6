package cz.drabevex.mvc.filters;

import java.io.Serializable;

/**
 * Filtr seznamu: řazení a hledaný text v daných property.
 */
public class SimpleListFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	/** klauzule řazení */
	protected String orderByClause;

	/** hledaný text; {@code |} odděluje alternativy */
	protected String searchString;

	/** property, ve kterých se hledá; {@code +} spojuje sloupce hledané společně */
	protected String[] searchProperties;

	public String getOrderByClause() {
		return this.orderByClause;
	}

	public void setOrderByClause(String orderByClause) {
		this.orderByClause = orderByClause;
	}

	public String getSearchString() {
		return this.searchString;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

	public String[] getSearchProperties() {
		return this.searchProperties;
	}

	public void setSearchProperties(String[] searchProperties) {
		this.searchProperties = searchProperties;
	}
}
