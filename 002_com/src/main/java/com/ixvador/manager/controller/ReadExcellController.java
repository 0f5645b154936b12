/*
 * Imports one analysis from the first sheet of a legacy .xls workbook read with JExcelApi, where
 * column 0 names a substance and column 1 holds its value. Each name is normalised by
 * ReconversorNombresSustancia and looked up by description or synonym, then by CAS number when it
 * contains a hyphen. An unknown name can be registered through a confirmation dialog. Values are
 * added in memory to the ValorSustancia list of the Analitica given by setAnalitica, which must be
 * set before read, and a repeated substance may be summed. Callers set the input file and the
 * analysis on the shared instance from getInstance and then call read.
 */
package com.ixvador.manager.controller;

import com.ixvador.manager.model.EsenciaSustancia;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.model.ValorSustancia;
import com.ixvador.manager.model.analitica.Analitica;

import java.io.File;
import java.io.IOException;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.swing.JOptionPane;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

import util.ReconversorNombresSustancia;
import util.UtilString;

public class ReadExcellController {

	/**
	 * Lazily created shared instance, so the file and analysis set by one caller stay in place for
	 * the next unless it sets both again.
	 */
	private static ReadExcellController controller;
	
	private File inputWorkbook;

	private Analitica analitica;

	public void setInputFile(File inputFile) {
		this.inputWorkbook = inputFile;
	}

	public void read() throws IOException {
		WorkbookSettings ws = new WorkbookSettings();
		Cell cell;
		if (this.inputWorkbook == null) {
			return;
		}
		try {
			Workbook w = Workbook.getWorkbook(inputWorkbook, ws);

			Sheet sheet = w.getSheet(0);

			EntityManager em = DBController.getInstance().getEntityManager();

			// JPA's begin fails on a transaction that is already active, so one left open by an
			// earlier read is rolled back first. A read can leave one open after Cancel or a
			// thrown exception.
			if (em.getTransaction().isActive())
				em.getTransaction().rollback();
			em.getTransaction().begin();
			for (int i = 0; i < sheet.getRows(); i++) {
				boolean isCas = false;
				cell = sheet.getCell(0, i);

				System.out.println("Sustancia: " + cell.getContents());
				String nombreSustancia = null;
				// Rows whose first cell is empty are skipped whole, so blank separator rows do no
				// harm.
				if (cell.getContents() != null
						&& cell.getContents().length() > 0) {
					nombreSustancia = ReconversorNombresSustancia
							.reconvertir(cell.getContents());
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

						// Miramos si es una CAS
						if (nombreSustancia.contains("-")) {
							// A name with a hyphen, such as 12-34-5, is treated as a CAS number.
							// If no substance has it, a new Sustancia carrying only that number is
							// used without being persisted here, and isCas keeps the registration
							// dialog below from appearing.
							isCas = true;
							query = em.createNamedQuery("Sustancia.sustanciaByCas");
							
							query.setParameter("casNumber", nombreSustancia);
							try {
								sustancia = (Sustancia) query.getSingleResult();
							} catch (NoResultException nre2) {
								// Si no existe, hay que crearlo
								sustancia = new Sustancia();
								sustancia.setCasNumber(nombreSustancia);
							}
						}

					}
					// Reached only for an unmatched name without a hyphen. Yes registers it, and
					// No or closing the dialog leaves sustancia null so the row is skipped. Cancel
					// stops the whole import and leaves the transaction open for the next read to
					// roll back.
					if (sustancia == null && !isCas) {
						int result = JOptionPane
								.showConfirmDialog(null,
										"Component "
												+ nombreSustancia
												+ " not found. Do you want to register it?");
						System.out.println(result);

						if (result == JOptionPane.YES_OPTION) {
							sustancia = new Sustancia(nombreSustancia);
							sustancia.setAllergen(false);
							em.persist(sustancia);
							em.refresh(sustancia);

							// Committing at once makes the new substance visible to the query
							// below, which reloads it by description. The transaction is then
							// reopened so later rows still have one.
							em.getTransaction().commit();
							em.getTransaction().begin();

							// Recargamos para refrescar el objeto
							query = em.createNamedQuery("sustanciaByDescripcion");
							query.setParameter("sustancia", nombreSustancia);
							// Ahora ya tenemos sustancia para meter el valor
							sustancia = (Sustancia) query.getSingleResult();
						} else if (result == JOptionPane.CANCEL_OPTION) {
							return;
						}
					}
					Float value = null;
					if (sustancia != null) {

						cell = sheet.getCell(1, i);
						if (!UtilString.esCadenaVacia(cell.getContents())) {
							ValorSustancia vs = null;
							try {
								// A decimal comma becomes a point, so 12,5 gives 12.5. Text that
								// is still not a number is reported and the exception is rethrown,
								// which ends read and keeps the values already added to the list.
								vs = new ValorSustancia(sustancia, Float.valueOf(
										cell.getContents().replace(",", ".")));
							} catch (NumberFormatException nfe) {
								JOptionPane
										.showMessageDialog(
												null,
												"Number expected in second column but found: "
														+ cell.getContents());
								throw nfe;
							}

							// Miramos si está repetido
							if (analitica.getListaValores().contains(vs)) {
								int result = JOptionPane
										.showConfirmDialog(
												null,
												"Substance "
														+ vs.getSustancia()
																.getDescripcion()
														+ " appears twice. \ufffdDo you want to sum the values?. If not, the second occurrence will be ignored");
								// Yes adds the new value into the stored one, so 2.5 then 1.5
								// gives 4.0. Any other answer drops the second value.
								if (result == JOptionPane.YES_OPTION) {
									ValorSustancia vs2 = analitica
											.getListaValores().get(
													analitica.getListaValores()
															.indexOf(vs));
									vs2.setValor(vs2.getValor() + vs.getValor());
								}
							} else {
								// Only first occurrences are linked to the analysis and added;
								// nothing in read persists them.
								vs.setAnaliticaSimple(analitica);
								analitica.getListaValores().add(vs);
							}
						}
					}

					System.out.println("Valor: " + cell.getContents());
				}
			}
		} catch (BiffException e) {
			e.printStackTrace();
		}

	}

	public Analitica getAnalitica() {
		return analitica;
	}

	public void setAnalitica(Analitica analitica) {
		this.analitica = analitica;
	}

	public static ReadExcellController getInstance() {
		if (controller == null) {
			controller = new ReadExcellController();
		}
		return controller;
	}

	/**
	 * Runs one import on a fixed path using a fresh instance rather than the shared one, with no
	 * analysis set.
	 */
	public static void main(String[] args) throws IOException {
		// Test code
		ReadExcellController test = new ReadExcellController();
		test.setInputFile(new File("c:/ejemplo.xls"));
		test.read();
	}
}
