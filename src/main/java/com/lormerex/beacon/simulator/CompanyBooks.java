/*
 * Keeps one company's financial books for one simulated year and works out its income statement,
 * balance sheet, cash flow, ratios and stock price each time they are asked for. Nearly every
 * figure is a sum over the per-product books in productBooksMap, and inventory and plant figures
 * come only from manufacturing product books. Changes are measured against the previous year's
 * CompanyBooks. The constructor builds the first year with the previous-year link pointing at
 * itself. getNextYearBooks clones the current books and calls closeTheBooks to carry ending cash,
 * loans and tax carryover into the new year. The receivable and payable percentages are static, so
 * one setting applies to every company.
 */
package com.lormerex.beacon.simulator;

import com.lormerex.util.StringArray;

import java.io.Serializable;

public class CompanyBooks implements Cloneable, Serializable {
    /**
     * Per-industry floor for getLoanLimit; with 2 industries the floor is 1,500,000.
     */
    private static final int MINIMUM_LOAN_PER_INDUSTRY =  750000; 
    /**
     * Growth cap written as a fraction: 0.05 means 5%. It bounds both the P/E boost and the
     * revenue-growth stock price component.
     */
    private static final float MAXIMUM_ALLOWABLE_REVENUE_GROWTH_PERCENT = 0.05f;
    private static final float DEFAULT_PRICE_EARNINGS_RATIO = 16.0f;
    /**
     * Scales any P/E figure into a share of the stock price in
     * priceEarningsRatioToStockPriceConversion; the growth component does not use it.
     */
    public static final float EARNINGS_SHARE_OF_STOCK_PRICE = 0.75f;
    private static final long INITIAL_CASH_PER_INDUSTRY = 5000000; 
    private static final long INITIAL_LOANS = 12000000; 
    /**
     * Static, so every company's receivables follow the same fraction of revenue. The default of 0
     * means no receivables and no receivable cash-flow changes.
     */
    private static float receivablesPercent = 0.0f; 
    private static float payablesPercent = 0.0f; 
    /**
     * Right after copyMe this reference is shared with the cloned books, until closeTheBooks
     * replaces it with next year's map.
     */
    private ProductBooksMap productBooksMap; 
    private long initialCashBalance;
    
    /**
     * The previous-year link is set to this object last. First-year comparisons then run against
     * the same books, so receivable and payable changes are zero. The ProductBooksMap is given
     * this object, so product books can reach their company.
     */
    public CompanyBooks(String companyName, Simulator.SimulatorYear year) {
        setCompanyName(companyName);
        setMySimulatorYear(year);
        setInitialCashBalance(getStartingCash());
        setTreasuryStock(getShares());
        setLoans(getStartingLoans());
        setNewLoans(0);
        setLoanRepayment(0);
        setInitialTaxCarryover(0);
        setProductBooksMap(new ProductBooksMap(this));
        setRevenueForecast(0);
        setPreviousCompanyBooks(this);
    }
    
    /**
     * With several industries the loan scales with the industry count: 3 industries give
     * 36,000,000. A single Sigma industry starts with a loan equal to the share count. Any other
     * single industry gets 12,000,000. Index 0 is read without a length check, so the industry
     * array must not be empty.
     */
    private long getStartingLoans() {
        AbstractIndustry[] industries = Simulator.getInstance().getIndustryArray();
        if(industries.length > 1) {
            return INITIAL_LOANS * Simulator.getInstance().getIndustries();
        } else {
            if(industries[0] instanceof SigmaIndustry) {
                return getShares();
            } else {
                return INITIAL_LOANS;
            }
        }
    } 
    
    /**
     * With several industries, cash is 5,000,000 per industry (2 industries give 10,000,000). A
     * single industry starts with exactly the cash its product says it requires.
     */
    private long getStartingCash() {
        AbstractIndustry[] industries = Simulator.getInstance().getIndustryArray();
        long startingCash;
        if(industries.length > 1) {
            startingCash = INITIAL_CASH_PER_INDUSTRY * Simulator.getInstance().getIndustries();
        } else {
            startingCash = industries[0].getThisProductsRequiredCash();
        }
        return startingCash;
    }
    
