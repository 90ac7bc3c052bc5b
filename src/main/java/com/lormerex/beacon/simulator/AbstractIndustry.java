package com.lormerex.beacon.simulator;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

/**
 * The top level class for all industries. Runs the market simulation for one
 * product. A market (industry) determines product demand for its product and
 * allocates that demand among the companies that offer it.
 * 
 */
@SuppressWarnings("boxing")
public abstract class AbstractIndustry implements Serializable {

    /**
     * Multiplier applied to the allowed extra R&D dollars and to the allowed
     * excess marketing dollars when converting them into bonus orders.
     */
    private static final float BONUS_PERCENTAGE = 1.20F;

    private static final float EXTRA_R_AND_D_MULTIPLIER = 1.20F;

	public static final String LOG_MSG_CUSTOMER_SAT_ADJUSTMENT_IS = " customer sat adjustment is ";
	
	/**
     * The multiple of the minimum marketing dollars up to which marketing
     * spending can earn bonus orders.
     */
    public static final float MAXIMUM_BONUS_MARKETING_MULTIPLIER = 1.50F;
    
    public long getBasePrice() {
        return basePrice;
    }

    protected long basePrice;

    protected float elasticity;

    /**
     * Defaults to twenty years at a growth index of 1.0. The full constructor replaces this with
     * the caller's array reference.
     */
    protected float[] industryGrowthIndicies = { 1.0F, 1.0F, 1.0F, 1.0F, 1.0F,
            1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F,
            1.0F, 1.0F, 1.0F, 1.0F };

    protected long initialIndustryDemandPerCompany;

    protected long marketingMultiplier;

    protected float differentiationPercent;

    protected float percentOfIntrinsicDemandAllocatedToMarketShare;

    protected float grossMarginPercent;

    protected float plantUtilization;

    protected String myProductName;

    protected float netMargin;

    private long unfulfilledOrders; // leftover demand not allocated

    NumberFormat dollars;

    NumberFormat units;

    NumberFormat percent;
    
    private NumberFormat rating;

    /**
     * Initializes the dollars, units, percent and rating formats after setting
     * the in-variant formatting options.
     */
    private AbstractIndustry() {
        // Every constructor chains here, so the formats exist before any logging.
        initializeNumberFormats();
    }

    private void initializeNumberFormats() {
        dollars = NumberFormat.getCurrencyInstance();
        dollars.setMaximumFractionDigits(0);
        units = NumberFormat.getNumberInstance();
        units.setMaximumFractionDigits(0);
        percent = NumberFormat.getPercentInstance();
        rating=NumberFormat.getNumberInstance();
        // Ratings print with one decimal and one or two integer digits: 3.5 prints as "3.5" and 0
        // as "0.0". Leading digits beyond two are dropped.
        rating.setMaximumIntegerDigits(2);
        rating.setMaximumFractionDigits(1);
        rating.setMinimumIntegerDigits(1);
        rating.setMinimumFractionDigits(1);
    }

    /**
     * Constructs the parent and set product's name.
     * 
     * @param productName
     */
    public AbstractIndustry(String productName) {
        this();
        this.myProductName = productName;
    }

    /**
     * Creates a new industry for the specified product name. Calls {@link #AbstractIndustry(String)}
     * @param productName name of this industry's product
     * @param price base price for this product
     */
    public AbstractIndustry(String productName, long price) {
        this(productName);
        this.basePrice = price;
    }

    /**
     * Set the industry for this product.
     * 
     * @param productName
     * @param price
     * @param elasticityFactor
     * @param indicies
     * @param demandPerCompany
     * @param marketShareAllocationPercent
     * @param differentiationPct
     */
    public AbstractIndustry(String productName, long price,
            float elasticityFactor, float[] indicies, long demandPerCompany,
            float marketShareAllocationPercent, float differentiationPct) {
        this();
        setProductName(productName);
        setBasePrice(price);
        setElasticity(elasticityFactor);
        setIndustryGrowthIndicies(indicies);
        setInitialIndustryDemandPerCompany(demandPerCompany);
        setDifferentiationPercent(differentiationPct);
        setPercentOfIntrinsicDemandAllocatedToMarketShare(marketShareAllocationPercent);
    }

    private void setPercentOfIntrinsicDemandAllocatedToMarketShare(
            float marketShareAllocationPercent) {
        this.percentOfIntrinsicDemandAllocatedToMarketShare = marketShareAllocationPercent;
    }

    /**
     * @param differentiationPct
     */
    private void setDifferentiationPercent(float differentiationPct) {
        this.differentiationPercent = differentiationPct;
    }

    /**
     * @param demandPerCompany
     */
    private void setInitialIndustryDemandPerCompany(long demandPerCompany) {
        this.initialIndustryDemandPerCompany = demandPerCompany;
    }

    /**
     * @param indicies
     */
    private void setIndustryGrowthIndicies(float[] indicies) {
        this.industryGrowthIndicies = indicies;
    }

    /**
     * @param elasticityFactor
     */
    private void setElasticity(float elasticityFactor) {
        this.elasticity = elasticityFactor;
    }

    /**
     * @param price
     */
    private void setBasePrice(long price) {
        this.basePrice = price;
    }

