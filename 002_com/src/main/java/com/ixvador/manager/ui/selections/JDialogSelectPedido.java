/*
 * Search dialog for picking a Pedido, filtered by three text fields: order code, esencia and
 * client. Any edit in any of the fields calls the inherited recalcular. actualizarFiltroBusquedaUi
 * copies the field texts into entityBusqueda, the example Pedido that serves as the filter. Focus
 * listeners keep descripcionTextField pointing at whichever of the three fields the user last
 * entered, and getDescripcionTextField hands that field out.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Cliente;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Pedido;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.selections.base.JDialogSelectBusqueda;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import util.UtilString;

public class JDialogSelectPedido extends JDialogSelectBusqueda<Pedido>{
	
	
	public JDialogSelectPedido(){
		super();
		// The empty Esencia and Cliente are needed because the blank-text branches of
		// actualizarFiltroBusquedaUi call getEsencia() and getCliente() and set fields on them.
		// Without them, a blank field on the first filter pass would meet a null object.
		this.entityBusqueda=new Pedido();
		Esencia esencia=new Esencia();
		Cliente cliente=new Cliente();
		entityBusqueda.setEsencia(esencia);
		entityBusqueda.setCliente(cliente);
	}
	
	@Override
	public String getTituloBusqueda() {
		return VentanaPrincipal.tags.getProperty("window.title.order.selection");
	}
	
	
	@Override
	protected void inicializarPanelBusqueda() {
		this.panelBusqueda=new JPanelBusquedaPedido();
		
		// The code field starts as the description field. The focus listeners below retarget it to
		// whichever field last gains focus.
		descripcionTextField=((JPanelBusquedaPedido)this.panelBusqueda).getTextFieldCodigo();
		((JPanelBusquedaPedido)this.panelBusqueda).getTextFieldCliente().addFocusListener(new FocusListener(){
			 @Override
		     public void focusLost(FocusEvent e) {
			 }
		     @Override
		     public void focusGained(FocusEvent e) {
		    // Only focus gain is handled. Losing focus leaves the reference alone, so it keeps
		    // pointing at the last field entered even after focus moves to the table or a button.
		    descripcionTextField =((JPanelBusquedaPedido) panelBusqueda).getTextFieldCliente();
		     }

		 });
		
		((JPanelBusquedaPedido)this.panelBusqueda).getTextFieldEsencia().addFocusListener(new FocusListener(){
			 @Override
		     public void focusLost(FocusEvent e) {
			 }
		     @Override
		     public void focusGained(FocusEvent e) {
		    	 descripcionTextField =((JPanelBusquedaPedido) panelBusqueda).getTextFieldEsencia();
		     }
	
		 });
		
		((JPanelBusquedaPedido)this.panelBusqueda).getTextFieldCodigo().addFocusListener(new FocusListener(){
			 @Override
		     public void focusLost(FocusEvent e) {
			 }
		     @Override
		     public void focusGained(FocusEvent e) {
		    	 descripcionTextField =((JPanelBusquedaPedido) panelBusqueda).getTextFieldCodigo();
		     }
	
		 });
		
		
		
		// One listener instance serves all three documents, so any insert, removal or attribute
		// change in the code, esencia or client text calls recalcular.
		DocumentListener dl = new DocumentListener() {
		      @Override
		      public void changedUpdate(DocumentEvent arg0) {
		    	  recalcular();
		      }

		      @Override
		      public void insertUpdate(DocumentEvent arg0) {
		    	  recalcular();
		      }

		      @Override
		      public void removeUpdate(DocumentEvent arg0) {
		    	  recalcular();
		      }
		    };

		    final PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
		      @Override
		      public void propertyChange(PropertyChangeEvent evt) {
		        recalcularBusqueda();
		      }

		    };
		    ((JPanelBusquedaPedido)this.panelBusqueda).getTextFieldCodigo().getDocument().addDocumentListener(dl);
		    ((JPanelBusquedaPedido)this.panelBusqueda).getTextFieldEsencia().getDocument().addDocumentListener(dl);
		    ((JPanelBusquedaPedido)this.panelBusqueda).getTextFieldCliente().getDocument().addDocumentListener(dl);
		
	}
		
	/**
	 * Moves the three field texts into entityBusqueda, using null to mean a blank criterion.
	 */
	@Override
	protected void actualizarFiltroBusquedaUi() {
		JPanelBusquedaPedido panelBusquedaMe=((JPanelBusquedaPedido)this.panelBusqueda);
		//CODIGO
		if(!UtilString.esCadenaVacia(panelBusquedaMe.getTextFieldCodigo().getText())){
			// A non-numeric code such as "12a" throws here and the exception is swallowed. codigo
			// then keeps its previous value, for example 12 from the earlier text "12", instead of
			// being cleared.
			try{
				this.entityBusqueda.setCodigo(Integer.valueOf(panelBusquedaMe.getTextFieldCodigo().getText()));
			}catch(NumberFormatException e){
				
			}
		}
		else{
			this.entityBusqueda.setCodigo(null);
		}
		//ESENCIA
		if(!UtilString.esCadenaVacia(panelBusquedaMe.getTextFieldEsencia().getText())){
			// A new Esencia with a null id and the typed text replaces the current one. In the
			// blank case the existing Esencia object is kept and only its description is cleared.
			this.entityBusqueda.setEsencia(new Esencia(null,panelBusquedaMe.getTextFieldEsencia().getText()));
		}
		else{
			this.entityBusqueda.getEsencia().setDescripcion(null);
		}
		//CLIENTE
		if(!UtilString.esCadenaVacia(panelBusquedaMe.getTextFieldCliente().getText())){
			// The client name is written into the same Cliente object each time rather than
			// replacing that object.
			this.entityBusqueda.getCliente().setName(panelBusquedaMe.getTextFieldCliente().getText());
		}
		else{
			this.entityBusqueda.getCliente().setName(null);
		}
		
	}


	/**
	 * Returns whichever of the three fields last gained focus, or the code field if no focus event
	 * has happened yet.
	 */
	@Override
	public JTextField getDescripcionTextField() {
		return this.descripcionTextField;
	}


	private void recalcularBusqueda(){
        this.recalcular();
	}
	

	

	@Override
	public JButton getBusquedaBoton() {
		return null;
	}




	
	
	
}
