package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.MovimientoEntrada;
import com.ixvador.manager.model.MuestraExterna;
import com.ixvador.manager.model.Proveedor;
import com.ixvador.manager.ui.JTableEditable;
import com.ixvador.manager.ui.model.TableModelMovimientoEntrada;
import com.ixvador.manager.ui.model.TableModelMuestrasExterna;
import com.ixvador.manager.ui.selections.base.Seleccionable;

import javax.swing.table.TableModel;

public class SeleccionableTableProveedor implements Seleccionable<Proveedor> {

    private JTableEditable table;

    public SeleccionableTableProveedor(JTableEditable tmb) {
	this.table = tmb;
    }

    /**
     * The row index comes straight from getSelectedRow, so a row must be selected.
     */
    public void actualizarObjetoSeleccionado(Proveedor objeto) {
	TableModel tm = table.getModel();
	if(tm instanceof TableModelMovimientoEntrada) {
	    TableModelMovimientoEntrada tmb = (TableModelMovimientoEntrada) table.getModel();
	    tmb.getListaMovimientos().get(table.getSelectedRow()).setProveedor(objeto);

	    if(table.getCellEditor() != null)
		table.getCellEditor().stopCellEditing();
	    table.repaint();
	    table.revalidate();
	    table.focusNextCell();
	}
	else if(tm instanceof TableModelMuestrasExterna) {
	    TableModelMuestrasExterna tmb = (TableModelMuestrasExterna) table.getModel();
	    tmb.getListaValores().get(table.getSelectedRow()).setProveedor(objeto);
	    // Only the external-sample model is told of the change through updateHasChange, and that
	    // happens before the edit is ended.
	    tmb.updateHasChange(table.getSelectedRow());
	    if(table.getCellEditor() != null)
		table.getCellEditor().stopCellEditing();
	    table.repaint();
	    table.revalidate();
	    table.focusNextCell();
	}
    }
}
