/*
 * Checks how the ServiceCertification singleton turns a string of certification letters into
 * Certification rows stored by the fixture's certification helper. Letters are matched whatever
 * their case, and a repeated letter repeats its certification. An unknown letter fails with a
 * message read from the tags the program loads.
 */
package com.ixvador.manager.servicios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixvador.manager.model.Certification;
import com.ixvador.manager.ui.VentanaPrincipal;

import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

/** Certification letters typed on a movement turned into their certifications. */
public class ServiceCertificationTest extends ServiceFixture {

	@Test
	public void lettersBecomeTheirCertificationsInOrder() throws Exception {
		Certification organic = certification("O", "Organic");
		Certification bio = certification("B", "Bio");
		// "bOb" is read letter by letter, the lower case b matching the stored "B", which gives
		// bio, organic, bio.
		assertEquals(Arrays.asList(bio, organic, bio), ServiceCertification.getInstance().fromCertificateStringToArray("bOb"));
		// An empty string gives an empty list rather than an error.
		assertTrue(ServiceCertification.getInstance().fromCertificateStringToArray("").isEmpty());
	}

	/** The message comes from the tags that the program loads at its start. */
	@Test
	public void unknownLetterIsRefusedByName() throws Exception {
		// The tags must be loaded before the call, because the error text comes from them; the
		// static field is replaced for every later test in the JVM.
		VentanaPrincipal.tags = new Properties();
		VentanaPrincipal.tags.load(VentanaPrincipal.class.getResourceAsStream("/tags.properties"));
		certification("O", "Organic");
		try {
			ServiceCertification.getInstance().fromCertificateStringToArray("oz");
			fail();
		} catch (Exception e) {
			// The letter is reported in upper case although "z" was typed.
			assertEquals("Certification letter Z is incorrect.", e.getMessage());
		}
	}
}
