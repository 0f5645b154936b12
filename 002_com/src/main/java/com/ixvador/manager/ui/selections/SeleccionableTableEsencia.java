/*
 * Takes a substance picked in a selection dialog and writes it into the selected row of the
 * editable table that opened the dialog. The target is chosen by the runtime type of the table
 * model. Most models just set the substance on the row's entity. The direct-output model instead
 * looks up a barrel holding that substance; if there is none, it opens a barrel creation dialog
 * whose callback completes the row later. Every path ends by closing any open cell editor and
 * moving focus to the next cell.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Iso;
import com.ixvador.manager.model.MovimientoSalida;
import com.ixvador.manager.model.MuestraExterna;
import com.ixvador.manager.model.formula.FormulaSubstanceValue;
import com.ixvador.manager.model.formula.FormulaSubstanceWithSubformulaValue;
import com.ixvador.manager.ui.JTableEditable;
import com.ixvador.manager.ui.model.TableModelBidonEditable;
import com.ixvador.manager.ui.model.TableModelIsoCrud;
import com.ixvador.manager.ui.model.TableModelMuestrasExterna;
import com.ixvador.manager.ui.model.TableModelSalidaDirecta;
import com.ixvador.manager.ui.model.TableModelSalidaMultiple;
import com.ixvador.manager.ui.model.formula.TableModelFormulaSubstanceValue;
import com.ixvador.manager.ui.model.formula.TableModelFormulaSubstanceWithSubformulaValue;
import com.ixvador.manager.ui.selections.base.Seleccionable;
import com.ixvador.manager.ui.selections.creation.JDialogSelectCreationBarrel;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

public class SeleccionableTableEsencia implements Seleccionable<Esencia>{

	private JTableEditable table;
	Bidon bidonSeleccionado;
	TableModelSalidaDirecta tmsd;
	TableModelSeleccionBidon tableModel;
	JDialogSelectBidonEsencia jDialogSelectBidon;
	JDialogSelectCreationBarrel jDialogCreate;
	
	public SeleccionableTableEsencia(JTableEditable jte){
		table=jte;
	}
	
	@Override
	public void actualizarObjetoSeleccionado(Esencia objeto) {
		//1. Identificar la tabla y la fila de la que procede
		TableModel tm = table.getModel();
		// Each branch reads table.getSelectedRow() at the moment this call runs, so the row
		// written is whichever row is selected when the dialog reports back.
		if(tm instanceof TableModelMuestrasExterna){
			TableModelMuestrasExterna tmb=(TableModelMuestrasExterna)table.getModel();
			((MuestraExterna)tmb.getListaValores().get(table.getSelectedRow())).setEsencia(objeto);
			if (table.getCellEditor() != null)
				 table.getCellEditor().stopCellEditing();
			// Flags this row in the model's change tracking after the substance has been set and
			// the edit has ended.
			tmb.updateHasChange(table.getSelectedRow());
			table.repaint();
			table.revalidate();
		}else if(tm instanceof TableModelSalidaMultiple){
			TableModelSalidaMultiple tmb=(TableModelSalidaMultiple)table.getModel();
			((MovimientoSalida)tmb.getListaMovimientos().get(table.getSelectedRow())).getAsiento().setEsencia(objeto);
			if (table.getCellEditor() != null)
				 table.getCellEditor().stopCellEditing();
			table.repaint();
			table.revalidate();
		}else if(tm instanceof TableModelFormulaSubstanceValue){
			TableModelFormulaSubstanceValue tmb=(TableModelFormulaSubstanceValue)table.getModel();
			((FormulaSubstanceValue)tmb.getListaValores().get(table.getSelectedRow())).setEsencia(objeto);
			if (table.getCellEditor() != null)
				 table.getCellEditor().stopCellEditing();
			table.repaint();
			table.revalidate();
		}else if(tm instanceof TableModelFormulaSubstanceWithSubformulaValue){
			// Picking a plain substance here makes the row stand on its own: its parent percentage
			// is set to 100 and its parent formula is cleared.
			TableModelFormulaSubstanceWithSubformulaValue tmb=(TableModelFormulaSubstanceWithSubformulaValue)table.getModel();
			((FormulaSubstanceWithSubformulaValue)tmb.getListaValores().get(table.getSelectedRow())).getFormulaSubstanceValue().setEsencia(objeto);
			((FormulaSubstanceWithSubformulaValue)tmb.getListaValores().get(table.getSelectedRow())).setParentPercentage(100.0f);
			((FormulaSubstanceWithSubformulaValue)tmb.getListaValores().get(table.getSelectedRow())).setParentFormula(null);
			if (table.getCellEditor() != null)
				 table.getCellEditor().stopCellEditing();
			table.repaint();
			table.revalidate();
		}else if(tm instanceof TableModelSalidaDirecta){
			// Kept in a field rather than a local variable so that the anonymous callback below
			// can still reach the model when the creation dialog answers.
			tmsd=(TableModelSalidaDirecta)table.getModel();
			bidonSeleccionado=null;
			EntityManager em = DBController.getInstance().getEntityManager();
			// The named query is matched on the substance code. When several barrels match, the
			// first result is used, so the query's own ordering decides which barrel that is.
			Query query = em.createNamedQuery("Bidon.bidonPorEsencia");
			query.setParameter("esencia",objeto.getCodigo());
    		List<Bidon> list = query.getResultList();
    		if(list.size()>=1){
    			((MovimientoSalida)tmsd.getListaMovimientos().get(table.getSelectedRow())).getMovimiento().setBidonAfectado(list.get(0));
    			// Passes the row index and the barrel code on; whether the row is stored depends
    			// on the model's own validity check.
    			tmsd.persistIfValid(table.getSelectedRow(), list.get(0).getCodigo());
    		}else if(list==null || list.size()==0){
    			JOptionPane.showMessageDialog(null, "No barrel found with substance "+ objeto.getDescripcion()+", create one");
    			// This callback runs later, once the user has created a barrel. It reads the
    			// selected row at that time, assigns the new barrel, persists the row and hides
    			// the dialog. The dialog is kept in a field so the callback can refer to it.
    			jDialogCreate = new JDialogSelectCreationBarrel(new Seleccionable<Bidon>() {
					@Override
					public void actualizarObjetoSeleccionado(Bidon objeto) {
						((MovimientoSalida)tmsd.getListaMovimientos().get(table.getSelectedRow())).getMovimiento().setBidonAfectado(objeto);
						tmsd.persistIfValid(table.getSelectedRow(), objeto.getCodigo());
						jDialogCreate.setVisible(false);
						
					}
				}, objeto);
    			jDialogCreate.setVisible(true);
    		}
    		table.revalidate();
    		table.repaint();
		}else{
			// Any other model is first treated as a barrel model. A ClassCastException falls
			// through to the ISO model, so a model of any further type makes the second cast
			// throw.
			try{
				TableModelBidonEditable tmb=(TableModelBidonEditable)table.getModel();
				((Bidon)tmb.getListaValores().get(table.getSelectedRow())).setEsencia(objeto);
				tmb.updateHasChange(table.getSelectedRow());
			}catch(ClassCastException cce){
				TableModelIsoCrud tmsi=(TableModelIsoCrud)table.getModel();
				((Iso)tmsi.getListaValores().get(table.getSelectedRow())).setEsencia(objeto);
				tmsi.updateHasChange(table.getSelectedRow());
			}
		}
		// This runs for every branch, including those that already stopped the editor. Once
		// editing has stopped, getCellEditor returns null and the call is skipped.
		if (table.getCellEditor() != null)
			 table.getCellEditor().stopCellEditing();
		table.focusNextCell();
	}
}