    /**
     * @param productName
     */
    private void setProductName(String productName) {
        myProductName = productName;
    }

    /**
     * Gets the appropriate AbstractProductBooks for this product for each
     * company and returns an array of those.
     * 
     * @return books for all companies for this product
     */
    public AbstractProductBooks[] getCurrentProductBooksArray() {
        // Entry i holds company i's current books for this product. A new array is built on every
        // call, so each total below re-reads the current books.
        AbstractProductBooks[] bookArray = new AbstractProductBooks[Simulator
                .getInstance().getNumberOfCompanies()];
        for (int i = 0; i < bookArray.length; i++) {
            bookArray[i] = Simulator.getInstance().getCurrentCompanyBooks(i)
                    .getProductBooks(myProductName);
        }
        return bookArray;
    }

    /**
     * @return sum of dev dollars for all companies for this product
     */
    public long getDevelopmentDollars() {
        long rAndD = 0;
        // Get the books
        AbstractProductBooks[] books = getCurrentProductBooksArray();
        for (int i = 0; i < books.length; i++) {
            rAndD += books[i].getDevelopmentDollars();
        }

        return rAndD;
    }

    /**
     * @return the initial demand for this product times this year's growth factor
     */
    public long getIntrinsicDemand() {
        // The cast truncates. Example: four companies at 2,500 each is a base of 10,000, and a
        // growth index of 1.1 gives 11,000.
        return (long) (getCurrentGrowthIndex() * getBaseIndustryDemand());
    }

    /**
     * @return the growth factor for this year
     */
    private float getCurrentGrowthIndex() {
        // The current year index must fall within the growth index array.
        return industryGrowthIndicies[Simulator.getInstance()
                .getThisYearIndex()];
    }

    /**
     * @return the total ending inventory dollars (at cost) for all companies that make
     * this product
     */
    public long getInventoryDollars() {
        long inventoryDollars = 0;
        AbstractProductBooks[] books = getCurrentProductBooksArray();
        for (int i = 0; i < books.length; i++) {
            // Only manufacturing books carry inventory. Other books add nothing to the total.
            if (!(books[i] instanceof  AbstractMfgProductBooks)) {
                continue; // next company
            }
            AbstractMfgProductBooks thisMfgBooks = (AbstractMfgProductBooks)books[i];
           inventoryDollars += thisMfgBooks.getEndingInventoryDollars();
        }
        return inventoryDollars;
    }

    /**
     * @return the total marketing dollars spent in this segment
     */
    public long getMarketingDollars() {
        long marketingDollars = 0;
        AbstractProductBooks[] books = getCurrentProductBooksArray();
        for (int i = 0; i < books.length; i++) {
            marketingDollars += books[i].getMarketingDollars();
        }

        return marketingDollars;
    }

    /**
     * @return the total revenue for all companies for this product
     */
    public long getMarketRevenue() {
        long marketRevenue = 0;
        AbstractProductBooks[] books = getCurrentProductBooksArray();
        for (int i = 0; i < books.length; i++) {
            marketRevenue += books[i].getRevenue();
        }

        return marketRevenue;
    }

    /**
     * @return total operating profit for all companies in this segment
     */
    public long getNetProfit() {
        long netProfit = 0;
        AbstractProductBooks[] books = getCurrentProductBooksArray();
        for (int i = 0; i < books.length; i++) {
            netProfit += books[i].getOperatingProfit();
        }

        return netProfit;
    }

    /**
     * @return total units sold for all companies in this segment, i.e., the segment "size"
     */
    public long getSales() {
        long sales = 0;
        AbstractProductBooks[] books = getCurrentProductBooksArray();
        for (int i = 0; i < books.length; i++) {
            sales += books[i].getRetailUnitsSold();
        }

        return sales;
    }

    /**
     * @return This industry's product name
     */
    public String getProductName() {
        return myProductName;
    }
    
    /**
     * Provides a string representation for easier identification in
     * collections.
     */
    @Override
    public String toString() {
        return getProductName();
    }

    /**
     * Sends a string to the main sim which logs it.
     * 
     * @param s
     *            the string to log
     */
    protected void log(String s) {
        Simulator.log(s);
    }

    /**
     * Runs the simulation for this product across the current books of all
     * companies.
     */
    public void runSimulation() {

        AbstractProductBooks[] bookArray = getCurrentProductBooksArray();
        allocate(bookArray);
    }

    /**
     * @param bookArray
     */
    void allocate(AbstractProductBooks[] bookArray) {
        logSkip(">> Starting " + myProductName + " simulation. << ");
        // First run through and determine supply and flag those that are
        // overpriced.
        setPricePenalties(bookArray);
        // Each book's runSimulation runs in the step above, before supply is logged here and
        // before any orders are placed. The logged supply depends on it.
        summarizeCompanies(bookArray);
        // Marketing and R&D bonus orders are placed before demand is allocated. They are separate
        // from the market demand figure and do not reduce it.
        calculateBonusOrders(bookArray);
        allocateOrders(bookArray);
        logSkip(">> Ending " + myProductName + " simulation. <<");
    }

