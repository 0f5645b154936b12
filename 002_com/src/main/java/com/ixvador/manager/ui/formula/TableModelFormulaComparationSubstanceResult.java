/*
 * Table model that compares substance amounts across several formulas, with one row per
 * comparation line. After a leading substance-name column there is one column per formula. Column
 * headers are built once from each formula's name and version, and each cell asks its formula for
 * the value of that row's substance.
 */
package com.ixvador.manager.ui.formula;

import com.ixvador.manager.model.formula.Formula;
import com.ixvador.manager.model.formula.FormulaComparationEssenceLine;
import com.ixvador.manager.model.formula.FormulaComparationResult;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class TableModelFormulaComparationSubstanceResult extends AbstractTableModel {

	FormulaComparationResult formulaComparationResult;

	private ArrayList<String> columnNames = new ArrayList<>();

	/**
	 * The formula list is read only here, so formulas added to the result later get no column.
	 * Example: formulas A version 1 and B version 2 give the headers Substance Name, A 1, B 2.
	 */
	public TableModelFormulaComparationSubstanceResult(FormulaComparationResult formulaComparationResult) {

		this.formulaComparationResult = formulaComparationResult;

		columnNames.add("Substance Name");
		for (Formula formula : formulaComparationResult.getListFormulas()) {
			columnNames.add(formula.getName() + " "	+ formula.getVersion());
		}
	}

	@Override
	public int getColumnCount() {
		return columnNames.size();
	}

	@Override
	public String getColumnName(int col) {
		return (String) columnNames.get(col);
	}

	@Override
	public int getRowCount() {
		return formulaComparationResult.getComparationLines().size();
	}

	@Override
	public Object getValueAt(int row, int col) {

		if (col == 0) {

			return ((FormulaComparationEssenceLine) formulaComparationResult.getComparationLines().get(row))
					.getSubstance().getDescripcion();

		} else if (col > 0 && col <  columnNames.size() + 1) { 
			// hay que localizar en cada formula el valor de la sustancia
			Formula formula = (Formula) formulaComparationResult.getListFormulas().get(col - 1);

			return formula.valueOf(((FormulaComparationEssenceLine) formulaComparationResult.getComparationLines()
					.get(row)).getSubstance());

		}
		return null;
	}
}
