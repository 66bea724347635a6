package cz.drabevex.mvc.util;

/**
 * Porovnávání čísel a příznaků.
 */
public final class NumberUtils {

	private NumberUtils() {
	}

	/**
	 * @return true, pokud obě hodnoty nejsou null a jsou stejné; čísla se porovnávají hodnotou bez ohledu na typ
	 */
	public static boolean isSame(Object a, Object b) {
		if (a instanceof Number && b instanceof Number) {
			return ((Number) a).longValue() == ((Number) b).longValue();
		}
		return a != null && a.equals(b);
	}

	/**
	 * @return true, pokud je příznak nastaven
	 */
	public static boolean isTrue(Boolean flag) {
		return Boolean.TRUE.equals(flag);
	}
}