    /**
     * @param bookArray
     */
    private void summarizeCompanies(AbstractProductBooks[] bookArray) {
        for (int i = 0; i < bookArray.length; i++) {
            log("> Retail supply for " + bookArray[i].getCompanyName() + " is " +
                    bookArray[i].getOrderBook().getSupply() + ", and price is " +
                    dollars.format(bookArray[i].getRetailPrice()));
        }
    }

    /**
     * @param bookArray
     *            The array of product books.
     */
    private void setPricePenalties(AbstractProductBooks[] bookArray) {
        logSkip(">> Determining supply and price penalty by company. <<");
        boolean anyPricePenalty = false;
        for (int product = 0; product < bookArray.length; product++) {
        	// The non-short-circuit |= calls runSimulation on every book. With || the books after
        	// the first price penalty would never be simulated.
        	anyPricePenalty |= bookArray[product].runSimulation();
        }
        if (!anyPricePenalty) {
        	logSkip("No companies had a price penalty.");
        }
        logSkip(">> Supply and price penalty by company complete. <<\n");
    }

    /**
     * @param string
     */
    void logSkip(String string) {
        // The blank entry sets each logSkip message apart in the log.
        log(" ");
        log(string);
    }

    /**
     * @return initial industry demand
     */
    private long getBaseIndustryDemand() {
        // The base demand scales with the number of companies: four companies at 2,500 each give
        // 10,000.
        return Simulator.getInstance().getNumberOfCompanies()
                * initialIndustryDemandPerCompany;
    }

    /**
     * Provides the subclass product book instance.
     * @return the starting product books for this industry
     */
    public abstract AbstractProductBooks getStartingProductBooks();
    
    /**
     * This exists so the company can instantiate the correct differentiation
     * product books for the industry.
     * 
     * @return true if this is a differentiable product
     */
    public abstract boolean isDifferentiatedProduct();
    
    /**
     * Get the cash needed to implement this product
     * @return the cash amount needed to spend to get this product rolling
     */
    public abstract long getThisProductsRequiredCash();

    /**
     * Determines market demand and allocates that demand among all companies
     * That make this product. Demand is allocated to all competitors first by:
     * <br>
     * 1) Percentage of last year's market share amount, 2) then by percent for
     * those using differentiation, and finally 3) by price.
     * 
     * @param bookArray
     */
    void allocateOrders(AbstractProductBooks[] bookArray) {
        long startingOrders = 0L; // the total demand to be allocated
        long allocatedOrders = 0L; // the running total that counts the demand
                                    // allocated in each segment

        startingOrders = calculateMarketDemand(bookArray);

        // allocate by percentage
        if (percentOfIntrinsicDemandAllocatedToMarketShare != 0.0) {
            // The cast truncates. With 0.4 of 8,000 demand, 3,200 orders go to market share. Only
            // the orders companies accept count as allocated.
            allocatedOrders += allocateByMarketShare(bookArray,
                    (long) (percentOfIntrinsicDemandAllocatedToMarketShare * startingOrders));
        } else {
            logSkip(">> Market share percent is 0. No market share calculation performed.");
        }

        logSkip("So far " + units.format(allocatedOrders) + " have now been allocated.");

        // if the product is differentiated, allocate by percent for that, if
        // any.
        if (differentiationPercent != 0.0) {
            // Differentiation takes its percentage of the full starting demand, not of what is
            // left after market share.
            allocatedOrders += allocateForDifferentiatedProducts(bookArray,
                    startingOrders);
            logSkip("So far " + units.format(allocatedOrders) + " have now been allocated.");
        } else {
            logSkip(">> Differentiation percent is 0%. No differentiation orders allocated. <<");
        }

        // allocate the remaining orders by price
        allocatedOrders += allocateByPrice(bookArray, startingOrders
                - allocatedOrders);

        logSkip("So far " + units.format(allocatedOrders) + " have now been allocated.");

        // This is the demand no company accepted after all three steps. It is logged only when
        // positive.
        unfulfilledOrders = startingOrders - allocatedOrders;
        if (unfulfilledOrders > 0) {
            log("Industry left " + unfulfilledOrders + " unallocated.");
        }
        logSkip(">> Allocation complete for: " + myProductName + " <<");
        logSkip(">> Company summary ");
        // Ending shares are set only after all allocation steps, because they come from final
        // units sold.
        setEndingMarketShare(bookArray);
        lostOrderSummary(bookArray);
    }

    /**
     * Set the segmnet's ending market shares. First sum the total sales in the
     * segment. If total sales in the segment are not zero then the ending
     * market share for each company is calculated by their sales divided by
     * total sales. If total sales in the segment are zero the all the companies
     * are equal.
     * 
     * @param bookArray
     *            the array of product books
     */
    private void setEndingMarketShare(AbstractProductBooks[] bookArray) {
        long totalSales = 0;
        for (int i = 0; i < bookArray.length; i++) {
            totalSales += bookArray[i].getRetailUnitsSold();
        }
        for (int i = 0; i < bookArray.length; i++) {
            // This is the equal split used when nothing sold, for example 0.25 each for four
            // companies. The float cast keeps 1 / n from truncating to 0.
            float thisShare = (float) 1 / bookArray.length;
            if (totalSales > 0) {
                // Example: 300 units sold out of 1,200 in the segment gives a share of 0.25.
                thisShare = (float) bookArray[i].getRetailUnitsSold()
                        / totalSales;
            }
            bookArray[i].setEndingMarketShare(thisShare);
            log("Ending market share for " + bookArray[i].getCompanyName() + " is " +
                    percent.format(thisShare));
        }
    }

