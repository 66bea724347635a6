package cz.drabevex.mvc.bean;

/**
 * Bean nesoucí jeden text, např. položku seznamu hodnot.
 */
public class TextBean extends Bean {

	private static final long serialVersionUID = 1L;

	private final String text;

	public TextBean(String text) {
		this.text = text;
	}

	public String getText() {
		return this.text;
	}
}
