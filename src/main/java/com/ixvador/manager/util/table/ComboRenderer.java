package com.ixvador.manager.util.table;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Muestra una celda (o una cabecera) como un combo con el valor de la celda seleccionado.
 */
@SuppressWarnings("serial")
public class ComboRenderer extends JComboBox<Object> implements TableCellRenderer {

	public ComboRenderer(Object[] items) {
		super(items);
	}

	/**
	 * One combo paints every cell, so its selection has to be set from each cell's value before it
	 * is returned.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		setSelectedItem(value);
		return this;
	}
}
