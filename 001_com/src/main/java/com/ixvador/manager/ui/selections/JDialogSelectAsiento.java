/*
 * Offers an Asiento selection dialog whose filter comes from five search fields: client,
 * substance, lot, destination drum and reference. Both constructors build a probe Asiento with
 * empty child objects and only then call initUI. inicializarPanelBusqueda installs
 * JPanelBusquedaAsiento and hooks each field twice: a focus listener makes it the current
 * descripcionTextField, and a shared document listener calls recalcular on every edit.
 * actualizarFiltroBusquedaUi copies each field's text into the probe, clearing the matching
 * attribute when the field is empty.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Cliente;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Lote;
import com.ixvador.manager.model.Muestra;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.selections.base.JDialogSelect;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import util.UtilString;

/**
 * Dialogo de selección de asiento con filtro avanzado (por
 * cliente, esencia, referencia...)
 * 
 */
@SuppressWarnings("serial")
public class JDialogSelectAsiento extends JDialogSelect<Asiento> {

	/**
	 * The probe is completed before initUI because actualizarFiltroBusquedaUi calls getCliente(),
	 * getBidonDestino(), getLote() and getMuestra() without null checks.
	 */
	public JDialogSelectAsiento(JDialog componentParent, boolean modal) {
		super(componentParent, modal);
		entityBusqueda = new Asiento();
		Esencia esencia = new Esencia();
		Cliente cliente = new Cliente();
		Bidon bidonDestino = new Bidon();
		Muestra muestra = new Muestra();
		Lote lote = new Lote();
		entityBusqueda.setEsencia(esencia);
		entityBusqueda.setCliente(cliente);
		entityBusqueda.setBidonDestino(bidonDestino);
		entityBusqueda.setLote(lote);
		entityBusqueda.setMuestra(muestra);
		super.initUI();
	}

	/**
	 * Builds the same probe as the other constructor, but relies on the implicit no-argument super
	 * constructor instead of passing a parent and modality.
	 */
	public JDialogSelectAsiento() {
		entityBusqueda = new Asiento();
		Esencia esencia = new Esencia();
		Cliente cliente = new Cliente();
		Bidon bidonDestino = new Bidon();
		Lote lote = new Lote();
		Muestra muestra = new Muestra();
		entityBusqueda.setEsencia(esencia);
		entityBusqueda.setCliente(cliente);
		entityBusqueda.setBidonDestino(bidonDestino);
		entityBusqueda.setLote(lote);
		entityBusqueda.setMuestra(muestra);
		super.initUI();
	}

	@Override
	public String getTituloBusqueda() {
		return (VentanaPrincipal.tags.getProperty("window.title.output.selection"));
	}

	@Override
	protected void inicializarPanelBusqueda() {

		panelBusqueda = new JPanelBusquedaAsiento();
		// Until another field gains focus, the lot field is the one reported by
		// getDescripcionTextField.
		descripcionTextField = ((JPanelBusquedaAsiento) panelBusqueda)
				.getTextFieldLote();
		((JPanelBusquedaAsiento) panelBusqueda).getTextFieldCliente()
				.addFocusListener(new FocusListener() {

					// Only focus gain matters here. A field stays current after losing focus until
					// another tracked field gains it.
					@Override
					public void focusLost(FocusEvent e) {
					}

					@Override
					public void focusGained(FocusEvent e) {
						descripcionTextField = ((JPanelBusquedaAsiento) panelBusqueda)
								.getTextFieldCliente();
					}
				});
		((JPanelBusquedaAsiento) panelBusqueda).getTextFieldEsencia()
				.addFocusListener(new FocusListener() {

					@Override
					public void focusLost(FocusEvent e) {
					}

					@Override
					public void focusGained(FocusEvent e) {
						descripcionTextField = ((JPanelBusquedaAsiento) panelBusqueda)
								.getTextFieldEsencia();
					}
				});
		((JPanelBusquedaAsiento) panelBusqueda).getTextFieldLote()
				.addFocusListener(new FocusListener() {

					@Override
					public void focusLost(FocusEvent e) {
					}

					@Override
					public void focusGained(FocusEvent e) {
						descripcionTextField = ((JPanelBusquedaAsiento) panelBusqueda)
								.getTextFieldLote();
					}
				});
		((JPanelBusquedaAsiento) panelBusqueda).getTextFieldReference()
				.addFocusListener(new FocusListener() {

					@Override
					public void focusLost(FocusEvent e) {
					}

					@Override
					public void focusGained(FocusEvent e) {
						descripcionTextField = ((JPanelBusquedaAsiento) panelBusqueda)
								.getTextFieldReference();
					}
				});
		((JPanelBusquedaAsiento) panelBusqueda).getTextFieldBidonDestino()
				.addFocusListener(new FocusListener() {

					@Override
					public void focusLost(FocusEvent e) {
					}

					@Override
					public void focusGained(FocusEvent e) {
						descripcionTextField = ((JPanelBusquedaAsiento) panelBusqueda)
								.getTextFieldBidonDestino();
					}
				});
		// One listener instance serves all five documents. Any insert, removal or attribute change
		// in any field triggers recalcular.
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

		((JPanelBusquedaAsiento) panelBusqueda).getTextFieldEsencia()
				.getDocument().addDocumentListener(dl);
		((JPanelBusquedaAsiento) panelBusqueda).getTextFieldCliente()
				.getDocument().addDocumentListener(dl);
		((JPanelBusquedaAsiento) panelBusqueda).getTextFieldLote()
				.getDocument().addDocumentListener(dl);
		((JPanelBusquedaAsiento) panelBusqueda).getTextFieldBidonDestino()
				.getDocument().addDocumentListener(dl);
		((JPanelBusquedaAsiento) panelBusqueda).getTextFieldReference()
				.getDocument().addDocumentListener(dl);
	}

