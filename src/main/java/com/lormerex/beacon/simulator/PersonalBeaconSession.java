/*
 * Holds one player's session state: the simulator, revenue and profit targets, a difficulty index,
 * target percentages and the list of company bots. Values are stored as callers set them.
 * getIndustry and getProductName read the first entry of the simulator's industry array.
 */
package com.lormerex.beacon.simulator;

import java.io.Serializable;
import java.util.List;

public class PersonalBeaconSession implements Serializable {
	
	private Simulator simulator = null;
	private long revenueTarget;
	private long profitTarget;
	private boolean simulationStarted = false;
	private int simulationDifficultyIndex = 0;
	/**
	 * Default percentages are 1 for revenue and 2 for profit. Nothing in this class derives the
	 * targets from them.
	 */
	private int revenuePercent = 1;
	private int profitPercent = 2;
	private List<CompanyBot> botList;

	public PersonalBeaconSession(Simulator instance, List<CompanyBot> list) {
		simulator = instance;
		botList = list;
	}
	
	public Simulator getSim() {
		return simulator;
	}

	public void setRevenueTarget(long target) {
		revenueTarget = target;
	}

	public void setProfitTarget(long target) {
		profitTarget = target;
	}
	
	public long getRevenueTarget() {
		return revenueTarget;
	}
	
	public long getProfitTarget() {
		return profitTarget;
	}

	public boolean hasSimulationStarted() {
		return simulationStarted;
	}

	/**
	 * This is a one-way flag, and nothing in this class clears it.
	 */
	public void simulationStarted() {
		simulationStarted = true;
	}

	public int getSimulationDifficultyIndex() {
		return simulationDifficultyIndex;
	}
	
	public void setSimulationDifficultyIndex(int difficultyIndex) {
		simulationDifficultyIndex = difficultyIndex;
	}
	
	public int getRevenuePercent() {
		return revenuePercent;
	}
	
	public void setRevenuePercent(int percent) {
		this.revenuePercent = percent;
	}
	
	public int getProfitPercent() {
		return profitPercent;
	}
	
	public void setProfitPercent(int percent) {
		this.profitPercent = percent;
	}
	
	public List<CompanyBot> getBotList(){
		return this.botList;
	}
	
	public String getProductName() {
		return getIndustry().getProductName();
	}

	/**
	 * Requires a non-empty industry array; an empty one throws ArrayIndexOutOfBoundsException.
	 */
	public AbstractIndustry getIndustry() {
		return getSim().getIndustryArray()[0];
	}
	
}
