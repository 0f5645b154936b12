/*
 * Editable, filterable table of suppliers (Proveedor) with a single name column. It can wrap a
 * list supplied by the caller or, through the no-argument constructor, load the list with the base
 * query and a page size of 60. Names are checked against the existing suppliers through
 * ServicioProveedor before being stored in upper case. recalculateEjbQlFromEntity adds an optional
 * name filter to the query, and persistIfValid stores new suppliers that have a name.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Proveedor;
import com.ixvador.manager.servicios.ServicioProveedor;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.interfaces.TableModelEditableExcellMode;

import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JOptionPane;

import util.UtilString;

public class TableModelProveedor extends TableModelFiltrableEditable<Proveedor>
implements TableModelEditableExcellMode{
	
	public TableModelProveedor(List<Proveedor> listaProveedores){
		// This constructor sets no query and adds no blank row, so the caller's list is shown as
		// it is.
		this.listaValores = listaProveedores;
	}
	
	public TableModelProveedor(){
		this.ejbQl = " select proveedor from Proveedor proveedor ";
		this.setMaxResults(60);
		actualizarLista();
	}
	
	private String[] columnNames = {	
			VentanaPrincipal.tags.getProperty("column.description")};
	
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
		
		if(col == 0){
			return listaValores.get(row).getNombre(); 
		}	
				
		return null;
	}
	
	@Override
	public void setValueAt(Object value, int row, int col) {
		
		// The blank row is appended before the name is checked, so it is added even when the name
		// is later rejected.
		if(row == listaValores.size() - 1){
			listaValores.add(createNew());
		}
		
		if(col == 0){
			
			// Null or whitespace-only input changes nothing.
			if(value != null && !UtilString.esCadenaVacia(value.toString().trim())){
				
				// A name that already exists shows a message dialog and leaves the row unchanged.
				if(ServicioProveedor.getInstance().existeProveedor(value.toString())){
					
					JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.supplier.already.exisiting"));
					return;
				}
				
				listaValores.get(row).setNombre(value.toString().toUpperCase());
				super.updateHasChange(row);
			}
			
			
		}	
		
	}
	
	public Class getColumnClass(int col) {
		return String.class;
	}
	
	@Override
	public boolean isCellEditable(int row, int col) {
		if(col == 0){
			return true;
		}
		return false;
	}

	public List<Proveedor> getListaProveedores() {
		return listaValores;
	}

	public void setListaProveedores(List<Proveedor> listaProveedores) {
		this.listaValores = listaProveedores;
	}

	@Override
	protected Proveedor createNew() {
		return new Proveedor();
	}

	@Override
	protected void recalculateEjbQlFromEntity(Proveedor entity) {
		
		StringBuffer sb = new StringBuffer().append(ejbQl).append(" where 1 = 1 ");
		
		// Without a name in the filter entity the query is the base query plus " where 1 = 1 ".
		if(entity != null && !UtilString.esCadenaVacia(entity.getNombre())){
			sb.append(" and ").append(UtilString.cmpTextFilterEjbql("proveedor.nombre", entity.getNombre()));			
		}
		
		ejbqlDinamica = sb.toString();
	}

	@Override
	protected void persistIfValid(Proveedor proveedor){
		
		EntityManager em = DBController.getInstance().getEntityManager();
				
		// Saves only named suppliers that the EntityManager does not already manage, and sets
		// haCambiado after a persist.
		if(!UtilString.esCadenaVacia(proveedor.getNombre()) && !em.contains(proveedor)){
			em.persist(proveedor);
			this.haCambiado = true;
		}
	}

	@Override
	public String getOrderColumnString(int col) {
		
		// Column 0 orders by proveedor.codigo and column 1 by proveedor.nombre. Any other index
		// gives null.
		if(col == 0){
			return "proveedor.codigo";
		}
		if(col == 1){
			return "proveedor.nombre";
		}
		
		return null;
	}

	@Override
	public void addNew() {
		listaValores.add(createNew());		
	}
	
	
}