    /**
     * Must be called on a fresh copy, not on previousCompanyBooks itself, because every
     * carried-forward value is read from that argument. Emergency loan, new loans, repayment and
     * forecast start at zero, so the year must set them again. Without a new forecast the forecast
     * price component is zero and reportMissingForecasts lists the company.
     */
    public void closeTheBooks(CompanyBooks previousCompanyBooks, Simulator.SimulatorYear newSimulatorYear) {
        setMySimulatorYear(newSimulatorYear);
        setPreviousCompanyBooks(previousCompanyBooks);
        setInitialCashBalance(previousCompanyBooks.getEndingCashBalance());
        setLoans(previousCompanyBooks.getEndingLoan());
        setEmergencyLoan(0);
        setNewLoans(0);
        setLoanRepayment(0);
        setRevenueForecast(0);
        setInitialTaxCarryover(previousCompanyBooks.getEndingTaxCarryover()); 
        // Object.clone copies fields shallowly, so the copy still points at last year's product
        // map. Replacing it here keeps this year's product activity out of last year's books.
        productBooksMap = previousCompanyBooks.getProductBooksMap().getNextYearProductBooksMap();
        log("Closed the company books for " + getCompanyName());
    }

    /**
     * Uses the raw carried-in loan, before emergency loans or repayments, and last year's
     * payables, so it matches the balance sheet at the start of the year.
     */
    public long getStartingRetainedEarnings() {
        return getStartingTotalAssets() - getTreasuryStock() - getLoans() - getLastYearCompanyBooks().getPayables();
    }
    
    public long getStartingTotalAssets() {
        return getInitialCashBalance() + getLastYearCompanyBooks().getReceivables() + getStartingInventoryDollars() + getStartingNetDepreciableAssetDollars();
    }

    /**
     * Interest is charged only on the loan held at the start of the year, net of repayment. New
     * loans taken during the year add no interest this year. For example, a 10,000,000 starting
     * loan at a rate of 0.08 would cost 800,000.
     */
    public long getInterestExpense() {
        return (long)(getStartingLoan() * Simulator.PRIME_RATE);
    }

    public long getPreTaxProfit() {
        // The origination fee applies only to emergency loans, as getLoanOriginationFee shows.
        return getOperatingProfit() - getInterestExpense() - getLoanOriginationFee() - getAssetWriteoff();
    }

    /**
     * Carried-over losses are taken off profit before tax. Pre-tax profit of 1,000,000 with a
     * 300,000 carryover is taxed on 700,000. A profit of 200,000 against the same carryover gives
     * a negative base and no tax.
     */
    public long getTaxes() {
        long adjustedPreTaxProfit = getPreTaxProfit() - getInitialTaxCarryover();
        if(adjustedPreTaxProfit >= 0) {
            return calculateTax(adjustedPreTaxProfit);
        }
        return 0;
    }
    
    private long calculateTax(long taxableIncome) {
        return (long)(taxableIncome * Simulator.TAX_RATE);
    }
    
    public long getNetProfit() {
        return getPreTaxProfit() - getTaxes();
    }

    /**
     * Cash flow uses the indirect method: net profit plus the sources in getEndingCashSource,
     * minus the sinks in getEndingCashSink.
     */
    public long getEndingCashBalance() {
        return getEndingCashSource() - getEndingCashSink();
    }
    
    public long getEndingTotalAssets() {
        return getEndingCashBalance() +  getReceivables() + getEndingInventoryDollars() + getEndingNetDepreciableAssetDollars();
    }

    /**
     * New loans are added after the starting loan is settled, so they count toward the ending loan
     * but not toward this year's interest.
     */
    public long getEndingLoan() {
        return getStartingLoan() + getNewLoan();
    }
    
    public long getStartingLoan() {
        // Loan repayment is taken off here and also counted as a cash sink, so a repayment lowers
        // both debt and cash.
        return getInitialLoan() + getEmergencyLoan() - getLoanRepayment();
    }
    
    public long getInitialLoan() {
        return getLoans();
    }
        
    public long getEndingRetainedEarnings() {
        return getEndingOwnerEquity() - getTreasuryStock();
    }
    
    public long getEndingCashSource() {
        // Depreciation is added back because it reduced net profit without spending cash. Lower
        // inventory, higher payables, lower receivables, plant sale proceeds and new loans all add
        // cash.
        return getStartingCashBalance() + getNetProfit() + getInventoryDollarDecrease() + getpPayablesIncrease() 
                            + getReceivablesDecrease() + getCashFromSellingPAndE() + getPlantYearlyDepreciation() + getNewLoan();
    }
    
