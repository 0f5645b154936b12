package com.ixvador.manager.servicios;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.services.interf.IServiceTransactionManager;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.EntityTransaction;

/**
 * Named transactions over the one EntityManager that DBController shares. The names only record
 * who began a transaction; commit and rollback act on the shared transaction when it is active, as
 * the screens commit work that the services began.
 */
public class ServiceTransactionManager implements IServiceTransactionManager {

	private static final Set<String> activeNames = new HashSet<String>();

	private EntityTransaction getTransaction() {
		return DBController.getInstance().getEntityManager().getTransaction();
	}

	@Override
	public void beginTransaction(String transactionName) {
		if (!getTransaction().isActive())
			getTransaction().begin();
		activeNames.add(transactionName);
	}

	@Override
	public void commitTransaction(String transactionName) {
		if (getTransaction().isActive())
			getTransaction().commit();
		activeNames.remove(transactionName);
	}

	@Override
	public void rollbackTransaction(String transactionName) {
		if (getTransaction().isActive())
			getTransaction().rollback();
		activeNames.remove(transactionName);
	}

	@Override
	public boolean isTransactionActive(String transactionName) {
		return activeNames.contains(transactionName) && getTransaction().isActive();
	}
}
