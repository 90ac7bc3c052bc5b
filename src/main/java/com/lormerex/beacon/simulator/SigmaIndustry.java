/*
 * Defines the undifferentiated professional-contract industry by passing its fixed economics to
 * AbstractIndustry and creating a SigmaBooks for each company's starting books.
 */
package com.lormerex.beacon.simulator;

import java.io.Serializable;

/**
 * The industry of professional contracts.
 */
public class SigmaIndustry extends AbstractIndustry implements Serializable {

	public static final String NAME_STRING = "Sigma";
	private static final long BASE_PRICE = 1000000;
	/**
	 * Twenty growth factors, one per year, equal to the simulator's twenty-year limit.
	 */
	private static final float INDUSTRY_GROWTH_RATES[]
		       =					{1.0f, 1.07f, 1.09f, 1.11f, 1.13f, 1.15f, 1.17f, 1.19f, 1.21f, 1.23f,
	                                   1.25f, 1.27f, 1.29f, 1.31f, 1.33f, 1.35f, 1.37f, 1.39f, 1.41f, 1.43f};
	private static final float MARKET_SHARE_PERCENT = .97f;
	private static final float ELASTICITY = 1.2f;
	private static final float DIFFERENTIAL_PERCENT = .0f;
	private static final int TARGET_REVENUE_VALUE = 30000000;
	private static final long DEMAND_PER_COMPANY = 31L; 

	public SigmaIndustry() {
	    this(NAME_STRING);
	}

	public SigmaIndustry(String name) {
		super(name, BASE_PRICE, ELASTICITY, INDUSTRY_GROWTH_RATES, 
				DEMAND_PER_COMPANY, MARKET_SHARE_PERCENT, DIFFERENTIAL_PERCENT);
	}

	@Override
	public AbstractProductBooks getStartingProductBooks() {
	    // Starting books are priced at the industry's base price.
	    return new SigmaBooks(this, basePrice);
	}

	@Override
	public boolean isDifferentiatedProduct() {
	    return false;
	}

	@Override
	public long getThisProductsRequiredCash() {
		// A fixed 2,500,000, whatever the company or year.
		return 2500000L;
	}

}
