package cz.drabevex.mvc.bean.core;

import cz.drabevex.mvc.bean.Bean;

/**
 * Bean editovaný kontextem stránky.
 */
public abstract class SimpleBean extends Bean {

	private static final long serialVersionUID = 1L;

	/**
	 * @return true, pokud bean nese data (např. je uložen)
	 */
	public abstract boolean notEmpty();
}
