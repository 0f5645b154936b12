/*
 * Read-only Swing panel that shows one barrel's code, a date and a table built by
 * TableModelHistoricoBidonFecha from that same barrel and date. Both text fields are disabled and
 * not editable, so the panel only displays data and never changes it.
 */
package com.ixvador.manager.ui.alert;

import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.model.TableModelHistoricoBidonFecha;
import com.ixvador.manager.ui.util.PanelUtil;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;

import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class JPanelBidonFechaInfo extends JPanel implements PanelFocusable {
	TableModelHistoricoBidonFecha tmhbf;
	
	DefaultCellEditor dce;
	private JTable tableHistoricoBidon;
	private JTextField textFieldBidon;
	private JFormattedTextField textFieldFecha;
	
	
	
	
	/**
	 * A null bidon leaves the code field empty, and a null dateCalculate leaves the date field
	 * with the value PanelUtil created it with. The table model still receives both arguments as
	 * given.
	 */
	public JPanelBidonFechaInfo(Bidon bidon, Date dateCalculate) {		
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout(0, 0));
		JPanel panel = new JPanel();
		add(panel, BorderLayout.CENTER);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0};
		gbl_panel.rowHeights = new int[]{0, 0};
		gbl_panel.columnWeights = new double[]{1.0};
		// Row 0 holds the code and date fields at their preferred height, and row 1, weighted 1.0,
		// gives all spare height to the table.
		gbl_panel.rowWeights = new double[]{0.0, 1.0};
		panel.setLayout(gbl_panel);
		
		
		tmhbf = new TableModelHistoricoBidonFecha(bidon,dateCalculate); 
		
		JPanel panel_3 = new JPanel();
		GridBagConstraints gbc_panel_3 = new GridBagConstraints();
		gbc_panel_3.fill = GridBagConstraints.BOTH;
		gbc_panel_3.anchor = GridBagConstraints.WEST;
		gbc_panel_3.insets = new Insets(25, 0, 5, 0);
		gbc_panel_3.gridx = 0;
		gbc_panel_3.gridy = 0;
		panel.add(panel_3, gbc_panel_3);
		
		JLabel lblBidon = new JLabel("Bidon");
		panel_3.add(lblBidon);
		
		textFieldBidon = new JTextField();
		textFieldBidon.setText("");
		textFieldBidon.setEnabled(false);
		textFieldBidon.setEditable(false);
		textFieldBidon.setHorizontalAlignment(SwingConstants.LEFT);
		panel_3.add(textFieldBidon);
		textFieldBidon.setColumns(10);
		
		JLabel lblFecha = new JLabel("Fecha");
		panel_3.add(lblFecha);
		
		textFieldFecha = PanelUtil.getInputTextTipoFechaDefectoActual();
		textFieldFecha.setEnabled(false);
		textFieldFecha.setEditable(false);
		panel_3.add(textFieldFecha);
		
		textFieldFecha.setColumns(10);
		
		
		if (bidon != null){
			textFieldBidon.setText(bidon.getCodigo());
		}
		if (dateCalculate != null){
			textFieldFecha.setValue(dateCalculate);
		}
		tableHistoricoBidon = new JTable(tmhbf);
		// Column 0 is formatted as a date and column 4 as a number, so these indexes must match
		// the column order of TableModelHistoricoBidonFecha.
		TableUtil.addDateColumn(tableHistoricoBidon, 0);
		TableUtil.addNumberColumn(tableHistoricoBidon, 4);
		
		
		JScrollPane scrollPaneHistoricoBidon = new JScrollPane(tableHistoricoBidon);
		GridBagConstraints gbc_scrollPaneHistoricoBidon = new GridBagConstraints();
		gbc_scrollPaneHistoricoBidon.fill = GridBagConstraints.BOTH;
		gbc_scrollPaneHistoricoBidon.gridx = 0;
		gbc_scrollPaneHistoricoBidon.gridy = 1;
		panel.add(scrollPaneHistoricoBidon, gbc_scrollPaneHistoricoBidon);
	}

	@Override
	public void establecerFoco() {
		tableHistoricoBidon.requestFocus();
	}

	@Override
	public String getTitle() {
		// Returns null, so this panel supplies no title to whatever displays it.
		return null;
	}
	
	
}
