/*
 * Builds a dialog that creates a Proveedor from a typed name, persists it through the shared
 * EntityManager, passes it to the Seleccionable given at construction and hides itself. initUI
 * lays out a single Name row above a right-aligned button row. Create is the root pane's default
 * button and calls save, while Cancel hides the dialog without saving. The no-argument constructor
 * leaves seleccionable unset and is the one main uses to show the dialog on its own.
 */
package com.ixvador.manager.ui.selections.creation;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Familia;
import com.ixvador.manager.model.Proveedor;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.selections.base.Seleccionable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.persistence.EntityManager;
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

public class JDialogSelectCreationProvider extends JDialog {
	/*
	 * Logger
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(JDialogSelectCreationProvider.class);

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
	private JTextField textFieldName;
	private JComboBox<Familia> persiscomboBoxTypeFormula;
	private GridBagConstraints gbc_comboBoxTipoNuevaMuestra;

	/*
	 * Other fields.
	 */
	private Seleccionable<Proveedor> seleccionable;

	/**
	 * Constructor.
	 */
	public JDialogSelectCreationProvider() {
		// seleccionable stays null with this constructor.
		initUI();
	}

	/**
	 * Constructor. Para creacion de objetos que son requeridos en otro formulario.
	 *
	 * @param seleccionable
	 */
	public JDialogSelectCreationProvider(Seleccionable<Proveedor> seleccionable) {
		this.seleccionable = seleccionable;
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
		// Both panels go into the CENTER region of one BorderLayout, and only the last one added,
		// panelPrincipal, is shown there.
		getContentPane().add(this.panelPrincipal, BorderLayout.CENTER);
		GridBagLayout gbl_panelPrincipal = new GridBagLayout();
		gbl_panelPrincipal.columnWidths = new int[] { 0, 0, 0 };
		gbl_panelPrincipal.rowHeights = new int[] { 0, 0, 0, 0 };
		// The weights match the barrel dialog: the empty third column and the third row take most
		// of the extra space, which keeps the Name row at the top left.
		gbl_panelPrincipal.columnWeights = new double[] { 0.1, 0.1, 0.8 };
		gbl_panelPrincipal.rowWeights = new double[] { 0.1, 0.1, 0.8, Double.MIN_VALUE };
		this.panelPrincipal.setLayout(gbl_panelPrincipal);

		JLabel lblName = new JLabel("Name");
		GridBagConstraints gbc_lblProvider = new GridBagConstraints();
		gbc_lblProvider.insets = new Insets(10, 10, 5, 5);
		gbc_lblProvider.anchor = GridBagConstraints.WEST;
		gbc_lblProvider.gridx = 0;
		gbc_lblProvider.gridy = 0;
		this.panelPrincipal.add(lblName, gbc_lblProvider);

		this.textFieldName = new JTextField();
		GridBagConstraints gbc_textFieldProvider = new GridBagConstraints();
		gbc_textFieldProvider.anchor = GridBagConstraints.WEST;
		gbc_textFieldProvider.insets = new Insets(10, 10, 5, 5);
		gbc_textFieldProvider.gridx = 1;
		gbc_textFieldProvider.gridy = 0;
		this.panelPrincipal.add(this.textFieldName, gbc_textFieldProvider);
		this.textFieldName.setColumns(16);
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
				// As the default button, Create also fires when Enter is pressed in the name
				// field.
				getRootPane().setDefaultButton(this.createButton);
			}
			{
				this.cancelButton = new JButton("Cancel");
				// The cancel button closes the dialog without creating anything.
				this.cancelButton.setActionCommand("cancelar");
				// This listener is what hides the dialog; the "cancelar" command only labels the
				// event.
				this.cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						setVisible(false);
					}
				});
				buttonPane.add(this.cancelButton);
			}
		}
		setTitle("Create Provider");
	}

	/**
	 * Main Method.
	 *
	 * @param args
	 */
	public static void main(String[] args) {
		// This opens the dialog without a Seleccionable, so nothing receives a provider created
		// from here.
		JDialogSelectCreationProvider jdscs = new JDialogSelectCreationProvider();
		jdscs.setVisible(true);
	}

	/**
	 * Validates the name and persists the new provider.
	 */
	public void save() {
		LOGGER.debug("Crear Sustancia");
		// An empty name shows the mandatory-field message and keeps the dialog open, so the user
		// can type a name and press Create again.
		if (!UtilString.esCadenaVacia(this.textFieldName.getText())) {
			EntityManager em = DBController.getInstance().getEntityManager();
			Proveedor newProvider = new Proveedor();
			newProvider.setNombre(this.textFieldName.getText());
			// The new provider is persisted first, then passed to the Seleccionable, and the
			// dialog is hidden last.
			em.persist(newProvider);
			this.seleccionable.actualizarObjetoSeleccionado(newProvider);
			setVisible(false);
		} else {
			// The message text is read from VentanaPrincipal.tags under the
			// message.mandatory.field.name key, not written in the code.
			JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.mandatory.field.name"));
		}
	}
}