    /**
     * Log a summary of lost orders by all companies.
     * 
     * @param bookArray
     *            the books for this industry
     */
    private void lostOrderSummary(AbstractProductBooks[] bookArray) {
        logSkip("> Lost Order Summary <");
        for (int i = 0; i < bookArray.length; i++) {
            unplacedOrderReport(bookArray[i]);
        }
    }

    /**
     * First marketing is checked to see if there are any excess marketing
     * dollars -- note this can be negative, and generate a penalty. If there
     * are extra marketing dollars these will generate bonus orders up to a
     * limit.
     * 
     * Then, for differentiated products, extra R&D dollars generate bonus
     * orders up to a limit.
     * 
     * @param bookArray
     */
    void calculateBonusOrders(AbstractProductBooks[] bookArray) {
        logSkip(">> Determining bonus orders. <<");
        calculateMarketingBonusOrders(bookArray);
        calculateDifferentiatedProductBonusOrders(bookArray);
        logSkip(">> Bonus orders processing complete. <<");
    }

    /**
     * Determines the pre-allocation demand for the industry for this product.
     * Demand is the sum of this years intrinsic demand plus a delta caused by
     * the difference between the current market price and the starting price
     * times the products elasticity.
     * 
     * @param bookArray
     *            The company product book we are supposed to be using.
     * @return the demand to be allocated, never less than 0
     */
    private long calculateMarketDemand(AbstractProductBooks[] bookArray) {
        logSkip(">> Determining market demand " + myProductName + " <<");
        log("Intrinsic demand is " + units.format(getIntrinsicDemand()));

        long marketPrice = getMarketPrice(bookArray);
        log(" ");
        log("Calculating demand from market price.");
        log("Market (median) price for " + myProductName + " is " + dollars.format(marketPrice));

        // The float cast keeps the fraction. Long division would make any price gap smaller than
        // the base price come out as 0. Example: base 100 and market 110 give -0.1.
        float priceDelta = (float) (basePrice - marketPrice) / basePrice;
        // With elasticity 2.0, priceDelta -0.1 and intrinsic demand 10,000, the delta is -2,000
        // units. A market price below base gives a positive delta.
        long quantityDelta = (long) (elasticity * priceDelta * getIntrinsicDemand());
        log("Price elasticity for " + myProductName + " is " + percent.format(elasticity));
        log("Elasticity delta for " + myProductName + " is " + units.format(quantityDelta));
        // Continuing the example, demand is 10,000 - 2,000 = 8,000.
        long startingOrders = getIntrinsicDemand() + quantityDelta;
        // demand cannot be less than 0
        if (startingOrders < 0) {
            startingOrders = 0L;
        }

        log("Demand to be allocated is " + units.format(startingOrders));
        logSkip(">> Market demand calculation is complete. <<");
        return startingOrders;
    }

    /**
     * If this is a differentiated product, get the differentiated books and
     * assign R&D bonus orders.
     * @param books 
     */
    void calculateDifferentiatedProductBonusOrders(AbstractProductBooks[] books) {

        if (isDifferentiatedProduct()) {
            AbstractDifferentiatedProductBooks[] bookArray = new AbstractDifferentiatedProductBooks[books.length];
            for (int i = 0; i < bookArray.length; i++) {
                // When the industry says it is differentiated, every book must be an
                // AbstractDifferentiatedProductBooks, or this cast throws ClassCastException.
                bookArray[i] = (AbstractDifferentiatedProductBooks) books[i];
            }
            assignRAndDBonusOrders(bookArray);
        }
        else {
            logSkip(myProductName + " is not differentiated, no R&D bonus.");
        }
    }

