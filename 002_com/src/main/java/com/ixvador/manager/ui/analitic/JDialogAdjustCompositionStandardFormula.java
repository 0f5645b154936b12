/*
 * Adapts the standard composition-adjustment dialog to a formula and its substance values. The
 * constructor stores both before calling initalize, and the overrides name the formula as the
 * target and build a formula-composition table model.
 */
package com.ixvador.manager.ui.analitic;

import com.ixvador.manager.model.analitica.TableModelCalculateFormulaChemicalComposition;
import com.ixvador.manager.model.formula.Formula;
import com.ixvador.manager.model.formula.FormulaSubstanceValue;
import com.ixvador.manager.ui.model.analitic.TableModeAbstractlCalculationAnaliticComposition;

import java.util.List;

public class JDialogAdjustCompositionStandardFormula extends JDialogAdjustCompositionStandard
{

    private Formula formula;
    private List<FormulaSubstanceValue> listFormulas;

    public JDialogAdjustCompositionStandardFormula(Formula formula, List<FormulaSubstanceValue> listFormulas) throws Exception
    {
	super();
	this.formula = formula;
	this.listFormulas = listFormulas;
	// Unlike the asiento variant, no essence is placed in configuracionVentana before
	// initialization.
	super.initalize();
    }

    @Override
    public String getTargetSubstance()
    {
	return formula.getName();
    }

    @Override
    public TableModeAbstractlCalculationAnaliticComposition createTableModelCalculationAnalic() throws Exception
    {
	// The model receives the shared configuration first, then the formula and its substance list.
	return new TableModelCalculateFormulaChemicalComposition(configuracionVentana, formula, listFormulas);
    }

}
