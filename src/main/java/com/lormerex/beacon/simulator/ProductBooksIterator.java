/*
 * Steps through product books; check hasNext before each nextProductBooks.
 */
package com.lormerex.beacon.simulator;

public interface ProductBooksIterator {
	public boolean hasNext();
	public AbstractProductBooks nextProductBooks(); 
}
