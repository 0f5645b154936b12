package com.ixvador.manager.servicios;

import com.ixvador.manager.BarrelsDatabaseTest;
import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Certification;
import com.ixvador.manager.model.Cliente;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Familia;
import com.ixvador.manager.model.LineaReservaMuestra;
import com.ixvador.manager.model.LineaReservaMuestraId;
import com.ixvador.manager.model.Lote;
import com.ixvador.manager.model.LoteInterno;
import com.ixvador.manager.model.Movimiento;
import com.ixvador.manager.model.MovimientoEntrada;
import com.ixvador.manager.model.MovimientoSalida;
import com.ixvador.manager.model.Muestra;
import com.ixvador.manager.model.Pedido;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Builds essences, barrels, their movements, internal lots and sample reservations through the
 * entities. Each helper stores its rows in one transaction and then clears the EntityManager, so
 * the services read back what the database holds.
 */
public abstract class ServiceFixture extends BarrelsDatabaseTest {

	/**
	 * Numbers the exit lots LS-T1, LS-T2 and so on, so each exit order gets a code of its own
	 * within a test.
	 */
	private int exitLots;

	protected static Date day(int year, int month, int day) {
		// GregorianCalendar counts months from zero, so day(2020, 1, 3) is 3 January 2020.
		return new GregorianCalendar(year, month - 1, day).getTime();
	}

	/**
	 * The clear detaches everything, so a later read loads the rows from the database, not cached
	 * instances.
	 */
	protected void store(Object... entities) {
		persist(entities);
		em.clear();
	}

	protected Cliente client(String name) {
		Cliente client = new Cliente();
		client.setName(name);
		store(client);
		return client;
	}

	protected Certification certification(String letter, String description) {
		Certification certification = new Certification();
		certification.setLetter(letter);
		certification.setDescription(description);
		store(certification);
		return certification;
	}

	protected Esencia essence(String description, Float pricePerKilo, Familia family) {
		Esencia essence = new Esencia(null, description);
		essence.setPricePerKilo(pricePerKilo);
		essence.setFamilia(family);
		// A family without a code is new and is stored with the essence; a family that has a code
		// is already stored.
		if (family != null && family.getCodigo() == null)
			store(family, essence);
		else
			store(essence);
		return essence;
	}

	protected Bidon barrel(String code, Esencia essence) {
		Bidon barrel = new Bidon(code, essence, null);
		store(barrel);
		return barrel;
	}

	/** A barrel of an essence of its own, named after the barrel and in no family. */
	protected Bidon barrel(String code) {
		return barrel(code, essence("Essence " + code, null, null));
	}

	protected Movimiento entry(Bidon barrel, Date date, float kilos, Float price) {
		MovimientoEntrada entry = new MovimientoEntrada(null, barrel.getEsencia(), date, barrel, kilos);
		entry.setPrecio(price);
		// The movement row is stored ahead of its entry row, and in the same call.
		store(entry.getMovimiento(), entry);
		return entry.getMovimiento();
	}

	/** An exit order of the essence, with an exit lot of its own. */
	protected Asiento exitOrder(Esencia essence, Date date) {
		// The pre-increment makes the first code LS-T1.
		Lote lot = new Lote("LS-T" + (++exitLots));
		lot.setDate(date);
		Asiento exitOrder = new Asiento();
		exitOrder.setEsencia(essence);
		exitOrder.setLote(lot);
		exitOrder.setFecha(date);
		store(lot, exitOrder);
		return exitOrder;
	}

	protected Movimiento exit(Bidon barrel, Date date, float kilos) {
		// Every exit gets an exit order and a lot of its own.
		MovimientoSalida exit = new MovimientoSalida(exitOrder(barrel.getEsencia(), date), date, barrel, kilos);
		store(exit.getMovimiento(), exit);
		return exit.getMovimiento();
	}

	protected LoteInterno internalLot(Bidon barrel, Date date, Float productionPrice) {
		LoteInterno internalLot = new LoteInterno(barrel, date);
		internalLot.getLote().setProdPrice(productionPrice);
		store(internalLot.getLote(), internalLot);
		return internalLot;
	}

	/** Reserves kilos of the barrel for a sample of a new order, the sample in the given status. */
	protected void reserve(Bidon barrel, String sampleStatus, float kilos) {
		// Each reservation gets its own client, named after the sample status.
		Pedido order = new Pedido(null, barrel.getEsencia(), client("Client " + sampleStatus), kilos);
		Muestra sample = new Muestra(null, order, sampleStatus);
		sample.setVirtual(false);
		store(order, sample);
		LineaReservaMuestra line = new LineaReservaMuestra(barrel, 100f, kilos);
		// The sample's code exists only once store has run, so the line's id can only be set after
		// it.
		line.setId(new LineaReservaMuestraId(1, sample.getCodigo()));
		store(line);
	}
}
