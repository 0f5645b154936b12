/*
 * Builds a left-aligned row of search inputs, each under a label from VentanaPrincipal.tags: a
 * code, a substance, a client, a field labelled as an amount, a status choice, and start and end
 * dates. The status combo box is filled from ServiceFactory inside the constructor, so creating
 * the panel reaches the service layer straight away. The text inputs are reachable through
 * getters. The start and end date fields have getters but no setters.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.ui.VentanaPrincipal;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JPanelBusquedaMuestra extends JPanel {
	private JTextField textFieldCliente;
	private JTextField textFieldEsencia;
	private JTextField textFieldCodigo;
	private JTextField textFieldIdentificador;
	private JTextField textFechaFieldInicio;
	private JTextField textFieldFechaFin;
	private JComboBox comboBoxEstadoMuestra;

	
	/**
	 * Returns the start-date field, which is a plain JTextField. Nothing in this panel checks that
	 * the typed text is a date.
	 */
	public JTextField getTextFieldFechaInicio() {
		return textFechaFieldInicio;
	}
	public JTextField getTextFieldFechaFin() {
		return textFieldFechaFin;
	}

	/**
	 * Create the panel.
	 */
	public JPanelBusquedaMuestra() {
		// The cast is valid because a new JPanel uses FlowLayout. LEFT alignment lines up the
		// seven sub-panels from the left.
		FlowLayout flowLayout = (FlowLayout) this.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		
		JPanel panelCodigo = new JPanel();
		add(panelCodigo);
		panelCodigo.setLayout(new BorderLayout(0, 0));
		
		JLabel labelCodigo = new JLabel(VentanaPrincipal.tags.getProperty("column.code"));
		panelCodigo.add(labelCodigo, BorderLayout.NORTH);
		textFieldCodigo = new JTextField();
		// With no constraint, BorderLayout places the field in CENTER, below the NORTH label.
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
		textFieldCliente.setColumns(10);
		
		JPanel panelCantidad = new JPanel();
		add(panelCantidad);
		panelCantidad.setLayout(new BorderLayout(0, 0));
		
		JLabel labelCantidad = new JLabel(VentanaPrincipal.tags.getProperty("column.amount"));
		panelCantidad.add(labelCantidad, BorderLayout.NORTH);
		textFieldIdentificador = new JTextField();
		panelCantidad.add(textFieldIdentificador);
		textFieldIdentificador.setColumns(10);
		
		JPanel panelEstado = new JPanel();
		add(panelEstado);
		panelEstado.setLayout(new BorderLayout(0, 0));
		
		JLabel labelEstado = new JLabel(VentanaPrincipal.tags.getProperty("label.status"));
		// labelEstado also lands in CENTER, and the combo box goes to SOUTH beneath it.
		panelEstado.add(labelEstado);
		
		// getAllSampleStatusArray supplies the combo items. Any exception while building the model
		// is printed and replaced by an empty JComboBox. Construction still finishes, but the
		// status list then has no entries.
		try {
			comboBoxEstadoMuestra = new JComboBox(new DefaultComboBoxModel(ServiceFactory.getServiceStatuses().getAllSampleStatusArray()));
		} catch (Exception e) {
			e.printStackTrace();
			comboBoxEstadoMuestra = new JComboBox();
		}
		panelEstado.add(comboBoxEstadoMuestra, BorderLayout.SOUTH);
		
		
		JPanel panelFechaInicio = new JPanel();
		add(panelFechaInicio);
		panelFechaInicio.setLayout(new BorderLayout(0, 0));
		
		JLabel labelFechaInicio = new JLabel(VentanaPrincipal.tags.getProperty("label.date.init"));
		panelFechaInicio.add(labelFechaInicio, BorderLayout.NORTH);
		
		textFechaFieldInicio = new JTextField();
		// The start date is four columns wide and the end date eight, so the two date inputs have
		// different preferred widths.
		textFechaFieldInicio.setColumns(4);
		panelFechaInicio.add(textFechaFieldInicio, BorderLayout.SOUTH);
		
		
		JPanel panelFechaFin = new JPanel();
		add(panelFechaFin);
		panelFechaFin.setLayout(new BorderLayout(0, 0));
		
		JLabel labelFechaFin = new JLabel(VentanaPrincipal.tags.getProperty("label.date.end"));
		panelFechaFin.add(labelFechaFin, BorderLayout.NORTH);
		
		
		textFieldFechaFin = new JTextField();
		panelFechaFin.add(textFieldFechaFin, BorderLayout.SOUTH);
		textFieldFechaFin.setColumns(8);
		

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
	public JTextField getTextFieldIdentificador() {
		return textFieldIdentificador;
	}
	public void setTextFieldIdentificador(JTextField textFieldIdentificador) {
		this.textFieldIdentificador = textFieldIdentificador;
	}
}
