/*
 * Table model that compares named extra values across formulas, with one row per key of the first
 * comparison's value map. After a leading label column there is one column per formula. Row labels
 * are looked up in VentanaPrincipal.tags, and each cell reads one formula's own value map, matched
 * by position in the other-comparation list.
 */
package com.ixvador.manager.ui.formula;

import com.ixvador.manager.model.formula.Formula;
import com.ixvador.manager.model.formula.FormulaComparationOtherValues;
import com.ixvador.manager.model.formula.FormulaComparationResult;
import com.ixvador.manager.ui.VentanaPrincipal;

import java.util.ArrayList;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class TableModelFormulaComparationValuesResult extends AbstractTableModel {

	FormulaComparationResult formulaComparationResult;
	Map<String,Float> example;

	private ArrayList<String> columnNames = new ArrayList<>();

	public TableModelFormulaComparationValuesResult(FormulaComparationResult formulaComparationResult) {

		this.formulaComparationResult = formulaComparationResult;
		// The row keys are taken only from entry 0, so the other-comparation list must not be
		// empty; a key missing from another entry's map shows as an empty cell.
		example = ((FormulaComparationOtherValues) formulaComparationResult.getOtherComparation().get(0))
				.getOtherValues();

		columnNames.add("Value Name");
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
		return example.keySet().size();
	}

	@Override
	public Object getValueAt(int row, int col) {

		if (col == 0) {

			// The key for a row comes from the key set's array order, which stays the same between
			// calls only while the map is unchanged; the row label is the tag stored under
			// "label." plus that key.
			return VentanaPrincipal.tags.get("label." + example.keySet().toArray()[row]);

		} else if (col > 0 && col <  columnNames.size() + 1) { 
			// hay que localizar en cada formula el valor correspondiente
			Formula formula = (Formula) formulaComparationResult.getListFormulas().get(col - 1);

			// Column col reads entry col - 1 of the other-comparation list, so that list's order
			// must match the formula list used to build the headers.
			return ((FormulaComparationOtherValues) formulaComparationResult.getOtherComparation().get(col - 1))
					.getOtherValues().get(example.keySet().toArray()[row]);
		}
		return null;
	}
}
