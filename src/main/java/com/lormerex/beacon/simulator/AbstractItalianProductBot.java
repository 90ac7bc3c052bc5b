/*
 * Gives bots pricing and marketing helpers that price at or above the market and spend more than
 * the minimum on marketing. plan changes nothing and returns 0.
 */
package com.lormerex.beacon.simulator;

import com.lormerex.beacon.personalbeacon.SimulationWrapper;

/**
 * Contains the common methods used by the bot to plan an industry.
 * 
 */
public abstract class AbstractItalianProductBot extends AbstractProductBot {

	/**
	 * Plan will always return 0.
	 * 
	 * @param productBooks
	 * @param budget
	 * @return
	 */
	public long plan(AbstractProductBooks productBooks, long budget) {
		return 0;
	}

	protected void setPrice(AbstractProductBooks productBooks, int priceIncrease, long maximumPrice) {
		// For example, a top competitor price last year of 50, an own price of 45 and an increase
		// of 2 give max(52, 47) = 52. That result is then capped at maximumPrice.
		long highPriceLastyear = makeLastYearCompetitionPriceTreeSet(productBooks).last();
		long competitionPrice  = highPriceLastyear + priceIncrease;
		long myPrice           = productBooks.getLastYearProductBooks().getRetailPrice() + priceIncrease;
		long recommendedPrice  = Math.max(competitionPrice, myPrice); 
		productBooks.setRetailPrice(Math.min(recommendedPrice, maximumPrice));
	}

	protected void setMarketingDollars(AbstractProductBooks productBooks, long budget) {
		long minimumMarketingDollarsForThisYear = productBooks.getMinimumMarketingDollarsForThisYear();
		// For example, with a minimum of 10,000 and a maximum of 15,000, the bonus span is 5,000.
		// A difficulty scale of 0.4 adds 2,000, so the target passed on is 12,000.
		long maximumMarketingDollars = (long)(AbstractIndustry.MAXIMUM_BONUS_MARKETING_MULTIPLIER * minimumMarketingDollarsForThisYear);
		long potentialBonusDollars = maximumMarketingDollars - minimumMarketingDollarsForThisYear;
		long scaledBonusDollars = (long)(SimulationWrapper.getDifficultyScaleForBots() * potentialBonusDollars);
		super.setMarketingDollars(budget, productBooks, scaledBonusDollars + minimumMarketingDollarsForThisYear);
	}
}
