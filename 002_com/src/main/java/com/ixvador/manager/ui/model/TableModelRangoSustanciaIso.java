/*
 * Backs a Swing table of substance ranges (RangoSustanciaIso) that belong to one Iso passed at
 * construction. The base query is limited to that Iso's code, and createNew attaches every new
 * range to it. Rows show substance description, CAS number, minimum and maximum. setValueAt writes
 * only the two values, then persists the row that was last before an append. Filters from
 * recalculateEjbQlFromEntity are appended after the Iso condition already in the base query.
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
		// The Iso code is concatenated into the query, so the iso must be non-null with its code
		// set.
		ejbQl = "select  rango from RangoSustanciaIso rango where  rango.iso.codigo = "+iso.getCodigo();
		isoSeleccionada = iso;
		setMaxResults(60);
		actualizarLista();
	}
	
	 private String[] columnNames = {VentanaPrincipal.tags.getProperty("column.component"),
			 						 "Cas Number",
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

	 /**
	  * Valores de la tabla, comprobaciones.
	  */
	 public Object getValueAt(int row, int col) {
	    // Without a substance, columns 0 and 1 fall through to null.
	    if(col == 0 && listaValores.get(row).getSustancia()!=null)	return listaValores.get(row).getSustancia().getDescripcion();
	    if(col == 1 && listaValores.get(row).getSustancia()!=null)	return listaValores.get(row).getSustancia().getCasNumber();
	    if(col == 2) return listaValores.get(row).getValorMinimo();
	    if(col == 3) return listaValores.get(row).getValorMaximo();
	    return null;
	 }
	

	 /**
	  * Setea los valores minimo y maximo del rango.
	  */
	 public void setValueAt(Object value, int row, int col) {
		 // Editing the last row appends a fresh range, which keeps a blank row at the end.
		 if(row == listaValores.size()-1) listaValores.add(createNew());
		 if(col == 2){
			try {
				// The value is parsed with the shared kilos formatter. Unparseable text prints a
				// stack trace and keeps the old minimum; the maximum below behaves the same way.
				listaValores.get(row).setValorMinimo(DecimalFormatRendererKilos.formatter.parse(value.toString()).doubleValue());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		 }
		 if(col == 3){
			 try {
				 listaValores.get(row).setValorMaximo(DecimalFormatRendererKilos.formatter.parse(value.toString()).doubleValue());
			 } catch (ParseException e) {
				e.printStackTrace();
			}
		 }
		 // After an append the edited row sits at size-2, so a row is persisted only when it was
		 // the last one. Example: with 3 rows, editing row 2 appends a row (size 4), and 2 == 4-2
		 // triggers persistIfValid. Editing row 0 does not trigger it.
		 if(row == listaValores.size()-2) this.persistIfValid(listaValores.get(row));
	 }


	@Override
	public boolean isCellEditable(int row, int col) {
		if(row == listaValores.size()-1) return true;
		return true;
	}

	protected void persistIfValid(Iso b) {
		EntityManager em = DBController.getInstance().getEntityManager();
		if(!UtilString.esCadenaVacia(b.getDescripcion()) && b.getEsencia()!=null && !em.contains(b)) em.persist(b);
	}

	@Override
	public RangoSustanciaIso createNew() {
		RangoSustanciaIso rango = new RangoSustanciaIso();
		// Every new range is tied to the Iso this model was built for.
		rango.setIso(isoSeleccionada);
		return rango;
	}

	@Override
	protected void recalculateEjbQlFromEntity(RangoSustanciaIso entity) {
		// The base query already has a where clause, so each filter starts directly with " and ".
		StringBuffer sb = new StringBuffer().append(ejbQl);
		
		if(entity!=null){
			if(!UtilString.esCadenaVacia(entity.getSustancia().getDescripcion())) sb.append(" and ").append(UtilString.cmpTextFilterEjbql("rango.sustancia.descripcion",entity.getSustancia().getDescripcion()));
			if(!UtilString.esCadenaVacia(entity.getSustancia().getCasNumber())) sb.append(" and ").append(UtilString.cmpTextFilterEjbql("rango.sustancia.casNumber",entity.getSustancia().getCasNumber()));
		}
		
		ejbqlDinamica = sb.toString();
	}

	@Override
	protected void persistIfValid(RangoSustanciaIso b) {
		EntityManager em = DBController.getInstance().getEntityManager();
		// A range is persisted only once a substance is set and the entity manager does not
		// already manage it.
		if(b.getSustancia()!=null && !em.contains(b)) em.persist(b);
	}

	@Override
	public String getOrderColumnString(int col) {
		// No column has a sort path.
		return null;
	}
}
