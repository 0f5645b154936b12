/*
 * Edits a formula's substance lines (substance, percentage, diluted) in a grid that always ends
 * with a blank row. Editing the blank row appends another one. The row just before the blank one
 * is persisted once it has a substance and a percentage and the formula has an id. A saved formula
 * loads its lines ordered by id, and an unsaved one starts with a single blank row.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.formula.Formula;
import com.ixvador.manager.model.FormulaSubstanceValue;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

public class TableModelFormulaSubstanceValue  extends
		TableModelFiltrableEditable<FormulaSubstanceValue> {

	

	/**
	 * Owner set on every new row. It stays null when the model is built from a list, and then each
	 * new row gets a fresh Formula.
	 */
	Formula formulaEdited;
		
	public TableModelFormulaSubstanceValue(Formula formulaEdited) {

		// An unsaved formula has no id to query by. formulaEdited is assigned before createNew, so
		// the blank row points to it.
		if (formulaEdited.getId() == null) {

			this.formulaEdited = formulaEdited;
			this.listaValores = new ArrayList<FormulaSubstanceValue>();						
			this.listaValores.add(createNew());
			
		} else {
			this.ejbQl = "select formulaSubstanceValue from FormulaSubstanceValue formulaSubstanceValue where formulaSubstanceValue.formula.id = "
					+ formulaEdited.getId() + " order by formulaSubstanceValue.id ";
			this.formulaEdited = formulaEdited;
			actualizarLista();
		}
	}

	/**
	 * formulaEdited stays null here, so persistIfValid never writes for this model.
	 */
	public TableModelFormulaSubstanceValue(List<FormulaSubstanceValue> listaValores) {

		this.listaValores = listaValores;
		if (this.listaValores == null)
			this.listaValores = new ArrayList<FormulaSubstanceValue>();
	}

	private String[] columnNames = { "Substance", "Percentage", "Diluted" };

	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public void setValueAt(Object value, int row, int col) {

		// Appending first makes the edited row size - 2. With rows 0-2 (2 blank), editing row 2
		// adds row 3, and the check at the end then persists row 2. Edits to earlier rows are
		// never persisted here.
		if (row == listaValores.size() - 1)//editando la última fila
			listaValores.add(createNew());				

		if (col == 1) {

			// Text is parsed with the shared kilos formatter. On a ParseException the stack trace
			// is printed and the old value is kept. Column 0 edits set nothing.
			try {
				this.listaValores.get(row).setPercentage(
						DecimalFormatRendererKilos.formatter.parse(value
								.toString()).floatValue());
			} catch (ParseException e) {

				e.printStackTrace();

			}
		}
		
		if (col == 2) {

			try {
				this.listaValores.get(row).setDiluted(
						DecimalFormatRendererKilos.formatter.parse(value
								.toString()).floatValue());
			} catch (ParseException e) {

				e.printStackTrace();

			}
		}

		if (row == listaValores.size() - 2)// Filas retrasadas en una posicion pq
											// se inserta la ultima y no se
											// actualizan hasta completar la mera linea
			persistIfValid(listaValores.get(row));
	}

	@Override
	public int getRowCount() {

		return listaValores.size();
	}

	@Override
	public Object getValueAt(int row, int col) {

		FormulaSubstanceValue formula = listaValores.get(row);

		if (col == 0) {
			
			// A row without a substance falls through and shows null.
			if (formula.getEsencia() != null) {
				return formula.getEsencia().getDescripcion();
			}
		}
		if (col == 1) {
			
			return formula.getPercentage();
		}
		
		if (col == 2) {
			
			return formula.getDiluted();
		}
		return null;
	}

	@Override
	public FormulaSubstanceValue createNew() {

		Formula f;
		
		if (this.formulaEdited != null) {
			
			f = this.formulaEdited;
		} else {
			
			f = new Formula();
		}
			
		FormulaSubstanceValue fsv = new FormulaSubstanceValue();
		fsv.setFormula(f);	
		return fsv;

	}
	
	@Override
	protected void persistIfValid(FormulaSubstanceValue object) {

		// Writes only for a saved formula and only a row with substance and percentage that the
		// manager does not already hold. No transaction is begun or committed here.
		if (this.formulaEdited != null && this.formulaEdited.getId() != null) {
			
			EntityManager em = DBController.getInstance().getEntityManager();
	
			if (object.getEsencia() != null && object.getPercentage() != null
					&& !em.contains(object)) {
	
				// Persist the current object if it's not already persisted
				em.persist(object);
			}
		}
	}
	

	@Override
	protected void recalculateEjbQlFromEntity(FormulaSubstanceValue entity) {

	}

	@Override
	public String getOrderColumnString(int col) {

		return null;
	}

	/**
	 * Every cell, including the substance column, reports as editable.
	 */
	@Override
	public boolean isCellEditable(int row, int col) {
		return true;
	}

	

	
}
