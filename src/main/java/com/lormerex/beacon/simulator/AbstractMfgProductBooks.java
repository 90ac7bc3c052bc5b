package com.lormerex.beacon.simulator;

import com.lormerex.util.FuzzyMap;

public abstract class AbstractMfgProductBooks extends AbstractProductBooks
		implements
			HAS_DEPRECIATION {

	protected long cumulativeProduction;

	/**
	 * The annual depreciation rate.
	 */
	public float getDepreciationRate() {
		// Three percent a year; the plant life of about 33.33 years is its inverse.
		return Simulator.DEFAULT_DEPRECIATION_RATE;
	}

	/**
	 * Constructor
	 * 
	 * @param anIndustry
	 *            The industry to which these product books belong.
	 */
	public AbstractMfgProductBooks(AbstractIndustry anIndustry) {
		super(anIndustry);
	}

	public void setPlan(long plan) {
		this.setProductionPlan(plan);
	}

	/**
	 * @return the planned production, limited by the starting plant capacity
	 */
	public long getProduction() {
		// Starting capacity already excludes capacity sold, so a plan of 1,200 against 1,000
		// initial units with 300 sold produces 700.
		return Math.min(this.getPlan(), this.getStartingPlantCapacity());
	}

	public long getRetailCostOfGoodsSold() {
		return (long) (this.getRetailUnitsSold() * this.getRetailUnitCost());
	}

	public long getOEMCostOfGoodsSold() {
		return (long) (this.getInternalUnitCost() * this.getOEMSales());
	}

	public float getExternalUnitCost() {
		if (this.getExternalSupply() > 0)
			return (float) this.getExternalTotalCost() / this.getExternalSupply();
		else
			return 0;
	}

	public long getInternalSupply() {
		return this.getStartingInventoryUnits() + this.getProduction();
	}

	public long getInvestments() {
		return this.getNewPlantDollars();
	}

	public long getEndingGrossDepreciableAssetDollars() {
		return this.getDepreciationBooks().getEndingGrossDollars();
	}

	public long getEndingNetDepreciableAssetDollars() {
		return this.getDepreciationBooks().getEndingNetDollars();
	}

	protected long startingInventoryUnits = 0;

	/**
	 * The life of a plant, roughly the inverse of the depreciation rate.
	 */
	protected float plantLife = 1 / Simulator.DEFAULT_DEPRECIATION_RATE;

	/**
	 * Production capacity per dollar value of gross depreciable assets.
	 */
	protected float yieldPerPlantDollar;

	float processDevelopmentLimit;

	/** Number of units of firm capacity sold for dollar value. */
	protected long unitsCapacitySold = 0;

	/**
	 * The variable cost of manufacturing one unit.
	 */
	protected float variableCostPerUnit;

	public static final float OVERHEAD_RATE = Simulator.OVERHEAD_RATE;
	public static final float INVENTORY_CARRYING_COST_PERCENT = 0.20f;
	
	/**
	 * By default all companies are producing.
	 */
	public boolean manufactures() {
		return true;
	}

	/**
	 * Only depreciable level assets sold contribute to the penalty. If none
	 * sold, return 0.
	 */
	public long getPenaltyForSellingPAndE() {
		// The penalty is the sold net plant value less its 80% cash value. For example, 100,000
		// sold gives 100,000 − 80,000 = 20,000.
		if (soldPlant())
			return getSoldNetPlantDollars()
					- (long) (getSoldNetPlantDollars() * Simulator.PERCENT_RECOVER_SALE_OF_ASSETS);
		else
			return 0;
	}

	/**
	 * Create plan with given production units. Production plan cannot exceed
	 * capacity.
	 * 
	 * @param productionPlan
	 *            Units to be made.
	 * 
	 * @post internalPlan <= min(capacity, productionPlan)
	 */
	public void setProductionPlan(long productionPlan) {
		// Capping here as well as in getProduction keeps the stored plan within starting capacity.
		this.setInternalPlan(Math.min(productionPlan,
				this.getStartingPlantCapacity()));
	}

	public long getInventoryDollarIncrease() {
		if (this.getEndingInventoryDollars() > this
				.getStartingInventoryDollars())
			return this.getEndingInventoryDollars()
					- this.getStartingInventoryDollars();
		else
			return 0;
	}

	public long getInventoryDollarDecrease() {
		if (this.getEndingInventoryDollars() < this
				.getStartingInventoryDollars())
			return this.getStartingInventoryDollars()
					- this.getEndingInventoryDollars();
		else
			return 0;
	}

	public long getEndingInventoryUnitDollars() {
		return this.getRetailUnsoldDollars();
	}

	public long getEndingInventoryDollars() {
		// Units times the uplifted unit cost, so unsold stock carries its 20% charge: 100 units at
		// an internal cost of 10 give 1,000 + 200 = 1,200.
		return (long) (this.getEndingInventoryUnits() * this
				.getEndingInventoryUnitCost());
	}

	private long getUpliftedEndingInventoryDollars() {
		return this.getEndingInventoryUnitDollars()
				+ this.getEndingInventoryCarryingCost();
	}

	public float getEndingInventoryUnitCost() {
		// Zero unsold units return 0 instead of dividing by zero.
		if (this.getEndingInventoryUnits() == 0)
			return 0;
		else
			return (float) this.getUpliftedEndingInventoryDollars()
					/ (float) this.getEndingInventoryUnits();
	}

	public long getEndingInventoryUnits() {
		return this.getRetailUnsoldUnits();
	}

	public long getStartingInventoryDollars() {
		return (long) (this.getStartingInventoryUnits() * this
				.getStartingInventoryUnitCost());
	}

	public long getStartingInventoryUnits() {
		return startingInventoryUnits;
	}

	/**
	 * getEndingInventoryCarryingCost returns the product of
	 * INVENTORY_CARRYING_COST_PERCENT (20%) and the value of unsold units.
	 * 
	 * @return the product of the INVENTORY_CARRYING_COST_PERCENT (20%) and the
	 *         dollar value of unsold units.
	 */
	public long getEndingInventoryCarryingCost() {
		return (long) (this.getEndingInventoryUnitDollars() * INVENTORY_CARRYING_COST_PERCENT);
	}

	public long getExpenses() {
		return this.getMandatoryExpenses() + this.getDiscretionaryExpenses();
	}

	/**
	 * @return fixed expenses for manufacturing industries. Zero if production
	 *         is greater than zero, otherwise the fixed cost of an idle plant.
	 */
	public long getMandatoryExpenses() {
		// Fixed cost is charged once either way: here for an idle plant, or inside
		// getProductionTotalCost when a plan exists.
		if (this.getPlan() == 0)
			return this.getFixedCost();
		else
			return 0;
	}

	public long getDiscretionaryExpenses() {
		return this.getMarketingDollars() + this.getDevelopmentDollars();
	}

	/**
	 * @return The variable cost per unit used in production.
	 */
	public float getVariableCostPerUnit() {
		return this.variableCostPerUnit;
	}

	/**
	 * Sets the variable cost per unit used in production.
	 * 
	 * @param cost
	 *            The variable cost in dollars per unit.
	 */
	public void setVariableCostPerUnit(long cost) {
		this.variableCostPerUnit = cost;
	}

	/**
	 * Calculates the Special Order price penalty, creates the Retail order book
	 * 
	 * @return whether there is need to generate special orders for this
	 * 				manufacturing product
	 */
	public boolean runSimulation() {
		// create the orderbook
		this.createMfgOrderBook();
		// calculate the penalty factor
		this.setPricePenalizer();
		// The order book must be created, and the penalizer filled by the subclass, before the
		// penalty is mapped from the retail price. A value below 1 means some orders are cut.
		this.getOrderBook().setPricePenalty(
				this.getPricePenalizer().mapValue(this.getRetailPrice()));
		if (this.getOrderBook().getPricePenalty() < 1) {
			// we need to generate the special orders
			return true;
		} else {
			// skip special orders calculations and return
			return false;
		}
	}

	public void createMfgOrderBook() {
		this.createOrderBook(this.getRetailSupply());
	}

	protected long getExpectedTotalRevenue() {
		return this.getOEMRevenueDollars()
				+ this.getRetailSupply() * this.getRetailPrice();
	}

	public long getCurrentWeightedAverageDevelopmentDollars() {
		return 0;
	}

	/**
	 * Determines if any plant capacity was sold.
	 *  
	 * @return true if units of capacity were sold
	 */
	public boolean soldPlant() {
		if (unitsCapacitySold > 0)
			return true;
		else
			return false;
	}

	public void closeTheBooks(AbstractProductBooks lastYear) {
		standardCloseTheBooks(lastYear);

		DepreciationBooks lastYearDepreciationBooks = lastYear
				.getDepreciationBooks();
		// A brand new depreciation books is created for this new year.
		this.setDepreciationBooks(new DepreciationBooks(
				lastYearDepreciationBooks));
		// This must follow setDepreciationBooks, because setUnitsCapacitySold writes sold gross
		// dollars (0 here) into the current depreciation books. Done earlier, it would alter last
		// year's books.
		this.setUnitsCapacitySold(0);
		this.setNewDepreciableAssetDollars(0);

	}

	public long getStartingNetDepreciableAssetDollars() {
		return this.getDepreciationBooks().getStartingNetDollars();
	}

	/**
	 * returns the expenses plus the needed investments
	 */
	public long getRequiredCash() {
		return this.getExpenses() + this.getInvestments();
	}

	/**
	 * @return the overhead based on the ending gross depreciable asset dollars
	 */
	public long getPlantOverheadNextYear() {
		// Uses ending gross, whereas getOverhead uses starting gross. At 7%, 1,000,000 gives
		// 70,000.
		return (long) (this.getEndingGrossDepreciableAssetDollars() * OVERHEAD_RATE);
	}

	/**
	 * Describes how many net plant dollars are equivalent to the given units
	 * of capacity.
	 * 
	 * @param unitsToSell
	 *            units of capacity to convert
	 * @return
	 */
	public String getCapacityConversion(long unitsToSell) {
		// Units become gross dollars through the yield, then net dollars through the ending
		// net-to-gross ratio: 500 units at a yield of 0.01 are 50,000 gross, and a 0.6 ratio gives
		// 30,000 net.
		long grossPlantDollars = (long) (unitsToSell / this
				.getYieldPerPlantDollar());
		String result = null;
		if (this.getStartingNetDepreciableAssetDollars() > 0) {
			long netPlantDollars = (long) (grossPlantDollars * ((float) this
					.getEndingNetDepreciableAssetDollars() / (float) this
					.getEndingGrossDepreciableAssetDollars()));
			result = "For " + units.format(unitsToSell) + " = "
					+ dollars.format(netPlantDollars) + " net plant dollars.";
		} else {
			result = "Net plant is 0, no plant to sell";
		}
		return result;
	}

	public float getOverheadPerUnit() {
		if (this.unitsProduced() > 0)
			return (float) this.getOverhead() / this.unitsProduced();

		else
			return 0;
	}

	/**
	 * 
	 * @return a string which displays the number of units which will be gained
	 *         or lost when the player invests or sells plant.
	 */
	public abstract String getCapacityConversion();

	/**
	 * @return the capacity for a given fraction of the net plant dollars this
	 *         year
	 */
	public long getEndingCapacityPerNetPlantDollar(long netPlantDollars) {
		if (this.getEndingNetDepreciableAssetDollars() == 0) {
			return 0;
		}
		long endingCapacity = this.getEndingPlantCapacity();
		// The share of ending net plant times ending capacity: 250,000 of 500,000 net with 10,000
		// capacity gives 5,000 units.
		return (long) ((float) netPlantDollars / (float) this
				.getEndingNetDepreciableAssetDollars()
				* endingCapacity);
	}

	/**
	 * @return the capacity for a given fraction of the initial net plant
	 *         dollars
	 */
	public long getInitialCapacityPerNetPlantDollar(long netPlantDollars) {
		if (this.getInitialNetDepreciableAssetDollars() == 0) {
			return 0;
		}
		long initialCapacity = this.getInitialPlantCapacity();
		return (long) ((float) netPlantDollars / (float) this
				.getInitialNetDepreciableAssetDollars()
				* initialCapacity);
	}

	/**
	 * @return the ending plant capacity per ending gross plant dollar.
	 */
	public float getNextYearYieldPerPlantDollar() {
		return (float) this.getEndingPlantCapacity()
				/ (float) this.getEndingGrossDepreciableAssetDollars();
	}

	public long getStartingGrossFromNetPlantDollars(long netPlantDollars) {
		// retrieve the total gross plant dollars this year
		float grossPlantDollars = this.getDepreciationBooks()
				.getStartingGrossDollars();
		// A starting gross of 1,000,000 against an initial net of 600,000 turns 300,000 net into
		// 500,000 gross.
		return (long) (grossPlantDollars
				/ getInitialNetDepreciableAssetDollars() * netPlantDollars);
	}

	public long getEndingGrossFromNetPlantDollars(long netPlantDollars) {
		// ratio of net to gross plant dollars at year end
		float netPlantRatio = (float) this.getEndingNetDepreciableAssetDollars()
				/ this.getEndingGrossDepreciableAssetDollars();
		// A year-end net-to-gross ratio of 0.6 turns 300,000 net into 500,000 gross.
		return (long) (netPlantDollars / netPlantRatio);
	}

	/**
	 * @return the yield or capacity for the ending plant dollars
	 */
	public long getEndingPlantCapacity() {
		return this
				.getCapacityPerGrossPlantDollar(getEndingGrossDepreciableAssetDollars());
	}

	public void setStartingInventoryUnits(long startingInventoryUnits) {
		this.startingInventoryUnits = startingInventoryUnits;
	}

	public long getEndingAccumulatedDepreciation() {
		return this.getDepreciationBooks()
				.getEndingAccumulatedDepreciationDollars();
	}

	public void setYieldPerPlantDollar(float yield) {
		this.yieldPerPlantDollar = yield;
	}

	float getPlantLife() {
		return plantLife;
	}

	public long getNewPlantDollars() {
		return this.getDepreciationBooks().getNewGrossDollars();
	}

	/**
	 * This sets the New Gross Depreciable Asset Dollars.
	 */
	public void setBuyAssets(long plantDollars) {
		this.setNewDepreciableAssetDollars(plantDollars);
	}

	public void setNewDepreciableAssetDollars(long plantDollars) {
		this.getDepreciationBooks().setNewGrossDollars(plantDollars);
	}

	public long getSoldNetPlantDollars() {
		// Reports 0 whenever there is no initial plant capacity, matching setUnitsCapacitySold,
		// which then records no units sold.
		if (this.getInitialPlantCapacity() > 0)
			return this.getDepreciationBooks().getSoldNetDollars();
		else
			return 0;
	}

	public float getInternalUnitCost() {
		if (getInternalSupply() > 0)
			return roundToTwoDecimals((float) getInternalTotalCost()
					/ getInternalSupply());
		else
			return 0;
	}

	/**
	 * Total cost of production: the variable cost, plus the fixed cost when
	 * anything is planned.
	 * 
	 * @return variable cost plus fixed cost
	 */
	public long getProductionTotalCost() {
		long fixedCosts = 0;
		// Idle plants take fixed cost through getMandatoryExpenses instead, so it is not counted
		// twice.
		if (getPlan() > 0) {
			fixedCosts = this.getFixedCost();
		}
		return this.getVariableCost() + fixedCosts;
	}

	public long getFixedCost() {
		return this.getDepreciation() + this.getOverhead();
	}

	public long getDepreciation() {
		return this.getDepreciationBooks().getDepreciation();
	}

	/**
	 * @return The overhead expense, a fixed cost based on the starting gross
	 *         depreciable asset dollars.
	 */
	public long getOverhead() {
		return (long) (getStartingGrossDepreciableAssetDollars() * OVERHEAD_RATE);
	}

	public long getStartingGrossDepreciableAssetDollars() {
		return this.getDepreciationBooks().getStartingGrossDollars();
	}

	public long getStartingAccumulatedDepreciation() {
		return this.getDepreciationBooks()
				.getStartingAccumulatedDepreciationDollars();
	}

	/**
	 * @return The cash received for selling the depreciable assets, 80% of
	 *         their ending net value.
	 */
	public long getCashValueOfDepreciableAssets() {
		return (long) (getEndingNetDepreciableAssetDollars() * Simulator.PERCENT_RECOVER_SALE_OF_ASSETS);
	}

	protected float getPercentCapacityRemaining() {
		return 1 - this.getPercentUnitsSold();
	}

	protected float getPercentUnitsSold() {
		if (this.getInitialPlantCapacity() > 0) {
			return (float) this.getUnitsCapacitySold()
					/ (float) this.getInitialPlantCapacity();
		} else {
			return 0;
		}
	}

	public float capacityUtilization() {
		// Uses the plan rather than the capped production, over starting capacity. A plan of 800
		// against 1,000 gives 0.8.
		return (float) unitsProduced() / this.getStartingPlantCapacity();
	}

	public long getStartingPlantCapacity() {
		return this.getInitialPlantCapacity() - this.getUnitsCapacitySold();
	}

	public void setUnitsCapacitySold(long unitsSold) {
		// Sold units are clamped to initial capacity, or set to 0 when there is none. The field
		// must be set before getPercentUnitsSold reads it: 2,500 of 10,000 units on 1,000,000
		// initial gross sells 250,000 gross.
		unitsCapacitySold = this.getInitialPlantCapacity() > 0
				? Math.min(this.getInitialPlantCapacity(), unitsSold)
				: 0;
		// This assumes a linear relationship between capacity sold and gross
		// plant assets.
		this.getDepreciationBooks()
				.setSoldGrossDollars(
						(long) (this.getDepreciationBooks()
								.getInitialGrossDollars() * this
								.getPercentUnitsSold()));
	}

	public long getInitialNetDepreciableAssetDollars() {
		return this.getDepreciationBooks().getInitialNetPlantDollars();
	}

	/**
	 * @return the maximum units which can be produced with beginning plant.
	 */
	public long getInitialPlantCapacity() {
		return this.getCapacityPerGrossPlantDollar(this
				.getDepreciationBooks().getInitialGrossDollars());
	}

	public long getInitialAccumulatedDepreciation() {
		return this.getDepreciationBooks()
				.getInitialAccumulatedDepreciationDollars();
	}

	public long getCapacityPerGrossPlantDollar(long grossPlantDollars) {
		// returns the capacity for a given portion of the plant assets
		return (long) (this.getYieldPerPlantDollar() * grossPlantDollars);
	}

	public long getUnitsCapacitySold() {
		return unitsCapacitySold;
	}

	public long unitsProduced() {
		return getPlan();
	}

	public float getYieldPerPlantDollar() {
		return yieldPerPlantDollar;
	}

	public long getInternalTotalCost() {
		return this.getProductionTotalCost() + this.getStartingInventoryDollars();
	}

	public long getVariableCost() {
		// Charged on capped production, not on the plan.
		return (long) (this.getVariableCostPerUnit() * getProduction());
	}

	public float getVariableCostPerUnitNextYear() {
		return this.variableCostPerUnit;
	}

	protected void resetPricePenalizer() {
		this.setPricePenalizer(new FuzzyMap());
	}

	public long getRetailUnsoldUnits() {
		return this.getOrderBook().getSupply();
	}

	public long getRetailUnsoldDollars() {
		// Unsold units are valued at the blended internal unit cost, before the carrying charge.
		return (long) (this.getRetailUnsoldUnits() * this.getInternalUnitCost());
	}

	public float getRetailUnitCost() {
		if (this.getRetailSupply() > 0) {
			return roundToTwoDecimals((float) this.getRetailTotalCost()
					/ (float) this.getRetailSupply());
		} else
			return 0;
	}

	public long getOEMSalesTotalCost() {
		return (long) (this.getInternalUnitCost() * this.getOEMSales());
	}

	/**
	 * Leaves the penalizer empty. runSimulation maps the retail price through it, so an empty
	 * penalizer decides the penalty there.
	 */
	public void setPricePenalizer() {
		// Manufacturing industries must override this method
	}

	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * getInitialGrossDeprecialbeAssetDollars
	 * 
	 * @return the initial gross depreciable asset dollars
	 */
	public long getInitialGrossDeprecialbeAssetDollars() {
		return this.getDepreciationBooks().getInitialGrossDollars();
	}

	/**
	 * getSoldGrossDepreciableAssetDollars
	 * 
	 * @return the gross depreciable asset dollar equivalent of the sold units
	 *         (or unit capacity)
	 */
	public long getSoldGrossDepreciableAssetDollars() {
		return this.getDepreciationBooks().getSoldGrossDollars();
	}
}
