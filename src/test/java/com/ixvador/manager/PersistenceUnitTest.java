package com.ixvador.manager;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.junit.Test;

/** The unit "ixvador" starts against the schema of barrels.sql, and every entity matches its table. */
public class PersistenceUnitTest extends BarrelsDatabaseTest {

	@Test
	public void unitValidatesAgainstSchema() {
		Map<String, Object> validate = new HashMap<String, Object>();
		// validate makes Hibernate compare every mapped entity with its existing table and fail at
		// startup on a mismatch, without changing the schema.
		validate.put("hibernate.hbm2ddl.auto", "validate");
		EntityManagerFactory emf = Persistence.createEntityManagerFactory("ixvador", validate);
		try {
			// The count of mapped entities; it changes whenever an entity is added or removed.
			assertEquals(47, emf.getMetamodel().getEntities().size());
		} finally {
			emf.close();
		}
	}
}
