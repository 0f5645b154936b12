/*
 * A Swing wizard panel that edits the window configuration for one essence and saves it with JPA.
 * The constructor builds the widgets in initUI and then loads the essence's configuration in
 * cargarConfiguracion. Typing in the essence field lets a SeleccionControllerEsencia report a
 * chosen Esencia, and that reloads everything. Each click on btnSiguiente advances estado from 0
 * to 3, showing the ISO table, then the analytics table, then the component list. A click at step
 * 3 rewrites all link rows from the table models and the destination list. configuracion, tmi,
 * tmal and listBoxComponentes are the state that the loader, the buttons and the save path share.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.ConfiguracionVentana;
import com.ixvador.manager.model.ConfiguracionVentanaAnalitica;
import com.ixvador.manager.model.ConfiguracionVentanaIso;
import com.ixvador.manager.model.ConfiguracionVentanaSustancia;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Iso;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.model.analitica.Analitica;
import com.ixvador.manager.servicios.ServicioAnaliticas;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.model.TableModelAnaliticaList;
import com.ixvador.manager.ui.model.TableModelIsoCrud;
import com.ixvador.manager.ui.renderer.dual.listbox.ArrayListModel;
import com.ixvador.manager.ui.renderer.dual.listbox.DualListBoxUpDown;
import com.ixvador.manager.ui.selections.SeleccionControllerAnalitica;
import com.ixvador.manager.ui.selections.SeleccionControllerEsencia;
import com.ixvador.manager.ui.selections.SeleccionControllerIso;
import com.ixvador.manager.ui.selections.base.Seleccionable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

/**
 * Pantalla de configuración de la ventana analítica
 */
public class JPanelConfiguracionVentanaComposicionAnalitica extends JPanel implements PanelFocusable {

	/**
	 * Field where the essence is typed; its document listener picks the essence, it takes focus in
	 * establecerFoco and it is locked from step 1 onward.
	 */
	private JTextField txtFieldAceiteEsencial;
	/**
	 * Wizard step, from 0 to 3; it is read and advanced only by btnSiguiente's listener, and
	 * reaching 3 switches that button to save.
	 */
	private int estado = 0;
	private JPanel panelIso;
	private JPanel panelComponentes;
	private JPanel panelLotesControl;
	JButton btnSiguiente;
	/**
	 * Configuration being edited; cargarConfiguracion replaces it on every essence change, and a
	 * null codigo means it has not been persisted yet.
	 */
	private ConfiguracionVentana configuracion;
	private JTable tableIsos;
	/**
	 * Its destination list holds the chosen substances, whose order becomes their orden value
	 * (from 1) when saving.
	 */
	private DualListBoxUpDown listBoxComponentes;
	
	/**
	 * Listener on buttonAddIso, recreated for each essence; it stays null while no essence is
	 * loaded.
	 */
	SeleccionControllerIso seleccionControllerIso;
	JButton buttonAddIso;
	JButton btnAddAnalitica;
	SeleccionControllerAnalitica seleccionControllerAnalitica;
	

	/**
	 * ISO table model; the delete button edits its list directly, and recalculateRelations reads
	 * it to create the ISO link rows.
	 */
	TableModelIsoCrud tmi;
	private JTable tableAnaliticas;

	/**
	 * Analytics table model; its row order is saved as orden starting at 0, and its lots feed the
	 * substance query at step 3.
	 */
	private TableModelAnaliticaList tmal;

	public JPanelConfiguracionVentanaComposicionAnalitica() {
		// Delegating with null leaves an empty, unsaved configuration and attaches no selection
		// controller to either add button.
		this(null);
	}

