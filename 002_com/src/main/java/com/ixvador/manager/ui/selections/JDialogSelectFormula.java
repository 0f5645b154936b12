/*
 * Formula search dialog with name, family and notes fields that feed a Formula filter entity.
 * Typing in any of the three fields calls recalcular through one shared DocumentListener, and
 * actualizarFiltroBusquedaUi copies each field into the entity or clears that criterion. Focus
 * listeners keep descripcionTextField pointing at the field that last gained focus. The
 * constructor sets groupedByName before calling super.initUI, and inicializarPanelBusqueda reads
 * that flag to hide the family and notes fields.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Familia;
import com.ixvador.manager.model.formula.Formula;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.selections.base.JDialogSelectBusqueda;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JDialogSelectFormula extends JDialogSelectBusqueda<Formula> {

	/**
	 * When true, the family and notes fields are hidden and have no focus listener, so they never
	 * become descripcionTextField.
	 */
	boolean groupedByName = false;
	DocumentListener dl;	
	
	public JDialogSelectFormula (boolean groupedByName) {
		super();
		
		entityBusqueda = new Formula();
		
		final Familia familia = new Familia();
		
		entityBusqueda.setFamily(familia);
		
		this.groupedByName = groupedByName;
		
		super.initUI();
		
	}

	@Override
	public String getTituloBusqueda() {
		return VentanaPrincipal.tags.getProperty("window.title.formula.selection");
	}

	@Override
	protected void inicializarPanelBusqueda() {
	
		panelBusqueda = new JPanelBusquedaFormula();
		
		if(groupedByName){
			((JPanelBusquedaFormula) panelBusqueda).getTextFieldFamily().setVisible(false);
			((JPanelBusquedaFormula) panelBusqueda).getTextFieldNotes().setVisible(false);
		}
		
		((JPanelBusquedaFormula) panelBusqueda).getTextFieldName().addFocusListener(new FocusListener(){
			public void focusLost(FocusEvent arg0) {
			}
			public void focusGained(FocusEvent arg0) {
				descripcionTextField = ((JPanelBusquedaFormula) panelBusqueda).getTextFieldName();
			}
		});
		
		if(!groupedByName){
			((JPanelBusquedaFormula) panelBusqueda).getTextFieldFamily().addFocusListener(new FocusListener(){
				public void focusLost(FocusEvent arg0) {
				}
				public void focusGained(FocusEvent arg0) {
					descripcionTextField = ((JPanelBusquedaFormula) panelBusqueda).getTextFieldFamily();
				}
			});
			
			((JPanelBusquedaFormula) panelBusqueda).getTextFieldNotes().addFocusListener(new FocusListener(){
				public void focusLost(FocusEvent arg0) {
				}
				public void focusGained(FocusEvent arg0) {
					descripcionTextField = ((JPanelBusquedaFormula) panelBusqueda).getTextFieldNotes();
				}
			});
		}
		
		// One listener instance serves all three documents, and every insert, removal or attribute
		// change runs a full recalcular.
		dl = new DocumentListener(){
			public void changedUpdate(DocumentEvent arg0) {
				recalcular();
			}
			public void insertUpdate(DocumentEvent arg0) {
				recalcular();
			}
			public void removeUpdate(DocumentEvent arg0) {
				recalcular();
			}};
			
			PropertyChangeListener pl = new PropertyChangeListener(){
				public void propertyChange(PropertyChangeEvent evt) {
					recalcular();
				}
			};
			
			((JPanelBusquedaFormula) panelBusqueda).getTextFieldName().getDocument().addDocumentListener(dl);
			((JPanelBusquedaFormula) panelBusqueda).getTextFieldFamily().getDocument().addDocumentListener(dl);
			((JPanelBusquedaFormula) panelBusqueda).getTextFieldNotes().getDocument().addDocumentListener(dl);
		
		// The name field is the default descripcionTextField until another field gains focus.
		descripcionTextField = ((JPanelBusquedaFormula) panelBusqueda).getTextFieldName();
	}
	
	@Override
	protected void actualizarFiltroBusquedaUi() {
		
		JPanelBusquedaFormula panelBusquedaMe = (JPanelBusquedaFormula) panelBusqueda;
		
		// A field that util.UtilString.esCadenaVacia reports as empty sets its criterion to null;
		// otherwise its text is copied. Family is replaced by a new Familia built from the text,
		// so the Familia set in the constructor is dropped on the first refresh.
		if(!util.UtilString.esCadenaVacia(panelBusquedaMe.getTextFieldName().getText()))
			entityBusqueda.setName(panelBusquedaMe.getTextFieldName().getText());
		else
			entityBusqueda.setName(null);
		if(!util.UtilString.esCadenaVacia(panelBusquedaMe.getTextFieldFamily().getText()))
			entityBusqueda.setFamily(new Familia(panelBusquedaMe.getTextFieldFamily().getText()));
		else
			entityBusqueda.setFamily(null);
		
		if(!util.UtilString.esCadenaVacia(panelBusquedaMe.getTextFieldNotes().getText()))
			entityBusqueda.setNotes(panelBusquedaMe.getTextFieldNotes().getText());
		else
			entityBusqueda.setNotes(null);
	}
	
	/**
	 * This dialog supplies no search button; filtering is driven by the field listeners.
	 */
	@Override
	public JButton getBusquedaBoton() {
		return null;
	}
	
}
