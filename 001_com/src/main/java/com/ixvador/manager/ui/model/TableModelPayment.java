/*
 * Holds the payments (IPayment) of one receipt for an editable table in which rows can be added
 * and removed. Each constructor appends a blank payment from createNew, so the list always ends
 * with an empty row for new input. Edits change the payment objects directly. Only when the
 * receipt has a non-null code does a removal delete through the payment service, and only then
 * does a date edit persist the payment through the shared EntityManager.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Receipt;
import com.ixvador.manager.model.interf.IPayment;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.interfaces.TableModelEditableExcellMode;
import com.ixvador.manager.ui.interfaces.TableModelRemovable;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.table.AbstractTableModel;

import util.UtilDate;
import util.UtilDateConversionException;

public class TableModelPayment extends AbstractTableModel
implements TableModelEditableExcellMode, TableModelRemovable{

	List<IPayment> listPayment;
	/**
	 * Receipt that new payments are linked to. It may be null, in which case nothing reaches the
	 * database from this model.
	 */
	Receipt receiptEdited;
	
    private String[] columnNames = { 
    		VentanaPrincipal.tags.getProperty("column.amount"),
    		VentanaPrincipal.tags.getProperty("column.type"),
    		VentanaPrincipal.tags.getProperty("label.client"),
    		VentanaPrincipal.tags.getProperty("column.date"),
    		VentanaPrincipal.tags.getProperty("column.identifier")
    	};
    
	public TableModelPayment(){
		this.listPayment = new ArrayList<IPayment>();
		this.listPayment.add(createNew());
	}
	
	public TableModelPayment(Receipt receipt){
		this.listPayment = new ArrayList<IPayment>();
		this.receiptEdited = receipt;
		this.listPayment.add(createNew());
	}
	
	public TableModelPayment(List<IPayment> listPayment, Receipt receipt){
		this.listPayment = listPayment;
		this.receiptEdited = receipt;
		// The list passed in is kept by reference, so the caller's own list gets the blank row.
		this.listPayment.add(createNew());
	}
	
	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public int getRowCount() {
		return listPayment.size();
	}

	@Override
	public Object getValueAt(int row, int col) {
		if(col == 0){
			return listPayment.get(row).getAmount();
		}
		
		if(col == 1){
			return listPayment.get(row).getType();
		}
		
		if(col == 3){
			return listPayment.get(row).getDate();
		}
		
		// The client column is null when the payment has no client; it is never written in
		// setValueAt.
		if(col == 2 && listPayment.get(row).getClient() != null){
			return listPayment.get(row).getClient().getName();
		}
		if(col == 4){
			return listPayment.get(row).getIdentifier();
		}
		
		return null;
	}
	@Override
	public boolean isCellEditable(int row, int col) {
		return true;
	}
	
	@Override
	public void removeElement(int index) {
		try{
		// The service delete runs before the list removal inside the same try, so if the delete
		// throws, the row stays in the list and the exception is only printed.
		if(receiptEdited != null && receiptEdited.getCode() != null){
			ServiceFactory.getServicePayments().delete(this.listPayment.get(index));
		}
		this.listPayment.remove(index);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addNew() {
		this.listPayment.add(createNew());
	}
	
	@Override
	public void setValueAt(Object value, int row, int col) {
		if(row == listPayment.size() -1){
			listPayment.add(createNew());
		}
		
		if(col == 0){
			try {
				if(value.toString() != null){
					// Amounts are parsed with the shared DecimalFormatRendererKilos formatter. On
					// a ParseException the old amount is kept.
					Float amount = DecimalFormatRendererKilos.formatter.parse(value.toString()).floatValue();
					listPayment.get(row).setAmount(amount);
				}
				else{
					listPayment.get(row).setAmount(null);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		if(col == 1){
			listPayment.get(row).setType(value.toString());
		}
		
		if(col == 3){
			Date date;
			try {
				// The text is parsed as a date plus a time. If it cannot be parsed, the current
				// moment is used.
				date = UtilDate.convertirStrFechaStrHoraToDate(value.toString());
			} catch (UtilDateConversionException udc) {
				date = new Date();
			}
			
			listPayment.get(row).setDate(date);
			
			// Only a date edit on a receipt with a code persists the payment. A transaction is
			// begun if none is active, and it is left open here.
			if(receiptEdited != null && receiptEdited.getCode() != null){
				EntityManager em = DBController.getInstance().getEntityManager();				
				if(!em.contains(listPayment.get(row))){
					if(!em.getTransaction().isActive()){
						em.getTransaction().begin();
					}
					em.persist(listPayment.get(row));
				}
			}
		}
		
		if(col == 4){
			listPayment.get(row).setIdentifier(value.toString());
		}
	}

	/**
	 * Returns null if the service throws. The exception is printed and the null is added to the
	 * list as a row.
	 */
	private IPayment createNew(){
		IPayment payment = null;
		try{
			
			payment = ServiceFactory.getServicePayments().getNew();
			payment.setReceipt(this.receiptEdited);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return payment;
	}

	public Receipt getReceiptEdited() {
		return receiptEdited;
	}

	public void setReceiptEdited(Receipt receiptEdited) {
		this.receiptEdited = receiptEdited;
	}

	public List<IPayment> getListPayment() {
		return listPayment;
	}
}
