/*
 * An Alpha industry whose companies can import units at a price set by industry-wide import
 * volume. Each call that creates starting books adds that company's starting plant capacity to the
 * initial industry capacity. The cost curve therefore depends on all starting books being created
 * first. This year's cost sums imports on the previous year's books, and next year's cost sums
 * imports on the current books.
 */
package com.lormerex.beacon.simulator;

public class GlobalAlphaIndustry extends AlphaIndustry {
public static final float IMPORT_MINIMUM_UNIT_COST = 50f;
public static final float IMPORT_MAXIMUM_UNIT_COST = 65f;
private long initialIndustryCapacity = 0;
public GlobalAlphaIndustry()	{
		super("Global Alpha");
		}

@Override
public AbstractProductBooks getStartingProductBooks() {
	GlobalAlphaBooks books =  new GlobalAlphaBooks(this, TARGET_REVENUE);
	// Accumulates on every call, so calling it again for the same company counts that company's
	// capacity twice.
	this.initialIndustryCapacity += books.getStartingPlantCapacity();
	return books;
}

public float getImportUnitCostThisYear() {
	return this.calculateImportCost(this.makeGlobalAlphaBooksArray(this.getPreviousProductBooksArray(this.getCurrentProductBooksArray())));
}
public float getImportUnitCostNextYear() {
	return this.calculateImportCost(this.makeGlobalAlphaBooksArray(this.getCurrentProductBooksArray()));
}

// Import unit cost rises linearly from the minimum to the maximum as total imports
// go from a quarter of the initial industry capacity up to the full capacity.
private float calculateImportCost(GlobalAlphaBooks[] bookArray) {
	float	importDemand = 0f;
	float	initialCapacity = this.getInitialIndustryCapacity();
	// Example: a capacity of 40,000 gives a pivot of 10,000. Imports of 25,000 then give a
	// proportion of 15,000 / 30,000 = 0.5, for a cost of 57.5.
	float pivot = initialCapacity / 4f;
	for (int i = 0; i < bookArray.length; i++) {
		importDemand += bookArray[i].getImports();
	}
	if (importDemand < pivot) {
		return IMPORT_MINIMUM_UNIT_COST;
	} else {
		if (importDemand > initialCapacity)	{
			return IMPORT_MAXIMUM_UNIT_COST;
		}
		else {
			float proportion = (importDemand-pivot)/(initialCapacity-pivot);
			return IMPORT_MINIMUM_UNIT_COST + (proportion * (IMPORT_MAXIMUM_UNIT_COST-IMPORT_MINIMUM_UNIT_COST));
		}
	}
}

/**
 * Every element must be a GlobalAlphaBooks, or the cast throws ClassCastException.
 */
private GlobalAlphaBooks[] makeGlobalAlphaBooksArray(AbstractProductBooks[] bookArray) {
	GlobalAlphaBooks[]	array = new GlobalAlphaBooks[bookArray.length];
	for (int i = 0; i < array.length; i++) {
		array[i] = (GlobalAlphaBooks)bookArray[i];
	}
	return array;
}

public long getInitialIndustryCapacity() {
	return this.initialIndustryCapacity;
}
}
