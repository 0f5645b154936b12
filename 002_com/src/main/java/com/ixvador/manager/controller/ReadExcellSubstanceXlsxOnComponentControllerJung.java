/*
 * Imports a workbook in which each sheet describes one essence: the sheet name is the essence
 * description, and each row gives a component name (column 0), a CAS number (column 1) and a
 * percentage (column 2). The provider name, provider short name and input file must be set before
 * read; the provider is looked up by name or created. For each sheet, read finds or creates the
 * essence, derives a barrel code, stores an internal lot with an incoming movement, then builds an
 * analysis from the rows. One shared EntityManager transaction is committed and restarted after
 * each step, so sheets already imported stay stored if a later one fails. Row problems are written
 * to a temporary error file.
 */
package com.ixvador.manager.controller;

import com.ixvador.manager.controller.excell.ExcellController;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Familia;
import com.ixvador.manager.model.Lote;
import com.ixvador.manager.model.LoteInterno;
import com.ixvador.manager.model.MovimientoEntrada;
import com.ixvador.manager.model.Proveedor;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.model.ValorSustancia;
import com.ixvador.manager.model.analitica.Analitica;
import com.ixvador.manager.ui.JPanelSalidaDirecta;
import com.ixvador.manager.ui.VentanaPrincipal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.swing.JOptionPane;

import jxl.WorkbookSettings;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import util.ReconversorNombresSustancia;

public class ReadExcellSubstanceXlsxOnComponentControllerJung {
	/**
	 * Lazily created shared instance returned by getInstance; main builds its own instance
	 * instead.
	 */
	private static ReadExcellSubstanceXlsxOnComponentControllerJung controller;
	/**
	 * Passed to ExcellController.getTempNameFile to locate the error log that read writes to.
	 */
	public static final String TEMP_FILE_ERRORS_LOAD_SUBSTANCE = "erroresCargaSustancia.txt";

	private static final Logger LOGGER = LoggerFactory
			.getLogger(JPanelSalidaDirecta.class);

	private File inputWorkbook;
	/**
	 * Essence of the sheet being processed; after read it holds the last sheet's essence.
	 */
	private Esencia esencia;
	private Bidon bidon;
	Proveedor proveedor;
	private String providerString;
	/**
	 * Suffix appended to a barrel code when the plain code is already stored; read dereferences it
	 * on such a collision, so it must be set first.
	 */
	private String providerShortName;

	public String getProviderString() {
		return providerString;
	}

	public void setProviderString(String providerString) {
		this.providerString = providerString;
	}

	public void setInputFile(File inputWorkbook) {
		this.inputWorkbook = inputWorkbook;
	}

