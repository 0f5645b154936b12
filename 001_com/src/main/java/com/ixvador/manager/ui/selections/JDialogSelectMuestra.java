/*
 * Dialog for picking a Muestra by filtering on code, essence description and client name. The
 * constructor builds a filter entity whose Pedido carries empty Esencia and Cliente objects, so
 * actualizarFiltroBusquedaUi can write into them without null checks. inicializarPanelBusqueda
 * hooks a shared document listener to the code, essence and client fields, so each edit calls the
 * base class recalcular. Its focus listeners record the last focused field in
 * descripcionTextField, which getDescripcionTextField returns. actualizarFiltroBusquedaUi copies
 * the field texts into the filter entity and stores null for blank fields.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Cliente;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Muestra;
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
 * JDialog para seleccionar muestras.
 * 
 */
public class JDialogSelectMuestra extends JDialogSelectBusqueda<Muestra> {
	/**
	 * Constructor de la clase.
	 */
	public JDialogSelectMuestra() {
		// Inicializar entidad por defecto.
		Pedido nuevoPedido = new Pedido();
		// Empty Esencia and Cliente are attached so the chains getPedido().getEsencia() and
		// getPedido().getCliente() in actualizarFiltroBusquedaUi never dereference null.
		Esencia esenciaDefecto = new Esencia();
		Cliente clienteDefecto = new Cliente();
		nuevoPedido.setEsencia(esenciaDefecto);
		nuevoPedido.setCliente(clienteDefecto);
		entityBusqueda = new Muestra();
		entityBusqueda.setPedido(nuevoPedido);		
		nuevoPedido.setEsencia(esenciaDefecto);
		
		// Places the dialog at screen position 100,100 with a size of 760 by 374 pixels.
		setBounds(100, 100, 760, 374);
		
		// Called last, once the filter entity and its nested Pedido, Esencia and Cliente exist and
		// the bounds are set.
		super.initUI();
	}
	
	@Override
	public String getTituloBusqueda() {
		// The title text comes from the shared VentanaPrincipal.tags properties; getProperty
		// returns null when the key is absent.
		return VentanaPrincipal.tags.getProperty("window.title.sample.selection");
	}
	
	@Override
	protected void actualizarFiltroBusquedaUi() {
		// The cast relies on inicializarPanelBusqueda having set panelBusqueda to a
		// JPanelBusquedaMuestra; otherwise the getters below fail.
		JPanelBusquedaMuestra panelBusquedaMe = (JPanelBusquedaMuestra)panelBusqueda;

		// Leer filtros de busqueda.
		if (!UtilString.esCadenaVacia(panelBusquedaMe.getTextFieldCodigo().getText())) {
		    // Integer.valueOf throws NumberFormatException on non-digit text such as "12a"; that
		    // case is caught below and clears the code filter.
		    try {
		        entityBusqueda.setCodigo(Integer.valueOf(panelBusquedaMe.getTextFieldCodigo().getText()));
		    } catch (NumberFormatException nfe) {
		        entityBusqueda.setCodigo(null);
		    }
		}
		else {
		    entityBusqueda.setCodigo(null);        
		}
		// Blank text stores null rather than an empty string, so a cleared essence field leaves no
		// essence value in the filter.
		if (!UtilString.esCadenaVacia(panelBusquedaMe.getTextFieldEsencia().getText())) {
		    entityBusqueda.getPedido().getEsencia().setDescripcion(panelBusquedaMe.getTextFieldEsencia().getText());  
		}
		else {
		    entityBusqueda.getPedido().getEsencia().setDescripcion(null);   
		}
		// Same rule for the client name: typing "abc" stores "abc", and erasing it back to ""
		// stores null.
		if (!UtilString.esCadenaVacia(panelBusquedaMe.getTextFieldCliente().getText())) {
		    entityBusqueda.getPedido().getCliente().setName(panelBusquedaMe.getTextFieldCliente().getText());
		}
		else {
		    entityBusqueda.getPedido().getCliente().setName(null);   
		}
	}

	@Override
	public JButton getBusquedaBoton() {
		JPanelBusquedaMuestra panelBusquedaMe = (JPanelBusquedaMuestra)panelBusqueda;
		return null;
	}

	@Override
	protected void inicializarPanelBusqueda() {
		// Inicializar atributos.
		panelBusqueda = new JPanelBusquedaMuestra();
		descripcionTextField = ((JPanelBusquedaMuestra)panelBusqueda).getTextFieldCliente();
		((JPanelBusquedaMuestra)panelBusqueda).getTextFieldEsencia().addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				
			}
			@Override
			public void focusGained(FocusEvent e) {
				descripcionTextField = ((JPanelBusquedaMuestra)panelBusqueda).getTextFieldEsencia();
			}
		});
		((JPanelBusquedaMuestra)panelBusqueda).getTextFieldCodigo().addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				
			}
			@Override
			public void focusGained(FocusEvent e) {
				descripcionTextField = ((JPanelBusquedaMuestra)panelBusqueda).getTextFieldCodigo();
			}
		});
		((JPanelBusquedaMuestra)panelBusqueda).getTextFieldIdentificador().addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				
			}
			@Override
			public void focusGained(FocusEvent e) {
				descripcionTextField = ((JPanelBusquedaMuestra)panelBusqueda).getTextFieldIdentificador();
			}
		});
		((JPanelBusquedaMuestra)panelBusqueda).getTextFieldFechaFin().addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				
			}
			@Override
			public void focusGained(FocusEvent e) {
				descripcionTextField = ((JPanelBusquedaMuestra)panelBusqueda).getTextFieldFechaFin();
			}
		});
		((JPanelBusquedaMuestra)panelBusqueda).getTextFieldFechaInicio().addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				
			}
			@Override
			public void focusGained(FocusEvent e) {
				descripcionTextField = ((JPanelBusquedaMuestra)panelBusqueda).getTextFieldFechaInicio();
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
				recalcular();
			}
		};

		// Inicializar interfaz propia
		panelBusqueda = new JPanelBusquedaMuestra();
		
		// Listeners.
		((JPanelBusquedaMuestra)panelBusqueda).getTextFieldEsencia().getDocument().addDocumentListener(dl);
		((JPanelBusquedaMuestra)panelBusqueda).getTextFieldCodigo().getDocument().addDocumentListener(dl);
		((JPanelBusquedaMuestra)panelBusqueda).getTextFieldCliente().getDocument().addDocumentListener(dl);
		((JPanelBusquedaMuestra)panelBusqueda).getTextFieldCodigo().addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent arg0) {
				
			}
			
			@Override
			public void focusGained(FocusEvent arg0) {
				descripcionTextField = ((JPanelBusquedaMuestra)panelBusqueda).getTextFieldCodigo();
			}
		});
		((JPanelBusquedaMuestra)panelBusqueda).getTextFieldEsencia().addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent arg0) {
				
			}
			
			@Override
			public void focusGained(FocusEvent arg0) {
				descripcionTextField = ((JPanelBusquedaMuestra)panelBusqueda).getTextFieldEsencia();
			}
		});
		((JPanelBusquedaMuestra)panelBusqueda).getTextFieldCliente().addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent arg0) {
				
			}
			
			@Override
			public void focusGained(FocusEvent arg0) {
				descripcionTextField = ((JPanelBusquedaMuestra)panelBusqueda).getTextFieldCliente();
			}
		});
	}

	@Override
	public JTextField getDescripcionTextField() {
		// Returns the last focused field, or the value assigned at the start of
		// inicializarPanelBusqueda if no focus event has come yet.
		return descripcionTextField;
	}
}
