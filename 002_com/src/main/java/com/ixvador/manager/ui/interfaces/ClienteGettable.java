/*
 * Lets a caller obtain a single Cliente from whatever object implements this.
 */
package com.ixvador.manager.ui.interfaces;

import com.ixvador.manager.model.Cliente;

public interface ClienteGettable {

	public Cliente getCliente();
	
}
