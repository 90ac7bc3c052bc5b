/*
 * Alpha books that can also buy imported units at the industry's import cost for this year.
 * Imports count toward ending inventory in both units and dollars, and the import dollars are
 * added to required cash.
 */
package com.lormerex.beacon.simulator;

public class GlobalAlphaBooks extends AlphaBooks {
	private long imports = 0;
	private long importDollars = 0;
	
	@Override
	public long getEndingInventoryUnits() {
		return super.getEndingInventoryUnits() + this.getImports();
	}

	protected GlobalAlphaBooks(AbstractIndustry ind, long revenue) {
		super(ind, revenue);
	}

	public long getImports() {
		return imports;
	}
	public void setImports(long purchase) {
		this.imports = purchase;
	}
	public long getImportDollars() {
		return this.importDollars;
	}
	@Override
	public long getEndingInventoryUnitDollars() {
		return this.getRetailUnsoldDollars() + this.getImportDollars();
	}
	@Override
	public long getRequiredCash() {
		return super.getRequiredCash() + this.getImportDollars();
	}

	/**
	 * Units are derived from dollars at this year's import cost and truncated, so 5,500 at 55
	 * gives 100 units. The cast requires the owning industry to be a GlobalAlphaIndustry.
	 */
	public void setImportDollars(long amount) {
		this.importDollars = amount;
		this.setImports((long)(this.importDollars / ((GlobalAlphaIndustry)this.getMyIndustry()).getImportUnitCostThisYear()));
	}

}
