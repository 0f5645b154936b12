/*
 * Read-only table of CantidadTotalEsencia rows showing family, substance description, total kilos,
 * available kilos and valuation. The base class loads the rows from a query ordered by
 * description, with a null row limit. recalculateEjbQlFromEntity rebuilds that query with an
 * optional family filter. getValueAt caches each substance's price by code in mapPrecio the first
 * time its valuation cell is read.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.model.CantidadTotalEsencia;
import com.ixvador.manager.ui.VentanaPrincipal;

import java.util.HashMap;
import java.util.List;

import util.UtilString;

public class TableModelTotalSustancias extends
		TableModelFiltrable<CantidadTotalEsencia> {
	/**
	 * Keyed by esenciaCodigo and not cleared anywhere in this class, so once a code has a price,
	 * later reads return that same value even after setListaIxvador replaces the list.
	 */
	HashMap<Integer, Float> mapPrecio = new HashMap<Integer, Float>();
	private String[] columnNames = { VentanaPrincipal.tags.getProperty("column.family"),
			VentanaPrincipal.tags.getProperty("label.substance"),
			VentanaPrincipal.tags.getProperty("column.kg.totales"),
			VentanaPrincipal.tags.getProperty("column.kg.disponbiles"),
			VentanaPrincipal.tags.getProperty("column.valuation") };

	public TableModelTotalSustancias() {
		this.ejbQl = "select cantidadTotalEsencia from  CantidadTotalEsencia cantidadTotalEsencia ";
		this.ejbQl += " order by cantidadTotalEsencia.esenciaDescripcion asc";
		// A null limit is passed here, whereas the editable substance model passes 60.
		this.setMaxResults(null);
		actualizarLista();
	}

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

	public List<CantidadTotalEsencia> getListaIxvador() {
		return listaValores;
	}

	public void setListaIxvador(List<CantidadTotalEsencia> listaIxvador) {
		this.listaValores = listaIxvador;
	}

	@Override
	public Object getValueAt(int row, int col) {
		if (col == 0) {
			return listaValores.get(row).getFamilia();
		} else if (col == 1) {
			return listaValores.get(row).getEsenciaDescripcion();
		} else if (col == 2) {
			return listaValores.get(row).getTotal();
		} else if (col == 3) {
			return listaValores.get(row).getDisponible();
		} else if (col == 4) {
			// A null price is stored as null, so the lookup and put repeat on every read for that
			// code until a non-null price is stored.
			if (mapPrecio.get(listaValores.get(row).getEsenciaCodigo()) == null) {
				mapPrecio.put(listaValores.get(row).getEsenciaCodigo(),
						listaValores.get(row).getPrecio());
			}
			return mapPrecio.get(listaValores.get(row).getEsenciaCodigo());
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class getColumnClass(int c) {
		return String.class;
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	@Override
	protected void recalculateEjbQlFromEntity(CantidadTotalEsencia entity) {

		// ejbQl is reset to the unordered base so that the where clause can come before order by;
		// the constructor's version already ends in order by.
		this.ejbQl = "select cantidadTotalEsencia from  CantidadTotalEsencia cantidadTotalEsencia ";
		StringBuffer sb = new StringBuffer().append(this.ejbQl).append(
				" where 1 = 1");
		// Only a family filter is applied, and the entity must not be null here.
		if (entity.getFamilia() != null) {
			sb.append(" and "
					+ UtilString.cmpTextFilterEjbql(
							"cantidadTotalEsencia.familia",
							entity.getFamilia()));
		}
		sb.append(" order by cantidadTotalEsencia.esenciaDescripcion asc");
		this.ejbqlDinamica = sb.toString();
	}

	@Override
	public String getOrderColumnString(int col) {
		if (col == 0) {
			return "cantidadTotalEsencia.familia";
		} else if (col == 1) {
			return "cantidadTotalEsencia.esenciaDescripcion";
		} else if (col == 2) {
			return "cantidadTotalEsencia.total";
		} else if (col == 3) {
			return "cantidadTotalEsencia.disponible";
		}
		return null;
	}
}
