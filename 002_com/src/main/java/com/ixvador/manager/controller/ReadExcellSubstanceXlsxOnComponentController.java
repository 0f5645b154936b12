/*
 * Does the essence percentage load for .xlsx workbooks through Apache POI, where each row of the
 * first sheet names a substance in column 0 and gives its percentage in column 1. Names are
 * normalised and looked up by description or synonym, and unknown ones can be registered after a
 * confirmation dialog. Each matched substance is linked to the essence given by setEsencia, and
 * the EsenciaSustancia is created if missing. The percentage is set on that link and committed per
 * row. Any exception ends the import with one error dialog, while rows committed before it stay
 * stored.
 */
package com.ixvador.manager.controller;

import com.ixvador.manager.controller.excell.ExcellController;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.EsenciaSustancia;
import com.ixvador.manager.model.EsenciaSustanciaId;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.ui.VentanaPrincipal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.swing.JOptionPane;

import jxl.WorkbookSettings;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import util.ReconversorNombresSustancia;

/**
 * This Controller makes the same task that the ReadExcellSubstanceOnComponentController
 * but it reads .xlsx files
 */
public class ReadExcellSubstanceXlsxOnComponentController {

	private static ReadExcellSubstanceXlsxOnComponentController controller;
	
	public static final String TEMP_FILE_ERRORS_LOAD_SUBSTANCE="erroresCargaSustancia.txt";

	private File inputWorkbook;

	private Esencia esencia;

	public void setInputFile(File inputFile) {
		this.inputWorkbook = inputFile;
	}

