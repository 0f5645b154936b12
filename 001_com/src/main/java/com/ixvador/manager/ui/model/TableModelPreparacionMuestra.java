/*
 * Shows the sample preparations (PreparacionMuestra) of a list supplied by the caller, with
 * columns for sample code, client, substance, amount and note. The client and substance are
 * reached through the sample's order (pedido), with a null check at each step. Only the amount and
 * the note can be edited. Edits on the last row append a fresh blank preparation, and the
 * constructor adds the first one to the caller's list.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.model.Muestra;
import com.ixvador.manager.model.PreparacionMuestra;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.interfaces.TableModelRemovable;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import util.UtilString;

public class TableModelPreparacionMuestra extends AbstractTableModel
implements TableModelRemovable{

	List<PreparacionMuestra> listaPreparaciones;
	private String[] columnNames = { 
			VentanaPrincipal.tags.getProperty("label.sample"),
			VentanaPrincipal.tags.getProperty("label.client"),
			VentanaPrincipal.tags.getProperty("label.substance"),
			VentanaPrincipal.tags.getProperty("column.amount"),
			VentanaPrincipal.tags.getProperty("label.note")};
	public TableModelPreparacionMuestra(List<PreparacionMuestra> listaBidon){
		this.listaPreparaciones = listaBidon;
		this.listaPreparaciones.add(new PreparacionMuestra());
	}
	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public int getRowCount() {
		return listaPreparaciones.size();
	}

	public String getColumnName(int col) {
		return columnNames[col];
	}

	public List<PreparacionMuestra> getListaPreparaciones() {
		return listaPreparaciones;
	}

	public void setListaPreparaciones(List<PreparacionMuestra> listaPreparaciones) {
		this.listaPreparaciones = listaPreparaciones;
	}

	public Object getValueAt(int row, int col) {
			
		if(col == 0 && listaPreparaciones.get(row).getMuestra() != null){
			return listaPreparaciones.get(row).getMuestra().getCodigo();
		}
		// Client and substance cells stay null unless the sample, its order and the client or
		// substance are all present.
		if(col == 1 && listaPreparaciones.get(row).getMuestra() != null 
				&& listaPreparaciones.get(row).getMuestra().getPedido() != null
				&& listaPreparaciones.get(row).getMuestra().getPedido().getCliente() != null){
			return listaPreparaciones.get(row).getMuestra().getPedido().getCliente().getName();
		}
		if(col == 2 && listaPreparaciones.get(row).getMuestra() != null
				&& listaPreparaciones.get(row).getMuestra().getPedido() != null
				&& listaPreparaciones.get(row).getMuestra().getPedido().getEsencia() != null){
			return listaPreparaciones.get(row).getMuestra().getPedido().getEsencia().getDescripcion();
		}
		
		if(col == 3){
			return listaPreparaciones.get(row).getCantidadPreparacion();
		}
		
		if(col == 4 && listaPreparaciones.get(row).getMuestra() != null){
			return listaPreparaciones.get(row).getMuestra().getNota();
		}
		return null;
	}
	
	/**
	 * Every column reports String, so the table uses its default text renderer and editor even for
	 * the numeric amount.
	 */
	public Class getColumnClass(int col) {
		return String.class;
	}
	@Override
	public boolean isCellEditable(int row, int col) {
		// Only the amount and the sample's note are editable.
		if(col == 3 || col == 4){
			return true;
		}
		return false;
	}
	
	@Override
	public void setValueAt(Object value, int row, int col) {
		
		if(row == listaPreparaciones.size() - 1){
			listaPreparaciones.add(new PreparacionMuestra());
		}
		
		if(col == 0){
			// This branch is outside the try, so a non-numeric code throws NumberFormatException
			// to the caller. Any code builds a new Muestra instead of looking an existing one up.
			listaPreparaciones.get(row).setMuestra(new Muestra(Integer.valueOf(value.toString()), null, null));
		}	
		
		else{
			try{
				// A blank amount is skipped. A non-numeric one is caught below and printed, and
				// the previous amount is kept.
				if(col == 3 && !UtilString.esCadenaVacia(value.toString())){
					listaPreparaciones.get(row).setCantidadPreparacion(Float.valueOf(value.toString()));
				}
				// The note is stored on the linked sample, not on the preparation, and it is
				// dropped when no sample is linked.
				if(col == 4 && listaPreparaciones.get(row).getMuestra() != null){
					listaPreparaciones.get(row).getMuestra().setNota(value.toString());
				}
			}
			catch(NumberFormatException e){
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void removeElement(int index) {
		listaPreparaciones.remove(index);
	}
}
