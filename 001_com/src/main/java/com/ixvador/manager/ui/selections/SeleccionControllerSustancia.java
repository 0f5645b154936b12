/*
 * Connects a substance selection dialog to a JTable that receives the choice, wrapped in
 * SeleccionableTableSustancia. The table model and dialog are created fresh and stored in the
 * inherited fields.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.ui.selections.base.SeleccionJTextFieldController;

import java.util.List;

import javax.swing.JTable;

public class SeleccionControllerSustancia extends SeleccionJTextFieldController<Sustancia> {

	/**
	 * @param tabla
	 */
	public SeleccionControllerSustancia(JTable tabla) {

		TableModelSeleccionSustancia tableModel = new TableModelSeleccionSustancia();
		JDialogSelectSustancia jDialogSelect = new JDialogSelectSustancia();

		// The table is wrapped so that the chosen substance is written through the Seleccionable
		// interface.
		SeleccionableTableSustancia seleccionable = new SeleccionableTableSustancia(tabla);

		this.seleccionable = seleccionable;
		this.tableModel = tableModel;
		this.jDialogSelect = jDialogSelect;
	}

	/**
	 * Sin busqueda propia; devuelve null.
	 */
	public List<Sustancia> buscar() {
		// There is no search of its own, so callers of buscar get null, never a list.
		return null;
	}

}
