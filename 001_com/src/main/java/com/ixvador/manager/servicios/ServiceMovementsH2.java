package com.ixvador.manager.servicios;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.LineaReservaMuestra;
import com.ixvador.manager.model.Movimiento;
import com.ixvador.manager.model.MovimientoEntrada;
import com.ixvador.manager.model.MovimientoSalida;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

/**
 * Implementación del servicio de movimientos que calcula totales, disponibles y precios
 * a partir de los movimientos registrados.
 *
 */
public class ServiceMovementsH2 extends ServiceMovements {

	/**
	 * Public no-argument constructor, needed because ServiceFactory creates this class through
	 * reflection.
	 */
	public ServiceMovementsH2() {
		super();
	}
	
	/**
	 * Obtiene el total que queda en un bidon en este momento
	 * 
	 * @param bidon
	 * @return
	 */
	public Float totalBarrel(Bidon bidon) {
		
		//RecuperamosEntidadManager. 
		EntityManager em = DBController.getInstance().getEntityManager();
		//Obtenemos el query. 
		Query query = em.createNamedQuery("movimientoDeBidon");
		query.setParameter("bidon", bidon.getCodigo());
		// Se ordena por fecha, primero el último
		List<Movimiento> listMovements = query.getResultList();

		Float result = 0f;
		// An entry is recognised by its linked MovimientoEntrada, not by the type letter. For
		// example, entries of 100 and exits of 30 and 20 leave 50.
		for (Movimiento m : listMovements) {
			if (m.getMovimientoEntrada() != null) {
				result += m.getKilos();
			}
			else {
				result -= m.getKilos();
			}
		}
		return DecimalFormatRendererKilos.roundNumberDecimals(result);
	}


	/**
	 * Obtiene la cantidad disponible de un bidón.
	 * 
	 * @param bidon
	 * @return
	 */
	public Float availableBarrel(Bidon bidon) {
		Float total = totalBarrel(bidon);
		//RecuperamosEntidadManager. 
		EntityManager em = DBController.getInstance().getEntityManager();
		Query query = em.createNamedQuery("LineaReservaMuestra.sampleLinesPerBarrel");
		query.setParameter("bidon", bidon.getCodigo());
		List<LineaReservaMuestra> listMovements = query.getResultList();
		Float reserved = 0f;
		for (LineaReservaMuestra m : listMovements) {
			// Reserved portions of sample reservation lines are subtracted from the total. For
			// example, 50 total with 12 reserved leaves 38 available.
			reserved += m.getParteReservada();
		}
		return total - reserved;
	}
	
	/**
	 * Obtiene el movimiento a guardar para la nueva puesta a cero (si no existe posterior).
	 * @param nuevoMovimiento
	 * @return
	 */
	public Movimiento getMovementEmptyContainer(Movimiento nuevoMovimiento) {
		
		Float disponibleReal = totalBarrel(nuevoMovimiento.getBidonAfectado());

		if(!DecimalFormatRendererKilos.roundNumberDecimals(nuevoMovimiento.getKilos())
				.equals(DecimalFormatRendererKilos.roundNumberDecimals(disponibleReal))) {
			return null;
		}
		Movimiento lastMovimiento = getLasExitMovement(nuevoMovimiento.getBidonAfectado());

		// The last exit is null when the barrel has no movements, and that case throws here.
		if(lastMovimiento.getFecha().compareTo(nuevoMovimiento.getFecha()) > 0 ) {
			return lastMovimiento;
		}
		
		return nuevoMovimiento;
	}
	
	/**
	 * Obtiene el precio en euros por kilo actual de unos movimientos de salida del mismo bidón a un cliente.
	 * 
	 * @param asiento	El asiento almacena un compendio de movimiento de salida que fueron realizados para un mismo cliente
	 * @return							El precio total por kg
	 */
	public Float getPricePerKilo(Asiento asiento) {
		
		Float totalKgs = asiento.getCantidadTotal();
		Float totalPrice = 0f;
		for(MovimientoSalida ms : asiento.getListaMovimientos()) {
			
			Float subKgsTotales = ms.getMovimiento().getKilos();
			Bidon bidon = ms.getMovimiento().getBidonAfectado();
			// Each exit is priced at its barrel's current average price, weighted by the exit's
			// kilos. For example, 10 kg at 2 plus 30 kg at 4 gives 140, and 140/40 = 3.5.
			totalPrice += subKgsTotales * getPricePerKiloDate(bidon, new Date());
		}
		
		// A total quantity of 0 gives NaN or Infinity, because float division does not throw.
		return totalPrice / totalKgs;
	}
	
	/**
	 * Obtiene el precio en euros por kilo (H2).
	 * 
	 * @param bidon	Bidón
	 * @param fecha	Fecha de trabajo
	 * @return
	 */
	public Float getPricePerKiloDate(Bidon bidon, Date fecha) {
		// Consulta
		EntityManager entityManager = DBController.getInstance().getEntityManager();
		//Recuperamos la query. 
		Query query = entityManager.createNamedQuery("EntryMovement.entryMovementByBarrel");
		// The date parameter is ignored. The price is the average over all priced entries of the
		// barrel, whatever their date.
		query.setParameter("barrel", bidon.getCodigo());
		
		Float kgTotales = 0f;
		Float precioTotal = 0f;
		List<MovimientoEntrada> listEntrada = query.getResultList();
		for(MovimientoEntrada me : listEntrada) {
			// Obtiene el precio
			if(me.getPrecio() != null) {
				// Precio / diferentes kgs
				kgTotales += me.getMovimiento().getKilos();
				// Weighted by kilos. For example, 100 kg at 2 and 50 kg at 5 give 450/150 = 3.
				// Entries without a price are left out of both sums.
				precioTotal += me.getPrecio() * me.getMovimiento().getKilos();
			}
		}
		// Calcula el precio
		if(kgTotales != 0) {
			return precioTotal / kgTotales;
		}
		return 0f;
	}
}
