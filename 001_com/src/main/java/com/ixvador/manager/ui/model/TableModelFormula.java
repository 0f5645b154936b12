/*
 * Lists formulas in a filterable table, loading up to 60 per query through the inherited base,
 * with five display columns. The name can be used both to filter and to order. Deletion asks for
 * confirmation, then removes the formula's substance values before the base removal in a single
 * commit. Creating, persisting and recalculating do nothing here.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.exception.PersistenceException;
import com.ixvador.manager.model.Formula;
import com.ixvador.manager.model.FormulaSubstanceValue;
import com.ixvador.manager.ui.VentanaPrincipal;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JOptionPane;

import util.UtilString;

public class TableModelFormula extends
		TableModelFiltrableEditable<Formula> {

	/**
	 * Order must match the col branches in getValueAt.
	 */
	private String[] columnNames = { "Name", "Type", "Author", "Valuation",
			"Notes" };

	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}

	@Override
	public int getColumnCount() {

		return columnNames.length;
	}

	/**
	 * The base query and result cap are set before actualizarLista runs the first load.
	 */
	public TableModelFormula() {

		if (listaValores == null)
			listaValores = new ArrayList<Formula>();

		ejbQl = "select formula from Formula formula ";
		setMaxResults(60);

		actualizarLista();
	}

	@Override
	public int getRowCount() {

		return listaValores.size();
	}

	@Override
	public Object getValueAt(int row, int col) {

		Formula formula = listaValores.get(row);

		if (col == 0) {			
			return formula.getName();
		}
		if (col == 1) {		
			// Dereferences the family directly, so a formula without one throws here.
			return formula.getFamily().getNombre();
		}
		if (col == 2) {		
			return formula.getAuthor();
		}
		if (col == 3) {		
			return formula.getRate();
		}
		if (col == 4) {		
			return formula.getNotas();
		}

		return null;
	}

	@Override
	public void recalculate(Formula entity) {

	}

	@Override
	protected Formula createNew() {

		return null;
	}

	@Override
	protected void persistIfValid(Formula object) {

	}

	/**
	 * "where 1 = 1" lets each condition start with " and " no matter whether it comes first. Only
	 * the name filters: a null entity or an empty name yields every formula.
	 */
	@Override
	protected void recalculateEjbQlFromEntity(Formula entity) {

		StringBuffer sb = new StringBuffer()
				.append("select formula from Formula formula where 1 = 1 ");

		if (entity != null) {

			if (!UtilString.esCadenaVacia(entity.getName())) {
				
				sb.append(" and "
						+ UtilString.cmpTextFilterEjbql("formula.name",
								entity.getName()));
			}
			
		}

		ejbqlDinamica = sb.toString();
	}

	/**
	 * Only column 0 (name) maps to an order expression; null is returned for the rest.
	 */
	@Override
	public String getOrderColumnString(int col) {
		if (col == 0) {
			return "formula.name";
		}
		return null;
	}

	@Override
	public void removeElement(int i) throws PersistenceException {

		// Any answer other than YES returns without touching the database or the list.
		int result = JOptionPane.showConfirmDialog(null,
				VentanaPrincipal.tags
						.getProperty("message.remove.confirmation"));
		if (result == JOptionPane.YES_OPTION) {

			EntityManager em = DBController.getInstance().getEntityManager();

			// Begins a transaction only if none is active, so one already open on the shared
			// manager is reused.
			if (!em.getTransaction().isActive()) {

				em.getTransaction().begin();
			}

			List<FormulaSubstanceValue> listSubstances = this.listaValores.get(i).getValueList();
			
			// Substance values are removed before the base class removes row i, all inside the
			// same transaction.
			for (FormulaSubstanceValue fsv : listSubstances)
				em.remove(fsv);
			
			super.removeElement(i);
			
			em.getTransaction().commit();
			// A fresh transaction is begun right after the commit, leaving the shared manager with
			// an active one.
			em.getTransaction().begin();
		}
	}
}
