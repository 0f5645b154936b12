/*
 * Dialog for picking a barrel (Bidon), built on JDialogSelect. The search entity gets an empty
 * Esencia when the dialog is built. The New button hides this dialog and opens a barrel-creation
 * dialog that is given the same Seleccionable callback.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.selections.base.JDialogSelect;
import com.ixvador.manager.ui.selections.base.Seleccionable;
import com.ixvador.manager.ui.selections.creation.JDialogSelectCreationBarrel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class JDialogSelectBidon extends JDialogSelect<Bidon> {
	
	private JButton jButtonNew = new JButton("New");
	
	public JDialogSelectBidon(final Seleccionable<Bidon> seleccionable){
		
		super();
		
		entityBusqueda = new Bidon();
		
		final Esencia esencia = new Esencia();
		entityBusqueda.setEsencia(esencia);
		
		jButtonNew.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				JDialogSelectBidon.this.setVisible(false);
				JDialogSelectCreationBarrel jDialogCreate = new JDialogSelectCreationBarrel(seleccionable);
				jDialogCreate.setVisible(true);
			}
		});
		
		super.getPanelButtonExtra().add(jButtonNew);
		
	}

	@Override
	public String getTituloBusqueda() {
		return VentanaPrincipal.tags.getProperty("window.title.barrel.selection");
	}
	
	/**
	 * On each filter refresh the description field's text becomes the barrel code in the search
	 * entity.
	 */
	protected void actualizarFiltroBusquedaUi() {
		entityBusqueda.setCodigo(getDescripcionTextField().getText());
	}

}
