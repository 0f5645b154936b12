/*
 * Links the substances listed in an Excel sheet to one Esencia, creating missing substances when
 * the user agrees. The caller sets the input file and the Esencia, then calls read. For each row
 * of the first sheet, read takes column 0, normalizes the name with ReconversorNombresSustancia
 * and looks it up by description. It then adds an EsenciaSustancia row when that pair is not yet
 * stored. Each new link is committed at once on the shared EntityManager, so links made before a
 * cancel stay saved.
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
	
	/**
	 * Base name of the error report, turned into a full path by ExcellController.getTempNameFile.
	 */
	public final static String TEMP_FILE_ERRORS_LOAD_SUBSTANCE = "erroresCargaSustancia.txt";
	
	private File inputWorkbook;
	
	/**
	 * Target of every link made by read. It must be set before read, because existing substances
	 * are matched through esencia.getCodigo().
	 */
	private Esencia esencia;

	public void setInputFile(File file) {
		this.inputWorkbook = file;
	}

	public void read() throws IOException {
		WorkbookSettings ws = new WorkbookSettings();
		

		File fileErrors = new File(ExcellController.getTempNameFile(TEMP_FILE_ERRORS_LOAD_SUBSTANCE));
		if (!fileErrors.exists()) {
			fileErrors.createNewFile();
		}

		// FileWriter without append truncates any report left from an earlier load.
		FileWriter fw = new FileWriter(fileErrors);
		boolean hayErrores = false;
		
		if(inputWorkbook==null){
			return;
		}
		
		Workbook w;
		try {
			w = Workbook.getWorkbook(inputWorkbook, ws);
			Sheet sheet = w.getSheet(0);
			EntityManager em = DBController.getInstance().getEntityManager();
			// JPA begin throws IllegalStateException when a transaction is already active, so any
			// open one is rolled back first, discarding its unsaved changes.
			if(em.getTransaction().isActive()){
				em.getTransaction().rollback();
			}
			em.getTransaction().begin();
			// Para cada línea asocio una sustancia a la esencia
			for (int i = 0; i < sheet.getRows(); i++) {
				final Cell cell = sheet.getCell(0, i);
				System.out.println("Sustancia: " + cell.getContents());
				
				String nombreSustancia = null; 
				
				// Empty cells are skipped without a lookup.
				if(cell.getContents()!=null && cell.getContents().length()>0){	
					nombreSustancia = cell.getContents();
					nombreSustancia = ReconversorNombresSustancia.reconvertir(nombreSustancia);
					System.out.println("Sustancia Reconvertida: " + nombreSustancia);
					Query query = em.createNamedQuery("sustanciaByDescripcion");
					query.setParameter("sustancia", nombreSustancia);
					Sustancia sustancia = null;
					EsenciaSustancia es = null;
					try{
						// NoResultException only means the substance is unknown, which leads to
						// the dialog below.
						sustancia = (Sustancia)query.getSingleResult();
					}catch (NoResultException nre) {
						//no se encontro
					}
					if(sustancia==null){
						int result = JOptionPane.showConfirmDialog(null, VentanaPrincipal.tags.getProperty("label.substance") + " " + nombreSustancia + VentanaPrincipal.tags.getProperty("message.error.component.not.found.excel"));
						System.out.println(result);
						// OK creates the substance as non-allergen and links it, then commits. It
						// then reads the substance again by description, so the variable holds the
						// stored instance.
						if(result==JOptionPane.OK_OPTION){
							sustancia = new Sustancia(nombreSustancia);
							sustancia.setAllergen(false);
							em.persist(sustancia);
							em.refresh(sustancia);
							es = new EsenciaSustancia(sustancia,esencia);
							em.persist(es);
							em.getTransaction().commit();
							em.getTransaction().begin();
							query = em.createNamedQuery("sustanciaByDescripcion");
							query.setParameter("sustancia", nombreSustancia);
							sustancia = (Sustancia)query.getSingleResult();
						}
						// NO skips this row; CANCEL ends the whole read, keeping the rows already
						// committed.
						if(result==JOptionPane.NO_OPTION){
							sustancia = null;
						}else if(result==JOptionPane.CANCEL_OPTION){
							return;
						}
					}
					else
					{
						try{
							EsenciaSustanciaId esId = new EsenciaSustanciaId(esencia.getCodigo(),sustancia.getCodigo());
							// The link is looked up by its composite key of esencia and substance
							// codes. em.find returns null when no link exists, so an existing pair
							// is not inserted again.
							es = em.find(EsenciaSustancia.class, esId);
						}catch (NoResultException nre) {
							//no se encontro
						}
						if(es==null){
							es = new EsenciaSustancia(sustancia,esencia);
							em.persist(es);
							em.getTransaction().commit();
							em.getTransaction().begin();
						}
					}
				}
				
				System.out.println("Valor: " + cell.getContents());
			}
			
			if(hayErrores){
				JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.error.loading.excel.file") + fileErrors.getAbsolutePath());				
			}
			fw.flush();
			fw.close();
			
		} catch (BiffException e) {
			// jxl could not parse the file as a workbook it supports.
			JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.error.excel.97"));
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
	 * Lazily creates one shared instance on the first call and returns it afterwards.
	 */
	public static ReadExcellSubstanceOnComponentController getInstance(){
		if(controller==null){
			controller = new ReadExcellSubstanceOnComponentController();
		}
		return controller;
	}
	
	/**
	 * Runs read on a fixed sample path without setting an Esencia.
	 */
	public static void main(String[] args) throws IOException {
		ReadExcellSubstanceOnComponentController test = new ReadExcellSubstanceOnComponentController();
	
		test.setInputFile(new File("c:/ejemplo.xls"));
		test.read();
	}
}
