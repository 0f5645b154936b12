/*
 * Edits the exit movements of one entry (Asiento). Each row is a barrel with its substance, kilos,
 * share of a desired quantity, and the barrel's total and available kilos from the movements
 * service. Kilos and percentage edits are kept in step through cantidadDeseada and recompute
 * kilosTotales. Each barrel touched goes into barrelChangeds, and haCambiado records that
 * something changed. When the entry already has a code, edits go straight to the shared
 * EntityManager, persisting new rows and removing deleted ones, including the paired entry
 * movement of a transfer; otherwise rows stay in the list only. The editable flag blocks both
 * editing and removal.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Movimiento;
import com.ixvador.manager.model.MovimientoEntrada;
import com.ixvador.manager.model.MovimientoSalida;
import com.ixvador.manager.services.interf.IServiceMovements;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.servicios.ServiceMovements;
import com.ixvador.manager.servicios.ServicioIxvador;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.interfaces.TableModelEditableExcellMode;
import com.ixvador.manager.ui.interfaces.TableModelRemovable;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableModelSalidaDirecta extends AbstractTableModel implements TableModelEditableExcellMode, TableModelRemovable{

	List<MovimientoSalida> listaMovimientos;
	//Guardamos todos los ixvador que han cambiado para poder invalidarlos posteriormente
	Set<Bidon> barrelChangeds;
	IServiceMovements serviceMovements;
	/**
	 * Sum of the non-null kilos over all rows, kept current only by recalcularSuma.
	 */
	Float kilosTotales = 0.0f;

	/**
	 * Base of the percentage column; while it is 0, float division makes that column show Infinity
	 * or NaN rather than throwing.
	 */
	Float cantidadDeseada = 0.0f;
	
	Asiento asiento;
	protected boolean editable = true;
	
	private boolean haCambiado = false;
	
	/**
	 * Row and column of the last kilos or percentage edit; setValueAt sets them before firing the
	 * change, and the getters expose them.
	 */
	private int actualRow = 0;
	private int actualColumn = 0;
	private static final Logger LOGGER = LoggerFactory.getLogger(TableModelSalidaDirecta.class);
	
	/**
	 * Kilos each movement had when getKgPreviousMovementAnterior first saw it, keyed by movement
	 * code.
	 */
	private HashMap<Integer, Float> movimientosAnteriores;
	
	public TableModelSalidaDirecta(List<MovimientoSalida> listaMovimientos, Asiento asiento){
		super();
		this.listaMovimientos = listaMovimientos;
		serviceMovements = ServiceFactory.getServiceMovements();
		
		// Puede haber movimientos cargados que necesitan el disponible
		for (MovimientoSalida ms : listaMovimientos){
			if (ms.getMovimiento().getBidonAfectado() != null){
				// Both cached available values of each loaded barrel are reset to null; rows
				// without a barrel are skipped.
				ms.getMovimiento().getBidonAfectado().setDisponible(null);
				ms.getMovimiento().getBidonAfectado().setDisponibleReal(null);
			}
			
		}
		
		this.asiento = asiento;
		barrelChangeds = new HashSet<Bidon>();
		movimientosAnteriores = new HashMap<>();
	}
	 
	/**
	 * Swaps in a new empty list without firing a table event; the list passed to the constructor
	 * is left as it was.
	 */
	public void borrarAlLineas(){
		listaMovimientos = new ArrayList<MovimientoSalida>();
	}
	
	/**
	 * Six labels; indices 0, 2 and 3 are the ones isCellEditable allows.
	 */
	private String[] columnNames = {VentanaPrincipal.tags.getProperty("label.source.barrel"), 
			VentanaPrincipal.tags.getProperty("label.substance"),
			VentanaPrincipal.tags.getProperty("column.kg"),
			VentanaPrincipal.tags.getProperty("column.percentage"),
			VentanaPrincipal.tags.getProperty("column.kg.totales"),
			VentanaPrincipal.tags.getProperty("column.kg.disponbiles"),
			
			};

	public int getColumnCount() {
		return columnNames.length;
	}
	

	public int getRowCount() {
		return listaMovimientos.size();
	}
	
	public String getColumnName(int col) {
		return columnNames[col];
	}
	

	public Object getValueAt(int row, int col) {
		// A row with no barrel shows empty in every column, kilos included.
		if (listaMovimientos.get(row).getMovimiento().getBidonAfectado() == null)
			return null;
		
		if (col == 0){
			return listaMovimientos.get(row).getMovimiento().getBidonAfectado().getCodigo();
		}
		else if (col == 1 && listaMovimientos.get(row).getMovimiento().getBidonAfectado().getEsencia()!= null){
			return  listaMovimientos.get(row).getMovimiento().getBidonAfectado().getEsencia().getDescripcion();
		}
		else if (col == 2){
			return listaMovimientos.get(row).getMovimiento().getKilos();
		}
		else if (col == 3){
			if (cantidadDeseada != null && listaMovimientos.get(row).getMovimiento().getKilos() != null){
				// Example: 25 kg against a desired 200 kg shows 25 / 200 * 100 = 12.5.
				return listaMovimientos.get(row).getMovimiento().getKilos() / cantidadDeseada * 100;
			}
			return null;
		}
		else if (col == 4) {
			// Totals and availability are asked from the service on each render, not read from the
			// barrel's cached fields.
			return serviceMovements.totalBarrel(listaMovimientos.get(row).getMovimiento().getBidonAfectado());
		}
		else if (col == 5) {
			return serviceMovements.availableBarrel(listaMovimientos.get(row).getMovimiento().getBidonAfectado());

		}
		
		return null;
	}

	public Class getColumnClass(int c) {
	    return String.class;
	}
	
	
	public boolean isCellEditable(int row, int col) {
		if (!editable) return false;
		
		if (col == 0 ||  col == 2 ||  col == 3){
			return true;
		}
		else{
			return false;
		}
	}
	
	// Devuelve los kilos que tenía el movimiento la primera vez que se consultó
	public Float getKgPreviousMovementAnterior(Movimiento movement)
	{
		// Only the first call per code records kilos, so later calls return that first value.
		// Example: first seen at 40 and then set to 55, later calls still return 40.
		if (!movimientosAnteriores.containsKey(movement.getCodigo())){
			movimientosAnteriores.put(movement.getCodigo(), movement.getKilos());
		}
		return movimientosAnteriores.get(movement.getCodigo());
	}

	
	public void setValueAt(Object value, int row, int col) {
		if (row == listaMovimientos.size() - 1){ // Si estamos en la ultima fila hay que añadir una nueva línea
			listaMovimientos.add(createNew());
		}
		
		if (col == 0){
			// IMPORTANTE
			// Si estamos editando el movimiento desde afuera no se coje el bidon por código, 
			// ya estará cargado dentro del movimiento. Si se coje desde aqui, se estropean los disponibles.
			if (asiento.getCodigo() == null || listaMovimientos.get(row).getMovimiento().getBidonAfectado() == null){  
				
				// The barrel is looked up by the typed code; a null result still clears the row's
				// barrel, and only a found barrel is recorded as changed.
				Bidon bidon = ServicioIxvador.getInstance().getBidonUptoDate(value.toString());
				if (bidon != null) barrelChangeds.add(bidon);
				listaMovimientos.get(row).getMovimiento().setBidonAfectado(bidon);
			}
			
			EntityManager em =  DBController.getInstance().getEntityManager();
			// For a stored entry, a row not yet managed that now has a barrel is persisted at
			// once, movement before exit row, in an active transaction that is not committed here.
			if (asiento.getCodigo() != null && !em.contains(listaMovimientos.get(row)) && listaMovimientos.get(row).getMovimiento().getBidonAfectado() != null){
				if (!em.getTransaction().isActive())
					em.getTransaction().begin();
				em.persist(listaMovimientos.get(row).getMovimiento());
				em.persist(listaMovimientos.get(row));
			}
			
			haCambiado = true;
			
			
		}
		else if (col == 2){
			try {
				if (value.toString() != null){
					
					 if (asiento.getCodigo() != null){ 
							//Invalidamos el bidón asociado porque los disponibles ya están ajustados incorrectamente
						 	Float valorAnterior = getKgPreviousMovementAnterior(listaMovimientos.get(row).getMovimiento());
						 	System.out.println(valorAnterior);
						 	barrelChangeds.add(listaMovimientos.get(row).getMovimiento().getBidonAfectado());
					 }
						// Unparsable text leaves kilos unchanged and haCambiado unset, and only
						// prints the error; the sum and the table are still refreshed below.
						listaMovimientos.get(row).getMovimiento().setKilos(DecimalFormatRendererKilos.formatter.parse(value.toString()).floatValue());
					 	haCambiado = true;
						
				}
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			actualColumn = 2;
			actualRow = row;		
			
			recalcularSuma();
			fireTableDataChanged();
		}
		else if (col == 3){
			try {
				if (value.toString() != null){
					Float porcentaje = DecimalFormatRendererKilos.formatter.parse(value.toString()).floatValue(); 
					if (asiento.getCodigo() != null){
						// Called only to record the kilos before the change; its return value is
						// not used.
						getKgPreviousMovementAnterior(listaMovimientos.get(row).getMovimiento());
						barrelChangeds.add(listaMovimientos.get(row).getMovimiento().getBidonAfectado());
					}
					// Example: 30 percent of a desired 200 kg gives 200 * 30 / 100 = 60 kg.
					listaMovimientos.get(row).getMovimiento().setKilos((cantidadDeseada * porcentaje / 100));
					haCambiado = true;
				}else{
					listaMovimientos.get(row).getMovimiento().setKilos(null);
				}
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			actualColumn = 3;
			actualRow = row;
			
			// Both numeric edits recompute kilosTotales from every row and redraw the whole table.
			recalcularSuma();
			fireTableDataChanged();
		} 
		
	}
	
	public boolean isHaCambiado() {
		return haCambiado;
	}

	public void removeElement(int i){
		if (!editable) return;
		
		
		if ( asiento.getCodigo() != null){
			// Stored entries need answer 0 (yes) to delete; unsaved entries drop the row without
			// asking.
			int result = JOptionPane.showConfirmDialog(null, "\ufffdRealmente desea borrar este elemento?");
			if (result == 0){
				EntityManager em = DBController.getInstance().getEntityManager();
				// The barrel is marked changed first, and then the exit row and its movement are
				// removed from the EntityManager without committing.
				barrelChangeds.add(listaMovimientos.get(i).getMovimiento().getBidonAfectado());
				em.remove(listaMovimientos.get(i));
				em.remove(listaMovimientos.get(i).getMovimiento());				
				
				// Tenemos que controlar si estamos borrando una salida de un traspaso
				
				if (listaMovimientos.get(i).getAsiento().getBidonDestino() != null){
					// Row i is read here, so this has to run before it is taken out of the list
					// below.
					MovimientoEntrada me = ServiceMovements.getInstance().getEntryMovementsFromExitMovementsTransfer(listaMovimientos.get(i), listaMovimientos.get(i).getAsiento());
					em.remove(me);
					em.remove(me.getMovimiento());
				}
				
				listaMovimientos.remove(i);
				recalcularSuma();
				fireTableDataChanged();
			}
		}
		else{
			listaMovimientos.remove(i);
			recalcularSuma();
			fireTableDataChanged();
		}
	}
	
	/**
	 * Null kilos count as zero. Example: rows of 10, null and 2.5 give 12.5.
	 */
	public void recalcularSuma(){
		kilosTotales = 0.0f;
		for (MovimientoSalida ms : listaMovimientos){
			if (ms.getMovimiento().getKilos() != null)
				kilosTotales = ms.getMovimiento().getKilos() + kilosTotales;
		}
	}


	public Float getKilosTotales() {
		return kilosTotales;
	}


	public void setKilosTotales(Float kilosTotales) {
		this.kilosTotales = kilosTotales;
	}


	public List<MovimientoSalida> getListaMovimientos() {
		return listaMovimientos;
	}


	public void setListaMovimientos(List<MovimientoSalida> listaMovimientos) {
		this.listaMovimientos = listaMovimientos;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public Float getCantidadDeseada() {
		return cantidadDeseada;
	}

	// Cuando se cambia la cantidad deseada no se cambian las cantidades de los movimientos, se cambia el porcentaje
	public void setCantidadDeseada(Float cantidadDeseada) {
		// cantidadDeseada must be non-null, since equals is called on it; an equal value leaves
		// haCambiado as it was.
		if (!cantidadDeseada.equals(this.cantidadDeseada))
			haCambiado = true;
		this.cantidadDeseada = cantidadDeseada;
	}

	@Override
	public void addNew() {
		listaMovimientos.add(createNew());
	}
	
	public MovimientoSalida createNew(){
		MovimientoSalida result;
		// New rows are tied to the entry and use its date, or the current time when it has none.
		result = new MovimientoSalida(asiento, (asiento.getFecha() != null ? asiento.getFecha() : new Date()), null, 0.0f);
		return result;
	}

	public int getActualRow() {
		return actualRow;
	}

	public void setActualRow(int actualRow) {
		this.actualRow = actualRow;
	}

	public int getActualColumn() {
		return actualColumn;
	}

	public void setActualColumn(int actualColumn) {
		this.actualColumn = actualColumn;
	}

	public Asiento getAsiento() {
		return asiento;
	}
	
	/**
	 * Same as borrarAlLineas: swaps in an empty list without firing a table event.
	 */
	public void limpiar() {
		listaMovimientos = new ArrayList<MovimientoSalida>();
	}

	/**
	 * Appends without firing a table event or updating kilosTotales; callers call recalcularSuma
	 * and fire a change themselves when needed.
	 */
	public void add(MovimientoSalida ms) {
		listaMovimientos.add(ms);
		
	}

	public Set<Bidon> getBarrelChangeds() {
		return barrelChangeds;
	}

	public void setBarrelChangeds(Set<Bidon> barrelChangeds) {
		this.barrelChangeds = barrelChangeds;
	}
	
	
	// Recalcula los kilos de cada movimiento a partir de su porcentaje y la cantidad deseada
	public void recalculateKgs() {
		
		for (MovimientoSalida m : listaMovimientos){
			// Rows lacking a percentage keep their kilos, and kilosTotales is not recomputed here.
			if (m.getPorcentaje() != null && cantidadDeseada != null)
				m.getMovimiento().setKilos(m.getPorcentaje() * cantidadDeseada);
		}
		
	} 
	
}
