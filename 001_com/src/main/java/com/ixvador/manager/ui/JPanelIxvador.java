/*
 * Shows a filterable, paginated table of barrels with code and substance search fields, plus a
 * button that opens an adjustment dialog for the selected barrel. Both fields share one document
 * listener that copies their text into the search entity `entityBusqueda`, passes it to the table
 * model's `recalculate` and selects the first cell. The table model `tmb` is shared with the
 * pagination panel and the reset button, and it reports whether its data has changed.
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
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import util.UtilString;

public class JPanelIxvador  extends JPanel implements PanelFocusable, JPanelEditable{


	JTableEditable table;
	TableModelBidonEditable tmb;
	private JTextField textFieldSubstance;
	
	private JPanelPaginationEditionTable jPanelPaginationTable;
	/**
	 * Acts as a filter template: its code and its essence description hold the current search
	 * text.
	 */
	protected Bidon entityBusqueda;
	private JTextField textFieldCode;
	/**
	 * Create the panel.
	 */
	public JPanelIxvador() {
		setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		// The listener reads `entityBusqueda`, both text fields, `tmb`, `table` and
		// `jPanelPaginationTable`. It works only because no document event fires until the
		// constructor has created all of them.
		final DocumentListener dl = new DocumentListener(){
      private void recalcularBusqueda(){
      	// The substance text is copied as is, including an empty string.
      	entityBusqueda.getEsencia().setDescripcion(textFieldSubstance.getText());
      	// An empty code field clears the code filter by setting it to null rather than to an empty
      	// string.
      	if (!UtilString.esCadenaVacia(textFieldCode.getText())){
      		entityBusqueda.setCodigo(textFieldCode.getText());
      	}else{
      			entityBusqueda.setCodigo(null);
      	}
      	// Re-filters the model with the updated template; the table and pagination panel are then
      	// repainted to show the new rows.
      	tmb.recalculate(entityBusqueda);	
      	table.revalidate();
      	table.repaint();
        jPanelPaginationTable.repaint();
      	// Moves the selection to the first cell after each filter change, so the reset button acts
      	// on the first result.
      	table.changeSelection(0, 0, false, false);
      }
			public void changedUpdate(DocumentEvent arg0) {
				recalcularBusqueda();
			}

			public void insertUpdate(DocumentEvent arg0) {
				
			  recalcularBusqueda();
			}

			public void removeUpdate(DocumentEvent arg0) {
			  recalcularBusqueda();
			}
  	};
  	
  	// Gives the template a non-null essence, which the listener writes into, and a family on that
  	// essence.
  	entityBusqueda=new Bidon();
    Esencia esencia=new Esencia();
    Familia familia=new Familia();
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
		gbl_mainPanel.columnWidths = new int[]{440, 0};
		gbl_mainPanel.rowHeights = new int[]{0, 0,0,0};
		gbl_mainPanel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_mainPanel.rowWeights = new double[]{0.0, 0.0,0.9,0.1};
		mainPanel.setLayout(gbl_mainPanel);
		table = new JTableEditable(tmb);
		NoEditableRenderer ner=new NoEditableRenderer();
		table.setDefaultRenderer(Object.class, ner);
		table.getTableHeader().addMouseListener(new OrderColumnHeaderListener());
		// Column 1 gets the essence selection behaviour from `SeleccionControllerEsencia`.
		TableUtil.addSelectionToColumn(table, 1, new SeleccionControllerEsencia(table));
		
		JPanel panelBusqueda=new JPanel();
		panelBusqueda.setBorder(VentanaPrincipal.BORDER_PANEL);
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
		// The code field and the substance field share the same listener, so a change in either
		// one re-runs the search with both values.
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
		
		// The pagination panel is bound to the same table, and through it to `tmb`.
		jPanelPaginationTable=new JPanelPaginationEditionTable(table);
		GridBagConstraints gbc_controlTablaPane=new GridBagConstraints();
    gbc_controlTablaPane.anchor=GridBagConstraints.NORTH;
    gbc_controlTablaPane.fill = GridBagConstraints.HORIZONTAL;
	  gbc_controlTablaPane.insets = new Insets(10, 10, 5, 10);
	  gbc_controlTablaPane.gridx = 0;
	  gbc_controlTablaPane.gridy = 1;
	  mainPanel.add(jPanelPaginationTable, gbc_controlTablaPane);
	  
	  JScrollPane scrollPane = new JScrollPane(table);
		mainPanel.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		scrollPane.setBorder(VentanaPrincipal.BORDER_PANEL);
		JButton btnRegularizar = new JButton(VentanaPrincipal.tags.getProperty("button.reset"));
		GridBagConstraints gbc_btnNewButton = new GridBagConstraints();
		gbc_btnNewButton.gridx = 0;
		gbc_btnNewButton.gridy = 3;
		
		mainPanel.add(btnRegularizar, gbc_btnNewButton);
		
		JPanel panelTable = new JPanel();
		GridBagConstraints gbc_panelTable = new GridBagConstraints();
		gbc_panelTable.insets = new Insets(10, 10, 10, 10);
		gbc_panelTable.fill = GridBagConstraints.BOTH;
		gbc_panelTable.gridx = 0;
		gbc_panelTable.gridy = 2;
		mainPanel.add(panelTable, gbc_panelTable);
		panelTable.setLayout(new BorderLayout(0, 5));
		panelTable.add(scrollPane, BorderLayout.CENTER);
		
		JPanel panelFill=new JPanel();
		panelFill.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		FlowLayout fl_panelFill=(FlowLayout)panelFill.getLayout();
		fl_panelFill.setVgap(0);
		fl_panelFill.setHgap(100);
		panelTable.add(panelFill, BorderLayout.EAST);
		
		
		
		
		/* LISTENERS PARA LA TABLA*/
		
		btnRegularizar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
			
				// `getSelectedRow` returns -1 when nothing is selected, and in that case the
				// button does nothing.
				if (table.getSelectedRow()>=0){
					
				// The view row index is passed straight to the model to get the barrel.
				JDialogRegularizar jDialogRegularizar=new JDialogRegularizar(tmb.getBidonSeleccionado(table.getSelectedRow()));
				jDialogRegularizar.setVisible(true);
				}
			}
			
		});

		
		JPanel panel_sur=new JPanel();
		add(panel_sur, BorderLayout.SOUTH);
		panel_sur.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		
	
		
		
	}
	
	
	

	@Override
	public void establecerFoco() {
		textFieldSubstance.requestFocus();
		
	}

	@Override
	public boolean haCambiado() {
		// Delegates to the model, which tracks edits made in the table.
		return tmb.isHaCambiado();
	}

	@Override
	public void cancelOthersEntites() {
		
	}

	

	@Override
	public String getTitle() {
		return "      "+VentanaPrincipal.tags.getProperty("menu.queries.barrels");
	}



}
