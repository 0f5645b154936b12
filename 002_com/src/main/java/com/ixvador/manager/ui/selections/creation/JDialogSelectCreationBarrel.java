/*
 * Builds a dialog that creates a Bidon from a typed code and a chosen Esencia, persists it through
 * the shared EntityManager and hands it to the Seleccionable given at construction. Both
 * constructors store their arguments and then call initUI, which reads defaultSubstance to decide
 * what the substance combo offers: either that one substance, or every Esencia from a named query
 * with a blank entry first. The Create button, also the root pane's default button, calls save.
 * save checks the code and the substance, refuses a code that already exists, and otherwise
 * persists the barrel, notifies the Seleccionable and hides the dialog.
 */
package com.ixvador.manager.ui.selections.creation;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.selections.base.Seleccionable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import util.UtilString;

public class JDialogSelectCreationBarrel extends JDialog {
	/*
	 * Logger
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(JDialogSelectCreationBarrel.class);

	/*
	 * General Jdialog variables.
	 */
	protected JPanel contentPanel;
	protected JButton createButton;
	protected JButton cancelButton;

	/*
	 * Own UI Components.
	 */
	private JPanel panelPrincipal;
	private JTextField textFieldCode;
	private JComboBox<Esencia> comboBoxTypeFormula;
	private GridBagConstraints gbc_comboBoxTipoNuevaMuestra;

	/*
	 * Other fields.
	 */
	private Seleccionable<Bidon> seleccionable;
	/**
	 * When non-null, this is the only item in the combo and is preselected; with the one-argument
	 * constructor it stays null and the combo lists every Esencia.
	 */
	private Esencia defaultSubstance;

	/**
	 * Constructor. Para creacion de objetos que son requeridos en otro formulario.
	 *
	 * @param bidon
	 */
	public JDialogSelectCreationBarrel(final Seleccionable<Bidon> bidon) {
		this.seleccionable = bidon;
		initUI();
	}

	/**
	 * Constructor. Para creacion de objetos que son requeridos en otro formulario.
	 *
	 * @param bidon
	 * @param defaultSubstance
	 */
	public JDialogSelectCreationBarrel(final Seleccionable<Bidon> bidon, final Esencia defaultSubstance) {
		// Both fields must be set before initUI runs, because initUI reads defaultSubstance while
		// it builds the combo model.
		this.seleccionable = bidon;
		this.defaultSubstance = defaultSubstance;
		initUI();
	}

