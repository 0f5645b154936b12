/*
 * Builds a left-aligned row of four labelled text inputs: a code, a substance, a client, and one
 * field under the "column.amount" label. Each input sits in a BorderLayout sub-panel with its
 * label on top. Labels come from VentanaPrincipal.tags during construction, and callers reach the
 * inputs through the getters.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.ui.VentanaPrincipal;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JPanelBusquedaPedido extends JPanel {
	private JTextField textFieldCliente;
	private JTextField textFieldEsencia;
	private JTextField textFieldCodigo;
	private JTextField textFieldIdentificador;

	/**
	 * Create the panel.
	 */
	public JPanelBusquedaPedido() {
		// The cast succeeds because a new JPanel's layout is FlowLayout. LEFT alignment keeps the
		// sub-panels from being centred.
		FlowLayout flowLayout = (FlowLayout) this.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		
		JPanel panelCodigo = new JPanel();
		add(panelCodigo);
		panelCodigo.setLayout(new BorderLayout(0, 0));
		
		JLabel labelCodigo = new JLabel(VentanaPrincipal.tags.getProperty("column.code"));
		panelCodigo.add(labelCodigo, BorderLayout.NORTH);
		textFieldCodigo = new JTextField();
		// No constraint is given, so BorderLayout puts this field in CENTER. The
		// textFieldIdentificador panel further down does the same.
		panelCodigo.add(textFieldCodigo);
		textFieldCodigo.setColumns(6);
		
		JPanel panelEsencia = new JPanel();
		add(panelEsencia);
		panelEsencia.setLayout(new BorderLayout(0, 0));
		
		JLabel labelEsencia = new JLabel(VentanaPrincipal.tags.getProperty("label.substance.specific"));
		panelEsencia.add(labelEsencia, BorderLayout.NORTH);
		textFieldEsencia = new JTextField();
		panelEsencia.add(textFieldEsencia, BorderLayout.SOUTH);
		textFieldEsencia.setColumns(10);
		
		JPanel panelCliente = new JPanel();
		add(panelCliente);
		panelCliente.setLayout(new BorderLayout(0, 0));
		
		JLabel labelCliente = new JLabel(VentanaPrincipal.tags.getProperty("label.client"));
		panelCliente.add(labelCliente, BorderLayout.NORTH);
		textFieldCliente = new JTextField();
		panelCliente.add(textFieldCliente, BorderLayout.SOUTH);
		// The client and substance fields sit in SOUTH and are ten columns wide, while the code
		// field is narrower at six.
		textFieldCliente.setColumns(10);
		
		JPanel panelCantidad = new JPanel();
		add(panelCantidad);
		panelCantidad.setLayout(new BorderLayout(0, 0));
		
		JLabel labelCantidad = new JLabel(VentanaPrincipal.tags.getProperty("column.amount"));
		panelCantidad.add(labelCantidad, BorderLayout.NORTH);
		textFieldIdentificador = new JTextField();
		panelCantidad.add(textFieldIdentificador);
		textFieldIdentificador.setColumns(10);
		

	}

	public JTextField getTextFieldCliente() {
		return textFieldCliente;
	}
	/**
	 * This only swaps the reference. panelCliente keeps displaying the field that was created in
	 * the constructor.
	 */
	public void setTextFieldCliente(JTextField cliente) {
		this.textFieldCliente = cliente;
	}
	public JTextField getTextFieldEsencia() {
		return textFieldEsencia;
	}
	public void setTextFieldEsencia(JTextField textFieldEsencia) {
		this.textFieldEsencia = textFieldEsencia;
	}
	public JTextField getTextFieldCodigo() {
		return textFieldCodigo;
	}
	public void setTextFieldCodigo(JTextField textFieldCodigo) {
		this.textFieldCodigo = textFieldCodigo;
	}
	/**
	 * Returns the input shown beneath the "column.amount" label.
	 */
	public JTextField getTextFieldIdentificador() {
		return textFieldIdentificador;
	}
	public void setTextFieldIdentificador(JTextField textFieldIdentificador) {
		this.textFieldIdentificador = textFieldIdentificador;
	}
}
