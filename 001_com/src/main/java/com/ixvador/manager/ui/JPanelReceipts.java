/*
 * Lists receipt headers in a sortable, single-selection table backed by TableModelReceipt,
 * filtered from the JPanelSearchReceipt form above it. Edits to the code and client text fields
 * trigger a refilter, and so do changes to the value property of the start and end date fields.
 * Each trigger runs recalcularBusqueda, which copies the form into entityBusqueda and the date
 * bounds into tmf and then asks tmf to recalculate. The edit button navigates to the receipt
 * editing screen only when a row is selected, and getSelectedReceipts maps that view row back to
 * the model list.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Cliente;
import com.ixvador.manager.model.Receipt;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.interfaces.ReceiptsGettable;
import com.ixvador.manager.ui.model.TableModelReceipt;
import com.ixvador.manager.ui.selections.JPanelSearchReceipt;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import util.UtilString;

/**
 * 
 * @description Panel manejador de cabeceras de factura
 */
public class JPanelReceipts extends JPanel implements PanelFocusable , ReceiptsGettable{
	
	JTable tableReceipts;

	TableModelReceipt tmf;
	

	private JPanelPaginationEditionTable jPanelPaginationTable;
	
	protected Receipt entityBusqueda ; //Entidad usada como filtrador de Mantenimiento
	
	private JPanelSearchReceipt panelBusqueda;

