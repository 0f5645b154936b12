/*
 * Renders a cell value as a text field above a centred label. The label gets the text before the
 * first "[" and the field gets the text from the first "]" to the end, so "12[a]xyz" gives label
 * "12" and field "]xyz".
 */
package com.ixvador.manager.ui.renderer;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class JPanelHeaderCalculoAnaliticaRenderer extends JPanel implements
		TableCellRenderer {

	private JTextField textField;
	JLabel lblNumBidon;

	/**
	 * Create the panel.
	 */
	public JPanelHeaderCalculoAnaliticaRenderer() {
		setLayout(new GridLayout(0, 1, 0, 0));

		textField = new JTextField();
		add(textField);
		textField.setColumns(10);

		lblNumBidon = new JLabel("");
		lblNumBidon.setHorizontalAlignment(SwingConstants.CENTER);
		add(lblNumBidon);

	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		// A non-null value must contain both "[" and "]"; if either is missing, indexOf returns -1
		// and substring throws.
		lblNumBidon.setText((value == null) ? "" : value.toString().substring(
				0, value.toString().indexOf("[")));

		textField.setText( (value == null) ? "" : value.toString().substring( value.toString().indexOf("]"),
						value.toString().length() ) );
		return this;
	}

}
