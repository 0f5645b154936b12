/*
 * Builds a barrel picker panel in which a code typed in the search field filters a summary table
 * of barrels, and the chosen barrel's movement history fills a second table below it. Every edit
 * of the code field rewrites the code on the shared filter object, reruns the summary model and
 * loads the history of the first row found. Picking a row loads that row's history instead.
 * Clicking a history row whose entry movement has an origin barrel opens a detail dialog for that
 * barrel at the movement's date.
 */
package com.ixvador.manager.ui.alert;

import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Movimiento;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.listener.OrderColumnHeaderListener;
import com.ixvador.manager.ui.model.TableModelBarrelAdvanzed;
import com.ixvador.manager.ui.model.TableModelHistoricoBidon;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.DefaultCellEditor;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import util.UtilString;

public class JPanelBidonSelectionHelper extends JPanel implements PanelFocusable{
	
	JTable tablaTotalPorBidon ; 
	/**
	 * Filter passed to the summary model; when the caller supplies a barrel this is the caller's
	 * own object, so its code is overwritten as the user types.
	 */
	Bidon filtro;
	TableModelHistoricoBidon tmhb;
	TableModelBarrelAdvanzed tmb;
	DefaultCellEditor dce ;
	private JTable tableHistoricoBidon;
	private JTextField textFieldBidon;
	private JTextField textFieldCodigo;
	
	 
	/**
	 * Copies the search text into the filter, using an empty code whenever the utility judges the
	 * text empty, and then reruns the summary model. The history shows the first result, or is
	 * emptied together with the barrel field when nothing matches.
	 */
	private void recalcularBusqueda(){
	 	
		if(!UtilString.esCadenaVacia(textFieldCodigo.getText()) ){
 		 
			filtro.setCodigo(textFieldCodigo.getText());
		}else{
			filtro.setCodigo("");
		}
		
		tmb.recalculate(filtro);
		tablaTotalPorBidon.revalidate();
		tablaTotalPorBidon.repaint();
		 // Clearing the selection fires the selection listener with no selected rows, which does
		 // nothing, so the first row's history is loaded by hand below.
		 tablaTotalPorBidon.getSelectionModel().clearSelection();
		
		// A null list and an empty list both take the else branch, which resets the history to an
		// empty list rather than null.
		if(tmb.getListaValores() != null && tmb.getListaValores().size() >0 ){
			Bidon b = tmb.getBidonSeleccionado(0);
			
			if(b != null ){
				tmhb.recalculate(b);
				tableHistoricoBidon.revalidate();
				tableHistoricoBidon.repaint();
				textFieldBidon.setText(b.getCodigo());
			}
		}else{
			textFieldBidon.setText(null);
			tmhb.setListaValores(new ArrayList<Movimiento>());
			tableHistoricoBidon.repaint();
			tablaTotalPorBidon.revalidate();
		}
	 }

