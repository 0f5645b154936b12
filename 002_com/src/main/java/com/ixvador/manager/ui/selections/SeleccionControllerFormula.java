/*
 * Selection controller for Formula that also installs its own table model into the dialog's table,
 * so the dialog displays the controller's model. A groupedByName flag goes to both the model and
 * the dialog. The single-argument Seleccionable constructor uses false for that flag.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.formula.Formula;
import com.ixvador.manager.ui.JTableEditable;
import com.ixvador.manager.ui.formula.TableModelSeleccionFormula;
import com.ixvador.manager.ui.selections.base.SeleccionJTextFieldController;
import com.ixvador.manager.ui.selections.base.Seleccionable;

import java.util.List;

public class SeleccionControllerFormula extends SeleccionJTextFieldController<Formula> {

	public SeleccionControllerFormula(Seleccionable<Formula> seleccionable) {
		this(seleccionable, false);
	}

	/**
	 * The dialog gets false for grouping, while the model uses its no-argument constructor. The
	 * target is the table wrapped in SeleccionableTableFormula.
	 */
	public SeleccionControllerFormula(JTableEditable tabla) {
		TableModelSeleccionFormula tableModel = new TableModelSeleccionFormula();
		JDialogSelectFormula jDialogSelect = new JDialogSelectFormula(false);
		SeleccionableTableFormula seleccionable = new SeleccionableTableFormula(tabla);
		this.seleccionable = seleccionable;
		this.tableModel = tableModel;
		this.jDialogSelect = jDialogSelect;
		
		// This must run after tableModel is created. Without it, the dialog's table keeps whatever
		// model it already had instead of this one.
		jDialogSelect.getTable().setModel(tableModel);
	}

	public SeleccionControllerFormula(Seleccionable<Formula> seleccionable, boolean groupedByName) {
		TableModelSeleccionFormula tableModel = new TableModelSeleccionFormula(groupedByName);
		JDialogSelectFormula jDialogSelect = new JDialogSelectFormula(groupedByName);
		
		this.seleccionable = seleccionable;
		this.tableModel = tableModel;
		this.jDialogSelect = jDialogSelect;
		jDialogSelect.getTable().setModel(tableModel);

	}

	public List<Formula> buscar() {
		return null;
	}

}