    /**
     * Companies whose quality rating is above the standard are offered bonus
     * orders for their extra R&D. The extra R&D dollars, capped at the
     * industry's dollars for one unit of quality, are increased by the bonus
     * percentage and divided by the contribution to overhead per unit to give
     * the number of bonus orders offered.
     * 
     * @param bookArray
     *            the book information by company for this industry
     */
    void assignRAndDBonusOrders(AbstractDifferentiatedProductBooks[] bookArray) {
        logSkip("> Calculating bonus orders from extra R&D for " + myProductName + " <");

        for (int i = 0; i < bookArray.length; i++) {

            AbstractDifferentiatedProductBooks books = bookArray[i];
            String companyName = books.getCompanyName();
            long extraRAndDDollars = books.getExtraRAndDDollars();
            float qualityRating=books.getQualityRating();
            float standardQualityRating=AbstractDifferentiatedMfgIndustry.getStandardQualityRating();
            String stars=AbstractDifferentiatedMfgIndustry.getStarString(qualityRating);
           
            
            // Only a rating strictly above the standard earns R&D bonus orders. A rating equal to
            // the standard gets none.
            if (qualityRating > standardQualityRating) {
            	logSkip(companyName + " star rating is " + stars + " is above the standard.");

            log(companyName + " will be offered bonus orders.");
            log(companyName + " is smoothed spending for R&D is " +
                    dollars.format(books.getSmoothedDevelopmentDollars()));
            log("R&D development threshold dollars are " +
                    dollars.format(books.getRAndDThresholdDollars()));
            log(companyName + " invested " + dollars.format(extraRAndDDollars) + " extra in R&D.");
            long maxAllowed=((AbstractDifferentiatedMfgIndustry)(books.getMyIndustry())).getDollarsForOneUnitOfQuality();
            // Extra R&D counts only up to the dollars for one unit of quality. Example: 50,000
            // extra against a 40,000 cap allows 40,000.
            long allowedExtraRAndDDollars = Math
                    .min(
                    maxAllowed,
                            extraRAndDDollars);
            log("Maximum allowed extra R&D is " + dollars.format(maxAllowed));
            log(companyName + "'s allowed extra R&D is " + dollars.format(allowedExtraRAndDDollars));

            log("Allowed extra R&D dollars is increased by " +
                    percent.format(AbstractIndustry.BONUS_PERCENTAGE - 1.0F));
            
            // With BONUS_PERCENTAGE 1.20, the allowed 40,000 becomes 48,000. The cast drops any
            // cents.
            long bonusDollars = (long) (AbstractIndustry.BONUS_PERCENTAGE * allowedExtraRAndDDollars);
            
            log("Total contribution to overhead from extra orders will be " +
                    dollars.format(bonusDollars));

            long contribution = books.getContributionToOverheadPerUnit();
            
            log(companyName + " contribution to overhead for each unit is " +
                    dollars.format(contribution));
            
            // Adding half the divisor rounds to the nearest unit instead of truncating. With
            // 48,000 and a contribution of 70, this gives 48,035 / 70 = 686, where truncation
            // would give 685. The contribution must not be 0.
            long offer = (bonusDollars + contribution / 2) / contribution; // integer division rounded to the nearest unit
            
            log(companyName + " is offered " + units.format(offer) + " units as an R&D bonus.");
            
            // Unplaced R&D bonus orders are reported but not passed on to any later allocation
            // step.
            long unplaced = books.getOrderBook().placeDifferentiationBonusOrders(offer);

            if (unplaced > 0) {
                log(units.format(unplaced) + " could not be placed.");
                unplacedOrderReport(books);
            }
            log(companyName + " has now sold " + units.format(books.getOrderBook().getSold()));

        }  else {
            // This is the else branch of the quality check. A company at or below the standard
            // rating gets no R&D bonus.
            logSkip(companyName + " is at or below standard star rating.");
        }
    }
    }

    /**
     * Get the median of the distinct retail prices. Note that a price of 0
     * means either the company set a price of zero, or that company isn't
     * offering this product, in either case that pricing entry is ignored.
     * 
     * @param bookArray
     *            the array of product books for all companies
     * @return the median of the distinct positive prices, or the base price when there are none
     */
    public long getMarketPrice(AbstractProductBooks[] bookArray) {
        Long[] prices = new Long[bookArray.length];

        for (int i = 0; i < bookArray.length; i++) {
            // Zero prices are kept here and dropped by medianPrice.
            prices[i] = new Long(bookArray[i].getRetailPrice());

        }
        return medianPrice(true, prices);
    }

    /**
     * Allocate demand by each company's share of the total smoothed starting
     * market share. A company's orders are adjusted by its customer
     * satisfaction adjustment, if any, and are never less than 0.
     * 
     * @param bookArray
     * @param toAllocate
     * @return the number of orders accepted by the companies
     */
    long allocateByMarketShare(AbstractProductBooks[] bookArray,
            long toAllocate) {
        logSkip(">> Market share allocation (repeat buyers) percent is " +
                percent.format(percentOfIntrinsicDemandAllocatedToMarketShare) + " <<");
        logSkip("Market share is distributing " + units.format(toAllocate) + " orders.");
        float totalShares = 0.0F;
        for (int i = 0; i < bookArray.length; i++) {
            totalShares += bookArray[i].getSmoothedStartingMarketShare();
        }

        log("Total smoothed market shares are " + percent.format(totalShares));
        long allocated = 0L;
        for(int i = 0; i < bookArray.length; i++) {
            logSkip(bookArray[i].getCompanyName() + " smoothed market share is " +
                    percent.format(bookArray[i].getSmoothedStartingMarketShare()));
            // Shares are normalized by their total, so they need not sum to 1. Example: smoothed
            // shares 0.3, 0.5 and 0.4 give 0.25, about 0.42 and about 0.33.
            float thisShare = bookArray[i].getSmoothedStartingMarketShare()
                    / totalShares;

            log(bookArray[i].getCompanyName() + " share of total smoothed share is " +
                    percent.format(thisShare));
            // Adding 0.5 before the cast rounds to the nearest unit. Because each company rounds
            // on its own, the offers can sum to a unit or so more or less than toAllocate.
            long ordersForThisCompany = (long) (thisShare * toAllocate + 0.5F);
            if (bookArray[i].getOrderBook().hasCustomerSatAdjustment()) {
            	// The customer satisfaction adjustment is added after the share is rounded.
            	ordersForThisCompany += bookArray[i].getOrderBook().getCustomerSatAdjustment(); // the adjustment may be negative
            	log(bookArray[i].getCompanyName() +
            	        AbstractIndustry.LOG_MSG_CUSTOMER_SAT_ADJUSTMENT_IS +
            	        units.format(bookArray[i].getOrderBook().getCustomerSatAdjustment()));
                // A negative adjustment larger than the share would give a negative offer, so the
                // offer is clamped to 0.
                if (ordersForThisCompany < 0) {
                	log("Orders set to 0 because customer sat adjustment greater than allocated orders." );
                	ordersForThisCompany = 0; // orders cannot be negative
                }
            }
            long unplacedOrders = bookArray[i].getOrderBook().placeOrders(
                ordersForThisCompany);

            log(bookArray[i].getCompanyName() + " is offered " + units.format(ordersForThisCompany) +
                    " and " + units.format(unplacedOrders) + " were unplaced");

            if (unplacedOrders > 0) {
                unplacedOrderReport(bookArray[i]);
            }

            log(bookArray[i].getCompanyName() + " has now sold " +
                    units.format(bookArray[i].getOrderBook().getSold()));

            // accounting for allocated orders
            allocated += (ordersForThisCompany - unplacedOrders);
        }

        logSkip("> Market share allocation complete. <");
        return allocated;
    }

