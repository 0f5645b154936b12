/*
 * Connects an external-sample selection dialog to where the chosen sample goes. The destination is
 * either a JTable wrapped in SeleccionableTableMuestraExterna or a given Seleccionable. Both
 * constructors build a new table model and dialog and store them in the inherited fields.
 * iniciar(String) runs the inherited iniciar() and then fills the description field with the given
 * text.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.MuestraExterna;
import com.ixvador.manager.ui.selections.base.SeleccionJTextFieldController;
import com.ixvador.manager.ui.selections.base.Seleccionable;

import javax.swing.JTable;

public class SeleccionControllerMuestraExterna extends SeleccionJTextFieldController<MuestraExterna> {

	/**
	 * Constructor que referencia a una JTable que es donde debe actualizarse o buscarse si ya se ha insertado
	 * el elemento.
	 * 
	 * @param tabla
	 */
	public SeleccionControllerMuestraExterna(JTable tabla) {

		TableModelSeleccionMuestrasExterna tableModel = new TableModelSeleccionMuestrasExterna();
		JDialogSelectMuestraExterna jDialogSelect = new JDialogSelectMuestraExterna();

		// The Seleccionable wrapper around the table is what the inherited controller uses to
		// write the chosen sample back.
		SeleccionableTableMuestraExterna seleccionable = new SeleccionableTableMuestraExterna(tabla);

		this.seleccionable = seleccionable;
		this.tableModel = tableModel;
		this.jDialogSelect = jDialogSelect;
	}

	public SeleccionControllerMuestraExterna(Seleccionable<MuestraExterna> seleccionable) {

		TableModelSeleccionMuestrasExterna tableModel = new TableModelSeleccionMuestrasExterna();
		JDialogSelectMuestraExterna jDialogSelect = new JDialogSelectMuestraExterna();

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
		// The text is written after the inherited setup, so the description field holds the given
		// value once iniciar() has returned.
		jDialogSelect.getDescripcionTextField().setText(primeraBusqueda);
	}

}
