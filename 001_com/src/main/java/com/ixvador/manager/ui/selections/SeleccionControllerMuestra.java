/*
 * Connects a sample selection dialog to the place where the chosen sample is written, either a
 * JTable wrapped in SeleccionableTableMuestra or a given Seleccionable. iniciar(String) runs the
 * inherited iniciar() and then writes the given text into the dialog's description field.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Muestra;
import com.ixvador.manager.ui.model.TableModelSeleccionMuestra;
import com.ixvador.manager.ui.selections.base.SeleccionJTextFieldController;
import com.ixvador.manager.ui.selections.base.Seleccionable;

import javax.swing.JTable;

public class SeleccionControllerMuestra extends SeleccionJTextFieldController<Muestra> {

	public SeleccionControllerMuestra(JTable tabla) {

		TableModelSeleccionMuestra tableModel = new TableModelSeleccionMuestra();
		JDialogSelectMuestra jDialogSelect = new JDialogSelectMuestra();

		// The table is wrapped so that the inherited logic writes the chosen sample through the
		// Seleccionable interface.
		SeleccionableTableMuestra seleccionable = new SeleccionableTableMuestra(tabla);

		this.seleccionable = seleccionable;
		this.tableModel = tableModel;
		this.jDialogSelect = jDialogSelect;
	}


	public SeleccionControllerMuestra(Seleccionable<Muestra> seleccionable) {

		TableModelSeleccionMuestra tableModel = new TableModelSeleccionMuestra();
		JDialogSelectMuestra jDialogSelect = new JDialogSelectMuestra();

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
		// The description is set after iniciar() returns, so it is written on top of that setup.
		jDialogSelect.getDescripcionTextField().setText(primeraBusqueda);
	}

}
