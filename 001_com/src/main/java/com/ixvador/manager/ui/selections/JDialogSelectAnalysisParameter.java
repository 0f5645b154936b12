/*
 * Selection dialog for AnalysisParameter whose only filter is the parameter name, read from the
 * description text field.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.AnalysisParameter;
import com.ixvador.manager.ui.selections.base.JDialogSelect;

@SuppressWarnings("serial")
public class JDialogSelectAnalysisParameter extends JDialogSelect<AnalysisParameter> {

	public JDialogSelectAnalysisParameter(){
		this.entityBusqueda = new AnalysisParameter();
	}
	
	@Override
	public String getTituloBusqueda() {
		return "SELECCION DE PARAMETRO DE ANALITICAS";
	}

	/**
	 * The text is copied unchanged, so an empty field sets an empty name.
	 */
	@Override
	protected void actualizarFiltroBusquedaUi() {
        // BUSQUEDA DESCRIPCION
        entityBusqueda.setName(getDescripcionTextField().getText());
	}

}
