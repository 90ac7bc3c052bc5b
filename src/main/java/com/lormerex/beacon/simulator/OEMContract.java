/*
 * Records one supply deal between two product books: supplier, buyer, unit price and quantity.
 * Price and quantity can be changed after creation. The dollar value is always recomputed from the
 * current pair. toString joins the industry, supplier company, buyer company, price and quantity
 * with colons.
 */
package com.lormerex.beacon.simulator;

import java.io.Serializable;

public class OEMContract implements Serializable {
	private static final String separator = ":";

	private AbstractProductBooks supplier;
	private AbstractProductBooks buyer;
	private long price;
	private long quantity;

	public OEMContract(AbstractProductBooks thisSupplier, AbstractProductBooks thisBuyer, long thisPrice,
			long thisQuantity) {
		this.supplier = thisSupplier;
		this.buyer = thisBuyer;
		this.price = thisPrice;
		this.quantity = thisQuantity;
	}

	public AbstractProductBooks getSupplierProductBooks() {
		return this.supplier;
	}

	public AbstractProductBooks getBuyerProductBooks() {
		return this.buyer;
	}

	public long getPrice() {
		return this.price;
	}

	public long getQuantity() {
		return this.quantity;
	}

	/**
	 * Unit price times quantity, so 70 × 1,000 gives 70,000.
	 */
	public long getDollarValueOfContract() {
		return this.price * this.quantity;
	}

	@Override
	public String toString() {
		// The industry is rendered through its own toString.
		return this.supplier.getMyIndustry() + separator + this.supplier.getCompanyName() + separator
				+ this.buyer.getCompanyName() + separator + this.price + separator + this.quantity;
	}

	public void setPrice(long p) {
		this.price = p;
	}

	public void setQuantity(long q) {
		this.quantity = q;
	}
}
