/*
 * Builds a preview of an analysis load from the first sheet of a workbook and persists nothing.
 * Each row with a name becomes a PreviewAnaliticLoad holding the raw name, the matched substance
 * (found by normalized description or else through a synonym), whether a substance must be
 * created, whether it must be linked to the essence, and the percentage from column 1. Call
 * setInputFile and setAnalitica before read, then getListPreviews.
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
 * El formato esperado para la lectura es: sustancia; porcentaje;
 */
public class ReadExcellController2 {
	private static ReadExcellController2 controller;

	private File inputWorkbook;
	private Analitica analitica;
	/**
	 * Null until a read runs, replaced by a new list on each read, and set back to null when the
	 * workbook cannot be parsed.
	 */
	private List<PreviewAnaliticLoad> listPreviews;

	public void setInputFile(File inputFileName) {
		this.inputWorkbook = inputFileName;
	}

	public void read() throws IOException {
		WorkbookSettings ws = new WorkbookSettings();
		if (inputWorkbook == null)
			return;
		listPreviews = new ArrayList<PreviewAnaliticLoad>();

		try {
			Workbook w = Workbook.getWorkbook(inputWorkbook, ws);
			// Get the first sheet
			Sheet sheet = w.getSheet(0);
			EntityManager em = DBController.getInstance().getEntityManager();

			// Any transaction left open on the shared EntityManager is rolled back first; this
			// read only queries.
			if (em.getTransaction().isActive())
				em.getTransaction().rollback();
			em.getTransaction().begin();
			for (int i = 0; i < sheet.getRows(); i++) {
				// A fresh preview is built for every row but is added only when the first cell has
				// text.
				PreviewAnaliticLoad pal = new PreviewAnaliticLoad();
				Cell cell = sheet.getCell(0, i);
				System.out.println("Sustancia: " + cell.getContents());
				String nombreSustancia = null;
				if (cell.getContents() != null && cell.getContents().length() > 0) {
					// The raw cell text is kept as the name, before normalization.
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
						// Tratamiento de los sinonimos
						query = em.createNamedQuery("componentSynonimousByName");
						query.setParameter("componentName", nombreSustancia);
						try {
							ComponentSynonimous componentSynonimous = (ComponentSynonimous) query.getSingleResult();
							if (componentSynonimous != null) {
								sustancia = componentSynonimous.getComponentRelated();
								pal.setComponentRelated(sustancia);
							}
						} catch (NoResultException nre2) {

						}
					}
					if (sustancia == null) {
						// An unknown name marks the preview to create the substance and link it to
						// the essence.
						pal.setCreateComponent(true);
						pal.setBindToSubstance(true);
					} else {
						// For a found substance createComponent is null rather than false.
						pal.setCreateComponent(null);
						try {
							EsenciaSustanciaId esId = new EsenciaSustanciaId(analitica.getEsencia().getCodigo(),
									sustancia.getCodigo());
							// find returns null when no association exists, so bindToSubstance
							// is set true only in that case.
							es = (EsenciaSustancia) em.find(EsenciaSustancia.class, esId);
							// This is true only when the essence has no link to the substance yet.
							pal.setBindToSubstance(es == null);
						} catch (NoResultException nre) {
							pal.setBindToSubstance(false);
						}
					}
					if (sustancia != null) {
						cell = sheet.getCell(1, i);
						if (!util.UtilString.esCadenaVacia(cell.getContents())) {
							// Only rows with a resolved substance get a percentage, for example
							// "12,5" gives 12.5f; unknown substances keep none.
							pal.setPorcentage(Float.valueOf(cell.getContents().replace(",", ".")));
							// contains uses PreviewAnaliticLoad's equals; a repeat is only
							// printed, and the row is still added.
							if (listPreviews.contains(pal)) {
								System.out.println("Valor: " + pal.getComponentName() + " aparece dos veces");
							}
						}
					}
					System.out.println("Valor: " + cell.getContents());
					listPreviews.add(pal);
				}
			}

		} catch (BiffException e) {
			e.printStackTrace();
			// Null tells callers the workbook could not be parsed.
			listPreviews = null;
		}
	}

	public Analitica getAnalitica() {
		return analitica;
	}

	public void setAnalitica(Analitica analitica) {
		this.analitica = analitica;
	}

	public static ReadExcellController2 getInstance() {
		if (controller == null)
			controller = new ReadExcellController2();
		return controller;
	}

	public static void main(String[] args) throws IOException {
		ReadExcellController2 test = new ReadExcellController2();
		test.setInputFile(new File("c:/ejemplo.xls"));
		test.read();
	}

	public List<PreviewAnaliticLoad> getListPreviews() {
		return listPreviews;
	}
}
