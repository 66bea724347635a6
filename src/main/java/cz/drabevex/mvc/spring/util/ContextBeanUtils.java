package cz.drabevex.mvc.spring.util;

import cz.drabevex.mvc.context.AbstractPageContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.core.ResolvableType;

/**
 * Pomocné metody pro třídy kontextů.
 */
public final class ContextBeanUtils {

	private static final Map<Class<?>, Class<?>> BEAN_CLASSES = new ConcurrentHashMap<Class<?>, Class<?>>();

	private ContextBeanUtils() {
	}

	/**
	 * @return třída beanu, kterou třída kontextu dosazuje za typový parametr {@link AbstractPageContext}
	 */
	public static Class<?> getCachedBeanClass(Class<?> contextClass) {
		return BEAN_CLASSES.computeIfAbsent(contextClass,
				c -> ResolvableType.forClass(c).as(AbstractPageContext.class).resolveGeneric(0));
	}
}
