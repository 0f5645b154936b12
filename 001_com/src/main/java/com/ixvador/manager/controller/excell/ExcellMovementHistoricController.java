/*
 * Singleton export of the movement history that writes eleven headers in row 0, columns 0 to 10.
 * Columns 0 to 9 take their text from the VentanaPrincipal.tags properties, and column 10 has
 * fixed text; the base runReport writes the data with every Number value as a numeric cell.
 */
package com.ixvador.manager.controller.excell;

import com.ixvador.manager.ui.VentanaPrincipal;

import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExcellMovementHistoricController extends ExcellController {

	private static ExcellMovementHistoricController controller;
	private static final Logger LOGGER = LoggerFactory.getLogger(ExcellMovementHistoricController.class);
	private ExcellMovementHistoricController(){
	}	

	@Override
	protected void generateHeaders(WritableSheet ws)
			throws RowsExceededException, WriteException {
		
		// The tag values are read each time the headers are built, so changes to the tags apply to
		// the next export.
		Label label = new Label(0, 0, VentanaPrincipal.tags.getProperty("column.date"));
		WritableCell wc = label;
		ws.addCell(wc);
		
		label = new Label(1, 0, VentanaPrincipal.tags.getProperty("column.barrel"));
		wc = label;
		ws.addCell(wc);
	
		label = new Label(2, 0, VentanaPrincipal.tags.getProperty("label.substance"));
		wc = label;
		ws.addCell(wc);
		
		label = new Label(3, 0, VentanaPrincipal.tags.getProperty("column.input.company"));
		wc = label;
		ws.addCell(wc);
		
		label = new Label(4, 0, VentanaPrincipal.tags.getProperty("column.output.company"));
		wc = label;
		ws.addCell(wc);
		
		label = new Label(5, 0, VentanaPrincipal.tags.getProperty("column.kg"));
		wc = label;
		ws.addCell(wc);
		
		label = new Label(6, 0, VentanaPrincipal.tags.getProperty("column.certification"));
		wc = label;
		ws.addCell(wc);
		
		label = new Label(7, 0, VentanaPrincipal.tags.getProperty("column.batch"));
		wc = label;
		ws.addCell(wc);
	
		label = new Label(8, 0, VentanaPrincipal.tags.getProperty("column.price"));
		wc = label;
		ws.addCell(wc);
		
		label = new Label(9, 0, VentanaPrincipal.tags.getProperty("column.empty"));
		wc = label;
		ws.addCell(wc);
		
		// Only this header uses fixed text instead of a tag.
		label = new Label(10, 0, "Nota/Referencia");
		wc = label;
		ws.addCell(wc);
	}

	@Override
	protected String getNameSheet() {
		return "Historico Movimientos";
	}
	
	/**
	 * Created on the first call and then reused for every export.
	 */
	public static ExcellMovementHistoricController getInstance(){
		if(controller == null)
			controller = new ExcellMovementHistoricController();
		
		return controller;
	}
}
