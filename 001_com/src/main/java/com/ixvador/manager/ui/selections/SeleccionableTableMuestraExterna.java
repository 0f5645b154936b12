package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.LineaReservaMuestra;
import com.ixvador.manager.model.MovimientoEntrada;
import com.ixvador.manager.model.MuestraExterna;
import com.ixvador.manager.ui.model.TableModelLineaReservaMuestra;
import com.ixvador.manager.ui.model.TableModelMovimientoEntrada;
import com.ixvador.manager.ui.selections.base.Seleccionable;

import javax.swing.JTable;

public class SeleccionableTableMuestraExterna implements Seleccionable<MuestraExterna> {

    private JTable table;

    public SeleccionableTableMuestraExterna(JTable tmb) {
	this.table = tmb;
    }

    public void actualizarObjetoSeleccionado(MuestraExterna objeto) {
	if(table.getModel() instanceof TableModelLineaReservaMuestra) {
	    TableModelLineaReservaMuestra tmb = (TableModelLineaReservaMuestra) table.getModel();
	    // For reservation lines the sample is set directly on the row's LineaReservaMuestra.
	    tmb.getListaReservaMuestra().get(table.getSelectedRow()).setMuestraExterna(objeto);

	    if(table.getCellEditor() != null)
		table.getCellEditor().stopCellEditing();
	}
	else if(table.getModel() instanceof TableModelMovimientoEntrada) {
	    TableModelMovimientoEntrada tmb = (TableModelMovimientoEntrada) table.getModel();
	    MovimientoEntrada me = tmb.getListaMovimientos().get(table.getSelectedRow());
	    // For entry movements the sample belongs to the movement's internal lot, so getLoteInterno
	    // must return an object for this row or the call fails with NullPointerException.
	    tmb.getListaMovimientos().get(table.getSelectedRow()).getLoteInterno().setMuestraExterna(objeto);
	    if(table.getCellEditor() != null)
		table.getCellEditor().stopCellEditing();
	}
    }
}
