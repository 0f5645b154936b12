/*
 * Selection table model for Formula entities, built on TableModelSeleccion, with name, version,
 * family and note columns. One constructor fills the list from a fixed query capped at 60 results.
 * Another takes a ready list and runs no query. recalculateEjbQlFromEntity turns a filter Formula
 * into a dynamic query string, and getValueAt reads the current list row by row.
 */
package com.ixvador.manager.ui.formula;

import com.ixvador.manager.model.formula.Formula;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.selections.TableModelSeleccion;

import java.util.List;

import util.UtilString;

public class TableModelSeleccionFormula extends TableModelSeleccion<Formula> {
	// atributos
	List<Formula> listaAnaliticaSimple;
	
	boolean groupedByName = false;
  
	// constructores
	
	public TableModelSeleccionFormula(){
		this(Boolean.valueOf(false));
	}
	public TableModelSeleccionFormula(Boolean groupedByName) {
		this.groupedByName = groupedByName;
		
		// Newest formulas come first because the query orders by id descending.
		ejbQl = "select formula from Formula formula order by formula.id desc";
		
		setMaxResults(60);
		
		actualizarLista();
		
	}

	/**
	 * This constructor sets no query and calls no refresh, so the rows are exactly the given list.
	 */
	public TableModelSeleccionFormula(List<Formula> listaValores) {
		this.listaValores = listaValores;
	}

	/**
	 * Header texts are read from VentanaPrincipal.tags when each model is created, so they reflect
	 * the tags loaded at that moment.
	 */
	private String[] columnNames = { 
			VentanaPrincipal.tags.getProperty("label.name"), 
			VentanaPrincipal.tags.getProperty("label.version"), 
			VentanaPrincipal.tags.getProperty("label.family"),
			VentanaPrincipal.tags.getProperty("label.note")			
	
	};
	
	// metodos
	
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
			return listaValores.get(row).getName();
		} else if (col == 1) {
			return listaValores.get(row).getVersion();
		} else if (col == 2 && listaValores.get(row).getFamily() != null ) {
			return listaValores.get(row).getFamily().getNombre();
		} else if (col == 3 && listaValores.get(row).getNotes() != null ) {
			return listaValores.get(row).getNotes();
		} else return null;
	}

	@Override
	public Class getColumnClass(int c) {
		return String.class;
	}


	@Override
	public boolean isCellEditable(int row, int col) {
		if (col == 5 || col==6)
			return true;
		else
			return false;
	}	

	@Override
	protected void recalculateEjbQlFromEntity(Formula entity) {
		StringBuffer sb = new StringBuffer();
		// The always-true 1 = 1 lets each filter be appended with a leading and, whether or not an
		// earlier filter was added, and a null entity yields all formulas. Example: a name X with
		// no family gives where 1 = 1 and the name filter, followed by order by formula.id desc.
		sb.append("select formula from Formula formula where 1 = 1 ");
		if (entity != null) {
			
			if (entity.getName() != null)
				sb.append(" and ")
			    .append(UtilString.cmpTextFilterEjbql("formula.name", entity.getName()));
			
			// Family is skipped when UtilString.esCadenaVacia reports its name empty, while name
			// and notes are only checked for null.
			if (entity.getFamily() != null && !UtilString.esCadenaVacia(entity.getFamily().getNombre()))
				sb.append(" and ")
			    .append(UtilString.cmpTextFilterEjbql("formula.family.nombre", entity.getFamily().getNombre()));
			
			if (entity.getNotes() != null)
				sb.append(" and " 
						+ UtilString.cmpTextFilterEjbql("formula.notes", entity.getNotes()));			

		}
		sb.append(" order by formula.id desc");
		ejbqlDinamica= sb.toString();
	}

	@Override
	public String getOrderColumnString(int col) {
		return null;
	}
	
	@Override
	public void addNew() {
		// A new blank Formula is appended to the current list, so the row count grows by one.
		listaValores.add(new Formula());
	}

	@Override
	public boolean isElementoVacio(Formula objeto) {
		// No formula is ever treated as an empty element.
		return false;
	}
	
}
