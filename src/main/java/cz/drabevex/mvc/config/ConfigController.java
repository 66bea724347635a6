/*
 * Serves the configuration page by passing the name-sorted servlet init parameters to config.jsp
 * under the model key "properties".
 */
package cz.drabevex.mvc.config;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * Zobrazí stránku konfigurace aplikace.
 */
public class ConfigController implements Controller {

	/**
	 * Injected by Spring; handleRequest needs it set before the first request.
	 */
	@Autowired
	private PropertiesConfigPage propertiesConfigPage;

	@Override
	public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) {
		return new ModelAndView("/WEB-INF/jsp/config.jsp", "properties", this.propertiesConfigPage.getProperties());
	}
}
