/*
 * Singleton export with no header row; it keeps the first data row (sheet row 1) as text and
 * writes every other Number value as a numeric cell.
 */
package com.ixvador.manager.controller.excell;

import jxl.write.WritableSheet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExcellForecastController extends ExcellController {

	private static ExcellForecastController controller;
	private static final Logger LOGGER = LoggerFactory.getLogger(ExcellForecastController.class);
	private ExcellForecastController(){
	}	
	
	public static ExcellForecastController getInstance(){
		if(controller == null)
			controller = new ExcellForecastController();
		
		return controller;
	}

	
	@Override
	protected void generateHeaders(WritableSheet ws) {
		
	}
	

	@Override
	protected String getNameSheet() {
		return "Previsi\ufffdn";
	}
	
	
	@Override
	protected boolean isNumericCell(int row, int cell){
		
		// Row 1 is the first model row, because the base class offsets rows by one.
		if(row == 1)
			return false;
		
		return true;
	}
}
