package com.lormerex.beacon.simulator;

import com.lormerex.util.FuzzyMap;

import java.io.Serializable;
import java.text.NumberFormat;

/**
 * One company's books for one product for one year. Each next year is made by getNextYearBooks, a
 * shallow clone followed by closeTheBooks.
 */
public abstract class AbstractProductBooks implements Cloneable, Serializable {

	private long retailPrice;

	private long marketingDollars;

	private long plan;

	private float inventoryUnitCost;

	private float startingMarketShare;

	private float endingMarketShare;

	private float minimumMarketingPercent;

	private FuzzyMap pricePenalizer;

	private OrderBook orderBook;

	private AbstractIndustry myIndustry;

	private CompanyBooks myCompanyBooks;

	// NOTE data members that hold number formating state information.
	protected NumberFormat dollars;

	protected NumberFormat units;

	protected NumberFormat percent;

	private AbstractProductBooks lastYearProductBooks;

	// NOTE cloning by reference.  All contract sets touch two companies, and the data cannot be duplicated directly (i.e., across agents).
	//      What will end up happening is that the company on whose books the contract exists will be able to see the contract and the info in it,
	//      such as the buyer's cost and the other company's seller's price.  Not ideal.  :-)
	protected OEMContractSet myContractSet;

	protected DepreciationBooks depreciationBooks;

	private AbstractProductBooks() {
		// NOTE need something to start with.
		setStartingMarketShare((float) 1 / Simulator.getInstance().getNumberOfCompanies());

		setPricePenalizer(new FuzzyMap());

		// NOTE Initialize formatters for the inherited classes.  Need to create
		// new instances, of course, since they're probably different from the
		// global statics.
		dollars = NumberFormat.getCurrencyInstance();
		// Dollar amounts are shown in whole dollars, with no cents.
		dollars.setMaximumFractionDigits(0);

		units = NumberFormat.getNumberInstance();
		units.setMaximumFractionDigits(0);

		percent = NumberFormat.getPercentInstance();

		// NOTE Default to self, otherwise reach null when using getLastYear()... method.
		setLastYearProductBooks(this);
	}

	AbstractProductBooks(AbstractIndustry industry, long startingPrice) {
		this(industry);
		// This overrides the base price that the single-argument constructor has just set.
		setRetailPrice(startingPrice);
	}

	AbstractProductBooks(AbstractIndustry industry) {
		this();
		setMyIndustry(industry);
		setRetailPrice(industry.getBasePrice());
	}

	public long getRetailUnitsSold() {
		return getOrderBook().getSold();
	}

	public void createOrderBook(long supply) {
		setOrderBook(new OrderBook(supply));
	}

	public void createOrderBook(long supply, float penalty) {
		setOrderBook(new OrderBook(supply, penalty));
	}

	public void setMarketingDollars(long marketing) {
		this.marketingDollars = marketing;
	}

	public abstract long getDevelopmentDollars();

	public abstract void setDevelopmentDollars(long developmentDollars);

	public OrderBook getOrderBook() {
		return orderBook;
	}

	public long getPlan() {
		return plan;
	}

	public String getProductName() {
		return getMyIndustry().getProductName();
	}

	public abstract float getVariableCostPerUnit();

	public long getRevenue() {
		return getRetailRevenueDollars() + getOEMRevenueDollars();
	}

	public long getOEMRevenueDollars() {
		// With no contract set registered, OEM revenue is zero; the same rule holds for the other
		// OEM getters.
		return (myContractSet != null) ? myContractSet.getRevenueFor(this) : 0;
	}

	public long getRetailRevenueDollars() {
		return getRetailUnitsSold() * getRetailPrice();
	}

	public String getCompanyName() {
		return getMyCompanyBooks().getCompanyName();
	}

	public long getRetailPrice() {
		return retailPrice;
	}

	public long getMarketingDollars() {
		return marketingDollars;
	}

	public AbstractIndustry getMyIndustry() {
		return myIndustry;
	}

	public void setRetailPrice(long price) {
		retailPrice = price;
	}

	/**
	 * Calculates the minimum marketing budget for this year based on the total
	 * supply ascribed to the retail markets and the desired minimum marketing
	 * percentage.
	 * 
	 * @return the minimum marketing budget for this year
	 */
	public long getMinimumMarketingDollarsForThisYear() {
		// For example, a percent of 0.15 and an expected revenue of 30,000,000 give 4,500,000. The
		// cast drops any fraction.
		return (long) (getMinimumMarketingPercent() * getExpectedRetailRevenue());
	}

