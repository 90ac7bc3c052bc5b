package com.lormerex.beacon.simulator;

import com.lormerex.beacon.personalbeacon.SimulationWrapper;

public class ChineseAlphaBot extends AbstractChineseProductBot 
{
	
	/*
	 *  Alpha bots keep their price, plan up to what they can afford and
	 *  sell, then spend what is left on marketing and development.
	 */

	public long plan(AbstractProductBooks productBooks, long availableExpenseDollars)
	{
		setPrice(productBooks);
		// The plan is the smaller of the affordable supply minus twice starting inventory and the
		// plant capacity minus starting inventory, and never below 0.
		setAlphaPlan((AlphaBooks)productBooks, availableExpenseDollars);
		setChineseMarketingDollars(productBooks);
		
		// Marketing is set first so development gets only the budget left after it.
		setMfgDevelopmentDollars((AlphaBooks)productBooks, availableExpenseDollars - productBooks.getMarketingDollars());
		 

		return calculateUnusedExpenseBudget(productBooks, availableExpenseDollars);
	}
	
	private void setAlphaPlan(AlphaBooks alphaBooks, long availableExpenseDollars)
	{
		long affordableAndSufficientSupply = getAffordableSupply(alphaBooks, availableExpenseDollars) - 2 * alphaBooks.getStartingInventoryUnits();		
		long suggestedPlan = alphaBooks.getStartingPlantCapacity() - alphaBooks.getStartingInventoryUnits();
		alphaBooks.setPlan(Math.max(0, Math.min(affordableAndSufficientSupply, suggestedPlan)));
	}
	
	protected void setMfgDevelopmentDollars(AbstractMfgProductBooks mfgProductBooks, long developmentBudget)
	{
		//Alpha bots only develop 10% of the variable cost of full plant capacity.
		
		long maxDevelopmentDollars = (long)(mfgProductBooks.getVariableCostPerUnit() * mfgProductBooks.getStartingPlantCapacity() * 0.10f);

		// Example: 3,000 variable cost x 1,000 capacity x 0.10 = 300,000, then scaled by bot
		// difficulty.
		long planDevelopmentDollars = (long)(maxDevelopmentDollars * SimulationWrapper.getDifficultyScaleForBots());
		
		mfgProductBooks.setDevelopmentDollars(0);

		// Capped by the remaining budget passed in.
		mfgProductBooks.setDevelopmentDollars(Math.min(developmentBudget, planDevelopmentDollars));
	}	

}
