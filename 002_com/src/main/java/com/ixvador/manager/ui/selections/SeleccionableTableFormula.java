/*
 * Expands a picked sub-formula into the selected row of a formula table. The row takes the
 * formula's first line, and each further line is inserted as a new row directly below it, all
 * linked to the formula as their parent.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.formula.Formula;
import com.ixvador.manager.model.formula.FormulaSubstanceValue;
import com.ixvador.manager.model.formula.FormulaSubstanceWithSubformulaValue;
import com.ixvador.manager.ui.JTableEditable;
import com.ixvador.manager.ui.model.formula.TableModelFormulaSubstanceWithSubformulaValue;
import com.ixvador.manager.ui.selections.base.Seleccionable;

import java.util.List;

public class SeleccionableTableFormula implements Seleccionable<Formula>{

	private JTableEditable table;
	
	
	public SeleccionableTableFormula(JTableEditable tmb){
		table=tmb;
	}
	
	@Override
	public void actualizarObjetoSeleccionado(Formula objeto) {
		TableModelFormulaSubstanceWithSubformulaValue tmb=(TableModelFormulaSubstanceWithSubformulaValue)table.getModel();
		FormulaSubstanceWithSubformulaValue fsvs=((FormulaSubstanceWithSubformulaValue)tmb.getListaValores().get(table.getSelectedRow()));
		// The formula must have at least one line, because the first line is read without any
		// check.
		List<FormulaSubstanceValue> listFormulaLines = objeto.getValueList();
		//cojo la primera línea de la fórmula para la fila actual; el resto de líneas
		//se insertan como filas nuevas debajo de ella
		FormulaSubstanceValue fsvCopySource = listFormulaLines.get(0);
		fsvs.setFormulaSubstanceValue(fsvCopySource);
		fsvs.setParentFormula(objeto);
		// If the edited row is the last one, a fresh blank row is appended first, so a blank row
		// still follows the inserted lines.
		if(table.getSelectedRow()==tmb.getListaValores().size()-1){
			tmb.getListaValores().add(tmb.createNew());
		}
		for(int i=1;i<listFormulaLines.size();i++){
			fsvs=new FormulaSubstanceWithSubformulaValue();
			fsvs.setFormulaSubstanceValue(listFormulaLines.get(i));
			fsvs.setParentFormula(objeto);
			tmb.getListaValores().add(table.getSelectedRow()+i,fsvs);
		}
		table.revalidate();
		table.repaint();
		table.focusNextCell();
	}
}
