/*
 * Plain JUnit tests, without Robolectric, for StringUtils' null-aware comparisons and its
 * map-to-string format.
 */
package com.cyrerex.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void comparesAreFalseWhenEitherSideIsNull() {
		assertTrue(StringUtils.isEquals("a", "a"));
		assertFalse(StringUtils.isEquals("a", "A"));
		// Two nulls compare false here, so callers cannot use isEquals to test that both sides are
		// null.
		assertFalse(StringUtils.isEquals(null, null));
		assertTrue(StringUtils.isEqualsIgnoreCase("a", "A"));
		assertFalse(StringUtils.isEqualsIgnoreCase("a", null));
		assertFalse(StringUtils.isEqualsIgnoreCase(null, "a"));
	}

	@Test
	public void mapBecomesKeyValuePairs() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("a", "1");
		map.put("b", "2");
		// LinkedHashMap keeps insertion order, which makes the expected string exact. Each entry
		// is key, "####", value, then ",,,," even after the last pair. An empty map gives "".
		assertEquals("a####1,,,,b####2,,,,", StringUtils.formStringFromMap(map));
		assertEquals("", StringUtils.formStringFromMap(Collections.<String, String>emptyMap()));
	}
}
