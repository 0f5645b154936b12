/*
 * Backs a selection table of Proveedor suppliers showing code and nombre, queried through the base
 * class with a 60-result cap and filtered by nombre via recalculateEjbQlFromEntity.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Proveedor;

import util.UtilString;

public class TableModelSeleccionProveedor extends TableModelSeleccion<Proveedor>{
	public TableModelSeleccionProveedor(){
		ejbQl = "select proveedor from Proveedor proveedor ";
		setMaxResults(60);
		actualizarLista();
	}

	@Override
	public Object getValueAt(int row, int col) {
		if(col == 0){
			return listaValores.get(row).getCodigo();			
		}
		else if(col == 1){
			return listaValores.get(row).getNombre();			
		}
		
		return null;
	}

	@Override
	protected void recalculateEjbQlFromEntity(Proveedor entity) {
		ejbQl = "select proveedor from Proveedor proveedor ";//IF YOU CHANGE THIS IS POSSIBLE THAT YOU NEED TO RECREATE QUERY !!!!
		// Resetting ejbQl first makes ejbqlDinamica depend only on the given entity. "where 1 = 1"
		// lets the nombre condition join with " and ", and a null entity or nombre leaves the
		// query with no extra condition.
		StringBuffer sb = new StringBuffer().append(ejbQl).append(" where 1 = 1 ");
		
		if(entity!=null){			
			if( entity.getNombre()!=null ){
				sb.append(" and ").append(  UtilString.cmpTextFilterEjbql("proveedor.nombre", entity.getNombre() ) );				
			}
			
		}
		ejbqlDinamica = sb.toString();
		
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
		if(objeto != null){
			if(objeto.getCodigo() == null)
				return true;			
		}		
		return false;
	}
}
