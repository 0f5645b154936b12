/*
 * Provides a Familia selection dialog that filters by name, taken from the inherited description
 * field.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Familia;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.selections.base.JDialogSelect;

/**
 * Dialogo de selección de Familia.
 * 
 */
@SuppressWarnings("serial")
public class JDialogSelectFamilia extends JDialogSelect<Familia> {

	public JDialogSelectFamilia() {
		entityBusqueda = new Familia();
	}

	@Override
	public String getTituloBusqueda() {
		return (VentanaPrincipal.tags.getProperty("window.title.family.selection"));
	}

	@Override
	protected void actualizarFiltroBusquedaUi() {
		// Copies the text verbatim, so an empty field gives an empty name.
		entityBusqueda.setNombre(getDescripcionTextField().getText());
	}
}
