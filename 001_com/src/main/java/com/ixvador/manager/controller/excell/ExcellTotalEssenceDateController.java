/*
 * Singleton export that writes headers in columns 0 to 4 and 7 of row 0, plus a formatted date at
 * column 7, row 1. The date is stored on the shared instance: getInstance(Date) replaces it on
 * every call, so an export uses the date from the most recent getInstance or setDate call.
 */
package com.ixvador.manager.controller.excell;

import java.util.Date;

import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import util.UtilDate;

public class ExcellTotalEssenceDateController extends ExcellController {

	/**
	 * Read only in generateHeaders; it must be set before runReport is called.
	 */
	private Date date;
	private static ExcellTotalEssenceDateController controller;
	private static final Logger LOGGER = LoggerFactory.getLogger(ExcellTotalEssenceDateController.class);
	private ExcellTotalEssenceDateController(){
	}	

	public void setDate(Date date){
		this.date = date;
	}
	
	@Override
	protected void generateHeaders(WritableSheet ws)
			throws RowsExceededException, WriteException {
		
		Label label = new Label(0, 0, "Familia");
		WritableCell wc = label;
		ws.addCell(wc);
		
		label = new Label(1, 0, "Sustancia");
		wc = label;
		ws.addCell(wc);
		
		label = new Label(2, 0, "Kg Totales");
		wc = label;
		ws.addCell(wc);
		
		label = new Label(3, 0, "Kg Disponibles");
		wc = label;
		ws.addCell(wc);
		
		label = new Label(4, 0, "Valoraci\ufffdn");
		wc = label;
		ws.addCell(wc);
		
		// Column 7 is used for the date so it sits to the right of the data; a model with eight or
		// more columns would overwrite the date at row 1, column 7.
		label = new Label(7, 0, "Fecha Valoraci\ufffdn");
		wc = label;
		ws.addCell(wc);
		
		label = new Label(7, 1, UtilDate.convertirDateToString(date, true));
		wc = label;
		ws.addCell(wc);

	}

	@Override
	protected String getNameSheet() {
		return "Sustancia Disponible Por Bidon";
	}
	
	/**
	 * Every call replaces the date on the one shared instance.
	 */
	public static ExcellTotalEssenceDateController getInstance(Date date){
		if(controller == null)
			controller = new ExcellTotalEssenceDateController();
		
		controller.setDate(date);
		
		return controller;
	}
}
