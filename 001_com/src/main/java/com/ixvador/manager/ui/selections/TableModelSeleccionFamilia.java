/*
 * Backs a selection table of Familia rows showing code and nombre, with queries capped at 60
 * results. An example Familia filters them through recalculateEjbQlFromEntity, which writes
 * ejbqlDinamica.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Familia;

import java.util.List;

import util.UtilString;

public class TableModelSeleccionFamilia extends TableModelSeleccion<Familia> {
	public TableModelSeleccionFamilia(){
		ejbQl = "select familia from Familia familia";
		setMaxResults(60);
		actualizarLista();
	}

	public TableModelSeleccionFamilia(List<Familia> listaFamilia) {
		super(listaFamilia);
		ejbQl = "select Familia familia from familia";
		setMaxResults(60);		
		actualizarLista();
	}

	public Object getValueAt(int row, int col) {		
		if(col == 0){
			return listaValores.get(row).getCodigo();
		}else if(col == 1){
			return listaValores.get(row).getNombre();
		}else{
			return null;
		}
	}

	@Override
	protected void recalculateEjbQlFromEntity(Familia entity) {		
		ejbQl = "select familia from Familia familia";//IF YOU CHANGE THIS IS POSSIBLE THAT YOU NEED TO RECREATE QUERY !!!!
		// For a filter Familia with a nombre, the string becomes the base query, then " where 1 =
		// 1 and ", then the fragment UtilString.cmpTextFilterEjbql returns for familia.nombre;
		// with no nombre it stops after "1 = 1".
		StringBuffer sb = new StringBuffer().append(ejbQl).append(" where 1 = 1");
		
		if(entity!=null){
			if( entity.getNombre()!=null ){
				sb.append(" and ").append(  UtilString.cmpTextFilterEjbql("familia.nombre", entity.getNombre() ));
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
		listaValores.add(new Familia());
	}

	/**
	 * A null Familia counts as not empty; only a present one with a null code counts as empty.
	 */
	@Override
	public boolean isElementoVacio(Familia objeto) {
		if(objeto != null){
			if(objeto.getCodigo() == null)
				return true;			
		}
		return false;
	}
}
