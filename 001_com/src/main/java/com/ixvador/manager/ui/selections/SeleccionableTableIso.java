package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Iso;
import com.ixvador.manager.ui.model.TableModelIsoCrud;
import com.ixvador.manager.ui.selections.base.Seleccionable;

import javax.swing.JTable;

public class SeleccionableTableIso implements Seleccionable<Iso> {

    private JTable table;

    public SeleccionableTableIso(JTable tmb) {
	this.table = tmb;
    }

    public void actualizarObjetoSeleccionado(Iso objeto) {
	TableModelIsoCrud tmb = (TableModelIsoCrud) table.getModel();
	// contains relies on Iso equality, so choosing an Iso already listed adds nothing and no row
	// is involved.
	if(!tmb.getListaIsos().contains(objeto))
	    tmb.getListaIsos().add(objeto);
	table.revalidate();
	table.repaint();
    }
}