    public long getEndingCashSink() {
        return getLoanRepayment() + getInventoryDollarIncrease() + getInvestments() + getReceivablesIncrease() + getPayablesDecrease();
    }
    
    /**
     * Sums every product's cash needs and adds the planned loan repayment. needCash compares this
     * total with the cash sources before any sinks are taken off.
     */
    public long getRequiredCash() {
        ProductBooksIterator iterator = productBooksMap.getProductBooksIterator();
        long requiredCash = 0;
        while (iterator.hasNext()) {
            AbstractProductBooks pb = iterator.nextProductBooks();
            requiredCash += pb.getRequiredCash();
        }
        return requiredCash + getLoanRepayment();
    }
    
    public long getExpenses() {
    	ProductBooksIterator iterator = productBooksMap.getProductBooksIterator();
        long expenses = 0;
        while (iterator.hasNext()) {
            AbstractProductBooks pb = iterator.nextProductBooks();
            expenses += pb.getExpenses();
        }
        return expenses;
    }
    
    public long getInvestments() {
        ProductBooksIterator iterator = productBooksMap.getProductBooksIterator();
        long investment = 0;
        while (iterator.hasNext()) {
            AbstractProductBooks pb = iterator.nextProductBooks();
            investment += pb.getInvestments();
        }
        return investment;
    }
    
