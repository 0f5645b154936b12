/*
 * Receives the chosen object from the controller, or null when cleared.
 */
package com.ixvador.manager.ui.selections.base;

public interface Seleccionable<G>
{
	public void actualizarObjetoSeleccionado(G objeto);
}