	/**
	 * Value in units that the company anticipates it can make available to the
	 * current market. This covers all channels. Includes both external supply
	 * and OEM purchases.
	 * 
	 * @return available external and OEM purchase supply, in units
	 */
	public long getRetailSupply() {
		return getExternalSupply() + getOEMPurchases();
	}

	protected void setStartingInventoryUnitCost(float unitCost) {
		this.inventoryUnitCost = unitCost;
	}

	public float getStartingInventoryUnitCost() {
		return inventoryUnitCost;
	}

	public void setMyCompanyBooks(CompanyBooks companyBooks) {
		this.myCompanyBooks = companyBooks;
	}

	private CompanyBooks getMyCompanyBooks() {
		return myCompanyBooks;
	}

	/**
	 * clones this object's booksets and sets its last year books
	 * variable and closes the books of the new object.
	 * 
	 * @return the generated books
	 */
	public AbstractProductBooks getNextYearBooks() {
		AbstractProductBooks newProductBooks;

		try {
			// Object.clone is shallow, so the order book, contract set, depreciation books,
			// penalizer and formatters are shared with this year until closeTheBooks replaces
			// them.
			newProductBooks = (AbstractProductBooks) super.clone();
			newProductBooks.closeTheBooks(this);
		} catch (Exception e) {
			// NOTE Any problem here is a serious internal error!
			e.printStackTrace();
			// Callers get null if cloning or closing throws.
			newProductBooks = null;
		}

		return newProductBooks;
	}

	abstract void closeTheBooks(AbstractProductBooks lastYearBooks);

	protected void setMinimumMarketingPercent(float minimumPercent) {
		this.minimumMarketingPercent = minimumPercent;
	}

	public float getMinimumMarketingPercent() {
		return minimumMarketingPercent;
	}

	protected void setStartingMarketShare(float share) {
		this.startingMarketShare = share;
	}

	public float getStartingMarketShare() {
		return startingMarketShare;
	}

	public abstract long getRetailCostOfGoodsSold();

	public abstract long getOEMCostOfGoodsSold();

	public boolean hasOEMPurchases() {
		if (getOEMPurchases() > 0) {
			return true;
		}

		return false;
	}

	public long getOEMPurchases() {
		return (myContractSet != null) ? myContractSet.getUnitsPurchasedBy(this) : 0;
	}

	public float getOEMPurchaseUnitCost() {
		float buyerTotalCostFor = (myContractSet != null) ? myContractSet.getBuyerTotalCostFor(this) : 0L;
		// This is float division, so with no OEM purchases the result is NaN or infinity rather
		// than an exception.
		return buyerTotalCostFor / getOEMPurchases();
	}

	public boolean hasOEMSales() {
		if (getOEMRevenueDollars() > 0) {
			return true;
		}

		return false;
	}

	public long getOEMSales() {
		return (myContractSet != null) ? myContractSet.getUnitsSuppliedBy(this) : 0;
	}

	public long getOEMSoldPrice() {
		if (hasOEMSales()) {
			// Long division truncates, e.g. 1,050 dollars over 100 units gives 10.
			return myContractSet.getRevenueFor(this) / myContractSet.getUnitsSuppliedBy(this);
		} else {
			return 0;
		}
	}

	/**
	 * The actual MFG capacity in units
	 * 
	 * @return the actual MFG capacity available
	 */
	public abstract long getInternalSupply();

	public float getEndingMarketShare() {
		return endingMarketShare;
	}

	protected void setInternalPlan(long newPlan) {
		this.plan = newPlan;
	}

	public long getTotalUnitsSold() {
		return getRetailUnitsSold() + getOEMSales();
	}

	/**
	 * @param newPlan in units
	 */
	public abstract void setPlan(long newPlan);

	public abstract long getExpenses();

	/**
	 * @return true if a price penalty was applied
	 */
	public abstract boolean runSimulation();

	public abstract long getRequiredCash();

	public abstract long getInvestments();

	public abstract void setPricePenalizer();

	public long getContributionToOverheadPerUnit() {
		// The cast truncates toward zero, e.g. 100 - 60.4 gives 39.
		return (long) (getRetailPrice() - getVariableCostPerUnit());
	}

