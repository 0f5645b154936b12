/*
 * Edits the lines of one receipt in a spreadsheet-like table with concept, quantity, price and
 * reference columns, all shown as text. A receipt that is null or has no code starts with one
 * blank row. Writing into the last row appends another, so there is always an empty row to type
 * into. Once the receipt has a code, setting a price sends the line to the receipt-lines service,
 * and removing a row deletes it through the shared EntityManager. Before that, lines live only in
 * the list.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Receipt;
import com.ixvador.manager.model.ReceiptLine;
import com.ixvador.manager.services.interf.IServiceReceiptLines;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.interfaces.TableModelEditableExcellMode;
import com.ixvador.manager.ui.interfaces.TableModelRemovable;
import com.ixvador.manager.util.table.DecimalFormatRendererPrecio;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.table.AbstractTableModel;

public class TableModelReceiptLine extends AbstractTableModel implements TableModelEditableExcellMode, TableModelRemovable{

	List<ReceiptLine> receiptLines;
	Receipt receiptEdited;
	/**
	 * Stays null if the factory throws, because the constructor only prints the error.
	 */
	private IServiceReceiptLines serviceReceiptLine = null;
	
	public TableModelReceiptLine(Receipt receipt){
		super();
		receiptLines = new ArrayList<ReceiptLine>();
		try {
			serviceReceiptLine = ServiceFactory.getServiceReceiptLines();
		} catch (Exception  e) {
			e.printStackTrace();
		}
		this.receiptEdited = receipt;
		if (receipt == null || receipt.getCode() == null)	// Solo añadimos uno si es un recibo nuevo
			addNew();
		
		
	}
	
	private String[] columnNames = {VentanaPrincipal.tags.getProperty("label.concept"), 
			VentanaPrincipal.tags.getProperty("column.amount"),
			VentanaPrincipal.tags.getProperty("column.price"),
			VentanaPrincipal.tags.getProperty("label.reference")};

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
		return receiptLines.size();
	}

	/**
	 * Every column reports String, so the table uses text editors, and setValueAt parses the
	 * numbers itself.
	 */
	public Class getColumnClass(int c) {
	    return String.class;
	}
	
	@Override
	public Object getValueAt(int row, int col) {
		if (col == 0){
			return receiptLines.get(row).getDescription();
		}
		else if (col == 1){
			return receiptLines.get(row).getQuantity();
		}
		else if (col == 2){
			return receiptLines.get(row).getAmount();
		}else if (col == 3){
			return receiptLines.get(row).getReference();
		}
		
		return null; 
	}

	/**
	 * Returns the live list itself; rows added or removed through it fire no table events.
	 */
	public List<ReceiptLine> getReceiptLines() {
		return receiptLines;
	}

	public void setReceiptLines(List<ReceiptLine> receiptLines) {
		this.receiptLines = receiptLines;
	}

	@Override
	public void removeElement(int i) {	
		if (receiptEdited != null && receiptEdited.getCode() != null){  // Si aun no se ha cargado de la base de datos no hay nada que borrar en realidad
			EntityManager em =  DBController.getInstance().getEntityManager();
			em.remove(receiptLines.get(i));
		}
		// The row leaves the list in both cases, and no table event is fired here.
		receiptLines.remove(i);
	}

	@Override
	public void addNew() {
		receiptLines.add(createNew());
	}

	public ReceiptLine createNew() {
		ReceiptLine result = new ReceiptLine();
		// Each new line points to the edited receipt, which is still null for a brand-new table
		// built with a null receipt.
		result.setReceipt((receiptEdited));
		
		return result;
	}
	
	public boolean isCellEditable(int row, int col) {
		
		if ( col != 4){
			return true;
		}
		return false;
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		if (row == receiptLines.size() - 1){ // Si estamos en la ultima fila hay que añadir una nueva línea
			receiptLines.add(createNew());
		}
		if (col == 0){
			// value must be non-null, since toString is called on it in every branch.
			receiptLines.get(row).setDescription(value.toString());
		} else if (col == 1){
			try {
				// Quantity and price are parsed with the shared price formatter; text that does
				// not parse leaves the old value and only prints the error.
				receiptLines.get(row).setQuantity(DecimalFormatRendererPrecio.formatter.parse(value.toString()).floatValue());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
		} else if (col == 2){
			try {
				receiptLines.get(row).setAmount(DecimalFormatRendererPrecio.formatter.parse(value.toString()).floatValue());
				if (receiptEdited != null && receiptEdited.getCode() != null){  // Solo guardamos si ya tenemos el recibo cargado
					// Only the price branch calls the service, so for a stored receipt the line is
					// sent, with whatever description and quantity it has by then, when its price
					// is set.
					serviceReceiptLine.createNew(receiptLines.get(row));
				}
				// Fired only after a price edit, which also makes the row appended above visible.
				fireTableDataChanged();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} 
		
	}
}
