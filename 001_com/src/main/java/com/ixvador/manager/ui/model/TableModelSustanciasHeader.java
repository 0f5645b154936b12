/*
 * Builds a one-column table whose first two rows are blank and whose remaining rows list the
 * substance descriptions of a ConfiguracionVentana. It also holds an AnaliticaCompuesta for the
 * configuration's esencia. The constructor gives that composite one AnaliticaPonderacion per
 * configured analysis, each at weight 0.0, plus the configuration's ISO list. Row 0 takes the
 * weight inputs: isCellEditable opens columns 1 up to the analysis count there, and setValueAt
 * stores the typed number in the matching weighting.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.model.ConfiguracionVentana;
import com.ixvador.manager.model.Iso;
import com.ixvador.manager.model.analitica.Analitica;
import com.ixvador.manager.model.analitica.AnaliticaCompuesta;
import com.ixvador.manager.model.analitica.AnaliticaPonderacion;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class TableModelSustanciasHeader extends AbstractTableModel {

	private AnaliticaCompuesta analiticaCompuesta;
	private ConfiguracionVentana configuracionAnaliticaCompuestaEsencia;
	private String[] columnNames;
	private List<Iso> listaIso;
	public TableModelSustanciasHeader(ConfiguracionVentana configuracionAnaliticaCompuestaEsencia){
		this.configuracionAnaliticaCompuestaEsencia = configuracionAnaliticaCompuestaEsencia;
		this.analiticaCompuesta = new AnaliticaCompuesta(configuracionAnaliticaCompuestaEsencia.getEsencia());
		this.listaIso = configuracionAnaliticaCompuestaEsencia.getListIsos();
		List<AnaliticaPonderacion> analiticasPonderacion = new ArrayList<AnaliticaPonderacion>();
		for(Analitica analitica: configuracionAnaliticaCompuestaEsencia.getListAnaliticas()){
			AnaliticaPonderacion ap = new AnaliticaPonderacion(analitica, 0.0F);
			analiticasPonderacion.add(ap);
		}
		this.analiticaCompuesta.setListPonderacionAnaliticas(analiticasPonderacion);
		this.analiticaCompuesta.setListaIso(listaIso);
		// A single empty header name gives this model one column.
		columnNames = new String[]{""};
	}
	
	public AnaliticaCompuesta getAnaliticaCompuesta() {
		return analiticaCompuesta;
	}
	

	public ConfiguracionVentana getConfiguracionAnaliticaCompuestaEsencia() {
		return configuracionAnaliticaCompuestaEsencia;
	}

	public void setConfiguracionAnaliticaCompuestaEsencia(
			ConfiguracionVentana configuracionAnaliticaCompuestaEsencia) {
		this.configuracionAnaliticaCompuestaEsencia = configuracionAnaliticaCompuestaEsencia;
	}

	/**
	 * Replacing the composite does not rebuild its weightings; setValueAt then writes into
	 * whatever weighting list the new composite holds.
	 */
	public void setAnaliticaCompuesta(AnaliticaCompuesta analiticaCompuesta) {
		this.analiticaCompuesta = analiticaCompuesta;
	}
	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public int getRowCount() {
		// Two extra rows on top of the substance count, one for each leading header row.
		return this.configuracionAnaliticaCompuestaEsencia.getListSustancia().size() + 2;
	}

	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}

	@Override
	public Object getValueAt(int row, int col) {
		if(col == 0){
			if (row == 0 || row == 1) {
				return "";
			}
			// Row 2 maps to substance 0, because rows 0 and 1 are the blank leading rows.
			return this.configuracionAnaliticaCompuestaEsencia.getListSustancia().get(row -2).getDescripcion();
		}
		return null;
	}
	@Override
	public boolean isCellEditable(int row, int col) {
		// In row 0, columns 1 to n (n analyses) map to weighting n-1; column 0 is not editable.
		if(row == 0 && col > 0 && (col < this.configuracionAnaliticaCompuestaEsencia.getListAnaliticas().size() + 1 )){
			return true;
		}
		return false;
	}
	public void setValueAt(Object value,int row, int col) {
		if(row == 0){
			// Column c writes weighting c-1, so column 1 sets the first analysis weight.
			// Float.valueOf throws NumberFormatException on non-numeric text, and edits to other
			// rows are ignored.
			this.analiticaCompuesta.getListPonderacionAnaliticas().get(col - 1).setPonderacion(Float.valueOf(value.toString()));
		}
	}
}
