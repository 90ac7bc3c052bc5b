/*
 * Keeps a set of OEM contracts and totals them for one side of a deal. addContract accepts a
 * contract only when the supplier books' external supply covers its quantity. Before storing the
 * contract, it registers this set with both the supplier books and the buyer books. Each query
 * first picks the contracts whose supplier or buyer is the given books object, then sums their
 * quantities or dollar values.
 */
package com.lormerex.beacon.simulator;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;

public class OEMContractSet extends HashSet<OEMContract> implements Serializable {

	public OEMContractSet() {
		// default
	}
	
	/**
	 * A contract is rejected with nothing registered when external supply is short, e.g. supply
	 * 100 against quantity 150 returns false. Registration runs before super.add, so a contract
	 * already in the set still registers the set with both books but returns false.
	 */
	public boolean addContract(OEMContract contract){
		if(contract.getSupplierProductBooks().getExternalSupply() < contract.getQuantity()) return false;
		contract.getSupplierProductBooks().registerContractSet(this);
		contract.getBuyerProductBooks().registerContractSet(this);
		return super.add(contract);
	}
	
	/**
	 * Books are matched by reference (==), not equals. The result is a new set, empty when nothing
	 * matches.
	 */
	public OEMContractSet getSupplierContractSet(AbstractProductBooks books) {
		OEMContractSet set = new OEMContractSet();
		OEMContract c;
		Iterator<OEMContract> iter = this.iterator();
		while (iter.hasNext()){
			c = iter.next();
			if(c.getSupplierProductBooks() == books) set.add(c);
		}
		return set;
	}

	
	public OEMContractSet getBuyerContractSet(AbstractProductBooks books) {
		OEMContractSet set = new OEMContractSet();
		OEMContract c;
		Iterator<OEMContract> iter = this.iterator();
		while (iter.hasNext()){
			c = iter.next();
			if(c.getBuyerProductBooks() == books) set.add(c);
		}
		return set;
	}	
	
	/**
	 * Sums getQuantity over the contracts where the given books is the buyer.
	 */
	public long getUnitsPurchasedBy(AbstractProductBooks books) {
		return this.getTotalQuantityForSet(this.getBuyerContractSet(books));
	}

	public long getBuyerTotalCostFor(AbstractProductBooks books) {
		return this.getDollarValueOfSet(this.getBuyerContractSet(books));
	}

	private long getTotalQuantityForSet(OEMContractSet set){
		long supply = 0;
		OEMContract contract;
		for (Iterator<OEMContract> iter = set.iterator(); iter.hasNext();) {
			contract = iter.next();
			supply += contract.getQuantity();
		}
		return supply;
	}
	
	private long getDollarValueOfSet(OEMContractSet set) {
		long value = 0;
		OEMContract contract;
		for (Iterator<OEMContract> iter = set.iterator(); iter.hasNext();) {
			contract = iter.next();
			value += contract.getDollarValueOfContract();
		}
		return value;
	}
	
	public long getUnitsSuppliedBy(AbstractProductBooks books) {
		return this.getTotalQuantityForSet(this.getSupplierContractSet(books));
	}

	public long getRevenueFor(AbstractProductBooks books) {
		return this.getDollarValueOfSet(this.getSupplierContractSet(books));
	}
	
	/**
	 * The &= form does not short-circuit, so every contract is still tried after a rejection. The
	 * result is false if any single addContract returned false.
	 */
	public boolean addAllContracts(OEMContractSet setToBeAdded) {
		OEMContract contract;
		boolean result = true;
		for (Iterator<OEMContract> iter = setToBeAdded.iterator(); iter.hasNext();) {
			contract = iter.next();
			result &= addContract(contract);
		}
		return result;
	}
	
	/**
	 * Computes exactly what getRevenueFor computes: the dollar value of contracts where the books
	 * is the supplier.
	 */
	public long getSupplierTotalCostFor(AbstractProductBooks books) {
		return this.getDollarValueOfSet(this.getSupplierContractSet(books));
	}

}
