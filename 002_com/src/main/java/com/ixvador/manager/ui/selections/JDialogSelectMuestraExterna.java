/*
 * Search dialog for external samples (MuestraExterna), filtered by code, substance, supplier and
 * start and end dates. The constructor attaches empty Proveedor and Esencia objects to the filter
 * entity before super.initUI, because actualizarFiltroBusquedaUi writes into those nested objects
 * instead of replacing them. Text edits in the substance, code and supplier fields, and value
 * changes on the two date fields, all lead to recalcular. Focus listeners on the six fields record
 * the last focused one in descripcionTextField, which getDescripcionTextField returns.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.MuestraExterna;
import com.ixvador.manager.model.Proveedor;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.model.TableModelMuestra;
import com.ixvador.manager.ui.model.TableModelMuestrasExterna;
import com.ixvador.manager.ui.selections.base.JDialogSelectBusqueda;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JDialogSelectMuestraExterna extends JDialogSelectBusqueda<MuestraExterna> {
	
	public JDialogSelectMuestraExterna (){
		super();
		
		entityBusqueda = new MuestraExterna();
		
		// These nested objects must exist, since the filter refresh calls getEsencia() and
		// getProveedor() and sets values on them with no null check.
		final Proveedor proveedor = new Proveedor();
		final Esencia esencia = new Esencia();
		entityBusqueda.setProveedor(proveedor);
		entityBusqueda.setEsencia(esencia);
		
		super.initUI();
	}

	@Override
	public String getTituloBusqueda() {
		return VentanaPrincipal.tags.getProperty("window.title.external.sample.selection");
	}

	@Override
	protected void inicializarPanelBusqueda() {
	
		panelBusqueda = new JPanelBusquedaMuestraExterna();
		
		((JPanelBusquedaMuestraExterna) panelBusqueda).getTextFieldSupplier().addFocusListener(new FocusListener(){
			public void focusLost(FocusEvent arg0) {
			}
			public void focusGained(FocusEvent arg0) {
				descripcionTextField = ((JPanelBusquedaMuestraExterna) panelBusqueda).getTextFieldSupplier();
			}
		});
		
		// Supplier is the starting descripcionTextField, set before any field has received focus.
		descripcionTextField = ((JPanelBusquedaMuestraExterna) panelBusqueda).getTextFieldSupplier();
		
		((JPanelBusquedaMuestraExterna) panelBusqueda).getTextFieldSubstance().addFocusListener(new FocusListener(){
			public void focusLost(FocusEvent arg0) {
			}
			public void focusGained(FocusEvent arg0) {
				descripcionTextField = ((JPanelBusquedaMuestraExterna) panelBusqueda).getTextFieldSubstance();
			}
		});
		((JPanelBusquedaMuestraExterna) panelBusqueda).getTextFieldCode().addFocusListener(new FocusListener(){
			public void focusLost(FocusEvent arg0) {
			}
			public void focusGained(FocusEvent arg0) {
				descripcionTextField = ((JPanelBusquedaMuestraExterna) panelBusqueda).getTextFieldCode();
			}
		});
		((JPanelBusquedaMuestraExterna) panelBusqueda).getTextFieldIdentifier().addFocusListener(new FocusListener(){
			public void focusLost(FocusEvent arg0) {
			}
			public void focusGained(FocusEvent arg0) {
				descripcionTextField = ((JPanelBusquedaMuestraExterna) panelBusqueda).getTextFieldIdentifier();
			}
		});
		((JPanelBusquedaMuestraExterna) panelBusqueda).getTextFieldDateEnd().addFocusListener(new FocusListener(){
			public void focusLost(FocusEvent arg0) {
			}
			public void focusGained(FocusEvent arg0) {
				descripcionTextField = ((JPanelBusquedaMuestraExterna) panelBusqueda).getTextFieldDateEnd();
			}
		});
		((JPanelBusquedaMuestraExterna) panelBusqueda).getTextFieldInitDate().addFocusListener(new FocusListener(){
			public void focusLost(FocusEvent arg0) {
			}
			public void focusGained(FocusEvent arg0) {
				descripcionTextField = ((JPanelBusquedaMuestraExterna) panelBusqueda).getTextFieldInitDate();
			}
		});
		
		// Shared by the substance, code and supplier documents; the identifier field has a focus
		// listener but no document listener, so typing there does not run recalcular.
		DocumentListener dl = new DocumentListener(){
			public void changedUpdate(DocumentEvent arg0) {
				recalcular();
			}
			public void insertUpdate(DocumentEvent arg0) {
				recalcular();
			}
			public void removeUpdate(DocumentEvent arg0) {
				recalcular();
			}};
			
			// The date fields are watched through their "value" property, not their documents, so
			// a refresh follows a change of the field's value rather than each keystroke.
			PropertyChangeListener pl = new PropertyChangeListener(){
				public void propertyChange(PropertyChangeEvent evt) {
					recalcularBusqueda();
				}
			};
			
			((JPanelBusquedaMuestraExterna) panelBusqueda).getTextFieldInitDate().addPropertyChangeListener("value", pl);
			((JPanelBusquedaMuestraExterna) panelBusqueda).getTextFieldDateEnd().addPropertyChangeListener("value", pl);
			((JPanelBusquedaMuestraExterna) panelBusqueda).getTextFieldSubstance().getDocument().addDocumentListener(dl);
			((JPanelBusquedaMuestraExterna) panelBusqueda).getTextFieldCode().getDocument().addDocumentListener(dl);
			((JPanelBusquedaMuestraExterna) panelBusqueda).getTextFieldSupplier().getDocument().addDocumentListener(dl);
	}
	
	/**
	 * Only forwards to recalcular.
	 */
	private void recalcularBusqueda() {
		
		recalcular();
	}
	
	@Override
	protected void actualizarFiltroBusquedaUi() {
		
		JPanelBusquedaMuestraExterna panelBusquedaMe = (JPanelBusquedaMuestraExterna) panelBusqueda;
		
		// Code must be all digits; other text clears the code filter.
		if(!util.UtilString.esCadenaVacia(panelBusquedaMe.getTextFieldCode().getText())) {
			try {
				// Integer.valueOf("007") gives 7, so leading zeros are accepted; text such as "7a"
				// throws and lands in the catch.
				entityBusqueda.setCodigo(Integer.valueOf(panelBusquedaMe.getTextFieldCode().getText()));
			} catch (NumberFormatException e) {
				entityBusqueda.setCodigo(null);
			}
		}
		else
			entityBusqueda.setCodigo(null);
		// Substance text goes into the description of the nested Esencia, and supplier text into
		// the name of the nested Proveedor.
		if(!util.UtilString.esCadenaVacia(panelBusquedaMe.getTextFieldSubstance().getText()))
			entityBusqueda.getEsencia().setDescripcion(panelBusquedaMe.getTextFieldSubstance().getText());
		else
			entityBusqueda.getEsencia().setDescripcion(null);
		if(!util.UtilString.esCadenaVacia(panelBusquedaMe.getTextFieldSupplier().getText()))
			entityBusqueda.getProveedor().setNombre(panelBusquedaMe.getTextFieldSupplier().getText());
		else
			entityBusqueda.getProveedor().setNombre(null);
		// The start and end dates go to the table model, not the filter entity, when it is a
		// TableModelMuestrasExterna.
		if(panelBusquedaMe.getTextFieldInitDate().getValue() != null && table.getModel() instanceof TableModelMuestrasExterna){
			TableModelMuestrasExterna tmme =  (TableModelMuestrasExterna)table.getModel();
			tmme.setFechaInicio((Date)panelBusquedaMe.getTextFieldInitDate().getValue());
		}
		else if(table.getModel() instanceof TableModelMuestrasExterna){
			TableModelMuestrasExterna tmme =  (TableModelMuestrasExterna)table.getModel();
			tmme.setFechaInicio(null);
		}
		else if(table.getModel() instanceof TableModelMuestra){
			TableModelSeleccionMuestrasExterna model =  (TableModelSeleccionMuestrasExterna)table.getModel();
		}
		// The end date is copied as it is, null included, whenever the model is a
		// TableModelMuestrasExterna; with any other model neither date reaches a model.
		if(table.getModel() instanceof TableModelMuestrasExterna){
			((TableModelMuestrasExterna)table.getModel()).setFechaFin((Date)panelBusquedaMe.getTextFieldDateEnd().getValue());
		}
	}
	
	@Override
	public JButton getBusquedaBoton() {
		return null;
	}

	/**
	 * Returns the field that last gained focus, or the supplier field if no focus change has
	 * happened yet.
	 */
	@Override
	public JTextField getDescripcionTextField() {
		return descripcionTextField;
	}
}
