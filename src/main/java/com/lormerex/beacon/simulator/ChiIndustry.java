/*
 * Defines the Chi market with fixed constants for price, elasticity, growth, demand,
 * differentiation and share allocation. It starts each team with ChiBooks sized for a 30,000,000
 * revenue target, and it derives its quality threshold from a fixed cost per unit of quality.
 */
package com.lormerex.beacon.simulator;

import java.io.Serializable;

public class ChiIndustry extends AbstractDifferentiatedMfgIndustry implements Serializable
{
    private static final long BASE_PRICE = 100000l;

    private static final float[] CHI_MARKET_GROWTH_INDICIES = new float[] {1.0f, 1.02f, 1.04f, 1.06f, 1.08f, 1.10f, 1.12f, 1.14f, 1.16f, 1.18f,
                                                        1.20f, 1.22f, 1.24f, 1.26f, 1.28f, 1.30f, 1.32f, 1.34f, 1.36f, 1.38f};

    private static final float DIFFERENTIATION_PERCENT = 0.8f;

    private static final int DOLLARS_PER_UNIT_OF_QUALITY = 1000000;

    private static final float ELASTICITY = .9f;

    private static final float MARKET_SHARE_ALLOCATION_PERCENT = .18f;

    public static final String NAME_STRING = "Chi";

    private static final int REQUIRED_CASH = 11000000;

    private static final long TARGET_REVENUE = 30000000l;

    private static final long INITIAL_DEMAND_PER_COMPANY = 300;

    public ChiIndustry()
    {
        this(NAME_STRING);
    }

    public ChiIndustry(String name)
    {
        super(name, BASE_PRICE, ELASTICITY, CHI_MARKET_GROWTH_INDICIES, INITIAL_DEMAND_PER_COMPANY,
              DIFFERENTIATION_PERCENT, MARKET_SHARE_ALLOCATION_PERCENT);

    }

    public AbstractProductBooks getStartingProductBooks()
    {
        return new ChiBooks(this, TARGET_REVENUE);
    }

    public boolean isDifferentiatedProduct()
    {
        return true;
    }

    public long getThisProductsRequiredCash()
    {
        return REQUIRED_CASH;
    }

    /**
     * Threshold dollars are the standard quality rating times 1,000,000 per unit of quality,
     * truncated to whole dollars; a rating of 1.5 would give 1,500,000, which ChiBooks also uses
     * as its starting development spending.
     */
    public long getStandardQualityRatingThresholdDollars()
    {
        return (long)(getStandardQualityRating() * getDollarsForOneUnitOfQuality());
    }

    public long getDollarsForOneUnitOfQuality()
    {
        return DOLLARS_PER_UNIT_OF_QUALITY;
    }

}
