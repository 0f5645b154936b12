/*
 * Exports stock and valuation per substance, with the valuation date shown next to the headers.
 * getInstance keeps one shared controller and overwrites its date on every call. The sheet
 * therefore shows whichever date was set last, by getInstance or setDate, before runReport.
 * generateHeaders writes eight captions in row 0 and the formatted date in column 7 of row 1.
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
	 * Held by the shared instance, so it carries over between reports until it is replaced.
	 */
	private Date date;
	private static ExcellTotalEssenceDateController controller;
	private final static Logger LOGGER = LoggerFactory
			.getLogger(ExcellTotalEssenceDateController.class);

	private ExcellTotalEssenceDateController() {

	}

	/**
	 * Establece la fecha de valoracion que se muestra en la hoja.
	 * 
	 * @param date
	 */
	public void setDate(Date date) {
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

		label = new Label(5, 0, "Kg pendiente de enviar");
		wc = label;
		ws.addCell(wc);

		label = new Label(6, 0, "Valoraci\ufffdn pendiente de enviar");
		wc = label;
		ws.addCell(wc);

		label = new Label(7, 0, "Fecha Valoraci\ufffdn");
		wc = label;
		ws.addCell(wc);

		// The date goes in row 1 under its caption; runReport also writes its first data row
		// there.
		label = new Label(7, 1, UtilDate.convertirDateToString(date, true));
		wc = label;
		ws.addCell(wc);
	}

	@Override
	protected String getNameSheet() {
		return "Sustancia Disponible Por Bidon";
	}
	
	/**
	 * Retorna una instancia de este controlador.
	 */
	public static ExcellTotalEssenceDateController getInstance(Date date) {
		if (controller == null) {
			controller = new ExcellTotalEssenceDateController();
		}
		// The date is replaced on every call, including when the instance already exists.
		controller.setDate(date);
		return controller;
	}
}
