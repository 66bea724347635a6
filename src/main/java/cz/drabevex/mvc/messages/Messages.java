/*
 * Holds a page context's messages in one ordered list and filters it by kind. Field messages are
 * PropertyBindError instances, matched to a property by path prefix; all other messages count as
 * non-field messages. Errors are selected by instanceof ErrorMessage, so field errors count as
 * errors, while warnings and successes do not.
 */
package cz.drabevex.mvc.messages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Zprávy kontextu stránky: zprávy polí ({@link PropertyBindError}) a ostatní zprávy.
 */
public class Messages implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Keeps insertion order and allows duplicates.
	 */
	private final List<Message> list = new ArrayList<Message>();

	/**
	 * Returns a new, unshared instance on every call.
	 */
	public static Messages getInstance() {
		return new Messages();
	}

	public void add(Message message) {
		this.list.add(message);
	}

	/**
	 * A null argument adds nothing.
	 */
	public void add(Messages messages) {
		if (messages != null) {
			this.list.addAll(messages.list);
		}
	}

	/**
	 * Afterwards only field messages remain.
	 */
	public void removeNonFieldMessages() {
		this.list.removeIf(m -> !(m instanceof PropertyBindError));
	}

	/**
	 * Odstraní zprávy property a jejích vnořených property ({@code property.x}, {@code property[0]}).
	 */
	public void removeFieldMessages(String property) {
		this.list.removeIf(m -> isFieldOf(m, property));
	}

	public boolean hasFieldErrors(String property) {
		return this.list.stream().anyMatch(m -> isFieldOf(m, property));
	}

	public boolean hasErrors() {
		return !this.getErrors().isEmpty();
	}

	public boolean hasMessages() {
		return !this.list.isEmpty();
	}

	/**
	 * Returns the live list, so changes made through it change this object.
	 */
	public List<Message> getList() {
		return this.list;
	}

	/**
	 * Builds a new list on each call, so changes to the result do not affect the stored messages.
	 */
	public List<Message> getErrors() {
		List<Message> errors = new ArrayList<Message>();
		for (Message m : this.list) {
			if (m instanceof ErrorMessage) {
				errors.add(m);
			}
		}
		return errors;
	}

	public void clear() {
		this.list.clear();
	}

	private static boolean isFieldOf(Message message, String property) {
		if (!(message instanceof PropertyBindError)) {
			return false;
		}
		String messageProperty = ((PropertyBindError) message).getProperty();
		// The property itself, or a path that continues with a dot or a bracket, matches: for
		// "items", both "items.title" and "items[0].title" match, but "itemsTemplate.title" does
		// not.
		return messageProperty.equals(property) || messageProperty.startsWith(property + ".") || messageProperty.startsWith(property + "[");
	}
}
