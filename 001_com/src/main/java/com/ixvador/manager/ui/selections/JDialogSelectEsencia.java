/*
 * Provides a substance selection dialog that filters by description. When built with a
 * Seleccionable, it adds a New button that hides this dialog and opens a creation dialog for the
 * same receiver.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.selections.base.JDialogSelect;
import com.ixvador.manager.ui.selections.base.Seleccionable;
import com.ixvador.manager.ui.selections.creation.JDialogSelectCreationSubstance;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Dialogo de selección de esencia.
 * 
 */
@SuppressWarnings("serial")
public class JDialogSelectEsencia extends JDialogSelect<Esencia> {

	private JButton jButtonNew = new JButton("New");

	public JDialogSelectEsencia(final Seleccionable<Esencia> seleccionable) {
		super();

		entityBusqueda = new Esencia();

		// The creation dialog gets the same Seleccionable, so whatever it produces goes to the
		// receiver that opened this dialog.
		jButtonNew.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				setVisible(false);
				JDialogSelectCreationSubstance jDialogCreate = new JDialogSelectCreationSubstance(
						seleccionable);
				jDialogCreate.setVisible(true);
			}
		});
		super.getPanelButtonExtra().add(jButtonNew);

	}

	/**
	 * Without a Seleccionable, the New button is neither wired nor added to the extra-button
	 * panel.
	 */
	public JDialogSelectEsencia() {
		entityBusqueda = new Esencia();
	}

	@Override
	public String getTituloBusqueda() {
		return (VentanaPrincipal.tags.getProperty("window.title.substance.selection"));
	}

	@Override
	protected void actualizarFiltroBusquedaUi() {
		entityBusqueda.setDescripcion(getDescripcionTextField().getText());
	}
}
