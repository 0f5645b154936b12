/*
 * Backs a selection table of AnalysisParameter entries showing code and name. It loads with a
 * 60-result cap and filters by name through recalculateEjbQlFromEntity, which writes
 * ejbqlDinamica.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.AnalysisParameter;

import util.UtilString;

public class TableModelSelectionAnalysisParameter extends TableModelSeleccion<AnalysisParameter>{	
		
	public TableModelSelectionAnalysisParameter(){
		ejbQl = "select analysisParameter from AnalysisParameter analysisParameter ";
		setMaxResults(60);
		actualizarLista();
	}	
		
	@Override
	public Object getValueAt(int row, int col) {
		if(col == 0){
			return listaValores.get(row).getCode();
			
		}else  if(col ==1){
			return listaValores.get(row).getName();
		}
		
		return null;
	}
	
	@Override
	protected void recalculateEjbQlFromEntity(AnalysisParameter entity) {	
		ejbQl = "select analysisParameter from AnalysisParameter analysisParameter ";//IF YOU CHANGE THIS IS POSSIBLE THAT YOU NEED TO RECREATE QUERY !!!!
		// With a non-null name, the result is the base query, " where 1 = 1 ", " and " and the
		// cmpTextFilterEjbql fragment for analysisParameter.name; otherwise it ends after "1 = 1".
		StringBuffer sb = new StringBuffer().append(ejbQl).append(" where 1 = 1 ");		
		
		if(entity!=null){
			if( entity.getName()!=null  ){
				sb.append(" and ").append(  UtilString.cmpTextFilterEjbql("analysisParameter.name", entity.getName() ) );
			}
		}
		ejbqlDinamica = sb.toString();
	}

	@Override
	public void addNew() {
		
	}

	
	@Override
	public String getOrderColumnString(int col) {
		return null;
	}

	/**
	 * Emptiness is judged by the code field, which this entity exposes as getCode; a null argument
	 * counts as not empty.
	 */
	@Override
	public boolean isElementoVacio(AnalysisParameter objeto) {
		if(objeto != null){
			if(objeto.getCode() == null)
				return true;			
		}
		return false;
	}

}
