/*
 * Column header renderer that replaces the default header with a lowered-bevel panel of three
 * centred labels stacked in a grid. The labels show the header value, the description of the
 * column's esencia and the note of its analitica, with empty text when the esencia or analitica is
 * null. When the model reports a bio analytic column, all three labels are painted green. The
 * table's model must implement TableModelAnaliticaCalculable.
 */
package com.ixvador.manager.ui.renderer;

import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.analitica.Analitica;
import com.ixvador.manager.ui.interfaces.TableModelAnaliticaCalculable;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import sun.swing.table.DefaultTableCellHeaderRenderer;

public class TableCalculoAnaliticaHeaderRenderer extends DefaultTableCellHeaderRenderer {

	@Override
	public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) {
		
		TableModelAnaliticaCalculable model = (TableModelAnaliticaCalculable) table.getModel();

		// The default header component is built first but returned only when column is negative.
		Component c = super.getTableCellRendererComponent(table,
				value, isSelected, hasFocus, row, column);
		if (column >= 0) {
			// A new panel and new labels are created on every call, so nothing carries over
			// between columns.
			JPanel jPanel = new JPanel();

			jPanel.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null,
					null, null));
			jPanel.setLayout(new GridLayout(3, 0, 0, 0));
 
			 
			 // The header value must be a String or null, because it is cast before use.
			 JLabel lblTer = new JLabel((String) value);
			if (model.esColumnaAnaliticaBio(column)){
				lblTer.setOpaque(true);
				lblTer.setBackground(Color.GREEN);
			}
			lblTer.setHorizontalAlignment(SwingConstants.CENTER);
			jPanel.add(lblTer);

			Esencia esencia = model.getEsencia(column);
			Analitica analitica = model.getAnalitica(column);

			String esenciaName = "";
			if (esencia != null) {
				esenciaName = esencia.getDescripcion();
			}

			lblTer = new JLabel(esenciaName);
			if (model.esColumnaAnaliticaBio(column)) {
				lblTer.setOpaque(true);
				lblTer.setBackground(Color.GREEN);
			}
			lblTer.setHorizontalAlignment(SwingConstants.CENTER);
			jPanel.add(lblTer);

			String notes = "";
			if (analitica != null) {
				notes = analitica.getNota();
			}
			lblTer = new JLabel(notes);
			if (model.esColumnaAnaliticaBio(column)) {
				lblTer.setOpaque(true);
				lblTer.setBackground(Color.GREEN);
			}
			lblTer.setHorizontalAlignment(SwingConstants.CENTER);
			jPanel.add(lblTer);

			return jPanel;
		}
		return c;
	}

}
