/*
 * Abstract base for editable, filterable entity table models that keep unsaved work in the shared
 * JPA entity manager. Subclasses supply createNew and persistIfValid. An edit to the row just
 * above the trailing blank row hands that row to persistIfValid, removals go through the entity
 * manager, and save commits the open transaction. haCambiado records whether anything has changed
 * since the last save.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.exception.PersistenceException;
import com.ixvador.manager.services.interf.ITableModelEditable;
import com.ixvador.manager.ui.VentanaPrincipal;

import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JOptionPane;

@SuppressWarnings("serial")
public abstract class TableModelFiltrableEditable<G extends Object> extends TableModelFiltrable<G> implements ITableModelEditable {
	/**
	 * Set by edits, removals and some persists; only save clears it.
	 */
	protected boolean haCambiado = false;

	public boolean isHaCambiado() {
		return haCambiado;
	}
	@Override
	public void save() {
		EntityManager em = DBController.getInstance().getEntityManager();
		// A transaction is begun if none is open, so save always commits, and every pending
		// persist and remove is written.
		if(!em.getTransaction().isActive())
			em.getTransaction().begin();
		em.getTransaction().commit();
		// The 1 is JOptionPane.INFORMATION_MESSAGE.
		JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.updated.executed.successfully"), VentanaPrincipal.tags.getProperty("label.title.dialog"), 1);
		this.haCambiado = false;
	}

	public void removeElement(int i) throws PersistenceException {
		EntityManager em = DBController.getInstance().getEntityManager();
		if(!em.getTransaction().isActive())
			em.getTransaction().begin();
		// A row that was never persisted is only dropped from the list.
		if (em.contains(listaValores.get(i)))
			em.remove(listaValores.get(i));
		listaValores.remove(i);
		this.haCambiado = true;
	}
	@Override
	protected void mostrar(List<G> filas) {
		// Every reload adds a blank row at the end for new entries; the persist rules depend on it
		// being the last row. The rows shown are compared without it.
		G nuevo = createNew();
		// For example, if the current rows are [A, B, blank] and the reloaded rows are [A, B],
		// nothing changed, and only a rows-updated event covering all three rows fires.
		boolean cambian = !filas.equals(nuevo!=null && listaValores!=null && !listaValores.isEmpty() ? listaValores.subList(0, listaValores.size()-1) : listaValores);
		if(nuevo!=null)
			filas.add(nuevo);
		listaValores = filas;
		if(cambian)
			fireTableDataChanged();
		else if(!filas.isEmpty())
			fireTableRowsUpdated(0, filas.size()-1);
	}
	/**
	 * A null result means mostrar adds no blank row.
	 */
	public abstract G createNew();
	public void setValueAt(Object value, int row, int col) {
		this.haCambiado = true;
		// the last row is the blank new one; the row above it gets persisted
		if(row == this.listaValores.size()-2)
			persistIfValid(this.listaValores.get(row));
	}
	/**
	 * Subclasses call this after storing a value, and they add the blank row beforehand, so an
	 * edited blank row sits at size-2 here.
	 */
	public void updateHasChange(int row) {
		this.haCambiado = true;
		if(row == this.listaValores.size()-2)
			persistIfValid(listaValores.get(row));
	}
	protected abstract void persistIfValid(G entity);
}
