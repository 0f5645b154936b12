/*
 * Tests ServiceFormulaImpl on formulas that the private formula helper stores with their substance
 * lines and reads back through the EntityManager. The sell price weighs each substance's price per
 * kilo by its percentage. The production price averages the stored internal lot and external
 * sample prices. The comparison gathers the substances of the chosen formulas. The failing cases
 * check the exact messages, which name every substance that lacks a price.
 */
package com.ixvador.manager.servicios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Familia;
import com.ixvador.manager.model.MuestraExterna;
import com.ixvador.manager.model.Proveedor;
import com.ixvador.manager.model.formula.Formula;
import com.ixvador.manager.model.formula.FormulaComparationEssenceLine;
import com.ixvador.manager.model.formula.FormulaComparationResult;
import com.ixvador.manager.model.formula.FormulaSubstanceValue;
import com.ixvador.manager.services.interf.IServiceFormula;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** Formula prices and comparison, with the service built as the formula screens build it. */
public class ServiceFormulaTest extends ServiceFixture {

	/**
	 * Built with new rather than through a factory; JUnit makes a new test object for each method,
	 * so each test gets its own service.
	 */
	private final IServiceFormula formulas = new ServiceFormulaImpl();

	@Test
	public void sellPriceWeighsTheSubstancePricesAndNamesEveryMissingOne() throws Exception {
		Esencia rose = essence("Rose", 50f, null);
		Esencia mint = essence("Mint", 10f, null);
		// 30 % of 50 plus 70 % of 10 is 15 + 7 = 22.
		assertEquals(22f, formulas.getFormulaSellPrice(formula("F1", 30f, rose, 70f, mint)), 0.0001f);
		try {
			formulas.getFormulaSellPrice(formula("F2", 50f, essence("Iris", null, null), 50f, essence("Oud", null, null)));
			fail();
		} catch (Exception e) {
			// Both essences without a price are named, one per line, before the closing hint, so
			// the check goes on past the first one.
			assertEquals("Missing price on Iris\nMissing price on Oud\nGo to Maintenance --> Substance Form", e.getMessage());
		}
	}

	/** Rose: internal lot at 30, external samples at 10 and 20 and one without price: 20 a kilo. */
	@Test
	public void productionPriceAveragesTheStoredPricesAndFailsWithoutAny() throws Exception {
		Esencia rose = essence("Rose", null, null);
		internalLot(barrel("A1", rose), day(2020, 1, 1), 30f);
		Proveedor supplier = new Proveedor();
		supplier.setNombre("Supplier");
		store(supplier);
		// The null price shows that samples without a price stay out of the average; counted as
		// zero it would give (30 + 10 + 20 + 0) / 4 = 15 a kilo and 7.5 here.
		for (Float price : new Float[] { 10f, 20f, null }) {
			MuestraExterna sample = new MuestraExterna();
			sample.setEsencia(rose);
			sample.setProveedor(supplier);
			sample.setPrice(price);
			store(sample);
		}
		// Rose averages (30 + 10 + 20) / 3 = 20 a kilo, and at 50 % that gives 10.
		assertEquals(10f, formulas.getFormulaProdPrice(formula("F1", 50f, rose)), 0.0001f);
		try {
			formulas.getFormulaProdPrice(formula("F2", 50f, rose, 50f, essence("Oud", null, null)));
			fail();
		} catch (Exception e) {
			// Oud has neither barrels nor external samples, so F2 fails even though Rose has
			// prices.
			assertEquals("There are no barrels neither external samples with price  for substance:  Oud\n"
					+ "Purchase either substance or external sample and fill the price", e.getMessage());
		}
	}

	@Test
	public void comparisonHasALinePerSubstanceOfTheComparedFormulas() {
		Esencia rose = essence("Rose", null, null);
		Esencia mint = essence("Mint", null, null);
		Formula first = formula("F1", 50f, rose, 50f, mint);
		Formula second = formula("F2", 100f, rose);
		// F3 is stored but not compared, so Oud must not appear among the lines.
		formula("F3", 100f, essence("Oud", null, null));
		FormulaComparationResult result = formulas.compareFormula(Arrays.asList(first, second));
		Set<String> substances = new HashSet<String>();
		for (FormulaComparationEssenceLine line : result.getComparationLines())
			substances.add(line.getSubstance().getDescripcion());
		assertEquals(new HashSet<String>(Arrays.asList("Rose", "Mint")), substances);
		// Its size matches the two formulas passed in.
		assertEquals(2, result.getOtherComparation().size());
	}

	/** A formula of percentages and essences, in pairs, read back from the database. */
	private Formula formula(String name, Object... percentagesAndEssences) {
		// Each formula gets a family of its own, named after it and stored in the same
		// transaction.
		Familia family = new Familia("Family " + name);
		Formula formula = new Formula(name, null, family, null, null);
		store(family, formula);
		for (int i = 0; i < percentagesAndEssences.length; i += 2) {
			// Even slots hold Float percentages and odd slots hold Esencia; an argument list of
			// odd length runs past the end of the array.
			FormulaSubstanceValue value = new FormulaSubstanceValue((Float) percentagesAndEssences[i], (Esencia) percentagesAndEssences[i + 1], null);
			value.setFormula(formula);
			store(value);
		}
		// The in-memory formula was never given its lines, so it is read back after the clears,
		// letting the service see the lines as the database holds them.
		return em.find(Formula.class, formula.getId());
	}
}
