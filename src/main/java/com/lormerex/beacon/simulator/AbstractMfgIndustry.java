package com.lormerex.beacon.simulator;

import java.io.Serializable;

public abstract class AbstractMfgIndustry extends AbstractIndustry
		implements
			Serializable {

	public AbstractMfgIndustry(String aUPC) {
		super(aUPC);
	}

	public AbstractMfgIndustry(String aUPC, long basePrice, float elasticityFactor, float[] hiIndicies,
			long demandPerCompany, float differentiationPct,
			float marketShareAllocationPercent) {
		// The argument order differs from this constructor's: the market share allocation is
		// passed before the differentiation percent.
		super(aUPC, basePrice, elasticityFactor, hiIndicies, demandPerCompany, marketShareAllocationPercent,
				differentiationPct);
	}

}
// AbstractMfgIndustry
