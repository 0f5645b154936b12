/*
 * Backs an editable, filterable Swing table of external samples (MuestraExterna), with columns for
 * code, date, supplier, identifier, substance and notes. The constructor sets the base query, a
 * page size of 60 and descending order on column 1 (the date column) before calling
 * actualizarLista, so that first call sees these settings. setValueAt edits cells in place and
 * marks the row changed. recalculateEjbQlFromEntity turns a filter entity plus the
 * fechaInicio/fechaFin fields into the query string stored in ejbqlDinamica.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.MuestraExterna;
import com.ixvador.manager.ui.VentanaPrincipal;

import java.util.Date;

import javax.persistence.EntityManager;

import util.UtilDate;
import util.UtilDateConversionException;
import util.UtilString;

public class TableModelMuestrasExterna extends TableModelFiltrableEditable<MuestraExterna>{
	
	public TableModelMuestrasExterna(){
		this.ejbQl = "select  muestraExterna from MuestraExterna muestraExterna";
		this.setMaxResults(60);
		this.setOrderIndex(1);
		this.setOrderDirection("desc");
		actualizarLista();
	}
	
	/**
	 * Header texts come from VentanaPrincipal.tags, so their order must match the column indexes
	 * used in getValueAt, setValueAt and getOrderColumnString.
	 */
	protected String[] columnNames = {	
			VentanaPrincipal.tags.getProperty("column.code"),
			VentanaPrincipal.tags.getProperty("column.date"),
			VentanaPrincipal.tags.getProperty("label.supplier"),
			VentanaPrincipal.tags.getProperty("column.identifier"),
			VentanaPrincipal.tags.getProperty("label.substance.specific"),
			VentanaPrincipal.tags.getProperty("label.note")};
	
	public int getColumnCount() {
		return columnNames.length;
	}

	public String getColumnName(int col) {
		return columnNames[col];
	}

	public Object getValueAt(int row, int col) {
		
		if(col == 0){
			return listaValores.get(row).getCodigo(); 
		}	
		
		if(col == 1){
			return listaValores.get(row).getFecha(); 
		}
		
		// The supplier and substance columns return null when no entity is linked, as does any
		// column index above 5.
		if(col == 2 && listaValores.get(row).getProveedor() != null){
			return listaValores.get(row).getProveedor().getNombre();
		}
		
		if(col == 3){
			return listaValores.get(row).getIdentificador(); 
		}
		
		if(col == 4 && listaValores.get(row).getEsencia() != null){
			return listaValores.get(row).getEsencia().getDescripcion(); 
		}
		
		if(col == 5){
			return listaValores.get(row).getNotas(); 
		}		
		
		return null;
	}
	
	@Override
	public void setValueAt(Object value, int row, int col) {
		
		// Editing the last row first appends a blank entity, so there is always an empty row to
		// type into. For example, with 3 rows, editing row 2 makes the list 4 long.
		if(row == listaValores.size() - 1){
			listaValores.add(createNew());
		}
		// Only the date, identifier and notes columns are written here; values for other columns
		// are ignored.
		if(col == 1){
			Date fecha;
			try {
				fecha = UtilDate.convertirStrFechaToDate(value.toString());
			} catch (UtilDateConversionException udc) {
				// Text that UtilDate cannot parse falls back to the current date and time instead
				// of leaving the old value.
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
	}
	
	protected void persistIfValid(MuestraExterna muestraExterna){
		
		EntityManager em = DBController.getInstance().getEntityManager();
				
		// A sample is persisted only once both its substance and its supplier are set. The
		// em.contains check keeps an already managed entity from being persisted a second time.
		if(muestraExterna.getEsencia() != null && muestraExterna.getProveedor() != null && !em.contains(muestraExterna)){
			em.persist(muestraExterna);
		}
	}
	
	@Override
	public boolean isCellEditable(int row, int col) {
		if(row == listaValores.size() -1){
			return true;
		}
		return true;
	}

	
	@Override
	protected void recalculateEjbQlFromEntity(MuestraExterna entity) {
		// The query is reset to the base text on every call so filters from an earlier call do not
		// pile up.
		this.ejbQl = "select  muestraExterna from MuestraExterna muestraExterna";
		
		// "where 1 = 1" lets every later filter start with " and ". For example, a filter with
		// only identificador set, plus fechaInicio, gives base + " where 1 = 1 and <identifier
		// filter> and <date filter>".
		StringBuffer sb = new StringBuffer().append(ejbQl).append(" where 1 = 1");
		
		if(entity != null){
			if(entity.getCodigo() != null){
				sb.append(" and ").append(UtilString.cmpTextFilterEjbql("muestraExterna.codigo", entity.getCodigo().toString()));
			}
			
			if(entity.getEsencia() != null){
				sb.append(" and ").append(UtilString.cmpTextFilterEjbql("muestraExterna.esencia.descripcion", entity.getEsencia().getDescripcion()));
			}
			
			if(entity.getProveedor() != null){
				sb.append(" and ").append(UtilString.cmpTextFilterEjbql("muestraExterna.proveedor.nombre", entity.getProveedor().getNombre()));
			}
			if(entity.getIdentificador() != null){
				sb.append(" and ").append(UtilString.cmpTextFilterEjbql("muestraExterna.identificador", entity.getIdentificador()));
			}
		}
		
		// fechaInicio is an inclusive lower bound; fechaFin is an upper bound that keeps the
		// samples up to the end of that day.
		if(fechaInicio != null){
			sb.append(" and " + UtilString.cmpDateMoreThanEqualEjbql("muestraExterna.fecha", fechaInicio));
		}
		
		if(fechaFin != null){
			sb.append(" and " + UtilString.cmpDateLessThanEqualMysqlEjbql("muestraExterna.fecha", fechaFin));
		}
		
		ejbqlDinamica = sb.toString();
	}

	@Override
	public int getRowCount() {
		return listaValores.size();
	}

	protected MuestraExterna createNew() {
		
		MuestraExterna me = new MuestraExterna();
		
		return me;
	}

	@Override
	public String getOrderColumnString(int col) {
		
		// Maps a column to the property used for ordering. The notes column (5) and any other
		// index give null.
		if(col == 0){
			return "muestraExterna.codigo";
		}
		if(col == 1){
			return "muestraExterna.fecha";
		}
		if(col == 2){
			return "muestraExterna.proveedor.nombre";
		}
		if(col == 3){
			return "muestraExterna.identificador";
		}
		if(col == 4){
			return "muestraExterna.esencia.descripcion";
		}		
		return null;
	}

	/*
	 * Filters
	 */
	
	private Date fechaInicio;
	private Date fechaFin;
	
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
