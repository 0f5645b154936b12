/*
 * Table model for the components of one essence, where each row links a substance to a percentage.
 * When built from an essence, it queries the rows for that essence's code, caps them at 60 and
 * loads them. When built from a list, it appends a blank row itself. Percentage edits are parsed
 * with the shared decimal formatter, the total is recomputed and the whole table is refreshed,
 * with the edited row recorded for callers. Every new row carries the essence code in its
 * composite id.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.EsenciaSustancia;
import com.ixvador.manager.model.EsenciaSustanciaId;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.util.table.DecimalFormatRendererGeneral;

import java.text.ParseException;
import java.util.List;

import javax.persistence.EntityManager;

import util.UtilString;

@SuppressWarnings("serial")
public class TableModelEsenciaSustancia extends TableModelFiltrableEditable<EsenciaSustancia> {

	public Esencia getEsenciaSeleccionada() {
		return esenciaSeleccionada;
	}

	/**
	 * Null when the model was built from a list; createNew then leaves the essence code unset.
	 */
	private Esencia esenciaSeleccionada;

	/**
	 * Sum of all non-null percentages; only recalcularSuma updates it, and it starts at 0.
	 */
	private Float porcentajeTotal = 0F;

	/**
	 * Set after each percentage edit to the edited row and column 0, and read through getActualRow
	 * and getActualColumn.
	 */
	private int actualRow = 0;
	private int actualColumn = 0;

	public TableModelEsenciaSustancia(List<EsenciaSustancia> listaEsencias) {
		this.listaValores = listaEsencias;
		// The blank row is added to the caller's list itself, so that list grows by one.
		this.listaValores.add(createNew());
	}

	public TableModelEsenciaSustancia(Esencia esencia) {
		this.esenciaSeleccionada = esencia;
		// The essence code is concatenated into a query that already has a where clause, so
		// filters are appended with " and ".
		this.ejbQl = "select esenciaSustancia from EsenciaSustancia esenciaSustancia " + " where esenciaSustancia.esencia.codigo="
				+ esenciaSeleccionada.getCodigo();
		this.setMaxResults(60);
		actualizarLista();
	}

	private String[] columnNames = { VentanaPrincipal.tags.getProperty("column.description"), VentanaPrincipal.tags.getProperty("column.percentage") };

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
		// The description is shown only when the row has a substance; otherwise the cell is null.
		if (col == 0 && listaValores.get(row).getSustancia() != null)
			return listaValores.get(row).getSustancia().getDescripcion();
		else if (col == 1)
			return listaValores.get(row).getPercentage();
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class getColumnClass(int c) {
		return String.class;
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		// True for every existing row and column.
		if (row <= this.listaValores.size() - 1)
			return true;
		return false;
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		// Editing the blank last row appends a new one first, so the edited row is at size-2 when
		// persistence is checked.
		if (row == this.listaValores.size() - 1) {
			this.listaValores.add(createNew());
		}
		if (col == 0)
			super.setValueAt(value, row, col);
		else if (col == 1) {
			try {
				// If parsing fails, the exception is printed and the percentage, the total and the
				// table stay unchanged.
				listaValores.get(row).setPercentage(DecimalFormatRendererGeneral.formatter.parse(value.toString()).floatValue());
				recalcularSuma();
				actualColumn = 0;
				actualRow = row;
				// A full refresh is used because the new total can affect more than the edited
				// cell.
				fireTableDataChanged();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public EsenciaSustancia createNew() {
		EsenciaSustanciaId esenciaId = new EsenciaSustanciaId();
		if (esenciaSeleccionada != null)
			esenciaId.setEsenciaCodigo(esenciaSeleccionada.getCodigo());
		EsenciaSustancia esencia = new EsenciaSustancia();
		esencia.setId(esenciaId);
		// Each new row gets an empty Sustancia, so getSustancia() is not null for it in getValueAt
		// or in the filter.
		esencia.setSustancia(new Sustancia());
		return esencia;
	}

	@Override
	protected void recalculateEjbQlFromEntity(EsenciaSustancia entity) {
		StringBuffer sb = new StringBuffer().append(this.ejbQl);
		if (entity != null && !UtilString.esCadenaVacia(entity.getSustancia().getDescripcion()))
			sb.append(" and ").append(UtilString.cmpTextFilterEjbql("esenciaSustancia.sustancia.descripcion", entity.getSustancia().getDescripcion()));
		this.ejbqlDinamica = sb.toString();
	}

	@Override
	protected void persistIfValid(EsenciaSustancia object) {
		EntityManager em = DBController.getInstance().getEntityManager();
		// No field is checked here, so any row not yet managed is persisted when it reaches
		// size-2, and the model is flagged as changed.
		if (!em.contains(object)) {
			em.persist(object);
			this.haCambiado = true;
		}
	}


	@Override
	public String getOrderColumnString(int col) {
		if (col == 0) {
			return "esenciaSustancia.sustancia.descripcion";
		} else if (col == 1)
			return "esenciaSustancia.percentage";
		return null;
	}

	public void recalcularSuma() {
		this.porcentajeTotal = 0F;
		// Rows with a null percentage are skipped; for example, 30, 20.5 and null give 50.5.
		for (EsenciaSustancia ms : this.listaValores) {
			if (ms.getPercentage() != null)
				this.porcentajeTotal = ms.getPercentage() + this.porcentajeTotal;
		}
	}

	public Float getPorcentajeTotal() {
		return porcentajeTotal;
	}

	public int getActualRow() {
		return actualRow;
	}

	public int getActualColumn() {
		return actualColumn;
	}
}
