/*
 * Editable table of minimum and maximum values per analytic parameter for one iso, loaded by a
 * query filtered on that iso's code. A value of exactly 0.001 is shown as the word "trace", and
 * typing "trace" stores 0.001. Editing the last row appends a blank row and then persists the
 * edited one if it has a parameter.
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

public class TableModelRangeAnalParameterIso extends TableModelFiltrableEditable<RangeAnalParameterIso>{

		private Iso isoSeleccionada;

	public static final String TRACE_CONSTANT_LITERAL= "trace";

	/**
	 * Any stored minimum or maximum equal to this value is displayed as TRACE_CONSTANT_LITERAL.
	 */
	public static final Double TRACE_CONSTANT_DOUBLE= 0.001;

	
		
	public TableModelRangeAnalParameterIso(Iso iso){
		// The code is concatenated into the query text; createNew later links each new row to
		// isoSeleccionada.
		ejbQl= "select  rango from RangeAnalParameterIso rango where " +
		" rango.iso.codigo = "+iso.getCodigo();
		isoSeleccionada= iso;
		setMaxResults(60);
		actualizarLista();
	}

	private String [] columnNames= {VentanaPrincipal.tags.getProperty("column.parameter"),
									VentanaPrincipal.tags.getProperty("column.minimum.value"), 
			VentanaPrincipal.tags.getProperty("column.max.value")};
		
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
	public String getOrderColumnString(int col){
		return null;
	}

	@Override
	public Object getValueAt(int row, int col){
		// A row without a parameter falls through to null in column 0.
		if(col ==0 &&  listaValores.get(row).getParameter()!=null){
			return listaValores.get(row).getParameter().getName();
		}else
			if(col ==1){
				if(listaValores.get(row).getValorMinimo()!=null &&
						listaValores.get(row).getValorMinimo().equals(TRACE_CONSTANT_DOUBLE))
					return TRACE_CONSTANT_LITERAL;						
				return listaValores.get(row).getValorMinimo();
			}else
				if(col ==2){
					if(listaValores.get(row).getValorMaximo()!=null &&
							listaValores.get(row).getValorMaximo().equals(TRACE_CONSTANT_DOUBLE))
						return TRACE_CONSTANT_LITERAL;						
					return listaValores.get(row).getValorMaximo();
				}
		return null;
	}

	@Override
	public void setValueAt(Object value, int row, int col){
		// Editing the last row appends a fresh row, so the edited row becomes the second to last.
		if(row == listaValores.size()-1){
			listaValores.add(createNew());
		}
		if(col ==1){
			// Empty text clears the bound to null.
			if(UtilString.esCadenaVacia(value.toString()))
				listaValores.get(row).setValorMinimo(null);
			else{
				// Matching is case-insensitive, so "Trace" also stores 0.001.
				if(value.toString().toLowerCase().equals(TRACE_CONSTANT_LITERAL)){
					value= TRACE_CONSTANT_DOUBLE;
				}
				try {
					// A ParseException prints its trace and leaves the old value in place.
					listaValores.get(row).setValorMinimo(DecimalFormatRendererKilos.formatter.parse(value.toString()).doubleValue());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		if(col ==2){
			if(UtilString.esCadenaVacia(value.toString()))
				listaValores.get(row).setValorMaximo(null);
			else{
				if(value.toString().toLowerCase().equals(TRACE_CONSTANT_LITERAL)){
					value= TRACE_CONSTANT_DOUBLE;
				}
				try {
					listaValores.get(row).setValorMaximo(DecimalFormatRendererKilos.formatter.parse(value.toString()).doubleValue());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}

		// For example, with 3 rows, editing row 2 grows the list to 4, and 2 equals 4 - 2, so that
		// row is persisted.
		if(row == listaValores.size()-2)
			persistIfValid(listaValores.get(row));

	}

	@Override
	public boolean isCellEditable(int row, int col){
		// Both branches return true, so every cell is editable.
		if(row == listaValores.size()-1)
			return true;
		else
			return true;
	}
	
	
	protected void persistIfValid(Iso iso) {
		EntityManager em= DBController.getInstance().getEntityManager();
		// Persists the iso only when it has a non-empty description and an essence and the entity
		// manager does not already manage it.
		if (!UtilString.esCadenaVacia(iso.getDescripcion()) && iso.getEsencia()!=null && !em.contains(iso)) {
			em.persist(iso);
		}
	}
	
	@Override
	public RangeAnalParameterIso createNew(){
		 RangeAnalParameterIso rango= new RangeAnalParameterIso();
		 rango.setIso(isoSeleccionada);
		 return rango;
	}
	
	@Override
	protected void recalculateEjbQlFromEntity(RangeAnalParameterIso entity){		
		StringBuffer sb= new StringBuffer().append(ejbQl);
		// The entity is ignored; the dynamic query is always the base query.
		ejbqlDinamica= sb.toString();

	}
	
	@Override
	protected void persistIfValid(RangeAnalParameterIso rango) {
		EntityManager em= DBController.getInstance().getEntityManager();
		// A row without a parameter, or one the entity manager already manages, is not persisted.
		if (rango.getParameter()!=null && !em.contains(rango)) {
			em.persist(rango);
		}
	}


}
