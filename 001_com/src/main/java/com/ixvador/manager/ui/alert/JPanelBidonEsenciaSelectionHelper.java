/*
 * Swing panel for choosing a substance (Esencia) and browsing its barrels: the upper table lists
 * barrels matching a filter Bidon that carries the chosen substance, and the lower table lists the
 * movements of one barrel. The fields filtro, tmb and tmhb are shared by all the listeners.
 * Editing the substance field or toggling the empties button calls recalcularBusqueda, which
 * reloads tmb and then loads the history of its first row into tmhb. Selecting a barrel row
 * reloads only the history. Clicking a history row opens a sibling dialog with a
 * JPanelBidonFechaInfo for the movement's origin barrel at that movement's date.
 */
package com.ixvador.manager.ui.alert;

import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Movimiento;
import com.ixvador.manager.servicios.ServicioSustancias;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.listener.OrderColumnHeaderListener;
import com.ixvador.manager.ui.model.TableModelBarrelAdvanzed;
import com.ixvador.manager.ui.model.TableModelHistoricoBidon;
import com.ixvador.manager.ui.selections.SeleccionControllerEsencia;
import com.ixvador.manager.ui.selections.base.Seleccionable;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JPanelBidonEsenciaSelectionHelper extends JPanel implements PanelFocusable {

	JTable tablaTotalPorBidon; 
	
	Bidon filtro;
	
	TableModelBarrelAdvanzed tmb;
	
	TableModelHistoricoBidon tmhb;
	
	DefaultCellEditor dce;
	private JTextField textFieldEsencia;
	private JTable tableHistoricoBidon;
	private JTextField textFieldBidon;
	private JRadioButton rdbtnVerVacios;
	
	/**
	 * Copies the radio-button state into tmb before recalculating with filtro, so the empties flag
	 * always matches the button. It then shows the history of row 0 without highlighting that row,
	 * or clears the history and barrel code when no barrel matches.
	 */
	public void recalcularBusqueda(){
		if (rdbtnVerVacios.isSelected()){
			tmb.setVerVacios(true);
		}
		else{
			tmb.setVerVacios(false);
		}
		tmb.recalculate(filtro);
		tablaTotalPorBidon.repaint();
		tablaTotalPorBidon.revalidate(); //para que se actualice el numero de filas!
		// Clearing the selection fires the selection listener with no selected rows, which then
		// does nothing, so the history below is set only by the code that follows.
		tablaTotalPorBidon.getSelectionModel().clearSelection();
		//tomar el primer resultado y sus movimientos
		if (tmb.getListaValores() != null && tmb.getListaValores().size() > 0){
			Bidon b = tmb.getBidonSeleccionado(0);
			if (b != null){
				tmhb.recalculate(b);
				tableHistoricoBidon.revalidate();
				tableHistoricoBidon.repaint();
				textFieldBidon.setText(b.getCodigo());
			} 
		}
		else{
			textFieldBidon.setText(null);
			// Replacing the list rather than recalculating with a null barrel makes the previous
			// barrel's movements disappear when the filter matches nothing.
			tmhb.setListaValores(new ArrayList());
			tableHistoricoBidon.repaint();
			tablaTotalPorBidon.revalidate(); //para que se actualice el numero de filas!
		}
	}
	
	
	/**
	 * A null esencia falls back to the first substance returned by ServicioSustancias. If there is
	 * none, filtro stays null and tmb is built with a null filter.
	 */
	public JPanelBidonEsenciaSelectionHelper(final Esencia esencia) {
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout(0, 0));
		
		setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
				
		//Buscar esencia si no existe ninguna
		Esencia ess = esencia;
		if (ess == null){
			List<Esencia> listAll = ServicioSustancias.getInstance().getAllEsencias();
			if (listAll != null && listAll.size() > 0){
				ess = listAll.get(0);
			}
		}
		//Creacion de filtros
		if (ess != null) {
			filtro = new Bidon();
			filtro.setEsencia(ess);
		}
		
		JPanel mainPanel = new JPanel();
		add(mainPanel, BorderLayout.CENTER);
		// tmb must exist before the barrel table and before the first-barrel lookup further down,
		// which both read it.
		tmb = new TableModelBarrelAdvanzed(filtro); 
		
		GridBagLayout gbl_mainPanel = new GridBagLayout();
		// One column and five rows: rows 1 and 3 hold the two tables and split the spare height
		// 0.5/0.5. Rows 0 and 2 hold the fixed-height search and barrel-code panels, and row 4
		// stays empty.
		gbl_mainPanel.columnWidths = new int[]{0};
		gbl_mainPanel.rowHeights = new int[]{0, 0, 0, 0, 0};
		gbl_mainPanel.columnWeights = new double[]{1.0};
		gbl_mainPanel.rowWeights = new double[]{0.0, 0.5, 0.0, 0.5, 0.0};
		mainPanel.setLayout(gbl_mainPanel);
		
		
		JPanel panelBusqueda = new JPanel();
		panelBusqueda.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		FlowLayout fl_panelBusqueda = (FlowLayout) panelBusqueda.getLayout();
		GridBagConstraints gbc_panelBusqueda = new GridBagConstraints();
		gbc_panelBusqueda.anchor = GridBagConstraints.NORTH;
		gbc_panelBusqueda.fill = GridBagConstraints.BOTH;
		gbc_panelBusqueda.insets = new Insets(10, 10, 10, 10);
		gbc_panelBusqueda.gridx = 0;
		gbc_panelBusqueda.gridy = 0;
		mainPanel.add(panelBusqueda, gbc_panelBusqueda);
		
		JPanel panel_1 = new JPanel();
		panelBusqueda.add(panel_1);
		panel_1.setLayout(new BorderLayout(0, 0));
		
		JLabel lblSubstance = new JLabel(VentanaPrincipal.tags.getProperty("label.substance")); 
		panel_1.add(lblSubstance, BorderLayout.NORTH);
		
		textFieldEsencia = new JTextField();
		
		if (ess != null) {
			textFieldEsencia.setText(ess.getDescripcion());
		}
		panel_1.add(textFieldEsencia, BorderLayout.SOUTH);
		textFieldEsencia.setColumns(16);
		// The callback sets the filter's substance, writes that substance's description back into
		// the field and reruns the search, so both tables follow the new choice.
		textFieldEsencia.getDocument().addDocumentListener(new SeleccionControllerEsencia(new Seleccionable<Esencia>() {
			@Override
			public void actualizarObjetoSeleccionado(Esencia objeto) {
				filtro.setEsencia(objeto);
				textFieldEsencia.setText(objeto.getDescripcion());
				recalcularBusqueda();
			}
		}));
				
		JLabel label = new JLabel("           ");
		panelBusqueda.add(label);
		
		rdbtnVerVacios = new JRadioButton(VentanaPrincipal.tags.getProperty("button.view.empties"));
		panelBusqueda.add(rdbtnVerVacios);
		
		rdbtnVerVacios.addActionListener(new ActionListener() {
		      public void actionPerformed(ActionEvent arg0) {
		    	  recalcularBusqueda();
		      }
		});
				
		tablaTotalPorBidon = new JTable(tmb);
		// The listener reads tmhb and tableHistoricoBidon only when it fires, so assigning them
		// later in this constructor works because no row is selected before then. Only the first
		// selected row drives the history.
		tablaTotalPorBidon.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				int[] selectedRow = tablaTotalPorBidon.getSelectedRows();
				if (selectedRow.length > 0){
					Bidon b = tmb.getBidonSeleccionado(selectedRow[0]);
					if (b != null){
						tmhb.recalculate(b);
						tableHistoricoBidon.revalidate();
						tableHistoricoBidon.repaint();
						textFieldBidon.setText(b.getCodigo());
					}
				}
			}
		});
		
		tablaTotalPorBidon.getTableHeader().addMouseListener(new OrderColumnHeaderListener());
		// Indexes 3, 4 and 5 must match the column order of TableModelBarrelAdvanzed, or the
		// number and price formatting lands on the wrong columns.
		TableUtil.addNumberColumn(tablaTotalPorBidon, 3);
		TableUtil.addNumberColumn(tablaTotalPorBidon, 4);
		TableUtil.addNumberColumnPrecio(tablaTotalPorBidon, 5);
		
		
		
		
		
		JScrollPane scrollPaneBarrels = new JScrollPane(tablaTotalPorBidon);
		scrollPaneBarrels.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_scrollPaneBarrels = new GridBagConstraints();
		gbc_scrollPaneBarrels.insets = new Insets(10, 10, 10, 10);
		gbc_scrollPaneBarrels.fill = GridBagConstraints.BOTH;
		gbc_scrollPaneBarrels.gridx = 0;
		gbc_scrollPaneBarrels.gridy = 1;
		mainPanel.add(scrollPaneBarrels, gbc_scrollPaneBarrels);
		
		
		
		
		mainPanel.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		// Replaces the bevel border set when the scroll pane was created.
		scrollPaneBarrels.setBorder(VentanaPrincipal.BORDER_PANEL);
		
		//historico para primer bidon:
		
		Bidon b = null;
		
		// Same first-row rule as recalcularBusqueda: the initial history shows row 0, and b stays
		// null for an empty list.
		if (tmb.getListaValores() != null && tmb.getListaValores().size() > 0){
			b = tmb.getBidonSeleccionado(0);
		}
		
		tmhb = new TableModelHistoricoBidon(b);
		
		JPanel panelCodBarrel = new JPanel();
		panelCodBarrel.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_panelCodBarrel = new GridBagConstraints();
		gbc_panelCodBarrel.fill = GridBagConstraints.BOTH;
		gbc_panelCodBarrel.anchor = GridBagConstraints.WEST;
		gbc_panelCodBarrel.insets = new Insets(10, 10, 10, 10);
		gbc_panelCodBarrel.gridx = 0;
		gbc_panelCodBarrel.gridy = 2;
		mainPanel.add(panelCodBarrel, gbc_panelCodBarrel);
		
		JLabel lblBidon = new JLabel(VentanaPrincipal.tags.getProperty("label.barrel")); 
		panelCodBarrel.add(lblBidon);
		
		textFieldBidon = new JTextField();
		textFieldBidon.setText("");
		textFieldBidon.setEnabled(false);
		textFieldBidon.setEditable(false);
		textFieldBidon.setHorizontalAlignment(SwingConstants.LEFT);
		panelCodBarrel.add(textFieldBidon);
		textFieldBidon.setColumns(10);
		
		tableHistoricoBidon = new JTable(tmhb);
		// Only mouseClicked acts. It uses the table's selected row rather than the click point,
		// and opens a dialog only when the movement has an entry movement with an origin barrel.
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
				//abrir el elemento padre!
				int[] selectedRow = tableHistoricoBidon.getSelectedRows();
				if (selectedRow.length > 0){
					Movimiento m = tmhb.getMovimientoSeleccionado(selectedRow[0]);
					if (m != null && m.getMovimientoEntrada() != null && m.getMovimientoEntrada().getBidonOrigen() != null){
						showJdialogBarrelDetail(m.getMovimientoEntrada().getBidonOrigen(), m.getFecha());
					}
				}
			}
		});
		
		if (b != null){
			textFieldBidon.setText(b.getCodigo());
		}
		
		// Column 0 is formatted as a date and column 4 as a number, so these indexes must follow
		// the column order of TableModelHistoricoBidon.
		TableUtil.addDateColumn(tableHistoricoBidon, 0);
		TableUtil.addNumberColumn(tableHistoricoBidon, 4);
		
		JScrollPane panelHistoricBarrel = new JScrollPane(tableHistoricoBidon);
		panelHistoricBarrel.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_panelHistoricBarrel = new GridBagConstraints();
		gbc_panelHistoricBarrel.insets = new Insets(10, 10, 10, 10);
		gbc_panelHistoricBarrel.fill = GridBagConstraints.BOTH;
		gbc_panelHistoricBarrel.gridx = 0;
		gbc_panelHistoricBarrel.gridy = 3;
		mainPanel.add(panelHistoricBarrel, gbc_panelHistoricBarrel);
		panelHistoricBarrel.setBorder(VentanaPrincipal.BORDER_PANEL);
	}

	@Override
	public void establecerFoco() {
		tablaTotalPorBidon.requestFocus();
	}


	public JTextField getTextFieldEsencia() {
		return textFieldEsencia;
	}

	public void setTextFieldEsencia(JTextField textFieldEsencia) {
		this.textFieldEsencia = textFieldEsencia;
	}
	
	/**
	 * Requires this panel to be shown inside a JDialog: the cast fails inside any other window
	 * type. The new dialog takes that dialog's owner, so it is a sibling rather than a child of
	 * the current dialog. The title set after setVisible replaces "Child".
	 */
	private void showJdialogBarrelDetail(Bidon barrel, Date movementDate) {
		//entra aca cuando selecciona algun barrel con la tabla!
		JDialog jdialogDetail = new JDialog(((JDialog)SwingUtilities.getWindowAncestor(JPanelBidonEsenciaSelectionHelper.this)).getOwner(), "Child");		
		JPanelBidonFechaInfo jPanelBidonFechaInfo = new JPanelBidonFechaInfo(barrel, movementDate); 
		jdialogDetail.setBounds(300,100,636,411);
		jdialogDetail.getContentPane().add(jPanelBidonFechaInfo, BorderLayout.CENTER);
		jdialogDetail.setVisible(true);
		jdialogDetail.repaint();
		jdialogDetail.setTitle("        Contenido Bidon Origen "); 
	}
	
	@Override
	public String getTitle() {
		// The title text comes from the tags properties under this key.
		return VentanaPrincipal.tags.getProperty("menu.barrel.selection.helper.substance");
	}
	
	
}
