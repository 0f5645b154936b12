/*
 * Answers stock questions about barrels and their internal batches from movement records. These
 * cover whether a batch had several entries, the latest movement, the amounts sent or held, prices
 * and certifications. Nearly every method takes the shared EntityManager from DBController and
 * runs a named or native query. updateEmptyBidon writes through a JPA transaction: it nets the
 * barrel's movements since its last reset and flags or unflags the last exit movement as having
 * emptied the barrel.
 */
package com.ixvador.manager.servicios;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.CantidadTotalEsencia;
import com.ixvador.manager.model.Esencia;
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

public class ServiceMovements implements IServiceMovements {

	/**
	 * Created lazily by getInstance and independent of the instance cached by ServiceFactory.
	 */
	private static IServiceMovements utilServicios;

	/**
	 * The window runs from the batch date up to the date of the next internal batch in the same
	 * barrel. When nextInternalLot throws NoResultException, a far-future default is used instead.
	 * Exactly one entry movement in that window returns false; zero entries or two or more return
	 * true.
	 */
	@Override
	public boolean areSeveralEntryMovementsSameLot(LoteInterno internalLot) {
		Date beforeDate = null;
		try {
			beforeDate = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse("01/01/2089 00:00");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		try {			
			LoteInterno nextInternalLot = ServicioLotes.getInstance().nextInternalLot(internalLot.getDate(),internalLot.getBidon().getCodigo());
			beforeDate = nextInternalLot.getDate();
		} catch (NoResultException e) {
			// do nothing, it means there is none beyond that, so keep the initial date
		}

		EntityManager em = DBController.getInstance().getEntityManager();
		Query query = em.createNamedQuery("MovimientoEntrada.entryMovementsBetweenDatesBarrel");
		query.setParameter("dateFrom",internalLot.getDate());
		query.setParameter("dateUntil",beforeDate);
		query.setParameter("bidonDestino",internalLot.getBidon().getCodigo());
		List<MovimientoEntrada> movimientosMismoLote = query.getResultList();
		if (movimientosMismoLote != null && movimientosMismoLote.size() == 1) {					
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Applies the same exactly-one rule as areSeveralEntryMovementsSameLot, but the query is
	 * bounded only by the start date and the barrel.
	 */
	@Override
	public boolean areEntryMovementsAfterDate(Date dateFrom, Bidon barrel) {
		EntityManager em = DBController.getInstance().getEntityManager();
		Query query = em.createNamedQuery("MovimientoEntrada.movimientoEntradaPorLoteOPosteriores");
		query.setParameter("fecha",dateFrom);
		query.setParameter("bidonDestino",barrel.getCodigo());
		List<MovimientoEntrada> movimientosMismoLote = query.getResultList();
		if (movimientosMismoLote != null && movimientosMismoLote.size() == 1) {					
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns the first row of movimientoDeBidon, the same query getMovimientoBidon and
	 * esBidonVacio read, or null when the barrel has no rows.
	 */
	@Override
	public Movimiento getLasExitMovement(Bidon b) {
		EntityManager em = DBController.getInstance().getEntityManager();
		Query query = em.createNamedQuery("movimientoDeBidon");
		query.setParameter("bidon",b.getCodigo());
		List<Movimiento> result = query.getResultList();
		if (result == null || result.size() == 0) {
			return null;
		} else {
			return result.get(0);
		}				
	}
	
	@Override
	public void updateEmptyBidon(Bidon b, Date dateUpdated)  {

		if (b.getLoteActual()==null) {
			return;
		}
		
		EntityManager em = DBController.getInstance().getEntityManager();
		
		// Defaults to the current time. When the last movement is itself a reset, its date is
		// passed to the query as the bound instead.
		Date dateSince = new Date();
		Movimiento lastMovement = getLastMovement(b); 
		// This return, and the earlier one for a barrel with no current batch, come before any
		// transaction is begun.
		if (lastMovement == null) {
			return;
		}
		// A transaction the caller already began is reused, and the commit below ends it too.
		if (!em.getTransaction().isActive()) {
			em.getTransaction().begin();
		}
		if (lastMovement.isPuestaACero()) {
			dateSince = lastMovement.getFecha();
		}

		Float cantidad = 0f;
		
		List<Movimiento> listaMovimientos = getLastMovementFromSameLot(b, dateSince);
		
		// Type "e" adds and every other type subtracts, so the result is the net kilos, and
		// walking the list backwards does not change the sum. Example: entries of 100 and exits of
		// 60 and 40 give 0.
		for (int i = listaMovimientos.size()-1; i >= 0; i--) {
			Movimiento movimiento = listaMovimientos.get(i);
	
			if (movimiento.getTipo().equals("e")) {
				cantidad += movimiento.getKilos();
			} else {
				cantidad -= movimiento.getKilos();
			}
		}
		
		// Rounding with the kilos renderer's decimals before the exact comparison with 0 lets tiny
		// float leftovers from the sums still count as empty.
		cantidad = DecimalFormatRendererKilos.roundNumberDecimals(cantidad);

		// Only an exit movement of type "s" is flagged or unflagged. If the last movement is an
		// entry, its flag stays as it was, but the transaction is still committed.
		if (cantidad.equals(new Float((0)))) {
			if (lastMovement.getTipo().equals("s")) {
				lastMovement.setPuestaACero(true);
			}
		} else {
			if (lastMovement.getTipo().equals("s")) {
				lastMovement.setPuestaACero(false);
			}
		}
		em.getTransaction().commit();
	}
	
	@Override
	public List<Movimiento> getLastMovementFromSameLot(Bidon b,Date dateFrom) {
		EntityManager em = DBController.getInstance().getEntityManager();
		Query query = em.createNamedQuery("Movement.allMovementsFromDateSameLot");
		query.setParameter("bidon",b.getCodigo());	
		query.setParameter("untilDate",dateFrom);		
		return query.getResultList();
	}

	// gets the last movement in this barrel, if any
	@Override
	public Movimiento getLastMovement(Bidon barrel) {
		EntityManager em = DBController.getInstance().getEntityManager();
		Query query = em.createNamedQuery("Movement.allMovements");
		query.setParameter("bidon",barrel.getCodigo());				
		List<Movimiento> listaMovimientos = query.getResultList();
		if (listaMovimientos != null && listaMovimientos.size() > 0) {
			return listaMovimientos.get(0);
		}
		return null;
	}
	
	/**
	 * True when dateUpdated is on or after the current batch date. The barrel must have a current
	 * batch.
	 */
	@Override
	public boolean isActualLotMovement(Bidon b, Date dateUpdated){
		
		if (b.getLoteActual().getDate().compareTo(dateUpdated)>0){
			return false;
		} else {
			return true;
		}
		
	}
	
	@Override
	public boolean isActualLotMovement(Movimiento movement){
		
		return isActualLotMovement(movement.getBidonAfectado(),movement.getFecha());
	}
	
	/**
	 * Compares rounded kilos, so an exit that takes exactly the real available amount counts as
	 * emptying the barrel. It then returns the later of the new movement and the barrel's first
	 * movimientoDeBidon row, and the new movement wins ties. Returns null when the amounts differ.
	 */
	@Override
	public Movimiento getMovementEmptyContainer(Movimiento newMovement) {
		
		Float disponibleReal = totalBarrel(newMovement.getBidonAfectado()); 
		
		if (DecimalFormatRendererKilos.roundNumberDecimals(newMovement.getKilos()).equals(DecimalFormatRendererKilos.roundNumberDecimals(disponibleReal))) {
			Movimiento lastMovement = getLasExitMovement(newMovement.getBidonAfectado());
			if (lastMovement.getFecha().compareTo(newMovement.getFecha()) <=0) {
				lastMovement = newMovement;
			}			
			return lastMovement;
		} else {
			return null;
		}		
	}
	
	/**
	 * Unlike getMovementEmptyContainer, this compares the kilos with Float.equals and no rounding,
	 * and it requires the movement to be dated on or after the current batch date.
	 */
	@Override
	public Movimiento getMovementRefullContainer(Movimiento newMovement) {
		
		if (newMovement.getKilos().equals(newMovement.getBidonAfectado().getDisponibleReal()) && 
				newMovement.getFecha().compareTo(newMovement.getBidonAfectado().getLoteActual().getDate())>=0) {			
			Movimiento lastMovement = getLasExitMovement(newMovement.getBidonAfectado());
			if (lastMovement.getFecha().compareTo(newMovement.getFecha()) <=0) {
				lastMovement = newMovement;
			}			
			return lastMovement;
		} else {
			return null;
		}
		
	}
	
	@Override
	public List<Movimiento> getMovimientoBidon(Bidon bidon) {

		EntityManager em = DBController.getInstance().getEntityManager(); 
		
		Query query = em.createNamedQuery("movimientoDeBidon");
		query.setParameter("bidon",bidon.getCodigo());		
		
		List<Movimiento> listaMovimiento = query.getResultList();
		return listaMovimiento;
	}


	/**
	 * The query sums kilos into a Double. A null sum, which SQL SUM gives when no rows match,
	 * becomes 0.
	 */
	@Override
	public Float getKilosEnviadosPedido(Muestra muestra) {

		EntityManager em = DBController.getInstance().getEntityManager(); 
		Query query = em.createNamedQuery("kilosEnviadosMuestra");
		query.setParameter("muestra",muestra.getCodigo());						
		
		Double result =(Double) query.getSingleResult();
		if (result==null) {
			return 0f;
		}
		return result.floatValue();
		
	}
 
	/**
	 * The barrel counts as empty when it has no movements or when its first movimientoDeBidon row
	 * is flagged as a reset.
	 */
	@Override
	public boolean esBidonVacio(Bidon bidon) {

		DBController.getInstance().getEntityManager(); 
		
		List<Movimiento> listaMovimiento = getMovimientoBidon(bidon);
		
		if (listaMovimiento.size() == 0){
			return true;
		}
		Movimiento movimiento = listaMovimiento.get(0);
		
		if (movimiento.isPuestaACero()) {
			return true;
		}
		return false;
	}
	
	public static IServiceMovements getInstance() {
		if (utilServicios==null) {
			utilServicios = new ServiceMovements();
		}
		return utilServicios;
	}
	
	/**
	 * Looks for the entry into the seat's destination barrel that matches the exit's source barrel
	 * and date, and returns the first match or null.
	 */
	@Override
	public MovimientoEntrada getEntryMovementsFromExitMovementsTransfer(MovimientoSalida movimientoS, Asiento asiento){
		
		EntityManager em = DBController.getInstance().getEntityManager(); 
		Query query = em.createNamedQuery("MovimientoEntrada.movimientoEntradaDeTraspasoBidon");
		query.setParameter("bidonOrigen",movimientoS.getMovimiento().getBidonAfectado().getCodigo());
		query.setParameter("bidonDestino",asiento.getBidonDestino().getCodigo());
		query.setParameter("fecha",movimientoS.getMovimiento().getFecha());
    	List<MovimientoEntrada> movimientosEntrada = query.getResultList();
    	if (movimientosEntrada != null && movimientosEntrada.size() > 0) {
    		return  movimientosEntrada.get(0);
    	} 
    	return null;
		
	}
	
	
	@Override
	public Float totalBarrel(Bidon b) {
		
		return b.getDisponibleReal();
		
	}

	@Override
	public Float availableBarrel(Bidon b) {
		
		return b.getDisponible();
		
	}
	
	/**
	 * Returns null, not 0, when the substance has no total row or its total is null, so callers
	 * have to tell "unknown" apart from zero.
	 */
	@Override
	public Float availableSubstance(Esencia s) {
		
		EntityManager em = DBController.getInstance().getEntityManager(); 
		      Query query = em.createNamedQuery("CantidadTotalEsencia.cantidadPorEsencia");
		      query.setParameter("esencia", s.getCodigo());
		      CantidadTotalEsencia cte = null;
		      try {
		    	  cte = (CantidadTotalEsencia)query.getSingleResult();
		      } catch (NoResultException e) {
		    	  // do nothing, null is ok					    	  
		      }
		      if (cte != null  && cte.getTotal()!=null) {
		    	  return cte.getTotal().floatValue();	    			    		  
		      } 		
		

		return null;
	}

	@Override
	public Float getPricePerKilo(Asiento a) {
		
		return a.getPrecio();
	}
	
	
	/**
	 * getSingleResult throws NoResultException when nothing matches and NonUniqueResultException
	 * on several rows. Both reach the caller.
	 */
	@Override
	public Float getPricePerKiloDate(Bidon b, Date d) {
		
    	EntityManager em = DBController.getInstance().getEntityManager(); 
		Query query = em.createNamedQuery("Bidon.precioPorKgBidonFecha");
		query.setParameter("bidon",b);
		query.setParameter("fecha",d);       
		Float precio =  (Float)query.getSingleResult();

		return precio;
		

	}

	/**
	 * Runs the update_internal_lot_price database procedure. JPA's executeUpdate needs an active
	 * transaction, and this method does not begin one.
	 */
	@Override
	public void updateInternalLotPrice(String lotCode, Date lotDate, String barrelCode) {
		
    	EntityManager em = DBController.getInstance().getEntityManager(); 
		Query query = em.createNativeQuery("call update_internal_lot_price(:lotCode,:lotDate,:barrelCode)");
		query.setParameter("lotCode",lotCode);
		query.setParameter("lotDate",lotDate);  
		query.setParameter("barrelCode",barrelCode);
		query.executeUpdate();

	}

	/**
	 * Returns the single string the query yields; getSingleResult throws when there is no row.
	 */
	@Override
	public String getCertifications(Movimiento m) {
		EntityManager em = DBController.getInstance().getEntityManager(); 
		Query query = em.createNamedQuery("Movimiento.getCertifications");
		query.setParameter("movimiento",m.getCodigo());		
		return (String)query.getSingleResult();
	}
	
	@Override
	public String getCertifications(Asiento a) {
		EntityManager em = DBController.getInstance().getEntityManager(); 
		Query query = em.createNamedQuery("Asiento.getCertifications");
		query.setParameter("asiento",a.getCodigo());		
		return (String)query.getSingleResult();
	}

	
}
