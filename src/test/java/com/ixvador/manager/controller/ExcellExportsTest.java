package com.ixvador.manager.controller;

import static org.junit.Assert.assertEquals;

import com.ixvador.manager.controller.excell.ExcellController;
import com.ixvador.manager.controller.excell.ExcellEssenceAvailableBarrelController;
import com.ixvador.manager.controller.excell.ExcellForecastController;
import com.ixvador.manager.controller.excell.ExcellMovementHistoricController;
import com.ixvador.manager.controller.excell.ExcellTotalEssenceDateController;
import com.ixvador.manager.ui.VentanaPrincipal;

import java.io.File;
import java.util.Date;

import javax.swing.table.DefaultTableModel;

import jxl.CellType;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import util.UtilDate;

/** Each export writes its table into a .xls sheet in file_temp, read back here with jxl. */
public class ExcellExportsTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Before
	public void properties() throws Exception {
		ControllerTestSupport.loadProperties(temp.getRoot());
	}

	private Sheet export(ExcellController controller, Object[]... rows) throws Exception {
		controller.runReport(new DefaultTableModel(rows, new Object[rows[0].length]));
		File[] written = temp.getRoot().listFiles((folder, name) -> name.endsWith(".xls"));
		assertEquals(1, written.length);
		return Workbook.getWorkbook(written[0]).getSheet(0);
	}

	@Test
	public void essenceAvailableBarrelWritesHeadersAndNumbers() throws Exception {
		Sheet sheet = export(ExcellEssenceAvailableBarrelController.getInstance(), new Object[] { "Citrus", "B1", "Rose", 20f, 15.5f, 3.25f });
		assertEquals("Sustancia Disponible Por Bidon", sheet.getName());
		assertEquals("Kg Disponibles", sheet.getCell(4, 0).getContents());
		assertEquals("B1", sheet.getCell(1, 1).getContents());
		assertEquals(CellType.NUMBER, sheet.getCell(4, 1).getType());
		assertEquals(15.5, ((jxl.NumberCell) sheet.getCell(4, 1)).getValue(), 0.0);
	}

	@Test
	public void forecastWritesItsFirstRowAsTextAndNoHeaders() throws Exception {
		Sheet sheet = export(ExcellForecastController.getInstance(), new Object[] { "Rose", 3 }, new Object[] { "Jasmine", -2.5 });
		assertEquals("", sheet.getCell(0, 0).getContents());
		assertEquals(CellType.LABEL, sheet.getCell(1, 1).getType());
		assertEquals(-2.5, ((jxl.NumberCell) sheet.getCell(1, 2)).getValue(), 0.0);
	}

	@Test
	public void movementHistoricWritesTheTaggedHeaders() throws Exception {
		Sheet sheet = export(ExcellMovementHistoricController.getInstance(), new Object[] { "01/02/2024", "B1", "Rose", "Acme", "", 12.5, "", "L1", 10, "", "ref" });
		assertEquals(VentanaPrincipal.tags.getProperty("column.date"), sheet.getCell(0, 0).getContents());
		assertEquals(VentanaPrincipal.getMainUnitTag(), sheet.getCell(5, 0).getContents());
		assertEquals("Nota/Referencia", sheet.getCell(10, 0).getContents());
		assertEquals("ref", sheet.getCell(10, 1).getContents());
	}

	@Test
	public void totalEssenceDateWritesTheValuationDate() throws Exception {
		Date date = new Date();
		Sheet sheet = export(ExcellTotalEssenceDateController.getInstance(date), new Object[] { "Citrus", "Rose", 20, 15, 300, 0, 0 });
		assertEquals("Kg pendiente de enviar", sheet.getCell(5, 0).getContents());
		assertEquals(UtilDate.convertirDateToString(date, true), sheet.getCell(7, 1).getContents());
		assertEquals("Rose", sheet.getCell(1, 1).getContents());
	}
}
