/*
 * Reads src/main/webapp/WEB-INF/web.xml and copies every context-param into the given mock
 * context. It then copies the init-params of each servlet element with the given name into a
 * MockServletConfig. Each added pair is appended to its parameter, and finally the servlet is
 * initialised and returned.
 */
package spring;

import java.io.File;

import javax.servlet.Servlet;
import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Starts a servlet of src/main/webapp/WEB-INF/web.xml with its context and init parameters. */
public final class WebXml {

	private WebXml() {
	}

	/**
	 * @param added pairs of an init parameter and a value that a test application adds to its list
	 */
	public static <S extends Servlet> S start(S servlet, String name, MockServletContext context, String... added) throws Exception {
		Document webXml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("src/main/webapp/WEB-INF/web.xml"));
		NodeList contextParams = webXml.getElementsByTagName("context-param");
		for (int i = 0; i < contextParams.getLength(); i++) {
			// Added again on every call. TestApplication calls this twice on the same context.
			context.addInitParameter(text(contextParams.item(i), "param-name"), text(contextParams.item(i), "param-value"));
		}
		MockServletConfig config = new MockServletConfig(context, name);
		NodeList servlets = webXml.getElementsByTagName("servlet");
		for (int i = 0; i < servlets.getLength(); i++) {
			if (name.equals(text(servlets.item(i), "servlet-name"))) {
				NodeList initParams = ((Element) servlets.item(i)).getElementsByTagName("init-param");
				for (int j = 0; j < initParams.getLength(); j++) {
					config.addInitParameter(text(initParams.item(j), "param-name"), text(initParams.item(j), "param-value"));
				}
			}
		}
		for (int i = 0; i < added.length; i += 2) {
			// The value "x" with an added OrderApplication becomes "x,…OrderApplication". A
			// parameter missing from web.xml yields "null,…". An odd-length added array throws on
			// the last pair.
			config.addInitParameter(added[i], config.getInitParameter(added[i]) + "," + added[i + 1]);
		}
		servlet.init(config);
		return servlet;
	}

	private static String text(org.w3c.dom.Node parent, String tag) {
		// Takes the first element with that tag. A missing tag makes item(0) null and throws
		// NullPointerException.
		return ((Element) parent).getElementsByTagName(tag).item(0).getTextContent().trim();
	}
}
