/*
 * Covers the Simulator's yearly cycle: opening balances, running a year, closing and re-opening,
 * forecasts that gate the run, and year properties. The simulator is the singleton returned by
 * Games.newGame. closeTheBooks moves to the next year index and reOpenBooks steps back, and
 * getSimulatorRun tells whether the current year has been run. Opening figures scale with the
 * number of industries.
 */
package com.lormerex.beacon.simulator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lormerex.util.PropertiesPlus;

import org.junit.jupiter.api.Test;

/**
 * The simulator's own jobs: opening, running, closing and re-opening years, forecasts and the
 * year settings.
 */
class SimulatorTest {

	@Test
	void newSimulationOpensTheFirstYearsBooks() {
		// Four Alpha companies each start with 5,000,000 cash, a 12,000,000 loan and a quarter of
		// the market.
		Simulator simulator = Games.newGame(4, new AlphaIndustry());
		CompanyBooks books = simulator.getCurrentCompanyBooks(3);
		assertEquals(0, simulator.getCurrentYearIndex());
		assertEquals(5000000, books.getInitialCashBalance());
		assertEquals(12000000, books.getInitialLoan());
		assertEquals(0.25f, books.getProductBooks(0).getStartingMarketShare(), 1e-6);

		// Sigma companies start with 1,000,000 shares and a loan of the same number, each taking
		// half the market.
		books = Games.newGame(2, new SigmaIndustry()).getCurrentCompanyBooks(0);
		assertEquals(1000000, books.getShares());
		assertEquals(books.getShares(), books.getInitialLoan());
		assertEquals(0.5f, books.getProductBooks(0).getStartingMarketShare(), 1e-6);
		// 880,000 cost per contract is 8.8 salaries, so a contractor starts at 9 / 8.8 points.
		SigmaBooks sigma = new SigmaBooks(Simulator.getInstance().getIndustryArray()[0], 1100000);
		assertEquals(9 / 8.8f, sigma.getInitialExperiencePerContractor(), 1e-4);

		// With two industries the opening cash and loan are the sum of both, 10,000,000 and
		// 24,000,000, and each company has one product book per industry.
		books = Games.newGame(2, new AlphaIndustry(), new SigmaIndustry()).getCurrentCompanyBooks(1);
		assertEquals(10000000, books.getInitialCashBalance());
		assertEquals(24000000, books.getInitialLoan());
		assertEquals(2, books.getProductBooksArray().length);
	}

	@Test
	void runningAYearAllocatesOrdersAndLogsTheSteps() {
		Simulator simulator = Games.newGame(3, new AlphaIndustry());
		// Only company 0's raised price draws over-priced orders, yet every company still sells
		// within its supply.
		simulator.getCurrentCompanyBooks(0).getProductBooks(0).setRetailPrice(120);
		assertFalse(simulator.getSimulatorRun());
		simulator.runSimulation();

		assertTrue(simulator.getSimulatorRun());
		AbstractProductBooks[] books = simulator.getIndustryArray()[0].getCurrentProductBooksArray();
		assertTrue(books[0].getOrderBook().getOverPricedOrders() > 0);
		assertEquals(0, books[1].getOrderBook().getOverPricedOrders());
		for (int i = 0; i < books.length; i++) {
			assertTrue(books[i].getRetailUnitsSold() > 0);
			assertTrue(books[i].getRetailUnitsSold() <= books[i].getRetailSupply());
		}
		// The static log of the current run records each step and ends with the completion line.
		String log = Simulator.getCurrentLogString();
		assertTrue(log.contains(">> Determining market demand Alpha <<"));
		assertTrue(log.contains("Price penalty for Company0 is "));
		assertTrue(log.contains(">> Allocating by price. <<"));
		assertTrue(log.endsWith(">>> Simulation complete. <<<\n"));
	}

