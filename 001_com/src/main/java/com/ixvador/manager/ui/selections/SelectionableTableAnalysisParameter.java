package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.AnalysisParameter;
import com.ixvador.manager.model.RangeAnalParameterIso;
import com.ixvador.manager.ui.model.analitic.TableModelRangeAnalParameterIso;
import com.ixvador.manager.ui.selections.base.Seleccionable;

import javax.swing.JTable;

public class SelectionableTableAnalysisParameter implements Seleccionable<AnalysisParameter> {

    private JTable table;

    public SelectionableTableAnalysisParameter(JTable tmb) {
	this.table = tmb;
    }

    @Override
    public void actualizarObjetoSeleccionado(AnalysisParameter objeto) {
	// Tables with any other model are ignored entirely; in this branch a row must be selected,
	// since -1 makes the list lookup throw.
	if(table.getModel() instanceof TableModelRangeAnalParameterIso) {
	    TableModelRangeAnalParameterIso tmrap = (TableModelRangeAnalParameterIso) table.getModel();
	    tmrap.getListaValores().get(table.getSelectedRow()).setParameter(objeto);
	    if(table.getCellEditor() != null)
		table.getCellEditor().stopCellEditing();
	}
    }
}