	public void read() throws IOException {
		WorkbookSettings ws = new WorkbookSettings();
		File fileErrors = new File(ExcellController.getTempNameFile(TEMP_FILE_ERRORS_LOAD_SUBSTANCE));
		if(!fileErrors.exists()){
			fileErrors.createNewFile();
		}
		// Opening the writer this way empties any log left by an earlier import.
		FileWriter fw = new FileWriter(fileErrors);
		boolean hayErrores = false;
		

		if (this.inputWorkbook == null) {
			return;
		}
		try {
			
			XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(inputWorkbook));
			Sheet sheet = workbook.getSheetAt(0);

			EntityManager em = DBController.getInstance().getEntityManager();

			// JPA's begin fails on an active transaction, so one left open by an earlier read,
			// such as after Cancel, is rolled back first.
			if (em.getTransaction().isActive())
				em.getTransaction().rollback();
			em.getTransaction().begin();
			// The POI row iterator visits only rows present in the file, so rows never written are
			// not seen at all.
			for (Iterator<Row> iterator = sheet.iterator(); iterator.hasNext();) {
				Row currentRow = iterator.next();
				
				Cell cell = currentRow.getCell(0);
				if(cell!=null)	
					System.out.println("Sustancia: " + cell.getStringCellValue());
				String nombreSustancia = null;
				// A missing or empty first cell skips the row. POI's getStringCellValue throws on
				// a numeric cell, so a number in column 0 ends the whole import through the catch
				// below.
				if (cell != null && cell.getStringCellValue() != null
						&& cell.getStringCellValue().length() > 0) {
					nombreSustancia = ReconversorNombresSustancia
							.reconvertir(cell.getStringCellValue());
					System.out.println("Sustancia Reconvertida: "
							+ nombreSustancia);

					Query query = em
							.createNamedQuery("Sustancia.sustanciaByDescripcionAndSynonimous");
					query.setParameter("sustancia", nombreSustancia);
					Sustancia sustancia = null;
					EsenciaSustancia es = null;
					try {
						sustancia = (Sustancia) query.getSingleResult();
					} catch (NoResultException nre) {

					}

					// Shown for a name that matches neither a description nor a synonym. The
					// dialog offers Yes, No and Cancel.
					if (sustancia == null) {
						int result = JOptionPane
								.showConfirmDialog(null,VentanaPrincipal.tags.getProperty("column.component")
										+ " "
										+ nombreSustancia
										+ " "+VentanaPrincipal.tags.getProperty("message.error.component.not.found.excel"));
						System.out.println(result);

						if (result == JOptionPane.YES_OPTION) {
							sustancia = new Sustancia(nombreSustancia);
							sustancia.setAllergen(false);
							em.persist(sustancia);
							em.refresh(sustancia);

							// Hay que relacionarla con la esencia
							es = new EsenciaSustancia(sustancia, esencia);
							em.persist(es);

							// Committing makes the new substance visible to the reload by
							// description below. The transaction is reopened for the rows that
							// follow.
							em.getTransaction().commit();
							em.getTransaction().begin();

							// Recargamos para refrescar el objeto
							query = em
									.createNamedQuery("sustanciaByDescripcion");
							query.setParameter("sustancia", nombreSustancia);
							// Ahora ya tenemos sustancia para meter el valor
							sustancia = (Sustancia) query.getSingleResult();
						}
						// No leaves sustancia and es null, so the row gets no percentage, and
						// closing the dialog does the same. Cancel returns at once with the
						// transaction still open.
						if (result == JOptionPane.NO_OPTION) {
							sustancia = null;
						} else if (result == JOptionPane.CANCEL_OPTION) {
							return;
						}
					} else {
						try {
							// Miramos si ya existe esta sustancia en esa
							// esencia
							EsenciaSustanciaId esId = new EsenciaSustanciaId(
									esencia.getCodigo(), sustancia.getCodigo());
							// An existing link is reused, so a repeated load writes the new
							// percentage on the same link instead of adding another.
							es = em.find(EsenciaSustancia.class, esId);
						} catch (NoResultException nre) {

						}
						if (es == null) {
							es = new EsenciaSustancia(sustancia, esencia);
							em.persist(es);
							em.getTransaction().commit();
							em.getTransaction().begin();
						}
					}
					Float value = null;
					// A missing second cell gives null; the row is then kept without a
					// percentage and the import goes on with the next row.
					if (es != null && currentRow.getCell(1) != null) {
						cell = currentRow.getCell(1);

						// Numeric cells are narrowed from double to float. Text cells accept a
						// comma decimal, so 12,5 gives 12.5.
						if (cell.getCellTypeEnum().equals(CellType.NUMERIC)) {
							value = new Float(cell.getNumericCellValue()); 
						
						}else{
							try{
								value = Float.valueOf(cell
										.getStringCellValue().replace(",", "."));
							}catch (NumberFormatException nfe) {
								JOptionPane
										.showMessageDialog(
												null,
												es.getSustancia().getDescripcion()
												+ " value: "+ cell.getStringCellValue()+" is not numeric. Assining 0");
								// Text such as n/a therefore sets the percentage to 0 instead of
								// leaving the earlier one, and the import goes on.
								value = 0f;
							}
						}

					}
					
					if(value!=null){
						es.setPercentage(value);
					}
					// Committing per row stores this row's percentage, and a later exception or
					// Cancel cannot undo it.
					em.getTransaction().commit();
					em.getTransaction().begin();
				}
				
			}
			
			
			if(hayErrores){
				JOptionPane.showMessageDialog(null, 
						VentanaPrincipal.tags.getProperty("message.error.loading.excel.file")+ fileErrors.getAbsolutePath());
			}
			fw.flush();
			fw.close();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null,
					VentanaPrincipal.tags.getProperty("message.error.excel.97"));
			e.printStackTrace();
		} 

	}

	public Esencia getEsencia() {
		return esencia;
	}

	public void setEsencia(Esencia esencia) {
		this.esencia = esencia;
	}

	/**
	 * Lazily created shared instance; the essence and file set on it carry over to the next
	 * caller.
	 */
	public static ReadExcellSubstanceXlsxOnComponentController getInstance() {
		if (controller == null) {
			controller = new ReadExcellSubstanceXlsxOnComponentController();
		}
		return controller;
	}

	/**
	 * Runs one import on a fixed path using a fresh instance, with no essence set.
	 */
	public static void main(String[] args) throws IOException {
		// Test code
		ReadExcellSubstanceXlsxOnComponentController test = new ReadExcellSubstanceXlsxOnComponentController();
		test.setInputFile(new File("c:/ejemplo.xls"));
		test.read();
	}
}
