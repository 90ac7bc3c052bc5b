/*
 * Checks OrderBook arithmetic without a game. The three-argument constructor takes supply, price
 * penalty and marketing penalty; the one-argument form takes supply and sets the penalties later.
 * Each place call returns the orders it could not fill and adds to the book's running tallies.
 */
package com.lormerex.beacon.simulator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class OrderBookTest {

	@Test
	void ordersAreCutByPriceThenMarketingThenSupply() {
		// Of 100 orders the price penalty of 0.8 keeps 80 (20 over-priced), the marketing penalty
		// of 0.5 drops 40, and the 30 in supply sell, leaving 10 short; 20 + 40 + 10 = 70 are lost
		// and supply is used up.
		OrderBook book = new OrderBook(30, 0.8f, 0.5f);
		assertEquals(70, book.placeOrders(100));
		assertEquals(20, book.getOverPricedOrders());
		assertEquals(40, book.getMarketingLostOrders());
		assertEquals(10, book.getShortSupply());
		assertEquals(30, book.getSold());
		assertEquals(0, book.getSupply());
		assertEquals(70, book.getLostOrders());
	}

	@Test
	void priceShoppersLostToMarketingAccumulate() {
		OrderBook book = new OrderBook(1000, 1f, 0.5f);
		// Price shoppers face only the marketing penalty, and its losses add up across calls: 5
		// and then 28 are lost, 33 in all, with 27 sold.
		assertEquals(5, book.placeOrdersForPriceShoppers(10));
		assertEquals(28, book.placeOrdersForPriceShoppers(50));
		assertEquals(27, book.getSold());
		// The third call loses all 20 and sells none, and these 20 are not added to the 33 lost to
		// marketing.
		assertEquals(20, book.placeOrdersForPriceShoppers(20));
		assertEquals(27, book.getSold());
		assertEquals(33, book.getMarketingLostOrders());
	}

	@Test
	void penaltiesAreClampedAndBonusesCountOnlyPlacedOrders() {
		OrderBook book = new OrderBook(30);
		// Penalties are clamped to the range 0 to 1.
		book.setPricePenalty(1.5f);
		book.setMarketingPenalty(-0.2f);
		assertEquals(1f, book.getPricePenalty());
		assertEquals(0f, book.getMarketingPenalty());
		book.setMarketingPenalty(1f);
		book.setPricePenalty(-1f);
		assertEquals(0f, book.getPricePenalty());
		book.setPricePenalty(1f);

		// With 30 in supply, 30 of the 50 bonus orders are placed and 20 returned; the supply is
		// then gone, so all 5 differentiation orders come back and none are counted.
		assertEquals(20, book.placeMarketingBonusOrders(50));
		assertEquals(30, book.getMarketingBonusOrders());
		assertEquals(5, book.placeDifferentiationBonusOrders(5));
		assertEquals(0, book.getDifferentiationBonusOrders());
	}
}