	/**
	 * Carga la configuración de la esencia si es que tiene
	 * 
	 * @param esencia
	 */
	@SuppressWarnings("unchecked")
	private void cargarConfiguracion(Esencia esencia) {
		// Only a real essence gets controllers bound to it; both paths leave configuracion
		// non-null and the two table models filled.
		if(esencia != null) {
			EntityManager em = DBController.getInstance().getEntityManager();
			
			//sustanciaByEsencia
			Query query = em.createNamedQuery("sustanciaByEsencia");
			query.setParameter("esencia", esencia.getCodigo());
			
			// The old controllers are detached first; otherwise every reselection would stack
			// another listener, and one click would run one controller per essence chosen so far.
			buttonAddIso.removeActionListener(seleccionControllerIso);
			btnAddAnalitica.removeActionListener(seleccionControllerAnalitica);
			
			seleccionControllerIso = new SeleccionControllerIso(tableIsos, esencia);
			seleccionControllerAnalitica = new SeleccionControllerAnalitica(tableAnaliticas, esencia);
			

			buttonAddIso.addActionListener(seleccionControllerIso);
			btnAddAnalitica.addActionListener(seleccionControllerAnalitica);
			
			// A null result means nothing has been saved for this essence yet.
			configuracion = ServicioAnaliticas.getInstance().getConfiguracionVentanaEsencia(esencia);
			
			
			// The fresh, empty lists clear any rows left over from a previously selected essence.
			if(configuracion == null) {
				configuracion = new ConfiguracionVentana();
				configuracion.setEsencia(esencia);
				tmi.setListaIsos(new ArrayList<Iso>());
				tmal.setListaAnaliticaSimple(new ArrayList<Analitica>());
			} else {
				tmi.setListaIsos(configuracion.getListIsos());
				
				//cargar las analiticas
				
				List<Analitica> listaA = new ArrayList<>();
				
				// Each link row gives back one analytic, in the order the configuration returns
				// them, which becomes the table's row order.
				for(ConfiguracionVentanaAnalitica cva : configuracion.getConfiguracionVentanaAnaliticas()) {
					listaA.add(cva.getAnaliticaSimple());
				}
				
				
				tmal.setListaAnaliticaSimple(listaA);
			}
			
			
		} else {
			// Without an essence the panel starts from an unsaved configuration whose essence is
			// null.
			configuracion = new ConfiguracionVentana();
			configuracion.setEsencia(esencia);
			tmi.setListaIsos(new ArrayList<Iso>());
			tmal.setListaAnaliticaSimple(new ArrayList<Analitica>());
		}
	}

	/**
	 * initUI must run first because cargarConfiguracion uses buttonAddIso, btnAddAnalitica, tmi
	 * and tmal, which initUI creates; the reverse order would throw NullPointerException.
	 */
	public JPanelConfiguracionVentanaComposicionAnalitica(Esencia esencia) {

		initUI();
		cargarConfiguracion(esencia);
		
		
	}

	@Override
	public void establecerFoco() {
		// Puts the cursor in the essence field, where the wizard begins.
		txtFieldAceiteEsencial.requestFocus();
	}

	/**
	 * Builds a 4-column, 3-row grid. Row 0 holds the essence selector across columns 1-2, row 1
	 * holds the ISO, component and analytics panels, and row 2 holds the next button.
	 */
	public final void initUI() {

		setLayout(new BorderLayout(0, 0));

		JPanel panel = new JPanel();
		add(panel, BorderLayout.CENTER);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] { 0, 0, 0, 0, 0 };
		gbl_panel.rowHeights = new int[] { 0, 0, 0 };
		// The weights add up to 1.0, so extra width is shared in proportion; for example, 1000
		// spare pixels give 150, 350, 350 and 150 to the four columns.
		gbl_panel.columnWeights = new double[] { 0.15, 0.35, 0.35, 0.15 };
		gbl_panel.rowWeights = new double[] { 0.1, 0.8, 0.1 };
		panel.setLayout(gbl_panel);

		JPanel panelAceiteEsencial = new JPanel();

		GridBagConstraints gbc_panelAceiteEsencial = new GridBagConstraints();
		gbc_panelAceiteEsencial.gridwidth = 2;
		gbc_panelAceiteEsencial.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelAceiteEsencial.insets = new Insets(0, 0, 5, 5);
		gbc_panelAceiteEsencial.gridx = 1;
		gbc_panelAceiteEsencial.gridy = 0;
		panel.add(panelAceiteEsencial, gbc_panelAceiteEsencial);

