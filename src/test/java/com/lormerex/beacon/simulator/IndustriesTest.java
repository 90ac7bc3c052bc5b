/*
 * Runs one game per industry and checks the rule that sets that industry apart. Beta sells nothing
 * until cumulative development reaches BREAKTHRU_DOLLARS, and Chi turns development into quality
 * and bonus orders. In Global Alpha the import price depends on imports against total capacity,
 * and in Global Sigma subcontractors and training set customer satisfaction. Standalone Sigma
 * keeps no plant. Books are read through getCurrentCompanyBooks or the industry's product-book
 * array, and setters called before runSimulation act as the player's decisions.
 */
package com.lormerex.beacon.simulator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The rules of each industry beside Alpha and Sigma: Beta, Chi, Global Alpha, Global Sigma and
 * Standalone Sigma.
 */
class IndustriesTest {

	@Test
	void betaSellsOnlyAfterBreakingThru() {
		// Twenty million of assets alone gives no breakthrough, and without one neither company
		// sells a unit.
		Simulator simulator = Games.newGame(2, new BetaIndustry());
		BetaBooks first = (BetaBooks) simulator.getCurrentCompanyBooks(0).getProductBooks(0);
		first.setBuyAssets(20000000);
		simulator.runSimulation();
		assertFalse(first.brokenThru());
		assertEquals(0, first.getRetailUnitsSold());
		assertEquals(0, simulator.getCurrentCompanyBooks(1).getProductBooks(0).getRetailUnitsSold());

		simulator.closeTheBooks();
		BetaBooks books = (BetaBooks) simulator.getCurrentCompanyBooks(0).getProductBooks(0);
		BetaBooks other = (BetaBooks) simulator.getCurrentCompanyBooks(1).getProductBooks(0);
		// Development is set to exactly the amount still missing, so cumulative development
		// reaches BREAKTHRU_DOLLARS this year.
		books.setDevelopmentDollars(BetaBooks.BREAKTHRU_DOLLARS - books.getInitialCumulativeDevelopmentDollars());
		books.setPlan(900);
		books.setRetailPrice(15000);
		// The yearly minimum is spent on marketing so that no orders are lost to marketing.
		books.setMarketingDollars(books.getMinimumMarketingDollarsForThisYear());
		simulator.runSimulation();

		assertTrue(books.brokeThruThisYear());
		assertFalse(other.brokenThru());
		assertEquals(AbstractDifferentiatedMfgIndustry.getStandardQualityRating(), books.getQualityRating());
		// At 15,000 the price penalty is about 0.667, so some orders are turned away as
		// over-priced.
		assertEquals(1f - 2500f / 7500f, books.getOrderBook().getPricePenalty(), 1e-4);
		assertTrue(books.getOrderBook().getOverPricedOrders() > 0);
		assertTrue(books.getRetailUnitsSold() > 0);
		assertEquals(0, other.getRetailUnitsSold());
		// The only company past breakthrough takes the whole market, and the other keeps none.
		assertEquals(1f, books.getEndingMarketShare());
		assertEquals(0f, other.getEndingMarketShare());
	}

	@Test
	void chiRewardsQualityWithBonusAndDifferentiationOrders() {
		Simulator simulator = Games.newGame(3, new ChiIndustry());
		ChiBooks leader = (ChiBooks) simulator.getCurrentCompanyBooks(0).getProductBooks(0);
		// Five million of development lifts the leader's quality to 5 while the others stay at 3,
		// and only the leader gets differentiation bonus orders.
		leader.setDevelopmentDollars(5000000);
		simulator.runSimulation();
		AbstractProductBooks[] books = simulator.getIndustryArray()[0].getCurrentProductBooksArray();

		assertEquals(5f, leader.getQualityRating());
		assertEquals(3f, ((ChiBooks) books[1]).getQualityRating());
		assertTrue(leader.getOrderBook().getDifferentiationBonusOrders() > 0);
		assertEquals(0, books[1].getOrderBook().getDifferentiationBonusOrders());

		for (int i = 0; i < books.length; i++) {
			// New order books of 10,000 replace the run's, so the direct call below shows the
			// split of 1,000 orders alone: 363 to the leader and 218 to each other company, 799 in
			// all.
			books[i].createOrderBook(10000);
		}
		assertEquals(363 + 218 + 218, simulator.getIndustryArray()[0].allocateForDifferentiatedProducts(books, 1000));
		assertEquals(363, books[0].getRetailUnitsSold());
		assertEquals(218, books[2].getRetailUnitsSold());
	}

