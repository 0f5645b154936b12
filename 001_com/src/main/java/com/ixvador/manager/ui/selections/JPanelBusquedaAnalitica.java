/*
 * Builds a left-aligned row of labelled search inputs for a date, a substance, a batch and a
 * sample. Each input sits in its own small BorderLayout panel with its label above it. The label
 * texts are read from VentanaPrincipal.tags while the constructor runs, so that lookup must be
 * ready before the panel is created. Getters hand out the input components so that a caller can
 * read the typed criteria.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.util.PanelUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JPanelBusquedaAnalitica extends JPanel {
	private JFormattedTextField textFieldFecha;
	private JTextField textFieldLote;
	private JTextField textFieldEsencia;
	private JTextField textFieldIdentificador;
	

	/**
	 * Create the panel.
	 */
	public JPanelBusquedaAnalitica() {
		// The cast holds because a new JPanel starts with a FlowLayout. Switching it to LEFT packs
		// the sub-panels from the left edge instead of centring them.
		FlowLayout flowLayout = (FlowLayout) this.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		
		JPanel panelFecha = new JPanel();
		add(panelFecha);
		panelFecha.setLayout(new BorderLayout(0, 0));
		
		JLabel labelFecha = new JLabel(VentanaPrincipal.tags.getProperty("label.date"));
		panelFecha.add(labelFecha, BorderLayout.NORTH);
		// The date input comes from PanelUtil. Calling setColumns afterwards fixes its preferred
		// width at six columns, whatever width the helper gave it.
		textFieldFecha = PanelUtil.getInputTextTipoFechaBusqueda();
		panelFecha.add(textFieldFecha, BorderLayout.SOUTH);
		textFieldFecha.setColumns(6);


		JPanel panelEsencia = new JPanel();
		add(panelEsencia);
		panelEsencia.setLayout(new BorderLayout(0, 0));
		
		JLabel labelEsencia = new JLabel(VentanaPrincipal.tags.getProperty("label.substance.specific"));
		panelEsencia.add(labelEsencia, BorderLayout.NORTH);
		textFieldEsencia = new JTextField();
		panelEsencia.add(textFieldEsencia, BorderLayout.SOUTH);
		textFieldEsencia.setColumns(10);
		
		JPanel panelLote = new JPanel();
		add(panelLote);
		panelLote.setLayout(new BorderLayout(0, 0));
		
		JLabel labelLote = new JLabel(VentanaPrincipal.tags.getProperty("label.batch"));
		panelLote.add(labelLote, BorderLayout.NORTH);
		textFieldLote = new JTextField();
		panelLote.add(textFieldLote, BorderLayout.SOUTH);
		textFieldLote.setColumns(10);
		

		JPanel panelMuestra = new JPanel();
		add(panelMuestra);
		panelMuestra.setLayout(new BorderLayout(0, 0));
		
		JLabel labelIdentificador = new JLabel(VentanaPrincipal.tags.getProperty("label.sample"));
		panelMuestra.add(labelIdentificador, BorderLayout.NORTH);
		textFieldIdentificador = new JTextField();
		// No constraint is given, so BorderLayout puts the field in CENTER rather than SOUTH. It
		// still shows below the NORTH label.
		panelMuestra.add(textFieldIdentificador);
		textFieldIdentificador.setColumns(10);
				

	}

	public JFormattedTextField getTextFieldFecha() {
		return textFieldFecha;
	}
	/**
	 * This only reassigns the field. The component already placed in panelFecha stays on screen,
	 * so a later getter returns the new field, which is not displayed.
	 */
	public void setTextFieldFecha(JFormattedTextField textFieldFecha) {
		this.textFieldFecha = textFieldFecha;
	}
	public JTextField getTextFieldLote() {
		return textFieldLote;
	}
	public void setTextFieldLote(JTextField lote) {
		this.textFieldLote = lote;
	}
	public JTextField getTextFieldEsencia() {
		return textFieldEsencia;
	}
	public void setTextFieldEsencia(JTextField textFieldEsencia) {
		this.textFieldEsencia = textFieldEsencia;
	}

	public JTextField getTextFieldIdentificador() {
		return textFieldIdentificador;
	}
	public void setTextFieldIdentificador(JTextField textFieldIdentificador) {
		this.textFieldIdentificador = textFieldIdentificador;
	}
}
