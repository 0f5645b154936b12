/*
 * Backs an editable Swing table of exit lines for one Asiento, where each row is a
 * MovimientoSalida whose movement takes kilos out of a barrel. Edits go through setValueAt.
 * Choosing a barrel code runs persistIfValid, which on a saved entry persists the line and, when
 * the entry has a destination barrel, a matching entry movement as well. Editing kilos or a
 * percentage of cantidadDeseada rewrites the line's kilos, and recalcularSuma then refreshes
 * kilosTotales. barrelChangeds, movimientosAnteriores and recentlyCreatedEntryMovements collect
 * side effects for callers to read, haCambiado flags edits, and transactions are begun here but no
 * commit happens in this class.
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

/**
 * Modelo de la tabla de salida directa
 */

public class TableModelSalidaDirecta extends AbstractTableModel implements  TableModelEditableExcellMode, TableModelRemovable {

	/**
	 * Es la lista de movimientos de salida
	 */
	List<MovimientoSalida> listaMovimientos;
	
	/**
	 * En caso de transferencia, nos guardamos aqui una referencia a las entradas creadas
	 */
	List<MovimientoEntrada> recentlyCreatedEntryMovements;
	/**
	 * Esta lista nos guarda los ixvador que han sido cambiados por la tabla
	 */
	Set<Bidon> barrelChangeds;
	
	/**
	 * Supplies the total and available figures of columns 4 and 5, computed per barrel on every
	 * getValueAt call, and the price per kilo used for transfer entries.
	 */
	IServiceMovements serviceMovements;	
	
		
	/**
	 * Sum of all non-null line kilos; it changes only through recalcularSuma or setKilosTotales,
	 * so list changes made through add, addNew or setListaMovimientos show up only after the next
	 * recalculation.
	 */
	Float kilosTotales = Float.valueOf(0);
	/**
	 * Target quantity that column 3 percentages refer to: a row of 50 kg with cantidadDeseada 200
	 * shows 25, and typing 25 there sets 50 kg.
	 */
	Float cantidadDeseada = Float.valueOf(0);		

	
	/**
	 * The entry all lines belong to; a null getCodigo means it has not been saved, which decides
	 * whether edits persist at once or only change the in-memory list.
	 */
	Asiento asiento;
	
	
	/**
	 * When false, no cell is editable and removeElement returns without doing anything.
	 */
	protected boolean editable = true;
	
	
	/**
	 * Set by barrel, kilos, percentage and cantidadDeseada changes; nothing in this class resets
	 * it.
	 */
	private boolean haCambiado = false;
	
	private static final Logger LOGGER = LoggerFactory.getLogger(TableModelSalidaDirecta.class);
	
	
	/**
	 * The given list is held directly, not copied. Availability fields on every loaded line's
	 * barrel are cleared to null, while the table takes totals and availability from
	 * serviceMovements.
	 */
	public TableModelSalidaDirecta(List<MovimientoSalida> listaMovimientos, Asiento asiento) {
		super();
		this.listaMovimientos = listaMovimientos;
		serviceMovements = ServiceFactory.getServiceMovements();
		for (MovimientoSalida ms:listaMovimientos){
			if (ms.getMovimiento().getBidonAfectado()!=null){
				ms.getMovimiento().getBidonAfectado().setDisponible(null);
				ms.getMovimiento().getBidonAfectado().setDisponibleReal(null);
			}
		}
		this.asiento = asiento;
		barrelChangeds = new HashSet<Bidon>();
		movimientosAnteriores = new HashMap<Integer, Float>();
		recentlyCreatedEntryMovements = new ArrayList<MovimientoEntrada>();
	}

	/**
	 * Swaps in a new empty list without firing a table event, so the view changes only once a
	 * caller fires one.
	 */
	public void borrarAlLineas(){
		listaMovimientos = new ArrayList<MovimientoSalida>();
	}
	
