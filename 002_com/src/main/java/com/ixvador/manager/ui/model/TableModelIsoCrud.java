/*
 * Backs an editable Swing table of Iso records with a description column and a substance column,
 * where the last row acts as a blank row for new entries. The default constructor loads up to 60
 * records from the base query. setValueAt writes descriptions, appends a fresh blank row when the
 * last row is edited, and hands the row that is then second to last to persistIfValid.
 * persistIfValid persists it only if it has a description and the entity manager does not already
 * hold it. recalculateEjbQlFromEntity filters by substance description.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Iso;
import com.ixvador.manager.ui.VentanaPrincipal;

import java.util.List;

import javax.persistence.EntityManager;

import util.UtilString;

public class TableModelIsoCrud extends TableModelFiltrableEditable<Iso> {

	public TableModelIsoCrud() {
		ejbQl = "select  iso from Iso iso ";
		this.setMaxResults(60);
		this.actualizarLista();

		if (listaValores == null) {
			listaValores.add(this.createNew());
		}
	}

	/**
	 * Shows the given list as is, with no query and no blank row appended.
	 */
	public TableModelIsoCrud(List<Iso> listaIso) {
		listaValores = listaIso;
	}

	private String[] columnNames = { VentanaPrincipal.tags.getProperty("label.description"),
			VentanaPrincipal.tags.getProperty("label.substance.specific") };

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
		if (col == 0) {
			return listaValores.get(row).getDescripcion();
		} else if (col == 1 && listaValores.get(row).getEsencia() != null) {
			return listaValores.get(row).getEsencia().getDescripcion();
		}
		return null;
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		// For example, editing the last of 3 rows appends a fourth, so row 2 becomes second to
		// last and is offered for persisting. Editing row 1 of 3 also triggers persistIfValid.
		if (row == listaValores.size() - 1) {
			listaValores.add(this.createNew());
		}
		// Only the description column is written; the substance cell is never set from the table.
		if (col == 0 && value.toString() != null && !"".equals(value.toString())) {
			listaValores.get(row).setDescripcion(value.toString());

		}
		if (row == listaValores.size() - 2) {
			persistIfValid(listaValores.get(row));
		}
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		// Both branches return true, so every cell is editable.
		if (row == listaValores.size() - 1) {
			return true;
		} else {
			return true;
		}
	}

	@Override
	protected void persistIfValid(Iso b) {
		EntityManager em = DBController.getInstance().getEntityManager();
		if (!UtilString.esCadenaVacia(b.getDescripcion()) && !em.contains(b)) {
			em.persist(b);
		}
	}

	public List<Iso> getListaIsos() {
		return listaValores;
	}

	public void setListaIsos(List<Iso> listaIso) {
		this.listaValores = listaIso;
	}

	@Override
	public Iso createNew() {
		Iso iso = new Iso();
		return iso;

	}

	@Override
	protected void recalculateEjbQlFromEntity(Iso entity) {
		StringBuffer sb = new StringBuffer().append(this.ejbQl).append(" where 1 = 1");

		// A non-null filter entity must have a non-null esencia, because getEsencia() is
		// dereferenced before the description is checked.
		if (entity != null && !UtilString.esCadenaVacia(entity.getEsencia().getDescripcion())) {

			sb.append(" and ").append(
					UtilString.cmpTextFilterEjbql("iso.esencia.descripcion",
							entity.getEsencia().getDescripcion()));
		}

		this.ejbqlDinamica = sb.toString();
	}

	@Override
	public String getOrderColumnString(int col) {
		return null;
	}

}
