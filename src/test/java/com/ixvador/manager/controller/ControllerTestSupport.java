package com.ixvador.manager.controller;

import com.ixvador.manager.ui.VentanaPrincipal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.persistence.EntityManager;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/** Shared set-up of the report and spreadsheet tests: the program's properties, SQL seeds and small sheets. */
public final class ControllerTestSupport {

	private ControllerTestSupport() {
	}

	/**
	 * Loads the properties and tags as VentanaPrincipal.main does, with file_temp in the given folder; the
	 * sheets are "opened" with /bin/true, which exists and does nothing, so no dialog or office program shows.
	 */
	static void loadProperties(File fileTemp) throws Exception {
		VentanaPrincipal.propiedades = new Properties();
		// Read relative to the working directory, so these tests must run from the project root.
		VentanaPrincipal.propiedades.load(new FileInputStream("./barrels.properties"));
		VentanaPrincipal.propiedades.setProperty("file_temp", fileTemp.getPath());
		VentanaPrincipal.propiedades.setProperty("path_excell", "/bin/true");
		VentanaPrincipal.tags = new Properties();
		VentanaPrincipal.tags.load(VentanaPrincipal.class.getResourceAsStream("/tags.properties"));
	}

	/** Runs the statements in one transaction. */
	static void sql(EntityManager em, String... statements) {
		em.getTransaction().begin();
		for (String statement : statements)
			em.createNativeQuery(statement).executeUpdate();
		em.getTransaction().commit();
	}

	/** The first value of the query's first row. */
	static Object value(EntityManager em, String query) {
		// The query must give exactly one row: no row or several rows throw. With several columns
		// the result is an Object[], not the first value.
		return em.createNativeQuery(query).getSingleResult();
	}

	/** A .xls file (jxl) of text cells. */
	public static File xls(File file, String[]... rows) throws Exception {
		WritableWorkbook workbook = Workbook.createWorkbook(file);
		WritableSheet sheet = workbook.createSheet("Sheet", 0);
		// jxl's Label takes the column first, then the row, hence (j, i).
		for (int i = 0; i < rows.length; i++)
			for (int j = 0; j < rows[i].length; j++)
				sheet.addCell(new Label(j, i, rows[i][j]));
		workbook.write();
		workbook.close();
		return file;
	}

	/** A .xlsx file (POI) with one sheet of the given name; a Number is a numeric cell, anything else text. */
	public static File xlsx(File file, String sheetName, Object[]... rows) throws Exception {
		// The stream is closed after the workbook is written, also when writing fails.
		try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
			XSSFSheet sheet = workbook.createSheet(sheetName);
			for (int i = 0; i < rows.length; i++) {
				Row row = sheet.createRow(i);
				for (int j = 0; j < rows[i].length; j++) {
					// Any cell that is not a Number is cast to String, so another type throws
					// ClassCastException.
					if (rows[i][j] instanceof Number)
						row.createCell(j).setCellValue(((Number) rows[i][j]).doubleValue());
					else
						row.createCell(j).setCellValue((String) rows[i][j]);
				}
			}
			workbook.write(out);
		}
		return file;
	}
}
