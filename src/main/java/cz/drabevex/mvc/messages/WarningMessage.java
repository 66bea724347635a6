/*
 * A message for a text key, always of type "warning".
 */
package cz.drabevex.mvc.messages;

public class WarningMessage extends Message {

	private static final long serialVersionUID = 1L;

	public WarningMessage(String key) {
		super("warning", key);
	}
}
