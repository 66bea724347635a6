package cz.drabevex.mvc.util;

/**
 * Pomocné metody pro hodnoty beanů.
 */
public final class JavaBeansUtil {

	private JavaBeansUtil() {
	}

	/**
	 * @param value hodnota, např. primární klíč
	 * @return true, pokud hodnota není null ani prázdný text
	 */
	public static boolean isNotEmpty(Object value) {
		return value != null && !(value instanceof CharSequence && ((CharSequence) value).length() == 0);
	}
}
