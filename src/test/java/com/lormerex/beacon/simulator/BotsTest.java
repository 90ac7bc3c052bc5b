/*
 * Tests each product bot's plan for the second year. secondYear builds a game at the given prices,
 * sets the static session to the hardest difficulty, runs year one and closes the books. planPrice
 * then runs a CompanyBot and reads back the price it wrote, and the assertions cover price moves,
 * production plans and cash shortfalls.
 */
package com.lormerex.beacon.simulator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lormerex.beacon.personalbeacon.SimulationWrapper;

import org.junit.jupiter.api.Test;

/**
 * The rivals' bots, planning the second year from the first year's results.
 */
class BotsTest {

	/**
	 * Runs a first year at the given prices and opens the second, at the hardest difficulty.
	 */
	private Simulator secondYear(AbstractIndustry industry, long... prices) {
		// One company is created per price given, in the same order.
		Simulator simulator = Games.newGame(prices.length, industry);
		for (int company = 0; company < prices.length; company++) {
			simulator.getCurrentCompanyBooks(company).getProductBooks(0).setRetailPrice(prices[company]);
		}
		// The bot list is null because the tests build each CompanyBot themselves, and the session
		// must still be set because the bots read their difficulty from it.
		PersonalBeaconSession session = new PersonalBeaconSession(simulator, null);
		session.setSimulationDifficultyIndex(4);
		SimulationWrapper.setSession(session);
		simulator.runSimulation();
		// Closing the books opens year two, so the plan writes into the new books while last
		// year's books keep the results it reads.
		simulator.closeTheBooks();
		return simulator;
	}

	private long planPrice(Simulator simulator, int company, AbstractProductBot bot) {
		new CompanyBot(company, bot).plan();
		return simulator.getCurrentCompanyBooks(company).getProductBooks(0).getRetailPrice();
	}

	@Test
	void chineseAlphaUndercutsTheLowestRivalDownToItsCost() {
		Simulator simulator = secondYear(new AlphaIndustry(), 100, 95, 100);
		assertEquals(0, simulator.getCurrentCompanyBooks(0).getProductBooks(0).getLastYearProductBooks().getOrderBook().getLostOrders());
		// The lowest rival was at 95 and no orders were lost, so the bot prices one below it, at
		// 94.
		assertEquals(94, planPrice(simulator, 0, new ChineseAlphaBot()));

		simulator = secondYear(new AlphaIndustry(), 100, 50, 100);
		AbstractProductBooks lastYear = simulator.getCurrentCompanyBooks(0).getProductBooks(0).getLastYearProductBooks();
		// Undercutting a rival at 50 would go below cost, so the price stops at the unit cost plus
		// 1.5, truncated; the check that the cost is above 60 confirms this floor was reached.
		assertEquals((long) (lastYear.getRetailUnitCost() + 1.5), planPrice(simulator, 0, new ChineseAlphaBot()));
		assertTrue(lastYear.getRetailUnitCost() > 60);

		// At 200 against two rivals at 100, the bot plans no production for the second year.
		simulator = secondYear(new AlphaIndustry(), 200, 100, 100);
		planPrice(simulator, 0, new ChineseAlphaBot());
		assertEquals(0, ((AlphaBooks) simulator.getCurrentCompanyBooks(0).getProductBooks(0)).getPlan());
	}

	@Test
	void italianAlphaRaisesItsPriceUpToItsCap() {
		Simulator simulator = secondYear(new AlphaIndustry(), 100, 104, 100);
		// With a rival at 104 the bot rises to 105, but a rival at 130 only draws it to 110.
		assertEquals(105, planPrice(simulator, 0, new ItalianAlphaBot()));
		simulator = secondYear(new AlphaIndustry(), 100, 130, 100);
		assertEquals(110, planPrice(simulator, 0, new ItalianAlphaBot()));

		// Carried inventory above half the target supply plans no production.
		simulator = secondYear(new AlphaIndustry(), 200, 100, 100);
		planPrice(simulator, 0, new ItalianAlphaBot());
		assertEquals(0, ((AlphaBooks) simulator.getCurrentCompanyBooks(0).getProductBooks(0)).getPlan());
	}

	@Test
	void chineseSigmaUndercutsTheLowestRival() {
		Simulator simulator = secondYear(new SigmaIndustry(), 1000000, 950000, 1000000);
		// Orders lost last year take the price back up by the decrease.
		assertTrue(simulator.getCurrentCompanyBooks(0).getProductBooks(0).getLastYearProductBooks().getOrderBook().getLostOrders() > 0);
		// 949,999 is one below the lowest rival, and 10,000 is then added back because orders were
		// lost.
		assertEquals(949999 + 10000, planPrice(simulator, 0, new ChineseSigmaBot()));
		SigmaBooks books = (SigmaBooks) simulator.getCurrentCompanyBooks(0).getProductBooks(0);
		// The bot sets its marketing to exactly the year's minimum.
		assertEquals(books.getMinimumMarketingDollarsForThisYear(), books.getMarketingDollars());
	}

	@Test
	void italianSigmaRaisesItsPriceUpToItsCap() {
		Simulator simulator = secondYear(new SigmaIndustry(), 1000000, 1000000, 1040000);
		// A rival at 1,040,000 draws the price to 1,050,000, while a rival at 1,500,000 stops it
		// at 1,100,000.
		assertEquals(1050000, planPrice(simulator, 0, new ItalianSigmaBot()));
		simulator = secondYear(new SigmaIndustry(), 1000000, 1000000, 1500000);
		assertEquals(1100000, planPrice(simulator, 0, new ItalianSigmaBot()));
	}

	@Test
	void aBotWithNoCashAfterInterestBorrowsItsLoanLimit() {
		Simulator simulator = Games.newGame(3, new AlphaIndustry());
		AlphaBooks alpha = (AlphaBooks) simulator.getCurrentCompanyBooks(1).getProductBooks(0);
		// A 20,000,000 asset purchase together with a price of 80 leaves company 1 with negative
		// starting cash in year two.
		alpha.setBuyAssets(20000000);
		alpha.setRetailPrice(80);
		PersonalBeaconSession session = new PersonalBeaconSession(simulator, null);
		session.setSimulationDifficultyIndex(2);
		SimulationWrapper.setSession(session);
		simulator.runSimulation();
		simulator.closeTheBooks();

		CompanyBooks books = simulator.getCurrentCompanyBooks(1);
		assertTrue(books.getInitialCashBalance() < 0);
		assertEquals(0, ((AlphaBooks) books.getProductBooks(0)).getStartingInventoryUnits());
		// plan returns false in this case, and the loan taken is 0.6 of the limit, truncated; 0.6
		// equals (2 + 1) / 5, the bot scale at difficulty index 2.
		assertFalse(new CompanyBot(1, new ItalianAlphaBot()).plan());
		assertEquals((long) (books.getLoanLimit() * 0.6f), books.getNewLoan());
		assertTrue(books.getNewLoan() > 0);

		// With no budget left after marketing, the Chinese sigma bot trains no one.
		simulator = secondYear(new SigmaIndustry(), 1, 1000000, 1000000);
		// Priced at 1 against rivals at 1,000,000, company 0 also gets false from plan and spends
		// nothing on training.
		assertFalse(new CompanyBot(0, new ChineseSigmaBot()).plan());
		assertEquals(0, ((SigmaBooks) simulator.getCurrentCompanyBooks(0).getProductBooks(0)).getTrainingDollars());
	}
}
