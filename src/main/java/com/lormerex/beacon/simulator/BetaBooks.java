/*
 * Keeps a Beta team's yearly product books, where the product earns nothing until cumulative
 * development spending reaches the 10,000,000 break-thru level. brokenThru adds this year's
 * product development dollars to the total carried from earlier years and tests it against that
 * level, and brokeThruThisYear and inSteadyStateDevelopment split broken-thru years into the first
 * one and the later ones. Price, unit costs, quality, market share and extra R&D each switch on
 * these states, deferring to the superclass where normal differentiated-product rules apply.
 * closeTheBooks rolls last year's cumulative total, inventory, depreciation and development
 * spending into the new year, while BetaIndustry supplies shares and thresholds that span all
 * teams.
 */
package com.lormerex.beacon.simulator;

import java.io.Serializable;

/**
 * Keeps track of a Team's books. The primary goal is to remember the results of
 * things that have happened in the past.
 */
public class BetaBooks extends AbstractDifferentiatedProductBooks implements Cloneable, Serializable
{

    /**
     * Cumulative development dollars a team needs before the product can be sold; BetaIndustry
     * also returns it as the product's required cash.
     */
    public static final long BREAKTHRU_DOLLARS = 10000000;

    /**
     * Break-thru-year price points as multiples of the industry base price: 1.25 times maps to 1.0
     * in the penalizer and 2.0 times maps to 0.0, so with the 10,000 Beta base price the points
     * are 12,500 and 20,000.
     */
    private static final float BREAKTHRU_YEAR_MIN_PRICE_PENALTY_MULTIPLIER = 1.25f;
    private static final float BREAKTHRU_YEAR_MAX_PRICE_PENALTY_MULTIPLIER = 2.0f;
    private static final long DEVELOPMENT_DOLLARS_FIRST_YEAR = 2000000;
    private static final long INITIAL_CUMULATIVE_DEVELOPMENT_DOLLARS = 3000000;
    private static final float MINIMUM_MARKETING_PERCENT = 0.10f;
    private static final float PLANT_YIELD_PER_DOLLAR = 0.000046f;
    private static final float VARIABLE_COST_PERCENT = 0.27f;
    /**
     * Cumulative development dollars carried in from earlier years; this year's product
     * development dollars are added on top to test break-thru.
     */
    private long initialCumulativeDevelopmentDollars;

    public BetaBooks(AbstractIndustry myIndustry)
    {
        super(myIndustry);

        setStartingInventoryUnitCost(0.0f);
        setDepreciationBooks(new DepreciationBooks());
        setDevelopmentDollars(DEVELOPMENT_DOLLARS_FIRST_YEAR);        
        setWeightedAverageProductDevelopmentDollars(DEVELOPMENT_DOLLARS_FIRST_YEAR);        
        setMarketingDollars(0);
        setStartingMarketShare(0.0f);
        setEndingMarketShare(0.0f);
        setMarketingDollars(0);
        setInternalPlan(0);
        setYieldPerPlantDollar(PLANT_YIELD_PER_DOLLAR);
        setMinimumMarketingPercent(MINIMUM_MARKETING_PERCENT);
        setStartingInventoryUnitCost(0.0f);
        // Must be set before the variable cost below, because getRetailPrice reads it through
        // brokenThru.
        setInitialCumulativeDevelopmentDollars(INITIAL_CUMULATIVE_DEVELOPMENT_DOLLARS);
        // Variable cost is 27% of whatever getRetailPrice returns at this point; for a team not
        // yet broken thru that is the industry base price, e.g. 0.27 × 10,000 = 2,700 for Beta.
        setVariableCostPerUnit((long)(VARIABLE_COST_PERCENT * getRetailPrice()));
        
    }


    public void closeTheBooks(AbstractProductBooks lastYearAny)
    {
        super.closeTheBooks(lastYearAny);

        // Reads the last-year books set up by the superclass call above, so that call must come
        // first; the cast requires last year's books to be BetaBooks too.
        BetaBooks lastYear = (BetaBooks) getLastYearProductBooks();

        setUnitsCapacitySold(0);
        setStartingInventoryUnits(lastYear.getEndingInventoryUnits());
        setDepreciationBooks(new DepreciationBooks(lastYear.getDepreciationBooks()));
        setStartingInventoryUnitCost(lastYear.getEndingInventoryUnitCost());
        setInitialCumulativeDevelopmentDollars(lastYear.getCumulativeProductDevelopmentDollarsThisYear());
        setWeightedAverageProductDevelopmentDollars(
        		lastYear.getCurrentWeightedAverageDevelopmentDollars());    
        // Last year's spending decision becomes this year's product development dollars and counts
        // toward break-thru: with 9,000,000 carried and 2,000,000 spent the total is 11,000,000
        // and the gap is 1,000,000, so this is the break-thru year.
        setProductDevelopmentDollars(lastYear.getDevelopmentDollars());
    }

