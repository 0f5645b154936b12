/*
 * Keeps a two-column, in-memory list of samples with a weight per sample: the sample code and its
 * weighting. The no-argument constructor adds a blank row, and editing the last row appends
 * another, so the grid keeps an empty entry row.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.model.MuestraPonderacion;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class TableModelMuestraPonderacion implements TableModel {

	public List<MuestraPonderacion> getListaValores() {
		return listaValores;
	}

	private List<MuestraPonderacion> listaValores;

	public TableModelMuestraPonderacion() {

		listaValores = new ArrayList<MuestraPonderacion>();
		
		// Starts with one blank row ready for input.
		listaValores.add(createNew());

	}

	private String[] columnNames = { "Muestra", "Cantidad" };

	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		return listaValores.size();
	}

	public String getColumnName(int col) {
		return columnNames[col];
	}

	public Object getValueAt(int row, int col) {

		if (col == 0) {
			return listaValores.get(row).getMuestra().getCodigo();
		} else if (col == 1) {
			return listaValores.get(row).getPonderacion();
		} else {
			return null;
		}
		
	}

	// No es la forma más eficiente, pero es sencilla
	public Class getColumnClass(int c) {
		return String.class;
	}

	public boolean isCellEditable(int row, int col) {

		return true;

	}


	
	@Override
	public void setValueAt(Object value, int row, int col) {
		// The blank row is appended before the edit is applied, keeping an empty last row.
		if (row == listaValores.size() - 1) {
			listaValores.add(createNew());
		}		

		// Only the weighting column is stored, parsed with the kilos formatter. Edits to column 0
		// are accepted as editable but ignored, and unparsable text keeps the old value.
		if (col == 1) {
			
			try {
				listaValores.get(row)
						.setPonderacion(DecimalFormatRendererKilos.formatter.parse(value.toString()).floatValue());
			} catch (ParseException e) {
				e.printStackTrace();
			}

			
		}
	}

	protected MuestraPonderacion createNew() {
		MuestraPonderacion c = new MuestraPonderacion();
		return c;
	}

	public void addNew() {
		listaValores.add(createNew());
	}

	@Override
	public void addTableModelListener(TableModelListener arg0) {
		
	}

	@Override
	public void removeTableModelListener(TableModelListener arg0) {
		
	}

	/**
	 * Uses the given list as-is and adds no blank row.
	 */
	public TableModelMuestraPonderacion(List<MuestraPonderacion> listaClientes) {
		this.listaValores = listaClientes;
	}

	
}
