/*
 * Dialog for picking a Pedido by code, essence description and client name. The constructor gives
 * the filter entity empty Esencia and Cliente objects so that filter updates can write into them.
 * inicializarPanelBusqueda shares one document listener across the code, essence and client fields
 * so each edit calls recalcular. Focus listeners on those fields set descripcionTextField, which
 * getDescripcionTextField returns. actualizarFiltroBusquedaUi copies the field values into the
 * filter entity.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Cliente;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Pedido;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.selections.base.JDialogSelectBusqueda;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import util.UtilString;

/**
 * 
 * Dialogo para seleccionar pedidos.
 * 
 */
public class JDialogSelectPedido extends JDialogSelectBusqueda<Pedido> {
	/**
	 * Constructor de la clase.
	 */
	public JDialogSelectPedido() {
		// Inicializar entidad por defecto.
		entityBusqueda = new Pedido();
		// Defaults keep getEsencia() and getCliente() non-null for the setters in
		// actualizarFiltroBusquedaUi.
		Esencia esenciaPorDefecto = new Esencia();
		Cliente clientePorDefecto = new Cliente();
		entityBusqueda.setEsencia(esenciaPorDefecto);
		entityBusqueda.setCliente(clientePorDefecto);
	}
	
	@Override
	public String getTituloBusqueda() {
		return VentanaPrincipal.tags.getProperty("window.title.order.selection");
	}
	
	@Override
	protected void inicializarPanelBusqueda() {
		// Inicializar atributos.
		panelBusqueda = new JPanelBusquedaPedido();
		// The code field is what getDescripcionTextField returns until another field gains focus.
		descripcionTextField = ((JPanelBusquedaPedido)panelBusqueda).getTextFieldCodigo();
		((JPanelBusquedaPedido)panelBusqueda).getTextFieldCliente().addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				
			}
			@Override
			public void focusGained(FocusEvent e) {
				descripcionTextField = ((JPanelBusquedaPedido)panelBusqueda).getTextFieldCliente();
			}
		});
		((JPanelBusquedaPedido)panelBusqueda).getTextFieldEsencia().addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				
			}
			@Override
			public void focusGained(FocusEvent e) {
				descripcionTextField = ((JPanelBusquedaPedido)panelBusqueda).getTextFieldEsencia();
			}
		});
		((JPanelBusquedaPedido)panelBusqueda).getTextFieldCodigo().addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				
			}
			@Override
			public void focusGained(FocusEvent e) {
				descripcionTextField = ((JPanelBusquedaPedido)panelBusqueda).getTextFieldCodigo();
			}
		});
		
		// Inicializar listeners.
		DocumentListener dl = new DocumentListener() {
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
		PropertyChangeListener pl = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				recalcularBusqueda();
			}
		};
		
		// Listeners.
		((JPanelBusquedaPedido)panelBusqueda).getTextFieldCodigo().getDocument().addDocumentListener(dl);
		((JPanelBusquedaPedido)panelBusqueda).getTextFieldEsencia().getDocument().addDocumentListener(dl);
		((JPanelBusquedaPedido)panelBusqueda).getTextFieldCliente().getDocument().addDocumentListener(dl);
	}

	@Override
	protected void actualizarFiltroBusquedaUi() {
		JPanelBusquedaPedido panelBusquedaMe = (JPanelBusquedaPedido)panelBusqueda;
		
		// Filtrar por codigo, esencia y cliente.
		if (!UtilString.esCadenaVacia(panelBusquedaMe.getTextFieldCodigo().getText())) {
		    // When the code text is not a whole number the exception is caught and nothing is set,
		    // so the code from the last valid input stays in the filter: typing "12" and then
		    // "12x" keeps 12.
		    try {
		        entityBusqueda.setCodigo(Integer.valueOf(panelBusquedaMe.getTextFieldCodigo().getText()));
		    }
		    catch (NumberFormatException nfe) {
		        
		    }
		}
		else {
		    entityBusqueda.setCodigo(null);        
		}
		if (!UtilString.esCadenaVacia(panelBusquedaMe.getTextFieldEsencia().getText())) {
		    // Non-blank essence text replaces the filter's Esencia with a new instance built from
		    // null and the text. The blank branch then clears the description on whichever
		    // instance is current at that moment.
		    entityBusqueda.setEsencia(new Esencia(null,panelBusquedaMe.getTextFieldEsencia().getText()));
		}
		else {
		    entityBusqueda.getEsencia().setDescripcion(null);   
		}
		if (!UtilString.esCadenaVacia(panelBusquedaMe.getTextFieldCliente().getText())) {
		    // Non-blank client text is stored as the name, and blank text sets the name to null.
		    entityBusqueda.getCliente().setName(panelBusquedaMe.getTextFieldCliente().getText());
		}
		else {
		    entityBusqueda.getCliente().setName(null);   
		}
	}

	@Override
	public JTextField getDescripcionTextField() {
		return descripcionTextField;
	}

	private void recalcularBusqueda() {
		// Only delegates to recalcular, as the target of the property listener built in
		// inicializarPanelBusqueda.
		recalcular();
	}

	@Override
	public JButton getBusquedaBoton() {
		// Always returns null; the dialog provides no button for this hook.
		return null;
	}

}
