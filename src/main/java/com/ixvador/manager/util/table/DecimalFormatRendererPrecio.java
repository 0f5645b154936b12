/*
 * Shows numbers in price columns with two decimals, a dot as the decimal separator and commas for
 * grouping, aligned to the right, and rounds prices to the same two decimals; the symbols and the
 * formatter are static, so every instance and caller uses one shared formatter.
 */
package com.ixvador.manager.util.table;

import java.awt.Component;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderizador de columnas de precios (dos decimales) con el rendenderizador por defecto de JTables
 */
@SuppressWarnings("serial")
public class DecimalFormatRendererPrecio extends DefaultTableCellRenderer {

	private static final int numberoDecimales = 2;

	public static DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
	static {
		decimalFormatSymbols.setDecimalSeparator( '.' );
		decimalFormatSymbols.setGroupingSeparator( ',' );
	}

	/**
	 * Example: 1234.5 formats as "1,234.50" in any locale.
	 */
	public static DecimalFormat formatter = new DecimalFormat( "###,##0.00", decimalFormatSymbols );

	@Override
	public Component getTableCellRendererComponent( JTable table,
	            Object value, boolean isSelected, boolean hasFocus, int row, int column ) {

		// Only a Number is formatted here; any other value, null included, reaches the default
		// renderer as it came.
		if( value instanceof Number ) {
			value = formatter.format( ( Number ) value );
		}
		DefaultTableCellRenderer dte = ( DefaultTableCellRenderer ) super.getTableCellRendererComponent(
	                table, value, isSelected, hasFocus, row, column);
		dte.setHorizontalAlignment( SwingConstants.RIGHT );
	    return dte;
	}

	/*
	 * Redondea a los decimales de los precios
	 */
	public static Float roundNumberDecimals( Float number ) {
		if( number != null ) {
			// Rounding from the float's String form works on the decimal digits it prints, not on
			// its binary value: 2.345f reads as "2.345", rounds HALF_UP to 2.35, then becomes the
			// nearest float.
			return new BigDecimal( String.valueOf( number ) ).setScale( numberoDecimales, BigDecimal.ROUND_HALF_UP ).floatValue();
		} else {
			return number;
		}
	}
}
