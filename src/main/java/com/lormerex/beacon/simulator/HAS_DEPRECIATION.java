/*
 * Methods for books that carry depreciable assets: gross, accumulated and net figures at the start
 * and end of the year, the year's depreciation charge, and recording new asset purchases.
 */
package com.lormerex.beacon.simulator;

public interface HAS_DEPRECIATION {
	public long	getDepreciation();
	public long getStartingGrossDepreciableAssetDollars();
	public long getStartingAccumulatedDepreciation();
	public long getEndingAccumulatedDepreciation();
	public long getEndingNetDepreciableAssetDollars();
	public long getStartingNetDepreciableAssetDollars();
	public long getEndingGrossDepreciableAssetDollars();
	void setNewDepreciableAssetDollars(long dollars);
}
