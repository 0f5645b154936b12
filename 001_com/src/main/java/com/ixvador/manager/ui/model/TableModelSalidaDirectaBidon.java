/*
 * Shows exit movements like its parent, but with five fixed labels and no percentage column.
 * Editing, removal and the persistence rules are inherited; only the column set, the editable
 * columns and the cell values differ. Columns 3 and 4 read the barrel's own cached real and plain
 * available values instead of asking the movements service. The parent constructor sets both to
 * null for rows loaded with a barrel, so those cells stay empty until something fills the values
 * again.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.MovimientoSalida;
import com.ixvador.manager.ui.interfaces.TableModelRemovable;

import java.util.List;

public class TableModelSalidaDirectaBidon extends TableModelSalidaDirecta  implements TableModelRemovable {

	public TableModelSalidaDirectaBidon(List<MovimientoSalida> listaMovimientos, Asiento asiento) {
		super(listaMovimientos, asiento);
	}

	/**
	 * Shadows the parent's field; getColumnCount and getColumnName are overridden to read this
	 * one. Indices 0 and 2 match the parent's barrel and kilos columns, so the inherited
	 * setValueAt still handles them.
	 */
	private String[] columnNames = {"Bidon", 
			"Sustancia",
			"Kilogramos",
			"K. Totales",
			"K. Disponible",
			
			};
	
	
	public int getColumnCount() {
		return columnNames.length;
	}
	

	public int getRowCount() {
		return listaMovimientos.size();
	}
	
	public String getColumnName(int col) {
		return columnNames[col];
	}
	
	
	/**
	 * Only the barrel and kilos columns accept input, and none do when editable is false.
	 */
	public boolean isCellEditable(int row, int col) {
		if (!editable) return false;
		
		if (col == 0 ||  col == 2){
			return true;
		}
		else{
			return false;
		}
	}
	
	public Object getValueAt(int row, int col) {
		// As in the parent, a row without a barrel is blank in every column.
		if (listaMovimientos.get(row).getMovimiento().getBidonAfectado() == null)
			return null;
		
		if (col == 0){
			return listaMovimientos.get(row).getMovimiento().getBidonAfectado().getCodigo();
		}
		else if (col == 1 && listaMovimientos.get(row).getMovimiento().getBidonAfectado().getEsencia()!= null){
			return  listaMovimientos.get(row).getMovimiento().getBidonAfectado().getEsencia().getDescripcion();
		}
		else if (col == 2){
			return listaMovimientos.get(row).getMovimiento().getKilos();
		}
		else if (col == 3) {
			return listaMovimientos.get(row).getMovimiento().getBidonAfectado().getDisponibleReal();

		}
		else if (col == 4) {
			return listaMovimientos.get(row).getMovimiento().getBidonAfectado().getDisponible();
		}
		
		return null;
	}
	
	
	
}
