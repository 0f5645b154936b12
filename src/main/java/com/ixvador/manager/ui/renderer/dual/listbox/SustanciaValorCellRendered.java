/*
 * Turns each ValorSustancia shown in a list into the text "description  (value)" and lets the
 * default list renderer draw that text, while any other value is drawn unchanged.
 */
package com.ixvador.manager.ui.renderer.dual.listbox;

import com.ixvador.manager.model.ValorSustancia;
import com.ixvador.manager.util.table.DecimalFormatRendererGeneral;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a substance value of an analytic as the substance description followed by its value.
 */
@SuppressWarnings("serial")
public class SustanciaValorCellRendered extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		if (value instanceof ValorSustancia) {
			ValorSustancia valorSustancia = (ValorSustancia) value;
			// A null value leaves the parentheses empty, giving "description  ()"; otherwise the
			// number goes through the shared general formatter.
			String valor = valorSustancia.getValor() != null ? DecimalFormatRendererGeneral.formatter.format(valorSustancia.getValor()) : "";
			value = valorSustancia.getSustancia().getDescripcion() + "  (" + valor + ")";
		}
		return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	}
}
