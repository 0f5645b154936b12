package com.ixvador.manager.ui.model.formula;

import com.ixvador.manager.model.formula.FormulaSubstanceValue;

import java.util.List;

import javax.swing.event.TableModelListener;

/**
 * Table model for formula lines; recalcularSuma must run after any percentage change so
 * getPorcentajeTotal stays current.
 */
public interface ITableModelFormulaSubstanceValue {

	/**
	 * Recalcula la suma de todos los elementos
	 */
	void recalcularSuma();

	public abstract void add(FormulaSubstanceValue ms);

	public abstract void clean();
	
	public Float getPorcentajeTotal();


	/**
	 * Row and column of the last edited cell, readable from outside the model.
	 */
	int getActualRow();

	int getActualColumn();

	/**
	 * Devuele la lista de valores
	 * @return
	 */
	List<FormulaSubstanceValue> getListaFSValores();

	void addTableModelListener(TableModelListener tableModelListener);

	/**
	 * Agrega una fila en el model //TODO: el nombre no es muy bueno
	 * @param row
	 */
	void addRow(int row);

}
