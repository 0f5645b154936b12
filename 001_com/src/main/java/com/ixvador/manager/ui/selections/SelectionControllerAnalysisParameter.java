package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.AnalysisParameter;
import com.ixvador.manager.ui.selections.base.SeleccionJTextFieldController;

import java.util.List;

import javax.swing.JTable;

public class SelectionControllerAnalysisParameter extends SeleccionJTextFieldController<AnalysisParameter> {

    public SelectionControllerAnalysisParameter(JTable tabla) {
	TableModelSelectionAnalysisParameter tableModel = new TableModelSelectionAnalysisParameter();
	JDialogSelectAnalysisParameter jDialogSelect = new JDialogSelectAnalysisParameter();
	// The seleccionable writes a chosen parameter back into tabla, the same table passed here.
	SelectionableTableAnalysisParameter seleccionable = new SelectionableTableAnalysisParameter(tabla);
	this.seleccionable = seleccionable;
	this.tableModel = tableModel;
	this.jDialogSelect = jDialogSelect;
    }

    public List<AnalysisParameter> buscar() {
	return null;
    }

}
