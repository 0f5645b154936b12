/*
 * Shows external samples in an editable, sortable table, filtered by a search panel above it. Each
 * change to a search field runs recalcularBusqueda. That method copies code, substance, supplier
 * and identifier into a probe MuestraExterna, and the two dates into start and end bounds on the
 * table model. The model then recalculates its rows from the probe. A pagination and edition bar
 * between the search panel and the table saves and deletes rows through the same model, and
 * haCambiado reports that model's unsaved-change flag.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.MuestraExterna;
import com.ixvador.manager.model.Proveedor;
import com.ixvador.manager.ui.interfaces.JPanelEditable;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.model.TableModelMuestrasExterna;
import com.ixvador.manager.ui.selections.JPanelBusquedaMuestraExterna;
import com.ixvador.manager.ui.selections.SeleccionControllerEsencia;
import com.ixvador.manager.ui.selections.SeleccionControllerProveedor;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableRowSorter;

import util.UtilString;

public class JPanelMuestraExterna extends JPanel implements PanelFocusable, JPanelEditable{
	
	JTableEditable tabla;
	TableModelMuestrasExterna tmf;
	
	private JPanelPaginationEditionTable jPanelPaginationTable;
	
	/**
	 * One probe entity is reused for every search; fields that are empty in the search panel are
	 * set to null on it.
	 */
	protected MuestraExterna entityBusqueda;
	private JPanelBusquedaMuestraExterna panelBusqueda;

	
	public JPanelMuestraExterna() {
		
		// One listener is shared by the four text fields; insert, remove and attribute changes all
		// rerun the search.
		DocumentListener dl = new DocumentListener() {
			
			@Override
			public void removeUpdate(DocumentEvent e) {
				
				recalcularBusqueda();
				
				
			}
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				
				recalcularBusqueda();
				
				
			}
			
			@Override
			public void changedUpdate(DocumentEvent e) {
				
				recalcularBusqueda();
				
				
			}
		};
		
		// Registered for the "value" property of the two date fields, so it reruns the search when
		// a date field's value changes.
		PropertyChangeListener pl= new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				recalcularBusqueda();
				
			}
		};
		
		// The probe gets an empty Esencia and Proveedor up front, because recalcularBusqueda
		// writes into them without null checks.
		entityBusqueda = new MuestraExterna();
		Esencia esencia= new Esencia();
		Proveedor proveedor= new Proveedor();
		entityBusqueda.setEsencia(esencia);
		entityBusqueda.setProveedor(proveedor);
		
		
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout(0, 0));
	
		
		
		
		JPanel panel = new JPanel();
		add(panel, BorderLayout.CENTER);
		
		
		 tmf = new TableModelMuestrasExterna();
		
		
		panel.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		GridBagLayout gbl_panel = new GridBagLayout();
		// One column, 440 wide, takes all extra width; of the four rows only row 2, the table's
		// scroll pane, has weight 1.0 and so takes extra height.
		gbl_panel.columnWidths = new int[]{440, 0};
		gbl_panel.rowHeights = new int[]{0, 0, 0, 0, 0};
		gbl_panel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		
		tabla = new JTableEditable(tmf);
		// With a sorter the view order can differ from the model; the edition bar converts the
		// selected view row to a model row before deleting.
		tabla.setRowSorter(new TableRowSorter<TableModelMuestrasExterna>(tmf));
		
		/* Asigna columnas con fecha*/	
		TableUtil.addDateColumn(tabla,1);
		
		/* Asigna columnas con autocompletados al modelo*/
		TableUtil.addAutocompleteToColumn(tabla, 2, new SeleccionControllerProveedor(tabla));
		// Column 1 holds dates, columns 2 and 4 get autocompletion editors for supplier and
		// essence, and column 6 uses price number formatting.
		TableUtil.addAutocompleteToColumn(tabla, 4, new SeleccionControllerEsencia(tabla));
		/* Asigna columnas con Format Number*/
		TableUtil.addNumberColumnPrecio(tabla,6);
	
		
		// The search panel sits in row 0; its fields are wired to the listeners right after it is
		// added.
		panelBusqueda = new JPanelBusquedaMuestraExterna();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.insets = new Insets(10, 10, 10, 10);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 0;
		panel.add(panelBusqueda, gbc_panel_1);
		
		
		panelBusqueda.setBorder(VentanaPrincipal.BORDER_PANEL);
		
		panelBusqueda.getTextFieldInitDate().addPropertyChangeListener("value", pl);
		
		
		panelBusqueda.getTextFieldDateEnd().addPropertyChangeListener("value", pl);
		
		panelBusqueda.getTextFieldSubstance().getDocument().addDocumentListener(dl);
		panelBusqueda.getTextFieldCode().getDocument().addDocumentListener(dl);
		panelBusqueda.getTextFieldSupplier().getDocument().addDocumentListener(dl);
		panelBusqueda.getTextFieldIdentifier().getDocument().addDocumentListener(dl);
	
		
		// The edition bar reads the table's model in its constructor, so the table and its model
		// must exist before this line.
		jPanelPaginationTable = new JPanelPaginationEditionTable(tabla);
		GridBagConstraints gbc_controlTablaPane = new GridBagConstraints();
		gbc_controlTablaPane.anchor = GridBagConstraints.NORTH;
		gbc_controlTablaPane.fill = GridBagConstraints.HORIZONTAL;
		gbc_controlTablaPane.insets = new Insets(10, 10,0,10);
		gbc_controlTablaPane.gridx = 0;
		gbc_controlTablaPane.gridy = 1;
		panel.add(jPanelPaginationTable, gbc_controlTablaPane);
		
	
		JScrollPane scrollPane = new JScrollPane(tabla);
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 10, 10, 10);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 2;
		panel.add(scrollPane, gbc_scrollPane);
		JPanel panelBotonera=new JPanel();
		GridBagConstraints gbc_panelBotonera = new GridBagConstraints();
		gbc_panelBotonera.fill = GridBagConstraints.BOTH;
		gbc_panelBotonera.gridx = 0;
		gbc_panelBotonera.gridy = 3;
		panel.add(panelBotonera, gbc_panelBotonera);
		
		MenuController.getInstance();
		
		JPanel panel_sur=new JPanel();
		
		add(panel_sur, BorderLayout.SOUTH);
		
	}
	/**
	 * Reads every search field on each call rather than only the one that changed, so the probe
	 * and the date bounds always match the whole panel.
	 */
	private void recalcularBusqueda() {
		
		
		// A code that is not a whole number, such as "12a", throws NumberFormatException and is
		// handled like an empty field: no code filter.
		if (!UtilString.esCadenaVacia(panelBusqueda.getTextFieldCode().getText())){
			try {
				entityBusqueda.setCodigo(Integer.valueOf(panelBusqueda.getTextFieldCode().getText()));
			} catch (NumberFormatException ex) {
				entityBusqueda.setCodigo(null);
			}
			
		}
		else {
			entityBusqueda.setCodigo(null);
		}
		if (!UtilString.esCadenaVacia(panelBusqueda.getTextFieldSubstance().getText())){
			entityBusqueda.getEsencia().setDescripcion(panelBusqueda.getTextFieldSubstance().getText());
			
		}
		else {
			entityBusqueda.getEsencia().setDescripcion(null);
		}
		if (!UtilString.esCadenaVacia(panelBusqueda.getTextFieldSupplier().getText())){
			entityBusqueda.getProveedor().setNombre(panelBusqueda.getTextFieldSupplier().getText());
			
		}
		else {
			entityBusqueda.getProveedor().setNombre(null);
		}
		// Dates are not stored on the probe; they go to the table model as separate start and end
		// bounds, null meaning no bound.
		if (panelBusqueda.getTextFieldInitDate().getValue()!=null){
			tmf.setFechaInicio((Date)panelBusqueda.getTextFieldInitDate().getValue());
		}
		else
			tmf.setFechaInicio(null);
		if (panelBusqueda.getTextFieldDateEnd().getValue()!=null){
			tmf.setFechaFin((Date)panelBusqueda.getTextFieldDateEnd().getValue());
			
		}
		else {
			tmf.setFechaFin(null);
		}
		
		if (!UtilString.esCadenaVacia(panelBusqueda.getTextFieldIdentifier().getText())){
			entityBusqueda.setIdentificador(panelBusqueda.getTextFieldIdentifier().getText());
			
		}
		else {
			entityBusqueda.setIdentificador(null);
		}
		
		// The model filters with the probe and the date bounds set above; revalidate and repaint
		// then show the new rows.
		tmf.recalculate(entityBusqueda);
	
	
		
		tabla.revalidate();
		tabla.repaint();
		
	}
	
	
	@Override
	public void establecerFoco() {
		panelBusqueda.getTextFieldCode().requestFocus();
		
	}
	
	
	
	/**
	 * Unsaved edits are tracked by the table model, not by this panel.
	 */
	@Override
	public boolean haCambiado() {
		return tmf.isHaCambiado();
	}

	/**
	 * Nothing extra to cancel in this panel.
	 */
	@Override
	public void cancelOthersEntites() {
		
		
	}
	/**
	 * The title is read from the shared tag properties under the key menu.external.sample.
	 */
	@Override
	public String getTitle() {
		
		return VentanaPrincipal.tags.getProperty("menu.external.sample");
	}



}
