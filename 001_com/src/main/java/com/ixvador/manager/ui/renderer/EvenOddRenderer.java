/*
 * Cell renderer that paints unselected rows in alternating colours. For columns registered through
 * addColumnaNumerica or addColumnaNumericaPrecio, it formats Number values with the kilos or price
 * formatter and right-aligns them. Every other unselected cell is centred, and selected cells are
 * returned as the default renderer draws them.
 */
package com.ixvador.manager.ui.renderer;

import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;
import com.ixvador.manager.util.table.DecimalFormatRendererPrecio;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class EvenOddRenderer implements TableCellRenderer {
	/**
	 * Column indexes whose numbers use the kilos format; this list is checked before the price
	 * list, so a column in both gets kilos.
	 */
	private List<Integer> listaNumericos = new ArrayList<Integer>();

	private List<Integer> listaNumericosPrecio = new ArrayList<Integer>();

	/**
	 * Static, so every instance of this class draws with the same label component.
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
			// Rows 0, 2, 4 and so on get MENU_BAR_COLOR, and odd rows get white.
			if (row % 2 == 0) {
				background = VentanaPrincipal.MENU_BAR_COLOR;
			} else {
				background = Color.white;
			}
			renderer.setBackground(background);
			if (listaNumericos.contains(new Integer(column))
					&& value instanceof Number) {
				// pongo un formato en especial
				value = DecimalFormatRendererKilos.formatter.format((Number) value);
				// Re-rendering with the formatted string makes the label show that text.
				// DefaultTableCellRenderer keeps the colour given to setBackground as its
				// unselected background, so the stripe survives this call.
				renderer =
						DEFAULT_RENDERER
								.getTableCellRendererComponent(table, value,
										isSelected, hasFocus, row, column);
				((DefaultTableCellRenderer) renderer)
						.setHorizontalAlignment(SwingConstants.RIGHT);
			} else if (listaNumericosPrecio.contains(new Integer(column))
					&& value instanceof Number) {
				// pongo un formato en especial
				value = DecimalFormatRendererPrecio.formatter.format((Number) value);
				renderer =
						DEFAULT_RENDERER
								.getTableCellRendererComponent(table, value,
										isSelected, hasFocus, row, column);
				((DefaultTableCellRenderer) renderer)
						.setHorizontalAlignment(SwingConstants.RIGHT);
			} else {
				((DefaultTableCellRenderer) renderer)
						.setHorizontalAlignment(SwingConstants.CENTER);
			}
		}
		return renderer;
	}

	public void addColumnaNumerica(int col) {
		listaNumericos.add(Integer.valueOf(col));
	}

	public void addColumnaNumericaPrecio(int col) {
		listaNumericosPrecio.add(Integer.valueOf(col));
	}

}
