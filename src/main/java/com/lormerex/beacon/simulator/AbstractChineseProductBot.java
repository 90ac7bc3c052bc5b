package com.lormerex.beacon.simulator;

/**
 * Contains the common method used by the bot to plan each industry
 * 
 */
abstract class AbstractChineseProductBot extends AbstractProductBot {

	private static final int DEFAULT_PRICE_DECREASE = 1;

	/**
	 * Plan will always return 0
	 * @param productBooks
	 * @param budget
	 * @return
	 */
	public long plan(AbstractProductBooks productBooks, long budget) {
		return 0;
	}

	/**
	 * Sets the price to one dollar cheaper than the lowest price last year.
	 * @param productBooks
	 */
	protected void setPrice(AbstractProductBooks productBooks, long priceDecrease) {
		/**
		 * get the competition's lowest price last year
		 */
		long lowCompetitivePrice = makeLastYearCompetitionPriceTreeSet(productBooks).first();
		/*
		 * now set the price to the same as last year one price less than the
		 * lowest price a competitor charged
		 */
		long suggestedPrice = Math.min(lowCompetitivePrice - 1, productBooks
				.getLastYearProductBooks().getRetailPrice() - priceDecrease );
		/*
		 * if I lost orders last year, move the price back up by the
		 * decrease
		 */
		if (this.getLostOrders(productBooks) > 0) {
			// Lost orders undo the decrease: a competitor low of 20, last retail of 22 and a
			// decrease of 1 give min(19, 21) = 19, raised back to 20.
			suggestedPrice += priceDecrease;
		}
		/*
		 * never go below last year's retail unit cost plus a margin
		 */
		long minimumPrice = (long) (productBooks.getLastYearProductBooks()
				.getRetailUnitCost() + 1.50);
		// The floor is applied last, so it overrides both the undercut and the lost-orders bump.
		// The cast truncates, so a unit cost of 10.20 gives a floor of 11.
		productBooks.setRetailPrice(Math.max(suggestedPrice, minimumPrice));
	}

	/**
	 * Set the price with 1 as the default price decrease
	 * @param productBooks
	 */
	protected void setPrice(AbstractProductBooks productBooks) {

		this.setPrice(productBooks, DEFAULT_PRICE_DECREASE);
	}

	/**
	 * Sets the marketing dollars to the minimum value needed to get the orders
	 * called.
	 * 
	 * @param productBooks
	 */
	protected void setChineseMarketingDollars(AbstractProductBooks productBooks) {
		productBooks.setMarketingDollars(productBooks.getMinimumMarketingDollarsForThisYear());
	}
}
