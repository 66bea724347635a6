package cz.drabevex.mvc.bean;

import java.lang.reflect.Type;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapperImpl;

/**
 * Čtení a zápis vnořených i indexovaných property beanu ({@code a.b[0].c}); textové hodnoty se převádějí na typ
 * property.
 */
public final class Binder {

	private Binder() {
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(Object bean, String property) {
		return (T) new BeanWrapperImpl(bean).getPropertyValue(property);
	}

	public static void set(Object bean, String property, Object value) {
		new BeanWrapperImpl(bean).setPropertyValue(property, value);
	}

	/**
	 * @return generický typ property, např. {@code List<Item>}
	 */
	public static Type type(Object bean, String property) {
		return new BeanWrapperImpl(bean).getPropertyTypeDescriptor(property).getResolvableType().getType();
	}

	public static void copyBeanProperties(Object source, Object target) {
		BeanUtils.copyProperties(source, target);
	}
}