    /**
     * Report the orders the company has lost so far, by reason.
     * @param books
     */
    private void unplacedOrderReport(AbstractProductBooks books) {
        log(books.getCompanyName() + " has now lost " +
                units.format(books.getOrderBook().getOverPricedOrders()) + " for high price, " +
                units.format(books.getOrderBook().getShortSupply()) + " for short supply and " +
                units.format(books.getOrderBook().getMarketingLostOrders()) + " for low marketing.");
    }

    /**
     * Percentage of the differentiation percent allocated to customers on the
     * basis of product quality rating. Companies offered this many orders which
     * they may reject due to price, marketing, or supply. The amount
     * <em>accepted</em> is returned, which might be 0 if no company can handle
     * a single order.
     * 
     * @param productBookArray
     * @param startingOrders
     * 
     * @return long the number of differentiated orders that were accepted
     */
    long allocateForDifferentiatedProducts(AbstractProductBooks[] productBookArray, long startingOrders) {
       
        AbstractDifferentiatedProductBooks[] bookArray = new AbstractDifferentiatedProductBooks[productBookArray.length];
        for (int i=0;i< productBookArray.length;i++) {
            bookArray[i]=(AbstractDifferentiatedProductBooks) productBookArray[i];
        }
        logSkip("Differentiation percent is " + percent.format(differentiationPercent));
        // Rounded to the nearest order. Example: 0.2 of 10,000 demand gives 2,000 orders to share
        // by quality.
        long ordersToAllocate = (long) (differentiationPercent * startingOrders + 0.5F);
        log("Allocating by differentiation " + units.format(ordersToAllocate) + " orders.");
        long allocated = 0;
        // Total quality rating of the industry
        
        AbstractDifferentiatedMfgIndustry ind=(AbstractDifferentiatedMfgIndustry) bookArray[0].getMyIndustry();
        float industryTotalQualityRating=ind.getTotalIndustryQualityRatings();
        
        log(ind.getProductName() + " industry total quality rating is " +
                rating.format(industryTotalQualityRating));
        
        // Now calculate each share & allocate orders accordingly
        // Note: Here we're allocating by COMPANY and not product. Either
        // they've got it or they don't
        // Each company deals with the orders they've been offered in terms of
        // their price, product, etc.
        for (int company = 0; company < bookArray.length; company++) { 
            
            AbstractDifferentiatedProductBooks books = bookArray[company];
            String companyName=books.getCompanyName();
            // Each company's share is its quality rating divided by the industry total. Example:
            // 3.0 out of 12.0 is 0.25, or 500 of 2,000 orders.
            float myShare=books.getQualityRating() / industryTotalQualityRating;
            
            logSkip(companyName + "'s quality rating is " + rating.format(books.getQualityRating()));
           
            // The cast truncates, so fractional orders are dropped here and fall through to price
            // allocation.
            long offer=(long) (myShare * ordersToAllocate) ;
            log(companyName + "'s share of feature shoppers based on quality rating is " +
                    percent.format(myShare));
            
            log(companyName + " offered " + units.format(offer) + " orders.");
            long unplaced = books.getOrderBook().placeOrders(offer);
            
            if (unplaced == 0) {
                 log(companyName + " accepted all orders.");
            } else {
                
                    log(companyName + " accepted " + units.format(offer-unplaced) + " orders.");
                    unplacedOrderReport(books);
                                  
        }
            // Only accepted orders are added. The rest go back into the remainder for price
            // allocation.
            allocated+= (offer-unplaced);
        }
        logSkip("There were " + units.format(allocated) +
                " orders allocated by product differentiation.");
        
        return allocated;
    }

