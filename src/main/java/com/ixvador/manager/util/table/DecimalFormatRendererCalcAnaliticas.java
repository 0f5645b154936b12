package com.ixvador.manager.util.table;

import java.text.DecimalFormat;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Formato de los valores de las tablas de cálculo de analíticas: los decimales de los kilos, como
 * DecimalFormatEditorCalcAnaliticas.
 */
@SuppressWarnings("serial")
public class DecimalFormatRendererCalcAnaliticas extends DefaultTableCellRenderer {

	/**
	 * The same DecimalFormat instance as the kilos renderer, so changing its pattern changes both.
	 */
	public static DecimalFormat formatter = DecimalFormatRendererKilos.formatter;
}