		GridBagLayout gbl_panelAceiteEsencial = new GridBagLayout();
		gbl_panelAceiteEsencial.columnWidths = new int[] { 0, 0, 0, 0, 0 };
		gbl_panelAceiteEsencial.rowHeights = new int[] { 0, 0, 0 };
		gbl_panelAceiteEsencial.columnWeights = new double[] { 0.0, 1.0, 1.0, 0.0, Double.MIN_VALUE };
		gbl_panelAceiteEsencial.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		panelAceiteEsencial.setLayout(gbl_panelAceiteEsencial);

		JLabel lblNewLabel_1 = new JLabel("        ");
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_1.gridx = 0;
		gbc_lblNewLabel_1.gridy = 0;
		panelAceiteEsencial.add(lblNewLabel_1, gbc_lblNewLabel_1);

		JLabel lblAceiteEsencial = new JLabel(VentanaPrincipal.tags.getProperty("label.substance"));
		GridBagConstraints gbc_lblAceiteEsencial = new GridBagConstraints();
		gbc_lblAceiteEsencial.insets = new Insets(0, 0, 0, 5);
		gbc_lblAceiteEsencial.anchor = GridBagConstraints.EAST;
		gbc_lblAceiteEsencial.gridx = 0;
		gbc_lblAceiteEsencial.gridy = 1;
		panelAceiteEsencial.add(lblAceiteEsencial, gbc_lblAceiteEsencial);

		txtFieldAceiteEsencial = new JTextField();

		GridBagConstraints gbc_txtFieldAceiteEsencial = new GridBagConstraints();
		gbc_txtFieldAceiteEsencial.anchor = GridBagConstraints.WEST;
		gbc_txtFieldAceiteEsencial.insets = new Insets(0, 0, 0, 5);
		gbc_txtFieldAceiteEsencial.gridx = 1;
		gbc_txtFieldAceiteEsencial.gridy = 1;
		panelAceiteEsencial.add(txtFieldAceiteEsencial, gbc_txtFieldAceiteEsencial);
		txtFieldAceiteEsencial.setColumns(10);
		
		txtFieldAceiteEsencial.setText("");

		// When the controller reports a chosen essence, the callback shows its description and
		// reloads the tables and add-button controllers for it.
		txtFieldAceiteEsencial.getDocument()
				.addDocumentListener(new SeleccionControllerEsencia(new Seleccionable<Esencia>() {
					@Override
					public void actualizarObjetoSeleccionado(Esencia objeto) {
						configuracion.setEsencia(objeto);
						txtFieldAceiteEsencial.setText(objeto.getDescripcion());
						
						// cargarConfiguracion replaces configuracion with the stored one, or with
						// a new one, for this essence.
						cargarConfiguracion(objeto);
						
					}
				}));

		JLabel lblNewLabel = new JLabel("");
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel.gridx = 2;
		gbc_lblNewLabel.gridy = 1;
		panelAceiteEsencial.add(lblNewLabel, gbc_lblNewLabel);

		panelIso = new JPanel();
		panelIso.setBorder(new LineBorder(new Color(0, 0, 0)));
		GridBagConstraints gbc_panelIso = new GridBagConstraints();
		gbc_panelIso.insets = new Insets(0, 0, 5, 5);
		gbc_panelIso.fill = GridBagConstraints.BOTH;
		gbc_panelIso.gridx = 0;
		gbc_panelIso.gridy = 1;
		panel.add(panelIso, gbc_panelIso);
		panelIso.setLayout(new BorderLayout(0, 0));
		// The fixed preferred width of 80 pixels keeps the ISO column narrow whatever its table
		// holds.
		panelIso.setPreferredSize(new Dimension(80, 500));

		JLabel lblNewLabel_4 = new JLabel(VentanaPrincipal.tags.getProperty("label.iso"));
		lblNewLabel_4.setHorizontalAlignment(SwingConstants.CENTER);
		panelIso.add(lblNewLabel_4, BorderLayout.NORTH);

		JPanel panel_4 = new JPanel();
		panel_4.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panelIso.add(panel_4, BorderLayout.SOUTH);

		buttonAddIso = new JButton("");

