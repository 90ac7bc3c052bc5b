/*
 * Keeps a Chi team's product books, which start as a going concern sized from a target revenue.
 * There is no break-thru stage, so development is always treated as steady state. The constructor
 * derives plan, variable cost, starting plant, yield and the marketing and development spending
 * from that revenue using fixed margin ratios. closeTheBooks carries depreciation, inventory and
 * development spending forward from last year's books.
 */
package com.lormerex.beacon.simulator;

import java.io.Serializable;

public class ChiBooks extends AbstractDifferentiatedProductBooks implements Cloneable, Serializable
{

    private static final int CHI_CAPACITY_CONVERSION = 10;
    private static final float GROSS_MARGIN = .55f;
    private static final float NET_MARGIN = .2f;
    private static final float PLANT_UTILIZATION = .98f;
    private static final int STARTING_INVENTORY_UNIT_COST_VALUE = 0;
    private static final float VARIABLE_COST_PERCENT = 0.3f;

    protected ChiBooks(AbstractIndustry chiIndustry, long targetRevenue)
    {
        super(chiIndustry);

        setStartingInventoryUnitCost(STARTING_INVENTORY_UNIT_COST_VALUE);

        // Target revenue must be at least the retail price, because this truncated supply is a
        // divisor below; 30,000,000 at a 100,000 price gives 300 units.
        long targetSupply =  targetRevenue / getRetailPrice();
        setInternalPlan(targetSupply - getStartingInventoryUnits());

        // If the plan equals the 300-unit supply at 100,000, the target variable cost is 9,000,000
        // and the unit cost 30,000.
        long targetVariableCost = (long)(getRetailPrice() * getPlan() * VARIABLE_COST_PERCENT);
        setVariableCostPerUnit(targetVariableCost / targetSupply);

        /* Gets tricky because we are trying to use some of our ratios here */

        long targetDepreciableAssets = (long)(getRetailPrice() * getPlan() * (1f - GROSS_MARGIN));

        // Fixed cost of goods is what remains of 45% of plan revenue after variable cost:
        // 13,500,000 minus 9,000,000 gives 4,500,000 in the example, and 30% of that, 1,350,000,
        // is the yearly depreciation.
        long targetVariableCogs = (long)(getPlan() * getVariableCostPerUnit());
        long targetFixedCogs = targetDepreciableAssets - targetVariableCogs;
        float residualPercentAtBackTCOfPlantLife = 0.29999998f;
        long depreciationPerYear = (long)(targetFixedCogs * residualPercentAtBackTCOfPlantLife);
        // Gross plant is sized so that the default depreciation rate reproduces the yearly
        // depreciation above.
        long initialGrossPlant = (long)(depreciationPerYear / Simulator.DEFAULT_DEPRECIATION_RATE);

        setDepreciationBooks(new DepreciationBooks(initialGrossPlant, (long)((getPlantLife() / 2f) * depreciationPerYear)));

        // Plant capacity at 98% utilization, e.g. 300 / 0.98 truncates to 306 units, which then
        // sets the units yielded per gross plant dollar.
        long startingPlant = (long)(getPlan() / PLANT_UTILIZATION);
        setYieldPerPlantDollar((float) startingPlant / getDepreciationBooks().getStartingGrossDollars());

        // want 35% of target rev on R&D and marketing
        long targetExpenses = (long)(targetRevenue * (GROSS_MARGIN - NET_MARGIN));

        // Rounds down to a whole thousand, e.g. 10,499,500 becomes 10,499,000.
        targetExpenses = (targetExpenses / 1000) * 1000;

        setProductDevelopmentDollars(((AbstractDifferentiatedMfgIndustry)getMyIndustry()).getStandardQualityRatingThresholdDollars());
        // Development gets the industry's standard quality threshold and marketing gets the rest
        // of the expense target.
        setMarketingDollars(targetExpenses - getProductDevelopmentDollars());

        setWeightedAverageProductDevelopmentDollars(getProductDevelopmentDollars());

        // marketing dollars as a share of the internal supply's retail value
        setMinimumMarketingPercent((float)getMarketingDollars() / (getInternalSupply() * getRetailPrice()));
    }

    public void closeTheBooks(AbstractProductBooks lastYearAny)
    {
        super.closeTheBooks(lastYearAny);

        AbstractMfgProductBooks lastYear = (AbstractMfgProductBooks) getLastYearProductBooks();

        setDepreciationBooks(new DepreciationBooks(lastYear.getDepreciationBooks()));
        setStartingInventoryUnits(lastYear.getEndingInventoryUnits());
        setStartingInventoryUnitCost(lastYear.getEndingInventoryUnitCost());
        setProductDevelopmentDollars(lastYear.getDevelopmentDollars());
        setWeightedAverageProductDevelopmentDollars(
        		lastYear.getCurrentWeightedAverageDevelopmentDollars());        
    }

    public String getCapacityConversion()
    {
        return super.getCapacityConversion(CHI_CAPACITY_CONVERSION);
    }

    public long getRAndDThresholdDollars()
    {
        return ((AbstractDifferentiatedMfgIndustry) getMyIndustry()).getStandardQualityRatingThresholdDollars();
    }

    public boolean inSteadyStateDevelopment()
    {

        return true;
    }


}
