/*
 * Modal dialog for changing the outgoing status of several entries at once. On open it fills a
 * combo with the outgoing movement statuses and selects the current status of the first entry. On
 * OK, a choice of the reserved status is refused if any selected entry has no client. Otherwise
 * every entry gets the chosen code as an Integer, the shared entity manager's transaction is
 * committed, and the menu controller reloads the entries screen. Cancel only hides the dialog.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Status;
import com.ixvador.manager.services.interf.IServiceStatus;
import com.ixvador.manager.servicios.ServiceFactory;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modal dialog that sets one outgoing status on every selected entry and then reloads the entry
 * list.
 */
@SuppressWarnings("serial")
public class JDialogCambiarEstadoAsiento extends JDialog {

	private static final Logger LOGGER = LoggerFactory.getLogger(JDialogCambiarEstadoAsiento.class);

	private final JPanel contentPanel = new JPanel();
	private List<Asiento> asientos;
	private IServiceStatus serviceStatus;
	/**
	 * Holds the statuses in service order; the initial selection below relies on a status code
	 * matching its index in this combo.
	 */
	private JComboBox<Status> comboBoxEstado;

	/**
	 * The list must hold at least one entry, because initUI reads the first one. If the status
	 * service fails to load, the error is only logged and initUI still runs.
	 */
	public JDialogCambiarEstadoAsiento(List<Asiento> asientos) {
		this.asientos = asientos;
		try {
			serviceStatus = ServiceFactory.getServiceStatuses();
		} catch (Exception e) {
			LOGGER.error("Error loading Statuses Services", e);
		}
		initUI();
	}

	public final void initUI() {
		// 382 pixels wide, enough for the two grid columns of 100 and 276.
		setBounds(100, 100, 382, 160);
		setTitle(VentanaPrincipal.tags.getProperty("button.change.status"));
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] { 100, 276 };
		gbl_panel.rowHeights = new int[] { 41, 0 };
		gbl_panel.columnWeights = new double[] { 0.0, 0.1 };
		gbl_panel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		contentPanel.setLayout(gbl_panel);

		JLabel lblEstado = new JLabel(VentanaPrincipal.tags.getProperty("label.status"));
		lblEstado.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblEstado = new GridBagConstraints();
		gbc_lblEstado.fill = GridBagConstraints.BOTH;
		gbc_lblEstado.insets = new Insets(0, 0, 5, 5);
		gbc_lblEstado.gridx = 0;
		gbc_lblEstado.gridy = 0;
		contentPanel.add(lblEstado, gbc_lblEstado);

		// Built from the array the service returns, so the items and their order come from that
		// service.
		comboBoxEstado = new JComboBox<Status>(serviceStatus.getAllOutgoingMovementArray());
		// Starts on the status of the first selected entry; the status code is the combo index,
		// as in the entry editor.
		if (asientos.get(0).getEstado() != null) {
			// JComboBox throws IllegalArgumentException for an index outside the list, so a stored
			// status must not exceed the number of statuses minus one.
			comboBoxEstado.setSelectedIndex(asientos.get(0).getEstado());
		}
		GridBagConstraints gbc_comboBoxEstado = new GridBagConstraints();
		gbc_comboBoxEstado.anchor = GridBagConstraints.WEST;
		gbc_comboBoxEstado.insets = new Insets(0, 0, 5, 0);
		gbc_comboBoxEstado.gridx = 1;
		gbc_comboBoxEstado.gridy = 0;
		contentPanel.add(comboBoxEstado, gbc_comboBoxEstado);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);

		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				cambiarEstado();
			}
		});
		okButton.setActionCommand("OK");
		buttonPane.add(okButton);
		// As the default button, OK also runs on Enter.
		getRootPane().setDefaultButton(okButton);

		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				ocultarPanel();
			}
		});
		cancelButton.setActionCommand("Cancel");
		buttonPane.add(cancelButton);

		// Application modal: the rest of the application waits until the dialog is hidden.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
	}

	/**
	 * The reserved status only applies to client outputs, so a selection that holds a barrel
	 * transfer is refused as a whole before anything changes.
	 */
	private void cambiarEstado() {
		Status status = (Status) comboBoxEstado.getSelectedItem();
		// Status equality is by code, so the item from the combo and the service's reserved status
		// match whenever their codes do.
		if (status.equals(serviceStatus.getReservedOutMovementStatus())) {
			for (Asiento asiento : asientos) {
				// An entry with no client is taken as a barrel transfer. One such entry aborts the
				// whole change, and nothing has been modified yet.
				if (asiento.getCliente() == null) {
					JOptionPane.showMessageDialog(null,
							VentanaPrincipal.tags.getProperty("message.status.only.client.output"));
					return;
				}
			}
		}
		EntityManager em = DBController.getInstance().getEntityManager();
		if (!em.getTransaction().isActive()) {
			// Committing a transaction that is not active throws IllegalStateException, so one is
			// begun here when none is open.
			em.getTransaction().begin();
		}
		for (Asiento asiento : asientos) {
			// The status code text must be numeric, because it is parsed into the Integer the
			// entry stores. For example, code "2" is stored as 2.
			asiento.setEstado(Integer.valueOf(status.getCode()));
		}
		// The new statuses only reach the database if the entries are managed by this shared
		// entity manager.
		em.getTransaction().commit();
		JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.changes.applied"));
		ocultarPanel();
		// Reloads the entries screen so the list shows the new statuses.
		MenuController.getInstance().navegar("asientos", false);
	}

	/**
	 * Hides the dialog but does not dispose it.
	 */
	public void ocultarPanel() {
		setVisible(false);
	}
}
