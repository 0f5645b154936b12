/*
 * Search dialog for Analitica records, with three filter fields for lote, esencia and fecha built
 * in inicializarPanelBusqueda. Edits to the lote or esencia text and changes to the fecha value
 * all call the inherited recalcular. actualizarFiltroBusquedaUi then copies the field contents
 * into entityBusqueda, setting empty ones to null. Focus listeners make descripcionTextField
 * follow whichever of the three fields last gained focus, and getDescripcionTextField returns it.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Lote;
import com.ixvador.manager.model.analitica.Analitica;
import com.ixvador.manager.ui.VentanaPrincipal;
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

import util.UtilString;

@SuppressWarnings("serial")
public class JDialogSelectAnalitica extends JDialogSelectBusqueda<Analitica> {

	/**
	 * The same instance is registered on both the lote and esencia documents.
	 */
	DocumentListener dl;
    
	public JDialogSelectAnalitica() {
		// The probe entity gets empty Esencia and Lote objects before super.initUI() runs.
		this.entityBusqueda = new Analitica();
		Esencia esencia = new Esencia();
		Lote lote = new Lote();
		this.entityBusqueda.setEsencia(esencia);
		this.entityBusqueda.setLote(lote);
		super.initUI();
	}
    
    @Override
    public String getTituloBusqueda() {
        return VentanaPrincipal.tags.getProperty("window.title.analitic.selection");
    }

    @Override
    protected void inicializarPanelBusqueda() {
    	panelBusqueda = new JPanelBusquedaAnalitica();
    	// Starts as the lote field. The focus listeners below change it.
    	descripcionTextField = ((JPanelBusquedaAnalitica)panelBusqueda).getTextFieldLote();
    	((JPanelBusquedaAnalitica)panelBusqueda).getTextFieldLote().addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent e) {	
				
			}
			
			@Override
			public void focusGained(FocusEvent e) {
				descripcionTextField = ((JPanelBusquedaAnalitica)panelBusqueda).getTextFieldLote();
			}
		});
    	((JPanelBusquedaAnalitica)panelBusqueda).getTextFieldFecha().addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent e) {	
				
			}
			
			@Override
			public void focusGained(FocusEvent e) {
				descripcionTextField = ((JPanelBusquedaAnalitica)panelBusqueda).getTextFieldFecha();
			}
		});
    	((JPanelBusquedaAnalitica)panelBusqueda).getTextFieldEsencia().addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent e) {
			}
			
			@Override
			public void focusGained(FocusEvent e) {
				descripcionTextField = ((JPanelBusquedaAnalitica)panelBusqueda).getTextFieldEsencia();
			}
		});
        
		// Any insert, removal or attribute change in either text field calls recalcular.
		dl = new DocumentListener() {
        	@Override
			public void changedUpdate(DocumentEvent e) {
				recalcular();
			}
			@Override
			public void insertUpdate(DocumentEvent e) {
				recalcular();
			}
			@Override
			public void removeUpdate(DocumentEvent e) {
				recalcular();
			}
		};
		// Fecha is watched through its value property, not its document, which matches the
		// getValue read in actualizarFiltroBusquedaUi.
		PropertyChangeListener pl = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent e) {
				recalcular();
			}
		};

		((JPanelBusquedaAnalitica)panelBusqueda).getTextFieldLote().getDocument().addDocumentListener(dl);
		((JPanelBusquedaAnalitica)panelBusqueda).getTextFieldEsencia().getDocument().addDocumentListener(dl);
		((JPanelBusquedaAnalitica)panelBusqueda).getTextFieldFecha().addPropertyChangeListener("value", pl);
    }

	@Override
	protected void actualizarFiltroBusquedaUi() {
		JPanelBusquedaAnalitica panelBusquedaMe = ((JPanelBusquedaAnalitica)panelBusqueda);
		 //BUSQUEDA DESCRIPCION
        if (!UtilString.esCadenaVacia(panelBusquedaMe.getTextFieldLote().getText())) {
        	entityBusqueda.setLote(new Lote(panelBusquedaMe.getTextFieldEsencia().getText()));
        } else {
        	entityBusqueda.setLote(null);
        }
        
        // The esencia filter holds only the typed description, with null as its first argument.
        if (!UtilString.esCadenaVacia(panelBusquedaMe.getTextFieldEsencia().getText())) {
        	entityBusqueda.setEsencia(new Esencia(null, panelBusquedaMe.getTextFieldEsencia().getText()));
        } else {
        	entityBusqueda.setEsencia(null);
        }
        
        // The null check matters because the lote was set to null above when the lote field is
        // empty, so this else branch then does nothing.
        if (!UtilString.esCadenaVacia(panelBusquedaMe.getTextFieldLote().getText())) {
        	entityBusqueda.getLote().setLoteCodigo(panelBusquedaMe.getTextFieldLote().getText());
		} else if(entityBusqueda.getLote() != null){
			entityBusqueda.getLote().setLoteCodigo(null);
		}
		// The value is cast to Date. A null value clears the date filter.
		if (panelBusquedaMe.getTextFieldFecha().getValue() != null) {
			entityBusqueda.setFecha((Date)panelBusquedaMe.getTextFieldFecha().getValue());
		} else {
			entityBusqueda.setFecha(null);
		}
	}
	
	@Override
	public JButton getBusquedaBoton() {
		return null;
	}
	
	public JTextField getTextFieldEsencia() {
		JPanelBusquedaAnalitica panelBusquedaMe = ((JPanelBusquedaAnalitica)panelBusqueda);
		return panelBusquedaMe.getTextFieldEsencia();
	}
	
	@Override
	public JTextField getDescripcionTextField() {
		// Returns whichever field last gained focus, or the lote field if none has yet.
		return descripcionTextField;
	}
	
	/**
	 * Removes dl first so that setting the text from code does not fire recalcular, then adds it
	 * back. e must not be null, because its description is read.
	 */
	public void inicializaEsencia(Esencia e) {
		getTextFieldEsencia().getDocument().removeDocumentListener(dl);
		this.getTextFieldEsencia().setText(e.getDescripcion());
		getTextFieldEsencia().getDocument().addDocumentListener(dl);
	}

}
