/*
 * Checks the status lists and codes that ServiceFactory gives, and that an exit order's confirmed
 * flag maps onto the sent-out and not-confirmed status codes.
 */
package com.ixvador.manager.servicios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Status;
import com.ixvador.manager.services.interf.IServiceStatus;

import org.junit.Test;

/** The statuses of samples and exits that the screens list, and the exit confirmation that rests on them. */
public class ServiceStatusTest {

	@Test
	public void statusesOfSamplesAndExits() throws Exception {
		IServiceStatus statuses = ServiceFactory.getServiceStatuses();
		Status[] samples = statuses.getAllSampleStatusArray();
		Status[] searched = statuses.getAllSearchSampleStatusArray();
		// The search list is the sample list plus one extra entry, the reserved-or-accepted search
		// status, placed last.
		assertEquals(samples.length + 1, searched.length);
		assertEquals(statuses.getSampleSearchStatusReservedAccepted(), searched[samples.length]);
		assertEquals("R", statuses.getSampleStatusReserved().getCode());
		assertEquals("A", statuses.getSampleStatusAccepted().getCode());
		assertEquals("X", statuses.getSampleStatusRejected().getCode());
		// Both the factory's service and the Spanish one are checked for repeated codes.
		for (IServiceStatus list : new IServiceStatus[] { statuses, new com.ixvador.manager.servicios.spanish.ServiceStatus() })
			assertEquals("each sample status has its own code", list.getAllSampleStatus().size(),
					list.getAllSampleStatus().stream().map(Status::getCode).distinct().count());

		// Only called, so the test fails if building the outgoing list throws.
		statuses.getAllOutgoingMovementArray();
		Asiento exitOrder = new Asiento();
		exitOrder.setConfirmado(true);
		// Confirming stores the sent-out code as the order's state, and unconfirming stores the
		// not-confirmed code.
		assertEquals(Integer.valueOf(statuses.getSentOutMovementStatus().getCode()), exitOrder.getEstado());
		assertTrue(exitOrder.isConfirmado());
		exitOrder.setConfirmado(false);
		assertEquals(Integer.valueOf(statuses.getNotConfirmedOutMovementStatus().getCode()), exitOrder.getEstado());
		assertFalse(exitOrder.isConfirmado());
	}
}
