/*
 * Lets the user filter barrels by code and see each barrel's movement history. Typing in the code
 * field writes the text into a shared Bidon filter, recalculates the upper barrel table from it
 * and loads the history of the first result into the lower table. Selecting a row in the upper
 * table swaps the history to that barrel, and clicking a history row whose entry movement has an
 * origin barrel opens a dialog about that barrel at the movement's date. The panel must sit inside
 * a JDialog for that detail dialog to open.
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
	/**
	 * Upper table listing the barrels that match the filter; its selection drives the history
	 * table below it.
	 */
	JTable tablaTotalPorBidon;
	/**
	 * Filter passed to the barrel model; when the constructor gets a Bidon, that same object is
	 * used, so code-field edits call setCodigo on the caller's instance.
	 */
	Bidon filtro;
	TableModelHistoricoBidon tmhb;
	TableModelBarrelAdvanzed tmb;
	DefaultCellEditor dce;
	private JTable tableHistoricoBidon;
	private JTextField textFieldBidon;
	private JTextField textFieldCodigo;
	
	/**
	 * Runs on every code-field edit. For example, typing "A1" sets the filter code to "A1" and
	 * reloads the upper table; if it has rows, row 0's history and code are shown, otherwise both
	 * are cleared.
	 */
	private void recalcularBusqueda(){
		// Text that UtilString.esCadenaVacia judges empty resets the filter code to an empty
		// string rather than passing the raw text on.
		if (!UtilString.esCadenaVacia(textFieldCodigo.getText())){
			filtro.setCodigo(textFieldCodigo.getText());			
		}
		else
		{
			filtro.setCodigo("");
		}
	
		tmb.recalculate(filtro);
		tablaTotalPorBidon.revalidate();
		tablaTotalPorBidon.repaint();
		// Selection is cleared before the history is loaded from row 0 directly, so no row appears
		// highlighted while row 0's history is shown.
		tablaTotalPorBidon.getSelectionModel().clearSelection();
		if (tmb.getListaValores()!=null && tmb.getListaValores().size()>0){
			Bidon b = (Bidon) tmb.getBidonSeleccionado(0);
			if (b != null) {
				tmhb.recalculate(b);
				tableHistoricoBidon.revalidate();
				tableHistoricoBidon.repaint();
				textFieldBidon.setText(b.getCodigo());
			}

		}
		else
			{
				// With no matching barrels the history gets an empty list, so rows from the
				// previous barrel do not linger.
				textFieldBidon.setText(null);
				tmhb.setListaValores(new ArrayList<Movimiento>());
				tableHistoricoBidon.repaint();
				tablaTotalPorBidon.revalidate();
			}
	
	}
	
	
	public JPanelBidonSelectionHelper(Bidon bidon) {
		setBorder(new EmptyBorder(5, 5, 5, 5));
		this.setLayout(new BorderLayout(0, 0));
		setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);

		DocumentListener dl = new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				recalcularBusqueda();
			}

			public void insertUpdate(DocumentEvent e) {
				recalcularBusqueda();
			}

			public void removeUpdate(DocumentEvent e) {
				recalcularBusqueda();
			}
		};

		// A null argument gets a fresh Bidon, so recalcularBusqueda can always call setCodigo on
		// the filter.
		if (bidon != null)
			filtro = bidon;
		else
			filtro = new Bidon();

		JPanel mainPanel = new JPanel();
		this.add(mainPanel, BorderLayout.CENTER);

		tmb = new TableModelBarrelAdvanzed(filtro);

		GridBagLayout gbl_mainPanel = new GridBagLayout();
		// One stretching column and four rows: search box, barrel table, barrel label, history
		// table; the row weights give the history table most of the spare height (0.8 against
		// 0.2).
		gbl_mainPanel.columnWidths = new int[] { 0 };
		gbl_mainPanel.rowHeights = new int[] { 0, 0, 0, 0 };
		gbl_mainPanel.columnWeights = new double[] { 1.0 };
		gbl_mainPanel.rowWeights = new double[] { 0.0, 0.2, 0.0, 0.8 };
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
		// The text is set before the listener is added on the next line, so building the panel
		// does not start a search.
		textFieldCodigo.setText("");
		textFieldCodigo.getDocument().addDocumentListener(dl);

		JPanel panelEsencia = new JPanel();
		tablePanelBusqueda.add(panelEsencia);
		panelEsencia.setLayout(new BorderLayout(0, 0));

		JLabel label = new JLabel("           ");

		tablePanelBusqueda.add(label);
		
		// tabla de seleccion
		tablaTotalPorBidon = new JTable(tmb);
		// Only the first selected row is used when several are selected; a null barrel from the
		// model leaves the history unchanged.
		tablaTotalPorBidon.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
		      public void valueChanged(ListSelectionEvent e) {
				int[] selectedRow = tablaTotalPorBidon.getSelectedRows();
				
				if (selectedRow.length>0)
				{
				    Bidon b= (Bidon) tmb.getBidonSeleccionado(selectedRow[0]);
				    
				    if (b!=null){
				    	tmhb.recalculate(b);	   
				    	tableHistoricoBidon.revalidate();
				    	tableHistoricoBidon.repaint();   	
				    	textFieldBidon.setText(b.getCodigo());
				    }
				}
				      }
		 });
		
		tablaTotalPorBidon.getTableHeader().addMouseListener(new OrderColumnHeaderListener());

		TableUtil.addNumberColumnKg(tablaTotalPorBidon, 3);// kilos totales
		TableUtil.addNumberColumnKg(tablaTotalPorBidon, 4);//kilos gastados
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
		
		
		// The history model starts on the first barrel the filter returns, or on null when there
		// are none, and the label below shows that barrel's code.
		Bidon b = null;
		if (tmb.getListaValores() != null && tmb.getListaValores().size() > 0) {
			b = (Bidon) tmb.getBidonSeleccionado(0);
		}

		// Created after the barrel model because it needs that model's first row.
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
		// Disabled and read-only: it only echoes the code of the barrel whose history is shown.
		textFieldBidon.setEnabled(false);
		textFieldBidon.setEditable(false);
		textFieldBidon.setHorizontalAlignment(SwingConstants.LEFT);
		panel_3.add(textFieldBidon);
		textFieldBidon.setColumns(10);

		if (b != null) {
			textFieldBidon.setText(b.getCodigo());
		}

		// tabla de historico del bidon
		tableHistoricoBidon = new JTable(tmhb);
		tableHistoricoBidon.addMouseListener(new MouseListener(){

			@Override
			public void mouseClicked(MouseEvent e) {
				// The detail dialog opens only when the first selected movement has an entry
				// movement that names an origin barrel; any other click does nothing.
				int[] selectedRow = tableHistoricoBidon.getSelectedRows();
				
				if (selectedRow.length>0)
				{
				    Movimiento m= (Movimiento) tmhb.getMovimientoSeleccionado(selectedRow[0]);
				    
				    if (m!=null && m.getMovimientoEntrada() != null && m.getMovimientoEntrada().getBidonOrigen() != null){
				    	showJdialogBarrelDetail(m.getMovimientoEntrada().getBidonOrigen(), m.getFecha());
				    }
				}
				
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				
			}

			@Override
			public void mouseExited(MouseEvent e) {
				
			}

			@Override
			public void mousePressed(MouseEvent e) {
				
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				
			}
		});

		TableUtil.addDateColumn(tableHistoricoBidon, 0);
		TableUtil.addNumberColumn(tableHistoricoBidon, 4);
		// Caps the widths of the date column and of columns 4 and 5 so the remaining columns get
		// the free space.
		tableHistoricoBidon.getColumnModel().getColumn(0).setMaxWidth(125);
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
		// Gives keyboard focus to the barrel table rather than the code field.
		tablaTotalPorBidon.requestFocus();
	}

	@Override
	public String getTitle() {
		// No title is supplied for this panel.
		return null;
	}

	/**
	 * Requires the window ancestor to be a JDialog: any other window type fails the cast, and no
	 * ancestor fails the getOwner call. The new dialog is owned by that dialog's owner, not by the
	 * dialog itself.
	 */
	private void showJdialogBarrelDetail(Bidon barrel, Date movementDate) {
		// Panel principal
		JDialog jdialogDetail = new JDialog(((JDialog) SwingUtilities.getWindowAncestor(this)).getOwner(),"Child");
		// Panel Historial Bidon
		JPanelBidonFechaInfo jPanelBidonFechaInfo = new JPanelBidonFechaInfo(barrel, movementDate);

		//añadimos paneles	
		jdialogDetail.setBounds(300, 100, 636, 411);
		// Shows the chosen origin barrel's details as of the movement's date.
		jdialogDetail.getContentPane().add(jPanelBidonFechaInfo, BorderLayout.CENTER);
		
		//mostramos ventana
		jdialogDetail.setVisible(true);
		jdialogDetail.repaint();

		// The title is set only after the dialog is made visible.
		jdialogDetail.setTitle("        Contenido Bidon Origen "); 
	}
}
