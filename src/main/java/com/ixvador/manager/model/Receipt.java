/*
 * JPA entity for a client receipt in RECEIPT. It stores a date, an optional client, three float
 * amounts, a status text, notes and the lines that point back to it. The amounts are plain stored
 * fields; nothing here derives the total from the subtotal and tax, so whoever fills the receipt
 * keeps them consistent. The status column holds the text of a ReceiptStatus value, not the enum
 * itself.
 */
package com.ixvador.manager.model;

import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Receipt for a client: its lines (exits, samples or free lines), amounts and payment status.
 */
@Entity
@Table(name = "RECEIPT", catalog = "BARRELS")
public class Receipt {

	/**
	 * Payment status of a receipt; the type is the text stored in STATUS.
	 */
	public enum ReceiptStatus {
		/**
		 * Each constant carries the exact text written to STATUS. Both texts fit the 10-character
		 * column; for example, "PENDING" has 7 characters.
		 */
		PENDING("PENDING"),
		PAID("PAID");

		public final String type;

		private ReceiptStatus(String type) {
			this.type = type;
		}

		/**
		 * Returns the same text as the public type field.
		 */
		public String getType() {
			return type;
		}
	}

	private Integer code;
	private Date date;
	private Cliente client;
	private Float subtotal;
	private Float taxAmount;
	private Float totalAmount;
	/**
	 * Plain text rather than a mapped enum, so any string up to 10 characters can be stored.
	 * Compare it with getType() of a ReceiptStatus constant.
	 */
	private String status;
	private String notes;
	private List<ReceiptLine> lines;

	public Receipt() {

	}

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "CODE", unique = true, nullable = false)
	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	/**
	 * Mapped as a full timestamp, so the time of day is kept along with the date.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATE", nullable = false, length = 10)
	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * The join column allows null, so a receipt can exist without a client. The client is fetched
	 * lazily.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CLIENT_CODE")
	public Cliente getClient() {
		return client;
	}

	public void setClient(Cliente client) {
		this.client = client;
	}

	/**
	 * Subtotal, tax and total are separate stored Floats; setting one does not change the others.
	 */
	@Column(name = "SUBTOTAL", precision = 12, scale = 0)
	public Float getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(Float subtotal) {
		this.subtotal = subtotal;
	}

	@Column(name = "TAX_AMOUNT", precision = 12, scale = 0)
	public Float getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(Float taxAmount) {
		this.taxAmount = taxAmount;
	}

	@Column(name = "TOTAL_AMOUNT", precision = 12, scale = 0)
	public Float getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(Float totalAmount) {
		this.totalAmount = totalAmount;
	}

	@Column(name = "STATUS", length = 10)
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Column(name = "NOTES", length = 255)
	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	// The lines own the CODE_RECEIPT column; they are persisted one by one by the receipt service.
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "receipt")
	public List<ReceiptLine> getLines() {
		return lines;
	}

	/**
	 * The lines own the relation, so changing this list alone does not move a line to another
	 * receipt.
	 */
	public void setLines(List<ReceiptLine> lines) {
		this.lines = lines;
	}
}
