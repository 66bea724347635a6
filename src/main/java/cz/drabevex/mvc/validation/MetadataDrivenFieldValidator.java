/*
 * Checks one incoming text value for a property without setting it. An empty value is checked only
 * for being required. A non-empty value is converted to the property's type through a BeanWrapper,
 * and a failed conversion adds "errors.invalid". At most one message is returned.
 */
package cz.drabevex.mvc.validation;

import cz.drabevex.mvc.bean.BeanValidationUtil;
import cz.drabevex.mvc.bean.Required;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.messages.PropertyBindError;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.TypeMismatchException;
import org.springframework.core.convert.TypeDescriptor;

/**
 * Kontroluje nastavovanou hodnotu pole: povinnost podle metadat {@link Required} a převoditelnost na typ property.
 */
public class MetadataDrivenFieldValidator implements FieldValidator {

	@Override
	public Messages validate(Object bean, String property, String value) {
		Messages messages = Messages.getInstance();
		// Null counts as empty as well, and a non-required empty value passes with no message.
		if (StringUtils.isEmpty(value)) {
			if (BeanValidationUtil.isRequired(bean, property)) {
				messages.add(new PropertyBindError(property, "errors.required"));
			}
		} else {
			BeanWrapperImpl wrapper = new BeanWrapperImpl(bean);
			// The property may be a nested path such as "itemsTemplate.title", which BeanWrapper
			// resolves.
			TypeDescriptor type = wrapper.getPropertyTypeDescriptor(property);
			try {
				// The converted value is discarded; only whether conversion works matters, so
				// "abc" for a numeric count gives "count:errors.invalid".
				wrapper.convertIfNecessary(value, type.getType(), type);
			} catch (TypeMismatchException e) {
				messages.add(new PropertyBindError(property, "errors.invalid"));
			}
		}
		return messages;
	}
}
