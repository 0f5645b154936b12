/*
 * Shows receipts in a read-only table that loads up to 60 at a time, newest date first, and
 * filters them by a sample receipt plus optional start and end dates. recalculateEjbQlFromEntity
 * rebuilds the filtered query into ejbqlDinamica from the receipt's code and client name and from
 * the two date fields. The date setters only store values, which take effect the next time the
 * query is rebuilt. Removing a row deletes the receipt's lines through the shared EntityManager,
 * removes the receipt through the parent, and commits both in one transaction.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.exception.PersistenceException;
import com.ixvador.manager.model.Receipt;
import com.ixvador.manager.model.ReceiptLine;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.ui.VentanaPrincipal;

import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JOptionPane;

import util.UtilString;

public class TableModelReceipt extends TableModelFiltrableEditable<Receipt>{
	
	/**
	 * Optional date bounds read only by recalculateEjbQlFromEntity; null means no bound on that
	 * side.
	 */
	private Date fechaInicio;
	private Date fechaFin;
	
	/**
	 * Base query, page size, order column (1 is receipt.date in getOrderColumnString) and
	 * descending direction are all set before actualizarLista, so the first load already uses
	 * them.
	 */
	public TableModelReceipt(){
		super();
		ejbQl = "select  receipt from Receipt receipt";
		setMaxResults(60);
		setOrderIndex(1);
		setOrderDirection("desc");
		actualizarLista();
	}

	/**
	 * Labels come from the shared tags properties; the array length fixes the column count, and
	 * its indices match getValueAt and getOrderColumnString.
	 */
	protected String[] columnNames = {VentanaPrincipal.tags.getProperty("column.code"), 
			VentanaPrincipal.tags.getProperty("column.date"),
			VentanaPrincipal.tags.getProperty("column.currency"),
			VentanaPrincipal.tags.getProperty("label.status"),
			VentanaPrincipal.tags.getProperty("label.client"),
			VentanaPrincipal.tags.getProperty("label.note") };

	public int getColumnCount() {
		return columnNames.length;
	}
	
	public String getColumnName(int col) {
		return columnNames[col];
	}
	
	public Object getValueAt(int row, int col) {

		if (col == 0){
			return listaValores.get(row).getCode();
		}
		else if (col == 1){
			return listaValores.get(row).getDate();
		}
		else if (col == 2 && listaValores.get(row).getTotalAmount() != null){
			return listaValores.get(row).getTotalAmount();
		}

		else if (col == 3 ){
			return listaValores.get(row).getStatus();
		} 
		else if (col == 4 && listaValores.get(row).getClient() != null){
			return listaValores.get(row).getClient().getName();
		} 
		else if (col == 5)
		{
			return listaValores.get(row).getNotes();
		}
		
		return null;
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	@Override
	protected void recalculateEjbQlFromEntity(Receipt entity) {
		ejbQl = "select  receipt from Receipt receipt";
		StringBuffer sb = new StringBuffer().append(ejbQl);
		// The always-true clause lets each later filter be appended with " and " whichever filters
		// apply.
		sb.append(" where 1 = 1");
		if (entity != null){
			// Only the code and client name of the sample filter; other fields are ignored.
			// Example: code 12, no client and fechaInicio set give the base query, where 1 = 1, a
			// code filter and a lower date bound.
			if (entity.getCode() != null){
				sb.append(" and ").append(UtilString.cmpTextFilterEjbql("receipt.code", entity.getCode().toString()));
			}
			if (entity.getClient() != null){
				sb.append(" and ").append(UtilString.cmpTextFilterEjbql("receipt.client.name", entity.getClient().getName()));
			}
		}
		if (fechaInicio != null){
			sb.append(" and " + UtilString.cmpDateMoreThanEqualEjbql("receipt.date", fechaInicio));
		}
		
		if (fechaFin != null){
			// The end bound keeps the receipts up to the end of that day.
			sb.append(" and " + UtilString.cmpDateLessThanEqualMysqlEjbql("receipt.date", fechaFin));
		}
		
		// ejbQl is reset to the unfiltered query on each call, so filters from earlier calls never
		// pile up.
		ejbqlDinamica = sb.toString();
	}

	@Override
	public int getRowCount() {
		return listaValores.size();
	}

	/**
	 * Columns 2, 3 and 5 return null, meaning there is no query field to order by for them.
	 */
	@Override
	public String getOrderColumnString(int col) {
		if (col == 0){
			return "receipt.code";
		}
		else if ( col == 1){
			return "receipt.date";
		}
		else if(col == 4)
		{
			return "receipt.client.name";
		}
		
		return null;
	}

	/**
	 * Rows are never editable here, so this hook does nothing and createNew returns null.
	 */
	@Override
	protected void persistIfValid(Receipt object) {
	}

	@Override
	protected Receipt createNew() {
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
		// Only answer 0, JOptionPane.YES_OPTION, deletes; No, Cancel or closing the dialog keep
		// the receipt.
		int result = JOptionPane.showConfirmDialog(null, VentanaPrincipal.tags.getProperty("message.remove.confirmation") );
		if (result == 0){
			EntityManager em = DBController.getInstance().getEntityManager();
			// An open transaction is reused, or one is started, so the line deletions and the
			// receipt removal commit together.
			if (!em.getTransaction().isActive())
				em.getTransaction().begin();
			
			try{
				// Lines are fetched by receipt code and removed first; any failure is rethrown as
				// PersistenceException before the receipt is touched, leaving the transaction
				// open.
				List<ReceiptLine> lineas = ServiceFactory.getServiceReceipt().getLines(listaValores.get(i).getCode());
				for (ReceiptLine rp : lineas){
					em.remove(rp);
				}
			}catch(Exception e){
				throw new PersistenceException(e.getMessage());
			}
				
			super.removeElement(i);
			em.getTransaction().commit();
			// A new transaction is begun right after the commit, so the shared EntityManager is
			// left with an active transaction for later edits.
			em.getTransaction().begin();
		}
	}
	
	
	
}
