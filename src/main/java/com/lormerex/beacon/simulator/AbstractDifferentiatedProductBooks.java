/*
 * Tracks development spending for one company's quality-rated product and turns it into a quality
 * rating and a price penalty. The rating is the average of this year's and last year's development
 * dollars, divided by the industry's dollars per quality unit and capped at 5. The rating picks a
 * multiplier that places the penalty curve relative to the industry base price.
 */
package com.lormerex.beacon.simulator;

public abstract class AbstractDifferentiatedProductBooks extends
		AbstractMfgProductBooks {
	protected static final float MAXIMUM_QUALITY_RATING = 5;

	private long productDevelopmentDollars;
	public long weightedAverageProductDevelopmentDollars;
	public float productDevelopmentLimit;

	public AbstractDifferentiatedProductBooks(AbstractIndustry anIndustry) {
		super(anIndustry);
	}

	public void setProductDevelopmentDollars(long dollars) {
		productDevelopmentDollars = dollars;
	}

	public long getProductDevelopmentDollars() {
		return productDevelopmentDollars;
	}

	public long getDevelopmentDollars() {
		return this.getProductDevelopmentDollars();
	}

	public void setDevelopmentDollars(long dollars) {
		this.setProductDevelopmentDollars(dollars);
	}

	public long getCurrentWeightedAverageDevelopmentDollars() {
		// Each half is taken as a float before adding, then truncated. For example, 1000 and 3001
		// give 2000.5, which becomes 2000.
		return (long) (weightedAverageProductDevelopmentDollars / 2.0f + productDevelopmentDollars / 2.0f);
	}

	/**
	 * The result is negative when smoothed spending falls short of the threshold.
	 */
	public long getExtraRAndDDollars() {
		return this.getSmoothedDevelopmentDollars()
				- this.getRAndDThresholdDollars();
	}

	/**
	 * 
	 * @return an average of the companies research and development dollars for
	 * this year and last year.
	 */
	public long getSmoothedDevelopmentDollars() {
		// Integer division truncates, so 301 and 400 give 350. Last year's books must already be
		// set.
		return (this.getDevelopmentDollars() + this.getLastYearProductBooks()
				.getDevelopmentDollars()) / 2;
	}

	public float getQualityRating() {
		// For example, smoothed dollars of 150,000 at 50,000 per quality unit give 3.0. A zero
		// divisor gives infinity or NaN, and both fail the comparison below, so the result is 5.
		float rating = (float) this
				.getSmoothedDevelopmentDollars()
				/ ((AbstractDifferentiatedMfgIndustry) this.getMyIndustry())
						.getDollarsForOneUnitOfQuality();
		if (rating <= MAXIMUM_QUALITY_RATING)
			return rating;
		else
			return MAXIMUM_QUALITY_RATING;
	}

	public abstract long getRAndDThresholdDollars();

	public abstract boolean inSteadyStateDevelopment();

	protected float getHighPenaltyMultiplier() {

		// The rating is recomputed for each test, and the bands match the star string: a rating of
		// 3.0 gives 1.10.
		if (this.getQualityRating() <= 1.0)
			return 0.90f;
		if (this.getQualityRating() <= 2.0)
			return 1.00f;
		if (this.getQualityRating() <= 3.0)
			return 1.10f;
		if (this.getQualityRating() <= 4.0)
			return 1.20f;
		return 1.30f;
	}

	public void setPricePenalizer() {
		// For a base price of 100 and a rating of 3.0, orders are kept in full up to about 110 and
		// fall to zero at about 210. runSimulation applies the mapped value at the retail price to
		// the order book.
		float highPrice = this.getHighPenaltyMultiplier()
				* this.getMyIndustry().getBasePrice();
		float maxPrice = (this.getHighPenaltyMultiplier() + 1)
				* this.getMyIndustry().getBasePrice();
		this.getPricePenalizer().put(highPrice, 1f);
		this.getPricePenalizer().put(maxPrice, 0f);
		logSkip(this.getCompanyName() + "'s star rating is "
				+ AbstractDifferentiatedMfgIndustry.getStarString(this.getQualityRating()));
		log(this.getCompanyName() + "'s price penalty starts at "
				+ dollars.format(highPrice) + " with a maximum price of "
				+ dollars.format(maxPrice));
		if (this.getRetailPrice() > highPrice) {
			log(this.getCompanyName() + "'s retail price of "
					+ dollars.format(this.getRetailPrice()) + " is high.");
			// The logged share lost is 1 minus the penalizer's value at the current retail price.
			log(this.getCompanyName()
					+ "'s orders will be reduced by "
					+ percent
							.format(1 - this.getPricePenalizer().mapValue(
									this.getRetailPrice())));

		}
	}

	protected void setWeightedAverageProductDevelopmentDollars(
			long startingDevelopmentDollars) {
		this.weightedAverageProductDevelopmentDollars = startingDevelopmentDollars;
	}

}
