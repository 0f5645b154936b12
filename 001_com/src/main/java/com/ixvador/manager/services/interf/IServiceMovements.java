package com.ixvador.manager.services.interf;

import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.LoteInterno;
import com.ixvador.manager.model.Movimiento;
import com.ixvador.manager.model.MovimientoEntrada;
import com.ixvador.manager.model.MovimientoSalida;
import com.ixvador.manager.model.Muestra;

import java.util.Date;
import java.util.List;

/**
 * Servicio de movimientos de ixvador.
 *
 */
public interface IServiceMovements {

	/**
	 * Indica si hay varios movimientos de entrada en el mismo lote interno
	 * 
	 * @param actualInternalLot
	 * @return
	 */
	public boolean areSeveralEntryMovementsSameLot(LoteInterno actualInternalLot);

	/**
	 * Comprueba los movimientos de entrada del barril en una fecha o posteriores.
	 * @param fechaMovimiento
	 * @param bidon
	 * @return Devuelve false si existe exactamente un movimiento de entrada, true en otro caso
	 */
	public boolean areEntryMovementsAfterDate(Date fechaMovimiento,Bidon bidon);
	
	/**
	 * Devuelve el último movimiento de salida de un barril
	 * 
	 * @param bidon
	 * @return
	 */
	public Movimiento getLasExitMovement(Bidon bidon);

	/**
	 * Efectúa el almacenado en caché y en la BBDD del bidón como vacío, esto es con la puesta a cero, 
	 * las fecha desde, y fecha hasta.
	 * @param bidon
	 * @param fecha
	 */
	public void updateEmptyBidon(Bidon bidon, Date fecha);

	/**
	 * Devuelve true si un movimiento (salida) proviene del mismo lote interno que el actual.
	 * @param bidon
	 * @return
	 */
	public boolean isActualLotMovement(Bidon bidon, Date fecha);

	/**
	 * Devuelve true si un movimiento (salida) proviene del mismo lote interno que el actual.
	 * 
	 * @param movimiento
	 * @return
	 */
	public boolean isActualLotMovement(Movimiento movimiento);
	
	/**
	 * Devuelve una lista donde primero esta el movimiento más reciente y después el menos reciente,
	 * es decir, por orden descendente.
	 * @param bidon
	 * @param fecha
	 * @return
	 */
	public List<Movimiento> getLastMovementFromSameLot(Bidon bidon, Date fecha);
	
	/**
	 * Devuelve el movimiento más reciente del bidón.
	 * @param bidon
	 * @return
	 */
	public Movimiento getLastMovement(Bidon bidon);

	/**
	 * Obtiene el movimiento a guardar para la nueva puesta a cero (si no existe posterior).
	 * @param nuevoMovimiento
	 * @return
	 */
	public Movimiento getMovementEmptyContainer(Movimiento nuevoMovimiento);

	/**
	 * Obtiene el movimiento a guardar para el nuevo rellenado (si no existe posterior).
	 * @param nuevoMovimiento
	 * @return
	 */
	public Movimiento getMovementRefullContainer(Movimiento nuevoMovimiento);

	/**
	 * Obtiene todos los movimientos MovimientoEntrada o MovimientoSalida de un bidón.
	 * 
	 * @param bidon
	 * @return
	 */
	public List<Movimiento> getMovimientoBidon(Bidon bidon);
	
	/**
	 * Obtiene la suma de los kilos enviados para una muestra determinada.
	 * 
	 * @param muestra
	 * @return
	 */
	public Float getKilosEnviadosPedido(Muestra muestra);

	/**
	 * Obtiene un indicación de si el bidón está vacio.
	 * @param bidon
	 * @return
	 */
	public boolean esBidonVacio(Bidon bidon);

	/**
	 * Obtiene los movimientos de entrada de una salida de traspaso de ixvador
	 * 
	 * @param movimientoS
	 * @param asiento
	 * @return 
	 */
	public MovimientoEntrada getEntryMovementsFromExitMovementsTransfer(MovimientoSalida movimientoS, Asiento asiento);

	/**
	 * Obtiene el total que queda en un bidon en este momento
	 * 
	 * @param bidon
	 * @return
	 */
	public Float totalBarrel(Bidon bidon);

	/**
	 * Obtiene la cantidad disponible de un bidón.
	 * @param barrel
	 * @return
	 */
	public Float availableBarrel(Bidon barrel);
	
	/**
	 * Obtiene el precio en euros por kilo actual de unos movimientos de salida del mismo bidón a un cliente.
	 * 
	 * @param movimientoSalidaAsiento	El asiento almacena un compendio de movimiento de salida que fueron realizados para un mismo cliente
	 * @return							El precio total por kg
	 */
	public Float getPricePerKilo(Asiento movimientoSalidaAsiento);
	
	/**
	 * Obtiene el precio en euros por kilo de fecha de unos movimientos de salida del mismo bidón a un cliente.
	 * 
	 * @param bidon
	 * @param fecha
	 * @return
	 */
	public Float getPricePerKiloDate(Bidon bidon, Date fecha);
	
}
