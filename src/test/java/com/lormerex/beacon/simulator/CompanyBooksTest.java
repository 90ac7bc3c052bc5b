/*
 * Checks how CompanyBooks turns a year's results into taxes, loan limits, stock prices,
 * receivables and payables. Each test builds a game with Games.newGame and runs one or two years
 * through Simulator.runSimulation and closeTheBooks, then reads the company's figures. Several
 * tests change an input after the run, such as the carryover, the forecast or the receivables
 * percent, and read the getter again, so these figures are computed on each read rather than
 * stored. The receivables and payables percents are static and shared by every CompanyBooks, which
 * is why they are reset after each test.
 */
package com.lormerex.beacon.simulator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * A company's books: taxes, loans, stock price, receivables and payables.
 */
class CompanyBooksTest {

	/**
	 * The percents are static, so without this reset a later test would still see receivables or
	 * payables moving its cash.
	 */
	@AfterEach
	void noReceivablesOrPayables() {
		CompanyBooks.setReceivablesPercent(0);
		CompanyBooks.setPayablesPercent(0);
	}

	@Test
	void taxesUseUpTheCarryoverAndLossesAddToIt() {
		Simulator simulator = Games.newGame(2, new AlphaIndustry());
		// Nine million of marketing turns company 1 into a loser, which leaves company 0 with the
		// profit the first half of the test needs.
		simulator.getCurrentCompanyBooks(1).getProductBooks(0).setMarketingDollars(9000000);
		simulator.runSimulation();
		CompanyBooks books = simulator.getCurrentCompanyBooks(0);
		long profit = books.getPreTaxProfit();
		assertTrue(profit > 100000);
		// Tax is 22% of pretax profit, truncated by the cast; a profit of 1,000,000 pays 220,000.
		assertEquals((long) (profit * 0.22f), books.getTaxes());
		assertEquals(0, books.getEndingTaxCarryover());

		// Taxes follow a carryover set after the run; 100,000 of carryover shields that much
		// profit and is used up, so nothing is carried on.
		books.setInitialTaxCarryover(100000);
		assertEquals((long) ((profit - 100000) * 0.22f), books.getTaxes());
		assertEquals(0, books.getEndingTaxCarryover());
		// A carryover 500,000 larger than the profit wipes out the tax and passes the unused
		// 500,000 on to next year.
		books.setInitialTaxCarryover(profit + 500000);
		assertEquals(0, books.getTaxes());
		assertEquals(500000, books.getEndingTaxCarryover());

		CompanyBooks loser = simulator.getCurrentCompanyBooks(1);
		assertTrue(loser.getPreTaxProfit() < 0);
		assertEquals(0, loser.getTaxes());
		// A loss adds its size to the carryover, and with no tax the net profit equals the pretax
		// profit.
		assertEquals(-loser.getPreTaxProfit(), loser.getEndingTaxCarryover());
		assertEquals(loser.getPreTaxProfit(), loser.getNetProfit());
	}

	@Test
	void theLoanLimitIsHalfTheNetProfitAndAtLeastTheIndustryMinimum() {
		Simulator simulator = Games.newGame(2, new AlphaIndustry());
		simulator.runSimulation();
		// In this Alpha game half the net profit is below the industry minimum, so the limit is
		// the 750,000 floor.
		assertEquals(750000, simulator.getCurrentCompanyBooks(0).getLoanLimit());

		simulator = Games.newGame(2, new SigmaIndustry());
		simulator.runSimulation();
		CompanyBooks books = simulator.getCurrentCompanyBooks(0);
		// Sigma's larger profit puts half of it above the floor, so the half is the limit.
		assertTrue(books.getNetProfit() > 1500000);
		assertEquals(books.getNetProfit() / 2, books.getLoanLimit());
	}

