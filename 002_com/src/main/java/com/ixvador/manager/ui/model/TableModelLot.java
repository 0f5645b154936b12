/*
 * Read-only paged list of lots obtained through the search service passed in, shown as date,
 * substance, barrel, batch, output batch, price and formula. The constructor caps results at 60,
 * sorts descending on column 0 and loads the first page, and getOrderColumnString maps only that
 * date column to the query field "lot.date". Only the price column is editable, and the haCambiado
 * flag is only stored and read here.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.model.interf.ILot;
import com.ixvador.manager.services.interf.IServiceSearch;
import com.ixvador.manager.ui.VentanaPrincipal;

public class TableModelLot extends TableModelServiceFiltrable<ILot>{

		/**
		 * Only read and written through its accessors here.
		 */
		private boolean haCambiado;
		 private String[] columnNames =
			 { 
				 VentanaPrincipal.tags.getProperty("label.date"),
			 VentanaPrincipal.tags.getProperty("label.substance"),
			 VentanaPrincipal.tags.getProperty("label.barrel"),
			 VentanaPrincipal.tags.getProperty("label.batch"),
			 VentanaPrincipal.tags.getProperty("column.batch.output"),
			 VentanaPrincipal.tags.getProperty("column.price"),
			 "Formula"
			 };
		 /**
		  * Limits and ordering are set before actualizarLista so the first load already uses them.
		  */
		 public TableModelLot (IServiceSearch<ILot> searchService){
			 super(searchService);
			 this.setMaxResults(60);
			 this.setOrderDirection("desc");
			 this.setOrderIndex(0);
			 actualizarLista();
			 
		 }
		public boolean isCellEditable(int row, int col ){
			if (col==5 ){
				return true;
			}return false;
		}
		
		public int getColumnCount() {
			return columnNames.length;
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}
		
		public int getRowCount() {
			return listaValores.size();
		}
		/**
		 * Missing links give null; column 6 shows the formula as its name and version separated by
		 * a space.
		 */
		public Object getValueAt(int row, int col) {
			 if (col==0){
				 return listaValores.get(row).getDate();
			 }else if (col==1 && listaValores.get(row).getLoteInterno()!=null &&
					 listaValores.get(row).getLoteInterno().getBidon()!=null &&
					 listaValores.get(row).getLoteInterno().getBidon().getEsencia()!=null) {
				 return listaValores.get(row).getLoteInterno().getBidon().getEsencia().getDescripcion();
			 }else if (col==2 && listaValores.get(row).getLoteInterno()!=null){		 
				 return listaValores.get(row).getLoteInterno().getBidon().getCodigo();
			 }else if (col==3  && listaValores.get(row).getLoteCodigo()!=null){
				 return listaValores.get(row).getLoteCodigo();
			 }else if (col==4 && listaValores.get(row).getLoteInterno()!=null){
				 return listaValores.get(row).getLoteInterno().getOutLoteCodigo();
			 }else if (col==5 && listaValores.get(row).getProdPrice()!=null) {
				return listaValores.get(row).getProdPrice();
			 }else if (col==6  && listaValores.get(row).getLoteInterno()!=null && 
					 listaValores.get(row).getLoteInterno().getLote()!=null &&
					 listaValores.get(row).getLoteInterno().getLote().getFormula()!=null){
				 return listaValores.get(row).getLoteInterno().getLote().getFormula().getName() +" "+listaValores.get(row).getLoteInterno().getLote().getFormula().getVersion();
			 }
			return null;
		}
		@Override
		public String getOrderColumnString(int col) {
			if (col==0){			
				return "lot.date";
			}
			return null;
		}
		public boolean isHaCambiado() {
			return haCambiado;
		}
		public void setHaCambiado(boolean haCambiado) {
			this.haCambiado = haCambiado;
		}
}
