/*
 * Starts the PrimaryAction DispatcherServlet once for all tests, as WebXml sets it up, over the
 * static files of src/test/webapp. Requests go straight to service, so forwards are not followed
 * and their target stays readable on the response. The tests cover the config page, static file
 * serving and its cache header, locale switching with lang, and the error page for a rejected
 * method.
 */
package spring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;

/** The PrimaryAction servlet as web.xml sets it up, on the static files of src/test/webapp. */
class PrimaryActionServletConfigTest {

	private static DispatcherServlet servlet;

	@BeforeAll
	static void startServlet() throws Exception {
		// No init parameters are added, so the servlet runs only on what web.xml declares.
		servlet = WebXml.start(new DispatcherServlet(), "PrimaryAction", new MockServletContext("src/test/webapp", new FileSystemResourceLoader()));
	}

	static MockHttpServletResponse request(MockHttpServletRequest request) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return response;
	}

	static MockHttpServletResponse get(String uri) throws Exception {
		return request(new MockHttpServletRequest("GET", uri));
	}

	@Test
	void configPageShowsContextParameters() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/Config");
		MockHttpServletResponse response = request(request);
		assertEquals("/WEB-INF/jsp/config.jsp", response.getForwardedUrl());
		// default.locale comes from the context params that WebXml copies from web.xml.
		assertEquals("cs", ((Map<?, ?>) request.getAttribute("properties")).get("default.locale"));
	}

	@Test
	void styleFilesAreCachedForAYear() throws Exception {
		MockHttpServletResponse response = get("/css/site.css");
		assertEquals(200, response.getStatus());
		assertEquals("body { margin: 0; }\n", response.getContentAsString());
		// 31536000 seconds is 365 × 24 × 3600, one year.
		assertEquals("max-age=31536000", response.getHeader("Cache-Control"));
	}

	@Test
	void documentsAreServed() throws Exception {
		assertEquals("<p>Documentation</p>\n", get("/doc/index.html").getContentAsString());
		assertEquals("<p>Home</p>\n", get("/home.html").getContentAsString());
		assertEquals("<p>Help</p>\n", get("/help/page.html").getContentAsString());
	}

	@Test
	void langParameterSetsTheSessionLocale() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/Config");
		request.setParameter("lang", "en");
		// The new locale is stored in this request's session. A later request has a new session
		// and falls back to cs.
		assertEquals("en", request(request).getHeader("Content-Language"));
		assertEquals(Locale.ENGLISH, request.getSession().getAttribute(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME));
		assertEquals("cs", get("/Config").getHeader("Content-Language"));
	}

	@Test
	void handlerErrorRendersTheErrorPage() throws Exception {
		// POST on a static file is rejected as an unsupported method, and the forward goes to
		// error.page with the exception set as a request attribute.
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/css/site.css");
		assertEquals("error.page", request(request).getForwardedUrl());
		assertTrue(request.getAttribute("exception") instanceof HttpRequestMethodNotSupportedException);
	}
}
