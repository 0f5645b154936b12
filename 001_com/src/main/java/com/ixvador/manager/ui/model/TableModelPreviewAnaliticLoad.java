/*
 * Read-only table showing each component read from a loaded analysis (PreviewAnaliticLoad), with
 * its name, related component, percentage and three yes/no flags. There is no isCellEditable
 * override, so AbstractTableModel's default keeps every cell non-editable. The list is given by
 * the caller and can be swapped with setListaValores.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.model.analitica.PreviewAnaliticLoad;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class TableModelPreviewAnaliticLoad extends AbstractTableModel{
	
	/**
	 * Field initializers run before this body, so the empty ArrayList below is replaced at once by
	 * the caller's list.
	 */
	public TableModelPreviewAnaliticLoad(List<PreviewAnaliticLoad> listaValores){
		this.listaValores = listaValores;
	}

	/**
	 * Headers are literal Spanish text rather than entries from VentanaPrincipal.tags.
	 */
	private String[] columnNames = { 
			"Nombre cargado",
			"Componente Asociado",
			"Porcentaje",
			"Pertenece a Sustancia",
			"Asociar a Sustancia",
			"Dar de alta Componente Sistema"};
	
	protected List<PreviewAnaliticLoad> listaValores = new ArrayList<PreviewAnaliticLoad>();
	
	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public int getRowCount() {
		return listaValores.size();
	}

	public String getColumnName(int col) {
		return columnNames[col];
	}
	
	@Override
	public Object getValueAt(int row, int col) {
		
		if(col == 0){
			return listaValores.get(row).getComponentName(); 
		}	
		if(col == 1 && listaValores.get(row).getComponentRelated() != null){
			return listaValores.get(row).getComponentRelated().getDescripcion(); 
		}	
		if(col == 2){
			return listaValores.get(row).getPorcentage(); 
		}
		if(col == 3){
			// Each Boolean flag shows as "S" for true, "N" for false and an empty string for null.
			// Columns 4 and 5 follow the same rule.
			if(listaValores.get(row).getIsSubstanceBinded() != null){
				if(listaValores.get(row).getIsSubstanceBinded()){
					return "S";
				}
				else{
					return "N";
				}
			}
			else{
				return "";
			}
			
		}
		if(col == 4){
			if(listaValores.get(row).getBindToSubstance() != null){
				if(listaValores.get(row).getBindToSubstance()){
					return "S";
				}
				else{
					return "N";
				}
			}
			else{
				return "";
			}
		}
		if(col == 5){
			if(listaValores.get(row).getCreateComponent() != null){
				if(listaValores.get(row).getCreateComponent()){
					return "S";
				}
				else{
					return "N";
				}
			}
			else{
				return "";
			}
		}
		return null;
	}
	
	public List<PreviewAnaliticLoad> getListaValores() {
		return listaValores;
	}
	
	public void setListaValores(List<PreviewAnaliticLoad> listaValores) {
		this.listaValores = listaValores;
	}
}