    /**
     * Allocates the remaining orders to companies by price.
     * 
     * @param bookArray
     *            the array with each company's product books
     * @param orders
     *            the number of orders to distribute
     * @return how many orders were allocated by price
     */
    long allocateByPrice(AbstractProductBooks[] bookArray, long orders) {
        logSkip(">> Allocating by price. <<");
        //get the comp -> price map
        PriceMap map = new PriceMap(bookArray);
        log("\nDistributing " + units.format(orders) + " orders.");
        log("Industry has " + map.size() + " prices: " + Arrays.asList(map.keySet().toArray()));
        long allocatedByPrice = map.distributeDemand(orders);
        log("Allocated by price " + allocatedByPrice);
        log("Price failed to allocate " + (orders-allocatedByPrice));
        logSkip(">> Price allocation is complete. <<");
        return allocatedByPrice;
    }

    /**
     * For each company with units to sell, compares its marketing dollars
     * with the minimum marketing dollars for this year. Extra marketing earns
     * bonus orders up to a limit; a shortfall sets a marketing penalty.
     * 
     * @param bookArray
     */
    void calculateMarketingBonusOrders(AbstractProductBooks[] bookArray) {
        logSkip("> Calculating bonus orders for extra maketing. <");

        // For each product book (really the company), calculate the minimum
        // and excess marketing dollars.

        for (int product = 0; product < bookArray.length; product++) {
            log("");

            AbstractProductBooks productBooks = bookArray[product];

            // Only companies with retail supply earn a marketing bonus or a marketing penalty.
            // Companies with none get neither.
            if (productBooks.getRetailSupply() > 0) {
                processNonZeroMarketingPlan(productBooks);
            } else {
                log(productBooks.getCompanyName() +
                        " has no units to sell. Does not require marketing dollars.");
            }
        }
        logSkip("> Marketing bonus calculation complete. <");
    }
    
    /**
     * @param productBooks
     */
    private void processNonZeroMarketingPlan(
            AbstractProductBooks productBooks) {
        // This is negative when the company spent less than this year's minimum, which selects the
        // penalty branch below.
        long extraMarketing = productBooks
                .getMarketingDollars()
                - productBooks.getMinimumMarketingDollarsForThisYear();
        String companyName = productBooks.getCompanyName();
        // The extra marketing is converted into some number of bonus units.
        if (extraMarketing == 0) {
            log(companyName + " marketing dollars of " +
                    dollars.format(productBooks.getMarketingDollars()) +
                    " is equal to minimum marketing.");
        } else if (extraMarketing > 0) {
            // If the company has exceeded the minimum then there is a bonus,
            // subject to the maximum allowed
            processExcessMarketingDollars(productBooks, extraMarketing, companyName);
        } else {
            // Here then the marketing dollars are less than that required for
            // this year, which incurs a marketing penalty based upon how short
            // the dollars are.
            processDeficitMarketingDollars(productBooks, extraMarketing, companyName);
        }
    }

    /**
     * @param productBooks
     * @param extraMarketing
     * @param companyName
     */
    private void processDeficitMarketingDollars(AbstractProductBooks productBooks, long extraMarketing, String companyName) {
        long deficitDollars=-extraMarketing;
        log(companyName + " marketing dollars are " +
                dollars.format(productBooks.getMarketingDollars()) +
                " was less than the minimum of " +
                dollars.format(productBooks.getMinimumMarketingDollarsForThisYear()));
        // This equals marketing spent divided by the minimum. Example: 80,000 spent against a
        // 100,000 minimum gives a deficit of 20,000 and a penalty of 0.8. The value is the
        // fraction of orders kept; 1 minus it, 20% here, is the fraction lost.
        float marketingPenalty=(1.0F-(deficitDollars/(float)(productBooks.getMinimumMarketingDollarsForThisYear())));
        productBooks.getOrderBook().setMarketingPenalty(marketingPenalty);
        log(companyName + " marketing penalty (% orders lost for under marketing) is " +
                percent.format((1.0F-marketingPenalty)));
    }

    /**
     * @param productBooks
     * @param extraMarketing
     * @param companyName
     */
    private void processExcessMarketingDollars(
            AbstractProductBooks productBooks, long extraMarketing, String companyName) {
        long minMarketing = productBooks.getMinimumMarketingDollarsForThisYear();

        log(companyName + " marketing dollars of " +
                dollars.format(productBooks.getMarketingDollars()) + " exceeds the minimum of " +
                dollars.format(minMarketing));
        // Bonus marketing counts only up to 1.5 times the minimum, so the excess is capped at half
        // the minimum.
        long maxExcessMarketing = (long) (MAXIMUM_BONUS_MARKETING_MULTIPLIER * minMarketing);
        log(companyName + " maximum allowed marketing dollars are " +
                dollars.format(maxExcessMarketing));
        
        // Example: a 100,000 minimum and 180,000 spent give 80,000 extra. The cap is 150,000 -
        // 100,000 = 50,000, so 50,000 counts.
        long excessMarketing = Math.min(extraMarketing, maxExcessMarketing - minMarketing);
        
        log(companyName + " excess marketing (allowed - minimum) is " +
                dollars.format(excessMarketing));


        log(companyName + " return on extra marketing is " + percent.format(BONUS_PERCENTAGE-1.0F));
        
        // With BONUS_PERCENTAGE 1.20, 50,000 allowed excess becomes 60,000.
        long excessMarketingUplifted = (long) (BONUS_PERCENTAGE * excessMarketing);
        
        log(companyName + " contribution to gross profit for extra markting is " +
                dollars.format(excessMarketingUplifted));
        
        log(companyName + " contribution to overhead per unit is " +
                dollars.format(productBooks.getContributionToOverheadPerUnit()));
        
        // Long division truncates; unlike the R&D bonus there is no rounding. With a contribution
        // of 120 per unit, 60,000 gives 500 orders. A contribution of 0 throws
        // ArithmeticException.
        long marketingOrders = excessMarketingUplifted / productBooks
                .getContributionToOverheadPerUnit();
        
        log(companyName + " is offered " + units.format(marketingOrders) +
                " bonus marketing orders.");
        
        long unplacedOrders = productBooks.getOrderBook()
                .placeMarketingBonusOrders(marketingOrders);

        log(companyName + " has now sold " + units.format(productBooks.getOrderBook().getSold()));
        if (unplacedOrders > 0) {
            log(companyName + " could not fulfill " + units.format(unplacedOrders) +
                    " extra marketing orders.");
        }
    }

