/*
 * Drives the payments service from ServiceFactory. Payments are created inside transactions the
 * test opens and commits. A probe IPayment with a client name filters the search and the count,
 * which page by index and size and sort by a property path. The file also covers reading a
 * receipt's payments and deleting one; an order that is not a plain property path raises
 * IllegalArgumentException.
 */
package com.ixvador.manager.servicios;

import static org.junit.Assert.assertEquals;

import com.ixvador.manager.model.Cliente;
import com.ixvador.manager.model.Receipt;
import com.ixvador.manager.model.interf.IPayment;
import com.ixvador.manager.services.interf.IServicePayments;
import com.ixvador.manager.services.interf.IServiceSearch;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Payments through ServiceFactory.getServicePayments(): the paged, filtered list and the receipt's payments. */
public class ServicePaymentsTest extends ServiceFixture {

	private IServicePayments payments;

	@Before
	public void payments() throws Exception {
		// A fresh service is taken from the factory before each test.
		payments = ServiceFactory.getServicePayments();
	}

	@Test
	public void paymentsArePagedAndFilteredByClientName() {
		Cliente ana = client("Ana");
		Cliente bob = client("Bob");
		// createNew runs inside this transaction, so the rows are committed before the counts.
		em.getTransaction().begin();
		for (int amount = 1; amount <= 5; amount++)
			payments.createNew(payment(ana, amount, null));
		payments.createNew(payment(bob, 9, null));
		em.getTransaction().commit();
		IPayment byName = payments.getNew();
		byName.setClient(new Cliente());
		// "AN" matches Ana but not Bob, so the name filter ignores case and matches part of the
		// name: 5 of the 6 payments.
		byName.getClient().setName("AN");

		assertEquals(5, payments.resultCount(byName, null));
		// With no probe, all six payments count.
		assertEquals(6, payments.resultCount(null, null));
		// Page 0 of size 2 in ascending amount holds 1 and 2.
		assertEquals("[1.0, 2.0]", amounts(payments.search(byName, null, "payment.amount", "asc", 0, 2)));
		// With 5 matches and a page size of 2, the last page is the third one, and it holds only
		// 5.
		assertEquals("[5.0]", amounts(payments.search(byName, null, "payment.amount", "asc", IServiceSearch.LAST_PAGE_NUMBER, 2)));
	}

	@Test(expected = IllegalArgumentException.class)
	public void orderOtherThanAPropertyPathIsRefused() {
		// The text after the property path makes the whole order clause refused.
		payments.search(null, null, "payment.amount; delete from Payment", "asc", 0, 2);
	}

	@Test
	public void paymentsOfAReceiptAndTheirRemoval() {
		Receipt receipt = new Receipt();
		receipt.setDate(day(2020, 1, 1));
		store(receipt);
		Cliente client = client("Ana");
		em.getTransaction().begin();
		payments.createNew(payment(client, 10, receipt));
		payments.createNew(payment(client, 20, receipt));
		// This payment has no receipt, so it must not be among the receipt's payments.
		payments.createNew(payment(client, 30, null));
		em.getTransaction().commit();

		List<IPayment> ofReceipt = payments.getPayments(receipt.getCode());
		assertEquals(2, ofReceipt.size());
		em.getTransaction().begin();
		// The deletion also needs an open transaction; one of the two payments is left.
		payments.delete(ofReceipt.get(0));
		em.getTransaction().commit();
		assertEquals(1, payments.getPayments(receipt.getCode()).size());
	}

	private IPayment payment(Cliente client, float amount, Receipt receipt) {
		IPayment payment = payments.getNew();
		payment.setClient(client);
		payment.setAmount(amount);
		payment.setDate(day(2020, 1, 1));
		payment.setReceipt(receipt);
		return payment;
	}

	/**
	 * Renders the amounts as a list string such as "[1.0, 2.0]", so a whole page is compared in
	 * one assertion.
	 */
	private static String amounts(List<IPayment> page) {
		List<Float> amounts = new ArrayList<Float>();
		for (IPayment payment : page)
			amounts.add(payment.getAmount());
		return amounts.toString();
	}
}
