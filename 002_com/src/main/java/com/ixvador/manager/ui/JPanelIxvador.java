/*
 * Swing panel that filters Bidon records by code and substance text and shows them in an editable,
 * paginated and column-sortable table. Both search fields share one document listener that writes
 * their text into a single reusable search Bidon, asks the table model to recalculate from it,
 * repaints the table and pagination bar, and selects the first cell. The bottom button opens a
 * JDialogRegularizar for the selected row. The focus and change-tracking interface methods
 * delegate to the substance field and the table model.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Familia;
import com.ixvador.manager.ui.interfaces.JPanelEditable;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.listener.OrderColumnHeaderListener;
import com.ixvador.manager.ui.model.TableModelBidonEditable;
import com.ixvador.manager.ui.renderer.NoEditableRenderer;
import com.ixvador.manager.ui.selections.SeleccionControllerEsencia;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import util.UtilString;

public class JPanelIxvador extends JPanel implements PanelFocusable, JPanelEditable{

	JTableEditable table;
	TableModelBidonEditable tmb;
	private JTextField textFieldSubstance;

	private JPanelPaginationEditionTable jPanelPaginationTable;
	/**
	 * Search criteria, mutated in place on every keystroke rather than rebuilt, so it must already
	 * hold an Esencia before either field fires an event.
	 */
	protected Bidon entityBusqueda;
	private JTextField textFieldCode;
	
	/**
	 * Create the panel.
	 */
	public JPanelIxvador() {
		setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);

		DocumentListener dl = new DocumentListener() {
			// Reads both fields on every call, so a change in one field still filters by the
			// current content of the other.
			private void recalcularBusqueda(){
				entityBusqueda.getEsencia().setDescripcion(textFieldSubstance.getText());
				
				// When UtilString reports the code text as empty, the code is set to null instead
				// of the text; the substance description is always copied as typed.
				if(!UtilString.esCadenaVacia(textFieldCode.getText()))
					 entityBusqueda.setCodigo(textFieldCode.getText());
				else entityBusqueda.setCodigo(null);
				
				// The model is recalculated before revalidate and repaint, so the table draws the
				// new row set rather than the stale one.
				tmb.recalculate(entityBusqueda);
				table.revalidate();
				table.repaint();
				
				jPanelPaginationTable.repaint();
				// Moves the selection to row 0, column 0 and clears any earlier selection after
				// each new search.
				table.changeSelection(0, 0, false, false);

			}
			
			// All three document events run the same recalculation, so typing, deleting and
			// attribute changes behave alike.
			@Override
			public void changedUpdate(DocumentEvent arg0) {				
				recalcularBusqueda();
			}

			@Override
			public void insertUpdate(DocumentEvent arg0) {				
				recalcularBusqueda();
			}

			@Override
			public void removeUpdate(DocumentEvent arg0) {				
				recalcularBusqueda();
			}
		};
		
		// The Esencia and Familia are attached here so that getEsencia() in recalcularBusqueda has
		// an object to update.
		entityBusqueda = new Bidon();
		Esencia esencia = new Esencia();
		Familia familia = new Familia();
		esencia.setFamilia(familia);
		entityBusqueda.setEsencia(esencia);

		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout(0, 0));
		
		JLabel lblReset = new JLabel("");
		lblReset.setVerticalAlignment(SwingConstants.TOP);
		lblReset.setHorizontalAlignment(SwingConstants.CENTER);
		add(lblReset, BorderLayout.NORTH);
		
		JPanel mainPanel = new JPanel();
		add(mainPanel, BorderLayout.CENTER);
		
		tmb = new TableModelBidonEditable();
		GridBagLayout gbl_mainPanel = new GridBagLayout();
		// One 440-pixel column that takes all extra width. It has four rows: search terms,
		// pagination, results and button. Spare height is split 0.9 to the results row and 0.1 to
		// the button row.
		gbl_mainPanel.columnWidths = new int[]{440, 0};
		gbl_mainPanel.rowHeights = new int[]{0, 0, 0, 0};
		gbl_mainPanel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_mainPanel.rowWeights = new double[]{0.0, 0.0, 0.9, 0.1};
		mainPanel.setLayout(gbl_mainPanel);	
		
		table = new JTableEditable(tmb);

		//renderer a medida
		NoEditableRenderer ner = new NoEditableRenderer();
		// Registered for Object.class, so it renders every column without a more specific
		// renderer.
		table.setDefaultRenderer(Object.class, ner);

		//hacer que ordene por columnas
		table.getTableHeader().addMouseListener(new OrderColumnHeaderListener());

		//autocompletado por esencia
		SeleccionControllerEsencia sc = new SeleccionControllerEsencia(table);
		// Column index 1 gets autocompletion driven by the Esencia selection controller bound to
		// this table.
		TableUtil.addAutocompleteToColumn(table,1,sc);

		
		JPanel panelBusqueda = new JPanel();
		panelBusqueda.setBorder(new TitledBorder(VentanaPrincipal.BORDER_PANEL, "Search Terms", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		GridBagConstraints gbc_panelBusqueda = new GridBagConstraints();
		gbc_panelBusqueda.insets = new Insets(10, 10, 10, 10);
		gbc_panelBusqueda.fill = GridBagConstraints.BOTH;
		gbc_panelBusqueda.gridx = 0;
		gbc_panelBusqueda.gridy = 0;
		mainPanel.add(panelBusqueda, gbc_panelBusqueda);
		
		JPanel panelCode = new JPanel();
		panelBusqueda.add(panelCode);
		panelCode.setLayout(new BorderLayout(0, 0));
		
		JLabel lblCode = new JLabel(VentanaPrincipal.tags.getProperty("column.code"));
		panelCode.add(lblCode, BorderLayout.NORTH);
		
		textFieldCode = new JTextField();
		panelCode.add(textFieldCode, BorderLayout.SOUTH);
		textFieldCode.setColumns(10);
		// The same listener instance is added to both fields' documents.
		textFieldCode.getDocument().addDocumentListener(dl);
		
		JPanel panelSubstance = new JPanel();
		panelBusqueda.add(panelSubstance);
		panelSubstance.setLayout(new BorderLayout(0, 0));
		
		JLabel lblSubstance = new JLabel(VentanaPrincipal.tags.getProperty("label.substance"));
		panelSubstance.add(lblSubstance, BorderLayout.NORTH);
		
		textFieldSubstance = new JTextField();
		panelSubstance.add(textFieldSubstance, BorderLayout.SOUTH);
		textFieldSubstance.setColumns(10);
		textFieldSubstance.getDocument().addDocumentListener(dl);
		
		// The pagination bar is built around the same table instance that the scroll pane later
		// shows.
		jPanelPaginationTable = new JPanelPaginationEditionTable(table);
	    
		GridBagConstraints gbc_controlTablaPane = new GridBagConstraints();
		gbc_controlTablaPane.anchor = GridBagConstraints.NORTH;
		gbc_controlTablaPane.fill = GridBagConstraints.HORIZONTAL;
		gbc_controlTablaPane.insets = new Insets(10, 10, 5, 10);
		gbc_controlTablaPane.gridx = 0;
		gbc_controlTablaPane.gridy = 1;
		mainPanel.add(jPanelPaginationTable, gbc_controlTablaPane);
		
		JScrollPane scrollPane = new JScrollPane(table);
		mainPanel.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		scrollPane.setBorder(VentanaPrincipal.BORDER_PANEL);
		scrollPane.setBorder(new TitledBorder(VentanaPrincipal.BORDER_PANEL, "Results", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		
		JButton btnReset = new JButton(VentanaPrincipal.tags.getProperty("button.reset"));

		GridBagConstraints gbc_btnNewButton = new GridBagConstraints();
		gbc_btnNewButton.gridx = 0;
		gbc_btnNewButton.gridy = 3;
		mainPanel.add(btnReset, gbc_btnNewButton);
		
		JPanel panelTable = new JPanel();
		GridBagConstraints gbc_panelTable = new GridBagConstraints();
		gbc_panelTable.insets = new Insets(10, 10, 10, 10);
		gbc_panelTable.fill = GridBagConstraints.BOTH;
		gbc_panelTable.gridx = 0;
		gbc_panelTable.gridy = 2;
		mainPanel.add(panelTable, gbc_panelTable);
		panelTable.setLayout(new BorderLayout(0, 5));		
		panelTable.add(scrollPane,BorderLayout.CENTER);
	
		JPanel panelFill = new JPanel();
		panelFill.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		FlowLayout fl_panelFill = (FlowLayout)panelFill.getLayout();
		fl_panelFill.setVgap(0);
		// An empty FlowLayout's preferred width is twice its hgap, so this panel holds about 200
		// pixels free to the right of the results.
		fl_panelFill.setHgap(100);
		panelTable.add(panelFill,BorderLayout.EAST);

		
		btnReset.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				// getSelectedRow returns -1 when no row is selected, so the dialog opens only with
				// a selection. The view row index is passed straight to the model.
				if(table.getSelectedRow()>=0){
					JDialogRegularizar jDialogRegularizar = 
							new JDialogRegularizar(tmb.getBidonSeleccionado(table.getSelectedRow()));
					jDialogRegularizar.setVisible(true);					
				}
			}
		});

		JPanel panel_sur = new JPanel();
		add(panel_sur, BorderLayout.SOUTH);
		panel_sur.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
	}

	@Override
	public void establecerFoco() {
		// Puts keyboard focus on the substance field when the panel becomes active.
		textFieldSubstance.requestFocus();
	}
	
	@Override
	public boolean haCambiado() {
		// Reports pending edits using only the table model's change flag.
		return tmb.isHaCambiado();
	}

	@Override
	public void cancelOthersEntites() {
	}

	@Override
	public String getTitle() {		
		// The localized title is prefixed with six spaces.
		return "      "+VentanaPrincipal.tags.getProperty("menu.queries.barrels"); 
	}
}
