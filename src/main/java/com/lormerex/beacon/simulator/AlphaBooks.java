package com.lormerex.beacon.simulator;

import java.io.Serializable;

/**
 * Manufactured product books for the Alpha industry. The constructor derives the starting figures
 * from the target revenue.
 */
public class AlphaBooks extends AbstractMfgProductBooks implements Cloneable, Serializable {

	private static final float PROCESS_DEVELOPMENT_AS_OF_A_PERCENT_OF_REVENUE = .01f;

	private static final float VARIABLE_COST_PERCENT = .6f;

	private static final float NET_MARGIN = .05f;

	private static final float GROSS_MARGIN = .20f;

	private static final float STARTING_PLANT_UTILIZATION = .9f;

	/**
	 * Percent of every dollar spent in development that will be usable for decreasing variable costs.
	 */
	private static final float ALLOWABLE_PROCESS_DEVELOPMENT_PERCENT = .67f;

	/**
	 * Maximum fraction of the total variable cost that can be cut in any given year.
	 */
	public static final float MAXIMUM_VARIABLE_COST_REDUCTION_PERCENT = .1f;

	private static final float PRICE_PENALTY_MAX_VALUE = 2f;

	private static final float PRICE_PENALTY_START_VALUE = 1.1f;

	private static final int STARTING_PLANT_AGE_VALUE = 5;

	private static final int STARTING_INVENTORY_DIVISOR_VALUE = 12;

	private static final float STARTING_UNIT_COST_MULTIPLIER_VALUE = 1.05f;

	protected long processDevelopmentDollars;

	public AlphaBooks(AbstractIndustry alphaIndustry, long targetRevenue) {
		super(alphaIndustry);

		// NOTE Do the following here, because they should be in the constructor.
		setPricePenalizer();

		// At base price, 30,000,000 divided by 100 gives a plan of 300,000 units. The steps below
		// use the plan, so it must be set first.
		setInternalPlan(targetRevenue / getRetailPrice());

		// TODO Also need to decide what the starting capacity should be.
		setStartingInventoryUnits(getPlan() / STARTING_INVENTORY_DIVISOR_VALUE);

		// 18,000,000 divided by 300,000 gives 60 per unit. Long division truncates before the
		// value is stored.
		setVariableCostPerUnit(((long) (targetRevenue * VARIABLE_COST_PERCENT)) / getPlan());

		// 100 × 300,000 × 0.8 gives about 24,000,000.
		long productionCost = (long) (getRetailPrice() * getPlan() * (1 - GROSS_MARGIN));

		long variableProductionCost = (long) (getPlan() * getVariableCostPerUnit());
		// 24,000,000 - 18,000,000 leaves about 6,000,000 of fixed cost.
		long fixedCost = productionCost - variableProductionCost;
		float depreciationPart = .29999998f;
		long depreciation = (long) (fixedCost * depreciationPart);
		// About 1,800,000 of depreciation at a 3% rate gives about 60,000,000 of gross assets.
		long initialGrossDepreciableAssets = (long) (depreciation / Simulator.DEFAULT_DEPRECIATION_RATE);

		// The second argument is five years of depreciation, about 9,000,000.
		setDepreciationBooks(new DepreciationBooks(initialGrossDepreciableAssets, STARTING_PLANT_AGE_VALUE * depreciation));

		// Dividing the plan by 0.9 sizes the yield so that the plan is 90% of plant output.
		setYieldPerPlantDollar((getPlan() / STARTING_PLANT_UTILIZATION) / (getDepreciationBooks().getStartingGrossDollars()));

		// NOTE only 15% for the luxury first year.
		setMarketingDollars((long) (.15f * targetRevenue));
		setMinimumMarketingPercent((float) getMarketingDollars() / ((getInternalSupply() * getRetailPrice())));

		// NOTE Setting this to a slightly higher nunmber to get change to work with two dies.
		// TODO Analyze, analyze, analyze...
		setStartingInventoryUnitCost((long) (STARTING_UNIT_COST_MULTIPLIER_VALUE * productionCost / getPlan()));

		// TODO This must be optimized by agent--but to what?  Cost versus mkt mode pricing?
		setProcessDevelopmentDollars((long) (targetRevenue * PROCESS_DEVELOPMENT_AS_OF_A_PERCENT_OF_REVENUE));
	}

