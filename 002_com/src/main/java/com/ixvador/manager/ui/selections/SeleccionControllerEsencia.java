/*
 * Selection controller for Esencia that pairs a TableModelSeleccionEsencia and a
 * JDialogSelectEsencia with a target Seleccionable, either given directly or wrapped around a
 * JTableEditable. It adds a validity check: when the controller is built for an Asiento, selection
 * is refused until that Asiento has its desired quantity.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.ui.JTableEditable;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.selections.base.SeleccionJTextFieldController;
import com.ixvador.manager.ui.selections.base.Seleccionable;

import javax.swing.JOptionPane;

public class SeleccionControllerEsencia extends SeleccionJTextFieldController<Esencia> {
 
	
	/**
	 * Only the two-argument table constructor sets this field. Every other constructor leaves it
	 * null, which makes checkValid always pass.
	 */
	Asiento asiento;

	public SeleccionControllerEsencia(Seleccionable<Esencia> seleccionable){
		TableModelSeleccionEsencia tableModel = new TableModelSeleccionEsencia();
		JDialogSelectEsencia	jDialogSelect=new JDialogSelectEsencia(seleccionable);
		this.seleccionable=seleccionable;
		this.tableModel=tableModel;
		this.jDialogSelect=jDialogSelect;
		
	}
	
	public SeleccionControllerEsencia(JTableEditable tabla,Asiento asientoActual){
		asiento=asientoActual;
		TableModelSeleccionEsencia tableModel = new TableModelSeleccionEsencia();
		// The Asiento is kept by reference, so checkValid sees any later change to its
		// cantidadDeseada.
		SeleccionableTableEsencia seleccionable=new SeleccionableTableEsencia(tabla);
		JDialogSelectEsencia	jDialogSelect=new JDialogSelectEsencia(seleccionable);
		this.seleccionable=seleccionable;
		this.tableModel=tableModel;
		this.jDialogSelect=jDialogSelect;
		
	}
	
	public SeleccionControllerEsencia(Seleccionable<Esencia> seleccionable, TableModelSeleccionEsencia tableModel,
			JDialogSelectEsencia dialogSelect) {
		super(seleccionable, tableModel, dialogSelect);
	}

	public SeleccionControllerEsencia(JTableEditable tabla) {
		TableModelSeleccionEsencia tableModel = new TableModelSeleccionEsencia();
		SeleccionableTableEsencia seleccionable=new SeleccionableTableEsencia(tabla);
		JDialogSelectEsencia jDialogSelect=new JDialogSelectEsencia(seleccionable);
		this.seleccionable=seleccionable;
		this.tableModel=tableModel;
		this.jDialogSelect=jDialogSelect;
		
	}
	
	
	/**
	 * Shows a message and returns false when an Asiento is attached but has no cantidadDeseada.
	 * For example, with an Asiento whose quantity is null the first call fails; once the quantity
	 * is filled in, a later call passes. The message text is built from the label.ordered.amount
	 * tag.
	 */
	@Override
	public boolean checkValid() {
		//Si es asiento
		if(asiento!=null && asiento.getCantidadDeseada()==null){
			JOptionPane.showMessageDialog(null,"Insert "+VentanaPrincipal.tags.get("label.ordered.amount")+" first");
			return false;
		}
		else
		return true;
	}




}
