/*
 * Modal dialog that changes the price of one inbound movement (MovimientoEntrada). It shows the
 * current price read-only and takes the new price in a formatted field. On OK it merges the price
 * through the shared EntityManager and commits. It then recalculates the internal lot price in a
 * second transaction and navigates to the movement history screen. Cancel only hides the dialog
 * and writes nothing.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.MovimientoEntrada;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class JDialogCambiarPrecio extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private JTextField textFieldBidon;
	private JFormattedTextField textFieldCantidad;
	private Bidon bidonSeleccionado;
	/**
	 * The movement whose price is edited; initUI reads it, so it must be assigned before initUI
	 * runs, as the constructor does.
	 */
	private MovimientoEntrada movimientoSeleccionado;

	/**
	 * Create the dialog.
	 */

	public JDialogCambiarPrecio(MovimientoEntrada me) {
		movimientoSeleccionado = me;
		initUI();
	}

	/**
	 * Lays out a two-column grid with labels at 100 px and fields at 276 px, the old price in row
	 * 0 and the new price in row 1, plus a button strip at the bottom.
	 */
	public final void initUI() {

		setBounds(100, 100, 382, 207);
		setTitle(VentanaPrincipal.tags
				.getProperty("window.title.change.price"));

		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));

		JPanel panel = new JPanel();
		contentPanel.add(panel, BorderLayout.CENTER);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] { 100, 276 };
		gbl_panel.rowHeights = new int[] { 41, 41, 41, 0 };
		// Only the second column has weight, so extra width from resizing goes to the field
		// column.
		gbl_panel.columnWeights = new double[] { 0.0, 0.1 };
		gbl_panel.rowWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		panel.setLayout(gbl_panel);

		{
			JLabel lblBidon = new JLabel(
					VentanaPrincipal.tags.getProperty("label.old.price"));
			GridBagConstraints gbc_lblBidon = new GridBagConstraints();
			gbc_lblBidon.fill = GridBagConstraints.BOTH;
			gbc_lblBidon.insets = new Insets(0, 0, 5, 5);
			gbc_lblBidon.gridx = 0;
			gbc_lblBidon.gridy = 0;
			panel.add(lblBidon, gbc_lblBidon);
			lblBidon.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		{
			JPanel panel_1 = new JPanel();

			GridBagConstraints gbc_panel_1 = new GridBagConstraints();
			gbc_panel_1.fill = GridBagConstraints.BOTH;
			gbc_panel_1.insets = new Insets(0, 0, 5, 0);
			gbc_panel_1.gridx = 1;
			gbc_panel_1.gridy = 0;
			panel.add(panel_1, gbc_panel_1);
			panel_1.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 13));
			{
				textFieldBidon = new JTextField();
				textFieldBidon.setEnabled(false);
				textFieldBidon.setEditable(false);
				panel_1.add(textFieldBidon);
				textFieldBidon.setColumns(10);

				// A movement with no price shows 0.00 instead of formatting null; other prices go
				// through the shared kilos formatter.
				if (movimientoSeleccionado.getPrecio() != null) {

					textFieldBidon.setText(DecimalFormatRendererKilos.formatter
							.format(movimientoSeleccionado.getPrecio()));
				} else {
					textFieldBidon.setText("0.00");
				}

			}
		}
		{
			JLabel lblCantidad = new JLabel(
					VentanaPrincipal.tags.getProperty("label.new.price"));
			lblCantidad.setHorizontalAlignment(SwingConstants.RIGHT);
			GridBagConstraints gbc_lblCantidad = new GridBagConstraints();
			gbc_lblCantidad.fill = GridBagConstraints.BOTH;
			gbc_lblCantidad.insets = new Insets(0, 0, 5, 5);
			gbc_lblCantidad.gridx = 0;
			gbc_lblCantidad.gridy = 1;
			panel.add(lblCantidad, gbc_lblCantidad);
		}
		{
			JPanel panel_2 = new JPanel();
			FlowLayout flowLayout_1 = (FlowLayout) panel_2.getLayout();
			flowLayout_1.setAlignment(FlowLayout.LEFT);
			GridBagConstraints gbc_panel_2 = new GridBagConstraints();
			gbc_panel_2.fill = GridBagConstraints.BOTH;
			gbc_panel_2.insets = new Insets(0, 0, 5, 0);
			gbc_panel_2.gridx = 1;
			gbc_panel_2.gridy = 1;
			panel.add(panel_2, gbc_panel_2);
			{
				textFieldCantidad = new JFormattedTextField(
						DecimalFormatRendererKilos.formatter);
				textFieldCantidad.setHorizontalAlignment(SwingConstants.LEFT);
				panel_2.add(textFieldCantidad);
				textFieldCantidad.setColumns(10);
				// Starts at 0, so pressing OK without typing sets the price to zero.
				textFieldCantidad.setValue(0f);
			}
		}
		{
			JPanel buttonPane = new JPanel();

			buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton("OK");
				okButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						EntityManager em = DBController.getInstance()
								.getEntityManager();

						// Reuses a transaction already open on the shared EntityManager, because
						// calling begin on an active transaction throws IllegalStateException.
						if (!em.getTransaction().isActive())
							em.getTransaction().begin();

						Float cantidadDeseada;

						// Parses the raw text rather than the field's committed value;
						// NumberFormat.parse reads a leading number and ignores trailing text, so
						// 12abc becomes 12, while abc throws ParseException and ends the handler
						// here.
						try {
							cantidadDeseada = DecimalFormatRendererKilos.formatter
									.parse(textFieldCantidad.getText())
									.floatValue();

						} catch (ParseException e1) {
							JOptionPane.showMessageDialog(null,
									"Incorrect number");
							return;
						}

						// Zero and positive values are accepted; anything else shows the localized
						// error and returns.
						if (cantidadDeseada >= 0) {

							// Actualizamos el precio del movimiento
							movimientoSeleccionado
									.setPrecio(cantidadDeseada);
						
							// merge copies the edited state into the persistence context, and the
							// change reaches the database at the commit below.
							em.merge(movimientoSeleccionado);
							
						} else {
							JOptionPane
									.showMessageDialog(
											null,
											VentanaPrincipal.tags
													.getProperty("message.error.price.greater.100"));
							return;
						}

						JOptionPane.showMessageDialog(
								null,
								VentanaPrincipal.tags
										.getProperty("message.updated.executed.successfully"));

						// Hides the dialog before the database work; the remaining steps still run
						// inside this handler.
						ocultarPanel();

						// The first commit stores the new price by itself, so the lot
						// recalculation that follows runs in a fresh transaction with the price
						// already saved.
						em.getTransaction().commit();

						// A new transaction for the lot recalculation, keyed by the movement's
						// internal lot code, lot date and barrel code.
						em.getTransaction().begin();

						// ajustamos el precio intermedio de los articulos del
						// lote
						ServiceFactory.getServiceMovements()
								.updateInternalLotPrice(
										movimientoSeleccionado
												.getLoteInterno().getLoteCodigo(),
										movimientoSeleccionado
												.getLoteInterno().getDate(),
										movimientoSeleccionado
												.getLoteInterno().getBidon().getCodigo());

						// Commits the lot recalculation; the price change above was already
						// committed separately.
						em.getTransaction().commit();

						// Shows the movement history after both commits.
						MenuController.getInstance().navegar(
								"historico_movimientos", false);

					}
				});
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				// Default button, so Enter in the dialog triggers OK.
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton("Cancel");
				cancelButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						ocultarPanel();
					}
				});
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
		}

		// Application-modal, so while it is visible it blocks input to the application's other
		// windows, and a caller's setVisible(true) returns only once ocultarPanel hides it.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
	}

	public Bidon getBidonSeleccionado() {
		return bidonSeleccionado;
	}

	public void setBidonSeleccionado(Bidon bidonSeleccionado) {
		this.bidonSeleccionado = bidonSeleccionado;
	}

	/**
	 * Hides without disposing, so the dialog keeps its components and values if it is shown again.
	 */
	public void ocultarPanel() {
		this.setVisible(false);
	}

}
