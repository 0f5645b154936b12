/*
 * Maps a payment of an amount by a client, optionally tied to a receipt, with a date, a type and
 * an identifier, through IPayment. PaymentType lists payment kinds, but type is stored as free
 * text of up to 10 characters, so nothing here limits it to those names.
 */
package com.ixvador.manager.model;

import com.ixvador.manager.model.interf.IPayment;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@NamedQueries({
		// Finds the payments whose receipt has the given code; payments with no receipt never
		// match.
		@NamedQuery(name = "Payment.paymentByReceipt", query = "select payment from Payment payment "
				+ " where payment.receipt.code=:code"), })
@Table(name = "PAYMENT", catalog = "BARRELS")
public class Payment implements IPayment {
	private Integer code;
	private Float amount;
	private Receipt receipt;
	private String type;

	// Mapped as a timestamp, so the time of day is stored along with the date; the column is not
	// nullable.
	@Override
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATE", nullable = false, length = 10)
	public Date getDate() {
		return date;
	}

	@Override
	public void setDate(Date date) {
		this.date = date;
	}

	private Date date;
	private Cliente client;

	@Override
	public void setType(String type) {
		this.type = type;
	}

	public static enum PaymentType {
		VISA("VISA"), TRANSFER("TRANSFER"), CASH("CASH");
		public final String tipo;

		private PaymentType(String tipo) {
			this.tipo = tipo;
		}

		/**
		 * enumsToStringArray: Obtener un array con los nombres de todos los
		 * tipos de pago definidos
		 * 
		 */
		public static String[] enumsToStringArray() {
			// Uses toString, which for these constants is the name, giving {"VISA", "TRANSFER",
			// "CASH"} in declaration order. Each tipo equals its name, so either one can fill the
			// type field.
			String[] results = new String[PaymentType.values().length];
			int count = 0;
			for (PaymentType each : PaymentType.values()) {
				results[count] = each.toString();
				count++;
			}
			return results;
		}

	}

	private String identifier;

	@Override
	@Column(name = "AMOUNT", precision = 12, scale = 0)
	public Float getAmount() {
		return amount;
	}

	@Override
	public void setAmount(Float amount) {
		this.amount = amount;
	}

	@Override
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "RECEIPT_CODE")
	public Receipt getReceipt() {
		return receipt;
	}

	@Override
	public void setReceipt(Receipt receipt) {
		this.receipt = receipt;
	}

	@Override
	@Column(name = "TYPE", length = 10)
	public String getType() {
		return type;
	}

	@Override
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CLIENT_CODE")
	public Cliente getClient() {
		return client;
	}

	@Override
	public void setClient(Cliente client) {
		this.client = client;
	}

	@Override
	@Column(name = "IDENTIFIER", length = 45)
	public String getIdentifier() {
		return identifier;
	}

	@Override
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	// Generated by the database on insert, so it stays null on an unsaved payment.
	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "CODE", unique = true, nullable = false)
	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

}
