/*
 * Drives the lot service from ServiceFactory. Compound exit lot codes are built from the barrels
 * of the exit movements and numbered on each repeat, with a production price weighted by kilos.
 * The tests also cover the refusal of a reserved barrel that has no internal lot, the stored lot
 * sequence, and the lot search by barrel, paged and counted. Each call that writes runs inside a
 * transaction the test opens.
 */
package com.ixvador.manager.servicios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvador.manager.exception.LoteInternoNoexistente;
import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Familia;
import com.ixvador.manager.model.LineaReservaMuestra;
import com.ixvador.manager.model.Lote;
import com.ixvador.manager.model.MovimientoSalida;
import com.ixvador.manager.model.interf.ILot;
import com.ixvador.manager.services.interf.IServiceLots;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Lots through ServiceFactory.getServiceLots(): the codes of new lots, and the lot search. */
public class ServicioLotesTest extends ServiceFixture {

	private IServiceLots lots;

	@Before
	public void lots() throws Exception {
		// A fresh service is taken from the factory before each test.
		lots = ServiceFactory.getServiceLots();
	}

	/** A barrel of a component family stands as COM and its essence code; the others as year, month and barrel. */
	@Test
	public void compoundExitLotIsNamedAfterItsBarrelsAndNumbered() {
		Bidon plain = barrel("A1");
		internalLot(plain, day(2021, 3, 15), 10f);
		Familia components = new Familia("Components");
		components.setIsComponentes(true);
		Bidon component = barrel("C7", essence("Linalool", null, components));
		internalLot(component, day(2020, 11, 10), 5f);
		Asiento exitOrder = new Asiento();
		exitOrder.setCantidadDeseada(100f);
		// The table's blank line, with no barrel, is left out of the code and the price.
		List<MovimientoSalida> exits = Arrays.asList(new MovimientoSalida(exitOrder, new Date(), component, 40f),
				new MovimientoSalida(exitOrder, new Date(), plain, 60f), new MovimientoSalida());
		// A1's internal lot of March 2021 gives 1, 3 and A1, so "13A1"; the component barrel gives
		// COM followed by its essence code.
		String code = "LS-13A1-COM" + component.getEsencia().getCodigo();

		em.getTransaction().begin();
		Lote first = lots.generaLoteCompuesto(exits, 100f);
		em.getTransaction().commit();
		assertEquals(code + "/1", first.getLoteCodigo());
		// 60 of the 100 kilos come from A1 at 10 and 40 from C7 at 5: 6 + 2 = 8.
		assertEquals(0.6f * 10f + 0.4f * 5f, first.getProdPrice(), 0.0001f);
		em.getTransaction().begin();
		// The same exits a second time give the same code numbered /2.
		assertEquals(code + "/2", lots.generaLoteCompuesto(exits, 100f).getLoteCodigo());
		em.getTransaction().commit();
	}

	@Test(expected = LoteInternoNoexistente.class)
	public void reservedBarrelWithoutInternalLotCannotNameALot() throws Exception {
		// A1 has no internal lot, so the overload taking reservation lines throws.
		lots.generaLoteCompuesto(Arrays.asList(new LineaReservaMuestra(barrel("A1"), 100f, 1f)));
	}

	/** On the schema as loaded, the sequence gives LS-1 first. */
	@Test
	public void sequenceLotsCountOnFromTheStoredSequence() {
		em.getTransaction().begin();
		assertEquals("LS-1", lots.getNextLoteCompuesto().getLoteCodigo());
		em.getTransaction().commit();
		assertTrue(lots.existeLote("LS-1"));
		em.getTransaction().begin();
		// The sequence moves from 1 to 2 and is stored, as getCurrentLotSequence then shows.
		assertEquals(2, lots.getNextLotSequenceAndUpgrade());
		em.getTransaction().commit();
		assertEquals(Integer.valueOf(2), lots.getCurrentLotSequence().getCodigo());
	}

	@Test
	public void lotSearchByBarrelIsPagedAndCounted() {
		for (String barrel : new String[] { "A1", "A2", "B1" })
			internalLot(barrel(barrel), day(2020, 1, 1), null);
		HashMap<String, Object> byBarrel = new HashMap<String, Object>();
		// "a" matches A1 and A2 but not B1, so the match ignores case; the count is 2.
		byBarrel.put("bidon", "a");
		List<ILot> page = lots.search(null, byBarrel, "lot.loteCodigo", "desc", 0, 1);
		assertEquals(1, page.size());
		// Sorted by code in descending order, the one-row first page holds A2, whose internal lot
		// code carries the date 1 January 2020 as 010120.
		assertEquals("LI-010120-A2", page.get(0).getLoteCodigo());
		assertEquals(2, lots.resultCount(null, byBarrel));
	}
}
