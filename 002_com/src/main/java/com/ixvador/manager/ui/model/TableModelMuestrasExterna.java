/*
 * Backs a Swing table of external samples (MuestraExterna), showing code, date, supplier name,
 * identifier, substance description, notes and price. The constructor sets the base EJB-QL query,
 * a 60-row limit and descending order on column 1 before the first load.
 * recalculateEjbQlFromEntity turns a filter entity and the optional date range into ejbqlDinamica,
 * and getOrderColumnString maps column indices to query paths for sorting. Edits to date,
 * identifier, notes and price go through setValueAt, which flags the row as changed.
 * persistIfValid persists a sample only when it has both a substance and a supplier.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.MuestraExterna;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.text.ParseException;
import java.util.Date;

import javax.persistence.EntityManager;

import util.UtilDate;
import util.UtilDateConversionException;
import util.UtilString;

public class TableModelMuestrasExterna extends TableModelFiltrableEditable<MuestraExterna>{
 
	
	
	/**
	 * Optional date range for the query. Setting it has no effect until recalculateEjbQlFromEntity
	 * runs again.
	 */
	private Date fechaInicio;
	private Date fechaFin;
	
	public TableModelMuestrasExterna(){
		ejbQl = "select  muestraExterna from MuestraExterna muestraExterna";
		setMaxResults(60);
		// Column index 1 is the date, so with "desc" the newest samples come first.
		setOrderIndex(1);
		setOrderDirection("desc");
		actualizarLista();
	}
	
	/**
	 * Field initializers run before the rest of the constructor body, so these headers exist when
	 * actualizarLista is called. Their order must match the column indices used in getValueAt and
	 * setValueAt.
	 */
	protected String[] columnNames = {VentanaPrincipal.tags.getProperty("column.code"),
									  VentanaPrincipal.tags.getProperty("column.date"),
	                                  VentanaPrincipal.tags.getProperty("label.supplier"),
	                                  VentanaPrincipal.tags.getProperty("column.identifier"),
	                                  VentanaPrincipal.tags.getProperty("label.substance.specific"),
	                                  VentanaPrincipal.tags.getProperty("label.note"),
	                                  VentanaPrincipal.tags.getProperty("column.price")};

	 public int getColumnCount() {
		 return columnNames.length;
	 }
	

	 public String getColumnName(int col) {
		 return columnNames[col];
	 }

	 /**
	  * Valores de la tabla, comprobaciones.
	  */
	 public Object getValueAt(int row, int col) {
	    // Columns 2 and 4 yield null when the supplier or substance is unset, because they fall
	    // through to the final return.
	    if(col == 0) return listaValores.get(row).getCodigo();
	    if(col == 1) return listaValores.get(row).getFecha();
	    if(col == 2 && listaValores.get(row).getProveedor()!=null) return listaValores.get(row).getProveedor().getNombre();
	    if(col == 3) return listaValores.get(row).getIdentificador ();
	    if(col == 4 && listaValores.get(row).getEsencia() != null) return listaValores.get(row).getEsencia().getDescripcion();
	    if(col == 5) return listaValores.get(row).getNotas();
	    if(col == 6) return listaValores.get(row).getPrice();
	    return null;
	 }
	

	 public boolean isCellEditable(int row, int col) {
		 if(row == listaValores.size()-1) return true;
		 return true;
	 }
	 
	 
	 /**
	  * Se pueden actualizar la fecha, el identificador, las notas y el precio.
	  */
	 public void setValueAt(Object value, int row, int col) {
		 // Editing the last row appends a fresh sample, so a blank row stays at the end for new
		 // entries.
		 if(row == listaValores.size()-1) listaValores.add(createNew());
		 if(col == 1){
			 Date fecha;
			 try {
				 // If the date text cannot be parsed, the current date and time is used instead of
				 // rejecting the edit.
				 fecha = UtilDate.convertirStrFechaToDate(value.toString());
			 } catch (UtilDateConversionException udc) {
				 fecha = new Date();
			 }
			 listaValores.get(row).setFecha(fecha);
			 super.updateHasChange(row); 
		 }
		 if(col == 3){
			 listaValores.get(row).setIdentificador(value.toString());
			 super.updateHasChange(row); 
		 }
		 if(col == 5){
			 listaValores.get(row).setNotas(value.toString());
			 super.updateHasChange(row); 
		 }
		 if(col == 6){
			 String valorIntroducido = value.toString();
			 try {
				// The price is parsed with the shared kilos formatter. On a parse error the stack
				// trace is printed and the price keeps its old value, but the row is still flagged
				// as changed.
				Number numero = DecimalFormatRendererKilos.formatter.parse(valorIntroducido);
				listaValores.get(row).setPrice(numero.floatValue());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			super.updateHasChange(row); 
		 }
	 }

	@Override
	protected void persistIfValid(MuestraExterna b) {
		EntityManager em = DBController.getInstance().getEntityManager();
		// A sample is persisted only when it has a substance and a supplier and the entity manager
		// does not already manage it.
		if(b.getEsencia()!=null && b.getProveedor()!=null && !em.contains(b)) em.persist(b);
	}

	@Override
	protected void recalculateEjbQlFromEntity(MuestraExterna entity) {
		ejbQl = "select  muestraExterna from MuestraExterna muestraExterna";
		// "where 1 = 1" lets every optional filter be appended the same way, with " and ". The
		// query is rebuilt from the base string on each call, so earlier filters never pile up.
		StringBuffer sb = new StringBuffer().append(ejbQl).append(" where 1 = 1");
		
		if(entity != null){
			if(entity.getCodigo()!=null) sb.append(" and ").append(UtilString.cmpTextFilterEjbql("muestraExterna.codigo",entity.getCodigo().toString()));
			if(entity.getEsencia() != null) sb.append(" and ").append(UtilString.cmpTextFilterEjbql("muestraExterna.esencia.descripcion", entity.getEsencia().getDescripcion()));
			if(entity.getProveedor() != null) sb.append(" and ").append(UtilString.cmpTextFilterEjbql("muestraExterna.proveedor.nombre", entity.getProveedor().getNombre()));
			if(entity.getIdentificador() != null) sb.append(" and ").append(UtilString.cmpTextFilterEjbql("muestraExterna.identificador", entity.getIdentificador()));
		}
		
		// The start bound uses greater-or-equal on fecha; the end bound takes the whole end day.
		if(fechaInicio!=null) sb.append(" and "+UtilString.cmpDateMoreThanEqualEjbql("muestraExterna.fecha", fechaInicio));
		if(fechaFin!=null) sb.append(" and "+UtilString.cmpDateLessThanEqualMysqlEjbql("muestraExterna.fecha", fechaFin));
		
		ejbqlDinamica = sb.toString();
	}

	@Override
	public int getRowCount() {
		return listaValores.size();
	}
	
	@Override
	public MuestraExterna createNew() {
		MuestraExterna me = new MuestraExterna();
		return me;
	}
	
	@Override
	public String getOrderColumnString(int col) {
		// Columns 5 and 6 (notes and price) have no sort path and yield null.
		if(col==0) return "muestraExterna.codigo";
		else if(col==1) return "muestraExterna.fecha";
		else if(col==2) return "muestraExterna.proveedor.nombre";
		else if(col==3) return "muestraExterna.identificador";
		else if(col==4) return "muestraExterna.esencia.descripcion";
		return null;
	}
	
	public Date getFechaInicio() {
		return fechaInicio;
	}

	public void setFechaInicio(Date fechaInicio) {
		this.fechaInicio = fechaInicio;
	}

	public Date getFechaFin() {
		return fechaFin;
	}

	public void setFechaFin(Date fechaFin) {
		this.fechaFin = fechaFin;
	}
	
}
