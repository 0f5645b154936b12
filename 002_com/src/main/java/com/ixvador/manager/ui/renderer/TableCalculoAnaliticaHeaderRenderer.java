/*
 * Builds header cells for tables whose model is a TableModelAnaliticaCalculable, replacing the
 * standard header with a three-row panel. The rows show the column title, the description of the
 * column's Esencia (blank when the model returns none) and the column's note, all read from the
 * model by column index. When the model marks the column as bio, each row is painted green.
 */
package com.ixvador.manager.ui.renderer;

import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.ui.interfaces.TableModelAnaliticaCalculable;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;

import sun.swing.table.DefaultTableCellHeaderRenderer;

@SuppressWarnings("restriction")
public class TableCalculoAnaliticaHeaderRenderer extends DefaultTableCellHeaderRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// The cast runs before the column check, so any table using this header renderer needs a
		// TableModelAnaliticaCalculable model.
		TableModelAnaliticaCalculable model = (TableModelAnaliticaCalculable) table.getModel();
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		// Negative columns get the plain header component from the superclass.
		if (column >= 0) {
			JPanel jPanel = new JPanel();
			jPanel.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
			jPanel.setLayout(new GridLayout(3, 0, 0, 0));
			
			JLabel lblTer = new JLabel((String) value);
			if (model.esColumnaAnaliticaBio(column)){
				lblTer.setOpaque(true);
				lblTer.setBackground(Color.GREEN);
			}
			lblTer.setHorizontalAlignment(JLabel.CENTER);
			jPanel.add(lblTer);
			
			Esencia esencia = model.getEsencia(column);
			String esenciaName = "";
			if (esencia != null)
				esenciaName = esencia.getDescripcion();
			lblTer = new JLabel(esenciaName);
			if (model.esColumnaAnaliticaBio(column)){
				lblTer.setOpaque(true);
				lblTer.setBackground(Color.GREEN);
			}
			lblTer.setHorizontalAlignment(JLabel.CENTER);
			jPanel.add(lblTer);
			
			String notes = model.getNota(column);
			lblTer = new JLabel(notes);
			if (model.esColumnaAnaliticaBio(column)){
				lblTer.setOpaque(true);
				lblTer.setBackground(Color.GREEN);
			}
			lblTer.setHorizontalAlignment(JLabel.CENTER);
			jPanel.add(lblTer);
			
			return jPanel;
		}

		return c;
	}

}
