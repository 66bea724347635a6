/*
 * An error message tied to a property path such as "items[0].title", which Messages uses to tell
 * field messages apart.
 */
package cz.drabevex.mvc.messages;

/**
 * Chyba jedné property beanu.
 */
public class PropertyBindError extends ErrorMessage {

	private static final long serialVersionUID = 1L;

	private final String property;

	public PropertyBindError(String property, String key) {
		super(key);
		this.property = property;
	}

	public String getProperty() {
		return this.property;
	}
}