	@Test
	void globalAlphaImportsCostMoreAsTheyFillTheIndustrysCapacity() {
		GlobalAlphaIndustry industry = new GlobalAlphaIndustry();
		Simulator simulator = Games.newGame(4, industry);
		GlobalAlphaBooks books = (GlobalAlphaBooks) simulator.getCurrentCompanyBooks(0).getProductBooks(0);
		long capacity = industry.getInitialIndustryCapacity();
		// Industry capacity is the sum of the four companies' starting plants.
		assertEquals(4 * books.getStartingPlantCapacity(), capacity);

		// The import unit cost is 50 below a quarter of capacity and 65 above full capacity,
		// rising in a line between them; at five eighths it is 50 + 15 × (0.375 / 0.75) = 57.5.
		books.setImports(capacity / 4 - 1);
		assertEquals(50f, industry.getImportUnitCostThisYear());
		books.setImports(capacity * 5 / 8);
		assertEquals(57.5f, industry.getImportUnitCostThisYear(), 0.01f);
		books.setImports(capacity + 1);
		assertEquals(65f, industry.getImportUnitCostThisYear());

		books.setImports(0);
		// Import dollars buy units at the 50 cost: 1,300,000 / 50 = 26,000.
		books.setImportDollars(1300000);
		assertEquals(26000, books.getImports());
		simulator.runSimulation();
		// The imported units are not sold this year; they add to ending inventory and become next
		// year's starting inventory.
		assertEquals(books.getRetailUnsoldUnits() + 26000, books.getEndingInventoryUnits());
		simulator.closeTheBooks();
		assertEquals(books.getEndingInventoryUnits(),
				((GlobalAlphaBooks) simulator.getCurrentCompanyBooks(0).getProductBooks(0)).getStartingInventoryUnits());
	}

	@Test
	void globalSigmaSubcontractorsAndExperienceSetCustomerSatisfaction() {
		Simulator simulator = Games.newGame(4, new GlobalSigmaIndustry());
		AbstractProductBooks[] books = simulator.getIndustryArray()[0].getCurrentProductBooksArray();
		GlobalSigmaBooks satisfied = (GlobalSigmaBooks) books[0];
		GlobalSigmaBooks dissatisfied = (GlobalSigmaBooks) books[1];
		GlobalSigmaBooks veryDissatisfied = (GlobalSigmaBooks) books[2];
		// Each subcontractor adds one retail professional and 0.7 of experience.
		dissatisfied.setSubContractors(150);
		veryDissatisfied.setSubContractors(1000);
		((GlobalSigmaBooks) books[3]).setTrainingDollars(5000000);

		assertEquals(satisfied.getRetailProfessionals() + 150, dissatisfied.getRetailProfessionals());
		assertEquals(satisfied.getTotalRetailExperience() + 150 * 0.7f, dissatisfied.getTotalRetailExperience(), 0.01f);
		simulator.runSimulation();
		// With no subcontractors there is no adjustment; 150 cost 2 points and 1,000 cost 4.
		assertEquals(0, satisfied.getOrderBook().getCustomerSatAdjustment());
		assertEquals(-2, dissatisfied.getOrderBook().getCustomerSatAdjustment());
		assertEquals(-4, veryDissatisfied.getOrderBook().getCustomerSatAdjustment());

		simulator.closeTheBooks();
		// Training paid for in the first year shows in the second, where the company is very
		// satisfied and gains 2.
		GlobalSigmaBooks trained = (GlobalSigmaBooks) simulator.getCurrentCompanyBooks(3).getProductBooks(0);
		simulator.runSimulation();
		assertEquals(GlobalSigmaBooks.VERY_SATISFIED, trained.getCustomerSatisfaction());
		assertEquals(2, trained.getOrderBook().getCustomerSatAdjustment());
	}

	@Test
	void standaloneSigmaCarriesNoPlant() {
		Simulator simulator = Games.newGame(2, new StandaloneSigmaIndustry());
		StandaloneSigmaBooks books = (StandaloneSigmaBooks) simulator.getCurrentCompanyBooks(0).getProductBooks(0);
		// Standalone Sigma ignores new depreciable assets: gross, depreciation and cash value all
		// stay zero, so the company's total assets are just its cash.
		books.setNewDepreciableAssetDollars(1000000);
		simulator.runSimulation();

		assertEquals(0, books.getEndingGrossDepreciableAssetDollars());
		assertEquals(0, books.getDepreciation());
		assertEquals(0, books.getCashValueOfDepreciableAssets());
		CompanyBooks company = simulator.getCurrentCompanyBooks(0);
		assertEquals(0, company.getPlantYearlyDepreciation());
		assertEquals(company.getEndingCashBalance(), company.getEndingTotalAssets());
	}
}