	/**
	 * Create the panel.
	 */
	public JPanelBidonSelectionHelper(Bidon bidon) {
		
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout(0, 0));
		this.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		// One listener serves all three document events, so inserts, removals and attribute
		// changes all trigger a new search.
		DocumentListener dl = 	new DocumentListener() {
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
		
		// Without a barrel the filter starts blank, so the summary model is first built from an
		// empty filter.
		if( bidon != null )
			filtro = bidon;
		else
			filtro = new Bidon();
		
		JPanel mainPanel = new JPanel();
		add(mainPanel, BorderLayout.CENTER);
		tmb = new TableModelBarrelAdvanzed(filtro);
		GridBagLayout gbl_mainPanel = new GridBagLayout();
		// One column and four rows: the search bar, the summary table, the barrel label and the
		// history table. Only rows 1 and 3 have weight, so extra height splits 0.2 to 0.8, for
		// example 100 spare pixels give 20 to the summary and 80 to the history.
		gbl_mainPanel.columnWidths = new int[]{0};
		gbl_mainPanel.rowHeights = new int[]{0, 0, 0, 0};
		gbl_mainPanel.columnWeights = new double[]{1.0};
		gbl_mainPanel.rowWeights = new double[]{0.0, .2, 0.0, .8};
		mainPanel.setLayout(gbl_mainPanel);
		
		JPanel tablePanelBusqueda = new JPanel();
		tablePanelBusqueda.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		FlowLayout fl_tablePanelBusqueda = (FlowLayout) tablePanelBusqueda.getLayout();
		 
		
		GridBagConstraints gbc_tablePanelBusqueda = new GridBagConstraints();
		gbc_tablePanelBusqueda.anchor = GridBagConstraints.NORTH;
		gbc_tablePanelBusqueda.fill = GridBagConstraints.BOTH;
		gbc_tablePanelBusqueda.insets = new Insets(10, 10, 10, 10);
		gbc_tablePanelBusqueda.gridx = 0;
		gbc_tablePanelBusqueda.gridy = 0;
		mainPanel.add(tablePanelBusqueda, gbc_tablePanelBusqueda);
		
		JPanel panelCodigo = new JPanel();
		tablePanelBusqueda.add(panelCodigo);
		panelCodigo.setLayout(new BorderLayout(0, 0));
		
		JLabel lblCodigo = new JLabel(VentanaPrincipal.tags.getProperty("column.code"));
		panelCodigo.add(lblCodigo, BorderLayout.NORTH);
		
		textFieldCodigo = new JTextField();
		panelCodigo.add(textFieldCodigo, BorderLayout.SOUTH);
		textFieldCodigo.setColumns(10);
		textFieldCodigo.setText("");

		textFieldCodigo.getDocument().addDocumentListener(dl);
		
		JPanel panelEsencia = new JPanel();
		tablePanelBusqueda.add(panelEsencia);
		panelEsencia.setLayout(new BorderLayout(0, 0));
		
		 
		
		//separador hecho con espacios
		JLabel label = new JLabel("           ");
		tablePanelBusqueda.add(label);
		
		
		
		tablaTotalPorBidon = new JTable(tmb);
		
		// Only the first selected row is used, and a selection that finds no barrel leaves the
		// history and the barrel field unchanged.
		tablaTotalPorBidon.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			
			public void valueChanged(ListSelectionEvent e) {
				int[] selectedRow = tablaTotalPorBidon.getSelectedRows();
				if(selectedRow.length >0 ){
					Bidon b = tmb.getBidonSeleccionado(selectedRow[0]);
					if(b != null ){
						tmhb.recalculate(b);
						tableHistoricoBidon.revalidate();
						tableHistoricoBidon.repaint();
						textFieldBidon.setText(b.getCodigo());
					}
				}
			}
		});
		
		tablaTotalPorBidon.getTableHeader().addMouseListener(new OrderColumnHeaderListener());
		
		TableUtil.addNumberColumn(tablaTotalPorBidon, 3);
		TableUtil.addNumberColumn(tablaTotalPorBidon, 4);
		TableUtil.addNumberColumnPrecio(tablaTotalPorBidon, 5);
		 
		JScrollPane scrollPane = new JScrollPane(tablaTotalPorBidon);
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 10, 10, 10);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 1;
		mainPanel.add(scrollPane, gbc_scrollPane);
		 
		mainPanel.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		scrollPane.setBorder(VentanaPrincipal.BORDER_PANEL);
		 
		// The initial history shows the first barrel of the initial filtered list, or is built
		// from null when the list is null or empty.
		Bidon b = null;
		 
		if(tmb.getListaValores() != null && tmb.getListaValores().size() >0 ){
			b = tmb.getBidonSeleccionado(0);
			
		}
			
		tmhb = new TableModelHistoricoBidon(b);
		
		 
		
		
		JPanel panel_3 = new JPanel();
		panel_3.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_panel_3 = new GridBagConstraints();
		gbc_panel_3.fill = GridBagConstraints.BOTH;
		gbc_panel_3.anchor = GridBagConstraints.WEST;
		gbc_panel_3.insets = new Insets(1, 10, 10, 10);
		gbc_panel_3.gridx = 0;
		gbc_panel_3.gridy = 2;
		mainPanel.add(panel_3, gbc_panel_3);
		 
		JLabel lblBarrel = new JLabel(VentanaPrincipal.tags.getProperty("label.barrel"));
		panel_3.add(lblBarrel);
		
		textFieldBidon = new JTextField();
		textFieldBidon.setText("");
		
		// Disabled and not editable, so it only displays the code of the barrel whose history is
		// shown.
		textFieldBidon.setEnabled(false);
		textFieldBidon.setEditable(false);
		textFieldBidon.setHorizontalAlignment(SwingConstants.LEFT);
		panel_3.add(textFieldBidon);
		textFieldBidon.setColumns(10);
		
		if(b != null )
			textFieldBidon.setText(b.getCodigo());
		
		tableHistoricoBidon = new JTable(tmhb);
		// Only mouseClicked acts; by then the press has updated the selection, so the first
		// selected row is the clicked one.
		tableHistoricoBidon.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
				
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
				int[] selectedRow = tableHistoricoBidon.getSelectedRows();
				if(selectedRow.length >0 ){
					Movimiento m = tmhb.getMovimientoSeleccionado(selectedRow[0]);
					// The dialog opens only when the movement, its entry movement and that entry's
					// origin barrel are all non-null; other rows do nothing on click.
					if( m!= null && m.getMovimientoEntrada() != null && m.getMovimientoEntrada().getBidonOrigen() != null) {
						
						showJdialogBarrelDetail(m.getMovimientoEntrada().getBidonOrigen(), m.getFecha());
					}
						
				}
			}
		});
		
		TableUtil.addDateColumn(tableHistoricoBidon, 0);
		TableUtil.addNumberColumn(tableHistoricoBidon, 4);
		
		//arreglar table columns.
		tableHistoricoBidon.getColumnModel().getColumn(0).setMaxWidth(125);
		// Fixing widths by index requires the history model to have at least six columns,
		// otherwise getColumn throws.
		tableHistoricoBidon.getColumnModel().getColumn(4).setMaxWidth(65);
		tableHistoricoBidon.getColumnModel().getColumn(5).setMaxWidth(40);
		
		
 
		
		JScrollPane scrollPaneHistoricoBidon = new JScrollPane(tableHistoricoBidon);
		 
		scrollPaneHistoricoBidon.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_scrollPaneHistoricoBidon = new GridBagConstraints();
		gbc_scrollPaneHistoricoBidon.insets = new Insets(0, 10, 10, 1);
		gbc_scrollPaneHistoricoBidon.fill = GridBagConstraints.BOTH;
		gbc_scrollPaneHistoricoBidon.gridx = 0;
		gbc_scrollPaneHistoricoBidon.gridy = 3;
		mainPanel.add(scrollPaneHistoricoBidon, gbc_scrollPaneHistoricoBidon);
		
	}

	@Override
	public void establecerFoco() {
		// Focus goes to the summary table so the keyboard can move through the barrels right away.
		tablaTotalPorBidon.requestFocus();
		
	}
	
	/**
	 * Opens a detail window for the origin barrel as it stood on the movement date. The panel must
	 * be shown inside a JDialog, because the window ancestor is cast to JDialog. The new dialog is
	 * owned by that dialog's owner rather than by the dialog itself, and it is placed at 300,100
	 * with a size of 636 by 411.
	 */
	private void showJdialogBarrelDetail(Bidon barrel, Date movementDate){
				
		
		JDialog jdialogDetail = new JDialog(((JDialog)SwingUtilities.getWindowAncestor(JPanelBidonSelectionHelper.this) ).getOwner() ,"Child");
		JPanelBidonFechaInfo jPanelBidonFechaInfo = new JPanelBidonFechaInfo(barrel, movementDate);
 
		jdialogDetail.setBounds(300, 100, 636, 411);
		
		jdialogDetail.getContentPane().add(jPanelBidonFechaInfo,BorderLayout.CENTER);
		jdialogDetail.setVisible(true);	
		
		jdialogDetail.repaint();
		// The final title replaces the one given to the constructor and is set after the dialog is
		// already visible.
		jdialogDetail.setTitle("        Contenido Bidon Origen ");
		
	}

	@Override
	public String getTitle() {
		// No title is supplied, so a caller that shows one gets null.
		return null;
	}

}