	@Test
	void closingTheBooksOpensTheNextYearFromLastYearsEnding() {
		Simulator simulator = Games.newGame(3, new AlphaIndustry());
		CompanyBooks first = simulator.getCurrentCompanyBooks(0);
		first.getProductBooks(0).setMarketingDollars(9000000);
		// Closing a year that has not been run runs it first: the order book exists, and the
		// 9,000,000 of marketing leaves a loss to carry over.
		first.setNewLoans(1000000);

		assertTrue(simulator.closeTheBooks());
		assertNotNull(first.getProductBooks(0).getOrderBook());
		assertTrue(first.getEndingTaxCarryover() > 0);
		CompanyBooks second = simulator.getCurrentCompanyBooks(0);
		assertEquals(1, simulator.getCurrentYearIndex());
		assertFalse(simulator.getSimulatorRun());
		assertEquals(first.getEndingCashBalance(), second.getInitialCashBalance());
		// The next year opens with the ending cash and carryover, a loan of 12,000,000 +
		// 1,000,000, and no new loan.
		assertEquals(13000000, second.getInitialLoan());
		assertEquals(first.getEndingTaxCarryover(), second.getInitialTaxCarryover());
		assertEquals(0, second.getNewLoan());

		// Closing works until the last year index, SIMULATION_MAX_DURATION - 1; after that it
		// returns false and the index stays.
		while (simulator.getCurrentYearIndex() < Simulator.SIMULATION_MAX_DURATION - 1) {
			assertTrue(simulator.closeTheBooks());
		}
		assertFalse(simulator.closeTheBooks());
		assertEquals(Simulator.SIMULATION_MAX_DURATION - 1, simulator.getCurrentYearIndex());
	}

	@Test
	void reOpeningDropsTheCurrentYear() {
		Simulator simulator = Games.newGame(2, new AlphaIndustry());
		// There is no year before the first, so re-opening fails there; otherwise it drops the
		// current year, even one already run, and returns to an unrun earlier year.
		assertFalse(simulator.reOpenBooks());
		simulator.closeTheBooks();
		simulator.runSimulation();

		assertTrue(simulator.reOpenBooks());
		assertEquals(0, simulator.getCurrentYearIndex());
		assertFalse(simulator.getSimulatorRun());
		assertFalse(simulator.reOpenBooks());
	}

	@Test
	void revenueForecastsGateTheRunAndMoveTheStockPrice() {
		Simulator simulator = Games.newGame(3, new AlphaIndustry());
		CompanyBooks[] books = simulator.getCurrentCompanyBooksArray();
		// With no forecasts the year can run, but once one company forecasts every company must,
		// and the missing ones are named.
		assertTrue(simulator.readyToRun());
		books[0].setRevenueForecast(30000000);
		assertFalse(simulator.readyToRun());
		assertEquals("[Company1 : Revenue, Company2 : Revenue]", simulator.getMissingForecasts(books).toString());
		books[1].setRevenueForecast(36000000);
		books[2].setRevenueForecast(30900000);
		assertTrue(simulator.readyToRun());

		// The three companies are identical, so each earns 30,000,000: an exact forecast gets the
		// best price, 3% high is next, and 20% high is worst.
		simulator.runSimulation();
		assertEquals(books[0].getRevenue(), books[1].getRevenue());
		assertEquals(30000000, books[0].getRevenue());
		assertTrue(books[0].getStockPrice() > books[2].getStockPrice());
		assertTrue(books[2].getStockPrice() > books[1].getStockPrice());
	}

	@Test
	void aLaterYearReadsTheSettingsOfAnEarlierOne() {
		Simulator simulator = Games.newGame(2, new AlphaIndustry());
		// A setting made in one year is read by the next; a change in the later year is lost when
		// that year is re-opened.
		simulator.getCurrentYearProperties().setProperty("marketingMultiplier", "2");
		simulator.closeTheBooks();
		PropertiesPlus later = simulator.getCurrentYearProperties();
		assertEquals(2L, later.getlongProperty("marketingMultiplier"));

		later.setProperty("marketingMultiplier", "3");
		simulator.reOpenBooks();
		assertEquals(2L, simulator.getCurrentYearProperties().getlongProperty("marketingMultiplier"));
	}
}
