/*
 * Loads substance values from the first sheet of an Excel workbook into an Analitica. Column 0
 * names the substance and column 1 gives its value. setInputFile and setAnalitica must be called
 * before read. Each name is normalized by ReconversorNombresSustancia and looked up by a named
 * query, and dialogs ask the user whether to create missing substances or link them to the
 * analysis's essence; those changes are committed at once. Values are added only to the analysis's
 * in-memory list.
 */
package com.ixvador.manager.controller;

import com.ixvador.manager.model.EsenciaSustancia;
import com.ixvador.manager.model.EsenciaSustanciaId;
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

/**
 * El formato esperado para la lectura es: sustancia; valor;
 */
public class ReadExcellController {
	private static ReadExcellController controller;

	private File inputWorkbook;
	private Analitica analitica;

	public void setInputFile(File inputFileName) {
		this.inputWorkbook = inputFileName;
	}

	public void read() throws IOException {
		WorkbookSettings ws = new WorkbookSettings();
		// With no file set, read does nothing.
		if (inputWorkbook == null)
			return;
		try {
			Workbook w = Workbook.getWorkbook(inputWorkbook, ws);
			// Get the first sheet
			Sheet sheet = w.getSheet(0);
			EntityManager em = DBController.getInstance().getEntityManager();

			// The EntityManager is shared, so any transaction left open elsewhere is rolled back
			// before a new one begins.
			if (em.getTransaction().isActive())
				em.getTransaction().rollback();
			em.getTransaction().begin();
			for (int i = 0; i < sheet.getRows(); i++) {
				Cell cell = sheet.getCell(0, i);
				System.out.println("Sustancia: " + cell.getContents());
				String nombreSustancia = null;
				// Rows whose first cell is empty are skipped entirely.
				if (cell.getContents() != null && cell.getContents().length() > 0) {
					nombreSustancia = ReconversorNombresSustancia.reconvertir(cell.getContents());
					System.out.println("Sustancia Reconvertida: " + nombreSustancia);
					Query query = em.createNamedQuery("sustanciaByDescripcion");
					query.setParameter("sustancia", nombreSustancia);
					Sustancia sustancia = null;
					EsenciaSustancia es = null;
					try {
						// NoResultException leaves sustancia null, which leads to the create
						// dialog below.
						sustancia = (Sustancia) query.getSingleResult();
					} catch (NoResultException nre) {

					}
					// YES creates and links the substance, NO leaves it null so the row's value is
					// ignored, and CANCEL ends the whole read.
					if (sustancia == null) {
						int result = JOptionPane.showConfirmDialog(null, "Sustancia " + nombreSustancia
								+ " no encontrada. \ufffdDesea registrarla en el sistema y asociarla a la esencia?");
						System.out.println(result);
						if (result == JOptionPane.YES_OPTION) {
							sustancia = new Sustancia(nombreSustancia);
							sustancia.setAllergen(false);
							em.persist(sustancia);
							em.refresh(sustancia);

							es = new EsenciaSustancia(sustancia, analitica.getEsencia());
							em.persist(es);
							// The commit-then-begin keeps a transaction open for later rows; the
							// named query then reloads the new substance from the database.
							em.getTransaction().commit();
							em.getTransaction().begin();
							query = em.createNamedQuery("sustanciaByDescripcion");
							query.setParameter("sustancia", nombreSustancia);
							sustancia = (Sustancia) query.getSingleResult();
						} else if (result == JOptionPane.CANCEL_OPTION) {
							return;
						}
					} else {
						try {
							EsenciaSustanciaId esId = new EsenciaSustanciaId(analitica.getEsencia().getCodigo(),
									sustancia.getCodigo());
							// find returns null when no link exists, and that null is what
							// triggers the link dialog.
							es = (EsenciaSustancia) em.find(EsenciaSustancia.class, esId);
						} catch (NoResultException nre) {

						}
						if (es == null) {
							int result = JOptionPane.showConfirmDialog(null, "Sustancia " + nombreSustancia
									+ " no asociada a la esencia. \ufffdDesea asociarla?");
							if (result == JOptionPane.YES_OPTION) {
								es = new EsenciaSustancia(sustancia, analitica.getEsencia());
								em.persist(es);
								em.getTransaction().commit();
								em.getTransaction().begin();
							} else if (result == JOptionPane.NO_OPTION) {
								// Declining the link drops this row's value.
								sustancia = null;
							} else if (result == JOptionPane.CANCEL_OPTION) {
								return;
							}
						}
					}
					if (sustancia != null) {
						cell = sheet.getCell(1, i);
						// Empty value cells are skipped. A comma decimal is accepted, so "12,5"
						// becomes 12.5f. Non-numeric text throws NumberFormatException, which
						// leaves read.
						if (!util.UtilString.esCadenaVacia(cell.getContents())) {
							ValorSustancia vs = new ValorSustancia(sustancia,
									Float.valueOf(cell.getContents().replace(",", ".")));
							// contains depends on ValorSustancia's equals to spot a repeat. YES
							// adds the new value to the stored one, so 2.5 and 1.0 become 3.5; any
							// other answer keeps the first value.
							if (analitica.getListaValores().contains(vs)) {
								int result = JOptionPane.showConfirmDialog(null,
										"Valor de sustancia " + vs.getSustancia().getDescripcion()
												+ " aparece dos veces. \ufffdDesea sumar los valores?. Si no se"
												+ " quedar\ufffd con el primero que aparezca");
								if (result == JOptionPane.YES_OPTION) {
									ValorSustancia vs2 = (ValorSustancia) analitica.getListaValores()
											.get(analitica.getListaValores().indexOf(vs));
									vs2.setValor(vs2.getValor() + vs.getValor());
								}
							} else {
								// Each new value is linked back to the analysis before it joins
								// the list.
								vs.setAnaliticaSimple(analitica);
								analitica.getListaValores().add(vs);
							}
						}
					}
					// This prints column 1 when a substance was resolved, and column 0 otherwise.
					System.out.println("Valor: " + cell.getContents());
				}
			}

		} catch (BiffException e) {
			// An unreadable workbook is only printed, and the transaction begun above stays open.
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
		if (controller == null)
			controller = new ReadExcellController();
		return controller;
	}

	public static void main(String[] args) throws IOException {
		ReadExcellController test = new ReadExcellController();
		test.setInputFile(new File("c:/ejemplo.xls"));
		test.read();
	}
}
