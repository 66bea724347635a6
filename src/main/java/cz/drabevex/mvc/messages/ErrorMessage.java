/*
 * An error message for a text key, always of type "error".
 */
package cz.drabevex.mvc.messages;

public class ErrorMessage extends Message {

	private static final long serialVersionUID = 1L;

	public ErrorMessage(String key) {
		super("error", key);
	}
}