	/**
	 * The order here fixes the indexes used by getValueAt and isCellEditable: 0 substance, 1
	 * barrel code, 2 kilos, 3 percentage, 4 total, 5 available, 6 note.
	 */
	private String[] columnNames = {VentanaPrincipal.tags.getProperty("label.substance"), 
									VentanaPrincipal.tags.getProperty("label.source.barrel"), 
									VentanaPrincipal.getMainUnitTag(),  // KG
									VentanaPrincipal.tags.getProperty("column.percentage"),
									
									VentanaPrincipal.getTotalTag(),    //KT 
									VentanaPrincipal.getAvailableTag(),   // KD
									"NOTE"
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
		// A row without a barrel, such as the trailing blank row, shows empty in every column.
		if (listaMovimientos.get(row).getMovimiento().getBidonAfectado()==null)
			return null;
		
		
		// With a barrel but no substance, column 0 falls through the other tests to the final
		// return null.
		if ((col==0) && (listaMovimientos.get(row).getMovimiento().getBidonAfectado().getEsencia()!=null))
			return listaMovimientos.get(row).getMovimiento().getBidonAfectado().getEsencia().getDescripcion();

		if (col==1)
			return listaMovimientos.get(row).getMovimiento().getBidonAfectado().getCodigo();
		
		if (col==2)
			return listaMovimientos.get(row).getMovimiento().getKilos();
		
		if (col==3){
			// Percentage of the target: 30 kg with cantidadDeseada 120 gives 25. This is float
			// division, so a target of 0 yields Infinity or NaN instead of throwing.
			if ((cantidadDeseada!=null) &&  (listaMovimientos.get(row).getMovimiento().getKilos()!=null)){
				return listaMovimientos.get(row).getMovimiento().getKilos()/cantidadDeseada*100;
			}
			else
				return null;
		}

		
		if (col==4){
			return serviceMovements.totalBarrel(listaMovimientos.get(row).getMovimiento().getBidonAfectado());
		}
		
		if (col==5){
			return serviceMovements.availableBarrel(listaMovimientos.get(row).getMovimiento().getBidonAfectado());
		}

		if (col==6){
			if (listaMovimientos.get(row).getMovimiento().getBidonAfectado().getEsencia()==null)
				return null;
			return listaMovimientos.get(row).getMovimiento().getBidonAfectado().getEsencia().getNote();
		}

		return null;
	}

	@Override
	public Class getColumnClass(int c) {
		return String.class;
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		if (!editable)
			return false;
		// setValueAt acts only on the barrel, kilos and percentage columns, so an edit to column 0
		// changes nothing.
		if ((col == 0) || (col == 1) || (col==2) || (col==3)){
			return true;
		}
		return false;
	}

	/**
	 * Necesitamos guardar un hashmap con los valores cargados en kilos, ya que cuando editemos
	 * la tabla tenemos que ser capaces de saber algunas veces cual era el valor anterior de los kilos
	 */
	private HashMap<Integer, Float> movimientosAnteriores;

		
	/**
	 * With this method, if we find a  mm that was not in movimientosAnteriores it is put and given as the result
	 * of the method return.
	 * If was on movimientosAnteriores it is returned the value kg that was
	 * @param mm
	 * @return
	 */
	public Float getKgPreviousMovementAnterior(Movimiento mm){
		// The first kilos seen for a movement code stick: if movement 7 is loaded with 10 kg and
		// then edited to 15 and to 20, each call returns 10. Movements without a code all share
		// the null key.
		if (!movimientosAnteriores.containsKey(mm.getCodigo())){
			movimientosAnteriores.put(mm.getCodigo(), mm.getKilos());
		}
		return movimientosAnteriores.get(mm.getCodigo());
	}
	
	
	
