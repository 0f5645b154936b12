/*
 * Extends the generic search and create/delete service for payments with a lookup by client code.
 */
package com.ixvador.manager.services.interf;

import com.ixvador.manager.model.interf.IPayment;

import java.util.List;

public interface IServicePayments extends IServiceSearchCrud<IPayment> {

	public List<IPayment> getPayments(Integer codCliente);
}
