/*
 * Tests the market rules that AbstractIndustry provides, using small AlphaIndustry and
 * SigmaIndustry games from Games.newGame: median pricing, demand against price, marketing bonus
 * and penalty, and allocation by market share. The demand checks read the simulator's log text
 * after one run.
 */
package com.lormerex.beacon.simulator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.NumberFormat;

import org.junit.jupiter.api.Test;

/**
 * The market rules every industry shares: price, demand, marketing and market share.
 */
class AbstractIndustryTest {

	/**
	 * All three companies get the same price, so the price alone decides the demand.
	 */
	private Simulator gameAtPrice(long price) {
		Simulator simulator = Games.newGame(3, new AlphaIndustry());
		for (int company = 0; company < 3; company++) {
			simulator.getCurrentCompanyBooks(company).getProductBooks(0).setRetailPrice(price);
		}
		return simulator;
	}

	@Test
	void marketPriceIsTheMedianOfDistinctPositivePrices() {
		AbstractIndustry industry = Games.newGame(2, new AlphaIndustry()).getIndustryArray()[0];
		// The distinct prices sort to 90, 100, 120, 150, 200, so the middle one is 120.
		assertEquals(120, industry.medianPrice(true, new Long[] { 200L, 90L, 120L, 150L, 100L }));
		// With an even count the two middle values are averaged: (100 + 120) / 2 = 110.
		assertEquals(110, industry.medianPrice(true, new Long[] { 90L, 100L, 120L, 150L }));
		// Duplicates collapse to 100 and 200, giving (100 + 200) / 2 = 150; in the next case the
		// zeros are dropped, leaving 100.
		assertEquals(150, industry.medianPrice(true, new Long[] { 100L, 100L, 100L, 200L }));
		assertEquals(100, industry.medianPrice(true, new Long[] { 0L, 100L, 0L }));
	}

	@Test
	void demandFallsWithAPriceAboveBaseAndNeverBelowZero() {
		NumberFormat units = NumberFormat.getNumberInstance();
		gameAtPrice(110).runSimulation();
		// The expected figure is formatted with the same locale grouping the log uses, so the
		// match holds in any default locale.
		assertTrue(Simulator.getCurrentLogString().contains("Demand to be allocated is " + units.format(801000) + "\n"));
		gameAtPrice(90).runSimulation();
		// 801,000 and 999,000 sit 99,000 either side of the 900,000 seen when no price is set.
		assertTrue(Simulator.getCurrentLogString().contains("Demand to be allocated is " + units.format(999000) + "\n"));
		gameAtPrice(1000).runSimulation();
		assertTrue(Simulator.getCurrentLogString().contains("Demand to be allocated is 0\n"));
		// With no price offered the base price stands in.
		gameAtPrice(0).runSimulation();
		assertTrue(Simulator.getCurrentLogString().contains("Demand to be allocated is " + units.format(900000) + "\n"));
	}

	@Test
	void extraMarketingEarnsBonusOrdersUpToHalfTheMinimumAndAShortfallIsPenalised() {
		Simulator simulator = Games.newGame(3, new AlphaIndustry());
		AbstractProductBooks[] books = simulator.getIndustryArray()[0].getCurrentProductBooksArray();
		long minimum = books[0].getMinimumMarketingDollarsForThisYear();
		// Companies 0 and 1 spend 1.5 and 3 times the minimum, and company 2 spends a quarter of
		// it.
		books[0].setMarketingDollars(minimum * 3 / 2);
		books[1].setMarketingDollars(minimum * 3);
		books[2].setMarketingDollars(minimum / 4);
		simulator.runSimulation();

		// The expected bonus converts half the minimum, scaled by 1.2, into units at company 0's
		// contribution per unit. Companies 0 and 1 are expected to earn the same bonus, so
		// spending beyond 1.5 times the minimum earns nothing more.
		long bonus = (long) (1.2f * (minimum / 2)) / books[0].getContributionToOverheadPerUnit();
		assertTrue(bonus > 0);
		assertEquals(bonus, books[0].getOrderBook().getMarketingBonusOrders());
		assertEquals(bonus, books[1].getOrderBook().getMarketingBonusOrders());
		assertEquals(0, books[2].getOrderBook().getMarketingBonusOrders());
		// A quarter of the minimum gives a penalty factor of 0.25 and no bonus, while spending
		// above the minimum leaves the factor at 1.
		assertEquals(0.25f, books[2].getOrderBook().getMarketingPenalty(), 1e-4);
		assertEquals(1f, books[0].getOrderBook().getMarketingPenalty());
	}

	@Test
	void marketShareOrdersFollowSmoothedSharesAndSatisfactionNeverTakesThemBelowZero() {
		Simulator simulator = Games.newGame(3, new SigmaIndustry());
		AbstractProductBooks[] books = simulator.getIndustryArray()[0].getCurrentProductBooksArray();
		for (int i = 0; i < books.length; i++) {
			books[i].createOrderBook(1000);
		}
		books[1].getOrderBook().setCustomerSatAdjustment(2);
		books[2].getOrderBook().setCustomerSatAdjustment(-400);

		// 300 units split three ways is 100 each. The +2 adjustment lifts company 1 to 102, the
		// -400 adjustment stops at 0 for company 2, and the call returns the total placed, 202.
		assertEquals(100 + 102, simulator.getIndustryArray()[0].allocateByMarketShare(books, 300));
		assertEquals(100, books[0].getRetailUnitsSold());
		assertEquals(102, books[1].getRetailUnitsSold());
		assertEquals(0, books[2].getRetailUnitsSold());
	}
}
