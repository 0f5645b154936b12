/*
 * Selection dialog variant whose concrete subclasses must supply the search button.
 */
package com.ixvador.manager.ui.selections.base;

import javax.swing.JButton;

public abstract class JDialogSelectBusqueda<G> extends JDialogSelect<G>
{
	@Override
	public abstract JButton getBusquedaBoton();

	@Override
	public void initUI()
	{
		super.initUI();
	}

}
