/*
 * Connects an ISO selection dialog to a JTable that receives the choice. The essence is passed
 * both to the table model and to the dialog, and the table is wrapped in SeleccionableTableIso.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Iso;
import com.ixvador.manager.ui.selections.base.SeleccionJTextFieldController;

import javax.swing.JTable;

public class SeleccionControllerIso extends SeleccionJTextFieldController<Iso> {


	/**
	 * @param tabla
	 * @param esencia
	 */
	public SeleccionControllerIso(JTable tabla, Esencia esencia) {

		// Only this controller passes the essence to its table model when building it. esencia is
		// used directly by both the model and the dialog.
		TableModelSeleccionIso tableModel = new TableModelSeleccionIso(esencia);
		JDialogSelectIso jDialogSelect = new JDialogSelectIso();

		jDialogSelect.inicializaEsencia(esencia);

		// The JTable is wrapped so that the chosen ISO is written through the Seleccionable
		// interface.
		SeleccionableTableIso seleccionable = new SeleccionableTableIso(tabla);

		this.seleccionable = seleccionable;
		this.tableModel = tableModel;
		this.jDialogSelect = jDialogSelect;
	}



}
