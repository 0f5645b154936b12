/*
 * Writes a chosen analysis into a JTable by appending it to the list behind the table's model, and
 * only when that model is a TableModelAnaliticaList. An object already in the list, by equals, is
 * not added again.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.analitica.Analitica;
import com.ixvador.manager.ui.model.TableModelAnaliticaList;
import com.ixvador.manager.ui.selections.base.Seleccionable;

import javax.swing.JTable;

public class SeleccionableTableAnalitica implements Seleccionable<Analitica> {

	private JTable table;

	public SeleccionableTableAnalitica(JTable tmb) {
		this.table = tmb;

	}

	/**
	 * With any other model type nothing is added, and the method only refreshes the table.
	 */
	@Override
	public void actualizarObjetoSeleccionado(Analitica objeto) {

		// Actualizar los nuevos datos.
		if (table.getModel() instanceof TableModelAnaliticaList) {
			TableModelAnaliticaList tmb = (TableModelAnaliticaList) table.getModel();

			// añadir si aun no esta en la lista.
			if (!tmb.getListaAnaliticaSimple().contains(objeto)) {
				tmb.getListaAnaliticaSimple().add(objeto);
			}

		}

		// repaint and revalidate run in either case, so the table redraws with whatever the list
		// now holds.
		table.repaint();
		table.revalidate();

	}


}
