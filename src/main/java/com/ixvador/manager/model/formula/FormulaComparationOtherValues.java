package com.ixvador.manager.model.formula;

import java.util.Map;

/**
 * The other compared values of one formula in a comparison, by value name.
 */
public class FormulaComparationOtherValues {

	private Formula formula;
	/**
	 * The map passed in is kept as given, so later changes to it show here.
	 */
	private Map<String, Float> otherValues;

	public void setFormula(Formula formula) {
		this.formula = formula;
	}

	public Map<String, Float> getOtherValues() {
		return otherValues;
	}

	public void setOtherValues(Map<String, Float> otherValues) {
		this.otherValues = otherValues;
	}
}
