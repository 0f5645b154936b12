/*
 * Backs a selection table of Sustancia substances showing code and description. A description
 * filter matches either the substance's own description or the name of any ComponentSynonimous
 * linked to it by codigo.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Sustancia;

import util.UtilString;

public class TableModelSeleccionSustancia extends TableModelSeleccion<Sustancia>{	
	
	public TableModelSeleccionSustancia(){
		ejbQl = "select sustancia from Sustancia sustancia "; //No incluimos el where 1=1 aki porq sino sumaria el otro del preparequery 2 veces
		setMaxResults(60);
		actualizarLista();
	}	
	
	@Override
	public Object getValueAt(int row, int col) {
		if(col == 0){
			return listaValores.get(row).getCodigo();
			
		}else  if(col ==1){
			return listaValores.get(row).getDescripcion();
		}
		
		return null;
	}
	
	@Override
	protected void recalculateEjbQlFromEntity(Sustancia entity) {	
		ejbQl = "select sustancia from Sustancia sustancia ";//IF YOU CHANGE THIS IS POSSIBLE THAT YOU NEED TO RECREATE QUERY !!!!
		StringBuffer sb = new StringBuffer().append(ejbQl).append(" where 1 = 1 ");		
		
		if(entity!=null){
			if( (entity.getDescripcion()!=null)  ){
				// The outer parentheses keep the description-or-synonym test a single term after "
				// and ", giving "... where 1 = 1  and ( (<description fragment> ) or  ( exists(
				// ... ) ) ) ", so the or cannot split from the preceding conditions.
				sb.append(" and ( (").append(  UtilString.cmpTextFilterEjbql("sustancia.descripcion", entity.getDescripcion() ) ).append(" )");
				
				// also match substances through any of their synonyms
				sb.append(" or  (").
				append(" exists(  from ComponentSynonimous componentSynonimous where  ").
				append(UtilString.cmpTextFilterEjbql("componentSynonimous.name",   entity.getDescripcion() ) ).
				append(" and componentSynonimous.componentRelated.codigo=sustancia.codigo ) ").append(" )");
				  
				sb.append(" ) ");
				
			}			
		}
		ejbqlDinamica = sb.toString();
	}

	@Override
	public String getOrderColumnString(int col) {
		return null;
	}

	@Override
	public void addNew() { }
	/**
	 * A null Sustancia counts as not empty; only a present one with a null code counts as empty.
	 */
	@Override
	public boolean isElementoVacio(Sustancia objeto) {
		if(objeto != null){
			if(objeto.getCodigo() == null)
				return true;			
		}
		return false;
	}
}
