/*
 * Lists barrels for a selection dialog, showing the code and the substance description. With no
 * filter it loads at most 60 barrels, highest code first. A filter entity rebuilds the query text.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Bidon;

import util.UtilString;

public class TableModelSeleccionBidon extends TableModelSeleccion<Bidon> {

	public TableModelSeleccionBidon() {
		super();
		ejbQl = "select bidon from Bidon bidon order by codigo desc";
		setMaxResults(60);
		actualizarLista();
	}

	/**
	 * Método para conseguir el valor de cada celda
	 * 
	 * @param row
	 *            Fila donde estamos en la tabla
	 * @param col
	 *            Columna donde estamos en la tabla
	 * @return Object Objeto con el valor de la celda solicitada.
	 */
	@Override
	public Object getValueAt(int row, int col) {
		// Columna 0: codigo
		if (col == 0) {
			return listaValores.get(row).getCodigo();
		}
		if (col == 1 && listaValores.get(row).getEsencia() != null) {
			return listaValores.get(row).getEsencia().getDescripcion();
		}
		return null;
	}

	@Override
	protected void recalculateEjbQlFromEntity(Bidon entity) {
		ejbQl = "select bidon from Bidon bidon ";

		StringBuffer sb = new StringBuffer().append(ejbQl).append(
				" where 1 = 1");

		if (entity.getEsencia() != null
				&& entity.getEsencia().getDescripcion() != null) {
			sb.append(" and ").append(
					UtilString.cmpTextFilterEjbql("bidon.esencia.descripcion",
							entity.getEsencia().getDescripcion()));
		}
		
		// The code filter applies only when a substance is also set. It matches the typed text
		// against either the barrel code or the substance description, so typing part of a
		// description in the code field still finds the barrel.
		if (entity.getEsencia() != null
				&& entity.getCodigo() != null) {
			sb.append(" and ( (").append(
					UtilString.cmpTextFilterEjbql("bidon.codigo",
							entity.getCodigo()));
			sb.append(" ) or ( ").append(
					UtilString.cmpTextFilterEjbql("bidon.esencia.descripcion",
							entity.getCodigo()));
			sb.append(" )) ");
		}

		// Filtered results come back in ascending code order, unlike the descending order used by
		// the constructor.
		sb.append(" order by codigo asc ");
		ejbqlDinamica = sb.toString();
	}

	@Override
	public String getOrderColumnString(int col) {
		return null;
	}

	@Override
	public void addNew() {
		listaValores.add(new Bidon());
	}

	@Override
	public boolean isElementoVacio(Bidon objeto) {
		// A barrel without a code counts as the blank row; a null argument does not.
		if (objeto != null && objeto.getCodigo() == null) {
			return true;
		}
		return false;
	}

}
