/*
 * Backs a selection table of Pedido orders with four localized columns: code, Esencia description,
 * client name and amount. The no-argument constructor loads through actualizarLista with a
 * 60-result cap. The list constructor wraps given orders and only sets the base query.
 * recalculateEjbQlFromEntity filters by code, Esencia and client, then orders by code descending.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Pedido;
import com.ixvador.manager.ui.VentanaPrincipal;

import java.util.List;

import util.UtilString;

public class TableModelSeleccionPedido extends TableModelSeleccion<Pedido> {

	public TableModelSeleccionPedido(){
		ejbQl = "select pedido from Pedido pedido";
		setMaxResults(60);
		actualizarLista();
	}	
	
	protected String[] columnNames = {  VentanaPrincipal.tags.getProperty("column.code"),
								  		VentanaPrincipal.tags.getProperty("label.substance.specific"),
								  		VentanaPrincipal.tags.getProperty("label.client"), 
								  		VentanaPrincipal.tags.getProperty("column.amount")};
	
	@Override
    public int getColumnCount() {
        return columnNames.length;
    }
	
	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}

		
	public TableModelSeleccionPedido(List<Pedido> listaMuestraExterna) {
		super(listaMuestraExterna);
		ejbQl = "select  pedido from Pedido pedido";	
	}

	/**
	 * The Esencia and client columns yield null when the link is absent; indexes past 3 also give
	 * null.
	 */
	@Override
	public Object getValueAt(int row, int col) {
		if(col == 0){
			return listaValores.get(row).getCodigo();						
		}			
		else if(col == 1){
			if (listaValores.get(row).getEsencia()!=null){
				return listaValores.get(row).getEsencia().getDescripcion(); //TODO puede que aqui deba ser rowIndexView y no row
			}
		}
		else if(col == 2 ){
			if (listaValores.get(row).getCliente()!=null){
				return listaValores.get(row).getCliente().getName();
			}			
		}
		
		else if(col == 3){
			return listaValores.get(row).getCantidad();						
		}		
		return null;
		
	}

	@Override
	protected void recalculateEjbQlFromEntity(Pedido entity) {		
		// Unlike the sibling models, ejbQl is not reset here, so the result builds on whatever
		// ejbQl holds. Both constructors set it to a query without a where clause, which the
		// appended "where 1 = 1" relies on.
		StringBuffer sb = new StringBuffer().append(ejbQl).append(" where 1 = 1");
		
		if(entity!=null){
			if( entity.getCodigo()!=null ){
				sb.append(" and ").append(  UtilString.cmpTextFilterEjbql("pedido.codigo", entity.getCodigo().toString()) );
			}
			if( entity.getEsencia()!=null && !UtilString.esCadenaVacia(entity.getEsencia().getDescripcion())){
				sb.append(" and ").append(  UtilString.cmpTextFilterEjbql("pedido.esencia.descripcion", entity.getEsencia().getDescripcion().toString()) );
			}
			if(entity.getCliente()!=null && !UtilString.esCadenaVacia(entity.getCliente().getName())){
				sb.append(" and ").append(  UtilString.cmpTextFilterEjbql("pedido.cliente.name", entity.getCliente().getName().toString()) );
			}
		}
		// The order by clause must follow every filter. For example, code 12 alone gives "...
		// where 1 = 1 and <code fragment> order by pedido.codigo desc".
		sb.append(" order by pedido.codigo desc");
		ejbqlDinamica = sb.toString();
		
	}

	@Override
	public String getOrderColumnString(int col) {		
		return null;
	}

	@Override
	public void addNew() {		
		listaValores.add( new Pedido() );
	}

	@Override
	public boolean isElementoVacio(Pedido objeto) {		
		if(objeto != null){
			if(objeto.getCodigo() == null)
				return true;	
		}else{
			return false;
		}
		return false;
	}

	
}
