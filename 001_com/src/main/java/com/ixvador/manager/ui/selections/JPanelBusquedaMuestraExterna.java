/*
 * Assembles a left-aligned search row for a code, a start date, an end date, a supplier, a
 * substance and an identifier. Each field is stacked under a label read from
 * VentanaPrincipal.tags. The two date inputs are formatted fields made by
 * PanelUtil.getInputTextTipoFecha, and the rest are plain text fields. A caller reads the criteria
 * through the getters.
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

public class JPanelBusquedaMuestraExterna extends JPanel {
	private JFormattedTextField textFieldDateInit;
	private JTextField textFieldSupplier;
	private JTextField textFieldSubstance;
	private JTextField textFieldCode;
	private JTextField textFieldIdentifier;
	private JFormattedTextField textFieldDateEnd;
	
	/**
	 * Create the panel.
	 */
	public JPanelBusquedaMuestraExterna() {
		// The cast works because JPanel's default layout is FlowLayout. LEFT alignment packs the
		// six sub-panels from the left.
		FlowLayout flowLayout = (FlowLayout) this.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		
		JPanel panelCodigo = new JPanel();
		add(panelCodigo);
		panelCodigo.setLayout(new BorderLayout(0, 0));
		
		JLabel labelCodigo = new JLabel(VentanaPrincipal.tags.getProperty("column.code"));
		panelCodigo.add(labelCodigo, BorderLayout.NORTH);
		textFieldCode = new JTextField();
		// No constraint is given, so BorderLayout puts the code field in CENTER below its NORTH
		// label. The identifier field is placed the same way.
		panelCodigo.add(textFieldCode);
		textFieldCode.setColumns(6);
		
		JPanel panelFechaInicio = new JPanel();
		add(panelFechaInicio);
		panelFechaInicio.setLayout(new BorderLayout(0, 0));
		
		JLabel labelFechaInicio = new JLabel(VentanaPrincipal.tags.getProperty("label.date.init"));
		panelFechaInicio.add(labelFechaInicio, BorderLayout.NORTH);		
		// Both dates here use getInputTextTipoFecha, while the date inputs of the analytics and
		// ISO search panels use getInputTextTipoFechaBusqueda.
		textFieldDateInit = PanelUtil.getInputTextTipoFecha();
		panelFechaInicio.add(textFieldDateInit, BorderLayout.SOUTH);
		// Setting the columns after creation overrides the helper's width: six for the start date
		// and ten for the end date.
		textFieldDateInit.setColumns(6);
		
		JPanel panelFechaFin = new JPanel();
		add(panelFechaFin);
		panelFechaFin.setLayout(new BorderLayout(0, 0));
		
		JLabel labelFechaFin = new JLabel(VentanaPrincipal.tags.getProperty("label.date.end"));
		panelFechaFin.add(labelFechaFin, BorderLayout.NORTH);		
		textFieldDateEnd = PanelUtil.getInputTextTipoFecha();
		panelFechaFin.add(textFieldDateEnd, BorderLayout.SOUTH);
		textFieldDateEnd.setColumns(10);
		
		JPanel panelProveedor = new JPanel();
		add(panelProveedor);
		panelProveedor.setLayout(new BorderLayout(0, 0));
		
		JLabel labelProveedor = new JLabel(VentanaPrincipal.tags.getProperty("label.supplier"));
		panelProveedor.add(labelProveedor, BorderLayout.NORTH);
		textFieldSupplier = new JTextField();
		panelProveedor.add(textFieldSupplier, BorderLayout.SOUTH);
		textFieldSupplier.setColumns(10);
		
		JPanel panelEsencia = new JPanel();
		add(panelEsencia);
		panelEsencia.setLayout(new BorderLayout(0, 0));
		
		JLabel labelEsencia = new JLabel(VentanaPrincipal.tags.getProperty("label.substance.specific"));
		panelEsencia.add(labelEsencia, BorderLayout.NORTH);
		textFieldSubstance = new JTextField();
		panelEsencia.add(textFieldSubstance, BorderLayout.SOUTH);
		textFieldSubstance.setColumns(10);
		
		JPanel panelIdentificador = new JPanel();
		add(panelIdentificador);
		panelIdentificador.setLayout(new BorderLayout(0, 0));
		
		JLabel labelIdentificador = new JLabel(VentanaPrincipal.tags.getProperty("column.identifier"));
		panelIdentificador.add(labelIdentificador, BorderLayout.NORTH);
		textFieldIdentifier = new JTextField();
		panelIdentificador.add(textFieldIdentifier);
		textFieldIdentifier.setColumns(10);	
		
	}

	/**
	 * Getters return the same component objects that are placed in the layout, so reading their
	 * text gives what the user typed.
	 */
	public JTextField getTextFieldSupplier() {
		return textFieldSupplier;
	}
	public void setTextFieldSupplier(JTextField proveedor) {
		this.textFieldSupplier = proveedor;
	}
	public JTextField getTextFieldSubstance() {
		return textFieldSubstance;
	}
	public void setTextFieldSubstance(JTextField esencia) {
		this.textFieldSubstance = esencia;
	}
	public JTextField getTextFieldCode() {
		return textFieldCode;
	}
	public void setTextFieldCode(JTextField codigo) {
		this.textFieldCode = codigo;
	}
	public JTextField getTextFieldIdentifier() {
		return textFieldIdentifier;
	}
	/**
	 * This only rebinds the field. panelIdentificador keeps showing the original field.
	 */
	public void setTextFieldIdentfier(JTextField identificador) {
		this.textFieldIdentifier = identificador;
	}
	public JFormattedTextField getTextFieldInitDate() {
		return textFieldDateInit;
	}
	public void setTextFieldInitDate(JFormattedTextField fechaInicio) {
		this.textFieldDateInit = fechaInicio;
	}

	/**
	 * The getter says DateEnd while the setter says EndDate, but both work on textFieldDateEnd.
	 */
	public JFormattedTextField getTextFieldDateEnd() {
		return textFieldDateEnd;
	}

	public void setTextFieldEndDate(JFormattedTextField fechaFin) {
		this.textFieldDateEnd = fechaFin;
	}
}
