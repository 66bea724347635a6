package cz.drabevex.mvc.util;

import java.lang.reflect.Type;

import org.springframework.core.ResolvableType;

/**
 * Práce s generickými typy.
 */
public final class GenericTypeUtils {

	private GenericTypeUtils() {
	}

	/**
	 * @param listType typ seznamu, např. {@code List<Item>}
	 * @return třída prvků seznamu, {@code Object} pokud není určena
	 */
	public static Class<?> listEntryType(Type listType) {
		Class<?> entryType = ResolvableType.forType(listType).asCollection().resolveGeneric(0);
		return entryType != null ? entryType : Object.class;
	}
}
