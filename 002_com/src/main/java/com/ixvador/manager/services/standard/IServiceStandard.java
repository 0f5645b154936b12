/*
 * Declares the check of a formula's or an analysis's substance levels against a standard,
 * returning a readable report.
 */
package com.ixvador.manager.services.standard;

import com.ixvador.manager.model.Iso;
import com.ixvador.manager.model.ValorSustancia;
import com.ixvador.manager.model.formula.FormulaSubstanceValue;

import java.util.List;

public interface IServiceStandard 
{
  /**
   * Either list may be given; the implementation reads the formula list first when both are
   * present.
   */
  public String matchAgainstStandard(Iso iso, List<FormulaSubstanceValue> listFormulaSubstance, List<ValorSustancia> listValorSustancia);
}
