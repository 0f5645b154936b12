/*
 * Renderer for the analytic calculation grid; the table's model must implement
 * TableModelAnaliticaCalculable or the cast fails. Number values are shown through the price
 * formatter. Rows 0 to 6 then get fixed colours, and later rows depend on whether the model marks
 * the cell as a component or parameter value.
 */
package com.ixvador.manager.ui.renderer;

import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.interfaces.TableModelAnaliticaCalculable;
import com.ixvador.manager.util.table.DecimalFormatRendererPrecio;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class TableCalculoAnaliticaCellRenderer extends DefaultTableCellRenderer {


	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {

		TableModelAnaliticaCalculable model = (TableModelAnaliticaCalculable) table.getModel();

		if (value instanceof Number) {
			// pongo un formato en especial
			value = DecimalFormatRendererPrecio.formatter.format((Number) value);
		}
		
	
		Component c = super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);
		
		//pongo a la derecha el numero.
		try{
			// Right-aligns only when the cell text parses as a float. A non-String value, or text
			// the parser rejects, throws, and the catch ignores it, leaving the alignment
			// unchanged.
			Float.parseFloat((String) value);
			((DefaultTableCellRenderer) c).setHorizontalAlignment(SwingConstants.RIGHT);
		}
		catch(Exception e){
			//no me importa seteo nada solo cuando es un numero.
		}
		
		
		
		if (isSelected) {

			c.setBackground(table.getSelectionBackground());
		} else {
			// Row 3 is drawn gray in bold 16-point Arial; super resets the font from the table on
			// the next call, so the bold stays on this row.
			if( row == 3 ){
				c.setBackground(Color.lightGray);
					// la resalto en negrita.
					((JLabel) c).setFont(new Font("Arial",
							Font.BOLD, 16));
			}
			else if( row == 4 || row == 5 || row == 6 ){
				c.setBackground(Color.RED);
			}
			else if( row == 0 || row == 1 || row == 2){
				c.setBackground(Color.CYAN);
			}
			else if (!model.esCeldaValorComponenteEnAnalitica(row, column) && !model.isCellAnalyticParametersValue(row, column)) {
				
				// si es la columna de valores de la analitica compuesta
				if( column == model.getColumnaAnaliticaCompuestaValores() ){
					c.setBackground(Color.lightGray);
					
					try{
						Float.parseFloat((String) value);
						((DefaultTableCellRenderer) c).setHorizontalAlignment(SwingConstants.RIGHT);
					}
					catch(Exception e){
						//no me importa seteo nada solo cuando es un numero.
					}
				}
				else{
					
					c.setBackground(table.getBackground());
					((DefaultTableCellRenderer) c).setHorizontalAlignment(SwingConstants.RIGHT);
				}
				
				
			} else {
				// Component and parameter value cells are white on even rows and MENU_BAR_COLOR on
				// odd rows.
				if (row % 2 == 0) {
					c.setBackground(Color.white);
				} else {
					c.setBackground(VentanaPrincipal.MENU_BAR_COLOR);
				}
			}
		}

		return c;
	}
}
