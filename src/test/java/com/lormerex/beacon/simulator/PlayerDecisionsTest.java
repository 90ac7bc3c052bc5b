/*
 * Sets a player's decisions on the first year's books before runSimulation and compares each
 * company with an untouched one: marketing, loans, asset purchases, plant sales and OEM contracts.
 * Company 3 in the first test changes nothing and serves as the baseline for the others. A second
 * test adds OEM contracts through the year's OEMContractSet and checks that supply and money move
 * between supplier and buyer at once, before the run.
 */
package com.lormerex.beacon.simulator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * A player's decisions, set on the books the way the game sets them, and OEM contracts.
 */
class PlayerDecisionsTest {

	@Test
	void decisionsChangeOrdersCashLoansAndCapacity() {
		Simulator simulator = Games.newGame(5, new AlphaIndustry());
		CompanyBooks[] books = simulator.getCurrentCompanyBooksArray();
		AlphaBooks lowMarketing = (AlphaBooks) books[0].getProductBooks(0);
		// Half the minimum marketing loses orders to marketing, while the baseline loses none.
		lowMarketing.setMarketingDollars(lowMarketing.getMinimumMarketingDollarsForThisYear() / 2);
		books[1].setNewLoans(2000000);
		((AlphaBooks) books[2].getProductBooks(0)).setBuyAssets(6000000);
		AlphaBooks seller = (AlphaBooks) books[4].getProductBooks(0);
		// Company 4 sells a tenth of its plant capacity.
		seller.setUnitsCapacitySold(seller.getInitialPlantCapacity() / 10);
		simulator.runSimulation();

		assertTrue(lowMarketing.getOrderBook().getMarketingLostOrders() > 0);
		assertEquals(0, books[3].getProductBooks(0).getOrderBook().getMarketingLostOrders());
		// A 2,000,000 loan adds that much to cash and loan, but this year's net profit matches the
		// baseline.
		assertEquals(books[3].getNetProfit(), books[1].getNetProfit());
		assertEquals(books[3].getEndingCashBalance() + 2000000, books[1].getEndingCashBalance());
		assertEquals(books[3].getEndingLoan() + 2000000, books[1].getEndingLoan());
		// Buying 6,000,000 of assets takes that much cash.
		assertEquals(books[3].getEndingCashBalance() - 6000000, books[2].getEndingCashBalance());
		assertTrue(seller.getSoldNetPlantDollars() > 0);
		assertEquals(seller.getSoldNetPlantDollars(), books[4].getCashFromSellingPAndE());
		// Cash from selling plant counts in this year's available cash on top of the opening
		// balance.
		assertEquals(books[4].getInitialCashBalance() + seller.getSoldNetPlantDollars(), books[4].getAvailableCash());
		// The penalty is the sold net value less 80% of it, truncated by the cast; selling
		// 1,000,000 of net plant costs 200,000.
		assertEquals(seller.getSoldNetPlantDollars() - (long) (seller.getSoldNetPlantDollars() * 0.8f), seller.getPenaltyForSellingPAndE());

		simulator.closeTheBooks();
		// After closing, the buyer starts the next year with more capacity than the baseline and
		// the seller with less.
		long capacity = ((AlphaBooks) simulator.getCurrentCompanyBooks(3).getProductBooks(0)).getStartingPlantCapacity();
		AlphaBooks bought = (AlphaBooks) simulator.getCurrentCompanyBooks(2).getProductBooks(0);
		AlphaBooks sold = (AlphaBooks) simulator.getCurrentCompanyBooks(4).getProductBooks(0);
		assertTrue(bought.getStartingPlantCapacity() > capacity);
		assertTrue(sold.getStartingPlantCapacity() < capacity);

		// A worn-out plant has no initial net value to convert, even after new plant is bought.
		AlphaBooks worn = (AlphaBooks) simulator.getCurrentCompanyBooks(0).getProductBooks(0);
		worn.setDepreciationBooks(new DepreciationBooks(1000000, 1000000));
		worn.setBuyAssets(500000);
		assertEquals(0, worn.getInitialCapacityPerNetPlantDollar(100000));
	}

	@Test
	void oemContractsMoveSupplyAndRevenueWithinTheSuppliersSupply() {
		Simulator simulator = Games.newGame(3, new AlphaIndustry());
		AbstractProductBooks supplier = simulator.getCurrentCompanyBooks(0).getProductBooks(0);
		AbstractProductBooks buyer = simulator.getCurrentCompanyBooks(1).getProductBooks(0);
		long supply = supplier.getExternalSupply();
		long buyerSupply = buyer.getRetailSupply();
		OEMContractSet contracts = simulator.getCurrentOEMContractSet();

		// A contract for one unit more than the supplier's external supply is refused and changes
		// nothing.
		assertFalse(contracts.addContract(new OEMContract(supplier, buyer, 80, supply + 1)));
		assertEquals(0, buyer.getOEMPurchases());
		assertTrue(contracts.addContract(new OEMContract(supplier, buyer, 80, 10000)));
		// An accepted contract of 10,000 units at 80 moves the units from the supplier's external
		// supply to the buyer's retail supply, with 800,000 of revenue and cost.
		assertEquals(buyerSupply + 10000, buyer.getRetailSupply());
		assertEquals(supply - 10000, supplier.getExternalSupply());
		assertEquals(800000, supplier.getOEMRevenueDollars());
		assertEquals(800000, buyer.getOEMPurchasesTotalCost());

		simulator.runSimulation();
		// After the run the contract's dollars and units are counted in the supplier's revenue and
		// total units sold.
		assertEquals(supplier.getRetailRevenueDollars() + 800000, supplier.getRevenue());
		assertEquals(supplier.getRetailUnitsSold() + 10000, supplier.getTotalUnitsSold());
	}
}
