/*
 * Supplies industry-wide quality settings for manufacturing industries whose products carry a
 * quality rating. Subclasses set the R&D dollars that buy one unit of quality and the threshold
 * dollars. The class sums every company's current rating and turns a rating into a star string for
 * reports.
 */
package com.lormerex.beacon.simulator;

import java.io.Serializable;

public abstract class AbstractDifferentiatedMfgIndustry extends
		AbstractMfgIndustry implements Serializable {

	protected static final float DIFFERENTIATED_R_AND_D_PERCENT = 0.10f;

	// Standard quality rating for differentiated manufactured products
	final static float STANDARD_QUALITY_RATING = 3.0f;

	/**
	 * The constructor.
	 * 
	 * @param productName
	 *            the product name
	 */
	public AbstractDifferentiatedMfgIndustry(String productName) {
		super(productName);
	}

	/**
	 * Creates an AbstractDifferentiatedMfgIndustry.
	 * 
	 * @param productName
	 *            the product name
	 * @param basePrice
	 *            long
	 * @param elasticityFactor
	 *            float
	 * @param growthIndicies
	 *            float[]
	 */
	public AbstractDifferentiatedMfgIndustry(String productName, long basePrice, float elasticityFactor,
			float[] growthIndicies, long demandPerCompany, float differentiationPct,
			float marketShareAllocationPercent) {
		super(productName, basePrice, elasticityFactor, growthIndicies, demandPerCompany, differentiationPct,
				marketShareAllocationPercent);
	}

	public abstract long getStandardQualityRatingThresholdDollars();

	/**
	 * Each entry in the current books array is cast to AbstractDifferentiatedProductBooks, so a
	 * book of any other type throws ClassCastException. An empty array gives 0.
	 */
	public float getTotalIndustryQualityRatings() {
		float total = 0;
		AbstractProductBooks[] allBooks = this.getCurrentProductBooksArray();
		for (int i = 0; i < allBooks.length; i++) {
			total = total
					+ ((AbstractDifferentiatedProductBooks) allBooks[i]).getQualityRating();
		}
		return total;
	}

	public static float getStandardQualityRating() {
		return STANDARD_QUALITY_RATING;
	}

	/**
	 * The product books divide smoothed development dollars by this value to get a rating, so a
	 * subclass must not return 0 unless a capped rating of 5 is wanted.
	 */
	public abstract long getDollarsForOneUnitOfQuality();

	/**
	 * Each threshold is inclusive and every result is padded to five characters so report columns
	 * line up. For example, 2.5 gives three stars, 4.0 gives four and 4.1 gives five.
	 */
	public static String getStarString(float q) {
		if (q == 0)
			return "     ";
		if (q <= 1.0)
			return "*    ";
		if (q <= 2.0)
			return "**   ";
		if (q <= 3.0)
			return "***  ";
		if (q <= 4.0)
			return "**** ";
		return "*****";
	}

}
// AbstractDifferentiatedMfgIndustry
