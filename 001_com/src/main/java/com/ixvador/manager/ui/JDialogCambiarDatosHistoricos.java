/*
 * Modal dialog that edits three fields of an existing entry movement: its supplier, its BIO or NOP
 * certification and its notes. initUI builds the form and pre-fills it from the movement. Typing
 * in the supplier field feeds SeleccionControllerProveedor, whose callback replaces the selected
 * supplier. The OK handler copies the form state back onto the movement inside a transaction on
 * the shared EntityManager, commits, hides the dialog and navigates to "historico_movimientos".
 * Cancel only hides the dialog, and the movement is changed only by the OK handler.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.MovimientoEntrada;
import com.ixvador.manager.model.Muestra;
import com.ixvador.manager.model.Proveedor;
import com.ixvador.manager.ui.selections.SeleccionControllerProveedor;
import com.ixvador.manager.ui.selections.base.Seleccionable;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class JDialogCambiarDatosHistoricos extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private Bidon bidonSeleccionado;
	/**
	 * Supplier that OK writes back. It starts as the movement's own supplier, which may be null,
	 * and changes only through the selection callback.
	 */
	private Proveedor proveedorSeleccionado;
	private MovimientoEntrada movimientoSeleccionado;

	private javax.swing.JTextField textFieldProveedor;

	private JRadioButton rdbtnBio;
	private JRadioButton rdbtnNop;
	private JTextField textFieldNotas;

	/**
	 * Create the dialog.
	 */
	public JDialogCambiarDatosHistoricos(MovimientoEntrada me) {
		// The movement must be stored before initUI runs, because initUI reads it at once to
		// pre-fill the form; a null movement fails there.
		movimientoSeleccionado = me;
		initUI();
	}

	public final void initUI() {
		setBounds(100, 100, 536, 318);
		setTitle(VentanaPrincipal.tags.getProperty("window.title.change.entry.data"));
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));

		javax.swing.JPanel panel = new javax.swing.JPanel();
		contentPanel.add(panel, BorderLayout.CENTER);
		java.awt.GridBagLayout gbl_panel = new java.awt.GridBagLayout();
		gbl_panel.columnWidths = new int[] { 100, 276 };
		gbl_panel.rowHeights = new int[] { 41, 41, 41, 41, 41, 0, 0 };
		gbl_panel.columnWeights = new double[] { 0.0, 1.0 };
		gbl_panel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 1.0, 1.0, Double.MIN_VALUE };
		panel.setLayout(gbl_panel);
		{
			javax.swing.JLabel lblNewLabel = new JLabel(VentanaPrincipal.tags.getProperty("column.input.company"));
			lblNewLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			java.awt.GridBagConstraints gbc_lblNewLabel = new java.awt.GridBagConstraints();
			gbc_lblNewLabel.anchor = java.awt.GridBagConstraints.EAST;
			gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
			gbc_lblNewLabel.gridx = 0;
			gbc_lblNewLabel.gridy = 1;
			panel.add(lblNewLabel, gbc_lblNewLabel);
		}

		javax.swing.JPanel panelProveedor = new javax.swing.JPanel();
		java.awt.FlowLayout flowLayout = (java.awt.FlowLayout) panelProveedor.getLayout();
		flowLayout.setAlignment(java.awt.FlowLayout.LEFT);
		java.awt.GridBagConstraints gbc_panelProveedor = new java.awt.GridBagConstraints();
		gbc_panelProveedor.insets = new Insets(0, 0, 5, 0);
		gbc_panelProveedor.fill = java.awt.GridBagConstraints.BOTH;
		gbc_panelProveedor.gridx = 1;
		gbc_panelProveedor.gridy = 1;
		panel.add(panelProveedor, gbc_panelProveedor);
		{
			textFieldProveedor = new javax.swing.JTextField();
			panelProveedor.add(textFieldProveedor);
			textFieldProveedor.setColumns(25);
		}

		rdbtnBio = new JRadioButton(VentanaPrincipal.tags.getProperty("label.bio"));
		rdbtnBio.setHorizontalAlignment(SwingConstants.LEFT);
		java.awt.GridBagConstraints gbc_rdbtnBio = new java.awt.GridBagConstraints();
		gbc_rdbtnBio.anchor = java.awt.GridBagConstraints.WEST;
		gbc_rdbtnBio.insets = new Insets(0, 0, 5, 0);
		gbc_rdbtnBio.gridx = 1;
		gbc_rdbtnBio.gridy = 2;
		panel.add(rdbtnBio, gbc_rdbtnBio);

		rdbtnNop = new javax.swing.JRadioButton(VentanaPrincipal.tags.getProperty("label.nop"));
		java.awt.GridBagConstraints gbc_rdbtnNop = new java.awt.GridBagConstraints();
		gbc_rdbtnNop.anchor = java.awt.GridBagConstraints.WEST;
		gbc_rdbtnNop.insets = new Insets(0, 0, 5, 0);
		gbc_rdbtnNop.gridx = 1;
		gbc_rdbtnNop.gridy = 3;
		panel.add(rdbtnNop, gbc_rdbtnNop);

		javax.swing.JLabel lblNotas = new javax.swing.JLabel("Notas");
		lblNotas.setHorizontalAlignment(SwingConstants.CENTER);
		java.awt.GridBagConstraints gbc_lblNotas = new java.awt.GridBagConstraints();
		gbc_lblNotas.anchor = java.awt.GridBagConstraints.EAST;
		gbc_lblNotas.insets = new Insets(0, 0, 5, 5);
		gbc_lblNotas.gridx = 0;
		gbc_lblNotas.gridy = 4;
		panel.add(lblNotas, gbc_lblNotas);

		javax.swing.JPanel panelNotas = new javax.swing.JPanel();
		java.awt.GridBagConstraints gbc_panelNotas = new java.awt.GridBagConstraints();
		gbc_panelNotas.anchor = java.awt.GridBagConstraints.WEST;
		gbc_panelNotas.insets = new Insets(0, 0, 5, 0);
		gbc_panelNotas.gridx = 1;
		gbc_panelNotas.gridy = 4;
		panel.add(panelNotas, gbc_panelNotas);

		textFieldNotas = new JTextField();
		panelNotas.add(textFieldNotas);
		textFieldNotas.setColumns(25);

		// A null note leaves the field empty rather than showing the text "null".
		if (movimientoSeleccionado.getMovimiento().getNotas() != null) {
			textFieldNotas.setText(movimientoSeleccionado.getMovimiento().getNotas());
		}

		// Calling equals on the constant side means a null certification matches neither branch,
		// and both radios then start unselected.
		if (Muestra.CertificacionType.BIO.tipo.equals(movimientoSeleccionado.getMovimiento().getCertificacion())) {
			rdbtnBio.setSelected(true);
		} else if (Muestra.CertificacionType.NOP.tipo.equals(movimientoSeleccionado.getMovimiento().getCertificacion())) {
			rdbtnNop.setSelected(true);
		}

		// When there is no supplier but there is an origin drum, the field shows the drum's code
		// and is disabled, so no supplier can be typed. proveedorSeleccionado then stays null.
		if (movimientoSeleccionado.getProveedor() != null) {
			textFieldProveedor.setText(movimientoSeleccionado.getProveedor().getNombre());
		} else if (movimientoSeleccionado.getBidonOrigen() != null) {
			textFieldProveedor.setText(movimientoSeleccionado.getBidonOrigen().getCodigo());
			textFieldProveedor.setEditable(false);
			textFieldProveedor.setEnabled(false);
		}
		proveedorSeleccionado = movimientoSeleccionado.getProveedor();

		// The listener is attached only after the pre-fill, so the initial setText calls above are
		// not seen by the selection controller.
		textFieldProveedor.getDocument().addDocumentListener(new SeleccionControllerProveedor(new Seleccionable<Proveedor>() {
			@Override
			public void actualizarObjetoSeleccionado(Proveedor objeto) {
				// The field is rewritten with the chosen supplier's name, so the text always
				// matches the object that OK will save.
				proveedorSeleccionado = objeto;
				textFieldProveedor.setText(proveedorSeleccionado.getNombre());
			}
		}));

		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton("OK");
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						EntityManager em = DBController.getInstance().getEntityManager();
						// The shared EntityManager may already have an open transaction. Beginning
						// only when none is active avoids the IllegalStateException that begin
						// throws on an active transaction.
						if (!em.getTransaction().isActive()) {
							em.getTransaction().begin();
						}
						// Without any selection this writes back the supplier read at pre-fill, so
						// the supplier is left unchanged.
						movimientoSeleccionado.setProveedor(proveedorSeleccionado);
						// The two radios are not grouped, so both can be ticked at once. BIO is
						// checked first and wins in that case. With neither ticked, the
						// certification is cleared to null.
						if (rdbtnBio.isSelected()) {
							movimientoSeleccionado.getMovimiento().setCertificacion(Muestra.CertificacionType.BIO.tipo);
						} else if (rdbtnNop.isSelected()) {
							movimientoSeleccionado.getMovimiento().setCertificacion(Muestra.CertificacionType.NOP.tipo);
						} else {
							movimientoSeleccionado.getMovimiento().setCertificacion(null);
						}
						// JTextField.getText returns an empty string for an empty field, so
						// clearing the box stores empty notes rather than null.
						if (textFieldNotas.getText() != null) {
							movimientoSeleccionado.getMovimiento().setNotas(textFieldNotas.getText());
						} else {
							movimientoSeleccionado.getMovimiento().setNotas(null);
						}
						// The commit runs before the success message, so a failed commit shows no
						// success and leaves the dialog open.
						em.getTransaction().commit();
						JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.updated.executed.successfully"));
						// The dialog is hidden before navigation so the refreshed history view is
						// not left behind a modal window.
						ocultarPanel();
						MenuController.getInstance().navegar("historico_movimientos", false);
					}
				});
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton("Cancel");
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						ocultarPanel();
					}
				});
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
		}
		// Modality is set last and takes effect when the dialog is shown; while it is visible, it
		// blocks input to the application's other windows.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
	}

	public Bidon getBidonSeleccionado() {
		return bidonSeleccionado;
	}

	public void setBidonSeleccionado(Bidon bidonSeleccionado) {
		this.bidonSeleccionado = bidonSeleccionado;
	}

	/**
	 * setVisible(false) hides the dialog without disposing it, so the same instance could be shown
	 * again with its current field values.
	 */
	public void ocultarPanel() {
		setVisible(false);
	}
}
