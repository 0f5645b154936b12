/*
 * Connects a client selection dialog to the place where the chosen client is written. All three
 * constructors create the same kind of table model and store it with the dialog and the
 * destination in the inherited fields. They differ in where the dialog belongs and where the
 * result goes: a standalone dialog, a dialog with a parent JDialog, or a JTableEditable wrapped in
 * SeleccionableTableCliente.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Cliente;
import com.ixvador.manager.ui.JTableEditable;
import com.ixvador.manager.ui.selections.base.SeleccionJTextFieldController;
import com.ixvador.manager.ui.selections.base.Seleccionable;

import javax.swing.JDialog;

public class SeleccionControllerCliente extends SeleccionJTextFieldController<Cliente> {

	/**
	 * Construct
	 */
	public SeleccionControllerCliente(Seleccionable<Cliente> seleccionable) {

		TableModelSeleccionCliente tableModel = new TableModelSeleccionCliente();
		JDialogSelectCliente jDialogSelect = new JDialogSelectCliente();

		this.seleccionable = seleccionable;
		this.tableModel = tableModel;
		this.jDialogSelect = jDialogSelect;
	}

	/**
	 * Construct
	 * 
	 * @param seleccionable
	 * @param parent
	 */
	public SeleccionControllerCliente(Seleccionable<Cliente> seleccionable, JDialog parent) {

		TableModelSeleccionCliente tableModel = new TableModelSeleccionCliente();
		// Passing the parent dialog and true gives this selection dialog an owner, instead of the
		// standalone dialog built by the other constructors.
		JDialogSelectCliente jDialogSelect = new JDialogSelectCliente(parent, true);

		this.seleccionable = seleccionable;
		this.tableModel = tableModel;
		this.jDialogSelect = jDialogSelect;
	}


	/**
	 * Construct
	 * 
	 * @param tabla
	 */
	public SeleccionControllerCliente(JTableEditable tabla) {

		TableModelSeleccionCliente tableModel = new TableModelSeleccionCliente();
		JDialogSelectCliente jDialogSelect = new JDialogSelectCliente();

		// The editable table is wrapped so that the inherited controller logic can write the
		// chosen client through the Seleccionable interface.
		SeleccionableTableCliente seleccionable = new SeleccionableTableCliente(tabla);

		this.seleccionable = seleccionable;
		this.tableModel = tableModel;
		this.jDialogSelect = jDialogSelect;
	}
}
