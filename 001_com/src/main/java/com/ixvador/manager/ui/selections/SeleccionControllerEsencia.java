/*
 * Connects an essence selection dialog to a Seleccionable that receives the chosen essence. Unlike
 * the other controllers, the dialog is given the Seleccionable when it is constructed.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.ui.JTableEditable;
import com.ixvador.manager.ui.selections.base.SeleccionJTextFieldController;
import com.ixvador.manager.ui.selections.base.Seleccionable;

public class SeleccionControllerEsencia extends SeleccionJTextFieldController<Esencia> {

	public SeleccionControllerEsencia(Seleccionable<Esencia> seleccionable) {

		TableModelSeleccionEsencia tableModel = new TableModelSeleccionEsencia();
		// The dialog gets the same seleccionable that the controller stores, so both refer to one
		// destination.
		JDialogSelectEsencia jDialogSelect = new JDialogSelectEsencia(seleccionable);

		this.seleccionable = seleccionable;
		this.tableModel = tableModel;
		this.jDialogSelect = jDialogSelect;
	}

	public SeleccionControllerEsencia(JTableEditable tabla) {

		TableModelSeleccionEsencia tableModel = new TableModelSeleccionEsencia();
		// The table is wrapped before the dialog is built, because the dialog constructor needs
		// the Seleccionable.
		SeleccionableTableEsencia seleccionable = new SeleccionableTableEsencia(tabla);
		JDialogSelectEsencia jDialogSelect = new JDialogSelectEsencia(seleccionable);

		this.seleccionable = seleccionable;
		this.tableModel = tableModel;
		this.jDialogSelect = jDialogSelect;
	}

	/**
	 * The caller supplies all three collaborators, and they are handed unchanged to the inherited
	 * constructor.
	 */
	public SeleccionControllerEsencia(Seleccionable<Esencia> seleccionable, TableModelSeleccionEsencia tableModel,
			JDialogSelectEsencia jDialogSelect) {
		super(seleccionable, tableModel, jDialogSelect);
	}

}
