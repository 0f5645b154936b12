/*
 * Shows the payments of one receipt in an editable table. It builds on
 * TableModelServiceFiltrableEditable, which supplies listaValores, serviceCrud and the search
 * limit. The constructor caps the search at 60 results and loads the list. Cell edits write into
 * the IPayment row and then pass the value on to super.setValueAt. Payments are created through
 * the service only once amount, type and date are set. New rows come from the payments service and
 * are tied to receiptEdited.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.model.Receipt;
import com.ixvador.manager.model.interf.IPayment;
import com.ixvador.manager.services.interf.IServiceSearchCrud;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.interfaces.TableModelEditableExcellMode;
import com.ixvador.manager.ui.interfaces.TableModelRemovable;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.text.ParseException;
import java.util.Date;

import util.UtilDate;
import util.UtilDateConversionException;

public class TableModelListPayment 
	extends TableModelServiceFiltrableEditable<IPayment>  
	implements TableModelEditableExcellMode
	, TableModelRemovable{	
	
	/**
	 * createNew reads this when a row is built, so rows created before setReceiptEdited keep the
	 * earlier value. removeElement also checks it.
	 */
	Receipt receiptEdited;
	
    /**
     * Indexes: 0 amount, 1 type, 2 client, 3 date, 4 identifier.
     */
    private String[] columnNames = { 
    		VentanaPrincipal.tags.getProperty("column.amount"),
    		VentanaPrincipal.tags.getProperty("column.type"),
    		VentanaPrincipal.tags.getProperty("label.client"),
    		VentanaPrincipal.tags.getProperty("column.date"),
    		VentanaPrincipal.tags.getProperty("column.identifier")};
    		 
    public TableModelListPayment(IServiceSearchCrud<IPayment> servicePayment) {
    	super(servicePayment, null);
    setMaxResults(60);
    actualizarLista();
	}
    
    public String getColumnName(int col) {
        return columnNames[col];
    }
    
	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public int getRowCount() {
		return listaValores.size();
	}
	
	@Override
    public Object getValueAt(int row, int col) {
		
		if(col == 0)
			return listaValores.get(row).getAmount();
		
		if(col == 1)
			return listaValores.get(row).getType();
		
		if(col == 3)
			return listaValores.get(row).getDate();
		
		// A payment without a client shows a blank cell.
		if(col == 2){
			if(listaValores.get(row).getClient()!= null) {
				return listaValores.get(row).getClient().getName();
			}
		}
		
		if(col == 4)
			return listaValores.get(row).getIdentifier();
		
        return null;
	}
	
	
	   public boolean isCellEditable(int row, int col) {
	        // Every cell reports as editable, but setValueAt has no branch for column 2, so client
	        // edits are not stored.
	        return true;
	    }

	@Override
	public void removeElement(int i) {
		try {
			// A payment is deleted through the service only when the receipt already has a code.
			// If the delete throws, the row stays, because the list removal comes after it.
			if(receiptEdited != null && receiptEdited.getCode() != null) {
				ServiceFactory.getServicePayments().delete(listaValores.get(i));
			}
			
			listaValores.remove(i);
			
		}catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
    @Override
    public void addNew() {
    	listaValores.add(createNew());
    }
    
	@Override
	public void setValueAt(Object value, int row, int col) {
    	// Editing the last row appends a blank payment, so there is always an entry row.
    	if(row == listaValores.size()-1){//añadir solo si estamos en la ultima linea
    		listaValores.add(createNew());
    		}
    	
    	if(col ==0 )
    		try {
    			if(value.toString() != null){
    				// Uses the shared kilos formatter; on a parse failure the amount is unchanged
    				// and super.setValueAt is skipped.
    				Float amount = DecimalFormatRendererKilos.
        			formatter.parse(value.toString()).floatValue();
    				listaValores.get(row).setAmount(amount);
    			}else
    				listaValores.get(row).setAmount(null);
    			
				super.setValueAt(value, row, col);
			} catch (ParseException e) {
				e.printStackTrace();
			}
    	
    	
    	if(col ==1 ){
				listaValores.get(row).setType(value.toString());
				super.setValueAt(value, row, col);
    	}
    	
    	if(col ==3){ //date
    		Date date;
			try {
				// Text that cannot be read as a date and time falls back to the current moment.
				date = UtilDate.convertirStrFechaStrHoraToDate(value.toString());
			} catch (UtilDateConversionException udc) {
				date = new Date();
			}
    		listaValores.get(row).setDate(date);
    		super.setValueAt(value, row, col);
    		}
    	
    	if(col ==4 ){
			listaValores.get(row).setIdentifier(value.toString());
			super.setValueAt(value, row, col);
	}
	}
	
	/**
	 * If the service throws, the stack trace is printed and the row that is returned may be null
	 * or lack its receipt.
	 */
	private IPayment createNew() {
		IPayment payment = null;
		try {
			payment = ServiceFactory.getServicePayments().getNew();
			payment.setReceipt(receiptEdited);
		} catch (Exception e) {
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

	@Override
	public String getOrderColumnString(int col) {
		// Only column 0 has an ordering expression, the client name; the other columns return
		// null.
		if(col == 0)
			return "payment.client.name";
		return null;
	}

	@Override
	protected void persistIfValid(IPayment object) {
		// Identifier and client are optional; a payment missing any of the three required fields
		// is not created.
		if(object.getAmount() != null && object.getType()!= null && object.getDate() != null) {
			serviceCrud.createNew(object);
		}
		
	}

	@Override
	protected String getClassName() {
		// Uses the runtime class, so a subclass reports its own name.
		return getClass().getName();
	}




}
