package cz.drabevex.mvc.servlet;

import java.util.Map;

/**
 * Čtení parametrů requestu.
 */
public final class RequestUtils {

	private RequestUtils() {
	}

	/**
	 * @param parameters parametry requestu
	 * @return první hodnota parametru, null pokud chybí
	 */
	public static String getStringParam(Map<String, String[]> parameters, String name) {
		String[] values = parameters != null ? parameters.get(name) : null;
		return values != null && values.length > 0 ? values[0] : null;
	}
}
