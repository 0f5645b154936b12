/*
 * Saves receipts through the receipt service as the receipt screen does, then clears the
 * EntityManager and reads the lines and payments back. A new receipt goes in with its lines
 * through createNew, and its payment through the payments service; the named transaction manager
 * commits them together. A line added to a receipt that is already stored goes through the receipt
 * line service and is saved by update.
 */
package com.ixvador.manager.servicios;

import static org.junit.Assert.assertEquals;

import com.ixvador.manager.model.Payment;
import com.ixvador.manager.model.Receipt;
import com.ixvador.manager.model.ReceiptLine;
import com.ixvador.manager.model.interf.IPayment;
import com.ixvador.manager.services.interf.IServiceReceipts;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Receipts and their lines saved as the receipt screen saves them, and read back. */
public class ServiceReceiptsTest extends ServiceFixture {

	private IServiceReceipts receipts;

	@Before
	public void receipts() throws Exception {
		receipts = ServiceFactory.getServiceReceipt();
	}

	@Test
	public void newReceiptIsSavedWithItsLinesAndPayment() throws Exception {
		Receipt receipt = receipt();
		// The lines total 30 + 80 = 110, which differs from the 140 paid, so each figure is
		// checked on its own.
		receipts.createNew(receipt, Arrays.asList(line("Lavender", 2f, 30f), line("Rose", 1f, 80f)));
		IPayment payment = ServiceFactory.getServicePayments().getNew();
		payment.setAmount(140f);
		payment.setDate(day(2020, 1, 2));
		payment.setType(Payment.PaymentType.CASH.tipo);
		payment.setReceipt(receipt);
		ServiceFactory.getServicePayments().createNew(payment);
		// The commit through the transaction manager stores the receipt, its lines and the
		// payment; the clear that follows forces the reads to go to the database.
		ServiceFactory.getTransactionManager("ServiceReceiptsTest").commitTransaction(null);
		em.clear();

		List<ReceiptLine> lines = receipts.getLines(receipt.getCode());
		assertEquals(2, lines.size());
		// Summing both amounts keeps the check independent of the order the lines come back in.
		assertEquals(110f, lines.get(0).getAmount() + lines.get(1).getAmount(), 0.0001f);
		assertEquals(140f, ServiceFactory.getServicePayments().getPayments(receipt.getCode()).get(0).getAmount(), 0.0001f);
	}

	@Test
	public void lineAddedToASavedReceiptIsStoredOnItsUpdate() throws Exception {
		Receipt receipt = receipt();
		store(receipt);
		ReceiptLine line = line("Mint", 3f, 12f);
		line.setReceipt(receipt);
		// The line is created before the update; the status is set on the detached receipt, and
		// merge hands update the managed copy.
		ServiceFactory.getServiceReceiptLines().createNew(line);
		receipt.setStatus(Receipt.ReceiptStatus.PAID.name());
		receipts.update(em.merge(receipt), null);
		em.clear();

		assertEquals("Mint", receipts.getLines(receipt.getCode()).get(0).getDescription());
		// A find after the clear shows the status as stored.
		assertEquals("PAID", em.find(Receipt.class, receipt.getCode()).getStatus());
	}

	private Receipt receipt() {
		Receipt receipt = new Receipt();
		receipt.setDate(day(2020, 1, 1));
		// The fixture stores the client at once; each test decides whether the receipt itself is
		// stored.
		receipt.setClient(client("Client"));
		receipt.setStatus(Receipt.ReceiptStatus.PENDING.name());
		return receipt;
	}

	private ReceiptLine line(String description, float quantity, float amount) {
		ReceiptLine line = new ReceiptLine();
		line.setDescription(description);
		line.setQuantity(quantity);
		line.setAmount(amount);
		return line;
	}
}
