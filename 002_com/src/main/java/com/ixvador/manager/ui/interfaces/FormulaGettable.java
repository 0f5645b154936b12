/*
 * Lets a caller obtain a single Formula from whatever object implements this.
 */
package com.ixvador.manager.ui.interfaces;

import com.ixvador.manager.model.formula.Formula;

public interface FormulaGettable {
	
	public Formula getFormula();
	
}
