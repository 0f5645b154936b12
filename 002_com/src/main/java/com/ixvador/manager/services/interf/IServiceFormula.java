/*
 * Declares formula services: comparing a list of formulas, and computing a formula's sell and
 * production prices, either of which may throw.
 */
package com.ixvador.manager.services.interf;

import com.ixvador.manager.model.formula.Formula;
import com.ixvador.manager.model.formula.FormulaComparationResult;

import java.util.List;

public interface IServiceFormula 
{
  /**
   * Takes the current list of formulas and returns a single comparison result.
   */
  public FormulaComparationResult compareFormula(List<Formula> listFormulaActual);
  
  public Float getFormulaSellPrice(Formula formula) throws Exception;
  
  public Float getFormulaProdPrice(Formula formula) throws Exception;
}
