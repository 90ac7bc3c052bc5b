/*
 * Maps product names to one company's product books, one entry per simulator industry. The public
 * constructor takes each industry's starting books and links them to the given company books.
 * getNextYearProductBooksMap fills a fresh map with each old entry's next-year books under the
 * same name. The iterator follows the simulator's industry array order, not hash order.
 */
package com.lormerex.beacon.simulator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ProductBooksMap implements Serializable {
	
	Map<String, AbstractProductBooks> map = new HashMap<String, AbstractProductBooks>();
	
	/**
	 * Leaves the map empty; updateForNextYear fills it.
	 */
	private ProductBooksMap() {
		// default
	}
	
	public ProductBooksMap(CompanyBooks companyBooks) {
		this();
		AbstractIndustry[] industryArray = Simulator.getInstance().getIndustryArray();
		AbstractProductBooks productBooks;
		for (int i=0; i<industryArray.length; i++) {
			productBooks = industryArray[i].getStartingProductBooks();
			productBooks.setMyCompanyBooks(companyBooks);
			// If two industries share a product name, the later one overwrites the earlier entry.
			map.put(industryArray[i].getProductName(), productBooks);
		}
	}

	public AbstractProductBooks getProductBooks(String productName) {
		return map.get(productName);
	}

	public ProductBooksIterator getProductBooksIterator() {
		return new myProductBooksIterator();
	}
	
	class myProductBooksIterator implements ProductBooksIterator {

		AbstractIndustry[] industryArray;
		int i = 0;
		
		myProductBooksIterator() {
			// Keeps the industry array reference taken when the iterator is created.
			industryArray = Simulator.getInstance().getIndustryArray();
		}

		public boolean hasNext() {
			if( i < industryArray.length ) {
				return true;
			}
			else
				return false;
		}

		/**
		 * There is no bounds check, so calling this after hasNext returns false throws
		 * ArrayIndexOutOfBoundsException. It returns null when the product name has no entry.
		 */
		public AbstractProductBooks nextProductBooks() {
			String name = industryArray[i++].getProductName();
			return map.get(name);
		}
		
	}

	public ProductBooksMap getNextYearProductBooksMap() {
		ProductBooksMap newMap = new ProductBooksMap();
		newMap.updateForNextYear(this);
		return newMap;
	}
	
	/**
	 * Copies every key of oldMap, so the new map holds the same names as the old one.
	 */
	private void updateForNextYear(ProductBooksMap oldMap) {
			Iterator<String> keyIterator = oldMap.keySet().iterator();
			String key;
			AbstractProductBooks newBooks;
			AbstractProductBooks oldBooks;
			
			while (keyIterator.hasNext()) {
				key = keyIterator.next();
				oldBooks = oldMap.getProductBooks(key);
				newBooks = oldBooks.getNextYearBooks();
				map.put(key, newBooks);
			}
	}
	
	private Set<String> keySet() {
		return map.keySet();
	}

	public int size() {
		return map.size();
	}

	/**
	 * Returns the first value that is an instance of c, or null if none is. HashMap order is
	 * unspecified, so with several matches the one returned can vary.
	 */
	public AbstractProductBooks getProductBooks(Class<AbstractProductBooks> c) {
		Iterator<Map.Entry<String, AbstractProductBooks>> iterator = map.entrySet().iterator();
	    while (iterator.hasNext()) {
	        Map.Entry<String, AbstractProductBooks> entry = iterator.next();
	        if(c.isInstance(entry.getValue())){	
	            return entry.getValue();
	        }
	    }
	return null;
	}
	
}
