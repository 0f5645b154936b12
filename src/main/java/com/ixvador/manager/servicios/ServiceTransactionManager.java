package com.ixvador.manager.servicios;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.services.interf.IServiceTransactionManager;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.EntityTransaction;

/**
 * Named transactions over the one EntityManager that DBController shares. The names only record
 * who began a transaction. Commit writes what the screens persisted through the services, beginning
 * the shared transaction first when none is active; rollback acts on it when it is active.
 */
public class ServiceTransactionManager implements IServiceTransactionManager {

	/**
	 * Static, so every instance shares it. Names are a set, so beginning twice under one name
	 * records it once.
	 */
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
		// Beginning first avoids the IllegalStateException that commit throws on an inactive
		// transaction.
		if (!getTransaction().isActive())
			getTransaction().begin();
		// Commits the single shared transaction, and with it work recorded under every other name.
		getTransaction().commit();
		activeNames.remove(transactionName);
	}

	@Override
	public void rollbackTransaction(String transactionName) {
		if (getTransaction().isActive())
			getTransaction().rollback();
		// The name is removed even when nothing was active.
		activeNames.remove(transactionName);
	}

	@Override
	public boolean isTransactionActive(String transactionName) {
		// True only while the name is recorded and the shared transaction is still active. A
		// commit under any name ends it for all.
		return activeNames.contains(transactionName) && getTransaction().isActive();
	}
}