	@Override
	public void setPricePenalizer() {
		// NOTE Requiring this set, so it can serve as a default industry, and hopefully can be exercised a bit by the app.
		getPricePenalizer().put(getMyIndustry().getBasePrice() * PRICE_PENALTY_START_VALUE, 1);
		getPricePenalizer().put(getMyIndustry().getBasePrice() * PRICE_PENALTY_MAX_VALUE, 0);
	}

	/**
	 * Carries last year's ending inventory, depreciation books, next-year variable cost
	 * and development dollars over into this year's books.
	 */
	@Override
	public void closeTheBooks(AbstractProductBooks lastYear) {
		super.closeTheBooks(lastYear);

		AbstractMfgProductBooks previous = (AbstractMfgProductBooks) getLastYearProductBooks();

		setStartingInventoryUnits(previous.getEndingInventoryUnits());
		setStartingInventoryUnitCost(previous.getEndingInventoryUnitCost());

		// This builds a new DepreciationBooks from last year's, replacing the instance the shallow
		// clone shared.
		setDepreciationBooks(new DepreciationBooks(previous.getDepreciationBooks()));

		if (getEndingPlantCapacity() > 0) {
			log("Plant dollars are now " + getDepreciationBooks().getStartingGrossDollars());
		}

		variableCostPerUnit = previous.getVariableCostPerUnitNextYear();

		setProcessDevelopmentDollars(previous.getDevelopmentDollars());
	}

	/* (non-Javadoc)
	 * @see com.lormerex.beacon.simulator.AbstractMfgProductBooks#getVariableCostPerUnitNextYear()
	 */
	@Override
	public float getVariableCostPerUnitNextYear() {
		// Zero capacity keeps the current cost, so there is no division by zero.
		if (getEndingPlantCapacity() > 0) {
			float totalVariableCostNextYear = variableCostPerUnit * getEndingPlantCapacity();

			float maximumVariableCostReduction = MAXIMUM_VARIABLE_COST_REDUCTION_PERCENT * totalVariableCostNextYear;
			float allowableProcessDevelopmentDollars = ALLOWABLE_PROCESS_DEVELOPMENT_PERCENT * getProcessDevelopmentDollars();
			// The cut is the lesser of 10% of the total and 67% of development dollars. For
			// example, 300,000 units at 60 give 18,000,000, a cap of 1,800,000 and development of
			// 300,000 × 0.67 = 201,000. That yields about 59.33 per unit.
			float variableCostReduction = Math.min(maximumVariableCostReduction, allowableProcessDevelopmentDollars);

			float newTotalVariableCostNextYear = totalVariableCostNextYear - variableCostReduction;
			return newTotalVariableCostNextYear / getEndingPlantCapacity();
		} else {
			// TODO This should never be allowed!
			return variableCostPerUnit;
		}
	}

	/* (non-Javadoc)
	 * @see com.lormerex.beacon.simulator.AbstractProductBooks#runSimulation()
	 */
	@Override
	public boolean runSimulation() {
		// NOTE Create order book from GSP and pricing robot reactions.	
		createOrderBook(getRetailSupply(), getPricePenalizer().mapValue(getRetailPrice()));
		if (getOrderBook().getPricePenalty() < 1) {
			// NOTE The following should be ALL the information a company has about its GSM, and it should only get that in the case of a price penalty.
			log("Price penalty for " + getCompanyName() + " is " + percent.format(1 - getOrderBook().getPricePenalty()));
			return true;
		} else {
			return false;
		}
	}

	@Override
	public long getDevelopmentDollars() {
		return getProcessDevelopmentDollars();
	}

	@Override
	public void setDevelopmentDollars(long developmentDollars) {
		setProcessDevelopmentDollars(developmentDollars);
	}

	/* (non-Javadoc)
	 * @see com.lormerex.beacon.simulator.AbstractMfgProductBooks#getCapacityConversion()
	 */
	@Override
	public String getCapacityConversion() {
		return super.getCapacityConversion(1000L);
	}

	public long getProcessDevelopmentDollars() {
		return processDevelopmentDollars;
	}

	public void setProcessDevelopmentDollars(long amount) {
		processDevelopmentDollars = amount;
	}
}
