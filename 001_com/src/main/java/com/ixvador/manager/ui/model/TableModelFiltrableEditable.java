/*
 * Base for editable, filterable tables. It keeps a dirty flag and appends a blank createNew row
 * after each load. When the second-to-last row, the last real one before the blank, is edited, it
 * hands that row to the subclass's persistIfValid. save commits the pending work in one
 * transaction and clears the flag.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.exception.PersistenceException;
import com.ixvador.manager.services.interf.ITableModelEditable;
import com.ixvador.manager.ui.VentanaPrincipal;

import javax.persistence.EntityManager;
import javax.swing.JOptionPane;

public abstract class TableModelFiltrableEditable<G> extends TableModelFiltrable<G> implements ITableModelEditable {

	protected boolean haCambiado = false;

	public boolean isHaCambiado() {
		return haCambiado;
	}

	public void save() {

		EntityManager em = DBController.getInstance().getEntityManager();
		// Begins a transaction only when none is active, so commit always has one to end; a
		// failing commit throws before the flag is cleared.
		if (!em.getTransaction().isActive()) {
			em.getTransaction().begin();
		}

		em.getTransaction().commit();

		JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.updated.executed.successfully"),
				VentanaPrincipal.tags.getProperty("label.title.dialog"), JOptionPane.INFORMATION_MESSAGE);

		haCambiado = false;

	}

	@Override
	public void removeElement(final int i) throws PersistenceException {
		EntityManager em = DBController.getInstance().getEntityManager();

		// The entity leaves the persistence context before the list, so the commit in save deletes
		// it; later rows shift up one index.
		em.remove(listaValores.get(i));
		listaValores.remove(i);
		haCambiado = true;

	}

	@Override
	public void actualizarLista() {
		super.actualizarLista();
		G nuevo = createNew();
		if (nuevo != null && listaValores != null) {
			listaValores.add(nuevo);
		}

	}

	protected abstract G createNew();

	@Override
	public void setValueAt(final Object value, final int row, final int col) {
		haCambiado = true;
		if (row == listaValores.size() - 2) {
			persistIfValid(listaValores.get(row));
		}

	}

	public void updateHasChange(final int row) {
		haCambiado = true;

		if (row == listaValores.size() - 2) {
			persistIfValid(listaValores.get(row));
		}
	}

	protected abstract void persistIfValid(G object);


}
