/*
 * A message for a text key, always of type "success".
 */
package cz.drabevex.mvc.messages;

public class SuccessMessage extends Message {

	private static final long serialVersionUID = 1L;

	public SuccessMessage(String key) {
		super("success", key);
	}
}
