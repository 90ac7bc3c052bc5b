/*
 * A property table that maps keys to display labels. Many keys are the names of getters on the
 * books, and the rest are short field-style names. setProperty replaces any earlier value for the
 * same key, so for a repeated key the last call wins. Several different keys share one label, so a
 * label alone does not identify its key.
 */
package com.lormerex.beacon.simulator;

import java.util.Properties;

public class Labels extends Properties {
	public Labels() {
		super();
		// "newLoans" here and "getLoanLimit" near the end both show as "New Loans".
		this.setProperty("newLoans","New Loans");
		this.setProperty("loans","Loans");
		this.setProperty("loanPayments","Loan Payments");
		this.setProperty("price", "Price");
		// Keys starting with "get" match book getter names, such as getCashOnHand; keys without
		// the prefix name inputs or fields.
		this.setProperty("getCashOnHand", "Cash on Hand");
		// "orders" and "getOrders" both show as "Orders", and "marketing" and
		// "getMarketingDollars" both show as "Marketing".
		this.setProperty("orders", "Orders");
		this.setProperty("equity", "Owner Equity");
		this.setProperty("plan", "Production (units)");
		this.setProperty("marketing", "Marketing");
		this.setProperty("machines", "Machines");
		this.setProperty("productName", "Product Name");
		this.setProperty("getCapacity", "Production Capacity (units)");
		this.setProperty("getNextYearPlantCapacity", "Capacity Next Year (units)");
		this.setProperty("getFloorspace", "Floorspace");
		this.setProperty("getUnusedFloorspace", "Floorspace Used");
		this.setProperty("unitsProduced", "Units Produced");
		this.setProperty("startingInventoryUnits", "Starting Inventory (units)");
		this.setProperty("getAvailableUnits", "Units Available");
		this.setProperty("getEquipmentYearlyDepreciation","Equipment Depreciation");
		this.setProperty("getEquipmentFacilitiesYearlyDepreciation","Facilities Depreciation");
		this.setProperty("getTotalManufacturingCost", "Total Manufacturing Cost");
		this.setProperty("getStartingInventoryDollars","Inventory Cost");
		this.setProperty("getTotalProductCost","Total Supply Cost");
		this.setProperty("startingUnitCost","Inventory Unit Cost");
		this.setProperty("getUnitCost","Unit Cost");
		this.setProperty("getSales","Sales (units)");
		this.setProperty("getExpenses","Expenses");
		this.setProperty("getCurrentInventory","Ending Inventory (Units)");
		this.setProperty("getEndingInventoryDollars","Ending Inventory Dollars");
		this.setProperty("machineYield", "Machine Yield");
		this.setProperty("getOrders","Orders");
		this.setProperty("getRevenue","Total Revenue");
		this.setProperty("getCostOfGoodsSold","Cost of Goods Sold");
		this.setProperty("getGrossMargin","Gross Profit");
		this.setProperty("getAdminDollars","Administration");
		this.setProperty("getNetMargin", "Operating Profit");
		this.setProperty("getMarketingOrders","Marketing Orders");
		this.setProperty("getPriceOrders","Price Orders");
		this.setProperty("getVariableCost", "Total Variable Cost");
		this.setProperty("getVariableCostPerUnit","Variable Cost per Unit");
		this.setProperty("getOverheadPerUnit","Overhead per Unit");
		this.setProperty("getPlantAndEquipmentPerUnit","Depreciation per Unit");
		// Repeats the key set earlier with the same text, so the table is unchanged.
		this.setProperty("getStartingInventoryDollars","Inventory Cost");
		this.setProperty("primeRate", "Prime Rate");
		this.setProperty("taxRate", "Tax Rate");
		this.setProperty("adminPercent","Admin Percentage");
		// Repeats the key set earlier with the same text, so the table is unchanged.
		this.setProperty("startingInventoryUnits","Starting Inventory (units)");
		this.setProperty("processDevelopmentDollars","Process Development");
		this.setProperty("DevelopmentDollars","Development");
		this.setProperty("productDevelopmentDollars","R&D");
		this.setProperty("startingExperience","Starting Experience.");
		this.setProperty("hiring","Hiring");
		this.setProperty("layoffs","Layoffs");
		// This value is overwritten later, so the key ends up as "Starting Contractors".
		this.setProperty("startingContractors","Contractors");
		this.setProperty("getContracts","Contracts Fulfilled");
		this.setProperty("getAvailableContractors","Available Contractors");
		this.setProperty("getExperience","Ending Experience");
		this.setProperty("getWorkingContractors","Working Contractors");
		this.setProperty("getIdleContractors","Idle Contractors");
		this.setProperty("getContractorsPerContract","Contractors per Contract");
		this.setProperty("getTotalContractorCost","Total Contractor Cost");
		// Replaces the "Contractors" text set earlier for this key.
		this.setProperty("startingContractors","Starting Contractors");
		this.setProperty("contractors","Contractors");
		this.setProperty("training","Training");
		this.setProperty("severance","Severance Pay");
		this.setProperty("newPlantDollars","New Plant & Equip.");
		this.setProperty("getMarketingDollars","Marketing");
		this.setProperty("marketingMultiplier","Marketing Multiplier");
		this.setProperty("elasticity","Elasticity");
		this.setProperty("trainingProductivityFactor","Training Factor");
		this.setProperty("getAverageContractCost", "Cost per Contract");
		this.setProperty("getPlantYearlyExpense","Depreciation & Overhead");
		this.setProperty("soldPlantDollars","Plant to sell");
		this.setProperty("getPlantOverhead","Plant Overhead");
		// Shares its label with "newLoans", so both read "New Loans".
		this.setProperty("getLoanLimit","New Loans");
		this.setProperty("getVariableCostNextYear","New Variable Cost per Unit");
	}
}
