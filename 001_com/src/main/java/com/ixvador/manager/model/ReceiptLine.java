/*
 * Maps one line of a Receipt in RECEIPT_LINE, with description, quantity and amount. JOINED
 * inheritance keeps each subclass's extra columns in its own table keyed by the same CODE, and
 * receiptLineByReceipts returns every line of a receipt by its code, whatever the subclass.
 * Subclasses replace description, quantity and reference with values taken from their linked
 * record.
 */
package com.ixvador.manager.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "RECEIPT_LINE", catalog = "BARRELS")
@Inheritance(strategy = InheritanceType.JOINED)
@NamedQueries(value = {
		@NamedQuery(name = "receiptLineByReceipts", query = "select receiptLine from ReceiptLine receiptLine "
				+ " where receiptLine.receipt.code=:code") })
public class ReceiptLine {

	private Float amount;
	private Float quantity;
	private String description;
	private Integer code;
	private Receipt receipt;

	@Column(name = "DESCRIPTION", length = 45)
	public String getDescription() {
		return this.description;
	}

	public void setDescription(final String decription) {
		this.description = decription;
	}

	@Column(name = "QUANTITY", precision = 12, scale = 0)
	public Float getQuantity() {
		return this.quantity;
	}

	public void setQuantity(final Float quantity) {
		this.quantity = quantity;
	}

	// Not stored; a plain line has no reference and gives null, which subclasses replace.
	@Transient
	public String getReference() {
		return null;
	}

	// The join column is nullable, so a line may exist without a receipt; such a line is never
	// returned by receiptLineByReceipts.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CODE_RECEIPT")
	public Receipt getReceipt() {
		return this.receipt;
	}

	public void setReceipt(final Receipt receipt) {
		this.receipt = receipt;
	}

	@Column(name = "AMOUNT", precision = 12, scale = 0)
	public Float getAmount() {
		return this.amount;
	}

	public void setAmount(final Float price) {
		this.amount = price;
	}

	// Subclass tables join on this same CODE, so a subclass row and its base row share one key.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "CODE", unique = true, nullable = false)
	public Integer getCode() {
		return this.code;
	}

	public void setCode(final Integer code) {
		this.code = code;
	}

}
