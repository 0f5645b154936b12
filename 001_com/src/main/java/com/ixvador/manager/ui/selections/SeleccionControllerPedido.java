/*
 * Connects an order selection dialog to a Seleccionable that receives the chosen order.
 * iniciar(String) runs the inherited iniciar() and then writes the given text into the dialog's
 * description field.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Pedido;
import com.ixvador.manager.ui.selections.base.SeleccionJTextFieldController;
import com.ixvador.manager.ui.selections.base.Seleccionable;

public class SeleccionControllerPedido extends SeleccionJTextFieldController<Pedido> {

	/**
	 * Constructor con el seleccionable donde se actualiza el elemento elegido.
	 * 
	 * @param seleccionable
	 */
	public SeleccionControllerPedido(Seleccionable<Pedido> seleccionable) {

		TableModelSeleccionPedido tableModel = new TableModelSeleccionPedido();
		JDialogSelectPedido jDialogSelect = new JDialogSelectPedido();

		this.seleccionable = seleccionable;
		this.tableModel = tableModel;
		this.jDialogSelect = jDialogSelect;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ixvador.manager.ui.selections.base.SeleccionController#iniciar(java.lang.String)
	 */
	@Override
	public void iniciar(String primeraBusqueda) {

		iniciar();
		// The description field is filled only after iniciar() returns, so it sits on top of that
		// setup.
		jDialogSelect.getDescripcionTextField().setText(primeraBusqueda);
	}

}
