/*
 * Reads the first sheet of a workbook into the Analitica set through setAnalitica, one component
 * value per row: column 0 holds a name or CAS number, and column 1 holds the value. setAnalitica
 * must be called with an analysis whose value list is non-null before read. A name is resolved by
 * description or synonym, then, if it is made only of digits and hyphens, by CAS number. An
 * unknown name prompts the user to register it. Values are only added to the analysis in memory;
 * read commits nothing except substances registered at the prompt.
 */
package com.ixvador.manager.controller;

import com.ixvador.manager.model.EsenciaSustancia;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.model.ValorSustancia;
import com.ixvador.manager.model.analitica.Analitica;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JOptionPane;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import util.ReconversorNombresSustancia;

public class ReadExcellXlsxController {
	private static ReadExcellXlsxController controller;
	private File inputWorkbook;
	/**
	 * Target analysis whose value list read appends to and may modify.
	 */
	private Analitica analitica;

	public void setInputFile(File inputWorkbook) {
		this.inputWorkbook = inputWorkbook;
	}

	public void read() throws IOException {
		if (inputWorkbook == null) {
			return;
		}

		XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(inputWorkbook));

		Sheet sheet = workbook.getSheetAt(0);
		EntityManager em = DBController.getInstance().getEntityManager();
		// A transaction left open on the shared EntityManager is discarded before reading.
		if (em.getTransaction().isActive()) {
			em.getTransaction().rollback();
		}
		em.getTransaction().begin();

		Iterator<Row> iterator = sheet.iterator();
		int i = 0;
		// Iterate through each rows one by one
		while (iterator.hasNext()) {
			boolean isCas = false;
			Row currentRow = iterator.next();
			Cell cell = currentRow.getCell(0);
			if (cell != null) {
				System.out.println("Sustancia: " + cell.getStringCellValue());
				String nombreSustancia = null;
				if (cell.getStringCellValue() != null && cell.getStringCellValue().length() > 0) {
					nombreSustancia = ReconversorNombresSustancia.reconvertir(cell.getStringCellValue());
					System.out.println("Sustancia Reconvertida: " + nombreSustancia);

					Query query = em.createNamedQuery("Sustancia.sustanciaByDescripcionAndSynonimous");
					query.setParameter("sustancia", nombreSustancia);
					Sustancia sustancia = null;
					EsenciaSustancia es = null;
					try {
						sustancia = (Sustancia) query.getSingleResult();
					} catch (javax.persistence.NoResultException nre) {
						// An unknown CAS number yields a new unsaved substance holding only that
						// number, and it still receives the row's value.
						if (nombreSustancia.matches("[0123456789-]*")) {
							isCas = true;
							query = em.createNamedQuery("Sustancia.sustanciaByCas");
							query.setParameter("casNumber", nombreSustancia);
							try {
								sustancia = (Sustancia) query.getSingleResult();
							} catch (javax.persistence.NoResultException nre2) {
								sustancia = new Sustancia();
								sustancia.setCasNumber(nombreSustancia);
							}
						}
					}

					// A name that is not a CAS number triggers a prompt. Yes stores and commits
					// the substance and reloads it by description; No skips the row; Cancel ends
					// read, keeping the values added so far.
					if (sustancia == null && !isCas) {
						int result = JOptionPane.showConfirmDialog(null,
								"Component " + nombreSustancia + " not found. Do you want to register it?");
						System.out.println(result);
						if (result == JOptionPane.YES_OPTION) {
							sustancia = new Sustancia(nombreSustancia);
							sustancia.setAllergen(false);
							em.persist(sustancia);
							em.refresh(sustancia);
							em.getTransaction().commit();
							em.getTransaction().begin();
							query = em.createNamedQuery("sustanciaByDescripcion");
							query.setParameter("sustancia", nombreSustancia);
							sustancia = (Sustancia) query.getSingleResult();
						} else if (result == JOptionPane.CANCEL_OPTION) {
							return;
						}
					}

					Float value = null;
					if (sustancia != null && currentRow.getCell(1) != null) {
						cell = currentRow.getCell(1);
						// Column 1 holds the value, numeric or text with a decimal comma; a row
						// without it is skipped.
						if (cell.getCellTypeEnum().equals(CellType.NUMERIC)) {
							value = new Float(cell.getNumericCellValue());
						} else {
							value = Float.valueOf(cell.getStringCellValue().replace(",", "."));
						}
						if (value != null) {
							ValorSustancia vs = null;
							try {
								vs = new ValorSustancia(sustancia, value);
							} catch (NumberFormatException nfe) {
								JOptionPane.showMessageDialog(null,
										"Number expected in second column but found: " + cell.getStringCellValue());
								throw nfe;
							}
							// For a duplicate substance, Yes adds the new value into the stored
							// entry, so 2.0 and 1.5 become 3.5; otherwise the second occurrence is
							// ignored.
							if (analitica.getListaValores().contains(vs)) {
								int result = JOptionPane.showConfirmDialog(null,
										"Substance " + vs.getSustancia().getDescripcion()
												+ " appears twice. \ufffdDo you want to sum the values?. If not, the second occurrence will be ignored");
								if (result == JOptionPane.YES_OPTION) {
									ValorSustancia vs2 = analitica.getListaValores()
											.get(analitica.getListaValores().indexOf(vs));
									vs2.setValor(vs2.getValor() + vs.getValor());

								}
							} else {
								vs.setAnaliticaSimple(analitica);
								analitica.getListaValores().add(vs);
							}
						}

					}
					System.out.println("Valor: " + value);
				}

			}
			i++;

		}
	}

	public Analitica getAnalitica() {
		return analitica;
	}

	public void setAnalitica(Analitica analitica) {
		this.analitica = analitica;
	}

	/**
	 * Lazily creates the shared instance on first call, without synchronization.
	 */
	public static ReadExcellXlsxController getInstance() {
		if (controller == null) {
			controller = new ReadExcellXlsxController();
		}
		return controller;
	}

	/**
	 * Reads a fixed path with no analysis set, so it needs setAnalitica before the values can be
	 * added.
	 */
	public static void main(String[] args) throws IOException {
		ReadExcellXlsxController test = new ReadExcellXlsxController();
		test.setInputFile(new File("c:/ejemplo.xls"));
		test.read();
	}

}
