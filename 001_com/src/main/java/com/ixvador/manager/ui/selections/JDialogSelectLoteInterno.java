/*
 * Builds a dialog for choosing an internal lot, filtering on internal lot code, essence
 * description and drum code typed into a search bar over the JDialogSelectBusqueda results. The
 * constructor prepares a LoteInterno whose Bidon holds an empty Esencia, and then calls initUI().
 * Edits in the lot, essence or drum field call the inherited recalcular().
 * actualizarFiltroBusquedaUi() copies those three fields into that prepared object, leaving the
 * object graph in place and changing only its values. Focus in the lot or essence field makes it
 * the shared descripcionTextField.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.LoteInterno;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.selections.base.JDialogSelectBusqueda;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import util.UtilString;

public class JDialogSelectLoteInterno extends JDialogSelectBusqueda<LoteInterno> implements PanelFocusable {

	private JTextField textFieldEsencia;
	private JTextField textFieldBidon;

	private JTextField textFieldFechaInicio;
	private JTextField textFieldLoteInterno;
	
	/**
	 * Create the dialog.
	 */
	public JDialogSelectLoteInterno() {
		super();
		// The filter entity is created before initUI(), because the fields built there call
		// recalcular() as soon as text changes.
		entityBusqueda = new LoteInterno();
		
		// Filtro por defecto: bidón con esencia vacía
		Bidon bidon = new Bidon(); 
		Esencia esencia = new Esencia();
		bidon.setEsencia(esencia);
		// actualizarFiltroBusquedaUi() relies on this Bidon and its Esencia to chain
		// getBidon().getEsencia() without any null check. The objects are created once and then
		// reused for every filter update.
		entityBusqueda.setBidon(bidon);
		
		initUI();
	}

	protected void inicializarPanelBusqueda() {
		panelBusqueda = new JPanel();
		GridBagConstraints gbc_panelFiltroBusqueda = new GridBagConstraints();
		gbc_panelFiltroBusqueda.anchor = GridBagConstraints.NORTH;
		gbc_panelFiltroBusqueda.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelFiltroBusqueda.insets = new Insets(0, 0, 5, 0);
		gbc_panelFiltroBusqueda.gridx = 0;
		gbc_panelFiltroBusqueda.gridy = 0;
		panelBusqueda.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		
		JPanel panelLoteInterno = new JPanel();
		panelBusqueda.add(panelLoteInterno);
		panelLoteInterno.setLayout(new BorderLayout(0, 0));
		
		JLabel lblLoteInterno = new JLabel("Lote Interno");
		panelLoteInterno.add(lblLoteInterno, BorderLayout.NORTH);
		
		textFieldLoteInterno = new JTextField();
		panelLoteInterno.add(textFieldLoteInterno, BorderLayout.SOUTH);
		textFieldLoteInterno.setColumns(10);
		// Focusing Lote Interno makes it descripcionTextField, the field getDescripcionTextField()
		// returns.
		textFieldLoteInterno.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent arg0) {
			}
			
			@Override
			public void focusGained(FocusEvent arg0) {
				descripcionTextField = textFieldLoteInterno;
			}
		});
		
		JPanel panelFecha = new JPanel();
		panelBusqueda.add(panelFecha);
		panelFecha.setLayout(new BorderLayout(0, 0));
		
		JLabel lblNewLabel_1 = new JLabel("Fecha");
		panelFecha.add(lblNewLabel_1, BorderLayout.NORTH);
		
		textFieldFechaInicio = new JTextField();
		panelFecha.add(textFieldFechaInicio, BorderLayout.SOUTH);
		textFieldFechaInicio.setColumns(10);
		
		JPanel panel_1 = new JPanel();
		panelBusqueda.add(panel_1);
		panel_1.setLayout(new BorderLayout(0, 0));
		
		JLabel lblNewLabel = new JLabel("Aceite Esencial");
		panel_1.add(lblNewLabel, BorderLayout.NORTH);
		
		textFieldEsencia = new JTextField();
		textFieldEsencia.setColumns(4);
		panel_1.add(textFieldEsencia, BorderLayout.SOUTH);
		// Same tracking for the essence field, which establecerFoco() focuses first.
		textFieldEsencia.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent arg0) {
			}
			
			@Override
			public void focusGained(FocusEvent arg0) {
				descripcionTextField = textFieldEsencia;					
			}
		});
		
		
		JPanel panel_2 = new JPanel();
		panelBusqueda.add(panel_2);
		panel_2.setLayout(new BorderLayout(0, 0));
		
		JLabel lblBidon = new JLabel("Bidon");
		panel_2.add(lblBidon, BorderLayout.NORTH);
		
		textFieldBidon = new JTextField();
		textFieldBidon.setColumns(4);
		panel_2.add(textFieldBidon, BorderLayout.SOUTH);
		
		JPanel panel3 = new JPanel();
		panelBusqueda.add(panel3);
		panel3.setLayout(new BorderLayout(0, 0));
		
		JPanel panel4 = new JPanel();
		panelBusqueda.add(panel4);
		panel4.setLayout(new BorderLayout(0, 0));
		
		// A single listener is shared by the drum, essence and lot fields. Every insert, remove or
		// change calls recalcular(), so each keystroke in them triggers a recalculation.
		DocumentListener dl = new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				recalcular();
			}

			public void insertUpdate(DocumentEvent e) {
				recalcular();
			}

			public void removeUpdate(DocumentEvent e) {
				recalcular();
			}
		};
		
		
		
		textFieldBidon.getDocument().addDocumentListener(dl);
		textFieldEsencia.getDocument().addDocumentListener(dl);
		textFieldLoteInterno.getDocument().addDocumentListener(dl);
		
		// Bidon is descripcionTextField only until the lot or essence field gains focus. It has no
		// focus listener of its own, so focusing it later does not bring it back.
		descripcionTextField = textFieldBidon;
	}
	
	@Override
	public void establecerFoco() {
		textFieldEsencia.requestFocus();
	}	
	
	@Override
	public JButton getBusquedaBoton() {
		return null;
	}
	
	@Override
	protected void actualizarFiltroBusquedaUi() {
		if (!UtilString.esCadenaVacia(textFieldLoteInterno.getText())) {
			entityBusqueda.setLoteCodigo(textFieldLoteInterno.getText());
		} else {
			entityBusqueda.setLoteCodigo(null);
		}
		
		// The essence text is written into the Esencia object nested inside the Bidon built in the
		// constructor, not into a new object.
		if (!UtilString.esCadenaVacia(textFieldEsencia.getText())) {
			entityBusqueda.getBidon().getEsencia().setDescripcion(textFieldEsencia.getText());
		} else {
			
			entityBusqueda.getBidon().getEsencia().setDescripcion(null);
		}		
		// The drum code goes on the same Bidon, so the essence and drum filters always travel
		// together inside one object.
		if (!UtilString.esCadenaVacia(textFieldBidon.getText())) {
			entityBusqueda.getBidon().setCodigo(textFieldBidon.getText());
		} else {
			entityBusqueda.getBidon().setCodigo(null);
		}
	}
	
	public JTextField getTextFieldEsencia() {
		return textFieldEsencia;
	}

	public void setTextFieldEsencia(JTextField textFieldEsencia) {
		this.textFieldEsencia = textFieldEsencia;
	}

	@Override
	public JTextField getDescripcionTextField() {
		return descripcionTextField;
	}

	@Override
	public String getTituloBusqueda() {
		return VentanaPrincipal.tags.getProperty("window.title.internal.batch.selection");
	}

}
