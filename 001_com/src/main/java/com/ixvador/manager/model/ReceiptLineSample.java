/*
 * Receipt line for a Muestra, stored in RECEIPT_LINE_SAMPLE and joined to RECEIPT_LINE by CODE,
 * whose description, quantity and reference are read from the linked sample.
 */
package com.ixvador.manager.model;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * @hibernate.joined-subclass table="RECEIPT_LINE_SAMPLE"
 * @hibernate.joined-subclass-key column="CODE"
 */
@Entity
@Table(name = "RECEIPT_LINE_SAMPLE",catalog = "BARRELS")
@PrimaryKeyJoinColumn(name = "CODE")
public class ReceiptLineSample extends ReceiptLine {

	private Muestra muestra;

	public ReceiptLineSample() {
	}

	public ReceiptLineSample(final Muestra muestra) {
		this.muestra = muestra;
	}

	@Override
	@Transient
	public String getDescription() {
		return muestra.getEsencia().getDescripcion();
	}

	@Override
	@Transient
	public Float getQuantity() {
		// The quantity is the amount of the order the sample belongs to, reached through two lazy
		// links.
		return muestra.getPedido().getCantidad();
	}

	@Override
	@Transient
	public String getReference() {
		// A sample with code 42 gives the reference MU-42.
		return "MU-" + muestra.getCodigo().toString();
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CODE_SAMPLE")
	public Muestra getMuestra() {
		return this.muestra;
	}

	public void setMuestra(final Muestra muestra) {
		this.muestra = muestra;
	}
}
