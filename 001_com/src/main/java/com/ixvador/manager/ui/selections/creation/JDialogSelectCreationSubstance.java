/*
 * Dialog that collects a name and a family for a new Esencia and persists it. initUI builds the
 * form once, loading every Familia through the named query and putting a blank Familia first in
 * the combo box. save checks both fields against that layout and persists the entity through the
 * shared EntityManager from DBController. It then hands the entity to the optional Seleccionable
 * and hides the dialog. Create is the root pane's default button, so Enter also runs save.
 */
package com.ixvador.manager.ui.selections.creation;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Familia;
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

public class JDialogSelectCreationSubstance extends JDialog {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(JDialogSelectCreationSubstance.class);
	
	protected JPanel contentPanel;
	protected JButton createButton;
	protected JButton cancelButton;
	private JPanel panelPrincipal;
	private JTextField textFieldName;
	private JComboBox<Familia> comboBoxTypeFormula;
	

	private GridBagConstraints gbc_comboBoxTipoNuevaMuestra;

	/**
	 * Receives the persisted Esencia from save; it is null when the no-argument constructor is
	 * used, and save then only persists and hides.
	 */
	private Seleccionable<Esencia> seleccionable;

	/**
	 * Create the dialog.
	 */
	public JDialogSelectCreationSubstance() {
		initUI();
	}
	
	/**
	 * 
	 * @param seleccionable objeto que recibe el aceite esencial creado
	 */
	public JDialogSelectCreationSubstance(Seleccionable<Esencia> seleccionable) {
		this.seleccionable = seleccionable;
		initUI();
	}
	
