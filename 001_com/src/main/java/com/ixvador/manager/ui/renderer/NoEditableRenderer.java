/*
 * Cell renderer that colours unselected cells by what the table model reports: not editable gives
 * NOT_EDITABLE_COLUMN, editable gives white. Number values in columns registered through
 * addColumnaNumerica are formatted with the kilos formatter and right-aligned, and every other
 * unselected cell is left-aligned. Selected cells keep the default renderer's look.
 */
package com.ixvador.manager.ui.renderer;

import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class NoEditableRenderer implements TableCellRenderer {
	private List<Integer> listaNumericos = new ArrayList<Integer>();

	/**
	 * Static, so all instances share one label, and each unselected call resets its background and
	 * alignment.
	 */
	public static final DefaultTableCellRenderer DEFAULT_RENDERER =
			new DefaultTableCellRenderer();

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Component renderer =
				DEFAULT_RENDERER.getTableCellRendererComponent(table, value,
						isSelected, hasFocus, row, column);
		((JLabel) renderer).setOpaque(true);
		Color background;
		if (isSelected) {
			return renderer;
		} else {
			if (!table.getModel().isCellEditable(row, column)) {
				background = VentanaPrincipal.NOT_EDITABLE_COLUMN;	

			} else {
				background = Color.white;
			}
			renderer.setBackground(background);
			// Only Number values are reformatted; a string in a registered column stays
			// left-aligned.
			if (listaNumericos.contains(new Integer(column))
					&& value instanceof Number) {
				// pongo un formato en especial
				value = DecimalFormatRendererKilos.formatter.format((Number) value);
				// This second call shows the formatted text and keeps the background set above,
				// which DefaultTableCellRenderer stores as its unselected background.
				renderer =
						DEFAULT_RENDERER
								.getTableCellRendererComponent(table, value,
										isSelected, hasFocus, row, column);
				((DefaultTableCellRenderer) renderer)
						.setHorizontalAlignment(SwingConstants.RIGHT);
			} else {
				((DefaultTableCellRenderer) renderer)
						.setHorizontalAlignment(SwingConstants.LEFT);
			}
		}
		return renderer;
	}

	public void addColumnaNumerica(int col) {
		listaNumericos.add(Integer.valueOf(col));
	}

}
