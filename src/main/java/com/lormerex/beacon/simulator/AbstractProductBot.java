package com.lormerex.beacon.simulator;

import java.io.Serializable;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Base class for per-product planning strategies. Subclasses decide supply and marketing in plan.
 */
public abstract class AbstractProductBot implements Serializable {
    /**
     * This method is the essence of all things market.  All input and all output is handled through this method.  
     * 
     * When using any set of strategies, there are two things for the strategist to consider:
     *  <ul><li>What supply is needed for the markets the strategy targets, and
     *      <li>How much marketing dollars is required to communicate about those markets.
     *  </ul>
     *  In this way, the strategist can affect the present market position (by controlling the desired supply) and the future 
     *  market position (by controlling the marketing dollars applied to it).  
     *  
     * @param productBooks the reference to the company books
     * @param expenseBudget a copy of which the robot can "spend" using the protected methods for it
     */
    public abstract long plan(AbstractProductBooks productBooks, long expenseBudget);

    /**
     * Walks the competitors and records last year's retail price for each company.
     * 
     * @param abstractProductBooks - the booksset that is being scanned
     * @return a Set of prices
     */
    protected SortedSet<Long> makeLastYearCompetitionPriceTreeSet(AbstractProductBooks abstractProductBooks) {
        // A TreeSet keeps the prices in ascending order and collapses duplicates, so two
        // competitors at the same price count once.
        SortedSet<Long> prices = new TreeSet<Long>();

        for (int company = 0; company < Simulator.getInstance().getNumberOfCompanies(); company++) {
            CompanyBooks companyBooks = Simulator.getInstance().getCurrentCompanyBooks(company);
            AbstractProductBooks booksToInspect = companyBooks.getProductBooks(abstractProductBooks.getClass());
            // NOT bothering with efficiency here since these are small maps so far.
            // TODO This can change if we mothball the product.
            if (booksToInspect != abstractProductBooks) {
                // In the first year a competitor's last-year books are itself, so this is its
                // current price.
                prices.add(new Long(booksToInspect.getLastYearProductBooks().getRetailPrice()));
            }
        }

        return prices;
    }

    /**
     * Encapsulation method that ensures the same rules apply for making any decision about marketing dollars.  
     * 
     * Is the budget balance sufficient to provide the target marketing dollars?
     * 
     * If so, commit the target; otherwise commit the whole budget.
     * 
     * @param totalExpenseBudget
     * @param productBooks
     * @param targetMarketingDollars
     */
    protected void setMarketingDollars(long totalExpenseBudget, AbstractProductBooks productBooks, long targetMarketingDollars) {
        // Marketing is capped at the budget, e.g. a budget of 3,000,000 and a target of 4,500,000
        // commit 3,000,000.
        if (totalExpenseBudget >= targetMarketingDollars) {
            productBooks.setMarketingDollars(targetMarketingDollars);
        } else {
            productBooks.setMarketingDollars(totalExpenseBudget);
        }
    }

    /**
     * Creates the number of units of supply that we can afford to market for sale to the retail customer.  If you pay
     * for manufactured goods, don't use this method, because this manufacturingExpenseBudget is the amount of money that is left
     * after you pay for goods.
     * 
     * @param productBooks 
     * @param manufacturingExpenseBudget
     */
    protected long getAffordableSupply(AbstractProductBooks productBooks, long manufacturingExpenseBudget) {
        // For example, 1,500,000 divided by (0.15 × 100) gives 100,000 units. The cast drops the
        // fraction.
        return (long) (manufacturingExpenseBudget / (productBooks.getMinimumMarketingPercent() * productBooks.getRetailPrice()));
    }

    /**
     * @return last year's lost orders, in units
     */
    protected long getLostOrders(AbstractProductBooks productBooks) {
        // In the first year last year's books are these books, so their order book must already
        // exist.
        return productBooks.getLastYearProductBooks().getOrderBook().getLostOrders();
    }

    /**
     * Most basic of plans must include an understanding of how much money is left.
     * 
     * @param productBooks
     * @param expenseBudget
     */
    protected long calculateUnusedExpenseBudget(AbstractProductBooks productBooks, long expenseBudget) {
        // The result can be negative when marketing plus development exceed the budget.
        return (expenseBudget - productBooks.getMarketingDollars() - productBooks.getDevelopmentDollars());
    }
}
