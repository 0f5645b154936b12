/*
 * Builds a Swing panel that lists substances in an editable, paginated table and filters that list
 * live from two text fields. One DocumentListener copies both fields into the shared probe entity
 * entityBusqueda and asks the table model to recalculate against it. It then redraws the table and
 * selects its first cell. The row selected in the table, read through getComponent, drives the
 * "Generate Substance" button. That button looks up an Esencia by the row's CAS number and
 * persists a new one only when the query finds none. The synonyms button passes its work to the
 * menu controller through an action command.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Familia;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.ui.interfaces.ComponentGettable;
import com.ixvador.manager.ui.interfaces.JPanelEditable;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.listener.OrderColumnHeaderListener;
import com.ixvador.manager.ui.model.TableModelComponente;
import com.ixvador.manager.ui.renderer.NoEditableRenderer;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel de mantenimiento de componentes
 */
public class JPanelComponentes extends JPanel implements PanelFocusable, JPanelEditable, ComponentGettable {

	JTableEditable tablaSustancias;
	private JTextField textFieldDescripcion;
	private JTextField textFieldCasNumber;
	private TableModelComponente tms;
	/**
	 * Probe entity that the filter listener changes in place; it is created in the constructor
	 * before either text field gets the listener.
	 */
	protected Sustancia entityBusqueda;

