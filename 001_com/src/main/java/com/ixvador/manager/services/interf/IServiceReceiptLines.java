package com.ixvador.manager.services.interf;

import com.ixvador.manager.model.ReceiptLine;

/**
 * Service that persists receipt lines one at a time.
 */
public interface IServiceReceiptLines {

	/**
	 *  Crea nuevas líneas de recibos.
	 *  
	 * @param line línea de recibo a crear
	 */
	public void createNew(ReceiptLine line);

}
