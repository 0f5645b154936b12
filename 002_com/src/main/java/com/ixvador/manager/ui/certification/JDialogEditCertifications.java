/*
 * Builds a modal dialog with one checkbox for each certification type returned by the named query
 * "getAllCertificationTypes", laid out in two columns. The boxes for certifications in the list
 * passed in start ticked. OK reads the ticked boxes back through the certification-to-checkbox
 * map, hands them to the parent window's updateCerts and hides the dialog; Cancel only hides it.
 * Hiding uses setVisible(false) rather than dispose, so the same instance keeps its checkbox state
 * if shown again.
 */
package com.ixvador.manager.ui.certification;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Certification;
import com.ixvador.manager.ui.interfaces.CertificationsUpdatable;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

public class JDialogEditCertifications extends JDialog {

	private final JPanel contentPanel = new JPanel();

	private JFormattedTextField textFieldOldPrice;
	private JFormattedTextField textFieldNewPrice;
	private JRadioButton rdbtnEstimated;

	private Bidon bidonSeleccionado;

	private Asiento asientoSeleccionado;

	private CertificationsUpdatable parentWindow;

	/**
	 * Holds one entry for each certification loaded in initUI, and getCodCertsSeleccionados reads
	 * the selection back through it; as a HashMap, its iteration order follows hashing rather than
	 * on-screen order.
	 */
	HashMap<Certification, JCheckBox> certsCheckBoxes = new HashMap<Certification, JCheckBox>();

	private String navegacionVuelta = "historico_movimientos";

	/**
	 * Create the dialog.
	 */
	public JDialogEditCertifications(CertificationsUpdatable parentWindow) {
		this.parentWindow = parentWindow;
		// An empty list means no box starts ticked.
		initUI(new ArrayList<Certification>());
	}

	public JDialogEditCertifications(List<Certification> codCertsSeleccionados, CertificationsUpdatable parentWindow) {

		this.parentWindow = parentWindow;
		initUI(codCertsSeleccionados);
	}

	/**
	 * A null list is accepted and leaves every box unticked; List.contains decides which boxes
	 * start ticked, so it depends on how Certification defines equality.
	 */
	public final void initUI(List<Certification> certsSelected) {

		setBounds(100, 100, 382, 307);
		setTitle("Cambiar Certificaciones");
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));

		// Loads the types once, when the dialog is built, so types added later only appear in a
		// newly constructed dialog.
		EntityManager em = DBController.getInstance().getEntityManager();
		Query query = em.createNamedQuery("getAllCertificationTypes");
		List<Certification> listCertifications = query.getResultList();

		JPanel mainPanel = new JPanel();
		contentPanel.add(mainPanel, BorderLayout.CENTER);
		// Zero rows means as many rows as needed with two columns, so 5 types fill rows of 2, 2
		// and 1.
		mainPanel.setLayout(new GridLayout(0, 2, 0, 0));

		for (Certification cert : listCertifications) {

			String desc = cert.getDescription() + "(" + cert.getLetter() + ")";
			JCheckBox chkBoxBio = new JCheckBox(desc);
			chkBoxBio.setText(desc);
			if (certsSelected != null && certsSelected.contains(cert)) {
				chkBoxBio.setSelected(true);
			}
			certsCheckBoxes.put(cert, chkBoxBio);
			mainPanel.add(chkBoxBio);
		}

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		{
			JButton okButton = new JButton("OK");
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {

					// The selection is read at click time and passed to the parent before the
					// dialog is hidden.
					parentWindow.updateCerts(getCodCertsSeleccionados());

					ocultarPanel();
				}
			});
			okButton.setActionCommand("OK");
			buttonPane.add(okButton);
			// Pressing Enter in the dialog triggers OK.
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

		// Application modality makes setVisible(true) block the caller until OK or Cancel hides
		// the dialog.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

	}

	public Bidon getBidonSeleccionado() {
		return bidonSeleccionado;
	}

	public void setBidonSeleccionado(Bidon bidonSeleccionado) {
		this.bidonSeleccionado = bidonSeleccionado;
	}

	public void ocultarPanel() {
		setVisible(false);
	}

	public void setNavegacionVuelta(String navegacionVuelta) {
		this.navegacionVuelta = navegacionVuelta;
	}

	/**
	 * Builds a new list from the current checkbox states on every call; it is empty when nothing
	 * is ticked.
	 */
	public List<Certification> getCodCertsSeleccionados() {

		List<Certification> listSelected = new ArrayList<Certification>();
		for (Certification i : certsCheckBoxes.keySet()) {
			JCheckBox jcheck = certsCheckBoxes.get(i);
			if (jcheck.isSelected()) {
				listSelected.add(i);
			}
		}

		return listSelected;

	}

}
