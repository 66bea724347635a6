package cz.drabevex.mvc.messages;

import java.io.Serializable;

/**
 * Zpráva pro uživatele daná klíčem textu.
 */
public abstract class Message implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String type;

	private final String key;

	protected Message(String type, String key) {
		this.type = type;
		this.key = key;
	}

	/**
	 * @return druh zprávy: error, warning nebo success
	 */
	public String getType() {
		return this.type;
	}

	public String getKey() {
		return this.key;
	}
}