    /* (non-Javadoc)
	 * @see com.lormerex.beacon.simulator.AbstractMfgProductBooks#getInternalUnitCost()
	 */
	public float getInternalUnitCost()
	{
		// No internal unit cost is reported until break-thru.
		if(!brokenThru() ) {
			return 0.0f;
		}
		
		return super.getInternalUnitCost();
	}

	public long getCumulativeProductDevelopmentDollarsThisYear()
    {
        return getProductDevelopmentDollars() + getInitialCumulativeDevelopmentDollars();
    }

    public long getRetailPrice()
    {
        if(brokenThru()) {
            return super.getRetailPrice();
        }

        return getMyIndustry().getBasePrice();
    }

    public boolean brokenThru()
    {
        // Inclusive test: exactly 10,000,000 counts as broken thru.
        if (getCumulativeProductDevelopmentDollarsThisYear() >= BREAKTHRU_DOLLARS) {
            return true;
        }
        return false;
    }

    public boolean brokeThruThisYear()
    {
        if(! brokenThru()) {
            return false;
        }

        // A positive gap means the carried total was still short of the level, so this year's
        // dollars crossed it; any later year carries a total at or above 10,000,000, which makes
        // the gap zero or negative.
        if (getDevelopmentGapThisYear() > 0) {
            return true;
        }
        return false;
    }

    public long getDevelopmentGapThisYear()
    {
        return BREAKTHRU_DOLLARS - getInitialCumulativeDevelopmentDollars();
    }
    
    public float developmentCompletePercent()
    {
    		// Fraction of the break-thru level reached, e.g. 5,000,000 gives 0.5; it is not
    		// capped, so 12,000,000 gives 1.2.
    		return getCumulativeProductDevelopmentDollarsThisYear() / ((float)BREAKTHRU_DOLLARS);
    }

    public float getStartingMarketShare()
    {
        if(inSteadyStateDevelopment()) {
            return super.getStartingMarketShare();
        }

        // Before steady state the share comes from BetaIndustry, which gives 0 to teams not broken
        // thru and a normalized pro forma share otherwise.
        return ((BetaIndustry) getMyIndustry()).getStartingMarketShare(this);
    }


    public float getEndingMarketShare()
    {
        if(inSteadyStateDevelopment()) {
            return super.getEndingMarketShare();
        }

        // The count check keeps distributeMarketShareEvenly from dividing by a zero count.
        if(brokenThru() && someCompaniesHaveBrokenThru()) {
            // Each broken-thru company gets 1 / count; a team that has not broken thru gets 0.
            return distributeMarketShareEvenly();
        }

        return  0.0f;
    }

    private float distributeMarketShareEvenly()
    {
        return 1.0f / ((BetaIndustry) getMyIndustry()).getBrokenThruCompanyCount();
    }

    private boolean someCompaniesHaveBrokenThru()
    {
        if(((BetaIndustry) getMyIndustry()).getBrokenThruCompanyCount() > 0) {
            return true;
        }

        return false;
    }

    public void setPricePenalizer()
    {
        resetPricePenalizer();

        if (inSteadyStateDevelopment()) {
            super.setPricePenalizer();
        } else if (brokeThruThisYear()) {
            setBetaPricePenalizerForBreakThruYear();
        } else {
            logSkip(getCompanyName() + " has not broken thru - price penalty not set.");
        }
    }

    private void setBetaPricePenalizerForBreakThruYear()
    {
        logSkip(getCompanyName() + " broke thru this year. Break-thru year price penalty applied.");
        getPricePenalizer().put(BREAKTHRU_YEAR_MIN_PRICE_PENALTY_MULTIPLIER * getMyIndustry().getBasePrice(), 1.0f);
        getPricePenalizer().put(BREAKTHRU_YEAR_MAX_PRICE_PENALTY_MULTIPLIER * getMyIndustry().getBasePrice(), 0.0f);
        log(getCompanyName() + " high price is " + dollars.format(BREAKTHRU_YEAR_MIN_PRICE_PENALTY_MULTIPLIER * getMyIndustry().getBasePrice()) +
                " and max price is " +  dollars.format(BREAKTHRU_YEAR_MAX_PRICE_PENALTY_MULTIPLIER * getMyIndustry().getBasePrice()));
    }

