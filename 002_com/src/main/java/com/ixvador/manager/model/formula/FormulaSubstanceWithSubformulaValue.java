package com.ixvador.manager.model.formula;

/*
 * This is a wrapper for connect formula, substance, substance's percentage and subformula in only one object.
 * This class don't need the Entity Annotation, because it using for services just in memory, and not querying directly to the DB.
 */
public class FormulaSubstanceWithSubformulaValue {

	/**
	 * Percentages here are on a 0 to 100 scale.
	 */
	Formula parentFormula;
	Float parentPercentage;
	FormulaSubformulaValue formulaSubformulaValue;
	FormulaSubstanceValue formulaSubstanceValue;
	
	public Float getParentPercentage() {
		return parentPercentage;
	}

	/**
	 * With a saved parent formula the substance share is scaled by the parent share. Example:
	 * parent 50 and substance 20 give (50/100)*20 = 10. A saved parent with no share gives 0;
	 * without a parent or parent id the raw percentage is used; without a substance value the
	 * result is 0. A null substance percentage throws when scaled.
	 */
	public Float getPercentage() {
		if (formulaSubstanceValue != null) {
			if (parentFormula != null && parentFormula.getId() != null)
				return parentPercentage != null ? (parentPercentage/100f) * formulaSubstanceValue.getPercentage() : 0f;
			else
				return formulaSubstanceValue.getPercentage();
		} 
		return 0f;
		
	}

	public void setParentPercentage(Float parentPercentage) {
		this.parentPercentage = parentPercentage;
	}

	public FormulaSubstanceValue getFormulaSubstanceValue() {
		return formulaSubstanceValue;
	}

	public void setFormulaSubstanceValue(FormulaSubstanceValue formulaSubstanceValue) {
		this.formulaSubstanceValue = formulaSubstanceValue;
	}

	public Formula getParentFormula() {
		return parentFormula;
	}

	public void setParentFormula(Formula parentFormula) {
		this.parentFormula = parentFormula;
	}

	public FormulaSubformulaValue getFormulaSubformulaValue() {
		return formulaSubformulaValue;
	}

	public void setFormulaSubformulaValue(
			FormulaSubformulaValue formulaSubformulaValue) {
		this.formulaSubformulaValue = formulaSubformulaValue;
	}
}
