package com.ixvador.manager.servicios;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Certification;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.LineaReservaMuestra;
import com.ixvador.manager.model.LoteInterno;
import com.ixvador.manager.model.Movimiento;
import com.ixvador.manager.model.MovimientoEntrada;
import com.ixvador.manager.model.MovimientoSalida;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

/**
 * Stock figures for the H2 store, computed on each call from the movement and reservation rows.
 */
public class ServiceMovementsH2 extends ServiceMovements
{
	
	@Override
	/**
	 * Calcula el total existente en un bidon
	 */
	public Float totalBarrel(Bidon b)
	{
		EntityManager em = DBController.getInstance().getEntityManager();
		Query query = em.createNamedQuery("movimientoDeBidon");
		query.setParameter("bidon",b.getCodigo());
		List<Movimiento>listMovements = query.getResultList();
		Float result = 0f;
		for (Movimiento m : listMovements)
		{
			// A movement with an entry record adds its kilos; any other movement is counted as an
			// exit and subtracts them.
			if (m.getMovimientoEntrada() != null)
				result+=m.getKilos();
			else
				result-=m.getKilos();
		}
		// Rounding here keeps later equality checks against rounded kilos consistent.
		return DecimalFormatRendererKilos.roundNumberDecimals(result);
	}
	@Override
	/**
	 * Calcula el total disponible real en un bidon ( salvo reservas )
	 */
	public Float availableBarrel(Bidon b)
	{
		// Reservations are subtracted from the unrounded-at-this-step total, so the result can be
		// negative if reserved samples exceed stock.
		Float total = totalBarrel(b);
		
		// restar las muestras reservadas 
		EntityManager em = DBController.getInstance().getEntityManager();
		Query query = em.createNamedQuery("LineaReservaMuestra.sampleLinesPerBarrel");
		query.setParameter("bidon",b.getCodigo());
		List<LineaReservaMuestra> listMovements = query.getResultList();
		Float reserved = 0f;
		for (LineaReservaMuestra m : listMovements)
		{
			reserved+=m.getParteReservada();
		}
		
		return (total - reserved);
	}
	/**
	 * Sums the gross stock of every barrel of the essence; sample reservations are not subtracted.
	 */
	@Override
	/**
	 * Calcula el total existente para una esencia sumando el total de sus ixvador
	 */
	public Float availableSubstance(Esencia s)
	{
		EntityManager em = DBController.getInstance().getEntityManager();
		Query query = em.createNamedQuery("Bidon.bidonPorEsencia");
		query.setParameter("esencia",s.getCodigo());
		List<Bidon> listMovements = query.getResultList();
		Float reserved = 0f;
		for (Bidon m : listMovements)
		{
			reserved+=totalBarrel(m);
		}
		
		return reserved;
	}
	@Override
	/**
	 * Obtiene el movimiento de vaciado del bidon si el nuevo movimiento vacia todo el bidon;
	 * en otro caso devuelve null
	 */
	public Movimiento getMovementEmptyContainer(Movimiento newMovement)
	{
		Float disponibleReal = totalBarrel(newMovement.getBidonAfectado());
		// Both sides are rounded first so float noise does not stop an exact emptying from
		// matching.
		if (DecimalFormatRendererKilos.roundNumberDecimals(newMovement.getKilos()).equals(DecimalFormatRendererKilos.roundNumberDecimals(disponibleReal)))
		{
		    Movimiento lastMovement = getLasExitMovement(newMovement.getBidonAfectado());
			// The later of the two movements is returned, and the new one wins on equal dates.
			if (lastMovement.getFecha().compareTo(newMovement.getFecha())<=0)
				lastMovement=newMovement;
			return lastMovement;		
		}
		return null;
	}
	/*------------------------------------------------------------------------------------
	 * 
	 * 
	 * 										LOTES 
	 * 
	 *------------------------------------------------------------------------------------*/

	
	@Override
	/**
	 * Obtiene el precio de kilo por asiento, hay que multiplicar el precio de cada
	 * bidon por su peso y dividir por el peso total del asiento
	 */
	public Float getPricePerKilo(Asiento a)
	{
		Float totalKgs = a.getCantidadTotal();
		Float totalPrice = 0f;
		for (MovimientoSalida ms : a.getListaMovimientos())
		{
			Float subKgsTotales = ms.getMovimiento().getKilos();
			Bidon b = ms.getMovimiento().getBidonAfectado();
			// Each barrel price is taken at the current date, not at the entry's date.
			totalPrice += subKgsTotales * getPricePerKiloDate(b,new Date());
		}
		// An entry with zero total quantity divides by zero and gives NaN or infinity.
		return (totalPrice/totalKgs);
	}
	
	
	@Override
	/**
	 * Obtiene el precio medio por kilo del bidon a partir de sus movimientos de entrada
	 * con precio, ponderando cada precio por sus kilos.
	 */
	public Float getPricePerKiloDate(Bidon b, Date d)
	{
		// The priced entries of the barrel up to the date are weighed, e.g. 10 kg at 2 and 30 kg at
		// 4 give 3.5.
		EntityManager em = DBController.getInstance().getEntityManager();
		Query query = em.createNamedQuery("EntryMovement.entryMovementByBarrel");
		query.setParameter("barrel",b.getCodigo());
		Float kgTotales = 0f;
		Float precioTotal = 0f;
		List<MovimientoEntrada> listEntrada = query.getResultList();
		for (MovimientoEntrada me : listEntrada)
		{
			if (me.getPrecio()!=null && !me.getMovimiento().getFecha().after(d))
			{
				kgTotales+=me.getMovimiento().getKilos();
				precioTotal+=me.getPrecio()*me.getMovimiento().getKilos();
			}
		}
		// With no priced entries the price is 0 rather than a division by zero.
		if (kgTotales!=0)
			return (precioTotal/kgTotales);
		return 0f;
	}
	@Override
	public void updateInternalLotPrice(String lotCode, Date lotDate, String barrelCode)
	{
		/* coseguir el bidon y el precio del bidon en la fecha del lote */
		EntityManager em = DBController.getInstance().getEntityManager();
		Bidon bidon = em.find(Bidon.class, barrelCode);
		Float f = getPricePerKiloDate(bidon,lotDate);
		
		/* Actualizar el precio del lote si existe */
		LoteInterno lotInterno = em.find(LoteInterno.class, lotCode);
		if (lotInterno!=null)
		{
			// A transaction is reused if one is already open.
			if (!em.getTransaction().isActive())
				em.getTransaction().begin();
			lotInterno.getLote().setProdPrice(f);
			em.getTransaction().commit();
			// A fresh transaction is opened after the commit, so the entity manager is always left
			// with an active one.
			em.getTransaction().begin();
		}
	}
	/*------------------------------------------------------------------------------------
	 * 
	 * 
	 * 										CERTIFICACIONES 
	 * 
	 *------------------------------------------------------------------------------------*/

	@Override
	public String getCertifications(Movimiento m)
	{
		DBController.getInstance().getEntityManager();
		String result = "";
		// Letters are joined with a trailing space each, e.g. "A B "; no certificates give "".
		for (Certification c : m.getListCertificates())
			result += c.getLetter() + " ";
		return result;
	}
	@Override
	public String getCertifications(Asiento a)
	{
		DBController.getInstance().getEntityManager();
		String result = "";
		for (Certification c : a.getListCertificates())
			result += c.getLetter() + " ";
		return result;
	}

	
}
