/*
 * Builds a dialog for choosing a lot, with a search bar of Lote Interno, Fecha, Aceite Esencial
 * and Bidon text fields above the results handled by JDialogSelectBusqueda. The constructor sets
 * an empty Lote as entityBusqueda and then calls initUI(). Typing in the lot, essence or drum
 * field calls the inherited recalcular(). Focus in the lot or essence field makes it the shared
 * descripcionTextField, which getDescripcionTextField() returns. The window title comes from
 * VentanaPrincipal.tags.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Lote;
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

public class JDialogSelectLote extends JDialogSelectBusqueda<Lote> implements PanelFocusable {

	private JTextField textFieldEsencia;
	private JTextField textFieldBidon;

	private JTextField textFieldFechaInicio;
	private JTextField textFieldLoteInterno;
	
	/**
	 * Create the dialog.
	 */
	public JDialogSelectLote() {
		super();
		// entityBusqueda is assigned before initUI(), so the filter object already exists when the
		// search fields are built and start calling recalcular().
		entityBusqueda = new Lote();
		
		// Bidón con esencia vacía
		Bidon bidon = new Bidon(); 
		Esencia esencia = new Esencia();
		bidon.setEsencia(esencia);
		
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
		// Tracks the last focused field: when Lote Interno gains focus it becomes
		// descripcionTextField, the field getDescripcionTextField() hands out.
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
		// Same rule for the essence field. Because establecerFoco() focuses this field,
		// descripcionTextField points here right after that call once focus arrives.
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
		
		// One listener instance serves three fields, and insertions, removals and attribute
		// changes all call the inherited recalcular(). Typing "ab" in Bidon therefore calls it
		// twice, once per inserted character.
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
		
		// Bidon is descripcionTextField until a focus-tracked field gains focus. Bidon has no
		// focus listener, so clicking back into it does not make it current again.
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
	public String getTitle() {
		return null;
	}

	@Override
	public String getTituloBusqueda() {
		return VentanaPrincipal.tags.getProperty("window.title.batch.selection");
	}

}
