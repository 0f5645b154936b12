/*
 * Brings container stock in line with counted quantities read from the first sheet of an Excel
 * workbook through jxl. Each row names a Bidon key in column 0 and a target quantity in column 1.
 * read compares the target with the container's real available amount and persists the difference:
 * an outgoing movement booked to Cliente 1, or an incoming movement from Proveedor 1. All rows
 * share one EntityManager. Each successful row is committed on its own, and a failing row is
 * rolled back without stopping the loop.
 */
package com.ixvador.manager.controller;

import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Cliente;
import com.ixvador.manager.model.Movimiento;
import com.ixvador.manager.model.MovimientoEntrada;
import com.ixvador.manager.model.MovimientoSalida;
import com.ixvador.manager.model.Proveedor;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.servicios.ServiceMovements;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.swing.JOptionPane;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadExcellRegularization {

	private static ReadExcellRegularization controller;
	
	public final static Logger LOGGER = LoggerFactory.getLogger(ReadExcellMovimientoController.class);
	
	/**
	 * Set by setInputFile; read does nothing while it is null.
	 */
	private File inputWorkbook;

	public void setInputFile(File file) {
		this.inputWorkbook = file;
	}

	/**
	 * Every row from index 0 is treated as data. A missing Cliente or Proveedor with code 1 shows
	 * a dialog and returns, so the remaining rows are not read.
	 */
	public void read() throws IOException {
		WorkbookSettings ws = new WorkbookSettings();
		if(inputWorkbook==null){
			return;
		}
		
		Workbook w;
		try {
			w = Workbook.getWorkbook(inputWorkbook, ws);
			Sheet sheet = w.getSheet(0);
			EntityManager em = DBController.getInstance().getEntityManager();
			// One transaction is opened before the loop. Each row ends by committing and beginning
			// a new one, so the next row always has an active transaction.
			em.getTransaction().begin();
			// Para cada línea regularizo la cantidad del bidón
			for (int i = 0; i < sheet.getRows(); i++) {	
				// Reset for each row, so the error log shows which field was missing or could not
				// be parsed for that row.
				Float cantidadDeseada=null;
				Float cantidadMarcada=null;
				Bidon bidon = null;
				try{
					
					final Cell cell = sheet.getCell(0, i);
					if(cell.getContents()!=null && cell.getContents().length()>0){	
						LOGGER.info("Bidon: " + cell.getContents());
						// Column 0 is used as the primary key in string form. em.find yields null
						// for an unknown key, which sends the row to the empty-field log below.
						bidon = em.find(Bidon.class, cell.getContents());
					}

					final Cell cell2 = sheet.getCell(1, i);
					if(cell2.getContents()!=null && cell2.getContents().length()>0){	
						
						// Parses European-style numbers, with a comma as the decimal separator and
						// a dot for grouping, so "1.234,50" gives 1234.5. Text that cannot be
						// parsed throws ParseException, which the generic catch handles.
						String pattern="###,##0.00";
						DecimalFormatSymbols decimalFormatSymbols= new DecimalFormatSymbols();
						decimalFormatSymbols.setDecimalSeparator(',');
						decimalFormatSymbols.setGroupingSeparator('.');

						DecimalFormat formatter = new DecimalFormat(pattern, decimalFormatSymbols);
						  
						 
						Number number = formatter.parse(cell2.getContents());
					
						cantidadDeseada = number.floatValue();
					}
					

					// Both fields are needed; otherwise nothing is written and only an error is
					// logged.
					if(bidon!=null && cantidadDeseada!=null){
						Date fecha = new Date();

						cantidadMarcada = bidon.getDisponibleReal();

						// The sign of the rounded difference picks the direction. With 10.0 marked
						// and 7.5 wanted, the difference of 2.5 is taken out. With 5.0 marked and
						// 8.0 wanted, the difference is -3.0 and 3.0 kg are brought in. A
						// difference that rounds to zero takes this outgoing branch with 0 kg.
						if (DecimalFormatRendererKilos.roundNumberDecimals(cantidadMarcada - cantidadDeseada) >= 0){
							Cliente cliente = em.find(Cliente.class, new Integer(1));
							if(cliente == null){
								JOptionPane.showMessageDialog(null, "Cliente Regularizar no encontrado. Inserte un elemento regularizar con codigo 1");
								return;
							}
							// The Asiento carries the unrounded difference, while the
							// MovimientoSalida below gets the rounded kilos.
							Asiento asiento = new Asiento(null, null, bidon.getEsencia(),bidon, cantidadMarcada - cantidadDeseada, null);
							asiento.setFecha(fecha);
							asiento.setLote(bidon.getLoteActual().getLote());
							asiento.setCliente(cliente);
							// The status list is loaded first (a screen does it in the program; a command run has none).
							ServiceFactory.getServiceStatuses().getAllOutgoingMovementStatus();
							asiento.setEstado(Integer.valueOf(ServiceFactory.getServiceStatuses().getSentOutMovementStatus().getCode()));
							Float kgs = DecimalFormatRendererKilos.roundNumberDecimals(cantidadMarcada - cantidadDeseada);
							MovimientoSalida movimientoSalida = new MovimientoSalida(asiento, fecha, bidon, kgs);
							// A target of exactly zero empties the container: the movement
							// returned for this exit is flagged as reset to zero, and the user is
							// told.
							if(cantidadDeseada== 0f){
								Movimiento movementEmptyContainer = ServiceMovements.getInstance().getMovementEmptyContainer(movimientoSalida.getMovimiento());
								movementEmptyContainer.setPuestaACero(true);
								JOptionPane.showMessageDialog(null,"El bidon quedara marcado como vacio");
							}
							// The Asiento and the base Movimiento are persisted before the
							// MovimientoSalida that refers to them.
							em.persist(asiento);
							em.persist(movimientoSalida.getMovimiento());
							em.persist(movimientoSalida);
						}
						else 
						{
							Proveedor proveedor = em.find(Proveedor.class, new Integer(1));
							if(proveedor == null){
								JOptionPane.showMessageDialog(null, "Proveedor Regularizar no encontrado. Inserte un elemento regularizar con codigo 1");
								return;
							}
							// Negated so the incoming quantity is positive.
							Float kgs = DecimalFormatRendererKilos.roundNumberDecimals(-(cantidadMarcada - cantidadDeseada));
							MovimientoEntrada movimientoEntrada = new MovimientoEntrada(proveedor, bidon.getEsencia(), fecha, bidon, kgs);
							
							//precio segun fecha
							Query query = em.createNamedQuery("Bidon.precioPorKgBidonFecha");
							query.setParameter("bidon", bidon);
							query.setParameter("fecha", fecha);
							
							// Price per kilo for this container at the current date. When no row
							// matches, NoResultException is thrown and the row is rolled back.
							Float precio =  (Float) query.getSingleResult();
							
							movimientoEntrada.setPrecio(precio);
							
							if(cantidadDeseada == 0f){
								movimientoEntrada.getMovimiento().setPuestaACero(true);
							}
							em.persist(movimientoEntrada.getMovimiento());
							em.persist(movimientoEntrada);
							
						}
						System.out.println("Movimientos generados correctamente");
						em.getTransaction().commit();
						em.getTransaction().begin();
					}else{
						LOGGER.error("Error al salvar linea: " +i + " algun campo vacio. Bidon: "+bidon +" Nueva Cantidad: "+cantidadDeseada);	
					}
				}catch (NoResultException nre) {
					// Clearing detaches everything the failed row persisted, so a later commit
					// cannot flush it.
					LOGGER.error("Error al salvar la linea"+i + ". Bidon: "+bidon +" Nueva Cantidad: "+cantidadDeseada, nre);
					LOGGER.error("Error al salvar la linea", nre);
					nre.printStackTrace();
					em.clear();
					em.getTransaction().rollback();
					em.getTransaction().begin();
				} catch (Throwable tr) {
					LOGGER.error("Error al salvar la linea"+i + ". Bidon: "+bidon +" Nueva Cantidad: "+cantidadDeseada, tr);
					LOGGER.error("Error al salvar la linea", tr);
					tr.printStackTrace();
					em.clear();
					// rollback throws IllegalStateException when no transaction is active, for
					// example when commit itself failed.
					if (em.getTransaction().isActive()) {
						em.getTransaction().rollback();
					}
					em.getTransaction().begin();
				}
			}

			
		} catch (BiffException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Takes the workbook path from the first argument, falling back to a fixed path.
	 */
	public static void main(String[] args) throws IOException {
		ReadExcellRegularization test = new ReadExcellRegularization();
	
		test.setInputFile(new File(args.length > 0 ? args[0] : "c:/Barriles/regularizar.xls"));
		test.read();
	}
}
