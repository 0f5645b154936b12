/*
 * Editable table of the minimum and maximum values each substance may have within one ISO (Iso).
 * The constructor builds a query limited to that ISO's code before loading up to 60 rows. New rows
 * from createNew are already linked to the ISO, so a range only needs a substance before
 * persistIfValid will store it. setValueAt triggers that save when the edited row is the last real
 * row.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Iso;
import com.ixvador.manager.model.RangoSustanciaIso;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.text.ParseException;

import javax.persistence.EntityManager;

import util.UtilString;

public class TableModelRangoSustanciaIso extends TableModelFiltrableEditable<RangoSustanciaIso>{
	
	private Iso isoSeleccionada;
	
	public TableModelRangoSustanciaIso(Iso iso){
		// The ISO code is placed straight into the query text, and it already has a where clause,
		// so filters are appended with " and ". The iso argument must not be null.
		this.ejbQl = "select  rango from RangoSustanciaIso rango where  rango.iso.codigo = " + iso.getCodigo();
		this.isoSeleccionada = iso;
		this.setMaxResults(60);
		actualizarLista();
	}
	
	private String[] columnNames = { 	
			VentanaPrincipal.tags.getProperty("column.component"),
			VentanaPrincipal.tags.getProperty("column.min.value"),
			VentanaPrincipal.tags.getProperty("column.max.value")};
	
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
		
		if(col == 0 && listaValores.get(row).getSustancia() != null){
			return listaValores.get(row).getSustancia().getDescripcion(); 
		}	
		
		if(col == 1){
			return listaValores.get(row).getValorMinimo(); 
		}
		
		if(col == 2){
			return listaValores.get(row).getValorMaximo(); 
		}		
		
		return null;
	}
	
	@Override
	public void setValueAt(Object value, int row, int col) {
		
		if(row == listaValores.size() - 1){
			listaValores.add(createNew());
		}
		
		// Minimum and maximum values are parsed with the shared formatter. On a ParseException the
		// old value is kept.
		if(col == 1){
			try {
				listaValores.get(row).setValorMinimo(DecimalFormatRendererKilos.formatter.parse(value.toString()).doubleValue());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		if(col == 2){
			try {
				listaValores.get(row).setValorMaximo(DecimalFormatRendererKilos.formatter.parse(value.toString()).doubleValue());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		// After the blank row is appended, the row just edited at the end sits at size - 2. For
		// example, editing row 2 of 3 rows makes the size 4, and 2 == 4 - 2, so the row is passed
		// to persistIfValid.
		if(row == listaValores.size() -2){
			this.persistIfValid(listaValores.get(row));
		}
	}
	
	@Override
	public boolean isCellEditable(int row, int col) {
		
		if(row == listaValores.size() -1){
			return true;
		}
		return true;
	}
	
	/**
	 * An ISO is persisted only when it has a non-empty description, a substance and is not already
	 * managed.
	 */
	protected void persistIfValid(Iso iso){
		
		EntityManager em = DBController.getInstance().getEntityManager();
				
		if(!UtilString.esCadenaVacia(iso.getDescripcion()) && iso.getEsencia() != null && !em.contains(iso)){
			em.persist(iso);
		}
	}

	@Override
	protected RangoSustanciaIso createNew() {
		RangoSustanciaIso rango = new RangoSustanciaIso();
		rango.setIso(isoSeleccionada);
		return rango;
	}

	@Override
	protected void recalculateEjbQlFromEntity(RangoSustanciaIso entity) {
		StringBuffer sb = new StringBuffer().append(ejbQl);
		
		// When a filter entity is given, its substance must not be null, because its description
		// is read to decide whether to filter.
		if(entity != null && !UtilString.esCadenaVacia(entity.getSustancia().getDescripcion())){
			sb.append(" and ").append(UtilString.cmpTextFilterEjbql("rango.sustancia.descripcion", entity.getSustancia().getDescripcion()));			
		}
		
		ejbqlDinamica = sb.toString();
	}

	@Override
	protected void persistIfValid(RangoSustanciaIso rango){
		
		EntityManager em = DBController.getInstance().getEntityManager();
				
		// A range is persisted only once its substance is set and it is not already managed.
		if(rango.getSustancia() != null && !em.contains(rango)){
			em.persist(rango);
		}
	}

	@Override
	public String getOrderColumnString(int col) {
		// No column maps to an ordering property, so this returns null for every index.
		return null;
	}
	
	
}
