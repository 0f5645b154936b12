package com.ixvador.manager;

import com.ixvador.manager.controller.DBController;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

import org.junit.Before;

/**
 * Base of the tests that run against the BARRELS database on MariaDB (see README): before each test
 * every table is emptied, the schema's own rows are put back, and the shared EntityManager of
 * DBController is cleared, so each test starts from the schema as barrels.sql loads it.
 */
public abstract class BarrelsDatabaseTest {

	protected static final String URL = "jdbc:mariadb://localhost:3306/BARRELS";

	protected EntityManager em;

	@Before
	public void emptyDatabase() throws Exception {
		em = DBController.getInstance().getEntityManager();
		// A transaction left open by a failed test is rolled back, or begin() in persist would
		// throw.
		if (em.getTransaction().isActive())
			em.getTransaction().rollback();
		// Cleared so no entity cached by an earlier test outlives the truncation.
		em.clear();
		List<String> seeds = new ArrayList<String>();
		// Only lines starting with "insert into " are replayed, one statement per line, so each
		// seed insert must fit on a single line. The path is relative to the working directory.
		for (String line : Files.readAllLines(Paths.get("src/main/resources/db/barrels.sql")))
			if (line.startsWith("insert into "))
				seeds.add(line);
		try (Connection c = DriverManager.getConnection(URL, "barrels", "barrels"); Statement st = c.createStatement()) {
			List<String> tables = new ArrayList<String>();
			try (ResultSet rs = st.executeQuery("select TABLE_NAME from information_schema.TABLES"
					+ " where TABLE_SCHEMA = 'BARRELS' and TABLE_TYPE = 'BASE TABLE'")) {
				while (rs.next())
					tables.add(rs.getString(1));
			}
			// Foreign key checks are off so tables can be truncated in any order; they are back on
			// before seeding, so the seed lines must come in an order the keys accept.
			st.execute("SET FOREIGN_KEY_CHECKS = 0");
			for (String table : tables)
				st.execute("TRUNCATE TABLE BARRELS.`" + table + "`");
			st.execute("SET FOREIGN_KEY_CHECKS = 1");
			for (String seed : seeds)
				st.execute(seed);
		}
	}

	/** Persists the entities in one transaction, in the order given. */
	protected void persist(Object... entities) {
		em.getTransaction().begin();
		for (Object entity : entities)
			em.persist(entity);
		em.getTransaction().commit();
	}
}
