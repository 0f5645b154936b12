/*
 * Imports incoming stock movements from the first sheet of a workbook, one movement per row. Each
 * row gives a date, a drum code, an essence description, a supplier name, a price and a quantity,
 * resolved through entity lookups. When every required field resolves, the row is saved as a
 * MovimientoEntrada with its Movimiento and an internal lot, and it is committed on its own. A row
 * that fails is logged, its work rolled back and the entity manager cleared, and the import goes
 * on with the next row.
 */
package com.ixvador.manager.controller;

import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Lote;
import com.ixvador.manager.model.LoteInterno;
import com.ixvador.manager.model.MovimientoEntrada;
import com.ixvador.manager.model.Proveedor;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * El formato esperado para la lectura es: fecha (dd/MM/yy); codigo bidon; esencia; proveedor; precio; cantidad;
 */
public class ReadExcellMovimientoController {
	private static ReadExcellMovimientoController controller;
	public final static Logger LOGGER = LoggerFactory.getLogger(ReadExcellMovimientoController.class);

	private File inputWorkbook;

	public void setInputFile(File inputFileName) {
		this.inputWorkbook = inputFileName;
	}

	public void read() throws IOException {
		WorkbookSettings ws = new WorkbookSettings();
		if (inputWorkbook == null) return;
		try {
			Workbook w = Workbook.getWorkbook(inputWorkbook, ws);
			// Get the first sheet
			Sheet sheet = w.getSheet(0);
			EntityManager em = DBController.getInstance().getEntityManager();
			// One transaction is open throughout the loop; each saved row commits it and begins
			// the next one.
			em.getTransaction().begin();
			for (int i = 0; i < sheet.getRows(); i++) {
				// The per-row try keeps a bad row from stopping the rest of the import.
				try{
					Date date = null;
					Esencia esencia = null;
					Proveedor proveedor = null;
					Float cantidad = null;
					Float precio = null;
					Bidon bidon = null;
					Cell cell = sheet.getCell(0, i);
					// Fecha
					if (cell.getContents() != null && cell.getContents().length() > 0) {
						// Parses two-digit-year dates in "dd/MM/yy" form; a ParseException falls
						// to the Throwable handler.
						date = new SimpleDateFormat("dd/MM/yy").parse(cell.getContents());
						LOGGER.info("Fecha operacion: " + date);
					}
					// Bidon
					cell = sheet.getCell(1, i);
					if (cell.getContents() != null && cell.getContents().length() > 0) {
						LOGGER.info("Bidon: " + cell.getContents());
						// The cell text is used as the drum's primary key, and an unknown code
						// leaves bidon null.
						bidon = em.find(Bidon.class, cell.getContents());
					}
					// Esencia
					cell = sheet.getCell(2, i);
					if (cell.getContents() != null && cell.getContents().length() > 0) {
						LOGGER.info("Sustancia: " + cell.getContents());
						Query query = em.createNamedQuery("Esencia.esenciaByDescripcion");
						query.setParameter("descripcion", cell.getContents());
						// getSingleResult throws NoResultException when no essence has this
						// description, which the first catch handles.
						esencia = (Esencia) query.getSingleResult();
					}
					// Proveedor
					cell = sheet.getCell(3, i);
					if (cell.getContents() != null && cell.getContents().length() > 0) {
						LOGGER.info("Proveedor: " + cell.getContents());
						Query query = em.createNamedQuery("Proveedor.proveedorByNombre");
						query.setParameter("nombre", cell.getContents());
						proveedor = (Proveedor) query.getSingleResult();
					}
					// Precio
					cell = sheet.getCell(4, i);
					if (cell.getContents() != null && cell.getContents().length() > 0){
						// Uses ',' for decimals and '.' for grouping, so "1.234,50" parses as
						// 1234.5.
						String pattern = "###,##0.00";
						DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
						decimalFormatSymbols.setDecimalSeparator(',');
						decimalFormatSymbols.setGroupingSeparator('.');
						
						DecimalFormat formatter = new DecimalFormat(pattern, decimalFormatSymbols);
						Number number = formatter.parse(cell.getContents());
						precio = number.floatValue();
					}
					// Cantidad
					cell = sheet.getCell(5, i);
					if (cell.getContents() != null && cell.getContents().length() > 0){
						String pattern = "###,##0.00";
						DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
						decimalFormatSymbols.setDecimalSeparator(',');
						decimalFormatSymbols.setGroupingSeparator('.');
						
						DecimalFormat formatter = new DecimalFormat(pattern, decimalFormatSymbols);
						Number number = formatter.parse(cell.getContents());
						cantidad = number.floatValue();
					}
					// Price is optional, while drum, essence, quantity, date and supplier are all
					// required.
					if (bidon!=null && esencia!=null && cantidad != null && date != null && proveedor != null) {
						MovimientoEntrada me = new MovimientoEntrada(proveedor, esencia, date, bidon, cantidad);
						me.setPrecio(precio);
						
						// The internal lot is built from the drum and date. When a Lote with that
						// code already exists, neither it nor the internal lot is persisted here.
						LoteInterno loteInterno = new LoteInterno(bidon, date);
						if (em.find(Lote.class, loteInterno.getLote().getLoteCodigo())==null){
							em.persist(loteInterno.getLote());
							em.persist(loteInterno);
						}
						me.setLoteInterno(loteInterno);
						// The base Movimiento is persisted before the MovimientoEntrada that wraps
						// it.
						em.persist(me.getMovimiento());
						em.persist(me);
						em.getTransaction().commit();
						em.getTransaction().begin();
					} else {
						// Incomplete rows are logged with their 0-based index and skipped without
						// rolling back.
						LOGGER.error("Error al salvar linea: " + i + " algun campo vacio." +
								" Bidon: " + bidon + 
								" Fecha: " + date +
								" Esencia: " + esencia +
								" Cantidad: " + cantidad);
					}
				} catch (NoResultException nre){
					LOGGER.error("Error al salvar la linea", nre);
					nre.printStackTrace();
					// clear detaches whatever the failed row left in the persistence context, so
					// the rollback and new transaction start clean.
					em.clear();
					em.getTransaction().rollback();
					em.getTransaction().begin();
				} catch (Throwable tr){
					LOGGER.error("Error al salvar la linea", tr);
					tr.printStackTrace();
					em.clear();
					// A failed commit can leave no active transaction, so rollback runs only when
					// one is active.
					if (em.getTransaction().isActive()) em.getTransaction().rollback();
					em.getTransaction().begin();
				}
			}
		} catch (BiffException e) {
			// An unreadable workbook is only printed.
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws IOException {
		ReadExcellMovimientoController test = new ReadExcellMovimientoController();
		// The first argument, when given, is the workbook path.
		test.setInputFile(new File(args.length > 0 ? args[0] : "c:/prueba.xls"));
		test.read();
	}
}
