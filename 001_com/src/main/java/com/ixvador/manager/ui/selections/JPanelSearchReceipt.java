/*
 * Builds a left-aligned row of labelled filter inputs for searching receipts: code, start date,
 * end date, client, status, sample and output. Each filter sits in its own small panel with the
 * translated label above the input, and label texts come from VentanaPrincipal.tags. The panel
 * only lays out and holds the components. Callers read the filter values through the getters, and
 * the panel keeps no search state of its own.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Receipt;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.util.PanelUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Input fields are kept as fields so callers can read or preset the search values after
 * construction.
 */
public class JPanelSearchReceipt extends JPanel {
	private JFormattedTextField textFieldFechaInicio;
	private JTextField textFieldClient;
	private JTextField textFieldCodigo;
	private JFormattedTextField textFieldFechaFin;
	private JTextField textFieldMuestra;
	private JTextField textFieldExit;
	/**
	 * Items are the Receipt.ReceiptStatus constants, in declaration order.
	 */
	private JComboBox comboBoxStatus;

	/**
	 * Create the panel.
	 */
	public JPanelSearchReceipt() {
		// The cast works because a JPanel built with the no-argument constructor uses FlowLayout
		// by default; it would throw ClassCastException if the layout were set to another type
		// before this line.
		FlowLayout flowLayout = (FlowLayout) getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);

		// Every filter uses the same pattern: a sub-panel with BorderLayout, the label in NORTH
		// and the input below it.
		JPanel panelCodigo = new JPanel();
		add(panelCodigo);
		panelCodigo.setLayout(new BorderLayout(0, 0));
		
		JLabel lblIdentificador = new JLabel(VentanaPrincipal.tags.getProperty("column.code")); //$NON-NLS-1$
		panelCodigo.add(lblIdentificador, BorderLayout.NORTH);
		
		textFieldCodigo = new JTextField();
		// Added with no constraint, so BorderLayout places the code field in CENTER, unlike the
		// other inputs, which go in SOUTH.
		panelCodigo.add(textFieldCodigo);
		textFieldCodigo.setColumns(6);

		JPanel panelFechaInicio = new JPanel();
		add(panelFechaInicio);
		panelFechaInicio.setLayout(new BorderLayout(0, 0));

		JLabel labelFechaInicio = new JLabel(VentanaPrincipal.tags.getProperty("label.date.init")); //$NON-NLS-1$
		panelFechaInicio.add(labelFechaInicio, BorderLayout.NORTH);

		// Both date inputs come from the same PanelUtil factory, so they share its formatting;
		// each call returns its own field for start and end.
		textFieldFechaInicio = PanelUtil.getInputTextTipoFechaBusqueda();
		panelFechaInicio.add(textFieldFechaInicio, BorderLayout.SOUTH);
		textFieldFechaInicio.setColumns(6);

		JPanel panelFechaFin = new JPanel();
		add(panelFechaFin);
		panelFechaFin.setLayout(new BorderLayout(0, 0));

		JLabel lblFechaFin = new JLabel(VentanaPrincipal.tags.getProperty("label.date.end")); //$NON-NLS-1$
		panelFechaFin.add(lblFechaFin, BorderLayout.NORTH);

		textFieldFechaFin = PanelUtil.getInputTextTipoFechaBusqueda();
		panelFechaFin.add(textFieldFechaFin, BorderLayout.SOUTH);
		textFieldFechaFin.setColumns(10);

		JPanel panelProveedor = new JPanel();
		add(panelProveedor);
		panelProveedor.setLayout(new BorderLayout(0, 0));

		JLabel labelClient = new JLabel(VentanaPrincipal.tags.getProperty("label.client")); //$NON-NLS-1$
		panelProveedor.add(labelClient, BorderLayout.NORTH);

		textFieldClient = new JTextField();
		panelProveedor.add(textFieldClient, BorderLayout.SOUTH);
		textFieldClient.setColumns(10);

		JPanel panelStatus = new JPanel();
		add(panelStatus);
		panelStatus.setLayout(new BorderLayout(0, 0));

		JLabel lblStatus = new JLabel(VentanaPrincipal.tags.getProperty("label.status")); //$NON-NLS-1$
		panelStatus.add(lblStatus, BorderLayout.NORTH);

		// DefaultComboBoxModel built from a non-empty array selects its first element, so the
		// combo never starts with an empty selection.
		comboBoxStatus = new JComboBox(new DefaultComboBoxModel(Receipt.ReceiptStatus.values()));
		panelStatus.add(comboBoxStatus, BorderLayout.SOUTH);

		JPanel panelMuestra = new JPanel();
		add(panelMuestra);
		panelMuestra.setLayout(new BorderLayout(0, 0));

		JLabel lblMuestra = new JLabel(VentanaPrincipal.tags.getProperty("label.sample")); //$NON-NLS-1$
		lblMuestra.setVerticalAlignment(SwingConstants.TOP);
		panelMuestra.add(lblMuestra, BorderLayout.NORTH);

		textFieldMuestra = new JTextField();
		panelMuestra.add(textFieldMuestra, BorderLayout.SOUTH);
		textFieldMuestra.setColumns(10);

		JPanel panelSalida = new JPanel();
		add(panelSalida);
		panelSalida.setLayout(new BorderLayout(0, 0));

		// The output field is added before its label, but BorderLayout places components by
		// region, so the label still shows above the field.
		textFieldExit = new JTextField();
		panelSalida.add(textFieldExit, BorderLayout.SOUTH);
		textFieldExit.setColumns(10);

		JLabel lblExit = new JLabel(VentanaPrincipal.tags.getProperty("label.output")); //$NON-NLS-1$
		panelSalida.add(lblExit, BorderLayout.NORTH);

	}
	/**
	 * The setters below only replace the stored reference. The component added in the constructor
	 * stays in the layout, so a replacement passed in is not displayed unless the caller adds it
	 * somewhere.
	 */
	public JTextField getTextFieldClient() {
		return textFieldClient;
	}
	public void setTextFieldClient(JTextField textFieldClient) {
		this.textFieldClient = textFieldClient;
	}
	public JTextField getTextFieldCodigo() {
		return textFieldCodigo;
	}
	public void setTextFieldCodigo(JTextField textFieldCodigo) {
		this.textFieldCodigo = textFieldCodigo;
	}
	public JFormattedTextField getTextFieldFechaInicio() {
		return textFieldFechaInicio;
	}
	public void setTextFieldFechaInicio(JFormattedTextField textFieldFechaInicio) {
		this.textFieldFechaInicio = textFieldFechaInicio;
	}
	public JFormattedTextField getTextFieldFechaFin() {
		return textFieldFechaFin;
	}
	public void setTextFieldFechaFin(JFormattedTextField textFieldFechaFin) {
		this.textFieldFechaFin = textFieldFechaFin;
	}
	public JComboBox getComboBoxStatus() {
		return comboBoxStatus;
	}
	public void setComboBoxStatus(JComboBox comboBoxStatus) {
		this.comboBoxStatus = comboBoxStatus;
	}


}
