/*
 * Selection controller for Iso. When built from a JTable and an Esencia, both the table model and
 * the dialog are tied to that Esencia and the chosen Iso goes into the table. The Seleccionable
 * constructor uses a model and a dialog that are not tied to any Esencia.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Iso;
import com.ixvador.manager.ui.selections.base.SeleccionJTextFieldController;
import com.ixvador.manager.ui.selections.base.Seleccionable;

import javax.swing.JTable;

public class SeleccionControllerIso extends SeleccionJTextFieldController<Iso> {


	public SeleccionControllerIso(JTable tabla,Esencia esencia) {
		
		// inicializaEsencia runs right after the dialog is constructed and before it is stored, so
		// the dialog is bound to the esencia before the controller can show it.
		TableModelSeleccionIso tableModel = new TableModelSeleccionIso(esencia);
		JDialogSelectIso jDialogSelect=new JDialogSelectIso();
		jDialogSelect.inicializaEsencia(esencia);
		// This constructor takes a plain JTable, not a JTableEditable as the other table
		// constructors here do.
		SeleccionableTableIso seleccionable=new SeleccionableTableIso(tabla);
		this.seleccionable=seleccionable;
		this.tableModel=tableModel;
		this.jDialogSelect=jDialogSelect;
		
	}
	
	
	public SeleccionControllerIso(Seleccionable<Iso> seleccionable) {
	
	TableModelSeleccionIso tableModel = new TableModelSeleccionIso();
	JDialogSelectIso jDialogSelect=new JDialogSelectIso();
	this.seleccionable=seleccionable;
	this.tableModel=tableModel;
	this.jDialogSelect=jDialogSelect;
	
}

}
