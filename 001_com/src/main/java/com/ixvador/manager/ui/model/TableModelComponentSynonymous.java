/*
 * A Swing table model shows the synonyms of one substance in a single editable name column. It
 * loads them with a JPQL query limited to that substance's codigo and a maximum of 60 results.
 * Editing the last row first appends a blank synonym tied to the same substance. A new name that
 * matches an existing component is rejected with a dialog. Otherwise the name is stored and the
 * row is flagged through updateHasChange. The filter query and persistIfValid both build on the
 * base query and on the same non-empty name rule.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.ComponentSynonimous;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.servicios.ServicioComponentes;
import com.ixvador.manager.ui.VentanaPrincipal;

import javax.persistence.EntityManager;
import javax.swing.JOptionPane;

import util.UtilString;

public class TableModelComponentSynonymous extends TableModelFiltrableEditable<ComponentSynonimous> {


	Sustancia sustanciaSelected;

	public TableModelComponentSynonymous(Sustancia sustancia) {
		// The substance's codigo is concatenated straight into the query text, so the constructor
		// needs a non-null substance with a codigo.
		this.ejbQl = "select componentSynonimous from ComponentSynonimous componentSynonimous where componentSynonimous.componentRelated.codigo="+sustancia.getCodigo();
		this.sustanciaSelected = sustancia;
		this.setMaxResults(60);
		this.actualizarLista();
	}


	private String[] columnNames = {VentanaPrincipal.tags.getProperty("column.description")};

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
		if (col == 0) 	return listaValores.get(row).getName();
		return null;
	}

	public Class getColumnClass(int c) {
		return String.class;
	}

	public boolean isCellEditable(int row, int col) {
		if (col == 0) {
			return true;
		} else {
			return false;
		}
	}

	public void setValueAt(Object value, int row, int col) {
		// Editing the last row appends a fresh synonym before the value is checked, so a blank row
		// is added below even when the edit is then rejected or ignored.
		if (row == (listaValores.size()-1)) {
			listaValores.add(createNew());
		}

		// Null, blank and unchanged names are ignored, so committing the same text again does not
		// flag the row; the trim applies only to the blank check, so " abc" would be stored as
		// typed.
		if (col == 0 && value != null && 
				!"".equals(value.toString().trim()) &&
				!value.toString().equals(listaValores.get(row).getName())){
			// A name matching any existing component is refused with a message, and the row keeps
			// its previous name.
			if(ServicioComponentes.getInstance().existeComponente(value.toString())){
				JOptionPane.showMessageDialog(null,VentanaPrincipal.tags.getProperty("message.substance.already.exisiting"));
				return;
			}
			listaValores.get(row).setName(value.toString());
			super.updateHasChange(row);
		}
	}



	@Override
	protected ComponentSynonimous createNew() {
		// New synonyms point at the selected substance, so once saved they satisfy the codigo
		// condition of the base query.
		ComponentSynonimous component = new ComponentSynonimous();
		component.setComponentRelated(sustanciaSelected);
		return component;
	}

	@Override
	protected void recalculateEjbQlFromEntity(ComponentSynonimous entity) {

		// The base query already holds a where clause, so the name filter is appended with " and ".
		StringBuffer sb = new StringBuffer().append(ejbQl);
		if (entity != null && !UtilString.esCadenaVacia(entity.getName())) {
			sb.append(" and ").append(UtilString.cmpTextFilterEjbql("componentSynonimous.name", entity.getName()));
		}
		ejbqlDinamica = sb.toString();

	}



	protected void persistIfValid(ComponentSynonimous object) {
		EntityManager em = DBController.getInstance().getEntityManager();
		// Only named entities that the EntityManager does not yet manage are persisted, so an
		// untouched blank row is never saved.
		if (!UtilString.esCadenaVacia(object.getName()) && !em.contains(object)) {
			em.persist(object);

		}
	}

	@Override
	public String getOrderColumnString(int col) {
		if (col == 0) {
			return "componentSynonimous.name";
		}
		if (col == 1) {
			return "esencia.familia.nombre";
		}
		return null;
	}


}
