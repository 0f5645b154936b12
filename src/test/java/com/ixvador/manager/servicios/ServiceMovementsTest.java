/*
 * Builds barrels, batches and movements with the fixture helpers, then asks both the service from
 * ServiceFactory and a ServiceMovementsH2 for the same figure and expects one number. The worked
 * figures in each test pin down the rules: exits subtract, only reserved and accepted samples
 * subtract, and prices weigh only priced entries up to a date.
 */
package com.ixvador.manager.servicios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Certification;
import com.ixvador.manager.model.Lote;
import com.ixvador.manager.model.Movimiento;
import com.ixvador.manager.services.interf.IServiceMovements;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Barrel stock figures as the program gets them (ServiceFactory: the SQL functions of BARRELS),
 * each checked against ServiceMovementsH2, which works the same figures out in Java.
 */
public class ServiceMovementsTest extends ServiceFixture {

	private IServiceMovements movements;
	private final ServiceMovementsH2 h2 = new ServiceMovementsH2();

	@Before
	public void movements() throws Exception {
		// JUnit runs the fixture's own @Before methods first, so this lookup happens on a prepared
		// database.
		movements = ServiceFactory.getServiceMovements();
	}

	@Test
	public void exitOfTheWholeStockMarksTheBarrelEmpty() {
		Bidon barrel = barrel("A1");
		internalLot(barrel, day(2020, 1, 1), null);
		movements.updateEmptyBidon(barrel, day(2020, 1, 1));
		assertFalse("a barrel with a batch and no movements leaves no transaction open", em.getTransaction().isActive());
		entry(barrel, day(2020, 1, 1), 100f, null);
		// 100 in and 60 out leave 40, so the barrel is not empty yet.
		exit(barrel, day(2020, 1, 2), 60f);
		movements.updateEmptyBidon(barrel, day(2020, 1, 2));
		assertFalse(movements.esBidonVacio(barrel));
		// The last 40 kg bring the stock to 0, which must mark the barrel empty.
		exit(barrel, day(2020, 1, 3), 40f);
		movements.updateEmptyBidon(barrel, day(2020, 1, 3));
		assertTrue(movements.esBidonVacio(barrel));
	}

	@Test
	public void totalAddsTheEntriesAndTakesOffTheExits() {
		Bidon barrel = barrel("A1");
		// The price argument plays no part in the total: 100 + 20.5 − 30 = 90.5. The 7 kg belong
		// to barrel B2 and are not counted.
		entry(barrel, day(2020, 1, 1), 100f, 2f);
		entry(barrel, day(2020, 1, 2), 20.5f, null);
		exit(barrel, day(2020, 1, 3), 30f);
		entry(barrel("B2"), day(2020, 1, 1), 7f, null);
		assertEquals(90.5f, movements.totalBarrel(barrel), 0.0001f);
		assertEquals(90.5f, h2.totalBarrel(barrel), 0.0001f);
	}

	@Test
	public void availableTakesOffOnlyReservedAndAcceptedSamples() {
		Bidon barrel = barrel("A1");
		entry(barrel, day(2020, 1, 1), 50f, null);
		// Samples in state R and A take their kilos off, while X does not: 50 − 5 − 3 = 42.
		reserve(barrel, "R", 5f);
		reserve(barrel, "A", 3f);
		reserve(barrel, "X", 10f);
		assertEquals(42f, movements.availableBarrel(barrel), 0.0001f);
		assertEquals(42f, h2.availableBarrel(barrel), 0.0001f);
	}

	@Test
	public void substanceTotalAddsItsBarrels() {
		Bidon first = barrel("A1");
		// A2 shares A1's substance, but B1 is made without it, so B1's 100 kg stay out: 10 + 5 − 2
		// = 13.
		Bidon second = barrel("A2", first.getEsencia());
		entry(first, day(2020, 1, 1), 10f, null);
		entry(second, day(2020, 1, 1), 5f, null);
		exit(second, day(2020, 1, 2), 2f);
		entry(barrel("B1"), day(2020, 1, 1), 100f, null);
		assertEquals(13f, movements.availableSubstance(first.getEsencia()), 0.0001f);
		assertEquals(13f, h2.availableSubstance(first.getEsencia()), 0.0001f);
	}

