/*
 * Checks three utility classes through their public calls only: interpolation in FuzzyMap, typed,
 * prefixed and defaulted lookups in PropertiesPlus, and text output of StringArray. Each test
 * builds its own objects and shares no state.
 */
package com.lormerex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import org.junit.jupiter.api.Test;

/**
 * FuzzyMap, PropertiesPlus and StringArray.
 */
class UtilTest {

	@Test
	void fuzzyMapInterpolatesBetweenKeysAndClampsAtTheEnds() {
		FuzzyMap map = new FuzzyMap();
		map.put(10f, 30f);
		// Keys go in out of order, so the checks below expect lookups to work regardless of
		// insertion order.
		map.put(0f, 10f);
		assertEquals(20f, map.mapValue(5f));
		// 2 is a fifth of the way from 0 to 10, giving 10 + 0.2 × 20 = 14; the tolerance absorbs
		// float rounding.
		assertEquals(14f, map.mapValue(2f), 1e-5f);
		assertEquals(30f, map.mapValue(10f));
		// Inputs outside 0 to 10 return the nearest end value.
		assertEquals(10f, map.mapValue(-5f));
		assertEquals(30f, map.mapValue(15f));
	}

	@Test
	void propertiesPlusReadsTypedAndPrefixedValuesWithDefaults() {
		PropertiesPlus defaults = new PropertiesPlus();
		defaults.setProperty("rate", "0.5");
		PropertiesPlus properties = new PropertiesPlus(defaults);
		// "rate" exists only in the defaults passed to the constructor.
		assertEquals(0.5f, properties.getfloat("rate"));
		assertEquals(7L, properties.getlongProperty("missing", "7"));

		properties.setPrefixedProperty("alpha", "price", "100");
		properties.setPrefixedProperty("alpha", "elasticity", "1.1");
		// The prefixed setter stores under "prefix.key".
		assertEquals("100", properties.getProperty("alpha.price"));
		assertEquals(100L, properties.getPrefixedlong("alpha", "price"));
		assertEquals(100L, properties.getPrefixedlong("alpha", "price", "7"));
		assertEquals(1.1f, properties.getPrefixedfloat("alpha", "elasticity"));
		assertEquals(1.1f, properties.getfloat("alpha", "elasticity"));
		properties.prefixRemove("alpha", "price");
		// After removal, the three-argument form falls back to "7" while the two-argument form
		// throws.
		assertEquals(7L, properties.getPrefixedlong("alpha", "price", "7"));
		try {
			properties.getPrefixedlong("alpha", "price");
			fail("a missing long has no value");
		} catch (NumberFormatException e) {
			// expected
		}

		properties.setBoolean("on", true);
		properties.setProperty("shouting", "TRUE");
		assertTrue(properties.getBoolean("on"));
		// Upper-case "TRUE" still reads true; an absent key reads false.
		assertTrue(properties.getBoolean("shouting"));
		assertFalse(properties.getBoolean("missing"));
	}

	@Test
	void stringArrayMakesCsvAndPrintStrings() {
		StringArray array = new StringArray();
		assertEquals("", array.toCSVString());
		assertEquals("", array.toPrintString());
		array.add("Year 1");
		array.add(-42);
		assertEquals("Year 1,-42", array.toCSVString());
		// The print form ends every element with a newline; the CSV form has no trailing comma.
		assertEquals("Year 1\n-42\n", array.toPrintString());
		assertEquals("-42", array.stringArray()[1]);
	}
}
