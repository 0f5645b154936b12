/*
 * Connects a supplier selection dialog to the place where the chosen supplier is written. Both
 * constructors build a new table model and dialog. The destination is either a JTableEditable
 * wrapped in SeleccionableTableProveedor or a Seleccionable supplied by the caller.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Proveedor;
import com.ixvador.manager.ui.JTableEditable;
import com.ixvador.manager.ui.selections.base.SeleccionJTextFieldController;
import com.ixvador.manager.ui.selections.base.Seleccionable;

public class SeleccionControllerProveedor extends SeleccionJTextFieldController<Proveedor> {

	public SeleccionControllerProveedor(JTableEditable tabla) {

		TableModelSeleccionProveedor tableModel = new TableModelSeleccionProveedor();
		JDialogSelectProveedor jDialogSelect = new JDialogSelectProveedor();

		// Wrapping the editable table lets the inherited logic write the chosen supplier through
		// the Seleccionable interface.
		SeleccionableTableProveedor seleccionable = new SeleccionableTableProveedor(tabla);

		this.seleccionable = seleccionable;
		this.tableModel = tableModel;
		this.jDialogSelect = jDialogSelect;
	}


	public SeleccionControllerProveedor(Seleccionable<Proveedor> seleccionable) {

		TableModelSeleccionProveedor tableModel = new TableModelSeleccionProveedor();
		JDialogSelectProveedor jDialogSelect = new JDialogSelectProveedor();

		this.seleccionable = seleccionable;
		this.tableModel = tableModel;
		this.jDialogSelect = jDialogSelect;
	}

}