	void log(String message) {
		Simulator.log(message);
	}

	protected void logSkip(String string) {
		log(" ");
		log(string);
	}

	public void setEndingMarketShare(float share) {
		endingMarketShare = share;
	}

	public long getExternalSupply() {
		// Units supplied to OEM buyers come out of this company's own production, leaving less for
		// its retail channel.
		return getInternalSupply() - getOEMSales();
	}

	public abstract long getInternalTotalCost();

	public long getOEMPurchasesTotalCost() {
		return (myContractSet != null) ? myContractSet.getBuyerTotalCostFor(this) : 0L;
	}

	public long getExternalTotalCost() {
		// The cost of goods supplied to OEM buyers is removed in the same way as the units in
		// getExternalSupply.
		return getInternalTotalCost() - getOEMSalesTotalCost();
	}

	public abstract long getOEMSalesTotalCost();

	public long getRetailTotalCost() {
		return getExternalTotalCost() + getOEMPurchasesTotalCost();
	}

	public float getExternalUnitCost() {
		// Zero supply or zero cost returns 0, so the division below never divides by zero.
		if (getExternalSupply() == 0) {
			return 0;
		}

		if (getExternalTotalCost() == 0) {
			return 0;
		}

		return (float) getExternalTotalCost() / (float) getExternalSupply();
	}

	public long getOperatingProfit() {
		return getGrossProfit() - getExpenses();
	}

	public long getGrossProfit() {
		return getRevenue() - getCostOfGoodsSold();
	}

	public long getCostOfGoodsSold() {
		return getRetailCostOfGoodsSold() + getOEMCostOfGoodsSold();
	}

	protected void setLastYearProductBooks(AbstractProductBooks previous) {
		lastYearProductBooks = previous;
	}

	public AbstractProductBooks getLastYearProductBooks() {
		return lastYearProductBooks;
	}

	/**
	 * Start by setting this company's last year books reference to those of the
	 * last year. Retrieve ending market share from last year and make it this
	 * year's starting market share.
	 * 
	 * @param previousProductBooks
	 *            the last year's product books
	 */
	public void standardCloseTheBooks(AbstractProductBooks previousProductBooks) {
		// After this call isFirstYear returns false, because the last-year reference no longer
		// points to itself.
		setLastYearProductBooks(previousProductBooks);
		log("Closing books for " + getProductName() + " for " + getCompanyName());
		setStartingMarketShare(previousProductBooks.getEndingMarketShare());
		log("Market share is " + getStartingMarketShare());
	}

	public float getSmoothedStartingMarketShare() {
		// This averages the two years, e.g. 0.25 and 0.35 give 0.30. In the first year last year
		// is itself, so the result equals the starting share.
		return (getStartingMarketShare() + getLastYearProductBooks().getStartingMarketShare()) / 2;
	}

	protected void setPricePenalizer(FuzzyMap penalizer) {
		this.pricePenalizer = penalizer;
	}

	public FuzzyMap getPricePenalizer() {
		return pricePenalizer;
	}

	protected boolean isFirstYear() {
		// This is an identity test. It is true only while the constructor's self-reference is
		// still in place.
		if (getLastYearProductBooks() == this) {
			return true;
		}

		return false;
	}

	protected long getExpectedRetailRevenue() {
		return getRetailSupply() * getRetailPrice();
	}

	private void setMyIndustry(AbstractIndustry myIndustry) {
		this.myIndustry = myIndustry;
	}

	private void setOrderBook(OrderBook orderBook) {
		this.orderBook = orderBook;
	}

	public abstract float getRetailUnitCost();

	protected float roundToTwoDecimals(float unitCost) {
		// For example, 12.345 becomes 1234.5, rounds to 1235 and returns about 12.35. The result
		// is a float, so it is approximate.
		float bigger = (float) Math.round(unitCost * 100);
		return bigger / 100;
	}

	public void registerContractSet(OEMContractSet contractSet) {
		// The same contract set is held by both companies in the contract.
		myContractSet = contractSet;
	}

	public DepreciationBooks getDepreciationBooks() {
		return depreciationBooks;
	}

	public void setDepreciationBooks(DepreciationBooks depreciableAssetBooks) {
		this.depreciationBooks = depreciableAssetBooks;
	}
}
