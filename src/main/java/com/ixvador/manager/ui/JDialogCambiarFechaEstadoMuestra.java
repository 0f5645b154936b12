/*
 * Modal dialog that gives several samples the same status and sent date. On open it shows every
 * sample status and selects the first sample's current one, and it fills the date field as well.
 * On OK it reads the chosen status code and the field's date and writes both to each sample. It
 * then commits the shared entity manager's transaction, opening one first if needed, and reloads
 * the sample list. Cancel only hides the dialog.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Muestra;
import com.ixvador.manager.model.Status;
import com.ixvador.manager.services.interf.IServiceStatus;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.ui.util.PanelUtil;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modal dialog that sets one status and one sent date on every selected sample and then reloads
 * the sample list.
 */
@SuppressWarnings("serial")
public class JDialogCambiarFechaEstadoMuestra extends JDialog {

	private static final Logger LOGGER = LoggerFactory.getLogger(JDialogCambiarFechaEstadoMuestra.class);

	private final JPanel contentPanel = new JPanel();
	/**
	 * The samples to change; initUI reads the first one, so the list must not be empty.
	 */
	private List<Muestra> muestras;
	private IServiceStatus serviceStatus;
	private JComboBox<Status> comboBoxEstado;
	/**
	 * Date field created by PanelUtil; its value is read back as a Date on OK.
	 */
	private JFormattedTextField textFieldFecha;

	/**
	 * If the status service cannot be created, the failure is only logged and the UI is built
	 * anyway.
	 */
	public JDialogCambiarFechaEstadoMuestra(List<Muestra> muestras) {
		this.muestras = muestras;
		try {
			serviceStatus = ServiceFactory.getServiceStatuses();
		} catch (Exception e) {
			LOGGER.error("Error loading Statuses Services", e);
		}
		initUI();
	}

	public final void initUI() {
		// Taller than the entry status dialog because the grid has a second 41-pixel row for the
		// date.
		setBounds(100, 100, 382, 207);
		setTitle(VentanaPrincipal.tags.getProperty("button.change.status"));
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] { 100, 276 };
		gbl_panel.rowHeights = new int[] { 41, 41, 0 };
		gbl_panel.columnWeights = new double[] { 0.0, 0.1 };
		gbl_panel.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		contentPanel.setLayout(gbl_panel);

		// Only the first sample seeds the initial status and date; the others may hold different
		// values, which OK overwrites.
		Muestra primera = muestras.get(0);

		JLabel lblEstado = new JLabel(VentanaPrincipal.tags.getProperty("label.status"));
		lblEstado.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblEstado = new GridBagConstraints();
		gbc_lblEstado.fill = GridBagConstraints.BOTH;
		gbc_lblEstado.insets = new Insets(0, 0, 5, 5);
		gbc_lblEstado.gridx = 0;
		gbc_lblEstado.gridy = 0;
		contentPanel.add(lblEstado, gbc_lblEstado);

		// Lists every sample status from the service, in the order it returns them.
		comboBoxEstado = new JComboBox<Status>(serviceStatus.getAllSampleStatusArray());
		// Starts on the status of the first selected sample; equality of statuses is by code.
		if (primera.getEstado() != null) {
			// On a non-editable JComboBox, a value not found in the list leaves the current
			// selection unchanged, so an unknown stored code keeps the first item selected.
			comboBoxEstado.setSelectedItem(new Status(primera.getEstado()));
		}
		GridBagConstraints gbc_comboBoxEstado = new GridBagConstraints();
		gbc_comboBoxEstado.anchor = GridBagConstraints.WEST;
		gbc_comboBoxEstado.insets = new Insets(0, 0, 5, 0);
		gbc_comboBoxEstado.gridx = 1;
		gbc_comboBoxEstado.gridy = 0;
		contentPanel.add(comboBoxEstado, gbc_comboBoxEstado);

		JLabel lblFecha = new JLabel(VentanaPrincipal.tags.getProperty("label.date"));
		lblFecha.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblFecha = new GridBagConstraints();
		gbc_lblFecha.fill = GridBagConstraints.BOTH;
		gbc_lblFecha.insets = new Insets(0, 0, 5, 5);
		gbc_lblFecha.gridx = 0;
		gbc_lblFecha.gridy = 1;
		contentPanel.add(lblFecha, gbc_lblFecha);

		// Starts on the first sample's sent date, or today when it has none.
		textFieldFecha = PanelUtil.getInputTextTipoFecha();
		textFieldFecha.setColumns(10);
		// With no stored sent date, the field starts on the current date and time.
		textFieldFecha.setValue(primera.getFechaEnviado() != null ? primera.getFechaEnviado() : new Date());
		GridBagConstraints gbc_textFieldFecha = new GridBagConstraints();
		gbc_textFieldFecha.anchor = GridBagConstraints.WEST;
		gbc_textFieldFecha.insets = new Insets(0, 0, 5, 0);
		gbc_textFieldFecha.gridx = 1;
		gbc_textFieldFecha.gridy = 1;
		contentPanel.add(textFieldFecha, gbc_textFieldFecha);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);

		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				cambiar();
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

		// Application modal, so the caller waits until the dialog is hidden.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
	}

	private void cambiar() {
		// Samples store the status as its code text, with no conversion to a number.
		String estado = ((Status) comboBoxEstado.getSelectedItem()).getCode();
		// getValue gives the field's last committed value as a Date, not its raw text.
		Date fecha = (Date) textFieldFecha.getValue();
		EntityManager em = DBController.getInstance().getEntityManager();
		if (!em.getTransaction().isActive()) {
			// Committing an inactive transaction throws IllegalStateException, so one is begun
			// when none is open.
			em.getTransaction().begin();
		}
		for (Muestra muestra : muestras) {
			muestra.setEstado(estado);
			// Every sample gets the same Date object as its sent date.
			muestra.setFechaEnviado(fecha);
		}
		// Only changes to samples managed by the shared entity manager are written by this commit.
		em.getTransaction().commit();
		JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.changes.applied"));
		ocultarPanel();
		// Reloads the sample list so the new status and date appear.
		MenuController.getInstance().navegar("mostrar_muestras", false);
	}

	/**
	 * Hides the dialog without disposing it.
	 */
	public void ocultarPanel() {
		setVisible(false);
	}
}
