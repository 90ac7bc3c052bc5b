/*
 * Plans one year of an Alpha product for a bot. It steps the price toward a cap and sets
 * production from what the budget and plant capacity allow, less a reserve for carried inventory.
 * It then sets marketing and spends nothing on development.
 */
package com.lormerex.beacon.simulator;

public class ItalianAlphaBot extends AbstractItalianProductBot {
	private static final int ITALIAN_DEVELOPMENT_DOLLARS = 0;
	private static final int MAX_PRICE = 110;
	private static final int INVENTORY_MULTIPLIER = 2;
	private static final int PRICE_INCREMENT = 1;

	@Override
	public long plan(AbstractProductBooks productBooks, long budget) {
		AlphaBooks alphaBooks = (AlphaBooks)productBooks;
		setPrice(alphaBooks, PRICE_INCREMENT, MAX_PRICE);
		setPlan(alphaBooks, budget);
		setMarketingDollars(alphaBooks, budget);
		alphaBooks.setDevelopmentDollars(ITALIAN_DEVELOPMENT_DOLLARS);
		// CompanyBot treats this remainder as excess cash: a positive amount goes to repay loans,
		// and zero or less triggers borrowing.
		return budget - alphaBooks.getDiscretionaryExpenses();
	}
	
	private void setPlan(AbstractMfgProductBooks mfgBooks, long expenseBudget) {
		long affordableSupply = getAffordableSupply(mfgBooks, expenseBudget);
		long capacityLimitedSupply = mfgBooks.getStartingPlantCapacity();
		// Production is bounded by whichever is smaller, what the budget buys or what the plant
		// can make.
		long targetSupply = Math.min(affordableSupply, capacityLimitedSupply);
		if (mfgBooks.getStartingInventoryUnits() > 0) {
			// Holds back twice the carried inventory, but never below 0. For example, a target of
			// 10,000 with 1,500 in stock plans 7,000.
			mfgBooks.setPlan(Math.max(0, targetSupply - (INVENTORY_MULTIPLIER * mfgBooks.getStartingInventoryUnits())));	
		} else {
			mfgBooks.setPlan(targetSupply);
		}
	}


}
