/*
 * Supplies the Spanish-labelled status choices as code and label pairs: a sample status list, a
 * search array that extends that list with a combined "RA" entry, and an outgoing movement status
 * list. Both lists are kept in inherited fields and built on first request, after which each call
 * returns the same list instance. getSampleStatusSent reads the sample list field directly, so
 * getAllSampleStatus must have run at least once before it is called.
 */
package com.ixvador.manager.servicios.spanish;

import com.ixvador.manager.model.Status;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class ServiceStatus extends com.ixvador.manager.servicios.ServiceStatus{

	// estados de muestra fijos, cargados una sola vez en memoria
	@Override
	public List<com.ixvador.manager.model.Status> getAllSampleStatus() {

		// The entry with empty code and label is added first, so it always sits at index 0.
		// Callers receive the cached list itself, so any change they make to it is seen by later
		// calls.
		if (sampleStatus == null) {
			com.ixvador.manager.model.Status noStatusChoose = new com.ixvador.manager.model.Status("", "");
			com.ixvador.manager.model.Status reservedStatus = new com.ixvador.manager.model.Status("R", "RESERVADA");
			com.ixvador.manager.model.Status acceptedStatus = new com.ixvador.manager.model.Status("A", "ACEPTADA");
			com.ixvador.manager.model.Status rejectedStatus = new com.ixvador.manager.model.Status("X", "RECHAZADA");
			com.ixvador.manager.model.Status sentStatus    = new com.ixvador.manager.model.Status("E", "ENVIADA");
			com.ixvador.manager.model.Status freedStatus    = new com.ixvador.manager.model.Status("L", "LIBERADA");
			com.ixvador.manager.model.Status typeStatus = new com.ixvador.manager.model.Status("T", "TIPO");
			com.ixvador.manager.model.Status erroneousStatus = new com.ixvador.manager.model.Status("ER", "ERRONEA");


			sampleStatus = new ArrayList<>();
			sampleStatus.add(noStatusChoose);
			sampleStatus.add(reservedStatus);
			sampleStatus.add(acceptedStatus);
			sampleStatus.add(rejectedStatus);
			sampleStatus.add(sentStatus);
			sampleStatus.add(freedStatus);
			sampleStatus.add(typeStatus);
			sampleStatus.add(erroneousStatus);
		}

		return sampleStatus;
	}

	@Override
	public Status getSampleSearchStatusReservedAccepted() {
		// A new instance is built on every call; this entry is not in the sample list and appears
		// only in the search array.
		return new com.ixvador.manager.model.Status("RA", "RESERVADA O ACEPTADA");
	}

	@Override
	public Status getSampleStatusSent() {
		// The lookup goes through indexOf, so it relies on Status.equals matching a code-only
		// instance against the stored "E" entry. If nothing matches, indexOf gives -1 and get
		// throws IndexOutOfBoundsException.
		return sampleStatus.get(sampleStatus.indexOf(new com.ixvador.manager.model.Status("E")));
	}


	@Override
	public com.ixvador.manager.model.Status[] getAllSearchSampleStatusArray() {

		// The array is one slot longer than the sample list. With the eight statuses built above
		// it has nine slots: indexes 0 to 7 are copied from the list and index 8 holds "RA". Each
		// getAllSampleStatus call here returns the same cached list, so every size read agrees.
		com.ixvador.manager.model.Status[] statusBuscar = (com.ixvador.manager.model.Status[])Array.newInstance(com.ixvador.manager.model.Status.class, getAllSampleStatus().size()+1);
		System.arraycopy(getAllSampleStatus().toArray(), 0, statusBuscar, 0, getAllSampleStatus().size());
		com.ixvador.manager.model.Status acepradoORevervadoStatus = new com.ixvador.manager.model.Status("RA", "RESERVADA O ACEPTADA");
		statusBuscar[getAllSampleStatus().size()] = acepradoORevervadoStatus;
		return statusBuscar;
	}

	@Override
	public List<com.ixvador.manager.model.Status> getAllOutgoingMovementStatus() {
		// Same lazy pattern as the sample list, with codes "0" to "3" and "0" carrying the empty
		// label at index 0.
		if (outMovementStatus==null) {
			com.ixvador.manager.model.Status noStatusChoose = new com.ixvador.manager.model.Status("0", "");
			com.ixvador.manager.model.Status statusEnviado = new com.ixvador.manager.model.Status("1", "ENVIADO");
			com.ixvador.manager.model.Status statusImprimido = new com.ixvador.manager.model.Status("2", "IMPRIMIDO");
			com.ixvador.manager.model.Status statusReservado = new com.ixvador.manager.model.Status("3", "RESERVADO");
			
			outMovementStatus = new ArrayList<com.ixvador.manager.model.Status>();
			outMovementStatus.add(noStatusChoose);
			outMovementStatus.add(statusEnviado);
			outMovementStatus.add(statusImprimido);
			outMovementStatus.add(statusReservado);
		}
		return outMovementStatus;
	}
}