		buttonAddIso.setIcon(
				new ImageIcon(JPanelConfiguracionVentanaComposicionAnalitica.class.getResource("/com/ixvador/manager/ui/add2.png")));
		panel_4.add(buttonAddIso);
		buttonAddIso.setActionCommand("mostrar_panel");

		tmi = new TableModelIsoCrud(new ArrayList<Iso>());
		tableIsos = new JTable(tmi);

		JButton btnDeleteIso = new JButton("");
		btnDeleteIso.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// getSelectedRow returns -1 when nothing is selected, so this guard stops a
				// remove(-1) that would throw.
				if (tableIsos.getSelectedRow() >= 0) {
					
					// This removes the row directly from the model's list. No table-model event is
					// fired for the removal, so the selection is cleared before revalidate and repaint.
					JPanelConfiguracionVentanaComposicionAnalitica.this.tmi.getListaIsos().remove(tableIsos.getSelectedRow());
					tableIsos.clearSelection();
					tableIsos.revalidate();
					tableIsos.repaint();
				
				}
			}
		});
		
		btnDeleteIso.setIcon(new ImageIcon(
				JPanelConfiguracionVentanaComposicionAnalitica.class.getResource("/com/ixvador/manager/ui/delete3.png")));
		panel_4.add(btnDeleteIso);
		panelIso.add(tableIsos, BorderLayout.CENTER);
		
		// The ISO panel stays hidden until the first click on the next button sets estado to 1.
		panelIso.setVisible(false);
		
		panelComponentes = new JPanel();
		panelComponentes.setBorder(new LineBorder(new Color(0, 0, 0)));
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.gridwidth = 2;
		gbc_panel_1.insets = new Insets(0, 0, 5, 5);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 1;
		gbc_panel_1.gridy = 1;
		panel.add(panelComponentes, gbc_panel_1);
		panelComponentes.setLayout(new BorderLayout(0, 0));
		
		// This dual list box is filled only at step 3, from the substances found for the selected
		// lots.
		listBoxComponentes = new DualListBoxUpDown();
		listBoxComponentes.setMinimumSize(new Dimension(0, 0));
		panelComponentes.add(listBoxComponentes, BorderLayout.CENTER);
		
		JPanel panelButtonsComponents = new JPanel();
		FlowLayout fl_panelButtonsComponents = (FlowLayout) panelButtonsComponents.getLayout();
		fl_panelButtonsComponents.setAlignment(FlowLayout.LEFT);
		panelComponentes.add(panelButtonsComponents, BorderLayout.SOUTH);
		
		JButton btnSeleccionarTodos = new JButton(VentanaPrincipal.tags.getProperty("button.select.all"));
		btnSeleccionarTodos.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// The list box is revalidated and repainted after the bulk change so the new state
				// shows at once.
				listBoxComponentes.selectAllSources();
				listBoxComponentes.revalidate();
				listBoxComponentes.repaint();
			}
		});
		panelButtonsComponents.add(btnSeleccionarTodos);
		
		JButton btnNewButton = new JButton(VentanaPrincipal.tags.getProperty("button.select.isos"));
		panelButtonsComponents.add(btnNewButton);
		
		JLabel lblNewLabel_3 = new JLabel(VentanaPrincipal.tags.getProperty("menu.components"));
		lblNewLabel_3.setHorizontalAlignment(SwingConstants.CENTER);
		panelComponentes.add(lblNewLabel_3, BorderLayout.NORTH);
		
		// The model exists before its table, which is created further down once the buttons that
		// use it are built.
		tmal = new TableModelAnaliticaList();

		panelLotesControl = new JPanel();
		panelLotesControl.setBorder(new LineBorder(new Color(0, 0, 0)));
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.insets = new Insets(0, 0, 5, 0);
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.gridx = 3;
		gbc_panel_2.gridy = 1;
		panel.add(panelLotesControl, gbc_panel_2);
		
		DefaultListModel<String> dfm = new DefaultListModel<String>();
		dfm.addElement("LS12323");
		dfm.addElement("LS12323");
		dfm.addElement("LS12323");
		
		panelLotesControl.setLayout(new BorderLayout(0, 0));
		
		
		JLabel lblNewLabel_2 = new JLabel(VentanaPrincipal.tags.getProperty("menu.analitic"));
		lblNewLabel_2.setHorizontalAlignment(SwingConstants.CENTER);
		panelLotesControl.add(lblNewLabel_2, BorderLayout.NORTH);
		
		JPanel panel_3 = new JPanel();
		panel_3.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panelLotesControl.add(panel_3, BorderLayout.SOUTH);
		
		JButton buttonUp = new JButton("^");
		buttonUp.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				//seleccionamos mas arriba
				
				int selected = tableAnaliticas.getSelectedRow();
				
				//mover el item seleccionado arriba, salvo si ya es el primero
				if(selected > 0) {
					// After the model swaps the row with the one above, the selection is moved up
					// one row so it stays on the same item; for example, row 2 moves to row 1 and
					// row 1 becomes selected.
					tmal.upObject(tmal.getListaAnaliticaSimple().get(tableAnaliticas.getSelectedRow()));
					tableAnaliticas.setRowSelectionInterval(selected-1, selected-1);
					tableAnaliticas.revalidate();
					tableAnaliticas.repaint();
				}
				
		 	}
		});
		buttonUp.setFont(new Font("Tahoma", Font.PLAIN, 9));
		panel_3.add(buttonUp);
		
		btnAddAnalitica = new JButton("");
		btnAddAnalitica.setActionCommand("mostrar_panel");
		btnAddAnalitica.setIcon(new ImageIcon(
				JPanelConfiguracionVentanaComposicionAnalitica.class.getResource("/com/ixvador/manager/ui/add2.png")));
		panel_3.add(btnAddAnalitica);
		
		
		JButton btnDeleteAnalitica = new JButton("");
		btnDeleteAnalitica.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (tableAnaliticas.getSelectedRow() >= 0) {
					
					// This works like the ISO delete: the row is removed straight from the model's
					// list, then the selection is cleared and the table repainted.
					JPanelConfiguracionVentanaComposicionAnalitica.this.tmal.getListaAnaliticaSimple().remove(tableAnaliticas.getSelectedRow());
					tableAnaliticas.clearSelection();
					tableAnaliticas.revalidate();
					tableAnaliticas.repaint();
				
				}
			}
		});
		btnDeleteAnalitica.setIcon(new ImageIcon(
				JPanelConfiguracionVentanaComposicionAnalitica.class.getResource("/com/ixvador/manager/ui/delete3.png")));
		btnDeleteAnalitica.setSelectedIcon(new ImageIcon(
				JPanelConfiguracionVentanaComposicionAnalitica.class.getResource("/com/ixvador/manager/ui/delete2.png")));
		panel_3.add(btnDeleteAnalitica);
		
		
		JButton btnDown = new JButton("v");
		btnDown.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				//seleccionamos mas abajo
				
				int selected = tableAnaliticas.getSelectedRow();
				
				//mover el item seleccionado abajo, salvo si ya es el último
				if(selected >= 0 && selected < tableAnaliticas.getRowCount() - 1) {
					tmal.downObject(tmal.getListaAnaliticaSimple().get(tableAnaliticas.getSelectedRow()));
					tableAnaliticas.setRowSelectionInterval(selected+1, selected+1);
					tableAnaliticas.revalidate();
					tableAnaliticas.repaint();
				}
				
		 	}
		});
		btnDown.setFont(new Font("Tahoma", Font.PLAIN, 9));
		panel_3.add(btnDown);
		
		// Added directly without a scroll pane, so the table shows no header and grows with the
		// panel.
		tableAnaliticas = new JTable(tmal);
		panelLotesControl.add(tableAnaliticas, BorderLayout.CENTER);

		JPanel panelNota = new JPanel();
		GridBagConstraints gbc_panelNota = new GridBagConstraints();
		gbc_panelNota.insets = new Insets(0, 0, 0, 5);
		gbc_panelNota.fill = GridBagConstraints.BOTH;
		gbc_panelNota.gridx = 1;
		gbc_panelNota.gridy = 2;
		panel.add(panelNota, gbc_panelNota);

		btnSiguiente = new JButton(VentanaPrincipal.tags.getProperty("button.next"));
		btnSiguiente.addActionListener(new ActionListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void actionPerformed(ActionEvent arg0) {

				// A click at step 3 saves; estado stays 3, so the display block below runs its
				// step-3 branch again afterwards.
				if (estado == 3) {
					
					//vamos a guardar o editar la configuración de la ventana
					
					
					EntityManager em = DBController.getInstance().getEntityManager();
					
					// begin is called only when no transaction is active, because JPA throws
					// IllegalStateException on begin while one is active.
					if(!em.getTransaction().isActive()) {
						em.getTransaction().begin();
					}
					
					// A new configuration is persisted before its link rows are created in
					// recalculateRelations.
					if(configuracion.getCodigo() == null) {
						persistIfValid();
					}
					
					recalculateRelations();
					
					// Commit, then begin again, leaves an open transaction for the next save;
					// clear detaches every managed entity so later reads come from the database.
					em.getTransaction().commit();
					em.getTransaction().begin();
					em.clear();
					
					JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.configuration.saved.correctly"));
					
					MenuController.getInstance().navegar("configurar_composicion_analitica");
				} else {
					// Any click before step 3 just advances the wizard, and the block below shows
					// the panel for the new step.
					estado++;
				}
				
				
				if (estado == 0) {
					txtFieldAceiteEsencial.setEditable(true);
					txtFieldAceiteEsencial.setEnabled(true);
					panelComponentes.setVisible(false);
					panelLotesControl.setVisible(false);
					panelIso.setVisible(false);
					
					btnSiguiente.setMnemonic(KeyEvent.VK_S);
					btnSiguiente.setText(VentanaPrincipal.tags.getProperty("button.next"));
					
				} else if (estado == 1) {
					txtFieldAceiteEsencial.setEditable(false);
					txtFieldAceiteEsencial.setEnabled(false);

					btnSiguiente.setMnemonic(KeyEvent.VK_S);
					
					panelIso.setVisible(true);

				} else if (estado == 2) {
					txtFieldAceiteEsencial.setEditable(false);
					txtFieldAceiteEsencial.setEnabled(false);
					
					panelLotesControl.setVisible(true);

					btnSiguiente.setMnemonic(KeyEvent.VK_S);

				} else if (estado == 3) {
					
					// Collects the lot codes of the analytics in the table and of the essence's
					// current analytics; codes may repeat when both lists share a lot.
					List<String> analiticCodes = new ArrayList<String>();
					
					for(Analitica analitica : tmal.getListaAnaliticaSimple()) {
						analiticCodes.add(analitica.getLote().getLoteCodigo());
					}
					
					//añadimos también los lotes de las analíticas actuales de la esencia
					
					EntityManager em = DBController.getInstance().getEntityManager();
					Query query = em.createNamedQuery("Analitica.currentAnaliticBySubstance");
					// The Esencia object itself is bound to the "essenceCode" parameter.
					query.setParameter("essenceCode", configuracion.getEsencia());
					
					List<Analitica> listCurrentAnalitica = query.getResultList();
					
					
					for(Analitica analitica : listCurrentAnalitica) {
						analiticCodes.add(analitica.getLote().getLoteCodigo());
					}
					
					//sustanciaByAnalitics
					
					
					List<Sustancia> listaSustancia;
					
					// With no lot codes the query is skipped and an empty list is used, so no
					// empty collection is bound as "codes".
					if(analiticCodes.size() <= 0 ) {
						listaSustancia = new ArrayList<Sustancia>();
					} else {
						query = DBController.getInstance().getEntityManager().createNamedQuery("Sustancia.sustanciaByAnalitics");
						query.setParameter("codes", analiticCodes);
						listaSustancia = query.getResultList();
					}
					
					// The substances found replace the destination list, which becomes the list
					// whose order recalculateRelations saves.
					listBoxComponentes.setDestinationElements(listaSustancia.toArray());
					
					
					panelComponentes.setVisible(true);
					
					listBoxComponentes.revalidate();
					listBoxComponentes.repaint();
					
					
					// The button now says save, and its mnemonic changes from S to G.
					btnSiguiente.setText(VentanaPrincipal.tags.getProperty("button.save"));
					btnSiguiente.setMnemonic(KeyEvent.VK_G);
				}
				// Revalidating the whole panel lays it out again after the visibility changes
				// above.
				JPanelConfiguracionVentanaComposicionAnalitica.this.revalidate();

			}
		});
		
		panelNota.add(btnSiguiente);
		panelComponentes.setVisible(false);
		panelLotesControl.setVisible(false);

		
	}
	
	
	/**
	 * Must be called inside an active transaction; the save listener begins one before calling it.
	 */
	private void persistIfValid() {
		EntityManager em = DBController.getInstance().getEntityManager();
		em.persist(configuracion);
	}
	
	/**
	 * Deletes every existing link row of the configuration, then re-creates them from the ISO
	 * table, the analytics table and the destination list. Each block is committed and a new
	 * transaction begun, so the deletions are written before the new rows are inserted.
	 */
	private void recalculateRelations() {
		EntityManager em = DBController.getInstance().getEntityManager();
		//1. Los registros ya creados deben ser eliminados ya que se recalcula si se ha editado la información
		
		//sustancias
		for(ConfiguracionVentanaSustancia confSustancia : configuracion.getConfiguracionVentanaSustancias()) {
			// Each link is looked up by id so that remove works on an instance the entity manager
			// manages.
			ConfiguracionVentanaSustancia conf2 = em.find(ConfiguracionVentanaSustancia.class, confSustancia.getId());
			em.remove(conf2);
		}
		
		em.getTransaction().commit();
		em.getTransaction().begin();
		
		//analiticas
		for(ConfiguracionVentanaAnalitica confAnalitica : configuracion.getConfiguracionVentanaAnaliticas()) {
			ConfiguracionVentanaAnalitica conf2 = em.find(ConfiguracionVentanaAnalitica.class, confAnalitica.getId());
			em.remove(conf2);
		}
		
		em.getTransaction().commit();
		em.getTransaction().begin();
		
		//isos
		for(ConfiguracionVentanaIso confIso : configuracion.getConfiguracionVentanaIsos()) {
			ConfiguracionVentanaIso conf2 = em.find(ConfiguracionVentanaIso.class, confIso.getId());
			em.remove(conf2);
		}
		
		em.getTransaction().commit();
		em.getTransaction().begin();
		
		// One ISO link is created for each row of the ISO table, in table order.
		for(Iso iso : tmi.getListaIsos()) {
			ConfiguracionVentanaIso cvi = new ConfiguracionVentanaIso(configuracion, iso);
			if(!em.contains(cvi)) {
				em.persist(cvi);
			}
		}
		
		em.getTransaction().commit();
		em.getTransaction().begin();
		
		// Analytics orden starts at 0; for example, three rows get 0, 1 and 2.
		int j = 0;
		for(Analitica analitica : tmal.getListaAnaliticaSimple()) {
			ConfiguracionVentanaAnalitica cva = new ConfiguracionVentanaAnalitica(configuracion, analitica);
			cva.setOrden(j);
			j++;
			if(!em.contains(cva)) {
				em.persist(cva);
			}
		}
		
		em.getTransaction().commit();
		em.getTransaction().begin();
		
		// The destination list is read in display order, so its position decides each substance's
		// orden.
		ArrayListModel alm = listBoxComponentes.getDestListModel();

		for(int i = 0; i < alm.getSize(); i++) {
			Sustancia sustancia = (Sustancia) alm.get(i);
			ConfiguracionVentanaSustancia cvs = new ConfiguracionVentanaSustancia(configuracion, sustancia);
			// Substance orden starts at 1, unlike the analytics; for example, three substances get
			// 1, 2 and 3.
			cvs.setOrden(i + 1);
			em.persist(cvs);
		}
		
		// The method returns with a new transaction begun, and that is the one the save listener
		// commits next.
		em.getTransaction().commit();
		em.getTransaction().begin();
	}
	
	@Override
	public String getTitle() {
		// The title comes from the same tags properties as every label on this panel.
		return VentanaPrincipal.tags.getProperty("menu.config.screen.analitic");
	}

}
