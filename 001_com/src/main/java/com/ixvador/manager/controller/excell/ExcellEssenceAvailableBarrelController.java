/*
 * Lazily created singleton that writes six fixed header labels in row 0, columns 0 to 5, of the
 * sheet "Sustancia Disponible Por Bidon"; the base runReport writes the data, where every Number
 * value becomes a numeric cell.
 */
package com.ixvador.manager.controller.excell;

import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExcellEssenceAvailableBarrelController extends ExcellController {


	/**
	 * Shared instance, created on the first getInstance call and reused afterwards.
	 */
	private static ExcellEssenceAvailableBarrelController controller;
	private static final Logger LOGGER = LoggerFactory.getLogger(ExcellEssenceAvailableBarrelController.class);
	private ExcellEssenceAvailableBarrelController(){
	}	

	@Override
	protected void generateHeaders(WritableSheet ws)
			throws RowsExceededException, WriteException {
		
		// Header columns must follow the model's column order, because each data value is written
		// at the same column index.
		Label label = new Label(0, 0, "Familia");
		WritableCell wc = label;
		ws.addCell(wc);
		
		label = new Label(1, 0, "Bidon");
		wc = label;
		ws.addCell(wc);
	
		label = new Label(2, 0, "Sustancia");
		wc = label;
		ws.addCell(wc);
		
		label = new Label(3, 0, "Kg Totales");
		wc = label;
		ws.addCell(wc);
		
		label = new Label(4, 0, "Kg Disponibles");
		wc = label;
		ws.addCell(wc);
		
		label = new Label(5, 0, "Precio");
		wc = label;
		ws.addCell(wc);
	}

	@Override
	protected String getNameSheet() {
		return "Sustancia Disponible Por Bidon";
	}
	
	public static ExcellEssenceAvailableBarrelController getInstance(){
		if(controller == null)
			controller = new ExcellEssenceAvailableBarrelController();
		
		return controller;
	}
}
