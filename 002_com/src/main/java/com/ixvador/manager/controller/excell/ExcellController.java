/*
 * Exports a Swing TableModel to a new .xls sheet with the JExcel API, then opens that file with
 * the external program set under path_excell. Subclasses supply the sheet name and write the
 * header row at row 0. The public runReport writes the table rows from row 1 down, so model row r
 * lands in sheet row r+1. Numbers go into three-decimal number cells, with a red background when
 * negative, and every other value goes into a text label. isNumericCell lets a subclass force text
 * for chosen cells.
 */
package com.ixvador.manager.controller.excell;

import com.ixvador.manager.ui.VentanaPrincipal;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

import jxl.Workbook;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ExcellController {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(ExcellController.class);

	/**
	 * Abre el fichero Excell generado con la aplicacion configurada en path_excell.
	 * 
	 * @param nombreFichero
	 * @throws IOException 
	 */
	protected void runReport(String nombreFichero) throws IOException {
		// The command is the configured program followed by the report path as its single
		// argument.
		String[] cmdArray = new String[2];
		cmdArray[0] = VentanaPrincipal.propiedades.getProperty("path_excell");
		cmdArray[1] = nombreFichero;

		// A missing program path only shows a message; the method still goes on to the log line
		// and the exec call.
		if (!new File(cmdArray[0]).exists()) {
			JOptionPane.showMessageDialog(null,
					"The file "+cmdArray[0]+" doesnt exist. Set the path to the file correctly.");
		}

		LOGGER.trace("Intentando ejecutar: "+cmdArray[0]+" "+cmdArray[1]);
		Runtime.getRuntime().exec(cmdArray);
	}

	public void runReport(TableModel tableModelToPrint) {

		try {

			// A millisecond timestamp gives each export its own name, so file_temp "/tmp" yields
			// "/tmp//<millis>.xls".
			String nombreFichero = "" + System.currentTimeMillis() + ".xls";
			// "//" is added only when file_temp does not already end with it.
			if (!VentanaPrincipal.propiedades.getProperty("file_temp").endsWith("//")) {
				nombreFichero = VentanaPrincipal.propiedades.getProperty("file_temp") + "//" + nombreFichero;
			} else {
				nombreFichero = VentanaPrincipal.propiedades.getProperty("file_temp") + nombreFichero;
			}
			File fileOutput = new File(nombreFichero);
			// Nothing reaches the disk until write() is called below.
			WritableWorkbook w = Workbook.createWorkbook(fileOutput);

			/* Creando Hoja. */
			w.createSheet(getNameSheet(), 0);

			WritableSheet ws = w.getSheet(0);

			// Headers go in before the data, so subclasses can fill row 0 and, like the date
			// controller, other cells.
			generateHeaders(ws);

			// Both formats are built once and shared by all cells; the red one differs only in its
			// background.
			WritableCellFormat numberFormatGeneric = new WritableCellFormat(
					new NumberFormat("#0.000"));
			WritableCellFormat numberFormatRed = new WritableCellFormat(
					new NumberFormat("#0.000"));
			numberFormatRed.setBackground(Colour.RED);

			// Sheet row i shows model row i-1, which leaves row 0 for the headers; model row 0 is
			// written to sheet row 1.
			for (int i = 1; i < tableModelToPrint.getRowCount() + 1; i++) {

				for (int j = 0; j < tableModelToPrint.getColumnCount(); j++) {

					// The value must be a Number and isNumericCell must agree; isNumericCell gets
					// the sheet row i, not the model row.
					if ((tableModelToPrint.getValueAt(i - 1, j) instanceof Number)
							&& this.isNumericCell(i, j)) {
						WritableCellFormat numberFormat = numberFormatGeneric;

						// A value below zero, such as -2.5, takes the red format; zero and
						// positive values use the generic one.
						if (((Number) tableModelToPrint.getValueAt(i - 1, j)).doubleValue() < 0.0)
							numberFormat = numberFormatRed;

						// jxl cell constructors take the column first and the row second.
						jxl.write.Number numberCell = new jxl.write.Number(j, i,
								((Number) tableModelToPrint.getValueAt(i - 1, j)).doubleValue(),
								numberFormat);

						ws.addCell(numberCell);
					} else {
						String value;
						// A null value becomes an empty text label, so the cell is still written.
						if (tableModelToPrint.getValueAt(i - 1, j) != null) {
							value = tableModelToPrint.getValueAt(i - 1, j)
									.toString();
						} else {
							value = "";
						}
						Label label = new Label(j, i, value);
						WritableCell wc = label;
						ws.addCell(wc);
					}
				}
			}

			/* Fijando el ancho de las columnas. */
			for (int j = 0; j < tableModelToPrint.getColumnCount(); j++) {
				ws.getColumnView(j);
				// Every column gets the same fixed width of 20, whatever it contains.
				ws.setColumnView(j, 20);
			}
			// write() stores the workbook and close() releases the file; both happen before the
			// external program is asked to open it.
			w.write();
			w.close();
			this.runReport(nombreFichero);
		} catch (Exception ex) {
			// Any failure, including one from launching the program, is only printed and never
			// reaches the caller.
			ex.printStackTrace();
		}
	}

	/**
	 * Genera el nombre de la hoja de Excell.
	 */
	protected abstract String getNameSheet();

	/**
	 * Genera las cabeceras del Excell que se va a generar.
	 * 
	 * @param ws
	 * @throws RowsExceededException
	 * @throws WriteException
	 */
	protected abstract void generateHeaders(WritableSheet ws)
			throws RowsExceededException, WriteException;

	/**
	 * Indica si la celda es de tipo numerica o no.
	 * 
	 * @param rowIndex
	 * @param columnIndex
	 */
	protected boolean isNumericCell(int rowIndex, int columnIndex) {
		// By default every Number value is exported as a numeric cell; override this to write text
		// for a given sheet row and column.
		return true;
	}

	/**
	 * Nos permite obtener la ruta del fichero dentro del directorio temporal.
	 * 
	 * @param name
	 */
	public static String getTempNameFile(String name) {
		// Unlike runReport, this joins the parts with the platform File.separator, so file_temp
		// "/tmp" and name "a.xls" give "/tmp/a.xls".
		if(!VentanaPrincipal.propiedades.getProperty("file_temp").endsWith(File.separator)){
			name = VentanaPrincipal.propiedades.getProperty("file_temp")+File.separator+name;
		}else{
			name = VentanaPrincipal.propiedades.getProperty("file_temp")+name;
		}
		return name;	
	}
}