    public boolean needCash() {
        if(getRequiredCash() > getEndingCashSource()) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * An emergency loan counts as cash on hand from the start of the year, in addition to the
     * balance carried in.
     */
    public long getStartingCashBalance() {
        return getInitialCashBalance() + getEmergencyLoan();
    }
    
    /**
     * Only manufacturing product books hold inventory; other product books add nothing. The same
     * pattern applies to the depreciation and plant totals below.
     */
    public long getStartingInventoryDollars() {
    	ProductBooksIterator iterator = productBooksMap.getProductBooksIterator();
        long inventoryDollars = 0;
        while (iterator.hasNext()) {
            AbstractProductBooks pb = iterator.nextProductBooks();
            if(pb instanceof AbstractMfgProductBooks) {
                inventoryDollars += ((AbstractMfgProductBooks)pb).getStartingInventoryDollars();
            }
        }
        return inventoryDollars;
    }
    
    public long getEndingInventoryDollars() {
    	ProductBooksIterator iterator = productBooksMap.getProductBooksIterator();
        long inventoryDollars = 0;
        while (iterator.hasNext()) {
            AbstractProductBooks pb = iterator.nextProductBooks();
            if(pb instanceof AbstractMfgProductBooks) {
                inventoryDollars += ((AbstractMfgProductBooks)pb).getEndingInventoryDollars();
            }
        }
        return inventoryDollars;
    }

    /**
     * Splits the signed inventory change so only one side is non-zero. Inventory going from
     * 400,000 to 550,000 gives an increase of 150,000 (a cash sink) and a decrease of 0.
     */
    public long getInventoryDollarIncrease() {
        return (getInventoryDollarChange() > 0) ? getInventoryDollarChange() : 0;
    }

    public long getInventoryDollarChange() {
        return getEndingInventoryDollars() - getStartingInventoryDollars();
    }

    /**
     * Returns the drop as a positive amount, so it can be added to the cash sources.
     */
    public long getInventoryDollarDecrease() {
        return (getInventoryDollarChange() < 0) ? -getInventoryDollarChange() : 0;
    }

    public long getEndingGrossDepreciableAssetDollars() {
        ProductBooksIterator iterator = productBooksMap.getProductBooksIterator();
        long depreciableAssetDollars = 0;
        while (iterator.hasNext()) {
            AbstractProductBooks pb = iterator.nextProductBooks();
            if(pb instanceof AbstractMfgProductBooks) {
                depreciableAssetDollars += ((AbstractMfgProductBooks)pb).getEndingGrossDepreciableAssetDollars();
            }
        }
        return depreciableAssetDollars;
    }
    
    public long getEndingDepreciableAssetDollars() {
        ProductBooksIterator iterator = productBooksMap.getProductBooksIterator();
        long depreciableAssetDollars = 0;
        while (iterator.hasNext()) {
            AbstractProductBooks pb = iterator.nextProductBooks();
            if(pb instanceof AbstractMfgProductBooks) {
                depreciableAssetDollars += ((AbstractMfgProductBooks)pb).getEndingGrossDepreciableAssetDollars();
            }
        }
        return depreciableAssetDollars;
    }

    public long getStartingNetDepreciableAssetDollars() {
        ProductBooksIterator iterator = productBooksMap.getProductBooksIterator();
        long depreciableAssetDollars = 0;
        while (iterator.hasNext()) {
            AbstractProductBooks pb = iterator.nextProductBooks();
            if(pb instanceof AbstractMfgProductBooks) {
                depreciableAssetDollars += ((AbstractMfgProductBooks)pb).getStartingNetDepreciableAssetDollars();
            }
        }
        return depreciableAssetDollars;
    }

    public long getEndingNetDepreciableAssetDollars() {
        // Net book value is gross plant minus the depreciation accumulated by the end of the year.
        return getEndingGrossDepreciableAssetDollars() - getEndingAccumulatedDepreciation();
    }

    public long getStartingAccumulatedDepreciation() {
        ProductBooksIterator iterator = productBooksMap.getProductBooksIterator();
        long accumulatedDepreciation = 0;
        while (iterator.hasNext()) {
            AbstractProductBooks pb = iterator.nextProductBooks();
            if(pb instanceof AbstractMfgProductBooks) {
                accumulatedDepreciation += ((AbstractMfgProductBooks)pb).getStartingAccumulatedDepreciation();
            }
        }
        return accumulatedDepreciation;
    }
    
    public long getEndingAccumulatedDepreciation() {
        ProductBooksIterator iterator = productBooksMap.getProductBooksIterator();
        long accumulatedDepreciation = 0;
        while (iterator.hasNext()) {
            AbstractProductBooks pb = iterator.nextProductBooks();
            if(pb instanceof AbstractMfgProductBooks) {
                accumulatedDepreciation += ((AbstractMfgProductBooks)pb).getEndingAccumulatedDepreciation();
            }
        }
        return accumulatedDepreciation;
    }

    /**
     * This year's depreciation across manufacturing products. getEndingCashSource adds it back as
     * a non-cash expense.
     */
    public long getPlantYearlyDepreciation() {
        ProductBooksIterator iterator = productBooksMap.getProductBooksIterator();
        long depreciation = 0;
        while (iterator.hasNext()) {
            AbstractProductBooks pb = iterator.nextProductBooks();
            if(pb instanceof AbstractMfgProductBooks) {
                depreciation += ((AbstractMfgProductBooks)pb).getDepreciation();
            }
        }
        return depreciation;
    }

    public long getRevenue() {
        ProductBooksIterator iterator = productBooksMap.getProductBooksIterator();
        long revenue = 0;
        while (iterator.hasNext()) {
            revenue += iterator.nextProductBooks().getRevenue();
        }
        return revenue;
    }
    
    public long getCostOfGoodsSold() {
        ProductBooksIterator iterator = productBooksMap.getProductBooksIterator();
        long costOfGoodsSold = 0;
        while (iterator.hasNext()) {
            costOfGoodsSold += iterator.nextProductBooks().getCostOfGoodsSold();
        }
        return costOfGoodsSold;
    }
   
    public long getGrossProfit() {
        ProductBooksIterator iterator = productBooksMap.getProductBooksIterator();
        long grossProfit = 0;
        while (iterator.hasNext()) {
            grossProfit += iterator.nextProductBooks().getGrossProfit();
        }
        return grossProfit;
    }

    public long getMarketingDollars() {
        ProductBooksIterator iterator = productBooksMap.getProductBooksIterator();
        long marketing = 0;
        while (iterator.hasNext()) {
            marketing += iterator.nextProductBooks().getMarketingDollars();
        }
        return marketing;
    }

    public long getProductDevelopmentDollars() {
        return 0;
    }
  
    public long getOperatingProfit() {
        ProductBooksIterator iterator = productBooksMap.getProductBooksIterator();
        long operatingProfit = 0;
        while (iterator.hasNext()) {
            operatingProfit += iterator.nextProductBooks().getOperatingProfit();
        }
        return operatingProfit;
    }
        
    public ProductBooksIterator getProductBooksIterator() {
        return productBooksMap.getProductBooksIterator();
    }
    
    /**
     * The array is sized from the map, then filled in the iterator's order. getProductBooks(int)
     * rebuilds it on every call, and the index must be below the map size.
     */
    public AbstractProductBooks[] getProductBooksArray() {
       AbstractProductBooks[] bookArray = new AbstractProductBooks[productBooksMap.size()];
       ProductBooksIterator iterator = getProductBooksIterator();
       int i=0;
       while (iterator.hasNext()) {
           bookArray[i++] = iterator.nextProductBooks();
       }
       return bookArray;
   }

    public long getAssetWriteoff() {
        return getSoldNetDepreciableAssetDollars() - getCashFromSellingPAndE();
    }
    
    public long getAvailableCash() {
        // Counts only the carried-in balance and plant sale proceeds; the emergency loan is not
        // included.
        return getInitialCashBalance() + getCashFromSellingPAndE();
    }
    
    public long getCashFromSellingPAndE() {
        // Sale proceeds are taken as the net book value of the plant that was sold.
        return getSoldNetDepreciableAssetDollars();
    }

    public long getSoldNetDepreciableAssetDollars() {
        ProductBooksIterator iterator = productBooksMap.getProductBooksIterator();
        long cashFromSellingAssets = 0;
        while (iterator.hasNext()) {
            AbstractProductBooks pb = iterator.nextProductBooks();
            if(pb instanceof AbstractMfgProductBooks) {
                cashFromSellingAssets += ((AbstractMfgProductBooks)pb).getSoldNetPlantDollars();
            }
        }
        return cashFromSellingAssets;
    }

    public long getInitialCashBalance() {
        return initialCashBalance;
    }
    
    void setInitialCashBalance(long l) {
        initialCashBalance = l;
    }
    
    /**
     * The limit is the larger of the per-industry floor and half of net profit. With 2 industries
     * and a net profit of 4,000,000 it is max(1,500,000, 2,000,000) = 2,000,000. A loss leaves
     * only the floor.
     */
    public long getLoanLimit() {
        long milestoneLoanLimit =  MINIMUM_LOAN_PER_INDUSTRY  * Simulator.getInstance().getIndustries();
        return Math.max(milestoneLoanLimit, getNetProfit()/2);
    }
    
    /**
     * Adds the equity, default P/E, growth and forecast components. The total is never allowed
     * below the equity component, is rounded half up by adding 0.5 and truncating, and is at least
     * 1. Example: equity component 5, net profit per share 2 with 3% growth and an exact forecast
     * gives 5 + 24 + 6 + 6 = 41.
     */
    public long getStockPrice() {
        float stockPrice = getStockPriceOwnerEquityComponent()
                                + getStockPriceDefaultPERComponent()
                                    + getStockPriceRevenueGrowthComponent()
                                        + getStockPriceRevenueForecastComponent();
        return Math.max((long)(Math.max(getStockPriceOwnerEquityComponent(), stockPrice) + 0.5f), 1L);
    }
    
    public float getOwnerEquityPerShare() {
        return (float)getEndingOwnerEquity() / (float)getShares();
    }
    
    /**
     * Starts at 16 and adds the capped growth in points. 3% growth gives 19, and the 5% cap makes
     * 21 the highest possible value. Zero or negative growth leaves it at 16.
     */
    public float getPERatio() {
        float stockPriceToEarningsRatio = DEFAULT_PRICE_EARNINGS_RATIO;
        float revenueGrowth = getAllowableRevenueGrowth();
        if(revenueGrowth > 0) {
            stockPriceToEarningsRatio += revenueGrowth * 100;
        }
        return stockPriceToEarningsRatio;
    }
    
    /**
     * Only the top is capped, so negative growth passes through unchanged. Callers add to the
     * price only when the result is positive.
     */
    public float getAllowableRevenueGrowth() {
        return Math.min(getRevenueGrowth(), MAXIMUM_ALLOWABLE_REVENUE_GROWTH_PERCENT);
    }
    
    /**
     * In the first year the previous books are this object, so growth is 0. If revenue is zero it
     * is NaN, which fails every "> 0" check and adds nothing to the price.
     */
    public float getRevenueGrowth() {
        return yearToYearGrowth(getLastYearCompanyBooks().getRevenue(), getRevenue());
    }

    public int getMyYearIndex() {
        return getMySimulatorYear().getMyYearIndex();
    }
    
    public long getEndingOwnerEquity() {
        return getEndingTotalAssets() - getEndingLoan() - getPayables();
    }
    
    /**
     * The class implements Cloneable, so Object.clone is expected to work. Any exception is turned
     * into a null result instead.
     */
    public CompanyBooks copyMe() {
        CompanyBooks myClone;
        try {
            myClone = (CompanyBooks)(clone());
        } catch(Exception e) {
            myClone = null;
        }
        return myClone;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    
    void log(String message) {
        Simulator.log(message);
    }
    
    public long getLoanRepayment() {
        return loanRepayment;
    }

    public void setLoanRepayment(long l) {
        loanRepayment = l;
    }

    public long getNewLoan() {
        return newLoans;
    }

    public void setNewLoans(long l) {
        newLoans = l;
    }

    /**
     * Three cases. With no carryover and a profit, there is no change. With a carryover and a
     * profit, up to the profit is used up: a 300,000 carryover and 200,000 profit give -200,000.
     * Any loss adds its size to the carryover: a loss of 500,000 gives +500,000.
     */
    public long getTaxCarryoverAdjustment() {
        if(getInitialTaxCarryover() == 0) {    
            if(getPreTaxProfit() >= 0) {
                return 0;
            }
        } else {
            if(getPreTaxProfit() >= 0) {
                return -Math.min(getPreTaxProfit(), getInitialTaxCarryover());
            } 
        }
        return -getPreTaxProfit();
    }

    /**
     * The constructor sets this to the share count, so with 2 industries it is 2,000,000.
     */
    private void setTreasuryStock(long l) {
        treasuryStock = l;
    }
    
    public long getTreasuryStock() {
        return treasuryStock;
    }


    private long loans;
    private long newLoans;
    private long loanRepayment;
    private long treasuryStock;
    private long initialTaxCarryover;

    public ProductBooksMap getProductBooksMap()
    {
        return productBooksMap;
    }
    
    private void setProductBooksMap(ProductBooksMap productBooksMap)
    {
        this.productBooksMap = productBooksMap;
    }
    
    private String companyName;
    
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyName() {
        return companyName;
    } 
    
    /**
     * Clone first, then close, so the new books start with this year's name and treasury stock,
     * and this object stays unchanged as the new year's previous books.
     */
    public CompanyBooks getNextYearBooks(Simulator.SimulatorYear newSimulatorYear) {
        CompanyBooks newCompanyBooks = copyMe();
        newCompanyBooks.closeTheBooks(this, newSimulatorYear);
        return newCompanyBooks;
    }
    
    public AbstractProductBooks getProductBooks(int productIndex) {
        return getProductBooksArray()[productIndex];
    }

    public AbstractProductBooks getProductBooks(String productLabel) {
        return productBooksMap.getProductBooks(productLabel);
    }

    public AbstractProductBooks getProductBooks(Class cl) {
        return productBooksMap.getProductBooks(cl);
    }


    Simulator.SimulatorYear getMySimulatorYear() {
        return mySimulatorYear;
    }


    void setMySimulatorYear(Simulator.SimulatorYear mySimulatorYear) {
        this.mySimulatorYear = mySimulatorYear;
    }

    private Simulator.SimulatorYear mySimulatorYear;
    
//------------------------------------------------------------------------------
// Owner Equity Section
//------------------------------------------------------------------------------
    public long getShares() {
        // One million shares per industry. Every per-share figure divides by this value.
        return 1000000L * Simulator.getInstance().getIndustries();
    }
        
//------------------------------------------------------------------------------
// Performance Section
//------------------------------------------------------------------------------
    public float getReturnOnAssets() {
        return (float)getNetProfit()/(float)getEndingTotalAssets();
    } 

    public float getReturnOnEquity() {
        return (float)getNetProfit()/(float)getEndingOwnerEquity();
    }

    public long getEndingNonCashAssets() {
        return getEndingTotalAssets() - getEndingCashBalance();
    }
    
    public float getReturnOnNonCashAssets() {
        return (float)getNetProfit()/(float)getEndingNonCashAssets();
    }

    public float getTurnoverOnNonCashAssets() {
        return (float)getRevenue()/(float)getEndingNonCashAssets();
    }
    
    public float getProfitMargin() {
        return (float)getNetProfit()/(float)getRevenue();
    }
    
    public long getEndingTaxCarryover() {
        return getInitialTaxCarryover() + getTaxCarryoverAdjustment();
    }
    
    public void setInitialTaxCarryover(long l) {
        initialTaxCarryover = l;
    }
    
    public long getInitialTaxCarryover() {
        return initialTaxCarryover;
    }

//------------------------------------------------------------------------------
// Stock Price Determination Section
//------------------------------------------------------------------------------

    private void setPreviousCompanyBooks(CompanyBooks previousCompanyBooks)
    {
        this.previousCompanyBooks = previousCompanyBooks;
    }
    
    public CompanyBooks getLastYearCompanyBooks()
    {
        return previousCompanyBooks;
    }
    
    private CompanyBooks previousCompanyBooks;

    public float getStockPriceOwnerEquityComponent() {
        // A quarter of book value per share. getStockPrice also uses it as the lowest price it
        // will return, before the floor of 1.
        return 0.25f * ((float)getEndingOwnerEquity() / (float)getShares());
    }
    
    public float getStockPriceDefaultPERComponent() {
        return priceEarningsRatioToStockPriceConversion(DEFAULT_PRICE_EARNINGS_RATIO);
    }
    
    public float priceEarningsRatioToStockPriceConversion(float priceEarningsRatio) {
        // A P/E of 16 with 2.00 net profit per share gives 16 × 0.75 × 2 = 24.
        return priceEarningsRatio * EARNINGS_SHARE_OF_STOCK_PRICE * getNetProfitPerShare();
    }
    
    public float getStockPriceRevenueGrowthComponent() {
        float stockPrice = 0;
        if(getAllowableRevenueGrowth() > 0) {
            // Each point of capped growth adds one times earnings per share, without the 0.75
            // factor. 3% growth at 2.00 per share adds 6.
            stockPrice = 100 * getAllowableRevenueGrowth() * getNetProfitPerShare();
        }
        return stockPrice;
    }
    
    public float getNetProfitPerShare() {
        return (float)getNetProfit() / (float)getShares();
    }
    
    public void setRevenueForecast(long revenueForecast) {
        this.revenueForecast = revenueForecast;
    }
    
    public long getRevenueForecast() {
        return revenueForecast;
    }
    
    public float getStockPriceRevenueForecastComponent() {
        float stockPrice = 0.0f;
        if(hasRevenueForecast()) {
            // An actual revenue of zero with a positive forecast gives an Infinity ratio, which
            // falls into the -4 branch.
            float PERAdjustment = calculatePERAdjustment(getForecastToActualRatio(getRevenueForecast(), getRevenue()));
            stockPrice = priceEarningsRatioToStockPriceConversion(PERAdjustment);
        }
        return stockPrice;
    }
    
    private boolean hasRevenueForecast() {
        boolean hasRevenueForecast = false;
        // Only a positive forecast counts. The zero set by the constructor and closeTheBooks means
        // no forecast.
        if(getRevenueForecast() > 0) {
            hasRevenueForecast = true;
        }
        return hasRevenueForecast;
    }
  
    /**
     * Accurate forecasts earn the most: a ratio of 0.97 to 1.02 adds 4. Over-forecasting loses
     * value: above 1.02 gives -2, above 1.04 gives -4. Under-forecasting earns less the further it
     * is off: 3 below 0.97, 2 below 0.94, 1 below 0.91. A forecast of 920,000 against 1,000,000
     * (ratio 0.92) gives 2.
     */
    private float calculatePERAdjustment(float ratio) {
        float adjust = 0.0f;
        //Note: TOP Down iipv BOTTOM up!! 
        if(ratio > 1.04) {
            adjust = -4.0f;
        } else if(ratio >1.02) {
            adjust = -2.0f;
        } else if (ratio < 0.91) {
            adjust = 1.0f;
        } else if (ratio < 0.94) {
            adjust = 2.0f;
        } else if (ratio < 0.97) {
            adjust = 3.0f;
        } else {
            adjust = 4.0f;
        }   
        return adjust;
    }
    
    private float getForecastToActualRatio(long forecast, long actual) {
        return (float)forecast / actual;
    }
    
    public boolean hasAForecast() {
        return hasRevenueForecast();
    }
    
    /**
     * Adds the entry "name : Revenue" when no positive forecast has been set for this year.
     */
    public void reportMissingForecasts(StringArray sa) {
        if(!hasRevenueForecast()) {
            sa.add(getCompanyName() + " : " + "Revenue");
        }
    }
    
    public long getEmergencyLoan() {
        return emergencyLoan;
    }

    public void setEmergencyLoan(long emergencyLoan) {
        this.emergencyLoan = emergencyLoan;
    }
    
    private long emergencyLoan;
    
//------------------------------------------------------------------------------
// Revenue Forecast Section
//------------------------------------------------------------------------------
    private long revenueForecast; 
    
//------------------------------------------------------------------------------
// Loan Origination Section
//------------------------------------------------------------------------------
    public long getLoanOriginationFee() {
        // The fee is charged only on the emergency loan, not on new or carried-in loans.
        return (long)(Simulator.getLoanOriginationFeeRate() * getEmergencyLoan());
    }
    
//------------------------------------------------------------------------------
// Loans Section
//------------------------------------------------------------------------------
    private void setLoans(long l) {
        loans = l;
    }
    
    private long getLoans() {
        return loans;
    }

//------------------------------------------------------------------------------
// Net Profit Growth Section
//------------------------------------------------------------------------------
    public float getNetProfitGrowth() {
        // Returns NaN when last year's profit is zero or negative, because growth on such a base
        // has no sensible sign or size.
        float profitGrowth = Float.NaN;
        if(getLastYearCompanyBooks().getNetProfit() > 0) {
            profitGrowth = yearToYearGrowth(getLastYearCompanyBooks().getNetProfit(), getNetProfit());
        }
        return profitGrowth;
    }
    
//------------------------------------------------------------------------------
// Year to Year Growth Section
//------------------------------------------------------------------------------
    private float yearToYearGrowth(long lastYearFigure, long thisYearFigure) {
        // Growth as a fraction of last year: 2,000,000 rising to 2,100,000 gives 0.05. A zero base
        // gives Infinity or NaN.
        float diff = thisYearFigure - lastYearFigure;
        return diff/(float)lastYearFigure;
    }
//------------------------------------------------------------------------------
// Profit Margin Section
//------------------------------------------------------------------------------
    public float getGrossProfitMargin() {
        return (float)getGrossProfit()/(float)getRevenue();
    }

    public float getOperatingProfitMargin() {
        return (float)getOperatingProfit()/(float)getRevenue();
    }

    public float getNetProfitMargin() {
        return (float)getNetProfit()/(float)getRevenue();
    }

//------------------------------------------------------------------------------
// Receivables Section
//------------------------------------------------------------------------------

    public static boolean hasReceivables() {
        if(receivablesPercent > 0) return true;
        return false;
    }
    
    public static boolean hasPayables() {
        if(payablesPercent > 0) return true;
        return false;
    }

    public static void setReceivablesPercent(float percent) {
        // Clamped to 0 to 1: 1.3 is stored as 1.0 and -0.2 as 0.0. Because the field is static,
        // the change affects every company.
        receivablesPercent = percent < 0.0f ? 0.0f : percent > 1.0f ? 1.0f : percent;
    }
    
    public static void setPayablesPercent(float percent) {
        payablesPercent = percent < 0.0f ? 0.0f : percent > 1.0f ? 1.0f : percent;
    }
    
    public long getReceivables() {
        // A revenue of 10,000,000 with 0.1 gives receivables of 1,000,000, truncated toward zero.
        return (long)(getRevenue() * receivablesPercent);
    }
    
    public long getPayables() {
        // Payables follow cost of goods sold, not revenue.
        return (long)(getCostOfGoodsSold() * payablesPercent);
    }
    
    public long getReceivablesIncrease() {
        // Rising receivables hold back cash, so an increase is a cash sink and a decrease a cash
        // source.
        return returnIncrease(getReceivablesChange());
    }
    
    /**
     * Keeps only a positive change; returnDecrease keeps only the size of a negative one, so at
     * most one of the pair is non-zero.
     */
    private long returnIncrease(long amount) {
        long increase = 0;
        if(amount > 0) increase = amount;
        return increase;
    }
    
    public long getReceivablesChange() {
        return getReceivables() - getLastYearCompanyBooks().getReceivables();
    }
    
    public long getReceivablesDecrease() {
        return returnDecrease(getReceivablesChange());
    }
    
    private long returnDecrease(long amount) {
        long decrease = 0;
        if(amount < 0) decrease = -amount;
        return decrease;
    }
    
    public long getpPayablesIncrease() {
        // Rising payables defer payment, so an increase is a cash source and a decrease a cash
        // sink, the opposite of receivables.
        return returnIncrease(getPayablesChange());
    }

    public long getPayablesChange() {
        return getPayables() - getLastYearCompanyBooks().getPayables();
    }
    
    public long getPayablesDecrease() {
        return returnDecrease(getPayablesChange());
    }
}
