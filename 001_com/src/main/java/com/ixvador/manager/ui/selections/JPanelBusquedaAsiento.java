/*
 * Lays out a left-aligned row of labelled search inputs for a reference, a substance, a target and
 * a batch. Each text field sits under its label in its own BorderLayout sub-panel. Labels are read
 * from VentanaPrincipal.tags during construction. Callers reach the typed criteria through the
 * getters, which return the same JTextField objects that are placed in the layout.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.ui.VentanaPrincipal;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JPanelBusquedaAsiento extends JPanel {
	private JTextField textFieldBidonDestino;
	private JTextField textFieldEsencia;
	private JTextField textFieldLote;
	private JTextField textFieldReference;	

	/**
	 * Create the panel.
	 */
	public JPanelBusquedaAsiento() {
		// JPanel's default layout is FlowLayout, which makes this cast valid. LEFT alignment packs
		// the sub-panels against the left edge.
		FlowLayout flowLayout = (FlowLayout) this.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		
		// Sub-panels are added in this order, so FlowLayout shows the reference first, then the
		// substance, the target and the batch.
		JPanel panelReference = new JPanel();
		add(panelReference);
		panelReference.setLayout(new BorderLayout(0, 0));
		
		JLabel lblReference = new JLabel(VentanaPrincipal.tags.getProperty("label.reference"));
		panelReference.add(lblReference, BorderLayout.NORTH);
		
		textFieldReference = new JTextField();
		panelReference.add(textFieldReference, BorderLayout.SOUTH);
		textFieldReference.setColumns(10);
		
		JPanel panelSubstance = new JPanel();
		add(panelSubstance);
		panelSubstance.setLayout(new BorderLayout(0, 0));
		
		JLabel labelEsencia = new JLabel(VentanaPrincipal.tags.getProperty("label.substance.specific"));
		panelSubstance.add(labelEsencia, BorderLayout.NORTH);
		textFieldEsencia = new JTextField();
		panelSubstance.add(textFieldEsencia, BorderLayout.SOUTH);
		textFieldEsencia.setColumns(10);
		
		JPanel panelTarget = new JPanel();
		add(panelTarget);
		panelTarget.setLayout(new BorderLayout(0, 0));
		
		JLabel labelTarget = new JLabel(VentanaPrincipal.tags.getProperty("label.target"));
		panelTarget.add(labelTarget, BorderLayout.NORTH);
		textFieldBidonDestino = new JTextField();
		panelTarget.add(textFieldBidonDestino, BorderLayout.SOUTH);
		textFieldBidonDestino.setColumns(10);
		
		JPanel panelLote = new JPanel();
		add(panelLote);
		panelLote.setLayout(new BorderLayout(0, 0));
		
		JLabel labelLote = new JLabel(VentanaPrincipal.tags.getProperty("label.batch"));
		panelLote.add(labelLote, BorderLayout.NORTH);
		textFieldLote = new JTextField();
		panelLote.add(textFieldLote, BorderLayout.SOUTH);
		textFieldLote.setColumns(10);
		
		// This last sub-panel is given a BorderLayout but no children, so it shows nothing.
		JPanel panelRelleno = new JPanel();
		add(panelRelleno);
		panelRelleno.setLayout(new BorderLayout(0, 0));
				

	}

	/**
	 * Returns textFieldBidonDestino, the same object that getTextFieldBidonDestino returns.
	 * setTextFieldCliente likewise overwrites that one field.
	 */
	public JTextField getTextFieldCliente() {
		return textFieldBidonDestino;
	}
	public void setTextFieldCliente(JTextField cliente) {
		this.textFieldBidonDestino = cliente;
	}
	public JTextField getTextFieldEsencia() {
		return textFieldEsencia;
	}
	public void setTextFieldEsencia(JTextField textFieldEsencia) {
		this.textFieldEsencia = textFieldEsencia;
	}
	public JTextField getTextFieldBidonDestino() {
		return textFieldBidonDestino;
	}
	/**
	 * Replacing the reference here does not touch panelTarget, which keeps showing the field built
	 * in the constructor.
	 */
	public void setTextFieldBidonDestino(JTextField textFieldBidonDestino) {
		this.textFieldBidonDestino = textFieldBidonDestino;
	}
	public JTextField getTextFieldLote() {
		return textFieldLote;
	}
	public void setTextFieldLote(JTextField textFieldLote) {
		this.textFieldLote = textFieldLote;
	}

	public JTextField getTextFieldReference() {
		return textFieldReference;
	}
	public void setTextFieldReference(JTextField textFieldReference) {
		this.textFieldReference = textFieldReference;
	}
}
