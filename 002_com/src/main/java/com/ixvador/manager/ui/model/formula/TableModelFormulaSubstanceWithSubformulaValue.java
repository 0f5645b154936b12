/*
 * Backs a Swing table that shows one formula as flat rows: every line of each subformula it uses,
 * grouped in one block per subformula, followed by the formula's own substance lines. Each row
 * wraps a FormulaSubstanceValue plus an optional parent formula and parent percentage. getValueAt
 * shows a subformula's name, percentage and base note only on the first row of its block, found by
 * comparing each row's parent id with the row above. setValueAt parses edits, recalculates the
 * running total and, once the formula has an id, persists finished rows through the shared
 * EntityManager; removeElement deletes one row or a whole block.
 */
package com.ixvador.manager.ui.model.formula;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.formula.Formula;
import com.ixvador.manager.model.formula.FormulaSubformulaValue;
import com.ixvador.manager.model.formula.FormulaSubstanceValue;
import com.ixvador.manager.model.formula.FormulaSubstanceWithSubformulaValue;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.ui.interfaces.TableModelEditableExcellMode;
import com.ixvador.manager.ui.interfaces.TableModelRemovable;
import com.ixvador.manager.util.table.DecimalFormatRendererGeneral;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

public class TableModelFormulaSubstanceWithSubformulaValue extends AbstractTableModel implements
		TableModelEditableExcellMode, TableModelRemovable, ITableModelFormulaSubstanceValue {
	
	/**
	 * Rows in display order; the constructor keeps each subformula's lines contiguous, which the
	 * first-line checks rely on.
	 */
	List<FormulaSubstanceWithSubformulaValue> listaValores;
	
	public TableModelFormulaSubstanceWithSubformulaValue() {
		super();
		
		// formulaEdited has no initializer and is still null here, so this branch always runs and
		// the table starts with one blank row.
		if (formulaEdited == null || formulaEdited.getId() == null) {
			listaValores = new ArrayList<>();
			addNew();
		}
	}
	
	private String[] columnNames = { "SubFormula", "Subformula %", "Base Note", "Substance", "%" , "Diluted"};
	
	/**
	 * Cached sum of row percentages; it changes only through recalcularSuma or the setter, so it
	 * is stale until one of them runs.
	 */
	Float porcentajeTotal = 0F;
	
	/**
	 * Formula whose lines are shown; createNew creates an empty one if it is still null, and a
	 * non-null id switches on persistence and confirmation dialogs.
	 */
	protected Formula formulaEdited;


	/**
	 * Position of the last edit in column 1 or 4; edits in column 5 leave these unchanged.
	 */
	private int actualRow = 0;
	private int actualColumn = 0;
	
	public TableModelFormulaSubstanceWithSubformulaValue( Formula formulaEdited) {
		super();
		
		// An unsaved formula gets just one blank row; a saved one is rebuilt from its links and
		// gets no trailing blank row until the last row is edited.
		if (formulaEdited.getId() == null) {
			this.formulaEdited = formulaEdited;

			listaValores = new ArrayList<>();
			addNew();
		} else {
			this.formulaEdited = formulaEdited;
			listaValores = new ArrayList<>();

			List<FormulaSubformulaValue> listSubformulas = formulaEdited.getSubformulas();
			
			for (FormulaSubformulaValue fsfv: listSubformulas) {
				// Every line of the subformula becomes a row; a subformula with no lines produces
				// no row at all.
				List<FormulaSubstanceValue> listFormulaLines = fsfv.getFormulaParent().getSubstances();
				
				if (listFormulaLines != null && listFormulaLines.size() > 0) {
				FormulaSubstanceWithSubformulaValue fsvs = new FormulaSubstanceWithSubformulaValue();
				
					FormulaSubstanceValue fsv = listFormulaLines.get(0);
					
					fsvs.setParentFormula(fsfv.getFormulaParent());
					fsvs.setParentPercentage(fsfv.getPercentage());
					fsvs.setFormulaSubstanceValue(fsv);
					// Only the first row of a block holds the link, so later percentage edits and
					// deletion of the link go through that row.
					fsvs.setFormulaSubformulaValue(fsfv);
					
					
					listaValores.add(fsvs);
					
					// Following lines share the parent formula and percentage but carry no link;
					// for example, three lines give one linked row and two plain ones.
					for (int i = 1; i < listFormulaLines.size(); i++) {
						fsvs = new FormulaSubstanceWithSubformulaValue();
						FormulaSubstanceValue fsv2 = null;
						fsv2 = listFormulaLines.get(i);
						fsvs.setParentPercentage(fsfv.getPercentage());
						fsvs.setFormulaSubstanceValue(fsv2);
						
						fsvs.setParentFormula(fsfv.getFormulaParent());
						
						listaValores.add(fsvs);

					}
				}
			}
			
			List<FormulaSubstanceValue> listSubstances = formulaEdited.getSubstances();
	
			for (FormulaSubstanceValue fsv: listSubstances) {
				
				FormulaSubstanceWithSubformulaValue fsvs = new FormulaSubstanceWithSubformulaValue();
				// For direct substances the parent percentage simply repeats the substance's own
				// percentage.
				fsvs.setParentPercentage(fsv.getPercentage());				
				fsvs.setFormulaSubstanceValue(fsv);
				listaValores.add(fsvs);
			}
		}
		
	}
	
	@Override
	public void addNew() {
		listaValores.add(createNew());
	}
	
	/**
	 * Builds a blank row: a new substance value bound to formulaEdited and no parent formula, so
	 * it counts as a direct substance.
	 */
	public FormulaSubstanceWithSubformulaValue createNew() {
		if (this.formulaEdited == null) {
			formulaEdited = new Formula();
		}
		FormulaSubstanceValue fsv = new FormulaSubstanceValue();
		fsv.setFormula(formulaEdited);
		Formula parentFormula = null;
		
		FormulaSubstanceWithSubformulaValue fsvs = new FormulaSubstanceWithSubformulaValue();
		fsvs.setFormulaSubstanceValue(fsv);
		fsvs.setParentFormula(parentFormula);
		return fsvs;
	}

	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}


	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * Does nothing while the formula has no id; an unsaved formula keeps all rows in memory only.
	 */
	protected void persistIfValid(FormulaSubstanceWithSubformulaValue object) {
		if (formulaEdited != null && formulaEdited.getId() != null) {
			EntityManager em = DBController.getInstance().getEntityManager();
			if (object.getParentFormula() == null && object.getFormulaSubstanceValue() != null) {
				// si a esta altura tiene es y porcentaje, la agregamos
				if (object.getFormulaSubstanceValue().getEsencia() != null
						&& object.getFormulaSubstanceValue().getPercentage() != null) {
					// Skipping entities the EntityManager already manages keeps repeated edits of
					// the same row from persisting it again.
					if (!em.contains(object.getFormulaSubstanceValue()))
						em.persist(object.getFormulaSubstanceValue());
				}
			} else if (object.getFormulaSubformulaValue() == null &&
					object.getParentPercentage() != null && object.getParentFormula() != null) {
				
				// Reached for a subformula row whose link is still missing; it creates the link
				// with the row's parent percentage.
				FormulaSubformulaValue fsfv = new FormulaSubformulaValue();
				fsfv.setFormula(formulaEdited);
				
				fsfv.setPercentage(object.getParentPercentage());
				fsfv.setFormulaParent(object.getParentFormula());
				
				em.persist(fsfv);
				
				// Storing the link on the row makes the next call skip this branch, so each
				// subformula gets one link per row that reaches here.
				object.setFormulaSubformulaValue(fsfv);
			}
		}
	}
	
	@Override
	public boolean isCellEditable(int row, int col) {

		// Column 2 (base note) is read-only; every other column accepts edits.
		if (col != 2 && col != 6)
			return true;
		return false;
	}

	@Override
	public void clean() {

		// Leaves the model with no rows and no trailing blank row, and fires no change event.
		listaValores = new ArrayList<>();
	}

	@Override
	public int getRowCount() {
		return listaValores.size();
	}
	
	/**
	 * True only for rows whose parent has an id and which start a block; for parent ids [5, 5, 7,
	 * none] rows 0 and 2 are true.
	 */
	private boolean isFirstLineOfSubformula(int row) {

		FormulaSubstanceWithSubformulaValue formulaWS = listaValores.get(row);
		if (formulaWS.getParentFormula() != null && formulaWS.getParentFormula().getId() != null) {
			//Si es la primera es true
			if (row == 0) {
				return true;
			}
			// Safe because row 0 has already returned.
			FormulaSubstanceWithSubformulaValue formulaWSAnt = listaValores.get(row - 1);
			
			//Si la anterior no tiene padre o no tiene el mismo padre de esta fila, entonces si es la primera de la sub
			if (formulaWSAnt.getParentFormula() == null || formulaWSAnt.getParentFormula().getId() == null
					|| !formulaWSAnt.getParentFormula().getId().equals(formulaWS.getParentFormula().getId())) {
				return true;
			}
			
		} else {
			return false;
		}
		
		//Cualquier otro caso es false
		return false;
		
	}

	@Override
	public Object getValueAt(int row, int col) {
		
		FormulaSubstanceWithSubformulaValue formulaWS = listaValores.get(row);
		// Non-first rows of a block fall through all later checks and show an empty cell.
		if (col == 0) {
			if (isFirstLineOfSubformula(row)) {
				return formulaWS.getParentFormula().getName();
			}
		}
		
		// In a subformula block the percentage appears once, on the first row; a direct row shows
		// its substance percentage instead, and a parent without an id shows nothing.
		if (col == 1) {
			
			//truffle
			if (formulaWS.getParentFormula() != null && formulaWS.getParentFormula().getId() != null) {

				// Si es la primera fila, entonces muestro
				if (row == 0) {
					//Si actual es truffle
					return formulaWS.getParentPercentage();
				}
				
				//Si actual es lineas de truffle
				FormulaSubstanceWithSubformulaValue formulaWSAnt = listaValores.get(row - 1);
				//Si la anterior no tiene padre el actual es la primera linea de la subformula muestro
				if (formulaWSAnt.getParentFormula() == null || formulaWSAnt.getParentFormula().getId() == null)  {
					return formulaWS.getParentPercentage();
				}
				
				//Si la anterior tiene padre y no es igual al actual entonces muestro
				//si la anterior tiene padre y es igual al actual entonces no muestra
				
				if (!formulaWSAnt.getParentFormula().getId().equals(formulaWS.getParentFormula().getId()))  {
					return formulaWS.getParentPercentage();
				}
				
				
			//actual esencial no nula, mostramos, else es esencial only
			} else if (formulaWS.getParentFormula() == null) {				
				return formulaWS.getFormulaSubstanceValue().getPercentage();
						
			}
		}

		// Same first-row rule as column 1, but direct rows show the note of their chosen
		// substance, if one has been picked.
		if (col == 2) {			
			//truffle
			if (formulaWS.getParentFormula() != null && formulaWS.getParentFormula().getId() != null) {

				// Si es la primera fila, entonces muestro
				if (row == 0) {
					//Si actual es truffle
					return formulaWS.getParentFormula().getBasenote();
				}
				
				//Si actual es lineas de truffle
				FormulaSubstanceWithSubformulaValue formulaWSAnt = listaValores.get(row - 1);
				//Si la anterior no tiene padre el actual es la primera linea de la subformula muestro
				if (formulaWSAnt.getParentFormula() == null )  {
					return formulaWS.getParentFormula().getBasenote();
				}
				
				//Si la anterior tiene padre y no es igual al actual entonces muestro
				//si la anterior tiene padre y es igual al actual entonces no muestra
				if (!formulaWSAnt.getParentFormula().getId().equals(formulaWS.getParentFormula().getId()))  {
					return formulaWS.getParentFormula().getBasenote();
				}
				
				
			//actual esencial no nula, mostramos 
			} else {
				if (formulaWS.getFormulaSubstanceValue().getEsencia() != null)
					return formulaWS.getFormulaSubstanceValue().getEsencia().getNote();
			}
		}
		
		if (col == 3) {
			if (formulaWS.getFormulaSubstanceValue().getEsencia() != null)
				return formulaWS.getFormulaSubstanceValue().getEsencia().getDescripcion();
		}
		
		// Reads the wrapper's own percentage rather than the substance value, so column 1 and
		// column 4 can differ for subformula rows.
		if (col == 4) {
			
			return formulaWS.getPercentage();
		}
		
		if (col == 5)
			return formulaWS.getFormulaSubstanceValue().getDiluted();
		
		// Queries the movements service for stock of the substance on each call.
		if (col == 6) {
			if (formulaWS.getFormulaSubstanceValue().getEsencia() != null)
				return ServiceFactory.getServiceMovements().availableSubstance(formulaWS.getFormulaSubstanceValue().getEsencia());
		}
		return null;
	}

	@Override
	public void removeElement(int i) {
		
		// A saved formula needs a confirmation dialog and database removal; an unsaved one is
		// edited in memory only.
		if (formulaEdited.getId() != null) {
		
			if (listaValores.get(i).getParentFormula() != null && listaValores.get(i).getParentFormula().getId() != null) {
				
				// Any answer other than YES leaves rows and database unchanged.
				int result = JOptionPane.showConfirmDialog (null, "Do you want to delete this subformula? All lines of the formulas will be deleted");
				if(result == JOptionPane.YES_OPTION){
					Integer parentId = listaValores.get(i).getParentFormula().getId();
					//si tiene subformula, hay que borrar todas las lineas dentro de la misma
					EntityManager em = DBController.getInstance().getEntityManager();
					// Looks up the link between this formula and the subformula; only the first
					// result is removed.
					Query query = em.createNamedQuery("FormulaSubformulaValue.getByFormulaParentAndFormula");
					query.setParameter("idParent", parentId);
					query.setParameter("idFormula", formulaEdited.getId());
					List<FormulaSubformulaValue> listFsvs = query.getResultList();
					if (listFsvs != null && listFsvs.size() > 0) {
	
						// A transaction is begun only if none is open, so a caller's open
						// transaction is reused.
						if (!em.getTransaction().isActive())
							em.getTransaction().begin();
						FormulaSubformulaValue fsv = listFsvs.get(0);
						em.remove(fsv);
						
						// Indices are gathered first because removing inside the for-each loop
						// would break its iterator.
						List<Integer> toBeDeleted = new ArrayList<>();
						
						for (FormulaSubstanceWithSubformulaValue fsws: listaValores) {
							if (fsws.getParentFormula() != null && fsws.getParentFormula().getId() != null
									&& fsws.getParentFormula().getId().equals(parentId)) {
								toBeDeleted.add(listaValores.indexOf(fsws));
							}
						}

						// Removing from the highest index down keeps lower indices valid;
						// intValue() selects remove(int) rather than remove(Object).
						for (int j = toBeDeleted.size() - 1; j >= 0; j--) {
							listaValores.remove(toBeDeleted.get(j).intValue());
						}
						
						// A new transaction is begun right after commit, so one stays open after
						// this method.
						em.getTransaction().commit();
						em.getTransaction().begin();
					}
					recalcularSuma();
					fireTableDataChanged();
				}
			} else {
				int result = JOptionPane.showConfirmDialog (null, "Do you want to delete this element?");
				if(result == JOptionPane.YES_OPTION){
					EntityManager em = DBController.getInstance().getEntityManager();
					// The substance value is removed, but no transaction is begun or committed
					// here.
					em.remove(listaValores.get(i).getFormulaSubstanceValue());
					listaValores.remove(i);
					recalcularSuma();
					fireTableRowsDeleted(i, i);
				}
			}
		} else {
			// Same block removal as above, but without dialog or database work.
			if (listaValores.get(i).getParentFormula() != null && listaValores.get(i).getParentFormula().getId() != null) {
								
				Integer parentId = listaValores.get(i).getParentFormula().getId();
				//si tiene subformula, hay que borrar todas las lineas dentro de la misma
				List<Integer> toBeDeleted = new ArrayList<>();
				
				for (FormulaSubstanceWithSubformulaValue fsws: listaValores) {
					if (fsws.getParentFormula() != null && fsws.getParentFormula().getId() != null
							&& fsws.getParentFormula().getId().equals(parentId)) {
						toBeDeleted.add(listaValores.indexOf(fsws));
					}
				}

				for (int j = toBeDeleted.size() - 1; j >= 0; j--) {
					listaValores.remove(toBeDeleted.get(j).intValue());
				}
				
				recalcularSuma();
				fireTableDataChanged();
			} else {		
				listaValores.remove(i);
				recalcularSuma();

				fireTableDataChanged();
			}
			
		}
	}

	@Override
	public Float getPorcentajeTotal() {
		return porcentajeTotal;
	}

	public void setPorcentajeTotal(Float porcentajeTotal) {
		this.porcentajeTotal = porcentajeTotal;
	}

	@Override
	public void recalcularSuma() {
		// Starts from zero each time; with an empty list the result is a rounded zero.
		porcentajeTotal = 0F;
		for (FormulaSubstanceWithSubformulaValue ms : listaValores) {
			// Rows with a null percentage, such as the blank row, are skipped; each partial sum is
			// rounded, so 10.2 + 5.3 is rounded after each addition rather than once at the end.
			if (ms.getPercentage() != null)
				porcentajeTotal = DecimalFormatRendererKilos.roundNumberDecimalsKilos(new BigDecimal(ms.getPercentage()
						.floatValue()).add(new BigDecimal(porcentajeTotal
						.floatValue()))).floatValue();
		}
		
		// Rounds once more so the total holds the same rounding even when no row was added.
		porcentajeTotal = DecimalFormatRendererKilos.roundNumberDecimalsKilos(porcentajeTotal);
	}
	
	@Override
	public int getActualRow() {
		return actualRow;
	}
	
	@Override
	public void setValueAt(Object value, int row, int col) {

		// si ya era la ultima (por la new line) entonces agrega la nueva
		if (row == listaValores.size() - 1) {
			// The new blank row is added before parsing, so it appears even if the value fails to
			// parse.
			listaValores.add(createNew());
		}
		
		
		// Only columns 1, 4 and 5 write a value; any other column still runs the trailing-row and
		// persistence steps below.
		if (col == 1) {

			try {
				Float newParentPercentage = DecimalFormatRendererGeneral.formatter.parse(
						value.toString()).floatValue();
				
				// Changing a subformula's percentage updates its link and every row with the same
				// parent id, keeping the whole block consistent.
				if (listaValores.get(row).getParentFormula() != null) {
					listaValores.get(row).setParentPercentage(newParentPercentage);
					if (listaValores.get(row).getFormulaSubformulaValue() != null)
						listaValores.get(row).getFormulaSubformulaValue().setPercentage(newParentPercentage);
					// A parent without an id matches no row here, so only the edited row changes.
					for (FormulaSubstanceWithSubformulaValue fsvs: listaValores) {
						Formula parentFormula = listaValores.get(row).getParentFormula();
						if (fsvs.getParentFormula() != null && fsvs.getParentFormula().getId() != null &&
								 fsvs.getParentFormula().getId().equals(parentFormula.getId())) {
							fsvs.setParentPercentage(newParentPercentage);
						}
						
					}
	
				} else {
					// For direct rows column 1 edits the substance percentage, the same field
					// column 4 sets.
					listaValores
						.get(row).getFormulaSubstanceValue()
						.setPercentage(DecimalFormatRendererGeneral.formatter.parse(
								value.toString()).floatValue());
				}
				
				
				recalcularSuma();
	
				// Recorded after recalculation so the view can return focus to the edited cell
				// after fireTableDataChanged.
				actualColumn = 1;
				actualRow = row;
				
				fireTableDataChanged();
	
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	
		// A parse failure prints the stack trace and leaves the row, total and position unchanged.
		if (col == 4) {

			try {

				listaValores
						.get(row).getFormulaSubstanceValue()
						.setPercentage(DecimalFormatRendererGeneral.formatter.parse(
								value.toString()).floatValue());

				recalcularSuma();

				actualColumn = 4;
				actualRow = row;
				
				fireTableDataChanged();

			} catch (ParseException e) {
				e.printStackTrace();
			}

			//Si es la fila anterior a la ultima o si el row es el primero de la subformula
			
		} if (col == 5) {

			try {

				// Dilution uses the kilos formatter and neither recalculates the total nor fires
				// an event.
				listaValores
						.get(row).getFormulaSubstanceValue()
						.setDiluted(DecimalFormatRendererKilos.formatter.parse(
								value.toString()).floatValue());

				
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		// With a trailing blank row, size minus two is the last real row; for example, four rows
		// means row 2 is saved.
		if (row == listaValores.size() - 2) {
			persistIfValid(listaValores.get(row));
		} else if (isFirstLineOfSubformula(row)) {
			persistIfValid(listaValores.get(row));
		}
		
	}

	@Override
	public int getActualColumn() {
		return actualColumn;
	}

	@Override
	public void add(FormulaSubstanceValue ms) {
		
		// The row has no parent, so it is treated as a direct substance and appended after any
		// blank row.
		FormulaSubstanceWithSubformulaValue fsws = new FormulaSubstanceWithSubformulaValue();
		fsws.setFormulaSubstanceValue(ms);
		listaValores.add(fsws);
	}

	@Override
	public List<FormulaSubstanceValue> getListaFSValores() {
		// Includes subformula lines and blank rows, one value per table row in display order.
		List<FormulaSubstanceValue> result = new ArrayList<>();
		for (FormulaSubstanceWithSubformulaValue fsws: listaValores) {
			result.add(fsws.getFormulaSubstanceValue());
		}
		return result;
	}

	@Override
	public void addRow(int row) {
		FormulaSubstanceWithSubformulaValue me = this.createNew();
		
		DBController.getInstance().getEntityManager();

		// A negative index adds nothing; no change event is fired here.
		if (row >= 0) {
			listaValores.add(row, me);
		}
	}
	
	public Formula getFormulaEdited() {
		return formulaEdited;
	}

	public List<FormulaSubstanceWithSubformulaValue> getListaValores() {
		return listaValores;
	}

}
