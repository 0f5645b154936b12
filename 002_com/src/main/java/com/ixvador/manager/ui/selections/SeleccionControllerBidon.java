/*
 * Selection controller for Bidon that wires together a Seleccionable (which receives the choice),
 * a TableModelSeleccionBidon and a JDialogSelectBidon. The three constructors differ only in where
 * the Seleccionable comes from: passed in, passed to the superclass together with the model and
 * dialog, or built from a JTableEditable.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.ui.JTableEditable;
import com.ixvador.manager.ui.selections.base.SeleccionJTextFieldController;
import com.ixvador.manager.ui.selections.base.Seleccionable;

public class SeleccionControllerBidon extends SeleccionJTextFieldController<Bidon> {

	/**
	 * The dialog is built with the same seleccionable the controller stores, so both report to one
	 * target. The fields are assigned directly after the implicit no-argument super().
	 */
	public SeleccionControllerBidon(Seleccionable<Bidon> seleccionable){
		TableModelSeleccionBidon tableModel = new TableModelSeleccionBidon();
		JDialogSelectBidon	jDialogSelect=new JDialogSelectBidon(seleccionable);
		this.seleccionable=seleccionable;
		this.tableModel=tableModel;
		this.jDialogSelect=jDialogSelect;
		
	}
	
	public SeleccionControllerBidon(Seleccionable<Bidon> seleccionable, TableModelSeleccionBidon tableModel,
			JDialogSelectBidon dialogSelect) {
		super(seleccionable, tableModel, dialogSelect);
	}

	/**
	 * Wraps the table in SeleccionableTableBidon, which writes the chosen Bidon into the selected
	 * row of a movement-entry table.
	 */
	public SeleccionControllerBidon(JTableEditable tabla) {
		SeleccionableTableBidon seleccionable=new SeleccionableTableBidon(tabla);
		TableModelSeleccionBidon tableModel = new TableModelSeleccionBidon();
		JDialogSelectBidon jDialogSelect=new JDialogSelectBidon(seleccionable);
		this.seleccionable=seleccionable;
		this.tableModel=tableModel;
		this.jDialogSelect=jDialogSelect;
	}


}
