/*
 * Connects a family selection dialog to the place where the chosen family is written, either a
 * JTableEditable wrapped in SeleccionableTableFamilia or a given Seleccionable. The first two
 * constructors build a new table model and dialog. The third accepts prepared ones and passes them
 * to the inherited constructor.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Familia;
import com.ixvador.manager.ui.JTableEditable;
import com.ixvador.manager.ui.selections.base.SeleccionJTextFieldController;
import com.ixvador.manager.ui.selections.base.Seleccionable;

import java.util.List;

public class SeleccionControllerFamilia extends SeleccionJTextFieldController<Familia>{
	

	public SeleccionControllerFamilia(JTableEditable tabla) {

		TableModelSeleccionFamilia tableModel = new TableModelSeleccionFamilia();
		JDialogSelectFamilia jDialogSelect = new JDialogSelectFamilia();

		// Wrapping the table lets the inherited logic write the chosen family through the
		// Seleccionable interface.
		SeleccionableTableFamilia seleccionable = new SeleccionableTableFamilia(tabla);

		this.seleccionable = seleccionable;
		this.tableModel = tableModel;
		this.jDialogSelect = jDialogSelect;
	}


	public SeleccionControllerFamilia(Seleccionable<Familia> seleccionable) {

		TableModelSeleccionFamilia tableModel = new TableModelSeleccionFamilia();
		JDialogSelectFamilia jDialogSelect = new JDialogSelectFamilia();

		this.seleccionable = seleccionable;
		this.tableModel = tableModel;
		this.jDialogSelect = jDialogSelect;
	}

	public SeleccionControllerFamilia(Seleccionable<Familia> seleccionable, TableModelSeleccionFamilia tableModel,
			JDialogSelectFamilia jDialogSelect) {
		super(seleccionable, tableModel, jDialogSelect);
	}

	/**
	 * This overrides nothing with a search of its own and always returns null.
	 */
	public List<Familia> buscar() {
		return null;
	}

}
