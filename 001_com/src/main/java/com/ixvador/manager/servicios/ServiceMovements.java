package com.ixvador.manager.servicios;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.LoteInterno;
import com.ixvador.manager.model.Movimiento;
import com.ixvador.manager.model.MovimientoEntrada;
import com.ixvador.manager.model.MovimientoSalida;
import com.ixvador.manager.model.Muestra;
import com.ixvador.manager.services.interf.IServiceMovements;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;

/**
 * Servicio de movimientos de ixvador.
 *
 */
public class ServiceMovements implements IServiceMovements{

	/**
	 * Lazy singleton returned by getInstance. It is independent of the instance the ServiceFactory
	 * caches.
	 */
	private static IServiceMovements utilServicios;
	
	/**
	 * Indica si hay varios movimientos de entrada en el mismo lote interno
	 * 
	 * @param actualInternalLot
	 * @return
	 */
	public boolean areSeveralEntryMovementsSameLot(LoteInterno actualInternalLot) {
		// Comprobar si hay mas movimientos con el mismo lote que el nuevo
		Date fechaHasta = null;
		try {
			// Far-future upper bound used when the lot has no next internal lot. If parsing ever
			// failed, fechaHasta would stay null.
			fechaHasta = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse("01/01/2089 00:00");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		try {
			// The next internal lot of the same barrel closes the date window, so only entries
			// belonging to this lot are counted.
			LoteInterno loteInternoSiguiente = ServicioLotes.getInstance().nextInternalLot(actualInternalLot.getFecha(), actualInternalLot.getBidon().getCodigo());
			fechaHasta = loteInternoSiguiente.getFecha();

		}
		catch(NoResultException nre) {
			// Sin lote siguiente: se mantiene la fecha límite por defecto
		}

		EntityManager entityManager = DBController.getInstance().getEntityManager();
		Query query = entityManager.createNamedQuery("MovimientoEntrada.entryMovementsBetweenDatesBarrel");
		query.setParameter("dateFrom", actualInternalLot.getFecha());
		query.setParameter("dateUntil", fechaHasta);
		query.setParameter("bidonDestino", actualInternalLot.getBidon().getCodigo());
		List<MovimientoEntrada> movimientosMismoLote = query.getResultList();
		// Se obtienen los movimientos de entrada del bidón destino entre ambas fechas

		if(movimientosMismoLote != null && movimientosMismoLote.size() == 1) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Comprueba los movimientos de entrada del barril en una fecha o posteriores.
	 * @param fechaMovimiento
	 * @param bidon
	 * @return Devuelve false si existe exactamente un movimiento de entrada, true en otro caso
	 */
	public boolean areEntryMovementsAfterDate(Date fechaMovimiento,Bidon bidon){

		EntityManager entityManager = DBController.getInstance().getEntityManager();
		Query query = entityManager.createNamedQuery("MovimientoEntrada.movimientoEntradaPorLoteOPosteriores");
		query.setParameter("fecha", fechaMovimiento);
		query.setParameter("bidonDestino", bidon.getCodigo());
		List<MovimientoEntrada> movimientosMismoLote = query.getResultList();
		// Se obtienen los movimientos de entrada del bidón destino en la fecha o posteriores

		if(movimientosMismoLote != null && movimientosMismoLote.size() == 1) {
			return false;
		}

		return true;
		
	}
	
	/**
	 * Devuelve el último movimiento de salida de un barril
	 * 
	 * @param bidon
	 * @return
	 */
	public Movimiento getLasExitMovement(Bidon bidon) {

		EntityManager entityManager = DBController.getInstance().getEntityManager();
		Query query = entityManager.createNamedQuery("movimientoDeBidon");
		query.setParameter("bidon", bidon.getCodigo());
		List<Movimiento> result = query.getResultList();

		// A barrel with no movements has no last exit, so null is returned. Callers that
		// dereference the result must handle this case.
		if (result == null || result.size() == 0) {
			return null;
		}
		// Se devuelve el último movimiento del bidón (de salida)
		return result.get(0);
	}

	/**
	 * Efectúa el almacenado en caché y en la BBDD del bidón como vacío, esto es con la puesta a cero, 
	 * las fecha desde, y fecha hasta.
	 * @param bidon
	 * @param fecha
	 */
	public void updateEmptyBidon(Bidon bidon, Date fecha) {
		
		// A barrel without a current lot has nothing to recompute. The method returns before any
		// transaction is started.
		if(bidon.getLoteActual() == null) {
			// No tiene lote actual ese barril
			return;
		}
		
		EntityManager entityManager = DBController.getInstance().getEntityManager();
		// Si es la puesta a cero se debe actualizar el registro y los disponibles

		Date dateSince = new Date();
		Movimiento lastMovement = getLastMovement(bidon);

		// A barrel without movements returns here too, before any transaction is started.
		if(lastMovement == null) {
			return;
		}
		// Joins a transaction already open on the shared EntityManager instead of starting a
		// nested one. The commit at the end then closes it either way.
		if(!entityManager.getTransaction().isActive()) {
			entityManager.getTransaction().begin();
		}
		
		// After an earlier zeroing, only the movements since that zeroing are summed. Otherwise
		// the window starts from now.
		if(lastMovement.isPuestaACero()) {
			dateSince = lastMovement.getFecha();
		}

		// Suma las entradas y resta las salidas de ese barril
		Float cantidad = 0.0f;
		// Obtiene los movimientos desde la fecha orden no ascendente
		List<Movimiento> listaMovimientos = getLastMovementFromSameLot(bidon, dateSince);
		// The list is newest-first, so this walks it from oldest to newest. Entries ("e") add
		// kilos and everything else subtracts. For example, e 50, s 20 and s 30 give 0.
		for(int i = listaMovimientos.size()-1; i >=0 ;i--) {
			Movimiento movimiento = listaMovimientos.get(i);

			if (movimiento.getTipo().equals("e")) {
				cantidad += movimiento.getKilos();
			} else {
				cantidad -= movimiento.getKilos();
			}
		}

		// Marca o desmarca la puesta a cero según la cantidad resultante
		cantidad = DecimalFormatRendererKilos.roundNumberDecimals(cantidad);
		// Only the latest movement is flagged. When the balance is non-zero, any earlier zeroing
		// mark on it is cleared.
		if(cantidad.equals(new Float(0))) {
			// Solo un movimiento de salida puede quedar como puesta a cero
			if(lastMovement.getTipo().equals("s")) {
				lastMovement.setPuestaACero(true);
			}
		}
		else {
			if(lastMovement.getTipo().equals("s")) {
				lastMovement.setPuestaACero(false);
			}
		}
		entityManager.getTransaction().commit();
	}

	/**
	 * Devuelve una lista donde primero esta el movimiento más reciente y después el menos reciente,
	 * es decir, por orden descendente.
	 * @param bidon
	 * @param fecha
	 * @return
	 */
	public List<Movimiento> getLastMovementFromSameLot(Bidon bidon, Date fecha) {
		EntityManager entityManager = DBController.getInstance().getEntityManager();
		Query query = entityManager.createNamedQuery("Movement.allMovementsFromDateSameLot");
		query.setParameter("bidon", bidon.getCodigo());
		query.setParameter("untilDate", fecha);
		return query.getResultList();
	}
	
	/**
	 * Devuelve el movimiento más reciente del bidón.
	 * @param bidon
	 * @return
	 */
	public Movimiento getLastMovement(Bidon bidon) {
		EntityManager entityManager = DBController.getInstance().getEntityManager();
		Query query = entityManager.createNamedQuery("Movement.allMovements");
		query.setParameter("bidon", bidon.getCodigo());
		List<Movimiento> listaMovimientos = query.getResultList();
		if(listaMovimientos != null && listaMovimientos.size() > 0) {
			return listaMovimientos.get(0);
		}
		return null;
	}
	
	/**
	 * Devuelve true si un movimiento (salida) proviene del mismo lote interno que el actual.
	 * @param bidon
	 * @return
	 */
	public boolean isActualLotMovement(Bidon bidon, Date fecha) {
		
		// Compara el lote actual del bidón con la fecha (en caso de que sea igual el pertenece al mismo lote interno)
		int result = bidon.getLoteActual().getFecha().compareTo(fecha);
		//  Si su fecha es superior a la fecha (del movimiento) siguiente significa que no es un movimiento del bidón
		if(result > 0) {
			return false;
		}else {
			return true;
		}
	}

	/**
	 * Devuelve true si un movimiento (salida) proviene del mismo lote interno que el actual.
	 * 
	 * @param movimiento
	 * @return
	 */
	public boolean isActualLotMovement(Movimiento movimiento) {

		return isActualLotMovement(movimiento.getBidonAfectado(), movimiento.getFecha());
	}
	
	/**
	 * Obtiene el movimiento a guardar para la nueva puesta a cero (si no existe posterior).
	 * @param nuevoMovimiento
	 * @return
	 */
	public Movimiento getMovementEmptyContainer(Movimiento nuevoMovimiento) {
		
		// In this class the real available amount is read from the stored barrel field. The H2
		// subclass recomputes it from the movements.
		Float disponibleReal = totalBarrel(nuevoMovimiento.getBidonAfectado());

		// Solo hay puesta a cero si los kilos del nuevo movimiento igualan los disponibles reales
		if(!DecimalFormatRendererKilos.roundNumberDecimals(nuevoMovimiento.getKilos())
				.equals(DecimalFormatRendererKilos.roundNumberDecimals(disponibleReal))) {
			return null;
		}
		Movimiento lastMovimiento = getLasExitMovement(nuevoMovimiento.getBidonAfectado());

		// Si el último movimiento del bidón no es posterior al nuevo, entonces es el nuevo
		if(lastMovimiento.getFecha().compareTo(nuevoMovimiento.getFecha()) > 0 ) {
			return lastMovimiento;
		}else {
			return nuevoMovimiento;
		}
	}

	/**
	 * Obtiene el movimiento a guardar para el nuevo rellenado (si no existe posterior).
	 * @param nuevoMovimiento
	 * @return
	 */
	public Movimiento getMovementRefullContainer(Movimiento nuevoMovimiento) {
		// Exact Float equals without rounding, unlike getMovementEmptyContainer, so tiny
		// differences prevent a match.
		if(nuevoMovimiento.getKilos().equals(nuevoMovimiento.getBidonAfectado().getDisponibleReal())) {
			// Only movements on or after the start of the current lot qualify. A barrel with no
			// current lot throws here.
			if(nuevoMovimiento.getFecha().compareTo(nuevoMovimiento.getBidonAfectado().getLoteActual().getFecha()) >= 0) {
				Movimiento lastMovimiento = getLasExitMovement(nuevoMovimiento.getBidonAfectado());

				if(lastMovimiento.getFecha().compareTo(nuevoMovimiento.getFecha()) > 0 ) {
					return lastMovimiento;
				}else {
					return nuevoMovimiento;
				}
			}
		}
		return null;
	}

	/**
	 * Obtiene todos los movimientos MovimientoEntrada o MovimientoSalida de un bidón.
	 * 
	 * @param bidon
	 * @return
	 */
	public List<Movimiento> getMovimientoBidon(Bidon bidon) {
		EntityManager entityManager = DBController.getInstance().getEntityManager();
		Query query = entityManager.createNamedQuery("movimientoDeBidon");
		query.setParameter("bidon", bidon.getCodigo());
		// Se ordena por fecha, primero el último
		List<Movimiento> listaMovimiento = query.getResultList();

		return listaMovimiento;
	}

	/**
	 * Obtiene la suma de los kilos enviados para una muestra determinada.
	 * 
	 * @param muestra
	 * @return
	 */
	public Float getKilosEnviadosPedido(Muestra muestra) {
		EntityManager entityManager = DBController.getInstance().getEntityManager();
		Query query = entityManager.createNamedQuery("kilosEnviadosMuestra");
		query.setParameter("muestra", muestra.getCodigo());
		// A SUM over no rows yields null, which is mapped to 0 kilos. The named query has to
		// return a Double.
		Double result = (Double)query.getSingleResult();

		if (result == null) {
			return 0f;
		}
		return result.floatValue();
	}


	/**
	 * Obtiene un indicación de si el bidón está vacio.
	 * @param bidon
	 * @return
	 */
	public boolean esBidonVacio(Bidon bidon) {
		// Se obtiene el gestor de entidades de la base de datos
		DBController.getInstance().getEntityManager();

		List<Movimiento> listaMovimiento = getMovimientoBidon(bidon);

		// Si el bidón no tiene movimientos se encuentra inicializado en vacio
		if(listaMovimiento.size() == 0) {
			return true;
		}
		// The list is newest-first, so index 0 is the latest movement, and only its zeroing flag
		// decides.
		Movimiento movimiento = listaMovimiento.get(0);

		// Si el último movimiento es una puesta a cero está vacio
		if(movimiento.isPuestaACero()) {
			return true;
		}

		return false;

	}

	/**
	 * Obtiene una instancia de la clase con los métodos de servicio.
	 */
	public static IServiceMovements getInstance() {
		// Not thread-safe. Concurrent first calls may build separate instances.
		if(utilServicios == null) {
			utilServicios = new ServiceMovements();
		}
		return utilServicios;
	}

	/**
	 * Obtiene los movimientos de entrada de una salida de traspaso de ixvador
	 * 
	 * @param movimientoS
	 * @param asiento
	 * @return 
	 */
	public MovimientoEntrada getEntryMovementsFromExitMovementsTransfer(MovimientoSalida movimientoS, Asiento asiento) {
		// Origen: bidón del movimientos, el destino del asiento y la misma fecha
		// Se ejecuta la consulta
		EntityManager entityManager = DBController.getInstance().getEntityManager();
		Query query = entityManager.createNamedQuery("MovimientoEntrada.movimientoEntradaDeTraspasoBidon");
		// A transfer is matched by source barrel, destination barrel and exact movement date. Only
		// the first match is returned, or null when there is none.
		query.setParameter("bidonOrigen", movimientoS.getMovimiento().getBidonAfectado().getCodigo());
		query.setParameter("bidonDestino", asiento.getBidonDestino().getCodigo());
		query.setParameter("fecha", movimientoS.getMovimiento().getFecha());
		List<MovimientoEntrada> movimientosEntrada = query.getResultList();

		if ( movimientosEntrada != null  && movimientosEntrada.size() > 0) {
			return movimientosEntrada.get(0);
		}
		return null;
	}

	/**
	 * Obtiene el total que queda en un bidon en este momento
	 * 
	 * @param bidon
	 * @return
	 */
	public Float totalBarrel(Bidon bidon) {
		return bidon.getDisponibleReal();
	}

	/**
	 * Obtiene la cantidad disponible de un bidón.
	 * @param bidon
	 * @return
	 */
	public Float availableBarrel(Bidon bidon) {
		return bidon.getDisponible();
	}
	
	/**
	 * Obtiene el precio en euros por kilo actual de unos movimientos de salida del mismo bidón a un cliente.
	 * 
	 * @param movimientoSalidaAsiento	El asiento almacena un compendio de movimiento de salida que fueron realizados para un mismo cliente
	 * @return							El precio total por kg
	 */
	public Float getPricePerKilo(Asiento movimientoSalidaAsiento) {
		
		return movimientoSalidaAsiento.getPrecio();
	}
	
	/**
	 * Obtiene el precio en euros por kilo de fecha de unos movimientos de salida del mismo bidón a un cliente.
	 * 
	 * @param bidon
	 * @param fecha
	 * @return
	 */
	public Float getPricePerKiloDate(Bidon bidon, Date fecha) {
		// Consulta
		EntityManager entityManager = DBController.getInstance().getEntityManager();
		Query query = entityManager.createNamedQuery("Bidon.precioPorKgBidonFecha");
		query.setParameter("bidon", bidon);
		query.setParameter("fecha", fecha);
		// getSingleResult throws when the query finds no row. The query has to return a Float.
		Float precio = (Float)query.getSingleResult();
		return precio;
	}
}
