/*
 * Table model for certifications with two editable columns, description and letter, built on
 * TableModelFiltrableEditable. The no-arg constructor sets the base JPQL, caps results at 60 and
 * loads the list; the list constructor only wraps the given list. Filtering appends a description
 * condition to the base query in recalculateEjbQlFromEntity. Edits go through setValueAt, which
 * records changed rows, and persistIfValid persists unmanaged certifications that have a
 * description.
 */
package com.ixvador.manager.ui.certification;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Certification;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.interfaces.TableModelEditableExcellMode;
import com.ixvador.manager.ui.model.TableModelFiltrableEditable;

import java.util.List;

import javax.persistence.EntityManager;

import util.UtilString;

public class TableModelCertification extends TableModelFiltrableEditable<Certification>
		implements TableModelEditableExcellMode {

	public TableModelCertification() {
		super();
		// This is the base query with no where clause; recalculateEjbQlFromEntity appends
		// conditions to it.
		ejbQl = "select  certification from Certification certification ";
		// The cap is set before actualizarLista, so the first load returns at most 60 rows.
		setMaxResults(60);
		actualizarLista();

	}

	public TableModelCertification(List<Certification> listaFamilia) {
		super();
		// No query is set or run here; the rows are exactly the list passed in.
		this.listaValores = listaFamilia;

	}

	//
	// Nombres de las columnas
	//

	private String[] columnNames = { VentanaPrincipal.tags.getProperty("column.description"),
			VentanaPrincipal.tags.getProperty("column.letter") };

	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {

		return listaValores.size();
	}

	public String getColumnName(int col) {
		return columnNames[col];
	}

	public Object getValueAt(int row, int col) {

		// Column 0 is the description and column 1 is the letter; any other column gives null.
		if ((col) == 0) {
			return listaValores.get(row).getDescription();
		}
		if ((col) == 1) {
			return listaValores.get(row).getLetter();
		}

		return null;

	}

	public void setValueAt(Object value, int row, int col) {

		// Editing the last row appends a new empty Certification, so a blank row stays at the
		// bottom; with 3 rows, an edit at row 2 grows the list to 4.
		if (row == listaValores.size() - 1) {
			listaValores.add(createNew());
		}
		// An empty value is ignored, so the old text stays and no change is recorded for that row.
		if ((col) == 0 && (value.toString() != null) && !"".equals(value.toString())) {
			this.listaValores.get(row).setDescription(value.toString());
			super.updateHasChange(row);
		}

		if ((col) == 1 && (value.toString() != null) && !"".equals(value.toString())) {
			this.listaValores.get(row).setLetter(value.toString());
			super.updateHasChange(row);
		}

	}

	/*
	 * Don't need to implement this method unless your table's editable.
	 */
	public boolean isCellEditable(int row, int col) {
		return true;

	}

	@Override
	protected void persistIfValid(Certification b) {
		EntityManager em = DBController.getInstance().getEntityManager();

		// A row with only a letter is not persisted here, and an entity the EntityManager already
		// manages is not persisted again.
		if (!UtilString.esCadenaVacia(b.getDescription()) && !em.contains(b)) {
			em.persist(b);
		}

	}

	@Override
	public Certification createNew() {
		Certification certification = new Certification();
		return certification;

	}

	@Override
	protected void recalculateEjbQlFromEntity(Certification entity) {

		// " where 1 = 1" lets each optional condition start with " and ". With an empty
		// description the dynamic query is just the base plus " where 1 = 1".
		StringBuffer sb = new StringBuffer().append(this.ejbQl).append(" where 1 = 1");

		if (entity != null && !UtilString.esCadenaVacia(entity.getDescription())) {
			sb.append(" and ").append(
					UtilString.cmpTextFilterEjbql("certification.description", entity.getDescription()));
		}

		this.ejbqlDinamica = sb.toString();
	}

	@Override
	public String getOrderColumnString(int col) {
		// No column supplies an order expression.
		return null;
	}

	@Override
	public void addNew() {
		this.listaValores.add(createNew());

	}

}
