/*
 * Exports a Swing TableModel to a new .xls file in the configured file_temp folder with the jxl
 * library, then launches the program configured as path_excell with that file as its argument.
 * Subclasses give the sheet name and the header row through getNameSheet and generateHeaders, and
 * may override isNumericCell to write some Number values as text. Data starts at sheet row 1, so
 * row 0 is left for the headers. The output path and getTempNameFile join file_temp and a name
 * with "//" unless file_temp already ends with it.
 */
package com.ixvador.manager.controller.excell;

import com.ixvador.manager.ui.VentanaPrincipal;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

import jxl.CellView;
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

	private static final Logger LOGGER = LoggerFactory.getLogger(ExcellController.class);
	
	protected void runReport(String nombreFichero) throws IOException {
		
		String[] cmdArray = new String[] {VentanaPrincipal.propiedades.getProperty("path_excell"),nombreFichero};
		
		// The dialog only warns and shows where the file was saved; exec below still runs, and any
		// IOException it throws goes to the caller.
		if(!new File(cmdArray[0]).exists()){
			JOptionPane.showMessageDialog(null, "El fichero "+cmdArray[0]+" no existe. Configure la ruta a EXCELL correctamente. " +
					"Puede ver el generado en: "+cmdArray[1]);
		}
		
		LOGGER.trace("Intentando ejecutar: "+cmdArray[0]+" "+cmdArray[1]);
		Runtime.getRuntime().exec(cmdArray);
	}

	public void runReport(TableModel tableModelToPrint) {

		try {

			// The name is the current time in milliseconds plus .xls; with file_temp "C:/tmp" the
			// path becomes "C:/tmp//<millis>.xls".
			String nombreFichero = System.currentTimeMillis()+".xls";
			
			if(!VentanaPrincipal.propiedades.getProperty("file_temp").endsWith("//"))
				nombreFichero = VentanaPrincipal.propiedades.getProperty("file_temp") +"//"+ nombreFichero;
			else
				nombreFichero = VentanaPrincipal.propiedades.getProperty("file_temp")  + nombreFichero;
			
			File fileOutput = new File(nombreFichero);
			WritableWorkbook w = Workbook.createWorkbook(fileOutput);
			w.createSheet(getNameSheet(), 0);
			WritableSheet ws = w.getSheet(0);
			generateHeaders(ws);
		
			// Both formats show three decimals; the second one adds a red background and is used
			// only for negative values.
			WritableCellFormat numberFormatGeneric = new WritableCellFormat(new NumberFormat("#0.000"));
			
			WritableCellFormat numberFormatRed = new WritableCellFormat(new NumberFormat("#0.000")); 
			numberFormatRed.setBackground(Colour.RED);
			
			// i is the sheet row and i - 1 the model row, so model row 0 lands on sheet row 1,
			// under the headers.
			for (int i = 1; i < tableModelToPrint.getRowCount() + 1; i++) {
				for (int j = 0; j < tableModelToPrint.getColumnCount(); j++) {
					if (tableModelToPrint.getValueAt(i - 1, j) instanceof Number) {
						// The sheet row i is passed here, not the model row, so overrides must
						// count from 1 for the first data row.
						if(isNumericCell(i,j)){
							WritableCellFormat numberFormat = numberFormatGeneric;
							
							if(((Number)tableModelToPrint.getValueAt(i - 1, j)).doubleValue() < 0)
								numberFormat = numberFormatRed;
							
							 jxl.write.Number numberCell
						     = new jxl.write.Number(j,i,((Number)tableModelToPrint.getValueAt(i - 1, j)).doubleValue(), numberFormat); 
							 
							 ws.addCell(numberCell);
							
						} else {
							// Number values excluded by isNumericCell are written as text; a null
							// gives an empty label and anything else its toString().
							String value = "";
							
							if(tableModelToPrint.getValueAt(i - 1, j) != null)
								value = tableModelToPrint.getValueAt(i - 1, j).toString();
							
			
							Label label = new Label(j, i, value);
							WritableCell wc = label;
							ws.addCell(wc);
						}

					} else {
						String value = "";
						
						if(tableModelToPrint.getValueAt(i - 1, j) != null)
							value = tableModelToPrint.getValueAt(i - 1, j).toString();
						
		
						Label label = new Label(j, i, value);
						WritableCell wc = label;
						ws.addCell(wc);
					}

				}
			}

			// Every exported column gets a fixed width of 20 characters.
			for (int j = 0; j < tableModelToPrint.getColumnCount(); j++) {
				CellView cv = ws.getColumnView(j);
				cv.setAutosize(true);
				ws.setColumnView(j, 20);

			}
			// The workbook is written and closed before Excel is launched, so the program opens
			// the complete file.
			w.write();
			w.close();
			
			runReport(nombreFichero);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Fills row 0; it is called before any data row is written.
	 */
	protected abstract void generateHeaders(WritableSheet ws) throws RowsExceededException, WriteException;

	protected abstract String getNameSheet();
	
	/**
	 * Default: every Number value is written as a numeric cell.
	 */
	protected boolean isNumericCell(int row, int cell){
		return true;
	}
	
	/**
	 * Same joining rule as runReport: "C:/tmp" and "a.xls" give "C:/tmp//a.xls", and "C:/tmp//"
	 * gives the same result.
	 */
	public static String getTempNameFile(String fileName){
		if(!VentanaPrincipal.propiedades.getProperty("file_temp").endsWith("//"))
			fileName = VentanaPrincipal.propiedades.getProperty("file_temp") +"//"+ fileName;
		else
			fileName = VentanaPrincipal.propiedades.getProperty("file_temp")  + fileName;
		
		return fileName;
	}
}
