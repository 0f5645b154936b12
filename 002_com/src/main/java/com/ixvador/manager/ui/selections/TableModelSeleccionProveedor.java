package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Proveedor;

import java.util.ArrayList;
import java.util.List;

import util.UtilString;

/**
 * TableModel desde el que se puede seleccionar un Proveedor.
 */
public class TableModelSeleccionProveedor extends TableModelSeleccion<Proveedor> {

    /**
     * Selection list of suppliers, at most 60 rows from the query, plus matching unsaved suppliers
     * after a search.
     */
    public TableModelSeleccionProveedor() {
        super();
        ejbQl="select proveedor from Proveedor proveedor ";
        setMaxResults(60);
        actualizarLista();
    }

    /**
     * Suppliers chosen before being stored; SeleccionableTableProveedor fills this list.
     */
    List<Proveedor> recentlyCreatedProveedor = new ArrayList<Proveedor>();
     
    /*
     *  Metodo para conseguir el valor de cada celda
     *  @param row - Fila donde estamos en la tabla
     *  @param col - Columna donde estamos en la tabla
     *  @return Object Objeto con el valor de la celda solicitada.
     */
    @Override
    public Object getValueAt(int row, int col) {
            //Columna 0: codigo
            if (col == 0) {
                return listaValores.get(row).getCodigo(); 
            }if (col == 1) {
                return listaValores.get(row).getNombre();
            } else
                return null;
    }
    
    @Override
    protected void recalculateEjbQlFromEntity(Proveedor entity){
		ejbQl = "select proveedor from Proveedor proveedor ";
		
		StringBuffer sb = new StringBuffer().append(ejbQl).append(" where 1 = 1 ");

		if (entity != null) {
			if (entity.getNombre()!= null) {
				sb.append(" and ").append(UtilString.cmpTextFilterEjbql("proveedor.nombre", entity.getNombre()));
			}	
		}
	
		ejbqlDinamica=sb.toString();
	}

	@Override
	public String getOrderColumnString(int col) {
            return null;
	}

	@Override
	public void addNew() {
        listaValores.add(new Proveedor());
    }

    @Override
    public boolean isElementoVacio(Proveedor objeto) {
        // A supplier with no name counts as empty, whatever its code.
        if (objeto != null && objeto.getNombre() == null) {
            return true;
        }
        return false;
    }

	/**
	 * @return the recentlyCreatedProveedor
	 */
	public List<Proveedor> getRecentlyCreatedProveedor() {
		return recentlyCreatedProveedor;
	}

	/**
	 * @param recentlyCreatedProveedor the recentlyCreatedProveedor to set
	 */
	public void setRecentlyCreatedProveedor(
			List<Proveedor> recentlyCreatedProveedor) {
		this.recentlyCreatedProveedor = recentlyCreatedProveedor;
	}

	@Override
	public void recalculate(Proveedor entity) {
		super.recalculate(entity);
		if(entity.getNombre()!=null){
			// Unsaved suppliers whose name contains the search text, ignoring case, are appended
			// after the query results; "acme" matches "ACME Ltd".
			for(Proveedor provRecCreated: recentlyCreatedProveedor){
				if(provRecCreated.getNombre().toUpperCase().contains(entity.getNombre().toUpperCase())){
					listaValores.add(provRecCreated);
				}
			}
		}
	}
    
}
