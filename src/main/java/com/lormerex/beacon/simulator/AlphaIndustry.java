package com.lormerex.beacon.simulator;

import java.io.Serializable;

/**
 * Defines the general industry-wide market conditions, just like a corporate 
 * booklet the investors might read about a start up.
 * 
 * Note that the array of grow indicies must have dimensionality >= total years 
 * of simulation, else there will be an array-out-of-bounds.
 */
public class AlphaIndustry extends AbstractMfgIndustry implements Serializable {

	/**
	 * There are twenty entries, so a simulation longer than twenty years indexes past the end.
	 */
	private static final float[] ALPHA_INDUSTRY_GROWTH_INDICIES = new float[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };

	private static final long BASE_PRICE = 100L;

	// TODO This is a VERY, very important parameter!!
	private static final float ELASTICITY = 1.1f;

	private static final float DIFFERENTIATION = 0;

	/*
	 * TODO QUESTION Why is this 0.92 everywhere??  Is that an estimate or just a seat of the pants number?
	 */
	private static final float MOMENTUM = 0.92f;

	public static final String NAME_STRING = "Alpha";

	static final long TARGET_REVENUE = 30000000;

	/**
	 * 30,000,000 divided by 100 gives 300,000 units per company, matching AlphaBooks' starting
	 * plan at base price.
	 */
	private static final long INITIAL_DEMAND_PER_COMPANY = TARGET_REVENUE / BASE_PRICE;

	/**
	 * The industry object defines where all of the knowledge about this product will be held.
	 */
	public AlphaIndustry() {
		this(NAME_STRING);
	}

	/**
	 * Came to this end by wanting the survey to refer to the parent name
	 * by class definition, but variable extent by child definition.
	 * 
	 * @param productName
	 */
	public AlphaIndustry(String productName) {
		super(productName, BASE_PRICE, ELASTICITY, ALPHA_INDUSTRY_GROWTH_INDICIES, INITIAL_DEMAND_PER_COMPANY, DIFFERENTIATION, MOMENTUM);
	}

	@Override
	public AbstractProductBooks getStartingProductBooks() {
		// The books start at the industry base price of 100.
		return new AlphaBooks(this, TARGET_REVENUE);
	}

	/**
	 * The purpose of every company's participation in a simulation is to compare, and we thus need a symmetric playing field.
	 * 
	 * @return false, no matter what you're trying to do
	 */
	@Override
	public boolean isDifferentiatedProduct() {
		return false;
	}

	/**
	 * An upper end estimate of expenditures.
	 * 
	 * 5 million dollars in costs, capacity, and marketing dollars should be sufficient.  
	 */
	@Override
	public long getThisProductsRequiredCash() {
		// This is a fixed 5,000,000, whatever the number of companies.
		return 5000000;
	}
}
