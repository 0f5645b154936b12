/*
 * Matches formula lines and analysis values against an ISO standard, stored before each test with
 * a single limonene range from 0 to 2, and checks the exact report text. A formula essence written
 * "limonene" is matched to the Limonene substance. At 2 the formula passes and at 2.5 it exceeds
 * the range. A substance of an analysis that is not in the system is named, while the standard
 * still passes.
 */
package com.ixvador.manager.servicios;

import static org.junit.Assert.assertEquals;

import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Iso;
import com.ixvador.manager.model.RangoSustanciaIso;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.model.ValorSustancia;
import com.ixvador.manager.model.formula.FormulaSubstanceValue;
import com.ixvador.manager.services.standard.IServiceStandard;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** A formula or an analysis matched against an ISO standard that caps limonene at 2 %. */
public class ServiceStandardTest extends ServiceFixture {

	private IServiceStandard standards;
	private Iso iso;

	@Before
	public void standard() throws Exception {
		standards = ServiceFactory.getServiceStandard();
		Sustancia limonene = new Sustancia("Limonene");
		limonene.setCasNumber("5989-27-5");
		Iso standard = new Iso(null, null, "IFRA");
		RangoSustanciaIso range = new RangoSustanciaIso(0d, 2d, limonene);
		range.setIso(standard);
		store(limonene, standard, range);
		// Read back so that the standard comes with the range that was linked only from the
		// range's side.
		iso = em.find(Iso.class, standard.getCodigo());
	}

	@Test
	public void formulaPassesUpToTheMaximumOfTheStandard() {
		Esencia limonene = new Esencia(null, "limonene");
		// 2 equals the maximum, so the upper bound is inclusive.
		assertEquals("IFRA passed, successfully  :\n",
				standards.matchAgainstStandard(iso, Arrays.asList(new FormulaSubstanceValue(2f, limonene, null)), null));
		assertEquals("IFRA not passed, because level of following substances detected:\n"
				+ "\to Porcentage of substance Limonene exceed maximum 2.0\n",
				standards.matchAgainstStandard(iso, Arrays.asList(new FormulaSubstanceValue(2.5f, limonene, null)), null));
	}

	@Test
	public void analysisComponentsOutsideTheSystemAreNamed() {
		// With no formula lines, only the analysis values are matched; Pinene was never stored.
		assertEquals("IFRA passed, but following substance can not been identified  :\n"
				+ "\to Substance not in the system Pinene \n",
				standards.matchAgainstStandard(iso, null, Arrays.asList(new ValorSustancia(new Sustancia("Pinene"), 1f))));
	}
}
