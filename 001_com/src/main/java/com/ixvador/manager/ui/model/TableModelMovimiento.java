/*
 * Read-only table of barrel movements: date, barrel code, substance, incoming and outgoing
 * company, and kilos. Two more columns hold fixed "Editar" and "Borrar" labels and are the only
 * editable cells. The model wraps the caller's list directly, and removeElement removes from it.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.model.Movimiento;
import com.ixvador.manager.ui.interfaces.TableModelRemovable;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class TableModelMovimiento extends AbstractTableModel 
	implements TableModelRemovable{
	public TableModelMovimiento(List<Movimiento> listaMovimientos) {
		super();
		this.listaMovimientos = listaMovimientos;
	}
	List<Movimiento> listaMovimientos;
	
	
	
    /**
     * Headers are fixed text, not from tags; there are eight entries, matching getColumnCount.
     */
    private String[] columnNames = {
    		"Fecha",
    		"Numero Bidon",
    		"Tipo Esencia",
    		"Empresa Entrada",
    		"Empresa Salida",
    		"Kilogramos",
    		" E", //Editar
    		"e "};//Eliminar
	
	
	@Override
	public int getColumnCount() {
		return 8;
	}

	@Override
	public int getRowCount() {
		return listaMovimientos.size();
	}
	

	
	@Override
    public String getColumnName(int col) {
        return columnNames[col];
    }
	
	@Override
    public Object getValueAt(int row, int col) {
		
        if (col == 0) return listaMovimientos.get(row).getFecha();
        // Each movement needs a barrel with an essence for these cells to render.
        if (col == 1) return listaMovimientos.get(row).getBidonAfectado().getCodigo();
        if (col == 2) return listaMovimientos.get(row).getBidonAfectado().getEsencia().getDescripcion();
        if (col == 3) return listaMovimientos.get(row).getOrigen();
        if (col == 4) return listaMovimientos.get(row).getDestino();
        if (col == 5) return listaMovimientos.get(row).getKilos();
        if (col == 6) return "Editar";
        if (col == 7) return "Borrar";
        return null;
	}
	
	
	
	@Override
	public Class getColumnClass(int c) {
        return String.class;
    }
	
	public boolean isCellEditable(int row, int col) {
    	// Only the action columns accept editing, so their editors can act on the row.
    	if(col == 6 || col ==7) {//Editar y Borrar
    	        return true;
    	    }
    	 
        return false;
    }

	@Override
	public void removeElement(int i) {
		// Removes from the caller's list and fires no table event; the caller must refresh the
		// table.
		listaMovimientos.remove(i);
		
	}
}
