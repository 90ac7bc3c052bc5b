/*
 * A Sigma industry whose starting product books, priced at basePrice, hold no plant.
 */
package com.lormerex.beacon.simulator;

public class StandaloneSigmaIndustry extends SigmaIndustry {

	public AbstractProductBooks getStartingProductBooks() {
		return new StandaloneSigmaBooks(this, basePrice);
	}
}
