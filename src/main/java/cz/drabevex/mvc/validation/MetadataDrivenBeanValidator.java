/*
 * Checks every field annotated with Required on the bean's class and its superclasses. A field
 * fails when BeanValidationUtil reports it as required and its value, read through Binder, is null
 * or renders as an empty string. Each failure adds an "errors.required" PropertyBindError. A null
 * bean yields an empty Messages.
 */
package cz.drabevex.mvc.validation;

import cz.drabevex.mvc.bean.BeanValidationUtil;
import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.bean.Required;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.messages.PropertyBindError;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.ReflectionUtils;

/**
 * Kontroluje povinná pole beanu podle metadat {@link Required}.
 */
public class MetadataDrivenBeanValidator implements BeanValidator {

	@Override
	public Messages validateBean(String name, Object bean) {
		Messages messages = Messages.getInstance();
		if (bean != null) {
			ReflectionUtils.doWithFields(bean.getClass(), field -> {
				if (BeanValidationUtil.isRequired(bean, field.getName())
						&& StringUtils.isEmpty(Objects.toString(Binder.get(bean, field.getName()), null))) {
					// Builds the path from the context's root bean: name "items[0]" and field
					// "title" give "items[0].title", and a null name for the root bean gives just
					// "title".
					String property = name != null ? name + "." + field.getName() : field.getName();
					messages.add(new PropertyBindError(property, "errors.required"));
				}
			}, field -> field.isAnnotationPresent(Required.class));
		}
		return messages;
	}
}
