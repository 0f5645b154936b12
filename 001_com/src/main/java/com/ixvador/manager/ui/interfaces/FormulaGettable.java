/*
 * Lets a component hand back the Formula it currently holds.
 */
package com.ixvador.manager.ui.interfaces;

import com.ixvador.manager.model.Formula;

public interface FormulaGettable {

  public Formula getFormula();
}
