/*
 * Table model of minimum and maximum range values per parameter for one selected Iso. The
 * constructor builds a query string filtered by that Iso's code, caps results at 60 and refreshes
 * the row list. The value 0.001 doubles as a "trace" marker: getValueAt shows it as that word, and
 * setValueAt accepts the word in any letter case. Editing the last row appends a new row bound to
 * the same Iso, which makes the edited row the second-to-last, so setValueAt then hands it to
 * persistIfValid.
 */
package com.ixvador.manager.ui.model.analitic;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Iso;
import com.ixvador.manager.model.RangeAnalParameterIso;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.model.TableModelFiltrableEditable;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.text.ParseException;

import javax.persistence.EntityManager;

import util.UtilString;

public class TableModelRangeAnalParameterIso extends TableModelFiltrableEditable<RangeAnalParameterIso> {


	/**
	 * Iso that every row made by createNew is attached to, kept from the constructor.
	 */
	private Iso isoSeleccionada;
	
	public static final String TRACE_CONSTANT_LITERAL = "trace";
	/**
	 * Stored numeric form of "trace": a minimum of exactly 0.001 is shown as "trace", while 0.002
	 * is shown as the number itself.
	 */
	public static final Double TRACE_CONSTANT_DOUBLE = 0.001;
	
	public TableModelRangeAnalParameterIso(Iso iso){
		
		this.ejbQl =  "select  rango from RangeAnalParameterIso rango where  rango.iso.codigo = "+iso.getCodigo();  
		this.isoSeleccionada = iso;
		this.setMaxResults(60);
		this.actualizarLista();
		
	}
		
	private String[] columnNames = { 
			VentanaPrincipal.tags.getProperty("column.parameter"),
			VentanaPrincipal.tags.getProperty("column.minimum.value"),
			VentanaPrincipal.tags.getProperty("column.max.value"), };

	
	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public int getRowCount() {
		return listaValores.size();
		
	}

	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}

	@Override
	public Object getValueAt(int row, int col) {
		// A row with no parameter yet falls through every branch and shows null in column 0.
		if (col == 0 && listaValores.get(row).getParameter()!=null) {
			return listaValores.get(row).getParameter().getName();
		} else if (col == 1) {
			// manejo con caso de trace
			if( listaValores.get(row).getValorMinimo()!=null &&
					listaValores.get(row).getValorMinimo().equals(TRACE_CONSTANT_DOUBLE)){
				return TRACE_CONSTANT_LITERAL;
			}
			return listaValores.get(row).getValorMinimo();
		} else if (col == 2) {
			if(listaValores.get(row).getValorMaximo()!=null &&
					listaValores.get(row).getValorMaximo().equals(TRACE_CONSTANT_DOUBLE)){
				return TRACE_CONSTANT_LITERAL;
			}
			return listaValores.get(row).getValorMaximo();
		}

		return null;
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		
		// si es la ultima fila
		if (row == listaValores.size()-1){
			//entonces invento uno nuevo
			listaValores.add(createNew());
		}
		
		if (col == 1) {
			// Blank input clears the minimum to null instead of parsing it.
			if(UtilString.esCadenaVacia(value.toString())){
				listaValores.get(row).setValorMinimo(null);
			}
			else {
				// manejo el caso borde
				if(value.toString().toLowerCase().equals(TRACE_CONSTANT_LITERAL)){
					value = TRACE_CONSTANT_DOUBLE;
				}
				// Parsing goes through the shared kilos formatter; a ParseException is printed and
				// the minimum keeps its old value.
				try { listaValores.get(row).setValorMinimo(DecimalFormatRendererKilos.formatter.parse(value.toString()).doubleValue()); } catch (ParseException e) { e.printStackTrace(); }
			}
		}
		if (col == 2) {
			if(UtilString.esCadenaVacia(value.toString())){
				listaValores.get(row).setValorMaximo(null);
			}
			else {
				// manejo el caso borde
				if(value.toString().toLowerCase().equals(TRACE_CONSTANT_LITERAL)){
					value = TRACE_CONSTANT_DOUBLE;
				}
				try { listaValores.get(row).setValorMaximo(DecimalFormatRendererKilos.formatter.parse(value.toString()).doubleValue()); } catch (ParseException e) { e.printStackTrace(); }
			}
		}

		if (row == listaValores.size()-2){
			// como es el penultimo tengo que persistirlo
			persistIfValid(listaValores.get(row));
		}

	}
	
	
	@Override
	public boolean isCellEditable(int row, int col) {
		if( row == listaValores.size()-1){
			return true;
		}
		return true;
	}
	
	/**
	 * Persists an Iso only when it has a description and an esencia and is not already managed by
	 * the entity manager.
	 */
	protected void persistIfValid(Iso iso){

		EntityManager em = DBController.getInstance().getEntityManager();
		
		if ((!UtilString.esCadenaVacia(iso.getDescripcion())) && (iso.getEsencia() != null )&& (!em.contains(iso))) {
			em.persist(iso);
		}
	}

	@Override
	protected RangeAnalParameterIso createNew() {
		RangeAnalParameterIso rango = new RangeAnalParameterIso();
		rango.setIso(isoSeleccionada);
		return rango;
	}

	@Override
	protected void recalculateEjbQlFromEntity(RangeAnalParameterIso entity) {
		// The entity is not used, so the dynamic query is always a copy of the base query set in
		// the constructor.
		StringBuffer sb = new StringBuffer().append(ejbQl);

		this.ejbqlDinamica = sb.toString();

		
	}

	@Override
	protected void persistIfValid(RangeAnalParameterIso rango) {
		EntityManager em = DBController.getInstance().getEntityManager();
		// si el parametro es nulo puede que todavia este editando, por las dudas no lo guardo
		if( (rango.getParameter() != null) && (!em.contains(rango)) ){
			em.persist(rango);
		}

	}

	@Override
	public String getOrderColumnString(int col) {
		return null;
	}


	

}
