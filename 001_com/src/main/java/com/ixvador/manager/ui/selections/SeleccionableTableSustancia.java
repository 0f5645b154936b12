package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.EsenciaSustancia;
import com.ixvador.manager.model.RangoSustanciaIso;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.model.ValorSustancia;
import com.ixvador.manager.servicios.ServicioAnaliticas;
import com.ixvador.manager.servicios.ServicioSustancias;
import com.ixvador.manager.ui.JTableEditable;
import com.ixvador.manager.ui.model.TableModelEsenciaSustancia;
import com.ixvador.manager.ui.model.TableModelRangoSustanciaIso;
import com.ixvador.manager.ui.model.TableModelValorSustancia;
import com.ixvador.manager.ui.selections.base.Seleccionable;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class SeleccionableTableSustancia implements Seleccionable<Sustancia> {

    private JTable table;

    public SeleccionableTableSustancia(JTable tmb) {
	this.table = tmb;
    }

    public void actualizarObjetoSeleccionado(Sustancia objeto) {
	TableModel tm = table.getModel();
	if(tm instanceof TableModelEsenciaSustancia) {
	    TableModelEsenciaSustancia tmb = (TableModelEsenciaSustancia) table.getModel();
	    // On a duplicate the row's sustancia is cleared to null rather than left at an earlier
	    // value.
	    if(ServicioSustancias.getInstance().esenciaContainsSustancia(tmb.getEsenciaSeleccionada(), objeto)) {
		JOptionPane.showMessageDialog(null, "Componente ya asociado a la sustancia");
		tmb.getListaValores().get(table.getSelectedRow()).setSustancia(null);
		return;
	    }
	    tmb.getListaValores().get(table.getSelectedRow()).setSustancia(objeto);
	    // The row's id also gets the sustancia code, so its key part matches the assigned object;
	    // objeto must not be null here.
	    tmb.getListaValores().get(table.getSelectedRow()).getId().setSustanciaCodigo(objeto.getCodigo());
	}
	else if(tm instanceof TableModelValorSustancia) {
	    TableModelValorSustancia tmb = (TableModelValorSustancia) table.getModel();
	    if(ServicioAnaliticas.getInstance().analiticaContainsEsencia(objeto, tmb.getAnaliticaFiltro())) {
		JOptionPane.showMessageDialog(null, "Componente ya asociado a la analitica");
		tmb.getListaValores().get(table.getSelectedRow()).setSustancia(null);
		return;
	    }
	    tmb.getListaValores().get(table.getSelectedRow()).setSustancia(objeto);
	    ((JTableEditable) table).focusNextCell();
	}
	else if(tm instanceof TableModelRangoSustanciaIso) {
	    TableModelRangoSustanciaIso tmb = (TableModelRangoSustanciaIso) table.getModel();
	    tmb.getListaValores().get(table.getSelectedRow()).setSustancia(objeto);
	}
	if(!(tm instanceof TableModelValorSustancia) && table.getCellEditor() != null)
	    table.getCellEditor().stopCellEditing();
	table.repaint();
	table.revalidate();

    }
}