	/**
	 * Each call adds a fresh set of panels and buttons and reruns the family query, so the
	 * constructors call it once.
	 */
	public void initUI(){
		contentPanel = new JPanel();
		setBounds(100, 100, 460, 374);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));
		
		panelPrincipal = new JPanel();
		panelPrincipal.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		
		// Goes into the same CENTER region as contentPanel; BorderLayout keeps one component per
		// region, so panelPrincipal is the one laid out there.
		getContentPane().add(panelPrincipal, BorderLayout.CENTER);
		GridBagLayout gbl_panelPrincipal = new GridBagLayout();
		gbl_panelPrincipal.columnWidths = new int[] {0, 0, 0};
		gbl_panelPrincipal.rowHeights = new int[] {0, 0, 0, 0};
		// Spare space is split 10/10/80, so the last column and the third row absorb most of the
		// growth and the fields stay near the top-left.
		gbl_panelPrincipal.columnWeights = new double[]{0.1, 0.1, 0.8};
		gbl_panelPrincipal.rowWeights = new double[]{0.1, 0.1, 0.8, Double.MIN_VALUE};
		panelPrincipal.setLayout(gbl_panelPrincipal);
		
		JLabel lblType = new JLabel("Familia");
		GridBagConstraints gbc_lblPedido = new GridBagConstraints();
		gbc_lblPedido.anchor = GridBagConstraints.WEST;
		gbc_lblPedido.insets = new Insets(10, 10, 5, 5);
		gbc_lblPedido.gridx = 0;
		// Row 1 holds the family; the name label and field go in row 0, so they appear above it
		// although they are added later.
		gbc_lblPedido.gridy = 1;
		panelPrincipal.add(lblType, gbc_lblPedido);
		
		EntityManager em = DBController.getInstance().getEntityManager();
		Query query = em.createNamedQuery("Family.allFamilies");
		// Queried on every dialog construction, so the combo shows the families stored at that
		// moment.
		List<Familia> listFamilies = query.getResultList();
		
		// entrada vacía al principio de la lista
		Familia familia = new Familia();
		// save rejects this placeholder through getSelectedIndex() <= 0. For example, with two
		// stored families the combo has three items and only indexes 1 and 2 pass.
		listFamilies.add(0, familia);
		
		// The list is copied in order into the array the combo model is built from, so the
		// placeholder stays first.
		Familia[] arrayFamilies = new Familia[listFamilies.size()];
		int i = 0;
		for (Familia familiaIt : listFamilies){
			arrayFamilies[i] = familiaIt;
			i++;
		}
		
		DefaultComboBoxModel<Familia> dfm = new DefaultComboBoxModel<Familia>(arrayFamilies);
		comboBoxTypeFormula = new JComboBox<Familia>(dfm);
		gbc_comboBoxTipoNuevaMuestra = new GridBagConstraints();
		gbc_comboBoxTipoNuevaMuestra.anchor = GridBagConstraints.WEST;
		gbc_comboBoxTipoNuevaMuestra.insets = new Insets(10, 10, 5, 5);
		gbc_comboBoxTipoNuevaMuestra.gridx = 1;
		gbc_comboBoxTipoNuevaMuestra.gridy = 1;
		panelPrincipal.add(comboBoxTypeFormula, gbc_comboBoxTipoNuevaMuestra);
		
		
		JLabel lblName = new JLabel("Nombre");
		
		GridBagConstraints gbc_lblAceiteEsencial = new GridBagConstraints();
		gbc_lblAceiteEsencial.insets = new Insets(10, 10, 5, 5);
		gbc_lblAceiteEsencial.anchor = GridBagConstraints.WEST;
		gbc_lblAceiteEsencial.gridx = 0;
		gbc_lblAceiteEsencial.gridy = 0;
		panelPrincipal.add(lblName, gbc_lblAceiteEsencial);
		
		textFieldName = new JTextField();
		GridBagConstraints gbc_textFieldAceiteEsencial = new GridBagConstraints();
		gbc_textFieldAceiteEsencial.anchor = GridBagConstraints.WEST;
		gbc_textFieldAceiteEsencial.insets = new Insets(10, 10, 5, 5);
		gbc_textFieldAceiteEsencial.gridx = 1;
		gbc_textFieldAceiteEsencial.gridy = 0;
		panelPrincipal.add(textFieldName, gbc_textFieldAceiteEsencial);
		textFieldName.setColumns(16);
		
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				createButton = new JButton("Create");
				createButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						save();
					}
				});
				buttonPane.add(createButton);
				// Being the default button lets Enter in the name field run save.
				getRootPane().setDefaultButton(createButton);
			}
			{
				cancelButton = new JButton("Cancel");
				cancelButton.setActionCommand("cancelar");
				cancelButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Cancel only hides the dialog; nothing is persisted and the Seleccionable
						// is not called.
						setVisible(false);
					}
				});
				buttonPane.add(cancelButton);
			}
		}
		
		this.setTitle("Create Substance");
	}
	

	/**
	 * Launches the dialog with no Seleccionable, so save persists without notifying anyone.
	 */
	public static void main(String[] args) {
		JDialogSelectCreationSubstance jdscs = new JDialogSelectCreationSubstance();
		jdscs.setVisible(true);
	}
	
	/**
	 * Checks the name first, then the family; each failed check shows a message from
	 * VentanaPrincipal.tags and returns early, so one click shows at most one message.
	 */
	public void save(){
		LOGGER.debug("Crear Sustancia");
		if (UtilString.esCadenaVacia(textFieldName.getText())){
			JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.mandatory.field.name"));
			return;
		}

		// A null item covers an empty model, and index 0 is the blank placeholder Familia.
		if (comboBoxTypeFormula.getSelectedItem()==null || comboBoxTypeFormula.getSelectedIndex() <= 0){
			JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.mandatory.field.family"));
			return;
		}
		
		EntityManager em = DBController.getInstance().getEntityManager();
		Esencia newSubstance = new Esencia();
		newSubstance.setDescripcion(textFieldName.getText());
		// Index 0 was excluded above, so the selected item is one of the Familia objects returned
		// by the family query.
		newSubstance.setFamilia((Familia) comboBoxTypeFormula.getSelectedItem());
		
		// Persisted through the same shared EntityManager the family query used; the Seleccionable
		// receives this same instance afterwards.
		em.persist(newSubstance);
		
		if (seleccionable != null){
			seleccionable.actualizarObjetoSeleccionado(newSubstance);
		}
		
		// Hidden rather than disposed, so showing the dialog again keeps the previous text and
		// selection.
		setVisible(false);
	}
}