	/**
	 * Runs for barrel-column edits. A barrel is looked up from the typed code only while the entry
	 * is unsaved or the row has no barrel, so on a saved entry a row that already has a barrel
	 * keeps it. The row is persisted only on a saved entry, only when the entity manager does not
	 * yet manage it and only when a barrel is set; the movement goes in before the exit line that
	 * refers to it. A transaction is begun if none is active and is left open.
	 */
	public void persistIfValid(int row, Object value){
		
		if ((asiento.getCodigo()==null) || (listaMovimientos.get(row).getMovimiento().getBidonAfectado()==null)){
			Bidon bidon = 
				ServicioIxvador.getInstance().getBidonUptoDate(value.toString());

			// An unknown code still sets the row's barrel to null below, but only barrels that
			// were found are recorded as changed.
			if (bidon!=null)
				barrelChangeds.add(bidon);
			
			listaMovimientos.get(row).getMovimiento().setBidonAfectado(bidon);
		}

		EntityManager em =  DBController.getInstance().getEntityManager();
		if  ((asiento.getCodigo()!=null) &&  // si es distinto de nulo es un asiento con un id guardado
			(!em.contains(listaMovimientos.get(row)))   // basicamente se define que mm no estaba guardado
			&& (listaMovimientos.get(row).getMovimiento().getBidonAfectado()!=null)){

			if (!em.getTransaction().isActive())
				em.getTransaction().begin();

			em.persist(listaMovimientos.get(row).getMovimiento());
			em.persist(listaMovimientos.get(row));
	
			
			// A destination barrel on the entry marks a transfer: a mirror entry movement carries
			// the same kilos into that barrel, priced per kilo from the source barrel at the
			// entry's date and typed e.
			if (listaMovimientos.get(row).getAsiento().getBidonDestino()!=null){
				MovimientoEntrada movimientoEntrada = new MovimientoEntrada(listaMovimientos.get(row).getMovimiento().getBidonAfectado(), asiento.getFecha(), asiento.getBidonDestino(), listaMovimientos.get(row).getMovimiento().getKilos());
				Float precio = serviceMovements.getPricePerKiloDate(listaMovimientos.get(row).getMovimiento().getBidonAfectado(), asiento.getFecha());
				movimientoEntrada.setPrecio(precio);
				movimientoEntrada.getMovimiento().setTipo("e");
				// si el bidon esta vacio el tipo de esencia se coge del exit
				if (movimientoEntrada.getEsencia()==null){
					movimientoEntrada.setEsencia(movimientoEntrada.getMovimiento().getBidonAfectado().getEsencia());
				}
				
				em.persist(movimientoEntrada.getMovimiento());
				em.persist(movimientoEntrada);
				
				
				// Kept so callers can reach the entry movements created while this model is in
				// use.
				recentlyCreatedEntryMovements.add(movimientoEntrada);
				
			}
			

			
		}
		
		haCambiado=true;
	}
	
		
	@Override
	public void  setValueAt(Object value, int row, int col) {

		// en caso de que haya una nueva linea de mm lo anadimos.
		if (row==listaMovimientos.size()-1){
			// Editing the last row appends a blank one, so the table always ends in an empty row
			// for typing; limpiarVacios drops such rows later.
			listaMovimientos.add(createNew());
		}
		
		if (col==1){
			persistIfValid(row, value);
		}
	
		if (col==2){
			try {
				
				if(value.toString()!=null){
					if (asiento.getCodigo()!=null){
						// On a saved entry the previous kilos are captured before setKilos
						// overwrites them, and the row's barrel is recorded as changed.
						Float valorAnterior = getKgPreviousMovementAnterior(listaMovimientos.get(row).getMovimiento());
						System.out.println(valorAnterior);
						// en caso de que el valor haya cambiado tenemos que actualizar la linea de ixvador
						
						barrelChangeds.add(listaMovimientos.get(row).getMovimiento().getBidonAfectado());

				
					}
						
					
					// The text goes through the kilos formatter; a ParseException is printed and
					// the old kilos stay, but the sum is still recomputed and listeners are still
					// notified.
					listaMovimientos.get(row).getMovimiento().setKilos((Float)DecimalFormatRendererKilos.stringToValue(value.toString()));
					haCambiado =true;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Records the last edited cell for getActualRow and getActualColumn.
			actualColumn = 2;
			actualRow = row;
			recalcularSuma();
			this.fireTableDataChanged(); // no es necesario por porcentajes.
		}
	
		
		if (col==3){
			try {
			if(value.toString()!=null){
				Float porcentaje = DecimalFormatRendererKilos.formatter.parse(value.toString()).floatValue();
				// As with the kilos column, a saved entry records the line's previous kilos and
				// its barrel.
				if (asiento.getCodigo()!=null){
					getKgPreviousMovementAnterior(listaMovimientos.get(row).getMovimiento());
					barrelChangeds.add(listaMovimientos.get(row).getMovimiento().getBidonAfectado());
				}
				// The percentage becomes kilos against cantidadDeseada: a target of 200 and 12.5
				// typed give 25 kg.
				listaMovimientos.get(row).getMovimiento().setKilos(this.cantidadDeseada*porcentaje/100);
				haCambiado =true;
			}
			else
				listaMovimientos.get(row).getMovimiento().setKilos(null);
			
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
			actualColumn = 3;
			actualRow = row;
			recalcularSuma();
			this.fireTableDataChanged();// si es necesario por kilos
		}

		

	}

	public boolean isHaCambiado() {
		return haCambiado;
	}

	
	
	@Override
	public void removeElement(int i) {
		if (!editable)
			return;
		
		// Saved entries need confirmation and then delete the stored exit line and its movement;
		// for unsaved entries the row is only dropped from the list.
		if (asiento.getCodigo()!=null){
			int result = JOptionPane.showConfirmDialog(null, "Do you want to delete this element?");

			if (result== JOptionPane.YES_OPTION){
				EntityManager em = DBController.getInstance().getEntityManager();
				
				barrelChangeds.add(listaMovimientos.get(i).getMovimiento().getBidonAfectado());

				em.remove(listaMovimientos.get(i));
				em.remove(listaMovimientos.get(i).getMovimiento());

				// checking if it has a movement as an entrata related to him.
				if (listaMovimientos.get(i).getAsiento().getBidonDestino()!=null){
					
					// For a transfer the matching entry movement in the destination barrel is
					// looked up and removed as well; if none is found, only the exit side is
					// removed.
					MovimientoEntrada me = ServiceMovements.getInstance().getEntryMovementsFromExitMovementsTransfer(listaMovimientos.get(i), listaMovimientos.get(i).getAsiento());
					
					if (me!=null){
						em.remove(me);
						em.remove(me.getMovimiento());
						
					}
					
				
				}
				
			
				// The list removal comes after the entity removals because they read the row by
				// its index.
				listaMovimientos.remove(i);
				recalcularSuma();
				fireTableRowsDeleted(i, i);
			}
		
			
		}
		else{
			listaMovimientos.remove(i);
			recalcularSuma();	
			fireTableDataChanged();
		}
	}


	/**
	 * Null kilos count as zero: lines of 10, null and 5 give 15.
	 */
	public void recalcularSuma() {
		kilosTotales = Float.valueOf(0);
		for (MovimientoSalida ms: listaMovimientos)
			if (ms.getMovimiento().getKilos()!=null)
				kilosTotales = ms.getMovimiento().getKilos()+kilosTotales;
		
		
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

	/**
	 * A null argument throws at equals. Setting an equal value under Float.equals leaves
	 * haCambiado as it was, and kilos are not recomputed here; recalculateKgs does that.
	 */
	public void setCantidadDeseada(Float cantidadDeseada) {
		if (!cantidadDeseada.equals(this.cantidadDeseada))
			haCambiado = true;
		this.cantidadDeseada = cantidadDeseada;
	}

	private int actualRow = 0;
	private int actualColumn = 0;
	
	/**
	 * implementation of the create new.
	 */
	@Override
	public void addNew() {
		listaMovimientos.add(createNew());
		
	}

	/**
	 * New lines belong to this model's entry, take its date or the current time when it has none,
	 * have no barrel and start at 0 kg.
	 */
	public MovimientoSalida createNew(){
		MovimientoSalida result = new MovimientoSalida(asiento,asiento.getFecha()!=null?asiento.getFecha():new Date(),null	,Float.valueOf(0)); 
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
	 * Same as borrarAlLineas: a new empty list with no listener notified.
	 */
	public void limpiar(){
		listaMovimientos = new ArrayList<MovimientoSalida>();
	}
	
	
	/**
	 * Quita de la lista las lineas que no tienen bidon.
	 */
	public void limpiarVacios() {
		// Builds a new list instead of removing in place, so the list object passed to the
		// constructor keeps its blank rows.
		List<MovimientoSalida> listaNueva = new ArrayList<MovimientoSalida>();
		for (MovimientoSalida lrm:listaMovimientos)
			if (lrm.getMovimiento().getBidonAfectado()!=null)
				listaNueva.add(lrm);
		listaMovimientos=null;
		listaMovimientos=listaNueva;
	}

	/**
	 * Appends without firing a table event or updating kilosTotales.
	 */
	public void add(MovimientoSalida ms){
		listaMovimientos.add(ms);

	}

	public Set<Bidon> getBarrelChangeds() {
		return barrelChangeds;
	}

	public void setBarrelChangeds(Set<Bidon> barrelChangeds) {
		this.barrelChangeds = barrelChangeds;
	}

	/**
	 * Sets each line's kilos to its stored porcentaje times cantidadDeseada, skipping lines with a
	 * null porcentaje; column 3 edits call setKilos, not setPorcentaje.
	 */
	public void recalculateKgs(){
		for (MovimientoSalida m:listaMovimientos){
			if ((m.getPorcentaje()!=null) && (cantidadDeseada!=null)){
				m.getMovimiento().setKilos(m.getPorcentaje()*cantidadDeseada);
			}
		}
	}

	public List<MovimientoEntrada> getRecentlyCreatedEntryMovements() {
		return recentlyCreatedEntryMovements;
	}

	public void setRecentlyCreatedEntryMovements(List<MovimientoEntrada> recentlyCreatedEntryMovements) {
		this.recentlyCreatedEntryMovements = recentlyCreatedEntryMovements;
	}

	
	
	
}
