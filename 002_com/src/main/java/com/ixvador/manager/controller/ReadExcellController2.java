/*
 * Builds a preview of an analysis import without touching the analysis. Each row of the first .xls
 * sheet with a nonblank first cell becomes a PreviewAnaliticLoad holding the raw name, the matched
 * Sustancia, the parsed percentage, and flags for whether a component must be created and bound to
 * the analysis's essence. Names are normalised, then looked up by description and, failing that,
 * in the synonym table. The result is read back with getListPreviews after read. setAnalitica must
 * be called first, because its essence is used for the binding check.
 */
package com.ixvador.manager.controller;

import com.ixvador.manager.model.ComponentSynonimous;
import com.ixvador.manager.model.EsenciaSustancia;
import com.ixvador.manager.model.EsenciaSustanciaId;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.model.analitica.Analitica;
import com.ixvador.manager.model.analitica.PreviewAnaliticLoad;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

import util.ReconversorNombresSustancia;
import util.UtilString;

/**
 * Idem que ReadExcellController pero sin guardar valores en la analitica,
 * dejando el resultado en un atributo de la clase
 */
public class ReadExcellController2 {

	private static ReadExcellController2 controller;

	private File inputWorkbook;

	private Analitica analitica;

	/**
	 * Null before the first read and after a workbook that cannot be parsed. Otherwise it holds
	 * one entry per row with a nonblank first cell, in sheet order.
	 */
	private List<PreviewAnaliticLoad> listPreviews;

	public void setInputFile(File inputFile) {
		this.inputWorkbook = inputFile;
	}

	public void read() throws IOException {
		WorkbookSettings ws = new WorkbookSettings();
		Cell cell;
		if (this.inputWorkbook == null) {
			return;
		}
		// Reset only after the null-file check, so calling read with no file set leaves the
		// previous list in place.
		listPreviews = new ArrayList<PreviewAnaliticLoad>();
		try {
			Workbook w = Workbook.getWorkbook(inputWorkbook, ws);

			Sheet sheet = w.getSheet(0);

			EntityManager em = DBController.getInstance().getEntityManager();

			// Clears a transaction still active from an earlier read. Read itself only queries and
			// never commits.
			if (em.getTransaction().isActive())
				em.getTransaction().rollback();
			em.getTransaction().begin();
			for (int i = 0; i < sheet.getRows(); i++) {
				PreviewAnaliticLoad pal = new PreviewAnaliticLoad();
				cell = sheet.getCell(0, i);

				System.out.println("Sustancia: " + cell.getContents());
				String nombreSustancia = null;
				if (cell.getContents() != null && cell.getContents().length() > 0) {

					pal.setComponentName(cell.getContents());

					nombreSustancia = ReconversorNombresSustancia.reconvertir(cell.getContents());
					System.out.println("Sustancia Reconvertida: " + nombreSustancia);

					Query query = em.createNamedQuery("sustanciaByDescripcion");
					query.setParameter("sustancia", nombreSustancia);
					Sustancia sustancia = null;
					EsenciaSustancia es = null;
					try {
						sustancia = (Sustancia) query.getSingleResult();
						pal.setComponentRelated(sustancia);

					} catch (NoResultException nre) {
						// When no description matches, the name is tried as a registered synonym
						// and the substance that synonym points to is used.
						query = em.createNamedQuery("componentSynonimousByName");
						query.setParameter("componentName",nombreSustancia);
						try{
							ComponentSynonimous componentSynonimous = (ComponentSynonimous) query.getSingleResult();
							if(componentSynonimous != null){
								sustancia = componentSynonimous.getComponentRelated();
								pal.setComponentRelated(sustancia);
							}
						}catch(NoResultException nre2){
							//No binding to sustance
						}
					
					}
					
					// An unmatched name is marked to be created and bound. A matched one gets a
					// null create flag and is bound only when the essence has no EsenciaSustancia
					// for it yet.
					if (sustancia == null) {
						pal.setCreateComponent(true);
						pal.setBindToSubstance(true);
						
					} else {
						pal.setCreateComponent(null);
						try {
							// Miramos si ya existe esta sustancia en esa
							// esencia
							EsenciaSustanciaId esId = new EsenciaSustanciaId(
									analitica.getEsencia().getCodigo(), sustancia.getCodigo());
							// em.find returns null for a missing row and does not throw, so
							// bindToSubstance is true only when no association exists.
							es = em.find(EsenciaSustancia.class, esId);
							pal.setBindToSubstance(es == null);
						} catch (NoResultException nre) {
							pal.setBindToSubstance(false);	
						}
					
					}
					
					if (sustancia != null) {
						cell = sheet.getCell(1, i);
						if (!UtilString.esCadenaVacia(cell.getContents())) {
							// A comma decimal becomes a point. A value that is not a number throws
							// NumberFormatException out of read, leaving the rows collected so far
							// in listPreviews.
							pal.setPorcentage(Float
									.valueOf(cell.getContents().replace(",", ".")));

							// Miramos si está repetido
							if (listPreviews.contains(pal)) {
								System.out.println("Valor: " + pal.getComponentName()
										+ " aparece dos veces");
							}
						}
					}

					// Unmatched names are listed as well but carry no percentage, because column 1
					// is read only for matched ones.
					System.out.println("Valor: " + cell.getContents());
					
					//Rellenamos la lista
					listPreviews.add(pal);
				}
			}
		} catch (BiffException e) {
			e.printStackTrace();
			// Null tells callers the workbook could not be read, as distinct from an empty list
			// for a sheet with no usable rows.
			listPreviews = null;
		}

	}

	public Analitica getAnalitica() {
		return analitica;
	}

	public void setAnalitica(Analitica analitica) {
		this.analitica = analitica;
	}

	/**
	 * Lazily created shared instance, so the analysis and the last preview list stay in place
	 * between callers.
	 */
	public static ReadExcellController2 getInstance() {
		if (controller == null) {
			controller = new ReadExcellController2();
		}
		return controller;
	}

	public static void main(String[] args) throws IOException {
		// Test code
		ReadExcellController2 test = new ReadExcellController2();
		test.setInputFile(new File("c:/ejemplo.xls"));
		test.read();
	}

	public List<PreviewAnaliticLoad> getListPreviews() {
		return listPreviews;
	}
	
	
	
}
