/*
 * Writes a supplier picked in a selection dialog into the selected row of either an
 * incoming-movement table or an external-sample table, chosen by the model's runtime type; any
 * other model is left untouched. A supplier that has not been saved yet is also registered with
 * the selection model, so later name searches there still list it.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.MovimientoEntrada;
import com.ixvador.manager.model.MuestraExterna;
import com.ixvador.manager.model.Proveedor;
import com.ixvador.manager.ui.JTableEditable;
import com.ixvador.manager.ui.model.TableModelMovimientoEntrada;
import com.ixvador.manager.ui.model.TableModelMuestrasExterna;
import com.ixvador.manager.ui.selections.base.Seleccionable;

import javax.swing.table.TableModel;

public class SeleccionableTableProveedor implements Seleccionable<Proveedor>{

	private JTableEditable table;
	/**
	 * The selection model shared with the supplier dialog; only the incoming-movement branch uses
	 * it.
	 */
	TableModelSeleccionProveedor tableModelSelection;
	
	public SeleccionableTableProveedor(JTableEditable tmb, TableModelSeleccionProveedor tableModelSelection){
		table=tmb;
		this.tableModelSelection=tableModelSelection;
	}
	
	@Override
	public void actualizarObjetoSeleccionado(Proveedor objeto) {
		//1. Identificar la tabla y la fila de la que procede
		TableModel tm = table.getModel();
		if(tm instanceof TableModelMovimientoEntrada){
			TableModelMovimientoEntrada tmb=(TableModelMovimientoEntrada)table.getModel();
			((MovimientoEntrada)tmb.getListaMovimientos().get(table.getSelectedRow())).setProveedor(objeto);
			// A null code marks a supplier that has not been persisted. The selection model's
			// recalculate adds such suppliers back into name-filtered results.
			if(objeto.getCodigo()==null)
				tableModelSelection.getRecentlyCreatedProveedor().add(objeto);
			if (table.getCellEditor() != null)
				 table.getCellEditor().stopCellEditing();
			table.repaint();
			table.revalidate();
			table.focusNextCell();
		}else if(tm instanceof TableModelMuestrasExterna){
			TableModelMuestrasExterna tmb=(TableModelMuestrasExterna)table.getModel();
			((MuestraExterna)tmb.getListaValores().get(table.getSelectedRow())).setProveedor(objeto);
			tmb.updateHasChange(table.getSelectedRow());
			if (table.getCellEditor() != null)
				 table.getCellEditor().stopCellEditing();
			table.repaint();
			table.revalidate();
			table.focusNextCell();
		}
	}
}
