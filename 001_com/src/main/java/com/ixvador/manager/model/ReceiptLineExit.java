/*
 * Receipt line for an outgoing Asiento, stored in RECEIPT_LINE_EXIT and joined to RECEIPT_LINE by
 * CODE. Description, quantity and reference are worked out from the linked Asiento, not the
 * inherited fields, so the asiento must be set before any of them is read.
 */
package com.ixvador.manager.model;

import com.ixvador.manager.ui.VentanaPrincipal;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "RECEIPT_LINE_EXIT",catalog = "BARRELS")
@PrimaryKeyJoinColumn(name = "CODE")
public class ReceiptLineExit extends ReceiptLine {

	private Asiento asiento;

	public ReceiptLineExit() {
	}

	public ReceiptLineExit(final Asiento asiento) {
		this.asiento = asiento;
	}

	@Override
	@Transient
	public String getDescription() {
		return asiento.getEsencia().getDescripcion();
	}

	@Override
	@Transient
	public Float getQuantity() {
		return asiento.getCantidadDeseada();
	}

	@Override
	@Transient
	public String getReference() {
		// Joins the tags label for column.outgoing.number, the asiento code, the label for
		// column.batch and the calculated lot with single spaces; a missing key puts the text null
		// in its place.
		return VentanaPrincipal.tags.getProperty("column.outgoing.number") + " " + asiento.getCodigo() + " "
				+ VentanaPrincipal.tags.getProperty("column.batch") + " " + asiento.getLoteCalculado().toString();
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CODE_EXIT")
	public Asiento getAsiento() {
		return this.asiento;
	}

	public void setAsiento(final Asiento asiento) {
		this.asiento = asiento;
	}
}
