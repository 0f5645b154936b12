/*
 * Dialog for picking a Sustancia on the plain JDialogSelect base. The constructor creates an empty
 * filter entity, and actualizarFiltroBusquedaUi copies the description field text into its
 * description.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.selections.base.JDialogSelect;

/**
 * 
 * JDialog para seleccionar sustancias.
 * 
 */
public class JDialogSelectSustancia extends JDialogSelect<Sustancia> {
	/**
	 * Constructor de la clase.
	 */
	public JDialogSelectSustancia() {
		// Inicializar entidad por defecto.
		entityBusqueda = new Sustancia();
	}

	@Override
	public String getTituloBusqueda() {
		return VentanaPrincipal.tags.getProperty("window.title.component.selection");
	}
	
	@Override
	protected void actualizarFiltroBusquedaUi() {
		// The text is copied unchanged, so an empty field sets an empty description rather than
		// null.
		entityBusqueda.setDescripcion(getDescripcionTextField().getText());
	}
}
