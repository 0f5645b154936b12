/*
 * Paints table cells with striped rows and per-column number formatting, starting each call from
 * the shared DEFAULT_RENDERER label. Selected cells are returned as that label produces them;
 * other cells get a background chosen by row parity, then the kilos formatter, the price formatter
 * or centred text, picked by which registered list holds the column index.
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
	
	private List<Integer> listaNumericos = new ArrayList();
	private List<Integer> listaNumericosPrecio = new ArrayList();
	
	/**
	 * Static, so every instance shares one label component; that is why the horizontal alignment
	 * is set again on every call.
	 */
	public static final DefaultTableCellRenderer DEFAULT_RENDERER	= new DefaultTableCellRenderer();
	
	public final DecimalFormatRendererKilos decimalFormatRendererKilos = new DecimalFormatRendererKilos();
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component renderer = DEFAULT_RENDERER.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		((JLabel) renderer).setOpaque(true);
		
		// Selected cells skip both the striping and the number formatting below.
		if(isSelected)
			return renderer;
		
		Color background;
		// Rows 0, 2, 4 and so on take the menu-bar colour; odd rows are white.
		if (row % 2 == 0)
			background = VentanaPrincipal.MENU_BAR_COLOR;
		else
			background = Color.white;
		renderer.setBackground(background);
		
		// A column registered in both lists gets kilos formatting because this test runs first; a
		// non-Number value in a listed column falls through to centred text.
		if(listaNumericos.contains(new Integer(column)) && value instanceof Number){
			renderer = decimalFormatRendererKilos.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			((DefaultTableCellRenderer) renderer).setHorizontalAlignment(SwingConstants.RIGHT);
		}else if(listaNumericosPrecio.contains(new Integer(column)) && value instanceof Number){
			// The price is turned into a String first, so the default label shows that text as it
			// is.
			value = DecimalFormatRendererPrecio.formatter.format((Number)value);
			renderer = DEFAULT_RENDERER.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			((DefaultTableCellRenderer) renderer).setHorizontalAlignment(SwingConstants.RIGHT);
		}
		else{
			((DefaultTableCellRenderer) renderer).setHorizontalAlignment(SwingConstants.CENTER);
		}
		return renderer;
	}
	
	public void addColumnaNumerica(int col){
		listaNumericos.add(new Integer(col));
	}
	
	public void addColumnaNumericaPrecio(int col){
		listaNumericosPrecio.add(new Integer(col));
	}


}
