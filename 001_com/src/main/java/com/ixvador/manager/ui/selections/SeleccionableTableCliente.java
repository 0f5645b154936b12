/*
 * Writes a Cliente chosen for the selected row of an editable table into that row's backing
 * object. It picks the setter by the table's model type, then ends editing, refreshes the table
 * and moves focus to the next cell.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Cliente;
import com.ixvador.manager.model.MovimientoSalida;
import com.ixvador.manager.model.interf.IPayment;
import com.ixvador.manager.ui.JTableEditable;
import com.ixvador.manager.ui.model.TableModelListPayment;
import com.ixvador.manager.ui.model.TableModelPayment;
import com.ixvador.manager.ui.model.TableModelSalidaMultiple;
import com.ixvador.manager.ui.selections.base.Seleccionable;

import javax.swing.table.TableModel;

public class SeleccionableTableCliente implements Seleccionable<Cliente> {

    private JTableEditable table;

    public SeleccionableTableCliente(JTableEditable tmb) {
	this.table = tmb;
    }

    /**
     * The selected view row is used directly as the list index, so a row must be selected; with
     * none, getSelectedRow gives -1 and get throws. A model of any other type leaves every row
     * untouched but still ends editing and moves focus.
     */
    public void actualizarObjetoSeleccionado(Cliente objeto) {
	TableModel tm = table.getModel();
	if(tm instanceof TableModelSalidaMultiple) {
	    TableModelSalidaMultiple tme = (TableModelSalidaMultiple) table.getModel();
	    tme.getListaMovimientos().get(table.getSelectedRow()).getAsiento().setCliente(objeto);
	}
	else if(tm instanceof TableModelPayment) {
	    TableModelPayment tme = (TableModelPayment) table.getModel();
	    tme.getListPayment().get(table.getSelectedRow()).setClient(objeto);
	}
	else if(tm instanceof TableModelListPayment) {
	    TableModelListPayment tme = (TableModelListPayment) table.getModel();
	    tme.getListaValores().get(table.getSelectedRow()).setClient(objeto);
	}
	if(table.getCellEditor() != null)
	    table.getCellEditor().stopCellEditing();
	table.repaint();
	table.revalidate();
	table.focusNextCell();
    }
}
