/*
 * Shows a read-only movement history for one barrel: a disabled field holds the barrel's code, and
 * a table backed by a history model built from that barrel lists its movements. The same table is
 * handed to a pagination panel and also placed in a scroll pane. The no-argument constructor
 * builds no components, so only the barrel constructor gives a usable panel.
 */
package com.ixvador.manager.ui.alert;

import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.ui.JPanelPaginationTable;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.model.TableModelHistoricoBidon;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class JPanelHistoricoBidon extends JPanel implements PanelFocusable{
	private JTextField textFieldBidon;
	private JTable table;
	private Bidon bidon;
	
	/**
	 * Leaves the text field and table null, so establecerFoco on a panel built this way throws a
	 * NullPointerException.
	 */
	public JPanelHistoricoBidon(){
		
	}
	
	/**
	 * The barrel must be non-null, because its code is read directly to fill the field.
	 */
	public JPanelHistoricoBidon(Bidon bidon){
		
		
		setLayout(new BorderLayout(0, 0));
		
		JLabel lblEntradasalidaIxvador = new JLabel("HISTORICO BIDON");
		lblEntradasalidaIxvador.setHorizontalAlignment(SwingConstants.CENTER);
		add(lblEntradasalidaIxvador, BorderLayout.NORTH);
		
		JPanel panelCentral = new JPanel();
		add(panelCentral, BorderLayout.CENTER);
		// Every component sits in column 1, and only that column has weight, so it takes all extra
		// width. Only row 2, the movements table, has weight, so it takes all extra height.
		GridBagLayout gbl_panelCentral = new GridBagLayout();
		gbl_panelCentral.columnWidths = new int[]{0, 0};
		gbl_panelCentral.rowHeights = new int[]{0, 0, 0};
		gbl_panelCentral.columnWeights = new double[]{0.0, 1.0};
		gbl_panelCentral.rowWeights = new double[]{0.0, 0.0, 1.0};
		panelCentral.setLayout(gbl_panelCentral);
		
		JPanel panelFiltroBusqueda = new JPanel();
		GridBagConstraints gbc_panelFiltroBusqueda = new GridBagConstraints();
		gbc_panelFiltroBusqueda.anchor = GridBagConstraints.NORTH;
		gbc_panelFiltroBusqueda.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelFiltroBusqueda.insets = new Insets(0, 0, 5, 0);
		gbc_panelFiltroBusqueda.gridx = 1;
		gbc_panelFiltroBusqueda.gridy = 0;
		panelCentral.add(panelFiltroBusqueda, gbc_panelFiltroBusqueda);
		panelFiltroBusqueda.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		
		JPanel panel_2 = new JPanel();
		panelFiltroBusqueda.add(panel_2);
		panel_2.setLayout(new BorderLayout(0, 0));
		
		JLabel lblBidon = new JLabel("Bidon");
		panel_2.add(lblBidon, BorderLayout.NORTH);
		
		textFieldBidon = new JTextField();
		textFieldBidon.setEnabled(false);
		textFieldBidon.setEditable(false);
		
		textFieldBidon.setColumns(10);
		textFieldBidon.setText(bidon.getCodigo());
		panel_2.add(textFieldBidon, BorderLayout.SOUTH);
		
		JPanel panel3 = new JPanel();
		panelFiltroBusqueda.add(panel3);
		panel3.setLayout(new BorderLayout(0, 0));
		
		table = new JTable(new TableModelHistoricoBidon(bidon));
		
		// The pagination panel receives the table so it can work with it, and then its layout is
		// set to a left-aligned flow layout.
		JPanel panelPaginationTableSimple = new JPanelPaginationTable(table);
		
		GridBagConstraints gbc_panelFiltroBusqueda2 = new GridBagConstraints();
		gbc_panelFiltroBusqueda2.anchor = GridBagConstraints.NORTH;
		gbc_panelFiltroBusqueda2.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelFiltroBusqueda2.insets = new Insets(0, 0, 5, 0);
		gbc_panelFiltroBusqueda2.gridx = 1;
		gbc_panelFiltroBusqueda2.gridy = 1;
		panelCentral.add(panelPaginationTableSimple, gbc_panelFiltroBusqueda2);
		panelPaginationTableSimple.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		
		
		JPanel panelMovimientos = new JPanel();
		GridBagConstraints gbc_panelMovimientos = new GridBagConstraints();
		gbc_panelMovimientos.fill = GridBagConstraints.BOTH;
		gbc_panelMovimientos.gridx = 1;
		gbc_panelMovimientos.gridy = 2;
		panelCentral.add(panelMovimientos, gbc_panelMovimientos);
		panelMovimientos.setLayout(new BorderLayout(0, 0));
		
		// A Swing component can have only one parent, so adding the table here places it inside
		// this scroll pane even if the pagination panel had already added it somewhere else.
		JScrollPane scrollPane = new JScrollPane(table);
		panelMovimientos.add(scrollPane);
		
		
	}

	@Override
	public void establecerFoco() {
		textFieldBidon.requestFocus();
		
	}

	@Override
	public String getTitle() {
		// No title is supplied, so callers get null.
		return null;
	}

}
