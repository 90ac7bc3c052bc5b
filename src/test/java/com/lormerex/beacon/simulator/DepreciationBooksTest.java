/*
 * Checks DepreciationBooks on its own: yearly depreciation from starting gross and accumulated
 * dollars, the carry into next year through the copying constructor, and the effect of selling
 * part of the plant.
 */
package com.lormerex.beacon.simulator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DepreciationBooksTest {

	@Test
	void depreciationIsThreePercentOfStartingGrossCappedAtNet() {
		// 3% of the 1,000 starting gross is 30; the 500 bought this year does not add to it, and
		// ending net is 1,500 - (400 + 30) = 1,070.
		DepreciationBooks books = new DepreciationBooks(1000, 400);
		assertEquals(30, books.getDepreciation());
		books.setNewGrossDollars(500);
		assertEquals(30, books.getDepreciation());
		assertEquals(1500 - 430, books.getEndingNetDollars());
		// Only 10 of net value is left, so depreciation stops at 10 instead of 30.
		assertEquals(10, new DepreciationBooks(1000, 990).getDepreciation());

		// Next year's books start from this year's ending gross and accumulated depreciation.
		DepreciationBooks nextYear = new DepreciationBooks(books);
		assertEquals(1500, nextYear.getStartingGrossDollars());
		assertEquals(430, nextYear.getStartingAccumulatedDepreciationDollars());
	}

	@Test
	void aSaleRemovesAccumulatedDepreciationInProportion() {
		DepreciationBooks books = new DepreciationBooks(1000, 400);
		// Selling a quarter removes 250 of gross and a quarter of the 400 accumulated, leaving
		// 300; sold net is 250 - 100 = 150, and depreciation becomes 3% of 750, which is 22.5
		// truncated to 22.
		books.sell(0.25f);
		assertEquals(250, books.getSoldGrossDollars());
		assertEquals(300, books.getStartingAccumulatedDepreciationDollars());
		assertEquals(600 - 450, books.getSoldNetDollars());
		assertEquals(22, books.getDepreciation());
	}
}
