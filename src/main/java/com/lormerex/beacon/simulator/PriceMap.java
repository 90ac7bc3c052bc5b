/*
 * Groups product books by retail price and hands out demand price level by price level, cheapest
 * first.
 */
package com.lormerex.beacon.simulator;

import java.io.Serializable;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Holds a Map of AbstractProductBooks objects grouped by all products and further
 * grouped by retail price.
 */
class PriceMap extends TreeMap<Long, PriceHolderList> implements Serializable {
	public PriceMap(AbstractProductBooks[] bookArray) {
		super();
		for(int i=0; i<bookArray.length; i++) {
			// Books with equal prices share one PriceHolderList, and the first book at a price
			// creates it.
			if(containsKey(new Long(bookArray[i].getRetailPrice()))) {
				get(new Long(bookArray[i].getRetailPrice())).add(bookArray[i]);
			}
			else {
				put(new Long(bookArray[i].getRetailPrice()), (new PriceHolderList(bookArray[i])));
			}
		}
	}

	/**
	 * Each level is offered only what is still unallocated. For example, with demand 1000 and 600
	 * taken at the cheapest price, the next price is offered 400. The loop stops when allocation
	 * reaches demand or the prices run out.
	 */
	public long distributeDemand(long demand) { 
		Iterator<Long> priceIterator = this.keySet().iterator(); 
		long allocated = 0; 
		while(priceIterator.hasNext() && (allocated < demand)) { 
			PriceHolderList holderList = get(priceIterator.next());
			allocated += holderList.distributeDemand(demand - allocated); 
		} 
		return allocated; 
	}
}
