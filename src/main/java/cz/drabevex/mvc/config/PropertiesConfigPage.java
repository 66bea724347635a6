/*
 * Collects the web application's context init parameters into a map sorted by name. It reads them
 * through the ServletContext that Spring passes to setServletContext, which must run before
 * getProperties.
 */
package cz.drabevex.mvc.config;

import java.util.Collections;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.servlet.ServletContext;

import org.springframework.web.context.ServletContextAware;

/**
 * Konfigurační vlastnosti aplikace, tj. parametry kontextu webové aplikace.
 */
public class PropertiesConfigPage implements ServletContextAware {

	private ServletContext servletContext;

	@Override
	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}

	/**
	 * @return vlastnosti seřazené podle názvu
	 */
	public SortedMap<String, String> getProperties() {
		// A new TreeMap is built on every call, so names come back in natural String order and
		// callers get their own map.
		SortedMap<String, String> properties = new TreeMap<String, String>();
		for (String name : Collections.list(this.servletContext.getInitParameterNames())) {
			properties.put(name, this.servletContext.getInitParameter(name));
		}
		return properties;
	}
}