    /**
     * Recursively determines the median of the distinct positive prices. With
     * an even number of prices the two middle prices are averaged.
     * 
     * @param firstPass
     *            is this the first call (the price list is logged only then)
     * @param prices
     *            array of prices
     * @return the median price
     */
    long medianPrice(boolean firstPass, Long[] prices) {
        // Only positive prices enter the set, so a price of 0 never counts. The set also drops
        // duplicates, so this is the median of distinct prices: {100, 100, 100, 200} becomes {100,
        // 200} and gives 150. With no positive price the base price stands in, so price moves no
        // demand.
        TreeSet<Long> set = new TreeSet<Long>();
        for (int i = 0; i < prices.length; i++) {
            if (prices[i] > 0) {
                set.add(prices[i]);
            }
        }
        
        // print the price list
        if (firstPass) {
            // Logged only on the outer call. The recursive call for the two middle prices passes
            // false so the list is not logged twice.
            log("Prices are " + set);
        }

        Object[] longs = set.toArray();
        if (longs.length == 0) {
            return basePrice;
        } else if (longs.length == 1) {
            return ((Long) longs[0]).longValue();
        } else if (longs.length == 2) {
            // The average of two prices uses long division, so it truncates: {100, 101} gives 100.
            return (((Long) longs[0]).longValue() + ((Long) longs[1])
                    .longValue()) / 2;
        } else {
            Iterator<Long> list = set.iterator();
            if (longs.length % 2 == 1) {
                // For an odd count, this skips (n - 1) / 2 entries. With {90, 100, 120, 150, 200},
                // it skips two and the next entry, 120, is the median.
                for (int i = 0; i < (longs.length - 1) / 2; i++) { // fast-forward
                                                                    // to the
                                                                    // proper
                                                                    // place
                    list.next();
                }

                return list.next().longValue();
            } else {
                // For an even count, this skips n / 2 - 1 entries and reads the two middle ones.
                // With {90, 100, 120, 150}, it skips one and reads 100 and 120.
                for (int i = 0; i < longs.length / 2 - 1; i++) {
                    list.next();
                }
                Long midtwo[] = new Long[2];

                midtwo[0] = list.next();
                midtwo[1] = list.next();

                // The recursive call lands in the two-element branch above, so {100, 120} gives
                // 110.
                return medianPrice(false, midtwo);
            }
        }
    }

    /**
     * @return the percent of intrinsic demand allocated to market share
     */
    public float getMarketSharePercentForAllocation() {
        return percentOfIntrinsicDemandAllocatedToMarketShare;
    }

    /**
     * @return the differentiationPercent
     */
    public float getDifferentiationPercent() {
        return differentiationPercent;
    }

    public float getElasticity() {
        return elasticity;
    }

    /**
     * Get the growth index for the given year index.
     * 
     * @param i
     * @return the growth index for that year
     */
    public float getIndustryGrowthIndex(int i) {
        return industryGrowthIndicies[i];
    }

    /**
     * @param current
     *            the current product books array
     * @return the previous book's year product books
     */
    protected AbstractProductBooks[] getPreviousProductBooksArray(
            AbstractProductBooks[] current) {
        AbstractProductBooks[] previous = new AbstractProductBooks[current.length];
        for (int i = 0; i < current.length; i++) {
            previous[i] = current[i].getLastYearProductBooks();
        }

        return previous;
    }
    
    /** Returns the map of industries to their names. */
    public static Map<String, AbstractIndustry> getIndustryMap() {
    	// Keys are lower case, so lookups must use lower-case names. Every call builds a new map
    	// with new industry instances.
    	Map<String, AbstractIndustry> map = new HashMap<String, AbstractIndustry>();
    	map.put(AlphaIndustry.NAME_STRING.toLowerCase(), new AlphaIndustry());
    	map.put(BetaIndustry.NAME_STRING.toLowerCase(), new BetaIndustry());
    	map.put(ChiIndustry.NAME_STRING.toLowerCase(), new ChiIndustry());
    	map.put(SigmaIndustry.NAME_STRING.toLowerCase(), new SigmaIndustry());
    	
    	return map;
    }
}
