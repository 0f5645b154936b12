package com.ixvador.manager.ui.renderer;

import com.ixvador.manager.ui.model.TableModelForecastResult;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer for the purchase forecast table; the model must be a TableModelForecastResult.
 */
public class TablePrevisionComprasCellRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {

		TableModelForecastResult model = (TableModelForecastResult) table.getModel();
		
		Component c = super.getTableCellRendererComponent(table, value,isSelected, hasFocus, row, column);
		((DefaultTableCellRenderer) c).setHorizontalAlignment(SwingConstants.CENTER);

		if (isSelected) {

			c.setBackground(table.getSelectionBackground());
		} 
		else {
			// filas 0 y 2 en las columnas de los valores del modelo
			if( ((row == 0) || (row==2)) && (column>1) && (column < (model.getListaValores().size()+2))){
				c.setBackground(Color.ORANGE);
			}
			else {
				// el resto de las celdas las pinto con normalidad y si tienen un resultado numerico lo formateo y pinto el fondo de rojo si es negativo.
				if (value instanceof Number) {
					// Numbers in row 0 outside that range stay unformatted and keep the default
					// background.
					c.setBackground(table.getBackground());
					if (row != 0) {
						Number oldValue = ((Number)value); 
						// pongo un formato en especial
						value = DecimalFormatRendererKilos.formatter.format((Number) value);
						c = super.getTableCellRendererComponent(table, value,
								isSelected, hasFocus, row, column);
						// si es negativo que me salga en rojo y si no que vaya sin color de fondo.
						if( oldValue.intValue()<0 ){
							c.setBackground(Color.RED);
						}
						else {
							c.setBackground(table.getBackground());
						}
						
						((DefaultTableCellRenderer) c).setHorizontalAlignment(SwingConstants.RIGHT);

					}
					
					
				} else {
					c.setBackground(table.getBackground());
				}

			}
		}
		return c;
	}

}
