package com.jerimoth.hr.swing;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

/**
 * Stand-in for outside code (com.jerimoth.hr.swing, not served by any registry): a table cell
 * renderer that shows the value as wrapped, multi-line text.
 */
@SuppressWarnings("serial")
public class TextAreaTableCellRenderer extends JTextArea implements TableCellRenderer {

	public TextAreaTableCellRenderer() {
		setLineWrap(true);
		setWrapStyleWord(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		setText(value == null ? "" : value.toString());
		setFont(table.getFont());
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		return this;
	}
}
