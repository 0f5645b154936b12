package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Familia;
import com.ixvador.manager.ui.JTableEditable;
import com.ixvador.manager.ui.model.TableModelSustancia;
import com.ixvador.manager.ui.selections.base.Seleccionable;

public class SeleccionableTableFamilia implements Seleccionable<Familia> {

    private JTableEditable table;

    public SeleccionableTableFamilia(JTableEditable tmb) {
	this.table = tmb;
    }

    public void actualizarObjetoSeleccionado(Familia objeto) {
	// The cast is unconditional, so a table with another model type throws ClassCastException.
	TableModelSustancia tme = (TableModelSustancia) table.getModel();
	tme.getListaValores().get(table.getSelectedRow()).setFamilia(objeto);

	tme.updateHasChange(table.getSelectedRow());

	if(table.getCellEditor() != null)
	    table.getCellEditor().stopCellEditing();
	table.focusNextCell();
    }
}
