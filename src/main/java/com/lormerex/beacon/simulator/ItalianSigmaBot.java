/*
 * Plans one year of a Sigma product for a bot. It steps the price toward a cap and sizes the
 * professional headcount from last year's lost orders and idle staff, bounded by what the budget
 * affords. It then sets marketing, spends nothing on development, and returns the budget left
 * after total expenses.
 */
package com.lormerex.beacon.simulator;

public class ItalianSigmaBot extends AbstractItalianProductBot {
	private static final int MAXIMUM_PRICE = 1100000;
	private static final int PRICE_INCREMENT = 10000;

	@Override
	public long plan(AbstractProductBooks productBooks, long budget) {
		SigmaBooks sigmaBooks = (SigmaBooks)productBooks;
		setPrice(sigmaBooks, PRICE_INCREMENT, MAXIMUM_PRICE);
		setPlan(sigmaBooks, budget);
		setMarketingDollars(sigmaBooks, budget);
		sigmaBooks.setDevelopmentDollars(0);
		return budget - sigmaBooks.getExpenses();
	}
	
	/**
	 * Starts from the current plan. With no lost orders, it removes idle professionals beyond one
	 * contract's worth. With lost orders, it adds contractors per contract times lost orders,
	 * truncated, so 3 lost orders at 2.5 adds 7. The result is then capped by affordable
	 * professionals. Last year's books must be present.
	 */
	private void setPlan(SigmaBooks sigmaBooks, long budget) {
		SigmaBooks	lastYearSigmaBooks = (SigmaBooks)sigmaBooks.getLastYearProductBooks();
		long affordableSupply = getAffordableSupply(sigmaBooks, budget);
		long affordableProfessionals = (long)(affordableSupply * sigmaBooks.getProfessionalsPerContract());
		long lostOrders = lastYearSigmaBooks.getOrderBook().getLostOrders();
		float idleProfessionals = lastYearSigmaBooks.getIdleRetailProfessionals();
		float contractorsPerContract = lastYearSigmaBooks.getProfessionalsPerContract();
		long targetProfessional = sigmaBooks.getPlan();
		
		if (lostOrders == 0) {
			if (idleProfessionals > contractorsPerContract) {
				long professionalReduction = (long)(idleProfessionals - contractorsPerContract);
				targetProfessional -= professionalReduction;
			}
		} else {
			long professionalIncrease = (long)(lostOrders * contractorsPerContract);
			targetProfessional += professionalIncrease;
		}

		long professionals = Math.min(affordableProfessionals, targetProfessional);
		sigmaBooks.setPlan(professionals);
	}

}
