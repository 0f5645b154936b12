/*
 * Backs a selection table of Iso records with three localized columns: code, description and the
 * description of the linked Esencia. The constructor sets the base query and a 60-result cap
 * before calling actualizarLista. recalculateEjbQlFromEntity later rebuilds ejbqlDinamica from an
 * example Iso.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Iso;
import com.ixvador.manager.ui.VentanaPrincipal;

import util.UtilString;

public class TableModelSeleccionIso extends TableModelSeleccion<Iso>{

	
	
	public TableModelSeleccionIso(Esencia esencia){		
		ejbQl = "select iso from Iso iso ";
		setMaxResults(60);		
		actualizarLista();
	}
	
	
	/**
	 * Labels are read from VentanaPrincipal.tags as each instance is built. The array length sets
	 * getColumnCount, so its order must match the branches in getValueAt.
	 */
	protected String[] columnNames = { VentanaPrincipal.tags.getProperty("column.code"),
			   							VentanaPrincipal.tags.getProperty("column.description"),
			   							VentanaPrincipal.tags.getProperty("label.substance.specific") };
	
	@Override
    public int getColumnCount() {
        return columnNames.length;
    }
	
	
	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}
	
	@Override
	public Object getValueAt(int row, int col) {
		
		if(col == 0){
			return listaValores.get(row).getCodigo();
			
		}else if(col == 1){
			return listaValores.get(row).getDescripcion();
			
		}else if(col == 2 ){
			if(listaValores.get(row)!=null && listaValores.get(row).getEsencia()!=null){
				return listaValores.get(row).getEsencia().getDescripcion();
			}
		}
		return null;
	}
	
	@Override
	protected void recalculateEjbQlFromEntity(Iso entity) {		
		// The base string already carries "where 1=1", so filters are appended straight after it
		// with " and ".
		ejbQl = "select iso from Iso iso where 1=1 ";//IF YOU CHANGE THIS IS POSSIBLE THAT YOU NEED TO RECREATE QUERY !!!!
		StringBuffer sb = new StringBuffer().append(ejbQl);
		
		if(entity!=null){
			if( entity.getDescripcion()!=null ){
				sb.append(" and ").append(  UtilString.cmpTextFilterEjbql("iso.descripcion", entity.getDescripcion()) );
			}
			// The Esencia filter applies only when the linked Esencia exists and esCadenaVacia
			// returns false for its description, while the Iso description filter is used whenever
			// that description is non-null.
			if( entity.getEsencia()!=null && (!UtilString.esCadenaVacia(entity.getEsencia().getDescripcion()))){
				sb.append(" and ").append(  UtilString.cmpTextFilterEjbql("iso.esencia.descripcion", entity.getEsencia().getDescripcion()) );				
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
		listaValores.add(new Iso());
	}

	@Override
	public boolean isElementoVacio(Iso objeto) {
		if(objeto != null){
			if(objeto.getCodigo() == null)
				return true;			
		}
		return false;
	}
}
