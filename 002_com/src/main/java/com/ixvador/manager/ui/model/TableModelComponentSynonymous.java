/*
 * Table model listing the synonym names of one substance in a single editable column. The
 * constructor restricts the query to that substance's code, caps it at 60 results and loads it.
 * Every new row from createNew is linked to the same substance. Name edits are checked against
 * existing components and stored, and then the base class persists the row that sits above the
 * trailing blank row.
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

@SuppressWarnings("serial")
public class TableModelComponentSynonymous extends TableModelFiltrableEditable<ComponentSynonimous> {

	 
	/**
	 * The substance whose synonyms are shown; it is set once in the constructor and given to each
	 * new row.
	 */
	Sustancia sustanciaSelected;
	public TableModelComponentSynonymous(Sustancia sustancia) {
		// The substance code is concatenated into the query text, so the argument must not be
		// null.
		this.ejbQl = "select componentSynonimous from ComponentSynonimous componentSynonimous where componentSynonimous.componentRelated.codigo="+sustancia.getCodigo();
		this.sustanciaSelected = sustancia;
		this.setMaxResults(60);
		actualizarLista();
	}
	

	/**
	 * A single column, so getColumnCount is 1 and only index 0 is shown or edited.
	 */
	private String[] columnNames = { VentanaPrincipal.tags.getProperty("column.description") };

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
		if (col == 0)
			return listaValores.get(row).getName();
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class getColumnClass(int c) {
		return String.class;
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		if (col == 0)
			return true;
		return false;
	}
	@Override
	public void setValueAt(Object value, int row, int col) {
		// Keeps a blank row at the end, made by createNew, so it is related to the substance.
		if (row == this.listaValores.size() - 1) {
			this.listaValores.add(createNew());
		}
		if (col == 0) {
			// Only non-blank text that differs from the current name is applied, so entering the
			// same name again does nothing and skips the duplicate check.
			if (value != null && !"".equals(value.toString().trim()) && !value.toString().equals(listaValores.get(row).getName())) {
				// If ServicioComponentes reports the name as already used, a dialog is shown and
				// nothing is stored.
				if (ServicioComponentes.getInstance().existeComponente(value.toString())) {
					JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.substance.already.exisiting"));
					return;
				}
				this.listaValores.get(row).setName(value.toString());
				super.updateHasChange(row);
			}
		}
	}
	@Override
	public ComponentSynonimous createNew() {
		ComponentSynonimous component =  new ComponentSynonimous();
		// Linking the row here is what ties a new synonym to the substance when it is persisted.
		component.setComponentRelated(this.sustanciaSelected);
		return component;
	}	
	@Override
	protected void recalculateEjbQlFromEntity(ComponentSynonimous entity) {
		StringBuffer sb = new StringBuffer().append(this.ejbQl);
		// the base query already has a where clause
		sb.append(" and 1 = 1");
		if(entity!=null && !UtilString.esCadenaVacia(entity.getName()))
			sb.append(" and ").append(UtilString.cmpTextFilterEjbql("componentSynonimous.name",entity.getName()));
		
		this.ejbqlDinamica = sb.toString();
	}

	@Override
	protected void persistIfValid(ComponentSynonimous object) {
		EntityManager em = DBController.getInstance().getEntityManager();
		// Only named rows that the entity manager does not already hold are persisted, so the
		// blank row is never written.
		if(!UtilString.esCadenaVacia(object.getName()) && !em.contains(object))
			em.persist(object);
	}
	
	@Override
	public String getOrderColumnString(int col) {
		// The description column sorts on the synonym name, using this model's query alias.
		if(col==0)
			return "componentSynonimous.name";
		else if(col==1)
			return "esencia.familia.nombre";
		return null;
	}
	
}