	@Test
	public void pricePerKiloWeighsThePricedEntriesUpToTheDate() {
		Bidon barrel = barrel("A1");
		// Up to the second day only priced entries weigh: (10×2 + 30×4) / (10 + 30) = 140 / 40 =
		// 3.5. The unpriced 20 kg and the later entry priced at 10 are left out.
		entry(barrel, day(2020, 1, 1), 10f, 2f);
		entry(barrel, day(2020, 1, 2), 30f, 4f);
		entry(barrel, day(2020, 1, 2), 20f, null);
		entry(barrel, day(2020, 1, 5), 40f, 10f);
		Bidon unpriced = barrel("B1");
		entry(unpriced, day(2020, 1, 1), 5f, null);
		assertEquals(3.5f, movements.getPricePerKiloDate(barrel, day(2020, 1, 2)), 0.0001f);
		assertEquals(3.5f, h2.getPricePerKiloDate(barrel, day(2020, 1, 2)), 0.0001f);
		// A barrel with no priced entry must yield exactly 0 from both implementations.
		assertEquals(0f, movements.getPricePerKiloDate(unpriced, day(2020, 1, 2)), 0f);
		assertEquals(0f, h2.getPricePerKiloDate(unpriced, day(2020, 1, 2)), 0f);
	}

	@Test
	public void internalLotTakesTheBarrelPriceAtTheLotDate() {
		String[] lots = new String[2];
		// Two identical barrels, one per implementation, so neither update reads the other's
		// result.
		for (int i = 0; i < 2; i++) {
			Bidon barrel = barrel("A" + i);
			entry(barrel, day(2020, 1, 1), 10f, 2f);
			entry(barrel, day(2020, 1, 3), 10f, 4f);
			// The entry after the batch date is excluded: (10×2 + 10×4) / 20 = 3.
			entry(barrel, day(2020, 1, 4), 10f, 9f);
			lots[i] = internalLot(barrel, day(2020, 1, 3), null).getLoteCodigo();
		}
		// The SQL-backed update runs inside a transaction the test opens and commits, while the
		// Java one is called outside any.
		em.getTransaction().begin();
		movements.updateInternalLotPrice(lots[0], day(2020, 1, 3), "A0");
		em.getTransaction().commit();
		h2.updateInternalLotPrice(lots[1], day(2020, 1, 3), "A1");
		// Clearing the context makes find read prodPrice from the database rather than from cached
		// entities.
		em.clear();
		assertEquals(3f, em.find(Lote.class, lots[0]).getProdPrice(), 0.0001f);
		assertEquals(3f, em.find(Lote.class, lots[1]).getProdPrice(), 0.0001f);
	}

	@Test
	public void certificationLettersOfMovementsAndExits() {
		Certification organic = certification("A", "Organic");
		Certification bio = certification("B", "Bio");
		Bidon barrel = barrel("A1");
		Movimiento certified = entry(barrel, day(2020, 1, 1), 1f, null);
		Movimiento plain = entry(barrel, day(2020, 1, 2), 1f, null);
		Asiento exitOrder = exitOrder(barrel.getEsencia(), day(2020, 1, 3));
		// Both certifications are linked to one movement and to the exit order, then merged and
		// reloaded, so the letters come from stored links.
		certified.setListCertificates(Arrays.asList(organic, bio));
		exitOrder.setListCertificates(Arrays.asList(organic, bio));
		em.getTransaction().begin();
		em.merge(certified);
		em.merge(exitOrder);
		em.getTransaction().commit();
		em.clear();
		certified = em.find(Movimiento.class, certified.getCodigo());
		plain = em.find(Movimiento.class, plain.getCodigo());
		exitOrder = em.find(Asiento.class, exitOrder.getCodigo());
		// Each certification's letter is followed by a space, and a movement with none gives an
		// empty string.
		assertEquals("A B ", movements.getCertifications(certified));
		assertEquals("A B ", h2.getCertifications(certified));
		assertEquals("", movements.getCertifications(plain));
		assertEquals("", h2.getCertifications(plain));
		assertEquals("A B ", movements.getCertifications(exitOrder));
		assertEquals("A B ", h2.getCertifications(exitOrder));
	}

	/** The empty barrels offered for a transfer of a substance are of that substance only. */
	@Test
	public void emptyBarrelsOfASubstanceAreOfThatSubstance() {
		Bidon full = barrel("A1");
		entry(full, day(2020, 1, 1), 5f, null);
		// B2 is emptied and marked empty but is made without A1's substance. C3 has A1's substance
		// and no movements, and A1 still holds stock, so only C3 may be listed.
		Bidon emptied = barrel("B2");
		internalLot(emptied, day(2020, 1, 1), null);
		entry(emptied, day(2020, 1, 1), 10f, null);
		exit(emptied, day(2020, 1, 2), 10f);
		movements.updateEmptyBidon(emptied, day(2020, 1, 2));
		Bidon unused = barrel("C3", full.getEsencia());
		List<?> empty = em.createNamedQuery("Bidon.emptyBarrelSubstance")
				.setParameter("substance", full.getEsencia().getCodigo()).getResultList();
		assertEquals(1, empty.size());
		assertEquals(unused.getCodigo(), ((Bidon) empty.get(0)).getCodigo());
	}
}
