/*
 * Editable two-column table of ValorSustancia rows, showing substance description and amount, that
 * belong to one analysis, analiticaFiltro. For an analysis with a code, the rows come from a query
 * on that code limited to 60. Without a code, the list holds just one blank row from createNew; a
 * passed-in list gets such a row appended. Editing an amount reparses it, recomputes kilosTotales,
 * records the edited cell and fires a full data change. Editing the row just above the entry row
 * tries to persist it.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.exception.PersistenceException;
import com.ixvador.manager.model.ValorSustancia;
import com.ixvador.manager.model.analitica.Analitica;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

import util.UtilString;

public class TableModelValorSustancia extends TableModelFiltrableEditable<ValorSustancia> {

	private Analitica analiticaFiltro;
	
	/**
	 * Sum of every non-null valor, updated only by recalcularSuma.
	 */
	Float kilosTotales = 0.0f;
	/**
	 * actualRow and actualColumn hold the last amount cell edited; they are set before
	 * fireTableDataChanged, so listeners notified by that call can read them.
	 */
	private int actualRow = 0;
	private int actualColumn = 0;
	
	public TableModelValorSustancia(Analitica analitica){
		this.analiticaFiltro = analitica;
		if (analitica.getCodigo() != null) {
				// The analysis code is concatenated into the query text, and rows are ordered by
				// substance description.
				this.ejbQl = "select valorSustancia from ValorSustancia valorSustancia " +
				"where valorSustancia.analiticaSimple.codigo = "+analitica.getCodigo()+" order by valorSustancia.sustancia.descripcion";
				this.setMaxResults(60);
				actualizarLista();
		} else {
			this.listaValores = new ArrayList<ValorSustancia>();
			this.listaValores.add(this.createNew());
		}
	}
	
	public TableModelValorSustancia(List<ValorSustancia> listaValorSustancia){
	
		this.listaValores = listaValorSustancia;
		this.listaValores.add(this.createNew());

	}
	
	private String[] columnNames = {VentanaPrincipal.tags.getProperty("column.component"),VentanaPrincipal.tags.getProperty("column.amount")};
	
	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public int getRowCount() {
		return this.listaValores.size();
	}

	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}


	@Override
	public Object getValueAt(int row, int col) {
		if(col == 0 && listaValores.get(row).getSustancia() != null){
			return listaValores.get(row).getSustancia().getDescripcion();
		} else if(col == 1){
			return listaValores.get(row).getValor();
		} 
		return null;
	}

	@Override
	public boolean isCellEditable(int row, int col) {
			// The entry row is fully editable. On other rows, the substance can be changed only
			// while the entity is not managed by the EntityManager; the amount can always be
			// changed.
			if(row == this.listaValores.size() - 1){
					return true;
			} else if(col == 0){
				EntityManager em = DBController.getInstance().getEntityManager();
				if(!em.contains(listaValores.get(row))){
					return true;
				} else {
					return false;
				}
			} else if(col == 1) {
				return true;
			}
			return true;
	}
	
	
	@Override
	public void setValueAt(Object value, int row, int col) {
		if(row == this.listaValores.size() - 1){ //ultima fila nueva entrada en la lista de valores
			this.listaValores.add(createNew());
		}
		// If parsing fails, the old value stays, but the total is still recomputed and the table
		// refreshed.
		if(col == 1 ){
			try {
				this.listaValores.get(row).setValor(DecimalFormatRendererKilos.formatter.parse(value.toString()).floatValue());
			} catch (ParseException e) {
				e.printStackTrace();
			} 
			recalcularSuma();
			this.actualColumn= col;
			actualRow = row;
			fireTableDataChanged();
		} 
		// After a new entry row is appended, the edited row is second to last, so it is offered to
		// persistIfValid. Editing the second-to-last row of an unchanged list also reaches this
		// call.
		if(row == this.listaValores.size() - 2) {
			persistIfValid(this.listaValores.get(row));
		}

	}

	@Override
	public void removeElement(int i) throws PersistenceException  {
		// For an analysis without a code, the row is only dropped from the list; otherwise the
		// base-class removal runs.
		if(this.analiticaFiltro.getCodigo() == null){
			this.listaValores.remove(i);
		} else {
			super.removeElement(i);
		}
	}
	@Override
	protected void recalculateEjbQlFromEntity(ValorSustancia entity) {
		// Without an analysis code, ejbqlDinamica keeps its previous value. When entity is
		// non-null, its substance must also be non-null for the description check.
		if (analiticaFiltro.getCodigo() != null) {
			StringBuffer sb = new StringBuffer().append("select valorSustancia from ValorSustancia valorSustancia where valorSustancia.analiticaSimple.codigo = ").append(analiticaFiltro.getCodigo());
			if (entity != null
					&& !UtilString.esCadenaVacia(entity.getSustancia()
							.getDescripcion())) {
				sb.append(" and "
						+ UtilString.cmpTextFilterEjbql(
								"valorSustancia.sustancia.descripcion", entity
										.getSustancia().getDescripcion()));
			}
			this.ejbqlDinamica = sb.toString();
		}

	}
	@Override
	public ValorSustancia createNew() {
		ValorSustancia vs = new ValorSustancia();
		vs.setAnaliticaSimple(analiticaFiltro);
		return vs;
	}

	
	@Override
	protected void persistIfValid(ValorSustancia object) {
		// Persists only rows that have a substance, a value and an analysis with a code, and only
		// if they are not already managed. Rows of an analysis without a code are therefore never
		// persisted here.
		if (analiticaFiltro != null) {
			EntityManager em = DBController.getInstance().getEntityManager();
			if (object.getSustancia() != null && object.getValor() != null
					&& object.getAnaliticaSimple().getCodigo() != null
					&& !em.contains(object)) {
				em.persist(object);
			}
		}
	}
	
	@Override
	public String getOrderColumnString(int col) {
		if (col == 0) {
			return "valorSustancia.sustancia.descripcion";
		} else if (col == 1) {
			return "valorSustancia.valor";
		}
		return null;
	}

	public Analitica getAnaliticaFiltro() {
		return analiticaFiltro;
	}
	public void recalcularSuma() {
		// Example: values 1.5, null and 2.0 give kilosTotales 3.5.
		this.kilosTotales = 0f;
		for (ValorSustancia ms : this.listaValores) {
			if(ms.getValor() != null) {
				kilosTotales = ms.getValor() + this.kilosTotales;
			}
		}
	}

	public Float getKilosTotales() {
		return kilosTotales;
	}

	public int getActualRow() {
		return actualRow;
	}

	public void setActualRow(int actualRow) {
		this.actualRow = actualRow;
	}
	public int getActualColumn() {
		return actualColumn;
	}

	public void setActualColumn(int actualColumn) {
		this.actualColumn = actualColumn;
	}
}
