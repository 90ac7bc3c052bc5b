/*
 * Product books for a company with no depreciable assets. Every plant, depreciation, asset-age and
 * asset-cash getter returns 0, and the three setters discard their argument, so whatever is stored
 * or computed for plant, these overrides always report zero.
 */
package com.lormerex.beacon.simulator;

public class StandaloneSigmaBooks extends SigmaBooks {

	/**
	 * Hands the industry and starting price unchanged to SigmaBooks and keeps no state of its own.
	 */
	public StandaloneSigmaBooks(AbstractIndustry ind, long startingPrice) {
		super(ind, startingPrice);
	}

	public long getStartingGrossDepreciableAssetDollars() {
		return 0;
	}

	public long getStartingAccumulatedAssetDepreciation() {
		return 0;
	}

	public long getInitialGrossDepreciableAssetDollars() {
		return 0;
	}

	public long getInitialAccumulatedDepreciation() {
		return 0;
	}

	public long getDepreciation() {
		return 0;
	}

	public long getEndingGrossDepreciableAssetDollars() {
		return 0;
	}

	public long getInitialNetDepreciableAssetDollars() {
		return 0;
	}

	public long getSoldNetDepreciableAssetDollars() {
		return 0;
	}

	public void setStartingAccumulatedDepreciation(long depreciation) {
		// this company gets no depeciation
	}

	public void setInitialGrossDepreciableAssetDollars(long initialDollars) {
		// no depreciable assets
	}

	public void setNewDepreciableAssetDollars(long plantDollars) {
		// no depreciable assets
	}

	public long getStartingDepreciableAssetAge() {
		return 0;
	}

	public long getEndingDepreciableAssetAge() {
		return 0;
	}

	public long getCashValueOfDepreciableAssets() {
		return 0;
	}
}
