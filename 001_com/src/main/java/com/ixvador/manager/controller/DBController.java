/*
 * Holds one lazily created JPA EntityManager for the persistence unit "ixvador", shared through a
 * static instance. COMMIT flush mode holds pending writes back until a transaction commits.
 */
package com.ixvador.manager.controller;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.FlushModeType;
import javax.persistence.Persistence;

public class DBController {

	private static DBController controller;
	private EntityManager entityManager;

	public DBController() {
		
	}

	public EntityManager getEntityManager() {
		if (entityManager == null) {
			EntityManagerFactory emf;
			emf = Persistence.createEntityManagerFactory("ixvador");
			EntityManager em = emf.createEntityManager();
			entityManager = em;
			entityManager.setFlushMode(FlushModeType.COMMIT);
		}
		return entityManager;
	}

	public static DBController getInstance() {
		if (controller == null)
			controller = new DBController();
		return controller;
	}

}
