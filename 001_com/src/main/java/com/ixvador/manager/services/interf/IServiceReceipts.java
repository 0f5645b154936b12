package com.ixvador.manager.services.interf;

import com.ixvador.manager.model.Receipt;
import com.ixvador.manager.model.ReceiptLine;

import java.util.List;

/**
 * Receipt service: creation with its lines, reading the lines of a receipt by code, and updating
 * with a description.
 */
public interface IServiceReceipts {

	/**
	 *  Crea un nuevo recibo con unas líneas de recibos.
	 *  
	 * @param recibo recibo a crear
	 * @param lineas líneas del recibo
	 */
	public Receipt createNew(Receipt recibo, List<ReceiptLine> lineas);

	/**
	 * Obtiene las lineas del recibo
	 * 
	 * @param codigoRecibo
	 * @return
	 */
	public List<ReceiptLine> getLines(Integer codigoRecibo);
	
	/**
	 * Actualiza el recibo
	 * @param obj
	 * @param descripcion
	 */
	public void update(Receipt obj, String descripcion);
}