	@Override
	protected void actualizarFiltroBusquedaUi() {
		JPanelBusquedaAsiento panelBusquedaMe = (JPanelBusquedaAsiento) panelBusqueda;
		// Non-empty substance text replaces the probe's Esencia with a new one holding only that
		// description. Empty text keeps the current Esencia and clears its description.
		if (!UtilString.esCadenaVacia(panelBusquedaMe.getTextFieldEsencia()
				.getText()))
			entityBusqueda.setEsencia(new Esencia(null, panelBusquedaMe
					.getTextFieldEsencia().getText()));
		else
			entityBusqueda.getEsencia().setDescripcion(null);
		if (!UtilString.esCadenaVacia(panelBusquedaMe.getTextFieldCliente()
				.getText()))
			entityBusqueda.getCliente().setName(
					panelBusquedaMe.getTextFieldCliente().getText());
		else
			entityBusqueda.getCliente().setName(null);
		// The drum and lot fields map directly onto codes of the existing child objects, with
		// empty text turning into null.
		if (!UtilString.esCadenaVacia(panelBusquedaMe.getTextFieldBidonDestino()
				.getText()))
			entityBusqueda.getBidonDestino().setCodigo(
					panelBusquedaMe.getTextFieldBidonDestino().getText());
		else
			entityBusqueda.getBidonDestino().setCodigo(null);
		if (!UtilString.esCadenaVacia(panelBusquedaMe.getTextFieldLote()
				.getText()))
			entityBusqueda.getLote().setLoteCodigo(
					panelBusquedaMe.getTextFieldLote().getText());
		else
			entityBusqueda.getLote().setLoteCodigo(null);

		// The reference must be an integer; non-numeric text is ignored and leaves the
		// reference unfiltered.
		if (!UtilString.esCadenaVacia(panelBusquedaMe.getTextFieldReference()
				.getText()))
			try {
				// For example, "0042" gives 42. Both "42a" and " 42" throw NumberFormatException
				// and fall to the catch below.
				entityBusqueda.getMuestra().setCodigo(
						Integer.valueOf(panelBusquedaMe.getTextFieldReference()
								.getText()));
			} catch (NumberFormatException ex) {
				entityBusqueda.getMuestra().setCodigo(null);
			}
		else
			entityBusqueda.getMuestra().setCodigo(null);
	}

	/**
	 * Returns whichever tracked field last gained focus, so inherited code using this getter acts
	 * on that field.
	 */
	@Override
	public JTextField getDescripcionTextField() {
		return descripcionTextField;
	}

	/**
	 * Forwards to recalcular. The property-change listener above uses it as its target.
	 */
	private void recalcularBusqueda() {
		this.recalcular();
	}

	/**
	 * Returns null, because this dialog exposes no search button. Filtering is driven by edits
	 * through the document listener.
	 */
	@Override
	public JButton getBusquedaBoton() {
		return null;
	}

}
