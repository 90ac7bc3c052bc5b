/*
 * A Sigma industry whose starting books are GlobalSigmaBooks at the industry's base price.
 */
package com.lormerex.beacon.simulator;

public class GlobalSigmaIndustry extends SigmaIndustry {
	public GlobalSigmaIndustry()	{
		this("Global Sigma");
	}
	public GlobalSigmaIndustry(String productName)	{
		super(productName);
	}
	@Override
	public AbstractProductBooks getStartingProductBooks() {
		return new GlobalSigmaBooks(this, this.basePrice);
	}

}
