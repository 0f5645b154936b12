/*
 * Backs a read-only Swing table of receipts showing code, date, total amount, status, client name
 * and notes. The constructor sets the base query, a 60-row limit and descending order on the date
 * column before the first load. recalculateEjbQlFromEntity builds ejbqlDinamica from code and
 * client filters and the optional date range. Cells are not editable, createNew returns null and
 * persistIfValid does nothing. The only way to change data is removeElement, which asks for
 * confirmation and deletes the receipt's lines in the same transaction before the receipt row.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.exception.PersistenceException;
import com.ixvador.manager.model.Receipt;
import com.ixvador.manager.model.ReceiptLine;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.ui.VentanaPrincipal;

import java.util.Date;

import javax.persistence.EntityManager;
import javax.swing.JOptionPane;

import util.UtilString;

public class TableModelReceipt extends TableModelFiltrableEditable<Receipt>{

	
	/**
	 * Optional date range. It is used only when the query is next recalculated.
	 */
	private Date fechaInicio;
	private Date fechaFin;
	
	public TableModelReceipt(){
		ejbQl = "select  receipt from Receipt receipt";
		setMaxResults(60);
		setOrderIndex(1);
		setOrderDirection("desc");
		actualizarLista();
	}

	protected String[] columnNames = {VentanaPrincipal.tags.getProperty("column.code"),
									  VentanaPrincipal.tags.getProperty("column.date"),
									  VentanaPrincipal.tags.getProperty("column.currency"),
	                                  VentanaPrincipal.tags.getProperty("label.status"),
	                                  VentanaPrincipal.tags.getProperty("label.client"),
	                                  VentanaPrincipal.tags.getProperty("label.note")};

	 public int getColumnCount() {
		 return columnNames.length;
	 }

	 public String getColumnName(int col) {
		 return columnNames[col];
	 }

	 /**
	  * Valores de la tabla, comprobaciones.
	  */
	 public Object getValueAt(int row, int col) {
	    if(col == 0) return listaValores.get(row).getCode();
	    if(col == 1) return listaValores.get(row).getDate();
	    // Column 2 shows the total amount. A null amount falls through to null.
	    if(col == 2 && listaValores.get(row).getTotalAmount()!=null) return listaValores.get(row).getTotalAmount();
	    if(col == 3) return listaValores.get(row).getStatus();
	    if(col == 4 && listaValores.get(row).getClient()!=null) return listaValores.get(row).getClient().getName();
	    if(col == 5) return listaValores.get(row).getNotes();
	    return null;
	 }
	

	 /**
	  * Solo se pueden ver recibos.
	  */
	 public boolean isCellEditable(int row, int col) {
		 return false;
	 }

	@Override
	protected void recalculateEjbQlFromEntity(Receipt entity) {
		ejbQl = "select  receipt from Receipt receipt";
		// The query is rebuilt from the base string on each call, and "where 1 = 1" lets each
		// filter be appended with " and ".
		StringBuffer sb = new StringBuffer().append(ejbQl).append(" where 1 = 1");
		
		if(entity != null){
			if(entity.getCode() != null) sb.append(" and ").append(UtilString.cmpTextFilterEjbql("receipt.code",entity.getCode().toString()));
			if(entity.getClient() != null) sb.append(" and ").append(UtilString.cmpTextFilterEjbql("receipt.client.name", entity.getClient().getName()));
		}
		
		// The start bound is greater-or-equal on receipt.date; the end bound takes the whole end day.
		if(fechaInicio!=null) sb.append(" and "+UtilString.cmpDateMoreThanEqualEjbql("receipt.date", fechaInicio));
		if(fechaFin!=null) sb.append(" and "+UtilString.cmpDateLessThanEqualMysqlEjbql("receipt.date", fechaFin));
		
		ejbqlDinamica = sb.toString();
	}

	@Override
	public int getRowCount() {
		return listaValores.size();
	}
	
	
	@Override
	public String getOrderColumnString(int col) {
		// Columns 2, 3 and 5 have no sort path and yield null.
		if(col==0) return "receipt.code";
		else if(col==1) return "receipt.date";
		else if(col==4) return "receipt.client.name";
		return null;
	}

	public Date getFechaInicio() {
		return fechaInicio;
	}

	public void setFechaInicio(Date fechaInicio) {
		this.fechaInicio = fechaInicio;
	}

	public Date getFechaFin() {
		return fechaFin;
	}

	public void setFechaFin(Date fechaFin) {
		this.fechaFin = fechaFin;
	}
	
	@Override
	public void removeElement(int i) throws PersistenceException {
		int result = JOptionPane.showConfirmDialog(null,VentanaPrincipal.tags.getProperty("message.remove.confirmation"));
		// OK_OPTION has the same value as YES_OPTION, so only Yes continues. No, Cancel or closing
		// the dialog leaves everything unchanged.
		if(result == JOptionPane.OK_OPTION){
			EntityManager em = DBController.getInstance().getEntityManager();
			// If a transaction is already active it is reused rather than starting a second one.
			if(!em.getTransaction().isActive()) em.getTransaction().begin();
			try{
				// The lines are looked up by the receipt code and removed before
				// super.removeElement handles the receipt itself.
				for(ReceiptLine rp : ServiceFactory.getServiceReceipt().getLines(listaValores.get(i).getCode())){
					em.remove(rp);
				}
			}catch(Exception e){
				// Any failure while loading or removing lines is rethrown as the application's
				// PersistenceException with the same message.
				throw new PersistenceException(e.getMessage());
			}
			super.removeElement(i);
			em.getTransaction().commit();
			// A new transaction begins right after the commit, so one is active again when this
			// method returns.
			em.getTransaction().begin();
		}
	}

	@Override
	protected void persistIfValid(Receipt object) {
	}

	@Override
	public Receipt createNew() {
		return null;
	}
}
