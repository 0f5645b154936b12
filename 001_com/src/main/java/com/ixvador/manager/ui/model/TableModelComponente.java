/*
 * A Swing table model lists substances in four columns: description, CAS number, allergen flag and
 * a read-only column that joins each substance's synonym names. It can wrap a list passed in, or
 * load its rows through a JPQL query capped at 60 results. Editing the last row appends a blank
 * substance whose allergen flag is false. A description edit is checked against existing component
 * names and flagged with updateHasChange, while CAS and allergen edits are written directly. The
 * filter query adds "where 1 = 1" so that an optional description condition can always be appended
 * with " and ". persistIfValid saves only described substances that are not yet managed.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.ComponentSynonimous;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.servicios.ServicioComponentes;
import com.ixvador.manager.ui.VentanaPrincipal;

import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JOptionPane;

import util.UtilString;

public class TableModelComponente extends TableModelFiltrableEditable<Sustancia> {



	/**
	 * This constructor uses the caller's list as the rows and sets no query here.
	 */
	public TableModelComponente(List<Sustancia> listaSustancias) {
		listaValores = listaSustancias;
	}

	public TableModelComponente() {
		this.ejbQl = " select sustancia from Sustancia sustancia ";
		this.setMaxResults(60);
		this.actualizarLista();
	}


	private String[] columnNames = {VentanaPrincipal.tags.getProperty("column.description"), VentanaPrincipal.tags.getProperty("column.cas.number"),VentanaPrincipal.tags.getProperty("column.alergen"),VentanaPrincipal.tags.getProperty("column.synonimous")};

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
		if (col == 0) {
			return listaValores.get(row).getDescripcion();
		}if (col == 1) {
			return listaValores.get(row).getCasNumber(); 
		}if (col == 2) { 
			return listaValores.get(row).getAllergen();
		}if (col == 3){
			// Each synonym name is followed by four spaces, so synonyms "a" and "b" give "a    b
			// "; a null list gives an empty string.
			StringBuffer result = new StringBuffer();
			List<ComponentSynonimous> listSynonymous = listaValores.get(row).getListComponentSynonimous();
			if (listSynonymous!=null){
			for (ComponentSynonimous compSynonymous : listSynonymous) {
				
				result.append(compSynonymous.getName()+"    ");
			}
			}
			return result.toString();
		}

		return null;
	}


	public void setValueAt(Object value, int row, int col) {

		if (row == (listaValores.size()-1)) {
			listaValores.add(createNew());
		}
		// Only description edits go through the duplicate check and updateHasChange; blank or null
		// values are ignored.
		if ( col == 0 && value != null && 
				! UtilString.esCadenaVacia(value.toString().trim())){			
			if(ServicioComponentes.getInstance().existeComponente(value.toString())){
				JOptionPane.showMessageDialog(null, "Ya existe un componente con ese nombre");
				return;
			}

			listaValores.get(row).setDescripcion(value.toString());
			super.updateHasChange(row);
		}
		// CAS number and allergen edits change the entity without calling updateHasChange.
		if ( col == 1){
			listaValores.get(row).setCasNumber(value.toString());
		}   
		if (col == 2) {
			// Boolean.valueOf returns true only for "true", ignoring case, so any other text sets
			// allergen to false.
			listaValores.get(row).setAllergen(Boolean.valueOf(value.toString())); 
		}

	}

	public Class getColumnClass(int c) {
		return String.class;
	}


	public boolean isCellEditable(int row, int col) {
		// The synonyms column is built from the related list on each read, so it is not editable.
		if (col == 0 || col == 1 || col == 2) {
			return true;
		} else {
			return false;
		}
	}


	public List<Sustancia> getListaSustancias() {
		return listaValores;
	}

	public void setListaProveedores(List<Sustancia> listaSustancias) {
		this.listaValores = listaSustancias;
	}

	@Override
	protected Sustancia createNew() {
		Sustancia s = new Sustancia();
		// Starting allergen at false gives the allergen column a value for a new blank row.
		s.setAllergen(false);
		return s;
	}


	@Override
	protected void recalculateEjbQlFromEntity(Sustancia entity) {

		// The base query has no where clause, so "where 1 = 1" lets the description filter be
		// added with a plain " and ".
		StringBuffer sb = new StringBuffer().append(ejbQl).append(" where 1 = 1 ");
		if (entity != null && !UtilString.esCadenaVacia(entity.getDescripcion())) {
			sb.append(" and ").append(UtilString.cmpTextFilterEjbql("sustancia.descripcion", entity.getDescripcion()));
		}
		ejbqlDinamica = sb.toString();

	}




	protected void persistIfValid(Sustancia sustancia) {
		EntityManager em = DBController.getInstance().getEntityManager();
		// A substance is persisted only if it has a description and is not already managed by the
		// EntityManager, so blank rows are skipped.
		if (!UtilString.esCadenaVacia(sustancia.getDescripcion()) && !em.contains(sustancia)) {
			em.persist(sustancia);

		}
	}


	public String getOrderColumnString(int col) {
		// Only the description and CAS columns map to a sort property; the allergen and synonym
		// columns return null.
		if (col == 0) {
			return "sustancia.descripcion"; 
		}
		if (col == 1) {
			return "sustancia.casNumber";
		}
		return null;
	}

}
