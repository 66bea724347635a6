/*
 * Reads the Required annotation on the field behind a nested or indexed property path. It turns
 * that annotation's condition strings into {path, value} pairs whose paths start at the bean root.
 * isRequired checks these pairs against the bean's current values: a matching notRequiredIf
 * condition makes the property optional; otherwise an empty requiredIf list makes it required, and
 * a non-empty one needs at least one match.
 */
package cz.drabevex.mvc.bean;

import java.lang.reflect.Field;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.PropertyAccessorUtils;
import org.springframework.util.ReflectionUtils;

/**
 * Čte validační metadata ({@link Required}) property beanu.
 */
public final class BeanValidationUtil {

	private BeanValidationUtil() {
	}

	/**
	 * @return podmínky {@code {jinaProperty, hodnota}}, za nichž je property povinná; cesty jsou od kořene beanu,
	 *         hodnota null znamená jakoukoli neprázdnou hodnotu
	 */
	public static String[][] requiredIf(Object bean, String property) {
		Required required = required(bean, property);
		return required != null ? conditions(property, required.requiredIf()) : null;
	}

	/**
	 * @return podmínky {@code {jinaProperty, hodnota}}, za nichž property povinná není
	 */
	public static String[][] notRequiredIf(Object bean, String property) {
		Required required = required(bean, property);
		return required != null ? conditions(property, required.notRequiredIf()) : null;
	}

	/**
	 * @return true, pokud je property při současných hodnotách beanu povinná
	 */
	public static boolean isRequired(Object bean, String property) {
		Required required = required(bean, property);
		// notRequiredIf is checked first, so it wins when both lists match.
		if (required == null || matches(bean, conditions(property, required.notRequiredIf()))) {
			return false;
		}
		return required.requiredIf().length == 0 || matches(bean, conditions(property, required.requiredIf()));
	}

	private static boolean matches(Object bean, String[][] conditions) {
		for (String[] condition : conditions) {
			// Values are compared as strings, so an Integer 5 matches "5". A null value stays
			// null, so it fails a value check and also counts as empty.
			String value = Objects.toString(Binder.get(bean, condition[0]), null);
			if (condition[1] == null ? StringUtils.isNotEmpty(value) : condition[1].equals(value)) {
				return true;
			}
		}
		return false;
	}

	private static String[][] conditions(String property, String[] definitions) {
		// Condition paths name sibling properties, so the owner prefix with its trailing separator
		// is prepended. For example, "items[0].price" with "type = X" gives {"items[0].type",
		// "X"}.
		int separator = PropertyAccessorUtils.getLastNestedPropertySeparatorIndex(property);
		String ownerPath = separator > -1 ? property.substring(0, separator + 1) : "";
		String[][] conditions = new String[definitions.length][];
		for (int i = 0; i < definitions.length; i++) {
			// With a limit of 2, any further '=' stays in the value: "a=b=c" gives value "b=c".
			String[] definition = StringUtils.split(definitions[i], "=", 2);
			conditions[i] = new String[] { ownerPath + definition[0].trim(), definition.length > 1 ? definition[1].trim() : null };
		}
		return conditions;
	}

	private static Required required(Object bean, String property) {
		int separator = PropertyAccessorUtils.getLastNestedPropertySeparatorIndex(property);
		// A null owner on the path leaves no field, so the property counts as not annotated and
		// not required.
		Object owner = separator > -1 ? Binder.get(bean, property.substring(0, separator)) : bean;
		// The index key is dropped, so "price[2]" looks up field "price"; findField also searches
		// superclasses.
		String name = PropertyAccessorUtils.getPropertyName(property.substring(separator + 1));
		Field field = owner != null ? ReflectionUtils.findField(owner.getClass(), name) : null;
		return field != null ? field.getAnnotation(Required.class) : null;
	}
}