	/**
	 * Create the panel.
	 */
	public JPanelComponentes() {
		setBorder(new EmptyBorder(5, 5, 5, 5));
		this.setLayout(new BorderLayout(0, 0));
		
		DocumentListener dl = new DocumentListener() {
			// Both fields are read again on every change, so editing either one filters on the
			// current contents of both; changeSelection(0, 0) puts the selection back on the first
			// cell once the list is rebuilt.
			private void recalcularBusqueda(){
				entityBusqueda.setDescripcion(textFieldDescripcion.getText());
				entityBusqueda.setCasNumber(textFieldCasNumber.getText());
				tms.recalculate(entityBusqueda);
				tablaSustancias.revalidate();
				tablaSustancias.repaint();
				tablaSustancias.changeSelection(0, 0 , false, false);	
			}
			// Attribute changes, insertions and removals all go to the same recalculation, so
			// every kind of document edit refreshes the filter.
			@Override
			public void changedUpdate(DocumentEvent event) {
				recalcularBusqueda();						
			}

			@Override
			public void insertUpdate(DocumentEvent event) {
				recalcularBusqueda();			
				
			}

			@Override
			public void removeUpdate(DocumentEvent event) {
				recalcularBusqueda();			
			}				
		};
		entityBusqueda = new Sustancia();
		
		JLabel lblIxvadorDisponibles = new JLabel(VentanaPrincipal.tags.getProperty("menu.components"));
		lblIxvadorDisponibles.setVerticalAlignment(SwingConstants.TOP);
		lblIxvadorDisponibles.setHorizontalAlignment(SwingConstants.CENTER);
		this.add(lblIxvadorDisponibles, BorderLayout.NORTH);
		
		JPanel panel = new JPanel();
		this.add(panel, BorderLayout.CENTER);
		
		GridBagLayout gbl_panel = new GridBagLayout();
		// One stretching column; only row 2 (the table's scroll pane) has weight, so it takes all
		// extra height while the filter row and pagination row keep their preferred size.
		gbl_panel.columnWidths = new int[]{0, 0};
		gbl_panel.rowHeights = new int[]{0, 0, 0, 0};
		gbl_panel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		JPanel panelFiltroBusqueda = new JPanel();
		panelFiltroBusqueda.setBorder(new TitledBorder(VentanaPrincipal.BORDER_PANEL, "Search Terms", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		
		GridBagConstraints gbc_panelFiltroBusqueda = new GridBagConstraints();
		gbc_panelFiltroBusqueda.fill = GridBagConstraints.BOTH;
		gbc_panelFiltroBusqueda.anchor = GridBagConstraints.NORTH;
		gbc_panelFiltroBusqueda.insets = new Insets(0, 0, 5, 0);
		gbc_panelFiltroBusqueda.gridx = 0;
		gbc_panelFiltroBusqueda.gridy = 0;
		panel.add(panelFiltroBusqueda, gbc_panelFiltroBusqueda);
		
		
		
		JPanel panelDescripcion = new JPanel();
		panelFiltroBusqueda.add(panelDescripcion);
		panelDescripcion.setLayout(new BorderLayout(0, 0));
		
		JLabel lblDescripcion = new JLabel(VentanaPrincipal.tags.getProperty("label.description"));
		panelDescripcion.add(lblDescripcion, BorderLayout.NORTH);
		
		textFieldDescripcion = new JTextField();
		panelDescripcion.add(textFieldDescripcion, BorderLayout.SOUTH);
		textFieldDescripcion.setColumns(10);
		textFieldDescripcion.getDocument().addDocumentListener(dl);
		
		JPanel panelCasNumber = new JPanel();
		panelFiltroBusqueda.add(panelCasNumber);
		panelCasNumber.setLayout(new BorderLayout(0, 0));
		
		JLabel lblCasNumer = new JLabel("Cas Number");
		panelCasNumber.add(lblCasNumer, BorderLayout.NORTH);
		
		textFieldCasNumber = new JTextField();
		panelCasNumber.add(textFieldCasNumber, BorderLayout.SOUTH);
		textFieldCasNumber.setColumns(10);
		textFieldCasNumber.getDocument().addDocumentListener(dl);
	
		tms = new TableModelComponente();
		tablaSustancias = new JTableEditable(tms);
		
		tablaSustancias.getTableHeader().addMouseListener(new OrderColumnHeaderListener());
		TableUtil.addBooleanColumn(tablaSustancias, 2);
		
		JPanelPaginationEditionTable controlTablaPane = new JPanelPaginationEditionTable(tablaSustancias);
		GridBagConstraints gbc_controlTablaPane = new GridBagConstraints();
		gbc_controlTablaPane.anchor = GridBagConstraints.NORTH;
		gbc_controlTablaPane.fill = GridBagConstraints.HORIZONTAL;
		gbc_controlTablaPane.insets = new Insets(0, 0, 5, 0);
		gbc_controlTablaPane.gridx = 0;
		gbc_controlTablaPane.gridy = 1;
		panel.add(controlTablaPane, gbc_controlTablaPane);
		
		NoEditableRenderer ner = new NoEditableRenderer();
		// A renderer registered for Object.class covers every column that has no more specific
		// renderer for its class.
		tablaSustancias.setDefaultRenderer(Object.class, ner);
		
		JScrollPane scrollPane = new JScrollPane(tablaSustancias);
		scrollPane.setBorder(new TitledBorder(VentanaPrincipal.BORDER_PANEL, "Components", TitledBorder.LEADING, TitledBorder.TOP, new Font("Arial", Font.BOLD, 18), null));
		
		
		
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 2;
		panel.add(scrollPane, gbc_scrollPane);
		
		JPanel panel_sur = new JPanel();
		this.add(panel_sur, BorderLayout.SOUTH);
		
		JButton btnSynonymous = new JButton("View Synonymous");
		panel_sur.add(btnSynonymous);
		// MenuController is a shared singleton listener, and it tells this button's event apart
		// from others by this action command string.
		btnSynonymous.setActionCommand("mantenimiento_component_synonymous");
		btnSynonymous.addActionListener(MenuController.getInstance());
		
		JButton btnGenerateSubstance = new JButton("Generate Substance");
		panel_sur.add(btnGenerateSubstance);
		btnGenerateSubstance.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				Sustancia componente = getComponent();
				if(componente != null){
					// Only a null CAS number is refused here; any non-null value, even an empty
					// one, goes on to the query.
					if(componente.getCasNumber() == null){
						JOptionPane.showMessageDialog(null, "The component doesnt have CAS number associated");
					}else{
						EntityManager em = DBController.getInstance().getEntityManager();
						// The shared EntityManager may already be inside a transaction, so a new
						// one is begun only when none is active.
						if(!em.getTransaction().isActive()){
							em.getTransaction().begin();							
						}					

						Query query = em.createNamedQuery("Esencia.esenciaByCas");
						query.setParameter("casCode", componente.getCasNumber());
						List<Esencia> list = query.getResultList();
						// A null or empty result means no Esencia has this CAS number, so a new
						// one is built from the component's description and CAS and placed in
						// family 2 "COMPONENT".
						if(list == null || list.size() == 0){
							Esencia substance = new Esencia();
							substance.setDescripcion(componente.getDescripcion());
							substance.setCas(componente.getCasNumber());
							substance.setFamilia(new Familia(2,"COMPONENT"));
							em.persist(substance);
							em.getTransaction().commit();
							em.getTransaction().begin();
							JOptionPane.showMessageDialog(null, "Substance generated successfully");
						}else{
							// When a match exists nothing is written, and the transaction begun
							// above stays open.
							JOptionPane.showMessageDialog(null, "Substance with such CAS number already exist");
						}
					}
				}				
								
			}
		});
		
	}
	@Override
	public void establecerFoco() {
		textFieldDescripcion.requestFocus();		
		
	}
	@Override
	public boolean haCambiado() {
		// Unsaved edits are tracked by the table model, so this panel only reports the model's
		// flag.
		return tms.isHaCambiado();
	}
	
	@Override
	public void cancelOthersEntites() {
		return;
		
	}
	@Override
	public String getTitle() {
		return VentanaPrincipal.tags.getProperty("menu.components");
	}
	@Override
	public Sustancia getComponent() {
		// getSelectedRow gives -1 when no row is selected; otherwise the selected view row index
		// is used directly as the index into the model's value list.
		if(tablaSustancias.getSelectedRow() > -1){
			return (Sustancia) tms.getListaValores().get(tablaSustancias.getSelectedRow());
		}else{
			return null;
		}	
	}
	
}
