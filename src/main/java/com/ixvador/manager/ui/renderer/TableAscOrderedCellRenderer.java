package com.ixvador.manager.ui.renderer;

import java.awt.Component;

import javax.swing.JTable;

import sun.swing.table.DefaultTableCellHeaderRenderer;

/**
 * Cabecera de la columna por la que la tabla está ordenada de forma ascendente: el nombre de la
 * columna seguido de una flecha.
 */
@SuppressWarnings("restriction")
public class TableAscOrderedCellRenderer extends DefaultTableCellHeaderRenderer {

	/**
	 * Calling the superclass first resets the text to the column name, so the up-pointing triangle
	 * is appended exactly once on each paint instead of piling up.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setText(getText() + " \u25B2");
		return this;
	}
}
