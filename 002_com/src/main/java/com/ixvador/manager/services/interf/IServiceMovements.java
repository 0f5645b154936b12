/*
 * Declares the movement services behind drums and lots. It covers queries over entry and exit
 * movements by drum, date and lot, empty and refill detection, drum totals and availability,
 * per-kilo pricing, internal-lot price updates and certification strings for a movement or an
 * entry.
 */
package com.ixvador.manager.services.interf;

import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.LoteInterno;
import com.ixvador.manager.model.Movimiento;
import com.ixvador.manager.model.MovimientoEntrada;
import com.ixvador.manager.model.MovimientoSalida;
import com.ixvador.manager.model.Muestra;

import java.util.Date;
import java.util.List;

public interface IServiceMovements 
{

	public boolean areSeveralEntryMovementsSameLot(LoteInterno loteInterno);
	
	public boolean areEntryMovementsAfterDate(Date fecha, Bidon bidon);
	
	public Movimiento getLasExitMovement(Bidon bidon);
	
	/**
	 * The drum and a start date are passed in; any persisted effect is left to the implementation.
	 */
	public void updateEmptyBidon(Bidon bidon, Date fechaDesde);
	
	public List<Movimiento> getLastMovementFromSameLot(Bidon bidon, Date fechaDesde);
	
	public Movimiento getLastMovement(Bidon bidon);
	
	public boolean isActualLotMovement(Bidon bidon, Date fecha);
	
	public boolean isActualLotMovement(Movimiento movimiento);
	
	public Movimiento getMovementEmptyContainer(Movimiento move);
	
	public Movimiento getMovementRefullContainer(Movimiento move);
	
	public List<Movimiento> getMovimientoBidon(Bidon bidon);
	
	/**
	 * Returns a Float, so implementations may return null rather than zero.
	 */
	public Float getKilosEnviadosPedido(Muestra muestra);
	
	public boolean esBidonVacio(Bidon bidon);
	
	public MovimientoEntrada getEntryMovementsFromExitMovementsTransfer(MovimientoSalida ms, Asiento asiento);
	
	/**
	 * Both totalBarrel and availableBarrel are called by
	 * MovimientoSalidaCompositionPonderationWrapper, which caches the first value each returns.
	 */
	public Float totalBarrel(Bidon bidon);
	
	public Float availableBarrel(Bidon bidon);
	
	public Float getPricePerKilo(Asiento asiento);
	
	public Float getPricePerKiloDate(Bidon bidon, Date date);
	
	public Float availableSubstance(Esencia substanceSel);
	
	public void updateInternalLotPrice(String lot, Date date, String cert);
	
	/**
	 * Overloaded for a movement and for an entry; each returns the certifications as a single
	 * string.
	 */
	public String getCertifications(Movimiento movement);
	
	public String getCertifications(Asiento drum);
}
