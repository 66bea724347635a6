/*
 * Turns the filter's order clause and search text into criteria on an example bean.
 * fillExampleBean sets the order, normalizes the bean, then for each property splits searchString
 * on '|' into OR alternatives. A property that joins columns with '+' receives every split of the
 * words among those columns from queryPermutations. formatQuery turns each piece into a '%'
 * wildcard pattern.
 */
package cz.drabevex.mvc.filters;

import cz.drabevex.mvc.bean.core.ExampleBean;
import cz.drabevex.mvc.dwr.MVCBeanConverter;
import cz.drabevex.mvc.util.CollectionUtils;

import java.util.Collection;
import java.util.StringTokenizer;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.directwebremoting.annotations.DataTransferObject;

@DataTransferObject(converter = MVCBeanConverter.class)
public class ExampleListFilter<BE extends ExampleBean> extends SimpleListFilter {

	private static final long serialVersionUID = 1L;

	public void fillExampleBean(BE example) {
		if (StringUtils.isNotBlank(orderByClause)) {
			example.setOrderByClause(orderByClause);
		}

		example.normalize();
		// An empty searchString or an empty property list adds no search at all.
		if (StringUtils.isNotEmpty(searchString) && ArrayUtils.isNotEmpty(searchProperties)) {
			for (String property : searchProperties) {
				setSearchString(example, property.trim());
			}
		}
	}

	private void setSearchString(BE example, String property) {
		// Standardized OR query contains standardized AND query
		for (String queryFragment : StringUtils.split(searchString, '|')) {
			if (property.indexOf('+') > -1) {
				// Entity has more columns with fulltext search
				String[] propertyFragments = StringUtils.split(property, '+');
				for (String[] query : queryPermutations(queryFragment, " ", propertyFragments.length)) {
					example.setSearchString(propertyFragments, query);
				}
			} else {
				// One entity column with fulltext search
				example.setSearchString(property, formatQuery(queryFragment));
			}
		}
	}

	/**
	 * For "a b" and length 2 this yields ["a%","b%"] and ["a b%"]. Each pass extends the prefix by
	 * one word and recurses on the rest with one column fewer, so an array can hold fewer elements
	 * than length.
	 */
	private Collection<String[]> queryPermutations(String query, String delimiters, int length) {
		Collection<String[]> result = CollectionUtils.newList();
		if (length == 1) {
			result.add(new String[] { formatQuery(query) });
		} else {
			StringBuilder queryFragment = new StringBuilder(100);
			StringBuilder buf = new StringBuilder(100);
			StringTokenizer tok = new StringTokenizer(query, delimiters, true);
			while (tok.hasMoreElements()) {
				buf.setLength(0);
				String elt = (String) tok.nextElement();
				buf.append(elt);
				// Find the next non-empty element
				while (StringUtils.isBlank(elt) && tok.hasMoreElements()) {
					elt = (String) tok.nextElement();
					buf.append(elt);
				}

				queryFragment.append(buf);
				String queryTail = query.substring(queryFragment.length());
				if (StringUtils.isNotBlank(queryTail)) {
					for (String[] tailPermutation : queryPermutations(queryTail.trim(), delimiters, length - 1)) {
						result.add(ArrayUtils.add(tailPermutation, 0, formatQuery(queryFragment.toString())));
					}
				} else {
					result.add(new String[] { formatQuery(queryFragment.toString()) });
				}
			}
		}
		return result;
	}

	/**
	 * '*' becomes '%' plus a trailing '%', so "ab*c" gives "ab%c%". A leading '=' asks for an
	 * exact value, and anything else is a prefix match. '*' is checked first, so "=a*" keeps its
	 * '='.
	 */
	private String formatQuery(String query) {
		String result;
		if (query.contains("*")) {
			result = query.replace('*', '%') + '%';
		} else if (query.startsWith("=")) {
			result = query.substring(1);
		} else {
			result = query + '%';
		}
		return result;
	}

}
