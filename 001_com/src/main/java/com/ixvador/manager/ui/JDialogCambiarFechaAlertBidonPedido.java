/*
 * Modal dialog that changes the date stored on an EssenceAlreadyOrdered. initUI shows the current
 * date in a disabled field and offers a second date field for the replacement. OK copies the new
 * field's value onto the object inside a transaction on the shared EntityManager, commits, hides
 * the dialog and navigates to "alerts". Cancel only hides the dialog. The object passed to the
 * constructor must be non-null, since initUI reads its date straight away.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.EssenceAlreadyOrdered;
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

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class JDialogCambiarFechaAlertBidonPedido extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private JFormattedTextField textFieldOldDate;
	private EssenceAlreadyOrdered essenceAlreadyOrdered;
	private JFormattedTextField textFieldNewDate;

	/**
	 * Create the dialog.
	 */
	public JDialogCambiarFechaAlertBidonPedido(EssenceAlreadyOrdered essenceAlreadyOrdered) {
		// The object is stored before initUI runs, because the pre-fill reads its date.
		this.essenceAlreadyOrdered = essenceAlreadyOrdered;
		initUI();
	}

	public final void initUI() {
		setBounds(100, 100, 382, 207);
		setTitle("Cambiar Precio");
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));

		JPanel panel = new JPanel();
		contentPanel.add(panel, BorderLayout.CENTER);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] { 100, 276 };
		gbl_panel.rowHeights = new int[] { 41, 41, 41, 0 };
		// Only the second column has a nonzero weight, so it absorbs all extra width whatever that
		// weight's size, while the label column keeps its own width.
		gbl_panel.columnWeights = new double[] { 0.0, 0.1 };
		gbl_panel.rowWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		panel.setLayout(gbl_panel);
		{
			JLabel lblOldDate = new JLabel("Fecha Antigua");
			GridBagConstraints gbc_lblBidon = new GridBagConstraints();
			gbc_lblBidon.fill = GridBagConstraints.BOTH;
			gbc_lblBidon.insets = new Insets(0, 0, 5, 5);
			gbc_lblBidon.gridx = 0;
			gbc_lblBidon.gridy = 0;
			panel.add(lblOldDate, gbc_lblBidon);
			lblOldDate.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		{
			JPanel panelOldDate = new JPanel();
			GridBagConstraints gbc_panelOldDate = new GridBagConstraints();
			gbc_panelOldDate.fill = GridBagConstraints.BOTH;
			gbc_panelOldDate.insets = new Insets(0, 0, 5, 0);
			gbc_panelOldDate.gridx = 1;
			gbc_panelOldDate.gridy = 0;
			panel.add(panelOldDate, gbc_panelOldDate);
			{
				// A 13-pixel vertical gap pushes the old-date field down inside its 41-pixel row.
				// The new-date panel keeps the default FlowLayout gaps instead.
				panelOldDate.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 13));
				{
					textFieldOldDate = PanelUtil.getInputTextTipoFechaHoraDefectoActual();
					textFieldOldDate.setEnabled(false);
					textFieldOldDate.setEditable(false);
					panelOldDate.add(textFieldOldDate);
					textFieldOldDate.setColumns(10);
					// This overwrites whatever initial value the factory gave the field, so it
					// shows exactly the stored date, or nothing when that date is null. Being
					// disabled and not editable, it is for display only.
					if (essenceAlreadyOrdered.getDate()!=null) {
						textFieldOldDate.setValue(essenceAlreadyOrdered.getDate());
					} else {
						textFieldOldDate.setValue(null);
					}
					
				}
			}
		}
		{
			JLabel lblNewDate = new JLabel("Fecha Nueva");
			lblNewDate.setHorizontalAlignment(SwingConstants.RIGHT);
			GridBagConstraints gbc_lblNewDate = new GridBagConstraints();
			gbc_lblNewDate.fill = GridBagConstraints.BOTH;
			gbc_lblNewDate.insets = new Insets(0, 0, 5, 5);
			gbc_lblNewDate.gridx = 0;
			gbc_lblNewDate.gridy = 1;
			panel.add(lblNewDate, gbc_lblNewDate);
		}
		{
			JPanel panelNewDate = new JPanel();
			FlowLayout fl_panelNewDate = (FlowLayout) panelNewDate.getLayout();
			fl_panelNewDate.setAlignment(FlowLayout.LEFT);
			GridBagConstraints gbc_panelNewDate = new GridBagConstraints();
			gbc_panelNewDate.fill = GridBagConstraints.BOTH;
			gbc_panelNewDate.insets = new Insets(0, 0, 5, 0);
			gbc_panelNewDate.gridx = 1;
			gbc_panelNewDate.gridy = 1;
			panel.add(panelNewDate, gbc_panelNewDate);
			{

				// Unlike the old-date field, this one keeps the factory's initial value, so
				// pressing OK without editing saves that value.
				textFieldNewDate = PanelUtil.getInputTextTipoFechaHoraDefectoActual();
				panelNewDate.add(textFieldNewDate);
				textFieldNewDate.setColumns(10);
			}
		}

		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton("OK");
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						EntityManager em = DBController.getInstance().getEntityManager();
						// Begin only when no transaction is active, because the shared
						// EntityManager may already hold one and begin would then throw
						// IllegalStateException.
						if (!em.getTransaction().isActive()) {
							em.getTransaction().begin();
						}
						// getValue returns the field's last committed value, which can differ from
						// text still being typed. A null value clears the stored date. A value
						// that is not a Date makes the cast throw ClassCastException before
						// setDate runs, leaving the object unchanged.
						Date fechaDeseada = (Date) textFieldNewDate.getValue();
						essenceAlreadyOrdered.setDate(fechaDeseada);
						// The commit runs before the confirmation, so a failed commit shows no
						// success and leaves the dialog open.
						em.getTransaction().commit();
						JOptionPane.showMessageDialog(null, "Fecha cambiada correctamente");
						ocultarPanel();
						// The dialog is hidden before navigating, so the refreshed "alerts" view
						// is not covered by the modal dialog.
						MenuController.getInstance().navegar("alerts",false);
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
		// Modality is set last and takes effect when the dialog is shown, blocking the
		// application's other windows until it is hidden.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
	}

	/**
	 * Hiding without disposing keeps the dialog and its field values alive, so the same instance
	 * could be shown again as it was left.
	 */
	public void ocultarPanel() {
		setVisible(false);
	}
}
