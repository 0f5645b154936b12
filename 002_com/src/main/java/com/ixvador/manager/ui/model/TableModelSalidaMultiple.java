/*
 * Backs a Swing table for entering several independent exit lines, each row with its own new
 * Asiento that holds substance and client. Barrel, kilos and date cells are written into the row's
 * movement as the user types, and editing the last row appends a blank one. Nothing is persisted
 * until save, which first checks every row that has a barrel. It asks for confirmation when stock
 * is reserved or a barrel would be emptied, and only after that persists all rows and commits them
 * in one transaction.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.exception.PersistenceException;
import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.MovimientoSalida;
import com.ixvador.manager.services.interf.IServiceStatus;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.ui.interfaces.TableModelEditableExcellMode;
import com.ixvador.manager.ui.interfaces.TableModelRemovable;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import util.UtilDate;
import util.UtilDateConversionException;

public class TableModelSalidaMultiple extends AbstractTableModel implements TableModelEditableExcellMode, TableModelRemovable{

	/**
	 * Rows being entered; the constructor seeds one blank row.
	 */
	List<MovimientoSalida> listaMovimientos;
	
	/**
	 * Gives the status code stamped on each saved entry; a failure in the constructor is only
	 * printed and leaves this null.
	 */
	private IServiceStatus serviceStatus;
	
	public TableModelSalidaMultiple() {
		super();
		try{
			serviceStatus = ServiceFactory.getServiceStatuses();
		}catch(Exception e){
			e.printStackTrace();
		}
			
		listaMovimientos = new ArrayList<MovimientoSalida>();
		listaMovimientos.add(createNew());
	}



	private String[] columnNames = {"Sustancia", 
									"Bidon",
									"Kilogramos",
									"Cliente",
									"Fecha",
									"K. Totales",
									"K. Disponible"
						};


	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public int getRowCount() {
		return listaMovimientos.size();
	}

	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}

	@Override
	public Object getValueAt(int row, int col) {
		// createNew always sets an entry, so this matters only for lists passed in through
		// setListaMovimientos.
		if (listaMovimientos.get(row).getAsiento()==null)
			return null;
		
		if (col==0){
			if (listaMovimientos.get(row).getAsiento().getEsencia()==null)
				return null;

			return listaMovimientos.get(row).getAsiento().getEsencia().getDescripcion();
		}
		
		if (col==1){
			if (listaMovimientos.get(row).getMovimiento().getBidonAfectado()==null)
				return null;

			return listaMovimientos.get(row).getMovimiento().getBidonAfectado().getCodigo();
		}
		
		if (col==2)
			return listaMovimientos.get(row).getMovimiento().getKilos();
		
		// Without a client, column 3 falls through the remaining tests to the final return null.
		if ((col==3) && (listaMovimientos.get(row).getAsiento().getCliente()!=null)){
			return listaMovimientos.get(row).getAsiento().getCliente().getName();
		}
		
		if (col==4)	
			return listaMovimientos.get(row).getMovimiento().getFecha();
			
		if (col==5){
			if (listaMovimientos.get(row).getMovimiento().getBidonAfectado()==null)
				return null;
			// Columns 5 and 6 show the availability fields stored on the barrel itself, not a
			// computed figure.
			return listaMovimientos.get(row).getMovimiento().getBidonAfectado().getDisponibleReal();
		}
		
		if (col==6){
			if (listaMovimientos.get(row).getMovimiento().getBidonAfectado()==null)
				return null;
			return listaMovimientos.get(row).getMovimiento().getBidonAfectado().getDisponible();
		}
		return null;
	}

	@Override
	public Class getColumnClass(int c) {
		return String.class;
	}

	@Override
	public boolean isCellEditable(int row, int col) {

		// Only the two availability columns are read-only; setValueAt stores barrel, kilos and
		// date edits.
		if ((col == 5) || (col == 6))
			return false;
		
		
		return true;
	}


	@Override
	public void setValueAt(Object value, int row, int col) {
		
		// en caso de que haya una nueva linea de mm lo anadimos.
		if (row==listaMovimientos.size()-1){
			listaMovimientos.add(createNew());
		}
		
		if (col==1){
			EntityManager em =  DBController.getInstance().getEntityManager();
			// The typed text is used as the barrel's primary key; find returns null for an unknown
			// code, which clears the row's barrel. Columns 5 and 6 are refreshed because they read
			// from that barrel.
			Bidon bidon = em.find(Bidon.class,  value.toString());
			listaMovimientos.get(row).getMovimiento().setBidonAfectado(bidon);
			fireTableCellUpdated(row, 5);
			fireTableCellUpdated(row, 6);
				
		}
		try {
			// Kilos are parsed with the kilos formatter; on a ParseException the old value stays.
			if (col==2){
			if(value.toString()!=null)
				listaMovimientos.get(row).getMovimiento().setKilos(DecimalFormatRendererKilos.formatter.parse(value.toString()).floatValue());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		if (col ==4){
			Date fecha = null;
			try {
				// si no puede convertir la fecha se usa la fecha actual
				fecha = UtilDate.convertirStrFechaToDate(
						value.toString());
			} catch (UtilDateConversionException udc){
				 fecha = new Date();
			}
						
			listaMovimientos.get(row).getMovimiento().setFecha(fecha);
		}
		
		
	}

	@Override
	public void removeElement(int i) {
		// Removes only from the list, with no confirmation, persistence or table event.
		listaMovimientos.remove(i);
	}

	
	public List<MovimientoSalida> getListaMovimientos() {
		return listaMovimientos;
	}



	public void setListaMovimientos(List<MovimientoSalida> listaMovimientos) {
		this.listaMovimientos = listaMovimientos;
	}



	@Override
	public void addNew() {
		listaMovimientos.add(createNew());	
	}

	/**
	 * Each row gets its own fresh Asiento; date, barrel and kilos start null, and save acts on a
	 * row only once it has a barrel.
	 */
	public MovimientoSalida createNew() {

		Asiento asiento = new Asiento();
		MovimientoSalida result = new MovimientoSalida(asiento, null		
,null		
,null		
); 
		return result;
	}



	/**
	 * Both passes skip rows without a barrel: the first checks and may throw, the second persists.
	 * The transaction is begun before the checks if none is active.
	 */
	public void save() throws PersistenceException {
		
		EntityManager em = DBController.getInstance().getEntityManager();
		
		if (!em.getTransaction().isActive()){
			em.getTransaction().begin();
		}
		
		
		// primera pasada chequeo losbidones afectados , antes de guardar
		Map<String, Float> kilosPorBidon = new HashMap<String, Float>();
		
		for (MovimientoSalida movimientoSalida:listaMovimientos){
			if (movimientoSalida.getMovimiento().getBidonAfectado()!=null){
				
				/**********
				 * Chequeos rapidos previos
				 *  
				 **********/
				if (!((movimientoSalida.getAsiento().getCliente()!=null)
					&&(movimientoSalida.getMovimiento().getFecha()!=null)
					&& (movimientoSalida.getMovimiento().getKilos()!=null)))
					throw new PersistenceException("Faltan campo obligatorios por rellenar en alguno de los movimientos");
					
				String bidonActual = movimientoSalida.getMovimiento().getBidonAfectado().getCodigo();
				if (movimientoSalida.getMovimiento().getBidonAfectado().getEsencia().equals(movimientoSalida.getAsiento().getEsencia())==false)
					throw new PersistenceException("Movimiento de un bidon "+
							bidonActual+ " que no se corresponde con la esencia deseada");
				
				// Kilos are summed per barrel code, so several rows on one barrel are checked
				// together against its disponibleReal: rows of 30 and 40 kg on a barrel with 60
				// fail on the second row at 70.
				Float acumulado = kilosPorBidon.get(bidonActual);
				float totalBidon = (acumulado == null ? 0f : acumulado.floatValue()) + movimientoSalida.getMovimiento().getKilos();
				kilosPorBidon.put(bidonActual, totalBidon);
				if (totalBidon>movimientoSalida.getMovimiento().getBidonAfectado().getDisponibleReal())
					throw new PersistenceException("En el bidon "+bidonActual+" no hay suficiente cantidad");
				
				// The reservation check compares only this row's kilos with disponible, not the
				// running total.
				if (movimientoSalida.getMovimiento().getKilos()>movimientoSalida.getMovimiento().getBidonAfectado().getDisponible()){
					
					int result = JOptionPane.showConfirmDialog(null, "En el bidon "+bidonActual+" no hay suficiente cantidad por una reserva." +
							" \ufffd Desea continuar? ");
					
					if (result!= JOptionPane.YES_OPTION){
						throw new PersistenceException("Operacion cancelada");
					}
				}
				
				/**********
				 * Si la salida vacia el bidon se pide confirmacion
				 * 
				 **********/
				
				
				if (movimientoSalida.getMovimiento().getKilos().equals(movimientoSalida.getMovimiento().getBidonAfectado().getDisponibleReal())){
					
					// Reached only when this row's own kilos equal disponibleReal under
					// Float.equals; confirming marks the movement as setting the barrel to zero.
					int result = JOptionPane.showConfirmDialog(null, "El Bidon "+bidonActual+" se marcar\ufffd como vacio \ufffdDesea continuar?");
					
					
					if (result!= JOptionPane.YES_OPTION){
						throw new PersistenceException("Operacion cancelada");
					}
					
					// se marca el bidon como vacio.
					movimientoSalida.getMovimiento().setPuestaACero(true);
				}
			}
		}
		
		for (MovimientoSalida movimientoSalida:listaMovimientos){
			if (movimientoSalida.getMovimiento().getBidonAfectado()!=null){
				// Each row persists its movement first, then its entry with the movement's date,
				// the barrel's current lot and the not-confirmed exit status, then the exit line
				// that links both.
				em.persist(movimientoSalida.getMovimiento());
				movimientoSalida.getAsiento().setFecha(movimientoSalida.getMovimiento().getFecha());
				movimientoSalida.getAsiento().setLote(movimientoSalida.getMovimiento().getBidonAfectado().getLoteActual().getLote());
				movimientoSalida.getAsiento().setEstado(Integer.valueOf(serviceStatus.getNotConfirmedOutMovementStatus().getCode()));
				em.persist(movimientoSalida.getAsiento());
				em.persist(movimientoSalida);
			}
		}

		// One commit covers all rows; an exception thrown during the checks leaves the method
		// before this point.
		em.getTransaction().commit();		
	}



}
