package cz.drabevex.mvc.bean;

import cz.drabevex.mvc.bean.core.EditableBean;

import java.io.Serializable;

/**
 * Bean v pořadí záznamů (řádek tabulky nebo záznam s předchozím a dalším).
 *
 * @param <PK> třída primárního klíče
 */
public abstract class EntryBean<PK extends Serializable> extends EditableBean<PK> {

	private static final long serialVersionUID = 1L;

	/** první záznam v pořadí, nastavuje služba */
	protected boolean first;

	/** poslední záznam v pořadí, nastavuje služba */
	protected boolean last;

	public boolean isFirst() {
		return this.first;
	}

	public boolean isLast() {
		return this.last;
	}
}
