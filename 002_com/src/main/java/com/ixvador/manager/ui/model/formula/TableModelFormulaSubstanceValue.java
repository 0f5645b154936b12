/*
 * Table model for the lines of one formula. Each line holds a substance, a percentage and a
 * diluted value, and the model keeps a running total of the percentages. An existing formula has
 * its lines loaded by query, and a new formula starts with one blank line. There is always a blank
 * line at the end: editing the last row adds another one. The row just above that blank line is
 * persisted once the formula is saved. The model also records the last edited cell so callers can
 * read it.
 */
package com.ixvador.manager.ui.model.formula;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.formula.Formula;
import com.ixvador.manager.model.formula.FormulaSubstanceValue;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.interfaces.TableModelRemovable;
import com.ixvador.manager.ui.model.TableModelFiltrableEditable;
import com.ixvador.manager.util.table.DecimalFormatRendererGeneral;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JOptionPane;

public class TableModelFormulaSubstanceValue extends TableModelFiltrableEditable<FormulaSubstanceValue> implements
		TableModelRemovable, ITableModelFormulaSubstanceValue {

	/**
	 * Null when the list constructor is used. In that case createNew attaches each line to a fresh
	 * Formula, and neither persistIfValid nor removeElement touches the database.
	 */
	protected Formula formulaEdited;

	/**
	 * Changed only by recalcularSuma, so it stays 0 after construction until that method runs.
	 */
	Float porcentajeTotal = 0f;

	//Estas dos variables son para identificar de cara afuera la celda que se edito la ulitma vez
	private int actualRow = 0;
	private int actualColumn = 0;
	
	public TableModelFormulaSubstanceValue(Formula formulaEdited) {
		// creo un modelo para poder editar el mismo
		if (formulaEdited.getId() == null) {
			this.formulaEdited = formulaEdited;
			listaValores = new ArrayList<FormulaSubstanceValue>();
			listaValores.add(createNew());
		} else {
			// The id is concatenated into the query, which orders lines by id. The query is
			// assigned before actualizarLista is called.
			this.ejbQl = "select formulaSubstanceValue from FormulaSubstanceValue formulaSubstanceValue where formulaSubstanceValue.formula.id = "
					+ formulaEdited.getId() + " order by formulaSubstanceValue.id ";
			this.formulaEdited = formulaEdited;
			actualizarLista();
		}
	}

	/**
	 * Crea el modelo sobre una lista ya existente, sin formula asociada
	 * 
	 * @param listaValores
	 */
	public TableModelFormulaSubstanceValue(List<FormulaSubstanceValue> listaValores) {
		this.listaValores = listaValores;
		if (listaValores == null) {
			this.listaValores = new ArrayList<FormulaSubstanceValue>();
		}
	}
	

	@Override
	public void recalcularSuma() {
		// Reset before summing, and null percentages are skipped. For example, lines of 40, null
		// and 60 give 100.
		porcentajeTotal = 0f;
		for (FormulaSubstanceValue ms : listaValores) {
			if (ms.getPercentage() != null) {
				porcentajeTotal += ms.getPercentage();
			}
		}
	}

	private String[] columnNames = { "Substance", "Percentage", "Diluted", VentanaPrincipal.getAvailableTag() };

	public String getColumnName(int col) {
		return columnNames[col];
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public void setValueAt(Object value, int row, int col) {
		// Editing the last row appends a blank one. For example, with size 3, an edit to row 2
		// grows the list to 4 before the value is stored.
		if (row == this.listaValores.size() - 1) {
			listaValores.add(createNew());
		}

		if (col == 1) {
			try {
				// If parsing fails, the old percentage stays. The stack trace is printed, and
				// neither the sum nor the edited-cell markers are updated.
				listaValores.get(row).setPercentage(DecimalFormatRendererGeneral.formatter.parse(value.toString()).floatValue());
				recalcularSuma();
				
				//Identificador de fila editada
				this.actualColumn = 1;
				this.actualRow = row;
				
				fireTableDataChanged();
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

		if (col == 2) {
			try {
				// Diluted edits neither change the sum nor fire a table event.
				listaValores.get(row).setDiluted(DecimalFormatRendererKilos.formatter.parse(value.toString()).floatValue());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		// Checked after any append, so it matches the row just above the trailing blank. With size
		// 3, editing row 2 makes size 4, and 2 == 4-2 persists it. Edits to earlier rows are not
		// persisted here.
		if (row == this.listaValores.size() - 2) { // La que estaba persiado en el viguiente es la anterior
			persistIfValid(listaValores.get(row));
		}
	}


	public int getRowCount() {
		return listaValores.size();
	}
	
	/*
	 * Donde col = 0 descripcion de la sustancia
	 * 1 porcentaje
	 * 2 diluido
	 * 3 disponible de la sustancia
	 */
	public Object getValueAt(int row, int col) {

		FormulaSubstanceValue formula = listaValores.get(row);

		// Column 0, like column 3, falls through to null when the line has no substance.
		if (col == 0 && formula.getEsencia() != null)
			return formula.getEsencia().getDescripcion();

		if (col == 1) {
			return formula.getPercentage();
		}

		if (col == 2) {
			return formula.getDiluted();
		}
		
		if (col == 3 && formula.getEsencia() != null) {
			// The service is queried on every call, so each repaint of this column asks again.
			return ServiceFactory.getServiceMovements().availableSubstance(formula.getEsencia());
		}
		
		return null;
	}

	@Override
	public FormulaSubstanceValue createNew() {
		Formula f;
		if (formulaEdited != null) {
			f = formulaEdited;
		} else {
			f = new Formula();
		}
		FormulaSubstanceValue fsv = new FormulaSubstanceValue();
		fsv.setFormula(f);
		return fsv;
	}

	@Override
	protected void persistIfValid(FormulaSubstanceValue object) {
		// Only complete lines of a formula that already has an id, and that the EntityManager does
		// not already manage, are persisted. Lines of a new formula are left to whoever saves the
		// formula.
		if (formulaEdited != null && formulaEdited.getId() != null) {
			EntityManager em = DBController.getInstance().getEntityManager();
			if (object.getEsencia() != null && object.getPercentage() != null && !em.contains(object)) {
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

	@Override
	public boolean isCellEditable(int row, int col) {
		return true;
	}

	

	// Una opcion es que sea un lista aparte, pero creo que
	// es mas facil comamr la lista de la clase padre
	public void add(FormulaSubstanceValue ms) {
		listaValores.add(ms);
	}

	@Override
	public void clean() {
		// Does not reset porcentajeTotal or fire a table event.
		listaValores = new ArrayList<FormulaSubstanceValue>();
	}

	public Float getPorcentajeTotal() {
		return porcentajeTotal;
	}

	public void setPorcentajeTotal(Float porcentajeTotal) {
		this.porcentajeTotal = porcentajeTotal;
	}

	@Override
	public int getActualRow() {
		return this.actualRow;
	}

	public void setActualRow(int actualRow) {
		this.actualRow = actualRow;
	}

	@Override
	public int getActualColumn() {
		return actualColumn;
	}

	public void setActualColumn(int actualColumn) {
		this.actualColumn = actualColumn;
	}

	@Override
	public void removeElement(int i) {
		if (formulaEdited != null && formulaEdited.getId() != null) {
			// Saved formulas ask for confirmation first. The entity is removed from the
			// EntityManager before the list entry, because both use index i.
			int result = JOptionPane.showConfirmDialog(null, "Do you want to delete this element?");
			if (result == JOptionPane.YES_OPTION) {
				EntityManager em = DBController.getInstance().getEntityManager();
				em.remove(listaValores.get(i));
				listaValores.remove(i);
				recalcularSuma();
				fireTableRowsDeleted(i, i);
			}
		} else {
			// Unsaved lines are dropped without confirmation or database access.
			listaValores.remove(i);
			recalcularSuma();
			fireTableDataChanged();
		}

	}

	@Override
	public List<FormulaSubstanceValue> getListaFSValores() {
		return getListaValores();
	}

	@Override
	public void addRow(int row) {
		//En si mismo este clase no tiene esa caramcteristica, no la usa
	}

}
