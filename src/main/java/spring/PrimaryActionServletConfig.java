/*
 * Declares the Spring beans of a web servlet through annotated fields and factory methods. These
 * are an eagerly created placeholder configurer, a view resolver, a config controller and page,
 * session-based locale handling, an exception resolver, two static resource handlers and the URL
 * mapping that routes requests to them. urlMapping takes the localeChangeInterceptor bean as a
 * parameter and names the controller and handlers by bean name, so those names must match beans in
 * the context.
 */
package spring;

import com.google.common.collect.ImmutableList;

import cz.drabevex.mvc.config.ConfigController;
import cz.drabevex.mvc.config.PropertiesConfigPage;
import cz.drabevex.mvc.spring.annotations.LazyInit;
import cz.drabevex.mvc.spring.annotations.SpringBean;
import cz.drabevex.mvc.spring.annotations.SpringBeans;
import cz.drabevex.mvc.spring.annotations.SpringFactory;
import cz.drabevex.mvc.util.CollectionUtils;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletContext;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.io.Resource;
import org.springframework.util.AntPathMatcher;
import org.springframework.web.context.support.ServletContextResource;
import org.springframework.web.context.support.ServletContextResourcePatternResolver;
import org.springframework.web.servlet.handler.SimpleMappingExceptionResolver;
import org.springframework.web.servlet.handler.SimpleUrlHandlerMapping;
import org.springframework.web.servlet.i18n.LocaleChangeInterceptor;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;
import org.springframework.web.servlet.resource.ResourceHttpRequestHandler;
import org.springframework.web.servlet.view.InternalResourceViewResolver;

/**
 * Eager creation lets ${...} placeholders, such as default.locale below, be resolved when the
 * other beans are built.
 */
@SpringBeans({ @SpringBean(id = "propertyConfigurer", type = PropertySourcesPlaceholderConfigurer.class, lazyInit = LazyInit.FALSE) })
public class PrimaryActionServletConfig {

	@SpringBean
	InternalResourceViewResolver internalResourceViewResolver;

	@SpringBean
	ConfigController configController;

	@SpringBean
	PropertiesConfigPage propertiesConfigPage;

	@SpringFactory
	public SessionLocaleResolver localeResolver(@Value("${default.locale}") Locale defaultLocale) {
		// Spring looks for a localeResolver in the context
		// Locale taken from URL just once then it is stored in session
		SessionLocaleResolver lr = new SessionLocaleResolver();
		// This locale applies until a request changes it.
		lr.setDefaultLocale(defaultLocale);
		return lr;
	}

	@SpringFactory
	public LocaleChangeInterceptor localeChangeInterceptor() {
		LocaleChangeInterceptor ci = new LocaleChangeInterceptor();
		// A request carrying lang=... switches the session locale. It only takes effect on URLs
		// served through urlMapping, where the interceptor is registered.
		ci.setParamName("lang");
		return ci;
	}

	@SpringFactory
	SimpleMappingExceptionResolver exceptionResolver() {
		SimpleMappingExceptionResolver handler = new SimpleMappingExceptionResolver();
		// Unmapped exceptions render the error.page view, which sees the exception under the
		// attribute name exception.
		handler.setDefaultErrorView("error.page");
		handler.setExceptionAttribute("exception");
		// Resolved exceptions are logged as warnings only when a log category is set; this class's
		// name is used.
		handler.setWarnLogCategory(getClass().getName());
		return handler;
	}

	@SpringFactory
	ResourceHttpRequestHandler styleFilesHandler(ServletContext servletContext) {
		ResourceHttpRequestHandler handler = new ResourceHttpRequestHandler();
		List<Resource> resources = ImmutableList.of(new ServletContextResource(servletContext, "favicon.ico"),
				new ServletContextResource(servletContext, "/skins/"), new ServletContextResource(servletContext, "/js/"),
				new ServletContextResource(servletContext, "/css/"), new ServletContextResource(servletContext, "/images/"),
				new ServletContextResource(servletContext, "/img/"), new ServletContextResource(servletContext, "/fonts/"));
		handler.setLocations(resources);
		// 31536000 seconds is 365 days of client caching.
		handler.setCacheSeconds(31536000);
		return handler;
	}

	@SpringFactory
	ResourceHttpRequestHandler staticFilesHandler(ServletContext servletContext) throws IOException {
		ResourceHttpRequestHandler handler = new ResourceHttpRequestHandler();
		List<Resource> resources = CollectionUtils.<Resource> newList(new ServletContextResource(servletContext, "/doc/"));

		ServletContextResourcePatternResolver resolver = new ServletContextResourcePatternResolver(servletContext);
		// The whole web application is scanned once, when the bean is built; a failing scan throws
		// IOException and stops bean creation.
		for (Resource res : resolver.getResources("/**/*.html")) {
			resources.add(res);
		}
		handler.setLocations(resources);
		return handler;
	}

	@SpringFactory
	public SimpleUrlHandlerMapping urlMapping(LocaleChangeInterceptor localeChangeInterceptor) {
		SimpleUrlHandlerMapping urlMapping = new SimpleUrlHandlerMapping();
		urlMapping.setInterceptors(new Object[] { localeChangeInterceptor });
		// Patterns are matched against the full path inside the servlet context, not only the part
		// after the servlet mapping.
		urlMapping.setAlwaysUseFullPath(true);
		urlMapping.setUrlMap(CollectionUtils.newMap((Object) "/Config", "configController", //
				"/**/favicon.ico", "styleFilesHandler", //
				"/skins/**", "styleFilesHandler", //
				"/js/**", "styleFilesHandler", //
				"/css/**", "styleFilesHandler", //
				"/images/**", "styleFilesHandler", //
				"/img/**", "styleFilesHandler", //
				"/fonts/**", "styleFilesHandler", //
				"/doc/**", "staticFilesHandler", //
				"/**/*.html", "staticFilesHandler"));

		// Wraps the pattern ordering of the default matcher
		class DefaultPatternComparator implements Comparator<String> {

			/**
			 * Every comparison is passed on unchanged, so the ordering equals AntPathMatcher's
			 * own.
			 */
			private final Comparator<String> delegate;

			DefaultPatternComparator(Comparator<String> delegate) {
				this.delegate = delegate;
			}

			@Override
			public int compare(String pattern1, String pattern2) {
				return delegate.compare(pattern1, pattern2);
			}
		}

		class DefaultPathMatcher extends AntPathMatcher {

			@Override
			public Comparator<String> getPatternComparator(String path) {
				// A new comparator is built for each looked-up path, since the default comparator
				// depends on that path.
				return new DefaultPatternComparator(super.getPatternComparator(path));
			}
		}

		// With this subclass in place, matching and specificity ordering stay those of
		// AntPathMatcher.
		urlMapping.setPathMatcher(new DefaultPathMatcher());
		return urlMapping;
	}
}
