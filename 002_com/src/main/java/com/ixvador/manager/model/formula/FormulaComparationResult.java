/*
 * In-memory holder for a formula comparison: the formulas compared, one essence line per
 * substance, and a list of other compared values. Only comparationLines starts as an empty list.
 */
package com.ixvador.manager.model.formula;

import java.util.ArrayList;
import java.util.List;

public class FormulaComparationResult {
	//Values column: formula | %
	List<FormulaComparationEssenceLine> comparationLines = new ArrayList<FormulaComparationEssenceLine>();
	/**
	 * listFormulas and otherComparation stay null until their setters run, so callers must check
	 * before iterating them.
	 */
	List<Formula> listFormulas;
	List<FormulaComparationOtherValues> otherComparation; 
	
	/**
	 * This method returns the others varlues comparison.
	 */
	public List<FormulaComparationOtherValues> getOtherComparation() {
		return otherComparation;
	}
	public void setOtherComparation(List<FormulaComparationOtherValues> otherComparation) {
		this.otherComparation = otherComparation;
	}
	public List<Formula> getListFormulas() {
		return listFormulas;
	}
	public void setListFormulas(List<Formula> listFormulas) {
		this.listFormulas = listFormulas;
	}
	public List<FormulaComparationEssenceLine> getComparationLines() {
		return comparationLines;
	}
	public void setComparationLines(List<FormulaComparationEssenceLine> comparationLines) {
		this.comparationLines = comparationLines;
	}
}
