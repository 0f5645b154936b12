package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.FormulaSubstanceValue;
import com.ixvador.manager.model.Iso;
import com.ixvador.manager.model.MovimientoSalida;
import com.ixvador.manager.model.MuestraExterna;
import com.ixvador.manager.ui.JTableEditable;
import com.ixvador.manager.ui.model.TableModelBidonEditable;
import com.ixvador.manager.ui.model.TableModelFormulaSubstanceValue;
import com.ixvador.manager.ui.model.TableModelIsoCrud;
import com.ixvador.manager.ui.model.TableModelMuestrasExterna;
import com.ixvador.manager.ui.model.TableModelSalidaMultiple;
import com.ixvador.manager.ui.selections.base.Seleccionable;

import javax.swing.table.TableModel;

public class SeleccionableTableEsencia implements Seleccionable<Esencia> {

    private JTableEditable table;

    public SeleccionableTableEsencia(JTableEditable tmb) {
	this.table = tmb;
    }

    /**
     * The selected row index is read again for every list access, so it must be a valid row; -1
     * with no selection makes get throw.
     */
    public void actualizarObjetoSeleccionado(Esencia objeto) {
	TableModel tm = table.getModel();
	if(tm instanceof TableModelMuestrasExterna) {
	    TableModelMuestrasExterna tmb = (TableModelMuestrasExterna) table.getModel();
	    tmb.getListaValores().get(table.getSelectedRow()).setEsencia(objeto);

	    if(table.getCellEditor() != null)
		table.getCellEditor().stopCellEditing();
	    tmb.updateHasChange(table.getSelectedRow());
	    table.repaint();
	    table.revalidate();
	}
	else if(tm instanceof TableModelSalidaMultiple) {
	    TableModelSalidaMultiple tmb = (TableModelSalidaMultiple) table.getModel();
	    tmb.getListaMovimientos().get(table.getSelectedRow()).getAsiento().setEsencia(objeto);

	    if(table.getCellEditor() != null)
		table.getCellEditor().stopCellEditing();

	    table.repaint();
	    table.revalidate();
	}
	else if(tm instanceof TableModelFormulaSubstanceValue) {
	    TableModelFormulaSubstanceValue tmb = (TableModelFormulaSubstanceValue) table.getModel();
	    tmb.getListaValores().get(table.getSelectedRow()).setEsencia(objeto);

	    if(table.getCellEditor() != null)
		table.getCellEditor().stopCellEditing();
	    table.repaint();
	    table.revalidate();
	}
	else {
	    // Any model not matched above is first treated as TableModelBidonEditable; if that cast
	    // fails, the catch retries as TableModelIsoCrud, and a model of neither type lets the
	    // second ClassCastException propagate. This branch neither repaints nor revalidates.
	    try {
		TableModelBidonEditable tmb = (TableModelBidonEditable) table.getModel();
		tmb.getListaValores().get(table.getSelectedRow()).setEsencia(objeto);
		tmb.updateHasChange(table.getSelectedRow());
	    } catch(ClassCastException cce) {
		TableModelIsoCrud tmsi = (TableModelIsoCrud) table.getModel();
		tmsi.getListaValores().get(table.getSelectedRow()).setEsencia(objeto);
		tmsi.updateHasChange(table.getSelectedRow());
	    }
	}
	// This covers the fallback branch, which never ended the edit; after a successful stop in the
	// other branches the table's editor is already null, so this is skipped.
	if(table.getCellEditor() != null)
	    table.getCellEditor().stopCellEditing();

	table.focusNextCell();
    }
}
