package cz.drabevex.mvc.bean.core;

import java.io.Serializable;

/**
 * Bean s primárním klíčem; neprázdný je, pokud má klíč.
 *
 * @param <PK> třída primárního klíče
 */
public abstract class BeanWithId<PK extends Serializable> extends SimpleBean {

	private static final long serialVersionUID = 1L;

	private PK id;

	public PK getId() {
		return this.id;
	}

	public void setId(PK id) {
		this.id = id;
	}

	@Override
	public boolean notEmpty() {
		return this.id != null;
	}
}
