/*
 * Backs a one-column Swing table of supplier names (Proveedor). The no-argument constructor loads
 * up to 60 suppliers through a base query, while the list constructor and setListaProveedores use
 * a given list as the rows. setValueAt ignores blank names and rejects names that
 * ServicioProveedor reports as existing. It stores accepted names upper-cased and flags the row.
 * persistIfValid then persists named suppliers that are not yet managed and sets haCambiado.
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

public class TableModelProveedor extends TableModelFiltrableEditable<Proveedor> implements TableModelEditableExcellMode{

	/**
	 * No query is set here, so the rows are exactly the given list.
	 */
	public TableModelProveedor(List<Proveedor> listaProveedores){
		listaValores = listaProveedores;
	}
	
	public TableModelProveedor(){
		ejbQl = " select proveedor from Proveedor proveedor ";
		setMaxResults(60);
		actualizarLista();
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

	 /**
	  * Valores de la tabla, comprobaciones.
	  */
	 public Object getValueAt(int row, int col) {
	    if(col == 0) return listaValores.get(row).getNombre();
	    return null;
	 }
	

	 /**
	  * Setea el nombre del proveedor si no existe ya otro con el mismo nombre.
	  */
	 public void setValueAt(Object value, int row, int col) {
		 // A blank supplier is appended when the last row is edited. This happens before the name
		 // is checked, so it also runs for names that are then rejected.
		 if(row == listaValores.size()-1) listaValores.add(createNew());
		 
		 if(col==0){
			 // Null, empty or whitespace-only input is ignored without a message.
			 if(value != null && ! UtilString.esCadenaVacia(value.toString().trim())){
				 if(ServicioProveedor.getInstance().existeProveedor(value.toString())){
					 JOptionPane.showMessageDialog(null,VentanaPrincipal.tags.getProperty("message.supplier.already.exisiting"));
					 return ;
				 }
				// Names are stored upper-cased, so entering "abc" saves "ABC".
				listaValores.get(row).setNombre(value.toString().toUpperCase());
				updateHasChange(row);
			 }
		 }
	 }
	 
	 @Override
	 public Class getColumnClass(int c) {
		 return String.class;
	 }

	public boolean isCellEditable(int row, int col) {
		if(col == 0) return true;
		return false;
	}
	
	public List<Proveedor> getListaProveedores() {
		return listaValores;
	}

	public void setListaProveedores(List<Proveedor> listaProveedores) {
		this.listaValores = listaProveedores;
	}

	@Override
	public Proveedor createNew() {
		Proveedor p = new Proveedor();
		return p;
	}

	@Override
	protected void recalculateEjbQlFromEntity(Proveedor entity) {
		StringBuffer sb = new StringBuffer().append(ejbQl).
				append(" where 1 = 1 ");
		
		// A filter entity with an empty name adds no condition, leaving only "where 1 = 1".
		if(entity != null && ! UtilString.esCadenaVacia(entity.getNombre())){
			sb.append(" and ").append(UtilString.cmpTextFilterEjbql("proveedor.nombre",entity.getNombre()));
		}
		
		ejbqlDinamica = sb.toString();
		
	}

	@Override
	protected void persistIfValid(Proveedor proveedor) {
		EntityManager em = DBController.getInstance().getEntityManager();
		if(!UtilString.esCadenaVacia(proveedor.getNombre()) && 
			!em.contains(proveedor)){
			em.persist(proveedor);
			// The model is marked as changed only when a persist actually happens.
			haCambiado = true;
		}
	}

	@Override
	public String getOrderColumnString(int col) {
		// Displayed column 0 sorts by proveedor.codigo and index 1 maps to proveedor.nombre. Any
		// other index yields null.
		if(col == 0) return "proveedor.codigo";
		else if(col == 1) return "proveedor.nombre";
		return null;
	}
	
	
	public void addNew(){
		listaValores.add(createNew());
	}

}
