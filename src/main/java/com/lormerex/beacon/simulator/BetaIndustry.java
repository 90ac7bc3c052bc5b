/*
 * Defines the Beta market and ties the teams' BetaBooks together: it finds which teams have broken
 * thru, counts them and shares the market only among them. runSimulation gives each team that has
 * not broken thru an empty order book, then allocates across the broken-thru books or logs that
 * none qualify. A team's starting market share is its pro forma share divided by the sum over all
 * broken-thru teams, so those shares add to 1. The pro forma share is an even split for a team in
 * its break-thru year and the assigned share for the others. Every method casts the current
 * product books to BetaBooks, so all teams in this industry must hold them.
 */
package com.lormerex.beacon.simulator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BetaIndustry extends AbstractDifferentiatedMfgIndustry implements Serializable
{
    private static final float[] BETA_GROWTH_INDICIES = new float[] {1.0f, 1.15f, 1.30f, 1.45f, 1.60f, 1.75f, 1.90f,
                                                                     2.04f, 2.17f, 2.29f, 2.40f, 2.50f, 2.60f, 2.70f,
                                                                     2.80f, 2.90f, 3.00f, 3.10f, 3.20f, 3.30f};

    private static final int INITIAL_COMPANY_DEMAND = 500;

    private static final long BASE_PRICE = 10000l;

    private static final float DIFFERENTIATION = 0.55f;

    private static final float ELASTICITY = .8f;

    public static final String NAME_STRING = "Beta";

    private static final float MARKET_SHARE_PERCENT = 0.40f;

    public BetaIndustry()
    {
        this(NAME_STRING);
    }

    public BetaIndustry(String name)
    {
        super(name, BASE_PRICE, ELASTICITY, BETA_GROWTH_INDICIES, INITIAL_COMPANY_DEMAND, DIFFERENTIATION, MARKET_SHARE_PERCENT);
    }


    /**
     * Stops at the first broken-thru team; gives the same answer as a count above zero.
     */
    public boolean atLeastOneTeamIsBrokenThru()
    {
        AbstractProductBooks[] bookArray = getCurrentProductBooksArray();

        for(int i=0; i < bookArray.length; i++) {
              if(((BetaBooks) bookArray[i]).brokenThru()) {
                return true;
            }
        }

        return false;
    }

    public int getBrokenThruCompanyCount()
    {
        return getBrokenThruProductBooks().length;
    }

    /**
     * Copies the broken-thru books, in their original order, into an array of exact size; the
     * array is empty when no team has broken thru.
     */
    public AbstractProductBooks[] getBrokenThruProductBooks()
    {
        AbstractProductBooks[] bookArray = getCurrentProductBooksArray();

        List<AbstractProductBooks> list = new ArrayList<AbstractProductBooks>();

        for (int i = 0; i < bookArray.length; i++) {
            if (((BetaBooks) bookArray[i]).brokenThru()) {
                list.add(bookArray[i]);
            }
        }

        bookArray = new AbstractProductBooks[list.size()];

        int i=0;
        for (Iterator<AbstractProductBooks> iterator = list.iterator(); iterator.hasNext();) {
            bookArray[i++] = iterator.next();
        }

        return bookArray;
    }


    /*
        Teams that have not broken thru get an empty order book; the market
        is allocated only across the broken-thru teams.
    */
    public void runSimulation()
    {
        AbstractProductBooks[] bookArray = getCurrentProductBooksArray();

        // Every team not broken thru leaves with an empty order book, since the allocation below
        // covers only broken-thru teams.
        for (int i = 0; i < bookArray.length; i++) {
            BetaBooks product = (BetaBooks) bookArray[i];
            if (!product.brokenThru()) {
                product.createOrderBook(0);
            }
        }

        if (atLeastOneTeamIsBrokenThru()) {
            allocate(getBrokenThruProductBooks());
        } else {
            logSkip("No companies have broken through for Beta.");
        }

    }



    public AbstractProductBooks getStartingProductBooks()
    {
        return new BetaBooks(this);
    }

    public boolean isDifferentiatedProduct()
    {
        return true;
    }

    /*
        A broken-thru team's pro forma share, normalized over all broken-thru teams.
    */
    public float getStartingMarketShare(BetaBooks teamBooks)
    {
        // Teams not broken thru get 0 and never reach the division.
        if(! teamBooks.brokenThru() ) {
            return 0f;
        }

  	  teamBooks.inSteadyStateDevelopment();
        // With three broken-thru teams, two in their break-thru year at 1/3 each and one assigned
        // 0.3, the sum is about 0.967, so the third team gets about 0.31 and each newcomer about
        // 0.345.
        return getProformaMarketShare(teamBooks) / getSumOfBrokenThruMarketShares();
    }

    public float getSumOfBrokenThruMarketShares()
    {
        float shareSum = 0f;

        AbstractProductBooks[] bookArray = getBrokenThruProductBooks();

        for(int product =0; product< bookArray.length; product++) {
            BetaBooks thisTeamBooks = (BetaBooks) bookArray[product];
            shareSum += getProformaMarketShare(thisTeamBooks);
        }
        
        return shareSum;
    }

    public float getProformaMarketShare(BetaBooks thisTeamBooks)
    {
        float thisShare;

        // An even split over every broken-thru team, e.g. 0.25 with four of them.
        if(thisTeamBooks.brokeThruThisYear()) {
            // broke thru: split up the goodies
            thisShare = 1.0f / getBrokenThruCompanyCount();
        } else {
            thisShare = thisTeamBooks.getAssignedMarketShare();
        }

        return thisShare;
    }

    public long getThisProductsRequiredCash()
    {
        return BetaBooks.BREAKTHRU_DOLLARS;
    }

    /**
     * Beta's fixed R&D threshold, which BetaBooks uses to measure extra development spending.
     */
    public long getStandardQualityRatingThresholdDollars()
    {
        return 750000;
    }

    public long getDollarsForOneUnitOfQuality()
    {
        return  250000;
    }

}
