/*
 * Writes a picked component into the selected row of one of three tables, chosen by model type.
 * For the composition table and the analysis table, a service is first asked whether the component
 * is already present. If it is, the row's component is cleared, a message is shown, and the method
 * returns before the final redraw.
 */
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

public class SeleccionableTableSustancia implements Seleccionable<Sustancia>{

	private JTable table;
	
	public SeleccionableTableSustancia(JTable tmb){
		table=tmb;
	}
	
	@Override
	public void actualizarObjetoSeleccionado(Sustancia objeto) {
		//1. Identificar la tabla y la fila de la que procede
		TableModel tm = table.getModel();
		if(tm instanceof TableModelEsenciaSustancia){
			TableModelEsenciaSustancia tmb=(TableModelEsenciaSustancia)table.getModel();
			// The composition table rejects a component the selected substance already contains.
			// When accepted, the component code is also written into the row's embedded id, so the
			// reference and the key agree.
			if(ServicioSustancias.getInstance().esenciaContainsSustancia(tmb.getEsenciaSeleccionada(), objeto)){
				JOptionPane.showMessageDialog(null, "Component already in substance");
				((EsenciaSustancia)tmb.getListaValores().get(table.getSelectedRow())).setSustancia(null);
				return;
			}
			((EsenciaSustancia)tmb.getListaValores().get(table.getSelectedRow())).setSustancia(objeto);
			((EsenciaSustancia)tmb.getListaValores().get(table.getSelectedRow())).getId().setSustanciaCodigo(objeto.getCodigo());
		}else if(tm instanceof TableModelValorSustancia){
			TableModelValorSustancia tmb=(TableModelValorSustancia)table.getModel();
			if(ServicioAnaliticas.getInstance().analiticaContainsEsencia(objeto, tmb.getAnaliticaFiltro())){
				JOptionPane.showMessageDialog(null, "Component already in analitic");
				((ValorSustancia)tmb.getListaValores().get(table.getSelectedRow())).setSustancia(null);
				return;
			}
			((ValorSustancia)tmb.getListaValores().get(table.getSelectedRow())).setSustancia(objeto);
			((JTableEditable)table).focusNextCell();
		}else if(tm instanceof TableModelRangoSustanciaIso){
			TableModelRangoSustanciaIso tmb=(TableModelRangoSustanciaIso)table.getModel();
			((RangoSustanciaIso)tmb.getListaValores().get(table.getSelectedRow())).setSustancia(objeto);
		}
		// The analysis-value table keeps its editor open and moves focus itself, which requires
		// that table to be a JTableEditable. The other two tables close the editor here.
		if(!(tm instanceof TableModelValorSustancia)){
			if (table.getCellEditor() != null)
				 table.getCellEditor().stopCellEditing();
		}
		table.repaint();
		table.revalidate();
	}
}