	/**
	 * Initializes the UI.
	 */
	public void initUI() {
		this.contentPanel = new JPanel();
		setBounds(100, 100, 460, 374);
		getContentPane().setLayout(new BorderLayout());
		this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(this.contentPanel, BorderLayout.CENTER);
		this.contentPanel.setLayout(new BorderLayout(0, 0));

		this.panelPrincipal = new JPanel();
		this.panelPrincipal.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		// panelPrincipal goes into the same CENTER region as contentPanel, and a BorderLayout
		// shows only the last component added to a region, so the form panel is what appears
		// there.
		getContentPane().add(this.panelPrincipal, BorderLayout.CENTER);
		GridBagLayout gbl_panelPrincipal = new GridBagLayout();
		gbl_panelPrincipal.columnWidths = new int[] { 0, 0, 0 };
		gbl_panelPrincipal.rowHeights = new int[] { 0, 0, 0, 0 };
		// The third column has no components but gets weight 0.8 of the extra width, so the label
		// and field columns stay narrow and aligned to the left.
		gbl_panelPrincipal.columnWeights = new double[] { 0.1, 0.1, 0.8 };
		gbl_panelPrincipal.rowWeights = new double[] { 0.1, 0.1, 0.8, Double.MIN_VALUE };
		this.panelPrincipal.setLayout(gbl_panelPrincipal);

		JLabel lblType = new JLabel("Substance");
		GridBagConstraints gbc_lblPedido = new GridBagConstraints();
		gbc_lblPedido.anchor = GridBagConstraints.WEST;
		gbc_lblPedido.insets = new Insets(10, 10, 5, 5);
		gbc_lblPedido.gridx = 0;
		// The substance row is gridy 1, under the code row at gridy 0, even though it is added
		// first.
		gbc_lblPedido.gridy = 1;
		this.panelPrincipal.add(lblType, gbc_lblPedido);

		// comoBox de tipo Formula.
		DefaultComboBoxModel<Esencia> dfm;
		if (this.defaultSubstance != null) {
			Esencia[] arrayFamilies = new Esencia[1];
			arrayFamilies[0] = this.defaultSubstance;
			dfm = new DefaultComboBoxModel<Esencia>(arrayFamilies);
		} else {
			// The else branch loads every Esencia with the named query and puts a new, empty
			// Esencia at index 0 so the list starts with a blank choice. save accepts the selected
			// item only when its getDescripcion is non-null.
			EntityManager em = DBController.getInstance().getEntityManager();
			Query query = em.createNamedQuery("Esencia.allEsencias");
			List<Esencia> listFamilies = query.getResultList();
			Esencia familia = new Esencia();
			listFamilies.add(0, familia);
			// The model is built from an array, so the list is copied in order; for example, three
			// stored substances plus the blank entry give an array of four.
			Esencia[] arrayFamilies = new Esencia[listFamilies.size()];
			int i = 0;
			for (Esencia familiaIt : listFamilies) {
				arrayFamilies[i] = familiaIt;
				i++;
			}
			dfm = new DefaultComboBoxModel<Esencia>(arrayFamilies);
		}
		this.comboBoxTypeFormula = new JComboBox<Esencia>(dfm);
		if (this.defaultSubstance != null) {
			dfm.setSelectedItem(this.defaultSubstance);
		}
		this.gbc_comboBoxTipoNuevaMuestra = new GridBagConstraints();
		this.gbc_comboBoxTipoNuevaMuestra.anchor = GridBagConstraints.WEST;
		this.gbc_comboBoxTipoNuevaMuestra.insets = new Insets(10, 10, 5, 5);
		this.gbc_comboBoxTipoNuevaMuestra.gridx = 1;
		this.gbc_comboBoxTipoNuevaMuestra.gridy = 1;
		this.panelPrincipal.add(this.comboBoxTypeFormula, this.gbc_comboBoxTipoNuevaMuestra);

		JLabel lblName = new JLabel("Code");
		GridBagConstraints gbc_lblAceiteEsencial = new GridBagConstraints();
		gbc_lblAceiteEsencial.insets = new Insets(10, 10, 5, 5);
		gbc_lblAceiteEsencial.anchor = GridBagConstraints.WEST;
		gbc_lblAceiteEsencial.gridx = 0;
		gbc_lblAceiteEsencial.gridy = 0;
		this.panelPrincipal.add(lblName, gbc_lblAceiteEsencial);

		this.textFieldCode = new JTextField();
		GridBagConstraints gbc_textFieldAceiteEsencial = new GridBagConstraints();
		gbc_textFieldAceiteEsencial.anchor = GridBagConstraints.WEST;
		gbc_textFieldAceiteEsencial.insets = new Insets(10, 10, 5, 5);
		gbc_textFieldAceiteEsencial.gridx = 1;
		gbc_textFieldAceiteEsencial.gridy = 0;
		this.panelPrincipal.add(this.textFieldCode, gbc_textFieldAceiteEsencial);
		this.textFieldCode.setColumns(16);
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				this.createButton = new JButton("Create");
				this.createButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						save();
					}
				});
				buttonPane.add(this.createButton);
				// As the default button, Create also fires when Enter is pressed in the code
				// field.
				getRootPane().setDefaultButton(this.createButton);
			}
			{
				this.cancelButton = new JButton("Cancel");
				// This command string is the one SeleccionJTextFieldController.actionPerformed
				// handles by hiding its dialog.
				this.cancelButton.setActionCommand("cancelar");
				buttonPane.add(this.cancelButton);
			}
		}
		setTitle("Create Bottle");
	}

	/**
	 * Validates the form and persists the new barrel if its code is not taken yet.
	 */
	public void save() {
		LOGGER.debug("Crear Bidon");
		// Each failed check shows its own message box and leaves the dialog open with its input,
		// so the user can correct it and press Create again.
		if (!UtilString.esCadenaVacia(this.textFieldCode.getText())) {
			if (this.comboBoxTypeFormula.getSelectedItem() != null
					&& ((Esencia) this.comboBoxTypeFormula.getSelectedItem()).getDescripcion() != null) {
				EntityManager em = DBController.getInstance().getEntityManager();
				// find looks the barrel up by its identifier, so the typed code is treated as the
				// Bidon key, and an existing barrel with that code stops creation.
				Bidon bExist = em.find(Bidon.class, this.textFieldCode.getText());
				if (bExist == null) {
					Bidon newBarrel = new Bidon();
					newBarrel.setCodigo(this.textFieldCode.getText());
					newBarrel.setEsencia((Esencia) this.comboBoxTypeFormula.getSelectedItem());
					em.persist(newBarrel);
					// The new barrel is passed to the Seleccionable only after persist returns,
					// and the dialog is hidden last.
					this.seleccionable.actualizarObjetoSeleccionado(newBarrel);
					setVisible(false);
				} else {
					JOptionPane.showMessageDialog(null, "Barrel already exists, Try another code");
				}
			} else {
				JOptionPane.showMessageDialog(null, "Missing Field Substance");
			}
		} else {
			JOptionPane.showMessageDialog(null, "Missing Field Code");
		}
	}
}
