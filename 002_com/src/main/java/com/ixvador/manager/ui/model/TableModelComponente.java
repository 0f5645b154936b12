/*
 * Table model for substances (components) with a description, a CAS number, an allergen flag and a
 * read-only column of synonym names. Loading uses a base query capped at 60 rows. The filter
 * matches the description against either the substance's own description or any of its synonyms,
 * plus an optional CAS number. Edits reject duplicate names and CAS numbers before storing, and
 * name edits let the base class persist new rows. removeElement refuses to delete a substance
 * still used by an essence or a standard; otherwise it removes the substance's synonyms and then
 * the substance.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.exception.PersistenceException;
import com.ixvador.manager.model.ComponentSynonimous;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.RangoSustanciaIso;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.servicios.ServicioComponentes;
import com.ixvador.manager.ui.VentanaPrincipal;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JOptionPane;

import util.UtilString;

@SuppressWarnings("serial")
public class TableModelComponente extends TableModelFiltrableEditable<Sustancia> {

	/**
	 * Wraps the given list as rows; no query is run.
	 */
	public TableModelComponente(List<Sustancia> listaSustancias) {
		this.listaValores = listaSustancias;
	}
	
	public TableModelComponente() {
		this.ejbQl = " select sustancia from Sustancia sustancia ";
		this.setMaxResults(60);
		actualizarLista();
	}

	private String[] columnNames = { VentanaPrincipal.tags.getProperty("column.description"), VentanaPrincipal.tags.getProperty("column.cas.number"),
			VentanaPrincipal.tags.getProperty("column.alergen"), VentanaPrincipal.tags.getProperty("column.synonimous") };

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
	public void removeElement(int i) throws PersistenceException {
		EntityManager em = DBController.getInstance().getEntityManager();
		// The named query is keyed by the substance code, so it finds every essence that contains
		// this component.
		Query query = em.createNamedQuery("Esencia.containingComponent");
		query.setParameter("component", this.listaValores.get(i).getCodigo());
		List<Esencia> listEsencia = query.getResultList();
		// If any essence uses the substance, a PersistenceException is thrown and nothing is
		// removed.
		if(listEsencia!=null && listEsencia.size()>0)
		{
			String error ="Component Present in following Substances:";
			// The break stops after the first entry, so the message names one essence only.
			for(Esencia es :listEsencia){
				error += "\n"+es.getDescripcion();
				break;
			}
			throw new PersistenceException(error);
		}
		// Runs the same check against standards, which only happens after the essence check has
		// passed.
		query = em.createNamedQuery("RangoSustanciaIso.standardRateBySubstance");
		query.setParameter("sustancia", this.listaValores.get(i).getCodigo());
		List<RangoSustanciaIso> listIso = query.getResultList();
		if(listIso!=null && listIso.size()>0)
		{
			String error ="Component Present in following Standards:";
			for(RangoSustanciaIso es :listIso){
				error += "\n"+es.getIso().getDescripcion();
				break;
			}
			throw new PersistenceException(error);
		}
		else
		{
			// The synonyms are removed through the entity manager first; the base removeElement
			// then removes the substance, drops the row and marks the change.
			List<ComponentSynonimous> listSynonimous= this.listaValores.get(i).getListComponentSynonimous();
			for(ComponentSynonimous cs :listSynonimous )
			{
				em.remove(cs);
			}
			super.removeElement(i);
		}
	}

	@Override
	public Object getValueAt(int row, int col) {
		if (col == 0)
			return listaValores.get(row).getDescripcion();
		else if (col == 1)
			return listaValores.get(row).getCasNumber();
		else if (col == 2)
			return listaValores.get(row).getAllergen();
		else if (col == 3) {
			// Joins the synonym names with four spaces after each one; for example, ["A","B"]
			// gives "A    B    ". A null list gives an empty string.
			StringBuffer result = new StringBuffer();
			List<ComponentSynonimous> listSynonymous = listaValores.get(row).getListComponentSynonimous();
			if(listSynonymous!=null)
			{
				for(ComponentSynonimous compSynonymous: listSynonymous)
					result.append(compSynonymous.getName()+ "    ");
			}
			return result.toString();
		}

		return null;
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		// Editing the blank last row first appends a new blank one, so the edited row ends up at
		// size-2, where the base class persists it.
		if (row == this.listaValores.size() - 1) {
			this.listaValores.add(createNew());
		}
		if (col == 0 && value != null && !UtilString.esCadenaVacia(value.toString().trim())) {
			// A name that is already in use shows a dialog and stops the edit.
			if (ServicioComponentes.getInstance().existeComponente(value.toString())) {
				JOptionPane.showMessageDialog(null, "Component Name already exists");
				return;
			}
			this.listaValores.get(row).setDescripcion(value.toString());
			// Only name edits call updateHasChange, so only they mark the model changed and
			// trigger persistence.
			super.updateHasChange(row);
		}
		if (col == 1) {
			// existeCasNumber returns the substance already holding this number; a non-null result
			// is named in the dialog and the value is not stored.
			Sustancia casIgual = ServicioComponentes.getInstance().existeCasNumber(value.toString());
			if(casIgual!=null)
			{
				JOptionPane.showMessageDialog(null, "Cas Number already exists in component: "+casIgual.getDescripcion());
				return;
			}
			this.listaValores.get(row).setCasNumber(value.toString());
		}
		if (col == 2)
		{
			
			// Boolean.valueOf is true only for "true", ignoring case; any other text, such as
			// "yes", stores false.
			this.listaValores.get(row).setAllergen( Boolean.valueOf(value.toString()));
		}
			
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class getColumnClass(int c) {
		return String.class;
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		// Column 3 is built from the synonym list, so it is not editable here.
		if (col == 0 || col == 1 || col == 2)
			return true;
		return false;
	}

	public List<Sustancia> getListaSustancias() {
		return this.listaValores;
	}

	/**
	 * Replaces the row list outright and fires no table event.
	 */
	public void setListaProveedores(List<Sustancia> listaSustancias) {
		this.listaValores = listaSustancias;
	}
	@Override
	public Sustancia createNew() {
		Sustancia s = new Sustancia();
		// New rows start as non-allergen, so column 2 shows false instead of null.
		s.setAllergen(false);
		return s;
	}

	@Override
	protected void recalculateEjbQlFromEntity(Sustancia entity) {
		StringBuffer sb = new StringBuffer().append(this.ejbQl);
		sb.append(" where 1 = 1 ");
		if (entity != null && !UtilString.esCadenaVacia(entity.getDescripcion())){
			// With a description such as "LIM", the query becomes base where 1 = 1 and
			// ((description filter) or (codigo in the codes of synonyms whose name matches)). A
			// substance therefore matches through its own description or through any of its
			// synonyms.
			sb.append(" and ((").append(UtilString.cmpTextFilterEjbql("sustancia.descripcion", entity.getDescripcion())).append(")");
			sb.append("or ( sustancia.codigo in (select cs.componentRelated.codigo from ComponentSynonimous cs where ").append(UtilString.cmpTextFilterEjbql("cs.name", entity.getDescripcion())).append(")))");
		}
		
		// The CAS filter is joined with and, so when both filters are set a row must match both.
		if (entity != null && !UtilString.esCadenaVacia(entity.getCasNumber()))
			sb.append(" and ").append( UtilString.cmpTextFilterEjbql("sustancia.casNumber", entity.getCasNumber()));
		ejbqlDinamica = sb.toString();
	}

	@Override
	protected void persistIfValid(Sustancia sustancia) {
		EntityManager em = DBController.getInstance().getEntityManager();
		// Only described substances that are not yet managed are persisted.
		if (!UtilString.esCadenaVacia(sustancia.getDescripcion()) && !em.contains(sustancia)) {
			em.persist(sustancia);
		}
	}
	@Override
	public String getOrderColumnString(int col) {
		// Only columns 0 and 1 have sort fields; the others return null.
		if(col==0)
			return "sustancia.descripcion";
		else if(col==1)
			return "sustancia.casNumber";
		return null;
	}
}
