/*
 * Plans one year for a company run by a bot. It reads the company's current books from the
 * simulator singleton and hands the first product's books to the product bot, with the cash left
 * after interest as the budget. Whatever the product bot reports as unspent then goes to loan
 * repayment, or turns into new borrowing when nothing is left.
 */
package com.lormerex.beacon.simulator;

import com.lormerex.beacon.personalbeacon.SimulationWrapper;

import java.io.Serializable;

public class CompanyBot implements Serializable {
	protected int	companyIndex;
	protected AbstractProductBot		productBot;
	
	public CompanyBot(int companyIndex, AbstractProductBot productBot) {
		this.companyIndex = companyIndex;
		this.productBot = productBot;
	}
	
	/**
	 * Returns true only when cash exceeds interest expense. The product bot still plans on a
	 * budget of 0 otherwise.
	 */
	public boolean plan() {
		CompanyBooks	companyBooks = getMyCurrentCompanyBooks();
		long	expenseBudget = companyBooks.getAvailableCash() - companyBooks.getInterestExpense();
		if (expenseBudget > 0) {
			useExcessCash(companyBooks, this.productBot.plan(companyBooks.getProductBooks(0), expenseBudget));
		} else {
			useExcessCash(companyBooks, this.productBot.plan(companyBooks.getProductBooks(0), 0));			
		}
		return expenseBudget > 0;
		
	}
	
	public CompanyBooks getMyCurrentCompanyBooks() {
		return Simulator.getInstance().getCurrentCompanyBooks(this.companyIndex);
	}
	
	/**
	 * A positive remainder repays debt, capped at the ending loan, but only when there is an
	 * initial loan. A zero or negative remainder borrows the full loan limit. Both amounts are
	 * scaled by the bot difficulty factor and truncated to long.
	 */
	protected void	useExcessCash(CompanyBooks companyBooks, long excessCash) {
		if (excessCash > 0) {
			if (companyBooks.getInitialLoan() > 0) {
				if (excessCash >= companyBooks.getEndingLoan()) {
					companyBooks.setLoanRepayment((long)(companyBooks.getEndingLoan()*SimulationWrapper.getDifficultyScaleForBots()));
				} else {
					companyBooks.setLoanRepayment((long)(excessCash*SimulationWrapper.getDifficultyScaleForBots()));
				}
			}
		} else {
			companyBooks.setNewLoans((long)(companyBooks.getLoanLimit()*SimulationWrapper.getDifficultyScaleForBots()));
		}
	}

}
