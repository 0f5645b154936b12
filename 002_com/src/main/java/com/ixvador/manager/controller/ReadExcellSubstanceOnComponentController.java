/*
 * Loads the substance percentages of one essence (Esencia) from the first sheet of a legacy .xls
 * workbook, where column 0 names a substance and column 1 gives its percentage. Each normalised
 * name is looked up by description or synonym, and an unknown one can be registered after a
 * confirmation dialog. Each matched substance gets an EsenciaSustancia link to the essence,
 * created if missing. The percentage is written on that link and committed row by row, so an
 * import that stops partway keeps the rows already done. setEsencia must be called before read.
 */
package com.ixvador.manager.controller;

import com.ixvador.manager.controller.excell.ExcellController;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.EsenciaSustancia;
import com.ixvador.manager.model.EsenciaSustanciaId;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.ui.VentanaPrincipal;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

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

public class ReadExcellSubstanceOnComponentController {

	private static ReadExcellSubstanceOnComponentController controller;
	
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
		
		Cell cell;
		if (this.inputWorkbook == null) {
			return;
		}
		try {
			Workbook w = Workbook.getWorkbook(inputWorkbook, ws);

			Sheet sheet = w.getSheet(0);

			EntityManager em = DBController.getInstance().getEntityManager();

			// JPA's begin fails on an active transaction, so one left open by an earlier read,
			// such as after Cancel, is rolled back first.
			if (em.getTransaction().isActive())
				em.getTransaction().rollback();
			em.getTransaction().begin();
			for (int i = 0; i < sheet.getRows(); i++) {
				cell = sheet.getCell(0, i);

				System.out.println("Sustancia: " + cell.getContents());
				String nombreSustancia = null;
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
						// No leaves sustancia and es null, so the row gets no percentage. Closing
						// the dialog has the same effect because neither branch runs. Cancel
						// returns at once with the transaction still open.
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
							// An existing link is reused, so loading the same file twice writes
							// the new percentage on the same link rather than adding a second one.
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
					if (es != null) {
						cell = sheet.getCell(1, i);
						if(cell.getContents()!=null && cell.getContents().length()>0){
							// Parses with a point as decimal and a comma as grouping separator,
							// whatever the default locale, so 1,234.5 gives 1234.5. Trailing text
							// is ignored, so 12 % gives 12. Text that does not start with a number
							// throws ParseException, which ends the import with a dialog after
							// earlier rows were committed.
							String pattern = "###,##0.";
							DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
							decimalFormatSymbols.setDecimalSeparator('.');
							decimalFormatSymbols.setGroupingSeparator(',');
							DecimalFormat formatter = new DecimalFormat(pattern, decimalFormatSymbols);
							Number number;
							number = formatter.parse(cell.getContents());
							value = number.floatValue();
						}
					}
					
					if(value!=null){
						es.setPercentage(value);
					}
					// Committing per row stores this row's percentage, and a later failure or
					// Cancel cannot undo it.
					em.getTransaction().commit();
					em.getTransaction().begin();
				}
				System.out.println("Valor: " + cell.getContents());
			}
			
			if(hayErrores){
				JOptionPane.showMessageDialog(null, 
						VentanaPrincipal.tags.getProperty("message.error.loading.excel.file")+ fileErrors.getAbsolutePath());
			}
			fw.flush();
			fw.close();
		} catch (BiffException e) {
			JOptionPane.showMessageDialog(null,
					VentanaPrincipal.tags.getProperty("message.error.excel.97"));
			e.printStackTrace();
		} catch (ParseException e) {
			JOptionPane.showMessageDialog(null,
					"Error reading a value from the excell");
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
	public static ReadExcellSubstanceOnComponentController getInstance() {
		if (controller == null) {
			controller = new ReadExcellSubstanceOnComponentController();
		}
		return controller;
	}

	public static void main(String[] args) throws IOException {
		// Test code
		ReadExcellSubstanceOnComponentController test = new ReadExcellSubstanceOnComponentController();
		test.setInputFile(new File("c:/ejemplo.xls"));
		test.read();
	}
}
