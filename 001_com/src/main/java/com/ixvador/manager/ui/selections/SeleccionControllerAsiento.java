/*
 * Connects an accounting-entry selection dialog to a Seleccionable that receives the chosen entry.
 * Each constructor creates the selection table model and dialog and stores them in the inherited
 * fields. iniciar(String) runs the inherited iniciar() first and then puts the given text in the
 * dialog's description field.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.ui.selections.base.SeleccionJTextFieldController;
import com.ixvador.manager.ui.selections.base.Seleccionable;

import javax.swing.JDialog;

public class SeleccionControllerAsiento extends SeleccionJTextFieldController<Asiento> {

	/**
	 * Crea controller con dialog no modal para buscar
	 * 
	 * @param seleccionable
	 */
	public SeleccionControllerAsiento(Seleccionable<Asiento> seleccionable) {

		TableModelSeleccionAsiento tableModel = new TableModelSeleccionAsiento();
		JDialogSelectAsiento jDialogSelect = new JDialogSelectAsiento();
		// The dialog is made non-modal here, so showing it does not block the caller.
		jDialogSelect.setModal(false);

		this.seleccionable = seleccionable;
		this.tableModel = tableModel;
		this.jDialogSelect = jDialogSelect;
	}

	/**
	 * Crea controller con dialog para buscar
	 * 
	 * @param seleccionable
	 * @param componentParent
	 */
	public SeleccionControllerAsiento(Seleccionable<Asiento> seleccionable, JDialog componentParent) {
		TableModelSeleccionAsiento tableModel = new TableModelSeleccionAsiento();
		// This dialog is created with the given parent and a true flag, instead of the standalone
		// dialog used by the other constructor.
		JDialogSelectAsiento jDialogSelect = new JDialogSelectAsiento(componentParent, true);

		this.seleccionable = seleccionable;
		this.tableModel = tableModel;
		this.jDialogSelect = jDialogSelect;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ixvador.manager.ui.selections.base.SeleccionController#iniciar(java.lang.String)
	 */
	@Override
	public void iniciar(String primeraBusqueda) {

		iniciar();

		// The text is written only after iniciar() returns, so it goes in on top of whatever setup
		// iniciar performs.
		jDialogSelect.getDescripcionTextField().setText(primeraBusqueda);
	}

}