	@Test
	void stockPriceAddsGrowthAndForecastBandsAndNeverFallsBelowEquity() {
		Simulator simulator = Games.newGame(3, new AlphaIndustry());
		// Twenty million of marketing makes company 2 the loser, whose price is checked against
		// the equity component alone.
		simulator.getCurrentCompanyBooks(2).getProductBooks(0).setMarketingDollars(20000000);
		simulator.getCurrentCompanyBooks(1).getProductBooks(0).setPlan(250000);
		simulator.runSimulation();
		CompanyBooks loser = simulator.getCurrentCompanyBooks(2);
		// Adding 0.5 before the cast rounds the price to the nearest dollar.
		assertEquals((long) (loser.getStockPriceOwnerEquityComponent() + 0.5f), loser.getStockPrice());

		CompanyBooks books = simulator.getCurrentCompanyBooks(0);
		long revenue = books.getRevenue();
		// Each forecast ratio is paired with the P/E adjustment at the same index: a forecast 5%
		// above revenue gives -4, 3% above gives -2, an exact forecast gives 4, and forecasts
		// below revenue give 3, 2 and 1 as they fall further short.
		float[] ratios = { 1.05f, 1.03f, 1.0f, 0.95f, 0.92f, 0.5f };
		float[] adjustments = { -4, -2, 4, 3, 2, 1 };
		for (int i = 0; i < ratios.length; i++) {
			books.setRevenueForecast((long) (revenue * ratios[i]));
			assertEquals(books.priceEarningsRatioToStockPriceConversion(adjustments[i]),
					books.getStockPriceRevenueForecastComponent(), 1e-4f);
		}

		// Running a second year gives company 1 last year's revenue to grow from.
		simulator.closeTheBooks();
		simulator.getCurrentCompanyBooks(1).getProductBooks(0).setPlan(300000);
		simulator.runSimulation();
		books = simulator.getCurrentCompanyBooks(1);
		assertTrue(books.getRevenueGrowth() > 0.05f);
		assertTrue(books.getNetProfit() > 0);
		// Growth above 5% with a positive profit gives a P/E of 21, and the growth component is
		// five times the net profit per share.
		assertEquals(21f, books.getPERatio());
		assertEquals(5f * books.getNetProfitPerShare(), books.getStockPriceRevenueGrowthComponent(), 1e-4f);
		assertEquals((long) (books.getStockPriceOwnerEquityComponent() + books.getStockPriceDefaultPERComponent()
				+ books.getStockPriceRevenueGrowthComponent() + 0.5f), books.getStockPrice());
	}

	@Test
	void receivablesAndPayablesAreClampedAndMoveCash() {
		// A negative percent is clamped to zero, so no receivables are kept.
		CompanyBooks.setReceivablesPercent(-0.2f);
		assertFalse(CompanyBooks.hasReceivables());
		Simulator simulator = Games.newGame(2, new AlphaIndustry());
		simulator.runSimulation();
		simulator.closeTheBooks();
		// A changed price makes this year's revenue differ from last year's, so the change in
		// receivables is not zero.
		simulator.getCurrentCompanyBooks(0).getProductBooks(0).setRetailPrice(90);
		simulator.runSimulation();
		CompanyBooks books = simulator.getCurrentCompanyBooks(0);
		CompanyBooks lastYear = books.getLastYearCompanyBooks();
		long cash = books.getEndingCashBalance();

		// 1.5 is clamped to 100%, so receivables equal revenue; last year's receivables use the
		// same static percent, so cash falls by the year-on-year change in revenue.
		CompanyBooks.setReceivablesPercent(1.5f);
		assertEquals(books.getRevenue(), books.getReceivables());
		assertTrue(books.getRevenue() != lastYear.getRevenue());
		assertEquals(cash - (books.getRevenue() - lastYear.getRevenue()), books.getEndingCashBalance());

		CompanyBooks.setReceivablesPercent(0);
		// At 100% payables equal cost of goods sold, and their growth over last year adds to cash.
		CompanyBooks.setPayablesPercent(1.5f);
		assertEquals(books.getCostOfGoodsSold(), books.getPayables());
		assertEquals(cash + (books.getCostOfGoodsSold() - lastYear.getCostOfGoodsSold()), books.getEndingCashBalance());
	}
}
