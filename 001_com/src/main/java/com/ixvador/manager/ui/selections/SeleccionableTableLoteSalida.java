package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Lote;
import com.ixvador.manager.ui.model.TableModelAsientos;
import com.ixvador.manager.ui.selections.base.Seleccionable;

import javax.swing.JTable;

public class SeleccionableTableLoteSalida implements Seleccionable<Lote> {

    private JTable table;

    public SeleccionableTableLoteSalida(JTable tmb) {
	this.table = tmb;
    }

    public void actualizarObjetoSeleccionado(Lote objeto) {
	TableModelAsientos tmb = (TableModelAsientos) table.getModel();
	// No repaint or focus move follows; a row must be selected, since -1 makes get throw.
	tmb.getListaAsientos().get(table.getSelectedRow()).setLote(objeto);

	if(table.getCellEditor() != null)
	    table.getCellEditor().stopCellEditing();
    }
}
