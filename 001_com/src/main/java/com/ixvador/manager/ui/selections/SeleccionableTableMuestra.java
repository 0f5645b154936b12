package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Muestra;
import com.ixvador.manager.model.MuestraPonderacion;
import com.ixvador.manager.ui.model.TableModelMuestraPonderacion;
import com.ixvador.manager.ui.selections.base.Seleccionable;

import javax.swing.JTable;

public class SeleccionableTableMuestra implements Seleccionable<Muestra> {

    private JTable table;

    public SeleccionableTableMuestra(JTable tmb) {
	this.table = tmb;
    }

    public void actualizarObjetoSeleccionado(Muestra objeto) {
	// Any other model type is ignored: nothing is set and the editor stays open. In this branch
	// the selected row must be valid for the list lookup.
	if(table.getModel() instanceof TableModelMuestraPonderacion) {
	    TableModelMuestraPonderacion tmb = (TableModelMuestraPonderacion) table.getModel();
	    tmb.getListaValores().get(table.getSelectedRow()).setMuestra(objeto);
	    if(table.getCellEditor() != null)
		table.getCellEditor().stopCellEditing();
	}
    }
}