	public void read() throws IOException {
		WorkbookSettings ws = new WorkbookSettings();

		Properties propiedades = new Properties();
		// The properties file is read from the working directory and published on
		// VentanaPrincipal; if it is missing, read fails before any database work.
		propiedades.load(new FileInputStream("." + File.separator
				+ "barrels.properties"));

		VentanaPrincipal.propiedades = propiedades;
		File fileErrors = new File(
				ExcellController.getTempNameFile(TEMP_FILE_ERRORS_LOAD_SUBSTANCE));
		if (!fileErrors.exists()) {
			fileErrors.createNewFile();
		}
		// A FileWriter opened this way truncates the log, so it holds only this run's messages.
		FileWriter fw = new FileWriter(fileErrors);
		boolean hayErrores = false;

		if (inputWorkbook == null) {
			return;
		}

		try {

			XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(
					inputWorkbook));

			int sheetIndex = 0;
			EntityManager em = DBController.getInstance().getEntityManager();
			// A transaction left open on the shared EntityManager is discarded so the import
			// starts from a fresh one.
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			em.getTransaction().begin();

			Query query = em.createNamedQuery("Proveedor.getByNombre");
			query.setParameter("nombre", providerString);
			try {
				proveedor = (Proveedor) query.getSingleResult();

			} catch (javax.persistence.NoResultException nre) {
				// A missing provider is created and committed at once, so every sheet's movement
				// refers to a stored provider.
				LOGGER.error("Provider not found. It would be created");
				proveedor = new Proveedor();
				proveedor.setNombre(providerString);
				em.persist(proveedor);
				em.getTransaction().commit();
				em.getTransaction().begin();

			}

			for (sheetIndex = 0; sheetIndex < workbook.getNumberOfSheets(); sheetIndex++) {

				Sheet sheet = workbook.getSheetAt(sheetIndex);
				// el nombre de la hoja es la descripcion de la esencia.
				String sustanciaName = sheet.getSheetName();
				query = em.createNamedQuery("Esencia.esenciaByDescripcion");
				query.setParameter("descripcion", sustanciaName); 
				try {
					esencia = (Esencia) query.getSingleResult();
				} catch (NoResultException nre) {
					// A new essence is stored with its description uppercased and linked to the
					// family with id 1.
					esencia = new Esencia();
					esencia.setDescripcion(sustanciaName.toUpperCase());
					Familia familia = (Familia) em
							.find(Familia.class, 1);
						esencia.setFamilia(familia);
					em.persist(esencia);
				}
				bidon = new Bidon();
				bidon.setEsencia(esencia);
				// The barrel code is the description with spaces as underscores, cut to 10
				// characters; for example "ROSE OIL ABSOLUTE" becomes "ROSE_OIL_A".
				String bidonNombre = esencia.getDescripcion();
				bidonNombre = bidonNombre.replace(" ", "_");
				if (bidonNombre.length() > 10) {
					bidonNombre = bidonNombre.substring(0, 10);
				}
				bidon.setCodigo(bidonNombre); 
				boolean existe = false;
				Bidon bidon2 = em.find(Bidon.class, bidonNombre);
				// On a collision the code is cut to leave room for "_" plus the short name; with
				// short name "AB" the code is cut to 7 characters, giving "ROSE_OI_AB", again 10
				// characters.
				if (bidon2 != null) {
					existe = true;
					if (bidonNombre.length() > 10
							- (providerShortName.length() + 1)) {
						bidonNombre = bidonNombre.substring(0,
								10 - (providerShortName.length() + 1));
					}
					bidonNombre = bidonNombre + "_" + providerShortName;
					bidon2 = em.find(Bidon.class, bidonNombre);
					// If the suffixed code is also taken, the stored barrel with that code is
					// used.
					if (bidon2 != null) {
						existe = true;
						bidon = bidon2;
					} else {
						existe = false;
						bidon.setCodigo(bidonNombre);
					}
				}

				if (!existe) {
					em.persist(bidon);
				}

				// Commits the essence and barrel before the lot and movement that refer to them
				// are built.
				em.getTransaction().commit();
				em.getTransaction().begin();

				// Every sheet gets an incoming movement with a fixed quantity of 10000 and price
				// of 100.
				MovimientoEntrada me = new MovimientoEntrada(proveedor,
						esencia, new Date(), bidon, 10000f);

				me.setPrecio(100f);
				LoteInterno loteInterno = new LoteInterno(bidon, new Date());
				// The lot and its movement are stored only when no lot with the same code exists
				// yet; the analysis below points at the stored lot either way.
				Lote lote = em.find(Lote.class, loteInterno.getLote().getLoteCodigo());
				if (lote == null) {
					lote = loteInterno.getLote();
					em.persist(loteInterno.getLote());
					em.persist(loteInterno);
					me.setLoteInterno(loteInterno);
					em.persist(me.getMovimiento());
					em.persist(me);

					em.getTransaction().commit();
					em.getTransaction().begin();
				}
				query = em.createNamedQuery("analiticaByLote");
				query.setParameter("lote", loteInterno.getLote()
						.getLoteCodigo());

				// Density, refraction and rotation are fixed to 1; only the component values come
				// from the sheet.
				Analitica analitica = new Analitica();
				analitica.setEsencia(esencia);
				analitica.setLote(lote);
				analitica.setDensidad(1f);
				analitica.setRefraccion(1f);
				analitica.setRotacion(1f);
				analitica.setListaValores(new ArrayList<ValorSustancia>());
				analitica.setFecha(new Date());

				Iterator<Row> iterator = sheet.iterator();
				int i = 0;
				// Iterate through each rows one by one
				boolean fatalErrorAnalitic = false;
				while (iterator.hasNext()) {
					Row currentRow = iterator.next();
					Cell cell = currentRow.getCell(0);
					// Rows with an empty first cell are skipped. POI throws IllegalStateException
					// when getStringCellValue is called on a numeric cell; that exception reaches
					// the outer catch and ends the import.
					if (cell != null) {
						System.out.println("Sustancia: "
								+ cell.getStringCellValue());
						String nombreSustancia = null;
						if (cell.getStringCellValue() != null
								&& cell.getStringCellValue().length() > 0) {
							// The name is normalized by ReconversorNombresSustancia before lookup
							// by description or synonym.
							nombreSustancia = ReconversorNombresSustancia
									.reconvertir(cell.getStringCellValue());
							System.out
									.println("Componente Reconvertido: "
											+ nombreSustancia
											+ " en Sustancia "
											+ esencia.getDescripcion());
							query = em
									.createNamedQuery("Sustancia.sustanciaByDescripcionAndSynonimous");
							query.setParameter("sustancia", nombreSustancia);
							Sustancia sustancia = null;
							try {
								sustancia = (Sustancia) query.getSingleResult();
							} catch (javax.persistence.NoResultException nre) {
								// Jung va a tener siempre el numero CAS,
								// entonces, se buscara por ese parametro
								cell = currentRow.getCell(1);
								if (cell != null
										&& cell.getStringCellValue() != null
										&& cell.getStringCellValue().length() > 0) {
									String casNumber = cell
											.getStringCellValue();
									// Only digits and hyphens pass, such as "64-17-5"; any other
									// text leaves the substance null with nothing logged, and the
									// row is skipped.
									if (casNumber.matches("[0123456789-]*")) {
										query = em
												.createNamedQuery("Sustancia.sustanciaByCas");
										query.setParameter("casNumber",
												casNumber);
										try {
											sustancia = (Sustancia) query
													.getSingleResult();
										} catch (javax.persistence.NoResultException nre2) {
											LOGGER.info("Component "
													+ nombreSustancia
													+ " with CAS NUMBER "
													+ casNumber
													+ " not found");
											System.out
													.println("Component "
															+ nombreSustancia
															+ " with CAS NUMBER "
															+ casNumber
															+ " not found");
											fw.write("Component "
													+ nombreSustancia
													+ " with CAS NUMBER "
													+ casNumber
													+ " not found. Substance: "
													+ esencia.getDescripcion()
													+ "\r\n");
											fw.flush();
											fatalErrorAnalitic = true;
										}
									}
								} else {
									fw.write("No CAS number for "
											+ nombreSustancia
											+ " in substance "
											+ esencia.getDescripcion()
											+ ". Not taken into account");
									fw.flush();
									fatalErrorAnalitic = true;
								}

							}
							// Los valores de Jung entran como un porcentaje.
							if (sustancia != null) {
								ValorSustancia vs = null;
								cell = currentRow.getCell(2);
								Float percentage = null;
								// "12,5%" becomes "12,5", then "12.5", then 12.5f. An empty text
								// cell leaves the percentage null and the row is dropped without
								// an error.
								if (cell != null) {
									try {
										if (cell.getStringCellValue() != null
												&& cell.getStringCellValue()
														.length() > 0) {
											String percentageStr = cell
													.getStringCellValue();
											percentageStr = percentageStr
													.replace("%", "");
											percentageStr = percentageStr
													.replace(",", ".");
											try {
												percentage = Float
														.valueOf(percentageStr);
											} catch (NumberFormatException nfe) {
												fatalErrorAnalitic = true;
												fw.write("Percentage "
														+ percentageStr
														+ " of Component "
														+ nombreSustancia
														+ " of substance "
														+ esencia
																.getDescripcion()
														+ " incorrect\r\n");
												fw.flush();
											}
										}
									} catch (IllegalStateException ise) {
										// Reached when the cell is numeric, since the string read
										// above throws IllegalStateException for such cells.
										percentage = new Float(cell
												.getNumericCellValue());
									}
								}
								if (percentage != null) {
									vs = new ValorSustancia(sustancia,
											percentage);
									// A value that ValorSustancia.equals matches to one already
									// listed is dropped, so the first occurrence is kept.
									if (!analitica.getListaValores().contains(
											vs)) {
										vs.setAnaliticaSimple(analitica);
										analitica.getListaValores().add(vs);
									}
								}

							}
						}

					}

				}
				// The analysis and each value that has a substance are stored and committed
				// together.
				if (!fatalErrorAnalitic) {
					em.persist(analitica);
					for (ValorSustancia vs : analitica.getListaValores()) {
						if (vs.getSustancia() != null) {
							em.persist(vs);
						}
					}

					em.getTransaction().commit();
					em.getTransaction().begin();
				}
			}

			if (hayErrores) {
				JOptionPane.showMessageDialog(null,
						VentanaPrincipal.tags
								.getProperty("message.error.loading.excel.file") + fileErrors.getAbsolutePath());
			}
			fw.flush();
			fw.close();

		} catch (Exception e) {
			// The failure message is written to the error log before it is closed.
			fw.write("Error reading excel: " + e.getMessage());
			fw.close();
			e.printStackTrace();
			// What the failing sheet has not committed yet is rolled back, and the command ends with the error.
			EntityManager em = DBController.getInstance().getEntityManager();
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			throw new IOException("Error reading excel: " + e.getMessage(), e);
		}
	}


	public Esencia getEsencia() {
		return esencia;
	}

	public void setEsencia(Esencia esencia) {
		this.esencia = esencia;
	}

	/**
	 * Lazily creates the shared instance on first call, without synchronization.
	 */
	public static ReadExcellSubstanceXlsxOnComponentControllerJung getInstance() {
		if (controller == null) {
			controller = new ReadExcellSubstanceXlsxOnComponentControllerJung();
		}
		return controller;
	}

	/**
	 * Reads three arguments: provider name, provider short name and workbook path, then runs a
	 * full import.
	 */
	public static void main(String[] args) throws IOException {
		ReadExcellSubstanceXlsxOnComponentControllerJung test = new ReadExcellSubstanceXlsxOnComponentControllerJung();
		if (args[0] != null) {
			test.setProviderString(args[0]);
		}
		if (args[1] != null) {
			test.setProviderShortName(args[1]);
		}

		String fileName = "C:/Projects/Barrels/Sell/Jung/example_nara.xlsx";
		if (args[2] != null) {

			fileName = args[2];
		}
		test.setInputFile(new File(fileName));
		test.read();
	}

	public String getProviderShortName() {
		return providerShortName;
	}

	public void setProviderShortName(String providerShortName) {
		this.providerShortName = providerShortName;
	}
}
