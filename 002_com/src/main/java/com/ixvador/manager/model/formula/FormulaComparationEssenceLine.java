/*
 * In-memory row of a formula comparison that pairs one Esencia with a Float result; it is not a
 * persisted entity and both fields can be replaced after construction.
 */
package com.ixvador.manager.model.formula;

import com.ixvador.manager.model.Esencia;

/**
 * One substance line of a formula comparison with its result.
 */
public class FormulaComparationEssenceLine {

	private Esencia substance;
	private Float result;

	public FormulaComparationEssenceLine(Esencia essence, Float result) {
		super();
		this.substance = essence;
		this.result = result;
	}

	public Esencia getSubstance() {
		return substance;
	}
	public void setSubstance(Esencia essence) {
		this.substance = essence;
	}
	public Float getResult() {
		return result;
	}
	public void setResult(Float result) {
		this.result = result;
	}
}
