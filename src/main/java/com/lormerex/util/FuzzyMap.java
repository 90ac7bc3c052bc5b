/*
 * Piecewise-linear lookup from float x to float y through the stored points. An x below the first
 * key or above the last takes that end point's y.
 */
package com.lormerex.util;

import java.io.Serializable;
import java.util.TreeMap;

public class FuzzyMap extends TreeMap<Float, Float> implements Serializable {

	public void put(float x, float y) {
		super.put(new Float(x), new Float(y));
	}

	public float mapValue(float x) {
		Float X = new Float(x);
		if (containsKey(X)) {
			return super.get(X).floatValue();
		} else {
			// On an empty map, firstKey throws NoSuchElementException.
			float low = firstKey().floatValue();
			if (x <= low) {
				return mapValue(low);
			} else {
				float high = lastKey().floatValue();
				if (x >= high) {
					return mapValue(high);
				}
				// x is not a key here, so headMap gives the nearest key below it and tailMap the
				// nearest above. With points (1,10) and (3,30), x=2 gives 10+20*(1/2)=20.
				Float belowX = headMap(X).lastKey();
				Float aboveX = tailMap(X).firstKey();
				Float belowY = get(belowX);
				Float aboveY = get(aboveX);
				float x1 = belowX.floatValue();
				float x3 = aboveX.floatValue();
				float y1 = belowY.floatValue();
				float y3 = aboveY.floatValue();
				return y1 + (y3 - y1) * ((x - x1) / (x3 - x1));
			}
		}
	}
}
