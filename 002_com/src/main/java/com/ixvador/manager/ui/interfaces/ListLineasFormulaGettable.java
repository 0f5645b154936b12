/*
 * Lets a caller obtain a list of FormulaSubstanceValue lines from an implementing object.
 */
package com.ixvador.manager.ui.interfaces;

import com.ixvador.manager.model.formula.FormulaSubstanceValue;

import java.util.List;

public interface ListLineasFormulaGettable {

	public List<FormulaSubstanceValue> getListLineasFormula();
	
}
