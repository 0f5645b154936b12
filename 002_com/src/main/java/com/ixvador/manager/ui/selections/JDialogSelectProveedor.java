/*
 * Selection dialog for Proveedor records, filtered by the provider name typed in the inherited
 * description field. The constructor that receives a Seleccionable also places a "New" button in
 * the extra-button panel. That button hides this dialog and opens a creation dialog bound to the
 * same Seleccionable. With the no-argument constructor the button is created but kept out of the
 * panel and has no listener.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Proveedor;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.selections.base.JDialogSelect;
import com.ixvador.manager.ui.selections.base.Seleccionable;
import com.ixvador.manager.ui.selections.creation.JDialogSelectCreationProvider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class JDialogSelectProveedor extends JDialogSelect<Proveedor> {

	private JButton jButtonNew;
	
	public JDialogSelectProveedor() {
		super();
		jButtonNew=new JButton("New");
		this.entityBusqueda = new Proveedor();
	}


	public JDialogSelectProveedor(final Seleccionable<Proveedor> seleccionable) {
		super();
		jButtonNew=new JButton("New");
		this.entityBusqueda = new Proveedor();
		jButtonNew.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// This dialog is only hidden, not disposed. The creation dialog receives the same
				// seleccionable this dialog was built with.
				JDialogSelectProveedor.this.setVisible(false);
				JDialogSelectCreationProvider jDialogCreate=new JDialogSelectCreationProvider(seleccionable);
				
				jDialogCreate.setVisible(true);
			}
		});
		super.getPanelButtonExtra().add(jButtonNew);
			
	}
	
	@Override
	public String getTituloBusqueda() {
		return VentanaPrincipal.tags.getProperty("window.title.provider.selection");
	}

	@Override
	protected void actualizarFiltroBusquedaUi() {
		// The text is copied without the blank check used elsewhere, so whatever the field holds,
		// including nothing, becomes the name filter.
		entityBusqueda.setNombre(getDescripcionTextField().getText());
	}


}
