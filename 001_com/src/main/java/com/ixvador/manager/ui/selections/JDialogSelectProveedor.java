/*
 * Dialog for picking a Proveedor by name on the plain JDialogSelect base. The constructor creates
 * an empty filter entity, and actualizarFiltroBusquedaUi copies the description field text into
 * its name.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Proveedor;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.selections.base.JDialogSelect;

/**
 * 
 * JDialog para seleccionar proveedor.
 * 
 */
public class JDialogSelectProveedor extends JDialogSelect<Proveedor> {
	/**
	 * Constructor de la clase.
	 */
	public JDialogSelectProveedor() {
		// Inicializar entidad por defecto.
		entityBusqueda = new Proveedor();
	}

	@Override
	public String getTituloBusqueda() {
		return VentanaPrincipal.tags.getProperty("window.title.provider.selection");
	}
	
	@Override
	protected void actualizarFiltroBusquedaUi() {
		// The text is copied as is, so an empty field gives an empty name rather than null.
		entityBusqueda.setNombre(getDescripcionTextField().getText());
	}
}
