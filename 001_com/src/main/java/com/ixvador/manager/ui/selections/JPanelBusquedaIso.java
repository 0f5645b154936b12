/*
 * Builds a left-aligned search row with a formatted date input and free-text inputs for a
 * description and a substance. Each input is stacked under a label fetched from
 * VentanaPrincipal.tags. Getters return the input components so that a caller can read the entered
 * values.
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

public class JPanelBusquedaIso extends JPanel {

	private JFormattedTextField textFieldFecha;
	private JTextField textFieldDescripcion;
	private JTextField textFieldEsencia;

	/**
	 * Create the panel.
	 */
	public JPanelBusquedaIso() {
		// The cast relies on JPanel starting with a FlowLayout. LEFT alignment keeps the three
		// sub-panels flush left.
		FlowLayout flowLayout = (FlowLayout) this.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		
		JPanel panelCodigo = new JPanel();
		add(panelCodigo);
		panelCodigo.setLayout(new BorderLayout(0, 0));
		
		JLabel labelCodigo = new JLabel(VentanaPrincipal.tags.getProperty("column.code"));
		panelCodigo.add(labelCodigo, BorderLayout.NORTH);
		// textFieldFecha is a formatted field from PanelUtil, placed under the label read with the
		// "column.code" key. setColumns(6) then fixes its preferred width.
		textFieldFecha = PanelUtil.getInputTextTipoFechaBusqueda();
		panelCodigo.add(textFieldFecha, BorderLayout.SOUTH);
		textFieldFecha.setColumns(6);
		
		JPanel panelDescripcion = new JPanel();
		add(panelDescripcion);
		panelDescripcion.setLayout(new BorderLayout(0, 0));
		
		JLabel labelDescripcion = new JLabel(VentanaPrincipal.tags.getProperty("label.description"));
		panelDescripcion.add(labelDescripcion, BorderLayout.NORTH);
		// The description and substance inputs are plain JTextFields of ten columns each, so they
		// accept any text.
		textFieldDescripcion = new JTextField();
		panelDescripcion.add(textFieldDescripcion, BorderLayout.SOUTH);
		textFieldDescripcion.setColumns(10);
		
		JPanel panelEsencia = new JPanel();
		add(panelEsencia);
		panelEsencia.setLayout(new BorderLayout(0, 0));
		
		JLabel labelEsencia = new JLabel(VentanaPrincipal.tags.getProperty("label.substance.specific"));
		panelEsencia.add(labelEsencia, BorderLayout.NORTH);
		textFieldEsencia = new JTextField();
		panelEsencia.add(textFieldEsencia, BorderLayout.SOUTH);
		textFieldEsencia.setColumns(10);
	}

	public JFormattedTextField getTextFieldFecha() {
		return textFieldFecha;
	}
	public void setTextFieldFecha(JFormattedTextField textFieldFecha) {
		this.textFieldFecha = textFieldFecha;
	}
	public JTextField getTextFieldDescripcion() {
		return textFieldDescripcion;
	}
	/**
	 * This only rebinds the field. The component already inside panelDescripcion stays the one
	 * shown.
	 */
	public void setTextFieldDescripicion(JTextField descripcion) {
		this.textFieldDescripcion = descripcion;
	}
	public JTextField getTextFieldEsencia() {
		return textFieldEsencia;
	}
	public void setTextFieldEsencia(JTextField textFieldEsencia) {
		this.textFieldEsencia = textFieldEsencia;
	}
}
