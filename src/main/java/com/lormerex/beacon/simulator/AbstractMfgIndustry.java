/*
 * Adds no state or behaviour of its own. Both constructors hand their arguments on to
 * AbstractIndustry, and the short form takes only a product name.
 */
package com.lormerex.beacon.simulator;

import java.io.Serializable;

public abstract class AbstractMfgIndustry extends AbstractIndustry
		implements
			Serializable {

	public AbstractMfgIndustry(String productName) {
		super(productName);
	}

	public AbstractMfgIndustry(String productName, long basePrice, float elasticityFactor, float[] growthIndicies,
			long demandPerCompany, float differentiationPct,
			float marketShareAllocationPercent) {
		super(productName, basePrice, elasticityFactor, growthIndicies, demandPerCompany, marketShareAllocationPercent,
				differentiationPct);
	}

}
// AbstractMfgIndustry
