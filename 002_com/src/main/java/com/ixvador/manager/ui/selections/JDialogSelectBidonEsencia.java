/*
 * Barrel selection dialog that shows a given substance's description in an extra text field next
 * to the search controls. As in the plain barrel dialog, an empty Esencia is set on the search
 * entity, and the description field's text becomes the code filter.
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
import javax.swing.JTextField;

public class JDialogSelectBidonEsencia extends JDialogSelect<Bidon> {
	
	private JButton jButtonNew = new JButton("New");
	private JTextField jTxtFieldSubstance = new JTextField();
	
	/**
	 * substance must be non-null because its description is read at once; it only fills the
	 * displayed field and is not copied into the search entity.
	 */
	public JDialogSelectBidonEsencia(Esencia substance, final Seleccionable<Bidon> seleccionable){
		
		super();
		
		entityBusqueda = new Bidon();
		
		final Esencia esencia = new Esencia();
		entityBusqueda.setEsencia(esencia);
		
		jButtonNew.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				JDialogSelectBidonEsencia.this.setVisible(false);
				JDialogSelectCreationBarrel jDialogCreate = new JDialogSelectCreationBarrel(seleccionable);
				jDialogCreate.setVisible(true);
			}
		});
		
		jTxtFieldSubstance.setText(substance.getDescripcion());
		
		super.getPanelButtonExtra().add(jTxtFieldSubstance);
		
	}


	@Override
	public String getTituloBusqueda() {
		return VentanaPrincipal.tags.getProperty("window.title.barrel.selection");
	}
	
	protected void actualizarFiltroBusquedaUi() {
		entityBusqueda.setCodigo(getDescripcionTextField().getText());
	}


}
