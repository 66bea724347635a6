package cz.drabevex.mvc.dwr;

import cz.drabevex.mvc.context.AbstractPageContext;

import javax.servlet.http.HttpServletRequest;

import org.directwebremoting.ScriptSession;
import org.directwebremoting.WebContext;
import org.directwebremoting.WebContextFactory;
import org.directwebremoting.create.NewCreator;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.FrameworkServlet;

/**
 * Creator DWR pro kontexty stránek ({@code @RemoteProxy(creator = PageContextCreator.class, scope = ScriptScope.PAGE)}).
 * Kontext žije, dokud žije stránka (její script session); vytváří jej Spring servletu {@value #SERVLET_NAME}, který
 * do něj vloží závislosti, a pak se spustí jeho životní cyklus s requestem a adresou stránky.
 */
public class PageContextCreator extends NewCreator {

	public static final String SERVLET_NAME = "PrimaryAction";

	@Override
	public Object getInstance() throws InstantiationException {
		WebContext webContext = WebContextFactory.get();
		ScriptSession page = webContext.getScriptSession();
		String name = this.getType().getName();
		Object context = page.getAttribute(name);
		if (context == null) {
			WebApplicationContext spring = (WebApplicationContext) webContext.getServletContext()
					.getAttribute(FrameworkServlet.SERVLET_CONTEXT_PREFIX + SERVLET_NAME);
			AbstractPageContext<?, ?> pageContext = (AbstractPageContext<?, ?>) spring.getAutowireCapableBeanFactory().createBean(this.getType());
			HttpServletRequest request = webContext.getHttpServletRequest();
			request.setAttribute("__pageContextId__", page.getId());
			pageContext.create(request, webContext.getCurrentPage());
			page.setAttribute(name, pageContext);
			context = pageContext;
		}
		return context;
	}
}
