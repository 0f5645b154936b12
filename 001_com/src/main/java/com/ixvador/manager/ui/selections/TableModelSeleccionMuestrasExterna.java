/*
 * Backs a selection table of MuestraExterna samples with six localized columns: code, date,
 * supplier name, Esencia description, notes and identifier. The constructor sets the base query
 * and a 60-result cap, then calls actualizarLista. recalculateEjbQlFromEntity rebuilds
 * ejbqlDinamica from an example sample, narrowing by code, Esencia description and supplier name.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.MuestraExterna;
import com.ixvador.manager.ui.VentanaPrincipal;

import util.UtilString;

@SuppressWarnings("serial")
public class TableModelSeleccionMuestrasExterna extends TableModelSeleccion<MuestraExterna> {

	public TableModelSeleccionMuestrasExterna(){
		ejbQl = "select  muestraExterna from MuestraExterna muestraExterna";
		setMaxResults(60);
		actualizarLista();
	}	
	
	/**
	 * Indexes here must line up with the branches of getValueAt, and the array length drives
	 * getColumnCount.
	 */
	protected String[] columnNames = { VentanaPrincipal.tags.getProperty("column.code"),
								  		VentanaPrincipal.tags.getProperty("column.date"),
								  		VentanaPrincipal.tags.getProperty("column.input.company"),
								  		VentanaPrincipal.tags.getProperty("label.substance.specific"),
										VentanaPrincipal.tags.getProperty("column.note.reference"),
								  		VentanaPrincipal.tags.getProperty("column.identifier")};	
	
	@Override
    public int getColumnCount() {
        return columnNames.length;
    }
	
	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}	
	
	/**
	 * The supplier and Esencia columns fall back to null when the link is missing; indexes beyond
	 * 5 also give null.
	 */
	@Override
	public Object getValueAt(int row, int col) {
		if(col == 0){
			return listaValores.get(row).getCodigo();						
		}
		else if(col == 1){
			return listaValores.get(row).getFecha();			
		}
		else if(col == 2 ){
			if (listaValores.get(row).getProveedor()!=null){ //un null no puede ser funcional sus maestros...
				return listaValores.get(row).getProveedor().getNombre();
			}			
		}
		else if(col == 3){
			if (listaValores.get(row).getEsencia()!=null){
				return listaValores.get(row).getEsencia().getDescripcion();
			}			
		}
		else if(col == 4){
			return listaValores.get(row).getNotas();						
		}
		else if(col == 5){
			return listaValores.get(row).getIdentificador();						
		}
		return null;
	}

	@Override
	protected void recalculateEjbQlFromEntity(MuestraExterna entity) {
		//IF YOU CHANGE THIS IS POSSIBLE THAT YOU NEED TO RECREATE QUERY !!!!
		ejbQl = "select  muestraExterna from MuestraExterna muestraExterna" ;
				
		// For example, a sample with code 7 and no links gives the base query, " where 1 = 1 and
		// ", then the cmpTextFilterEjbql fragment for muestraExterna.codigo built from "7".
		StringBuffer sb = new StringBuffer().append(ejbQl).append(" where 1 = 1");					
		
		if(entity!=null){
			if( entity.getCodigo() != null ){
				// The code passes through the same text-filter helper as the text fields, via
				// toString.
				sb.append(" and ").append(  UtilString.cmpTextFilterEjbql("muestraExterna.codigo", entity.getCodigo().toString()) );
			}
			if(entity.getEsencia()!=null && !UtilString.esCadenaVacia(entity.getEsencia().getDescripcion())){
				sb.append(" and ").append(  UtilString.cmpTextFilterEjbql("muestraExterna.esencia.descripcion", entity.getEsencia().getDescripcion().toString()) );
			}
			// Linked filters need both a non-null link and a description or name that
			// esCadenaVacia does not flag as empty.
			if(entity.getProveedor()!=null && !UtilString.esCadenaVacia(entity.getProveedor().getNombre()) ){
				sb.append(" and ").append(  UtilString.cmpTextFilterEjbql("muestraExterna.proveedor.nombre", entity.getProveedor().getNombre()) );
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
		listaValores.add( new MuestraExterna() );
	}

	@Override
	public boolean isElementoVacio(MuestraExterna objeto) {
		if(objeto != null){
			if(objeto.getCodigo() == null)
				return true;			
		}		
		return false;
	}
}