    /* (non-Javadoc)
	 * @see com.lormerex.beacon.simulator.AbstractMfgProductBooks#runSimulation()
	 */
	public boolean runSimulation()
	{
		// The order book must exist before the penalty is written into it below.
		createMfgOrderBook();
		setPricePenalizer();

        // The order book takes its price penalty straight from the penalizer at the retail price.
        getOrderBook().setPricePenalty(getPricePenalizer().mapValue(getRetailPrice()));

        // Returns true only when the penalty is below 1.0, reporting 1 minus the penalty, e.g. 0.8
        // is reported as 0.2.
        if(getOrderBook().getPricePenalty() < 1.0f) {
            log("Price penalty for " + getCompanyName() + " is " + percent.format(1.0f - getOrderBook().getPricePenalty()));
            return  true;
        }

        return false;
	}

    public String getCapacityConversion()
    {
        return super.getCapacityConversion(10L);
    }

	public float getExternalUnitCost()
	{
        if(brokenThru()) {
            return super.getExternalUnitCost();
        }

        return 0f;
	}

    /**
     * Reads the superclass starting share, bypassing this class's override that routes through
     * BetaIndustry.
     */
    public float getAssignedMarketShare()
	{
		return super.getStartingMarketShare();
	}

    public long getExtraRAndDDollars()
    {
        if(!brokenThru()) {
            return 0;
        }

        if(brokeThruThisYear()) {
            // In the break-thru year only the dollars beyond the gap are extra, e.g. 3,000,000
            // spent against a 2,000,000 gap gives 1,000,000.
            return getDevelopmentDollars() - getDevelopmentGapThisYear();
        }

        // In steady state the extra is the smoothed spending above the threshold (750,000 for
        // Beta), never below 0; 900,000 smoothed gives 150,000.
        if(getRAndDThresholdDollars() >= getSmoothedDevelopmentDollars() ) {
            return 0;
        }

        return getSmoothedDevelopmentDollars() - getRAndDThresholdDollars();
    }


    void setInitialCumulativeDevelopmentDollars(long initialCumulativeDevelopmentDollars)
    {
        this.initialCumulativeDevelopmentDollars = initialCumulativeDevelopmentDollars;
    }

    public long getInitialCumulativeDevelopmentDollars()
    {
        return initialCumulativeDevelopmentDollars;
    }

    public long getRAndDThresholdDollars()
    {
        return ((BetaIndustry) getMyIndustry()).getStandardQualityRatingThresholdDollars();
    }

    /**
     * True only from the year after break-thru onward.
     */
    public boolean inSteadyStateDevelopment()
    {
        if(! brokenThru()) {
            return false;
        }

        if(brokeThruThisYear()) {
            return false;
        }

        return true;

    }

    public long getSmoothedDevelopmentDollars()
    {
        if(! inSteadyStateDevelopment() ) {
            return 0;
        }

        BetaBooks lastYear = (BetaBooks) getLastYearProductBooks();

        // In the first steady-state year, last year's books are the break-thru year, so this
        // year's development dollars are used alone instead of the superclass smoothing.
        if(lastYear.brokeThruThisYear() ) {
            return getDevelopmentDollars();
        } else {
            return super.getSmoothedDevelopmentDollars();
        }
    }

    public float getQualityRating()
    {
        if (inSteadyStateDevelopment()) {
            return super.getQualityRating();
        }

        if (brokeThruThisYear()) {
            // The break-thru year is rated at the industry standard quality; years before
            // break-thru rate 0.
            return BetaIndustry.getStandardQualityRating();
        }

        return 0f;
    }

    /*
     * No share before break-thru; in the break-thru year the allocated
     * starting share stands in for the smoothed one.
     */
    public float getSmoothedStartingMarketShare()
    {
    	if(! brokenThru() ) {
    		return 0f;
    	}

    	if( brokeThruThisYear() ) {
    		return getStartingMarketShare();
    	}
    	
    	return super.getSmoothedStartingMarketShare();
    	
    }
    
    
}
