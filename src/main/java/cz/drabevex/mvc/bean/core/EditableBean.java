package cz.drabevex.mvc.bean.core;

import java.io.Serializable;

/**
 * Bean, který si pamatuje, zda byl od načtení změněn.
 *
 * @param <PK> třída primárního klíče
 */
public abstract class EditableBean<PK extends Serializable> extends BeanWithId<PK> {

	private static final long serialVersionUID = 1L;

	private boolean touched;

	public void touch() {
		this.touched = true;
	}

	public void untouch() {
		this.touched = false;
	}

	public boolean isTouched() {
		return this.touched;
	}
}
