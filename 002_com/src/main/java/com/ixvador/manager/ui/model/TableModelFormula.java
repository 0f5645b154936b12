/*
 * Swing table model listing Formula entities in six columns (name, version, family name, author,
 * rate and base note), backed by listaValores, which the base class fills from an EJB-QL query.
 * The constructor sets a query ordered newest id first with a 60-result limit and loads it.
 * recalculateEjbQlFromEntity builds a filtered query from a sample Formula's non-empty fields, and
 * only column 0 is sortable. After the user confirms, removeElement deletes the formula's
 * substance and subformula values and then calls the base class removal, all inside one
 * transaction.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.exception.PersistenceException;
import com.ixvador.manager.model.formula.Formula;
import com.ixvador.manager.model.formula.FormulaSubformulaValue;
import com.ixvador.manager.model.formula.FormulaSubstanceValue;
import com.ixvador.manager.ui.VentanaPrincipal;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JOptionPane;

import util.UtilString;

public class TableModelFormula extends TableModelFiltrableEditable<Formula> {

	/**
	 * The array index matches the branches in getValueAt.
	 */
	private String[] columnNames = {"Name", "Version", "Type", "Author", "Valuation", "Notes"};

	/**
	 * Devuelve el nombre de la columna
	 *
	 * @param col Indice de columna
	 */
	public String getColumnName(int col) {
		return columnNames[col];
	}

	/**
	 * Cantidad de columnas que tiene la tabla
	 */
	public int getColumnCount() {
		return columnNames.length;
	}

	public TableModelFormula() {
		// The list is created only when still null, so a list the base class already set is kept.
		if (listaValores == null) {
			listaValores = new ArrayList<>();
		}
		// The query and the limit are set before actualizarLista, so the first load already uses
		// them.
		ejbQl = "select formula from Formula formula order by formula.id desc";
		setMaxResults(60);
		actualizarLista();
	}


	/**
	 * Devuelve la cantidad de filas que tiene el componente
	 *
	 * @see TableModel#getRowCount()
	 */
	public int getRowCount() {
		return listaValores.size();
	}


	/**
	 * Devuelve el valor contenido en cada celda de la Tabla
	 */
	public Object getValueAt(int row, int col) {
		Formula formula = listaValores.get(row);
		if (col == 0) {
			return formula.getName();
		} else if (col == 1) {
			return formula.getVersion();
		} else if (col == 2) {
			// Precondition: every listed formula has a non-null family.
			return formula.getFamily().getNombre();
		} else if (col == 3) {
			return formula.getAuthor();
		} else if (col == 4) {
			return formula.getRate();
		} else if (col == 5) {
			return formula.getBasenote();
		} else {
			return null;
		}
	}

	@Override
	public Formula createNew() {
		return null;
	}


	@Override
	protected void persistIfValid(Formula object) {

	}


	@Override
	protected void recalculateEjbQlFromEntity(Formula entity) {
		// "where 1 = 1" lets each filter be appended with " and " without checking whether it is
		// the first one; a null entity gives a query with no filters.
		StringBuffer sb = new StringBuffer().append("select formula from Formula formula where 1 = 1 ");
		if (entity != null) {
			if (!UtilString.esCadenaVacia(entity.getName())) {
				sb.append(" and " + UtilString.cmpTextFilterEjbql("formula.name", entity.getName()));
			}
			if (!UtilString.esCadenaVacia(entity.getAuthor())) {
				sb.append(" and " + UtilString.cmpTextFilterEjbql("formula.author", entity.getAuthor()));
			}
			if (entity.getFamily() != null && !UtilString.esCadenaVacia(entity.getFamily().getNombre())) {
				sb.append(" and " + UtilString.cmpTextFilterEjbql("formula.family.nombre", entity.getFamily().getNombre()));
			}
			if (entity.getBasenote() != null && !UtilString.esCadenaVacia(entity.getBasenote())) {
				sb.append(" and " + UtilString.cmpTextFilterEjbql("formula.basenote", entity.getBasenote()));
			}
		}
		ejbqlDinamica = sb.toString();
	}


	@Override
	public String getOrderColumnString(int col) {
		// solo para el nombre
		if (col == 0) {
			return "formula.name";
		}
		return null;
	}


	public void removeElement(int i) throws PersistenceException {
		// Nothing is deleted unless the user picks OK; any other answer leaves the row in place.
		int result = JOptionPane.showConfirmDialog(null, VentanaPrincipal.tags.getProperty("message.remove.confirmation"));
		if (result == JOptionPane.OK_OPTION) {
			EntityManager em = DBController.getInstance().getEntityManager();
			// An already active transaction is reused, because beginning a second one on the same
			// EntityManager would throw.
			if (!em.getTransaction().isActive()) {
				em.getTransaction().begin();
			}
			List<FormulaSubstanceValue> listSubstances = listaValores.get(i).getValueList();
			// The child substance and subformula values are removed before super.removeElement
			// handles the formula itself.
			for (FormulaSubstanceValue fsv : listSubstances) {
				em.remove(fsv);
			}
			List<FormulaSubformulaValue> listSubformulas = listaValores.get(i).getSubformulas();
			for (FormulaSubformulaValue fsfv : listSubformulas) {
				em.remove(fsfv);
			}
			super.removeElement(i);
			// All removals commit together, and a new transaction is opened so the shared
			// EntityManager stays with an active one.
			em.getTransaction().commit();
			em.getTransaction().begin();
		}
	}

}
