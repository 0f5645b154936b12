/*
 * Selection controller for Proveedor with two constructors, and the choice decides whether the
 * dialog offers a New button.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Proveedor;
import com.ixvador.manager.ui.JTableEditable;
import com.ixvador.manager.ui.selections.base.SeleccionJTextFieldController;
import com.ixvador.manager.ui.selections.base.Seleccionable;

public class SeleccionControllerProveedor extends SeleccionJTextFieldController<Proveedor>{

	
	public SeleccionControllerProveedor(JTableEditable tabla){

		TableModelSeleccionProveedor tableModel = new TableModelSeleccionProveedor();
		
		
		// The seleccionable shares this tableModel. Passing it to JDialogSelectProveedor's
		// one-argument constructor adds the New button, which opens the creation dialog for the
		// same target.
		SeleccionableTableProveedor seleccionable=new SeleccionableTableProveedor(tabla,tableModel);
		JDialogSelectProveedor jDialogSelect=new JDialogSelectProveedor(seleccionable);
		this.seleccionable=seleccionable;
		this.tableModel=tableModel;
		this.jDialogSelect=jDialogSelect;
		
	}

	public SeleccionControllerProveedor(Seleccionable<Proveedor> seleccionable){
		TableModelSeleccionProveedor tableModel = new TableModelSeleccionProveedor();
		// This uses the no-argument dialog, so no New button appears and providers can only be
		// picked here, not created.
		JDialogSelectProveedor	jDialogSelect=new JDialogSelectProveedor();
		this.seleccionable=seleccionable;
		this.tableModel=tableModel;
		this.jDialogSelect=jDialogSelect;
		
	}
	
	

}
