package com.lormerex.beacon.simulator;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds a list of AbstractProductBooks objects.  Each one represents a 
 * company selling a given product that's at a given price.
 */
class PriceHolderList extends ArrayList<AbstractProductBooks> implements Serializable {
	NumberFormat dollars;
	NumberFormat units;
	NumberFormat percent;
	long myPrice;
	long totalAvailable = 0;

	/**
	 * myPrice is taken from the first books. add does not check that later books share this price.
	 */
	public PriceHolderList(AbstractProductBooks books) {
		super.add(books);
		myPrice = books.getRetailPrice();
		dollars = NumberFormat.getCurrencyInstance();
		dollars.setMaximumFractionDigits(0);
		units = NumberFormat.getNumberInstance();
		units.setMaximumFractionDigits(2);
		percent = NumberFormat.getPercentInstance();
	}
	
	public boolean add(AbstractProductBooks books) {
		return super.add(books);
	}
	
	public Long getLongPrice() {
		return new Long(myPrice);
	}
	
	public long distributeDemand(long demand) {
		
		if (demand == 0) {
			log("Demand is 0, nothing to distribute.");
			return 0;
		}

		logSkip("Splitting " + units.format(demand) + " orders by price for " + dollars.format(myPrice) + ".");
				
		// Determine if price penalties are in effect and adjust the demand accordingly.
		float pricePenalty = get(0).getOrderBook().getPricePenalty();   // price penalty is the same for all companies at this price level
		if(pricePenalty < 1) {
			logSkip("Price level penalty for this price is " + percent.format(1-pricePenalty));
			// Example: demand 1000 with penalty 0.75 leaves 750. The other 250 are discarded and
			// are not counted as placed.
			long newDemand = (long)(pricePenalty * demand);
			log("Orders discarded because of high price level " + (demand - newDemand));
			demand = newDemand;
			log("Demand reset to " + demand);
		}
		else
			log("No price level penalty. Demand remains at " + units.format(demand));

		log("There are " + this.size() + " companies at this price levels.");
		
		Iterator<AbstractProductBooks> booksIterator = this.iterator();
		long totalMarketingDollars = 0;

		if( this.size() > 1 ) {			// more than one company at this price level
			while(booksIterator.hasNext()) {
				AbstractProductBooks books = booksIterator.next();
				log(books.getCompanyName() + " spent " + dollars.format(books.getMarketingDollars()) + " for marketing.");
				totalMarketingDollars += books.getMarketingDollars();
			}
			log("Total industry spend for marketing is " + dollars.format(totalMarketingDollars));
		}
		else {		// there is less than two companies at this price level. No need to iterate
			// With a single company its marketing dollars are the total, so its share in
			// distribute is 1.
			AbstractProductBooks books = booksIterator.next();
			totalMarketingDollars = books.getMarketingDollars();
			logSkip("One company at this price will be offered all orders.");
		}
		// Zero total marketing places nothing and returns 0. This also keeps distribute from
		// dividing by zero.
		if( totalMarketingDollars > 0 )
			return demand - distribute(demand, pricePenalty, totalMarketingDollars);
		else {
			logSkip("The industry spent nothing on marketing. No orders were placed.");
			return 0;
		}
	}
	
	/**
	 * 
	 * @param demand
	 * @param pricePenalty
	 * @param totalMarketingDollars
	 * @return total number of orders that couldn't be placed
	 */
	private long distribute(long demand, float pricePenalty, long totalMarketingDollars) {		
		boolean somebodyHasSupply = false;
		List<AbstractProductBooks> removeList = new ArrayList<AbstractProductBooks>();
		long unplacedOrders = 0; // could not be placed 
		AbstractProductBooks books;
		OrderBook orderBook;
		String companyName;
		float marketingPercent;
		long unplaced;
		long offer;		
		boolean placedSome;

		Iterator<AbstractProductBooks> booksIterator = this.iterator();
		while(booksIterator.hasNext()) {
			books 	= booksIterator.next();
			companyName = books.getCompanyName();
			orderBook 	= books.getOrderBook();

			// If more than one company is at this price level, each will be offered a portion of the orders based
			// on their percentage of marketing dollars. If this is the only company at this price level, 
			// this one will get all the devolved orders.
			marketingPercent = (float)books.getMarketingDollars()/totalMarketingDollars;
			if( size() > 1 ) {
				log( companyName + " has " + percent.format(marketingPercent) + " of total marketing dollars." );
			}
			// Rounded to nearest. Example: a 0.3 share of 750 gives 225. Because of rounding,
			// offers can sum to slightly more or less than demand.
			offer = (long)(marketingPercent*demand + 0.5f);
			log( companyName + " is offered " + units.format(offer) + " orders.");
			unplaced = orderBook.placeOrdersForPriceShoppers(offer);
			placedSome = unplaced <= offer;
			if( unplaced > 0 ) {
				log( companyName + " could not place " + units.format(unplaced) + " orders.");
				if(orderBook.getSupply()==0) {
					// Removal is deferred to removeList because removing from this list while
					// iterating it would throw ConcurrentModificationException.
					removeList.add(books);  // This company is out of supply at this price level
					log(companyName + " is out of supply and will be removed from the list.");
				}
				else if(unplaced == offer){
					removeList.add(books);  // Nobody left will be placing orders at this price level
					log(companyName + " could not place any orders because everybody left was turned away by low marketing.");
				}
				unplacedOrders += unplaced;
			}
			if ((placedSome)&&(orderBook.getSupply()>0))
				somebodyHasSupply = true;
		}
		
		Iterator<AbstractProductBooks> iter = removeList.iterator();
		while(iter.hasNext()) {
			AbstractProductBooks booksToRemove = iter.next();
			log(booksToRemove.getCompanyName() + " has been removed.");
			// Removed companies leave this price level for good, so later calls skip them.
			remove(booksToRemove);
		}

		if( this.size() > 0 ) {  	// this price level still has companies at it.			
			if( unplacedOrders > 0 ) {
				// If no companies had supply remaining then there really is nothing to place
				if( somebodyHasSupply ) {
					// Fewer leftover orders than companies are discarded rather than re-offered.
					if( unplacedOrders < this.size() ) {
						log("Unplaced orders is " + unplacedOrders + " and there are " + this.size() + " companies in this price range.");
						log("There were still " + unplacedOrders + " orders which were dicarded.");
					}
					else {
						log("Attempting to place " + unplacedOrders + " recursively.");
						// Re-offering applies the price penalty again in distributeDemand, so it
						// only happens when there is no penalty. The return value is the number
						// placed, which is subtracted from the leftovers.
						if(pricePenalty == 1) {  // But only if there is no price level penalty in play.
							unplacedOrders -= this.distributeDemand(unplacedOrders);
						}
						else
							log("Price penalty in effect. No more orders placed for this price.");
					}
				}
				else {
					log("There were " + unplacedOrders + " left, but nobody had supply. ");
				}
			}
			else {
				log("All orders were placed. ");
			}
		}
		else {
			log("All companies have been removed.");
		}
		return unplacedOrders;
	}
	
	private void logSkip( String string ) {
		log(" ");
		log(string);
	}
	
	void log( String s ) {
		Simulator.log( s );
	}
}
