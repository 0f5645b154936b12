/*
 * Provides an Iso selection dialog filtered by description and by substance, using
 * JPanelBusquedaIso. The constructor builds a probe Iso with an empty Esencia before initUI.
 * inicializarPanelBusqueda tracks the focused field as descripcionTextField and attaches a
 * document listener, which calls recalcular, to the substance field only. inicializaEsencia lets
 * callers preset the substance text without that listener firing, which is why the listener is
 * kept in a field.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Iso;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.selections.base.JDialogSelect;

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
 * Dialogo de selección de iso.
 * 
 */
@SuppressWarnings("serial")
public class JDialogSelectIso extends JDialogSelect<Iso> {

	/**
	 * Stored so inicializaEsencia can detach and reattach the very same instance, since
	 * removeDocumentListener matches by reference.
	 */
	DocumentListener dl;

	public JDialogSelectIso() {
		entityBusqueda = new Iso();
		Esencia esencia = new Esencia();
		entityBusqueda.setEsencia(esencia);
		super.initUI();
	}

	@Override
	public String getTituloBusqueda() {
		return (VentanaPrincipal.tags.getProperty("window.title.iso.selection"));
	}

	@Override
	protected void inicializarPanelBusqueda() {

		panelBusqueda = new JPanelBusquedaIso();
		// The description field counts as the current field until the substance field gains focus.
		descripcionTextField = ((JPanelBusquedaIso) panelBusqueda)
				.getTextFieldDescripcion();

		((JPanelBusquedaIso) panelBusqueda).getTextFieldDescripcion()
				.addFocusListener(new FocusListener() {

					@Override
					public void focusLost(FocusEvent e) {
					}

					@Override
					public void focusGained(FocusEvent e) {
						descripcionTextField = ((JPanelBusquedaIso) panelBusqueda)
								.getTextFieldDescripcion();
					}
				});
		((JPanelBusquedaIso) panelBusqueda).getTextFieldEsencia()
				.addFocusListener(new FocusListener() {

					@Override
					public void focusLost(FocusEvent e) {
					}

					@Override
					public void focusGained(FocusEvent e) {
						descripcionTextField = ((JPanelBusquedaIso) panelBusqueda)
								.getTextFieldEsencia();
					}
				});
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

		PropertyChangeListener pl = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				recalcular();
			}
		};

		((JPanelBusquedaIso) panelBusqueda).getTextFieldEsencia().getDocument()
				.addDocumentListener(dl);

	}

	@Override
	protected void actualizarFiltroBusquedaUi() {
		JPanelBusquedaIso panelBusquedaMe = (JPanelBusquedaIso) panelBusqueda;
		// Unlike the Asiento dialog, an empty substance field removes the probe's Esencia by
		// setting it to null instead of clearing its description.
		if (!UtilString.esCadenaVacia(panelBusquedaMe.getTextFieldEsencia()
				.getText()))
			entityBusqueda.setEsencia(new Esencia(null, panelBusquedaMe
					.getTextFieldEsencia().getText()));
		else
			entityBusqueda.setEsencia(null);
		if (!UtilString.esCadenaVacia(panelBusquedaMe.getTextFieldDescripcion()
				.getText()))
			entityBusqueda.setDescripcion(panelBusquedaMe
					.getTextFieldDescripcion().getText());
		else
			entityBusqueda.setDescripcion(null);
	}

	@Override
	public JButton getBusquedaBoton() {
		return null;
	}

	/**
	 * Valid only after inicializarPanelBusqueda has set panelBusqueda to a JPanelBusquedaIso.
	 */
	public JTextField getTextFieldEsencia() {
		JPanelBusquedaIso panelBusquedaMe = (JPanelBusquedaIso) panelBusqueda;
		return panelBusquedaMe.getTextFieldEsencia();
	}

	@Override
	public JTextField getDescripcionTextField() {
		return descripcionTextField;
	}

	/**
	 * Sets the substance text without firing the search listener.
	 */
	public void inicializaEsencia(Esencia e) {
		{
			// setText replaces the document content, which fires removal and insertion events.
			// Detaching first keeps these from calling recalcular. The listener is reattached so
			// that later typing filters again. e must not be null.
			getTextFieldEsencia().getDocument().removeDocumentListener(dl);

			getTextFieldEsencia().setText(e.getDescripcion());

			getTextFieldEsencia().getDocument().addDocumentListener(dl);
		}

	}

}
