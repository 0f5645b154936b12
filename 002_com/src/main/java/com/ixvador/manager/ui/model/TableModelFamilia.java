/*
 * Table model for families with a name and a component flag, where the flag is shown as "S" or as
 * empty text. The no-arg constructor loads up to 60 families from a base query, and the list
 * constructor wraps a given list. Name and flag edits mark the row changed and let the base class
 * persist it when it is the row above the trailing blank row. addNew appends a blank family.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Familia;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.interfaces.TableModelEditableExcellMode;

import java.util.List;

import javax.persistence.EntityManager;

import util.UtilString;

@SuppressWarnings("serial")
public class TableModelFamilia extends TableModelFiltrableEditable<Familia> implements TableModelEditableExcellMode {

	public TableModelFamilia() {
		this.ejbQl = "select  familia from Familia familia "; 
		this.setMaxResults(60);
		this.actualizarLista();
	}
	
	public TableModelFamilia(List<Familia> listaFamilia) {
		this.listaValores = listaFamilia;
	}

	private String[] columnNames = { VentanaPrincipal.tags.getProperty("column.name"), VentanaPrincipal.tags.getProperty("column.is.component") };

	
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
		if (col == 0)
			return listaValores.get(row).getNombre();
		else if (col == 1){
			// New rows start with the flag false, so the cell shows empty text.
			if(listaValores.get(row).getIsComponentes())
				return "S";
			else
				return "";
		}
		return null;
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		// Editing the blank last row appends another one first, so the edited row sits at size-2
		// and updateHasChange persists it.
		if (row == this.listaValores.size() - 1) {				
			this.listaValores.add(createNew());
		}
		if (col == 0){
			 // Only an empty name is ignored; a name made of spaces is stored as it is.
			 if (value.toString() != null && !"".equals(value.toString())) {
				this.listaValores.get(row).setNombre(value.toString());
				super.updateHasChange(row);
			}
		}
		if (col == 1){
			 // Only an exact "S" sets the flag; "s" or any other text clears it, and both branches
			 // mark the change.
			 if ("S".equals(value.toString())) {
				this.listaValores.get(row).setIsComponentes(true);
				super.updateHasChange(row);
			}else{
				this.listaValores.get(row).setIsComponentes(false);
				super.updateHasChange(row);
			}
		}
	}

	
	@Override
	public boolean isCellEditable(int row, int col) {
		// Every cell is editable, including the blank row.
		return true;
	}
	@Override
	protected void persistIfValid(Familia b) {
		EntityManager em =DBController.getInstance().getEntityManager();
		// Persists only named families that the entity manager does not already hold.
		if (!UtilString.esCadenaVacia(b.getNombre()) && !em.contains(b)) {
			em.persist(b);
		}
		
	}
	@Override
	public Familia createNew() {
		Familia familia = new Familia();
		familia.setIsComponentes(false);
		return familia;
	}
	@Override
	protected void recalculateEjbQlFromEntity(Familia entity) {
		StringBuffer sb = new StringBuffer().append(this.ejbQl);
		// The always-true clause lets the name filter be appended with " and ".
		sb.append(" where 1 = 1");
		if(entity!=null && !UtilString.esCadenaVacia(entity.getNombre()))
			sb.append(" and ").append(UtilString.cmpTextFilterEjbql("familia.nombre",entity.getNombre()));
	
			
		this.ejbqlDinamica = sb.toString();
	}
	@Override
	public String getOrderColumnString(int col) {
		// Returns null for every column, so no column has a sort field.
		return null;
	}
	@Override
	public void addNew() {
		this.listaValores.add(createNew());
		
	}
}
