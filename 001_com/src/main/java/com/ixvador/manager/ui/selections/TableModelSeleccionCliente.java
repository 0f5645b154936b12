/*
 * Backs a selection table of Cliente rows. The no-argument constructor sets the base query, caps
 * results at 60 and calls actualizarLista. The list constructor wraps a given list.
 * recalculateEjbQlFromEntity turns a filter Cliente into the query string kept in ejbqlDinamica.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Cliente;

import java.util.List;

import util.UtilString;

public class TableModelSeleccionCliente extends TableModelSeleccion<Cliente> {
	public TableModelSeleccionCliente(){
		ejbQl = "select cliente from Cliente cliente";
		setMaxResults(60);
		actualizarLista();
	}
	
	public TableModelSeleccionCliente(List<Cliente> listaClientes) {
		super(listaClientes);
		ejbQl = "select Cliente cliente from cliente";
	}

	/**
	 * Column 0 shows the code and column 1 the name; any other column index yields null.
	 */
	public Object getValueAt(int row, int col) {
		if(col == 0){
			return listaValores.get(row).getCodigo();
		}else if(col == 1){
			return listaValores.get(row).getName();
		}else{
			return null;
		}
	}

	@Override
	protected void recalculateEjbQlFromEntity(Cliente entity) {
		ejbQl = "select cliente from Cliente cliente";//IF YOU CHANGE THIS IS POSSIBLE THAT YOU NEED TO RECREATE QUERY !!!!
		// The constant "1 = 1" condition lets every optional filter join with a leading " and ",
		// however many apply.
		StringBuffer sb = new StringBuffer().append(ejbQl).append(" where 1 = 1");
		
		// A null filter entity or a null name leaves the query with no extra condition.
		if(entity!=null){
			if( entity.getName()!=null ){
				sb.append(" and ").append(  UtilString.cmpTextFilterEjbql("cliente.name", entity.getName()) );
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
		listaValores.add(new Cliente());
	}

	/**
	 * True only for a non-null Cliente whose code is null; a null argument counts as not empty.
	 */
	@Override
	public boolean isElementoVacio(Cliente objeto) {
		if(objeto != null){
			if(objeto.getCodigo() == null){
				return true;
			};
		}
		return false;
	}
}
