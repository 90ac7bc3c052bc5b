/*
 * Plans a Chinese bot's Sigma year from last year's results. It fixes the price, adds contractors
 * for last year's lost orders net of idle professionals, and trims the plan when idle
 * professionals remain. It then sets marketing and spends on training in step with the difficulty
 * level. Lost orders and idle professionals both come from last year's SigmaBooks, so a prior year
 * must exist.
 */
package com.lormerex.beacon.simulator;

import com.lormerex.beacon.personalbeacon.SimulationWrapper;

public class ChineseSigmaBot extends AbstractChineseProductBot 
{


	/*
	 * Sigma Chinese Bots train in proportion to the difficulty level
	 * and adjust their plan to keep themselves just saturated with contractors.
	 */

	public long plan(AbstractProductBooks productBooks, long availableExpenseDollars)
	{
		setPrice(productBooks, 10000L);
		
		SigmaBooks sigmaBooks = (SigmaBooks)productBooks;
		SigmaBooks sigmaLYBooks = (SigmaBooks)sigmaBooks.getLastYearProductBooks();
		
		long lostOrders = sigmaLYBooks.getOrderBook().getLostOrders();

		float idleRetailProfessionals = sigmaLYBooks.getIdleRetailProfessionals();
		float professionalsPerContract = sigmaBooks.getProfessionalsPerContract();
		
		// Returns 0 when there were lost orders, so the idle-professional cut below applies only
		// in years without lost orders.
		float stillIdleProfessionals = adjustPlanForLostOrders(sigmaBooks, lostOrders, idleRetailProfessionals, professionalsPerContract);

		
		adjustPlanForIdleProfessionals(sigmaBooks, stillIdleProfessionals, professionalsPerContract);
				
		setChineseMarketingDollars(productBooks);
				
		int level = SimulationWrapper.getDifficultyLevel();
		
		// Training targets one contract cost per difficulty level, e.g. level 3 aims at three
		// contracts' worth.
		long targetTrainingDollars = sigmaBooks.getContractCost() * level;
		// Read after marketing is set above, so training only gets what marketing leaves.
		long remainingBudget = (availableExpenseDollars  - productBooks.getMarketingDollars());
		// Capped by the budget left after marketing, and never below 0.
		sigmaBooks.setTrainingDollars(Math.max(0, Math.min(targetTrainingDollars, remainingBudget)));

        return calculateUnusedExpenseBudget(productBooks, availableExpenseDollars);
	}
	
	private void adjustPlanForIdleProfessionals(SigmaBooks sigmaBooks, float stillIdleProfessionals, float professionalsPerContract)
	{
		// The plan drops by the idle count truncated to whole units, e.g. 3.2 idle with 1.5 per
		// contract cuts 3.
		if (stillIdleProfessionals > professionalsPerContract) 
			{
			//more idle professionals than one contract needs: cut the plan
			
			long currentPlan = sigmaBooks.getPlan();
			long idleP = (long)stillIdleProfessionals;

			sigmaBooks.setPlan(currentPlan - idleP);
			}
		
	}

	
	private float adjustPlanForLostOrders(SigmaBooks sigmaBooks, long lostOrders, float idleRetailProfessionals, float professionalsPerContract)
	{
		if (lostOrders > 0)
			{
			//we need professionals for these
			
			float proformaRequirementForPros = professionalsPerContract * lostOrders;
			
			// Idle professionals cover part of the need first, e.g. 4 lost orders at 1.5 each need
			// 6, less 2.5 idle leaves 3.5, rounded up to 4 extra contractors.
			if (proformaRequirementForPros >= idleRetailProfessionals)
				{
				proformaRequirementForPros -= idleRetailProfessionals;
				}
			else
				{
				proformaRequirementForPros = 0;
				}
			
			long additionalContractors = (long)Math.ceil(proformaRequirementForPros);
			
			long currentPlan = sigmaBooks.getPlan();
			sigmaBooks.setPlan(currentPlan + additionalContractors);
			
			return 0f;
			}
		else
			{
			//all good.
			return idleRetailProfessionals;
			}
	}
	

	
	

	
}
