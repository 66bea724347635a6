package cz.drabevex.mvc.bean.core;

/**
 * Vzor dotazu seznamu; implementují jej dotazy aplikace.
 */
public interface ExampleBean {

	void setOrderByClause(String orderByClause);

	/**
	 * Připraví vzor na plnění podmínek hledání.
	 */
	void normalize();

	/**
	 * Přidá podmínku hledání jednoho sloupce.
	 */
	void setSearchString(String property, String query);

	/**
	 * Přidá podmínku hledání přes více sloupců, každému sloupci jeho část dotazu.
	 */
	void setSearchString(String[] properties, String[] queries);
}
