/*
 * Selection table model for Analitica records, filled either by a JPQL query capped at 60 rows or
 * from a given list. The default query lists every analysis newest first, and one constructor
 * narrows it to a single substance code. recalculateEjbQlFromEntity combines a template entity
 * with the fechaInicio and fechaFin fields to build ejbqlDinamica. addNew and isElementoVacio
 * handle the blank row whose codigo is still null.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.analitica.Analitica;
import com.ixvador.manager.ui.selections.TableModelSeleccion;

import java.util.Date;
import java.util.List;

import util.UtilString;

public class TableModelSeleccionAnalitica extends TableModelSeleccion<Analitica> {

	List<Analitica> listaAnaliticaSimple;
	
	// Fecha inicio que vamos a filtrar y la final
	private Date fechaInicio;
	private Date fechaFin;
	
	
	
	// Constructor
	public TableModelSeleccionAnalitica()
	{
		super();
		
		
		ejbQl = "select analitica from Analitica analitica order by analitica.fecha desc";
		setMaxResults(60);
		actualizarLista();
	}
	
	public TableModelSeleccionAnalitica(Esencia esencia)
	{
	
		// Keeps the same newest-first order as the default query, but only for analyses whose
		// substance code equals the given one.
		ejbQl = "select analitica from Analitica analitica where analitica.esencia.codigo= " + esencia.getCodigo() + " order by analitica.fecha desc ";
		setMaxResults(60);
		actualizarLista();
	}
	
	// Cargar lista
	public TableModelSeleccionAnalitica(List<Analitica> listaValores)
	{
		super();
		
		this.listaValores = listaValores;
		
	}
	
	// Nombres de las columnas
	private String[] columnNames =
			{"Fecha", "Sustancia", "Lote ", "BIO", "Muestra Externa", "Nota", "Clientes"};
	
	@Override
	public int getColumnCount() 
	{
		
		return columnNames.length;
	}

	@Override
	public int getRowCount()
	{
		
		return listaValores.size();
	}

	@Override
	public String getColumnName(int col) 
	{
		
		return columnNames[col];
	}

	@Override
	public Object getValueAt(int row, int col) 
	{
		
		// Columna fecha
		if (col ==0)
			return listaValores.get(row).getFecha();
		// columna Sustancia
		else if (col ==1 && listaValores.get(row).getEsencia() != null )
			return listaValores.get(row).getEsencia().getDescripcion();
		// Columna lote propio
		else if (col == 2 && listaValores.get(row).getLote() != null)
			return listaValores.get(row).getLote().getLoteCodigo();
		// Columna certificacion
		else if (col == 3 && listaValores.get(row).getLote() != null && listaValores.get(row).getLote().getLoteInterno() != null)
			return listaValores.get(row).getLote().getLoteInterno().getCertificacion();	
				
		//Columna muestra externa
		else if (col == 4 && listaValores.get(row).getMuestra() != null)
			return listaValores.get(row).getMuestra().getCodigo();
		// Columna nota		
		else if (col == 5 && listaValores.get(row).getNota() != null)
			return listaValores.get(row).getNota();
		// Columna cliente 		
		else if (col == 6 && listaValores.get(row).getLote() != null)
			return listaValores.get(row).getLote().resumenClientes();
		
		// Each column first checks its path for null; when a check fails, the else-if chain falls
		// through to here and the cell shows blank, for example certification when the lot has no
		// internal lot.
		return null;
	
		
	}
	
	@Override
	public Class getColumnClass(int c) 
	{  
        return String.class;  
    }
	
	/**
	 * Only nota and clientes, columns 5 and 6, accept edits.
	 */
	@Override
	public boolean isCellEditable(int row, int col)
	{
		// Permitir edicion en nota y en clientes
		if (col != 5 && col != 6)
			return false;
		else
			return true;
	}
	
	
	@Override
	protected void recalculateEjbQlFromEntity(Analitica entity)
	{
		StringBuffer sb = new StringBuffer();
	
		// The always-true 1 = 1 lets every filter below be appended with a leading and, whichever
		// filters are present.
		sb.append("select analitica from Analitica analitica where 1 = 1 ");
				
		// With a null entity no filter is added, not even the fechaInicio and fechaFin range, so
		// the query returns every analysis newest first.
		if (entity != null)	
		{
			// The substance-description and lot-code filters apply only when their value is
			// non-blank.
			if (entity.getEsencia() != null && !UtilString.esCadenaVacia(entity.getEsencia().getDescripcion()))
				sb.append(" and ").append(UtilString.cmpTextFilterEjbql("analitica.esencia.descripcion", entity.getEsencia().getDescripcion()));
			
			// Filtro lote
			if (entity.getLote() != null && !UtilString.esCadenaVacia(entity.getLote().getLoteCodigo()))
					sb.append(" and ").append(UtilString.cmpTextFilterEjbql("analitica.lote.loteCodigo",  entity.getLote().getLoteCodigo()));
		
		
			// Filtro de la fecha
			if (fechaInicio != null)
				sb.append( " and " + UtilString.cmpDateMoreThanEqualEjbql("analitica.fecha", fechaInicio));
			
			// For example, when fechaInicio and fechaFin are both set they add a lower and an
			// upper bound on analitica.fecha, and an entity fecha adds an exact-date match on top
			// of them.
			if (fechaFin != null)
				sb.append( " and " + UtilString.cmpDateLessThanEqualMysqlEjbql("analitica.fecha", fechaFin));
			
			// Analitica igual a una fecha
			if (entity.getFecha() != null)
				sb.append( " and " + UtilString.cmpDateEqualEjbql("analitica.fecha", entity.getFecha()));
			
		
		}
		
		sb.append(" order by analitica.fecha desc");
		
		// The built query goes into ejbqlDinamica rather than ejbQl, so the base query set by the
		// constructors is left as it was.
		ejbqlDinamica = sb.toString();
	}

	// Ninguna columna puede ser ordenada
	@Override
	public String getOrderColumnString(int col) 
	{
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
	@Override
	public void addNew() {
		listaValores.add(new Analitica());
		
	}

	@Override
	public boolean isElementoVacio(Analitica objeto) 
	{
		// A non-null Analitica without a codigo counts as the blank row; a null argument is not
		// treated as empty.
		if (objeto != null && objeto.getCodigo() == null)
			return true;
		
		return false;
	}
	
	
}
