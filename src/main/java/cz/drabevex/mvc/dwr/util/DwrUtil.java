package cz.drabevex.mvc.dwr.util;

import cz.drabevex.mvc.messages.Messages;

import javax.servlet.http.HttpServletRequest;

import org.directwebremoting.Browser;
import org.directwebremoting.WebContext;
import org.directwebremoting.WebContextFactory;

/**
 * Pomocné metody pro právě probíhající volání DWR; mimo volání DWR nic nedělají.
 */
public final class DwrUtil {

	private DwrUtil() {
	}

	/**
	 * @return request volání DWR, null mimo volání DWR
	 */
	public static HttpServletRequest getRequest() {
		WebContext webContext = WebContextFactory.get();
		return webContext != null ? webContext.getHttpServletRequest() : null;
	}

	/**
	 * Uloží zprávy do atributu requestu {@code Messages.class.getName()}.
	 */
	public static void setMessages(HttpServletRequest request, Messages messages) {
		if (request != null) {
			request.setAttribute(Messages.class.getName(), messages);
		}
	}

	/**
	 * Spustí úlohu pro stránku, která volá DWR (např. {@link MVCPageUtil.AddScriptTask}).
	 */
	public static void withCurrentSession(Runnable task) {
		WebContext webContext = WebContextFactory.get();
		if (webContext != null) {
			Browser.withSession(webContext.getScriptSession().getId(), task);
		}
	}
}
