/*
 * Backs an editable table of clients with five text columns: name, phone, address, town and
 * country. The no-arg constructor sets a base query capped at 60 results and loads it at once,
 * while the list constructor wraps a given list without any query. Edits go through setValueAt,
 * which keeps a blank row at the end and, for the name column, rejects duplicates and normalizes
 * the text before the base class persists the row. recalculateEjbQlFromEntity builds the filtered
 * query from a name, and getOrderColumnString maps columns to sort fields.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Cliente;
import com.ixvador.manager.servicios.ServicioClientes;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.interfaces.TableModelEditableExcellMode;

import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JOptionPane;

import util.UtilString;

@SuppressWarnings("serial")
public class TableModelCliente extends TableModelFiltrableEditable<Cliente> implements TableModelEditableExcellMode {

	/**
	 * Uses the given list as the rows directly, so no query runs and ejbQl stays unset.
	 */
	public TableModelCliente(List<Cliente> listaClientes) {
		this.listaValores = listaClientes;
	}

	public TableModelCliente() {
		this.ejbQl = " select cliente from Cliente cliente ";
		this.setMaxResults(60);
		actualizarLista();
	}

	/**
	 * Titles come from VentanaPrincipal.tags lookups; their order must match the column indexes
	 * used in getValueAt, setValueAt and getOrderColumnString.
	 */
	private String[] columnNames = { VentanaPrincipal.tags.getProperty("column.name"), VentanaPrincipal.tags.getProperty("column.phone"),
			VentanaPrincipal.tags.getProperty("column.address"), VentanaPrincipal.tags.getProperty("column.town"),
			VentanaPrincipal.tags.getProperty("column.country"), };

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
		// Any index other than 0 to 4 yields null.
		if (col == 0)
			return listaValores.get(row).getName();
		else if (col == 1)
			return listaValores.get(row).getPhone();
		else if (col == 2)
			return listaValores.get(row).getAddress();
		else if (col == 3)
			return listaValores.get(row).getTown();
		else if (col == 4)
			return listaValores.get(row).getCountry();
		return null;
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		// Editing the blank last row first appends a new blank one, so the edited row sits at
		// size-2, where updateHasChange persists it. For example, with [A, blank], editing row 1
		// grows the list to 3 and 1 == 3-2.
		if (row == listaValores.size() - 1) {
			this.listaValores.add(this.createNew());
		}
		// Null or blank names are ignored, so the old name stays.
		if (col == 0 && value != null && !UtilString.esCadenaVacia(value.toString().trim())) {
			// The duplicate check uses the text as entered, before uppercasing; on a match a
			// dialog shows and the edit stops.
			if (ServicioClientes.getInstance().existeCliente(value.toString())) {
				JOptionPane.showMessageDialog(null, "Ya existe un cliente con ese nombre");
				return;
			}
			// Names are stored in uppercase and capped at 45 characters, so a 50-character entry
			// keeps its first 45.
			if(value.toString().length()>45)
				listaValores.get(row).setName(value.toString().toUpperCase().substring(0, 45));
			else
				listaValores.get(row).setName(value.toString().toUpperCase());
			// Only name edits reach updateHasChange, so only they mark the model changed and can
			// persist a new row.
			super.updateHasChange(row);
		}
		// The other columns store value.toString() as given, with no change to case or length.
		if (col == 1) 
			listaValores.get(row).setPhone(value.toString());
		if (col == 2)
			listaValores.get(row).setAddress(value.toString());
		if (col == 3)
			listaValores.get(row).setTown(value.toString());
		if (col == 4)
			listaValores.get(row).setCountry(value.toString());
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class getColumnClass(int c) {
		return String.class;
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		if (col < 5)
			return true;
		return false;
	}

	/**
	 * Returns the model's own list rather than a copy, so changes to it show in the table.
	 */
	public List<Cliente> getListaClientes() {
		return this.listaValores;
	}

	@Override
	public Cliente createNew() {
		Cliente c = new Cliente();
		return c;
	}

	@Override
	protected void recalculateEjbQlFromEntity(Cliente entity) {
		StringBuffer sb = new StringBuffer().append(this.ejbQl);
		// The always-true clause lets the name filter be appended with " and " in every case. With
		// no name, the query is the base query plus this clause.
		sb.append(" where 1 = 1 ");
		if (entity != null && !UtilString.esCadenaVacia(entity.getName()))
			sb.append(" and ").append(UtilString.cmpTextFilterEjbql("cliente.name", entity.getName()));
		ejbqlDinamica = sb.toString();
	}

	@Override
	protected void persistIfValid(Cliente cliente) {
		EntityManager em = DBController.getInstance().getEntityManager();
		// A blank row or an already managed client is not persisted again; the write reaches the
		// database at the latest when save commits.
		if (!UtilString.esCadenaVacia(cliente.getName()) && !em.contains(cliente)) {
			em.persist(cliente);
		}
	}

	@Override
	public String getOrderColumnString(int col) {
		// Only columns 0 and 1, name and phone, have a sort field; other columns return null.
		if (col == 0)
			return "cliente.name";
		else if (col == 1)
			return "cliente.phone";
		return null;
	}
	@Override
	public void addNew()
	{
		// Appends a blank client without persisting it.
		this.listaValores.add(this.createNew());
	}
}
