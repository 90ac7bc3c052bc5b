/*
 * The tests give each Alpha company a price and an order book with its own supply, then call
 * PriceMap.distributeDemand with a number of orders. The call returns how many were placed, and
 * each company's sales show the split.
 */
package com.lormerex.beacon.simulator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Orders left for price shoppers: PriceMap offers them price by price and PriceHolderList shares
 * them at one price.
 */
class PriceAllocationTest {

	/**
	 * Alpha books at the given prices, each with an order book holding the given supply.
	 */
	private AbstractProductBooks[] books(long[] prices, long[] supply) {
		// Games.newGame replaces the simulator instance, so each call starts from fresh books.
		Simulator simulator = Games.newGame(prices.length, new AlphaIndustry());
		AbstractProductBooks[] books = simulator.getIndustryArray()[0].getCurrentProductBooksArray();
		for (int i = 0; i < books.length; i++) {
			books[i].setRetailPrice(prices[i]);
			books[i].createOrderBook(supply[i]);
		}
		return books;
	}

	@Test
	void theLowestPriceIsOfferedDemandFirst() {
		AbstractProductBooks[] books = books(new long[] { 100, 90, 100 }, new long[] { 1000, 1000, 1000 });
		// The 90 price fills its 1,000 first, and the remaining 500 are shared equally between the
		// two companies at 100.
		assertEquals(1500, new PriceMap(books).distributeDemand(1500));
		assertEquals(1000, books[1].getRetailUnitsSold());
		assertEquals(250, books[0].getRetailUnitsSold());
		assertEquals(250, books[2].getRetailUnitsSold());
	}

	@Test
	void onePriceIsSharedByMarketingDollarsAndNoMarketingPlacesNothing() {
		AbstractProductBooks[] books = books(new long[] { 100, 100 }, new long[] { 1000, 1000 });
		// At one price, orders are shared by marketing dollars, 1 to 3: 250 and 750.
		books[0].setMarketingDollars(1000000);
		books[1].setMarketingDollars(3000000);
		assertEquals(1000, new PriceMap(books).distributeDemand(1000));
		assertEquals(250, books[0].getRetailUnitsSold());
		assertEquals(750, books[1].getRetailUnitsSold());

		books[0].setMarketingDollars(0);
		books[1].setMarketingDollars(0);
		// With no marketing nothing is placed; the books keep the sales of the earlier call, so
		// company 1 still shows 750.
		assertEquals(0, new PriceMap(books).distributeDemand(1000));
		assertEquals(750, books[1].getRetailUnitsSold());
	}

	@Test
	void leftoversAreOfferedAgainOnlyWithoutAPricePenalty() {
		AbstractProductBooks[] books = books(new long[] { 100, 100 }, new long[] { 100, 10000 });
		// Equal shares of 500 meet a supply of 100 at company 0; its 400 left over go to company
		// 1, which sells 900.
		assertEquals(1000, new PriceMap(books).distributeDemand(1000));
		assertEquals(100, books[0].getRetailUnitsSold());
		assertEquals(900, books[1].getRetailUnitsSold());

		books = books(new long[] { 100, 100 }, new long[] { 100, 10000 });
		books[0].getOrderBook().setPricePenalty(0.8f);
		books[1].getOrderBook().setPricePenalty(0.8f);
		// With a 0.8 price penalty company 1 keeps 400 of its 500 share, company 0 sells its 100,
		// and the leftovers are not offered again, so only 500 are placed.
		assertEquals(500, new PriceMap(books).distributeDemand(1000));
		assertEquals(400, books[1].getRetailUnitsSold());
	}
}
