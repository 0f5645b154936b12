/*
 * Provides a client selection dialog whose filter is the client name, read from the inherited
 * description field into a probe Cliente.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Cliente;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.selections.base.JDialogSelect;

import javax.swing.JDialog;

/**
 * Dialogo de selección de cliente.
 * 
 */
@SuppressWarnings("serial")
public class JDialogSelectCliente extends JDialogSelect<Cliente> {

	public JDialogSelectCliente() {
		entityBusqueda = new Cliente();
	}

	public JDialogSelectCliente(JDialog parent, boolean modal) {
		super(parent, modal);
		this.initUI();
		entityBusqueda = new Cliente();
	}

	@Override
	public String getTituloBusqueda() {
		return (VentanaPrincipal.tags.getProperty("window.title.client.selection"));
	}

	@Override
	protected void actualizarFiltroBusquedaUi() {
		// getText yields "" for an empty field, so clearing it sets an empty name rather than
		// null.
		entityBusqueda.setName(getDescripcionTextField().getText());
	}

}
