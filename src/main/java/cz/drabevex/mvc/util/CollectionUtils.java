package cz.drabevex.mvc.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tvorba kolekcí.
 */
public final class CollectionUtils {

	private CollectionUtils() {
	}

	/**
	 * Vytvoří mapu ze střídajících se klíčů a hodnot.
	 *
	 * @param keysAndValues klíč, hodnota, klíč, hodnota, ...
	 * @return nová měnitelná mapa v pořadí klíčů
	 */
	@SuppressWarnings("unchecked")
	public static <K, V> Map<K, V> newMap(Object... keysAndValues) {
		if (keysAndValues.length % 2 != 0) {
			throw new IllegalArgumentException("keys and values must come in pairs");
		}
		Map<K, V> map = new LinkedHashMap<K, V>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((K) keysAndValues[i], (V) keysAndValues[i + 1]);
		}
		return map;
	}

	/**
	 * @param items počáteční prvky
	 * @return nový měnitelný seznam
	 */
	@SafeVarargs
	public static <T> List<T> newList(T... items) {
		return new ArrayList<T>(Arrays.asList(items));
	}
}
