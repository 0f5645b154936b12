/*
 * Backs a selection table of Esencia rows showing code and description, loaded through the base
 * class with a 60-result cap. recalculateEjbQlFromEntity builds the filtered query from an example
 * Esencia, whose description narrows the match when set.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Esencia;

import java.util.List;

import util.UtilString;

public class TableModelSeleccionEsencia extends TableModelSeleccion<Esencia> {
	public TableModelSeleccionEsencia(){
		ejbQl = "select esencia from Esencia esencia";
		setMaxResults(60);
		actualizarLista();
	}

	public TableModelSeleccionEsencia(List<Esencia> listaEsencia) {
		super(listaEsencia);
		ejbQl = "select Esencia esencia from esencia";
		setMaxResults(60);		
		actualizarLista();
	}

	public Object getValueAt(int row, int col) {		
		if(col == 0){
			return listaValores.get(row).getCodigo();
		}else if(col == 1){
			return listaValores.get(row).getDescripcion();
		}else{
			return null;
		}
	}

	@Override
	protected void recalculateEjbQlFromEntity(Esencia entity) {		
		ejbQl = "select esencia from Esencia esencia";//IF YOU CHANGE THIS IS POSSIBLE THAT YOU NEED TO RECREATE QUERY !!!!
		// Because ejbQl is reset to the constant first, each call's result depends only on the
		// entity passed; "where 1 = 1" lets the optional description filter join with " and ".
		StringBuffer sb = new StringBuffer().append(ejbQl).append(" where 1 = 1");
		
		if(entity!=null){
			if( entity.getDescripcion()!=null ){
				sb.append(" and ").append(  UtilString.cmpTextFilterEjbql("esencia.descripcion", entity.getDescripcion()) );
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
		listaValores.add(new Esencia());
	}

	/**
	 * Returns true only for a non-null Esencia with no code; a null argument counts as not empty.
	 */
	@Override
	public boolean isElementoVacio(Esencia objeto) {
		if(objeto != null){
			if(objeto.getCodigo() == null)
				return true;			
		}
		return false;
	}

}
