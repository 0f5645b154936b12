package com.ixvador.manager.util.table;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Formato de cuatro decimales, para valores como la densidad o el índice de refracción
 */
@SuppressWarnings("serial")
public class DecimalFormatRendererFour extends DefaultTableCellRenderer {

	public static DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
	static {
		// Fixed separators keep the text independent of the default locale, e.g. 1234.5 formats as
		// "1,234.5000".
		decimalFormatSymbols.setDecimalSeparator( '.' );
		decimalFormatSymbols.setGroupingSeparator( ',' );
	}

	/**
	 * Example: 0.89 formats as "0.8900" in any locale.
	 */
	public static DecimalFormat formatter = new DecimalFormat( "###,##0.0000", decimalFormatSymbols );
}
