package cz.drabevex.mvc.validation;

import cz.drabevex.mvc.messages.Messages;

/**
 * Validátor jedné nastavované hodnoty pole beanu.
 */
public interface FieldValidator {

	Messages validate(Object bean, String property, String value);
}
