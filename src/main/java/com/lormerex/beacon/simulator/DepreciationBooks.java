/*
 * Tracks one year of a pool of depreciable assets. It holds gross dollars and accumulated
 * depreciation carried in from the prior year, a portion sold, and new purchases. Starting figures
 * are the initial ones less the sold gross, with accumulated depreciation reduced in proportion.
 * The year's charge is a fixed rate on starting gross, capped at remaining net. Ending figures add
 * new gross and that charge, and the copy constructor seeds next year's books from them. Every
 * figure is recomputed on each call, so sell or setSoldGrossDollars must run before the figures
 * are read.
 */
package com.lormerex.beacon.simulator;

import java.io.Serializable;

public class DepreciationBooks implements Serializable {
	private long initialGrossDollars;
	private long	initialAccumulatedDepreciationDollars;
	private long soldGrossDollars;
	private long newGrossDollars = 0;

	public DepreciationBooks(DepreciationBooks previousDepreciationBooks) {
		this(previousDepreciationBooks.getEndingGrossDollars(), previousDepreciationBooks.getEndingAccumulatedDepreciationDollars());
	}
	public long getEndingAccumulatedDepreciationDollars() {
		return getStartingAccumulatedDepreciationDollars() + this.getDepreciation();
	}
	
	/**
	 * Scales accumulated depreciation by the share of gross still held. For example, initial gross
	 * 1,000, accumulated 400 and 250 sold give 0.75 × 400 = 300. With no initial gross the share
	 * stays 1.
	 */
	public long getStartingAccumulatedDepreciationDollars() {
		float assetsLeft = 1;
		if (getInitialGrossDollars() > 0) {
			assetsLeft = (float) this.getStartingGrossDollars() / this.getInitialGrossDollars();
		} 
		// When nothing was sold, the exact long is returned, so float rounding never touches it.
		if (this.soldGrossDollars == 0) {
			return this.getInitialAccumulatedDepreciationDollars();
		} else {
			return (long)(assetsLeft * this.getInitialAccumulatedDepreciationDollars());
		}
	}
	
	/**
	 * The min keeps accumulated depreciation from exceeding starting gross. Gross added this year
	 * is not depreciated until the following year.
	 */
	public long	getDepreciation() {
		float yearlyDepreciation = this.getStartingGrossDollars() * Simulator.DEFAULT_DEPRECIATION_RATE;
		float	remainingNet = this.getStartingGrossDollars() - this.getStartingAccumulatedDepreciationDollars();
		return (long)Math.min(yearlyDepreciation, remainingNet);
	}
	public long getEndingGrossDollars() {
		return this.getStartingGrossDollars() + this.getNewGrossDollars();
	}
	public long getNewGrossDollars() {
		return this.newGrossDollars;
	}
	public long getStartingGrossDollars() {
		return this.getInitialGrossDollars() - this.getSoldGrossDollars();
	}
	public long getSoldGrossDollars() {
		return this.soldGrossDollars;
	}
	public DepreciationBooks() {
		this(0,0);
	}
	public DepreciationBooks(long grossAssetDollars, long accumulatedDepreciation) {
		this.setInitialGrossDollars(grossAssetDollars);
		this.setInitialAccumulatedDepreciationDollars(accumulatedDepreciation);
	}
	public long getInitialGrossDollars() {
		return this.initialGrossDollars;
	}
	private void setInitialGrossDollars(long initialDollars) {
		this.initialGrossDollars = initialDollars;
	}
	public void setSoldGrossDollars(long dollars) {
		this.soldGrossDollars = dollars;
	}
	public void setNewGrossDollars(long dollars) {
		this.newGrossDollars = dollars;
	}
	long getInitialAccumulatedDepreciationDollars() {
		return this.initialAccumulatedDepreciationDollars;
	}
	private void setInitialAccumulatedDepreciationDollars(long initialDollars) {
		this.initialAccumulatedDepreciationDollars = initialDollars;
	}

	public long getStartingNetDollars() {
		return this.getStartingGrossDollars() - this.getStartingAccumulatedDepreciationDollars();
	}
	public long getEndingNetDollars() {
		return this.getEndingGrossDollars() - this.getEndingAccumulatedDepreciationDollars();
	}
	/**
	 * Same effect as setNewGrossDollars.
	 */
	public void newGrossDollars(long dollars) {
		this.newGrossDollars = dollars;
	}
	
	public long getInitialNetPlantDollars() {
		return this.getInitialGrossDollars() - this.getInitialAccumulatedDepreciationDollars();
	}
	/**
	 * Net book value removed by the sale: initial net minus starting net.
	 */
	public long getSoldNetDollars() {
		return this.getInitialNetPlantDollars() - this.getStartingNetDollars();
	}
	
	/**
	 * Replaces any earlier sale rather than adding to it. The argument is used as a multiplier on
	 * initial gross, so 0.25 on 1,000 sells 250.
	 */
	public void sell(float percent) {
		this.setSoldGrossDollars((long)((this.getInitialGrossDollars() * percent)));
	}

}
