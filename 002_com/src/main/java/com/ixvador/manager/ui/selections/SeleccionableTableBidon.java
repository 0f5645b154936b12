/*
 * Seleccionable that writes a picked Bidon back into the row currently selected in a
 * JTableEditable. It then ends editing, redraws the table and moves focus to the next cell.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.MovimientoEntrada;
import com.ixvador.manager.ui.JTableEditable;
import com.ixvador.manager.ui.model.TableModelMovimientoEntrada;
import com.ixvador.manager.ui.selections.base.Seleccionable;

import javax.swing.table.TableModel;

public class SeleccionableTableBidon implements Seleccionable<Bidon>{

	private JTableEditable table;

	public SeleccionableTableBidon(JTableEditable tabla){
		this.table=tabla;
	}
	
	@Override
	public void actualizarObjetoSeleccionado(Bidon bidon) {
		
		// Only movement-entry tables are updated. With any other model the Bidon is dropped, and
		// only the editing, repaint and focus steps run.
		TableModel tm=table.getModel();
		//Si es tabla de movimiento entrada
		if(tm instanceof TableModelMovimientoEntrada){
			// The selected view row is used directly as the list index, so a row must be selected
			// (-1 makes get throw) and the view order must match the list. The movement at that
			// row receives the Bidon as bidonAfectado.
			TableModelMovimientoEntrada tme=(TableModelMovimientoEntrada)table.getModel();
			((MovimientoEntrada)tme.getListaMovimientos().get(table.getSelectedRow())).getMovimiento().setBidonAfectado(bidon);
		}
		// Stopping the open editor ends the edit so an editor showing the old value does not stay
		// over the cell. The null check covers the case where no cell is being edited.
		if(table.getCellEditor()!=null){
			table.getCellEditor().stopCellEditing();
		}
		table.repaint();
		table.revalidate();
    	table.focusNextCell();
		
	}



}