	/**
	 * Create the panel.
	 */
	public JPanelReceipts(  ) {
		
		//Listeners de campos de busqueda en tabla
		final DocumentListener dl = new DocumentListener() {
						
			
			@Override
			public void changedUpdate(DocumentEvent e) {
				recalcularBusqueda();
			}
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				recalcularBusqueda();
			}
			
			@Override
			public void removeUpdate(DocumentEvent e) {
				recalcularBusqueda();
			}
		};
		// The date fields are watched through their value property rather than through their
		// document.
		PropertyChangeListener pl = new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				recalcularBusqueda();
				
			}
		};
		
		
		// A Cliente is attached up front because recalcularBusqueda writes the client name through
		// getClient() on every pass.
		entityBusqueda = new Receipt();
		Cliente client = new Cliente();
		entityBusqueda.setClient(client);
		
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout(0, 0));
		
		JPanel panel = new JPanel();
		
		add(panel, BorderLayout.CENTER);
		
		tmf = new TableModelReceipt( );
		
		
		panel.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{440, 0};
		gbl_panel.rowHeights = new int[]{0, 0, 0, 0, 0};
		gbl_panel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		// Only row 2, the receipt table, has weight, so it takes all the extra vertical space.
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 1, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		tableReceipts = new JTable(tmf) ;
		tableReceipts.setRowSorter(new TableRowSorter<TableModel>(tmf));
		// Single selection keeps getSelectedReceipts unambiguous, since it reads one selected row.
		tableReceipts.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableReceipts.setRowSelectionAllowed(true);
		// Column 1 is rendered as a date and column 2 as a price.
		TableUtil.addDateColumn(tableReceipts, 1);
		TableUtil.addNumberColumnPrecio(tableReceipts, 2);
		
	
		panelBusqueda = new JPanelSearchReceipt();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.insets = new Insets(10,10,10,10);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 0;
		panel.add(panelBusqueda, gbc_panel_1);
		panelBusqueda.setBorder(VentanaPrincipal.BORDER_PANEL);
		
		
		// The property name "value" is given so that other property changes on the date fields do
		// not refilter.
		panelBusqueda.getTextFieldFechaInicio().addPropertyChangeListener("value", pl);
		panelBusqueda.getTextFieldFechaFin().addPropertyChangeListener("value", pl);
		panelBusqueda.getTextFieldCodigo().getDocument().addDocumentListener(dl);
		panelBusqueda.getTextFieldClient().getDocument().addDocumentListener(dl);
	
		jPanelPaginationTable= new JPanelPaginationEditionTable(tableReceipts);
		// The pagination bar is reused here without its save button.
		jPanelPaginationTable.remove(jPanelPaginationTable.getBtnSaveButton());
		GridBagConstraints gbc_controlTablaPane = new GridBagConstraints();
		gbc_controlTablaPane.anchor = GridBagConstraints.NORTH;
		gbc_controlTablaPane.fill = GridBagConstraints.HORIZONTAL;
		gbc_controlTablaPane.insets = new Insets(10,10,0,10);
		gbc_controlTablaPane.gridx = 0;
		gbc_controlTablaPane.gridy = 1;
		panel.add(jPanelPaginationTable, gbc_controlTablaPane);
		JScrollPane scrollPane = new JScrollPane(tableReceipts);
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0,10,10,10);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 2;
		panel.add(scrollPane, gbc_scrollPane);
		
		JPanel panelBotonera = new JPanel();
		GridBagConstraints gbc_panelBotonera = new GridBagConstraints();
		gbc_panelBotonera.fill = GridBagConstraints.BOTH;
		gbc_panelBotonera.gridx = 0;
		gbc_panelBotonera.gridy = 3;
		panel.add(panelBotonera, gbc_panelBotonera);	
		
		MenuController.getInstance() ;
		final JPanel panelButtons = new JPanel();
		add(panelButtons, BorderLayout.SOUTH);													
		final JButton btnEdit = new JButton(VentanaPrincipal.tags.getProperty("button.edit"));							
		btnEdit.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				// With no selection getSelectedRow returns -1, and the click does nothing.
				if( tableReceipts.getSelectedRow() >= 0)							
					MenuController.getInstance().navegar("editar_facturas");
			}			
		});
		panelButtons.add(btnEdit);
		

	}

	private void recalcularBusqueda() {
		// The status is read from the combo box on each pass. The combo has no listener in this
		// panel, so a new choice takes effect at the next text or date change.
		Receipt.ReceiptStatus selected = (Receipt.ReceiptStatus) panelBusqueda.getComboBoxStatus().getSelectedItem();
		
		entityBusqueda.setStatus(selected.type);
		// Empty or non-numeric code means no code filter.
		if (!UtilString.esCadenaVacia(panelBusqueda.getTextFieldCodigo().getText())) {
			try {
				// For example, "42" sets code 42, while "4a2" fails to parse and sets the code to
				// null.
				entityBusqueda.setCode(Integer.valueOf(panelBusqueda.getTextFieldCodigo().getText()) );
			} catch (NumberFormatException ex) {
				entityBusqueda.setCode(null);
			}
		} else
			entityBusqueda.setCode(null);
	
		// Text that UtilString.esCadenaVacia rejects is stored as null instead of as typed.
		if (!UtilString.esCadenaVacia(panelBusqueda.getTextFieldClient().getText()))
			entityBusqueda.getClient().setName(panelBusqueda.getTextFieldClient().getText() );		
		else
			entityBusqueda.getClient().setName(null);
	
		// The date bounds go to tmf directly rather than to entityBusqueda; a missing value sets
		// that bound to null.
		if (panelBusqueda.getTextFieldFechaInicio().getValue() != null)
			tmf.setFechaInicio((Date)panelBusqueda.getTextFieldFechaInicio().getValue());
		else
			tmf.setFechaInicio(null);

		if (panelBusqueda.getTextFieldFechaFin().getValue() != null)
			tmf.setFechaFin((Date)panelBusqueda.getTextFieldFechaFin().getValue());
		else
			tmf.setFechaFin(null);
	
		 // This runs after every field above is copied, so the model recalculates against one
		 // complete set of criteria.
		 tmf.recalculate(entityBusqueda);		 
		 tableReceipts.repaint();
		
	}
	@Override
	public void establecerFoco() {
		panelBusqueda.getTextFieldCodigo().requestFocus();
	
	}

	@Override
	public String getTitle() {
		return VentanaPrincipal.tags.getProperty("menu.list.receipt");
	}


	@Override
	public Receipt getSelectedReceipts() {		
		// The row sorter may reorder rows, so the selected view index is converted to a model
		// index before indexing getListaValores. With no selection, the -1 index cannot be
		// converted, so callers need a selected row, as btnEdit checks.
		return (Receipt) ( (TableModelReceipt)tableReceipts.getModel()).getListaValores().get(tableReceipts.convertRowIndexToModel(tableReceipts.getSelectedRow()));
	}
}
