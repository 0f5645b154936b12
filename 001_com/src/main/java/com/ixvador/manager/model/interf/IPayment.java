/*
 * Describes a payment record that links a date, a type string, an amount, a client, a receipt and
 * an identifier.
 */
package com.ixvador.manager.model.interf;

import com.ixvador.manager.model.Cliente;
import com.ixvador.manager.model.Receipt;

import java.util.Date;

public interface IPayment {
	/**
	 * Only the code has no setter among these members.
	 */
	public Integer getCode();
	public Date getDate();
	public void setDate(Date date);
	public void setType(String type);
	public Float getAmount();
	public void setAmount(Float amount);
	public Receipt getReceipt();
	public void setReceipt(Receipt recibo);
	public String getType();
	public Cliente getClient();
	public void setClient(Cliente cliente);
	public String getIdentifier();
	public void setIdentifier(String matricula);

}
