/*
 * Checks how ExampleListFilter turns an order clause, a search string and search properties into
 * calls on an ExampleBean, with RecordingExample logging each call as text in order. It also
 * checks that a filter built from DWR object syntax reaches OrderBeanContext.searchedIn intact.
 */
package cz.drabevex.mvc.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.drabevex.mvc.bean.core.ExampleBean;
import cz.drabevex.mvc.context.TestApplication.Page;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ExampleListFilterTest {

	/** Records what the filter sets, as a query example of an application would receive it. */
	static class RecordingExample implements ExampleBean {

		/**
		 * One entry per call, in call order, so the assertions also check ordering.
		 */
		final List<String> calls = new ArrayList<>();

		@Override
		public void setOrderByClause(String orderByClause) {
			calls.add("order " + orderByClause);
		}

		@Override
		public void normalize() {
			calls.add("normalize");
		}

		@Override
		public void setSearchString(String property, String query) {
			calls.add(property + " " + query);
		}

		@Override
		public void setSearchString(String[] properties, String[] queries) {
			calls.add(Arrays.toString(properties) + " " + Arrays.toString(queries));
		}
	}

	@Test
	void fillsOrderAndSearchFragments() {
		ExampleListFilter<RecordingExample> filter = new ExampleListFilter<>();
		filter.setOrderByClause("name desc");
		filter.setSearchString("jan*ak|=Brno");
		filter.setSearchProperties(new String[] { "name", " firstName+lastName " });
		RecordingExample example = new RecordingExample();
		filter.fillExampleBean(example);
		// The expected log: * becomes %, a trailing % is added, | splits alternatives, a leading =
		// keeps a value exact, and " firstName+lastName " is trimmed and split on +.
		assertEquals(Arrays.asList("order name desc", "normalize", "name jan%ak%", "name Brno",
				"[firstName, lastName] [jan%ak%]", "[firstName, lastName] [Brno]"), example.calls);

		example.calls.clear();
		// A blank order clause must produce no order call at all.
		filter.setOrderByClause(" ");
		filter.setSearchString("Jan Novak");
		filter.setSearchProperties(new String[] { "firstName+lastName" });
		filter.fillExampleBean(example);
		// Over a composite property, "Jan Novak" gives the words one by one and then the whole
		// phrase.
		assertEquals(Arrays.asList("normalize", "[firstName, lastName] [Jan%, Novak%]", "[firstName, lastName] [Jan Novak%]"), example.calls);
	}

	@Test
	void filterArrivesFromTheBrowser() throws Exception {
		// Each reference:c0-eN points to a later line defining that value. c0-e3 is an array whose
		// one element, c0-e4, is the property name.
		String reply = new Page("/orders.html").call("searchedIn", "Object_Object:{orderByClause:reference:c0-e1, searchString:reference:c0-e2, "
				+ "searchProperties:reference:c0-e3}\nc0-e1=string:name\nc0-e2=string:jan*\nc0-e3=Array:[reference:c0-e4]\nc0-e4=string:name");
		assertTrue(reply.contains("\"jan* in name by name\""), reply);
	}
}
