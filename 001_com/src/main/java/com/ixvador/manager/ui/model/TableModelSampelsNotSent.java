/*
 * Read-only table of samples loaded by a fixed query: non-virtual samples with no sent date,
 * newest code first, capped at 60 rows. Row data lives in the inherited listaValores, which is
 * filled either by that query through actualizarLista or directly by the list constructor.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.model.Muestra;

import java.util.List;

public class TableModelSampelsNotSent extends TableModelFiltrable<Muestra>
{

	public TableModelSampelsNotSent(List<Muestra> listaValores)
	{
		super();
		
		// The given list is used as it is, and no query runs.
		this.listaValores = listaValores;
	
	}
	
	public TableModelSampelsNotSent()
	{
		super();
		
		ejbQl = "select muestra from Muestra muestra where muestra.virtual='0' and muestra.fechaEnviado is null order by muestra.codigo desc" ;
		setMaxResults(60);
		actualizarLista();
		
	
	}
	
	// Nombres de las columnas
	private String[] columnNames =
		{"Fecha", "Codigo", "Cantidad", "Sustancia", "B/N", "Empresa Salida", "Nota"};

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
		if (col == 0)
			return listaValores.get(row).getFechaEnviado();
		else if (col == 1)
		{
				
				// The code is prefixed with MV- for virtual samples and MR- for real ones.
				if (listaValores.get(row).getVirtual())
					return "MV-" + listaValores.get(row).getCodigo();
				else 
					return "MR-" + listaValores.get(row).getCodigo();
					
		}
		// Columna cantidad
		else if (col == 2)
		{
			// Columns 2, 3 and 5 read through the sample's order; when there is no order, these
			// cells are blank.
			if (listaValores.get(row).getPedido() != null)
				return listaValores.get(row).getPedido().getCantidad();
			
		}
		// Columna sustancia
		else if (col == 3)
		{
			if (listaValores.get(row).getPedido() != null)
				return listaValores.get(row).getPedido().getEsencia().getDescripcion();
			else
				return null;	
		}
		
		// Columna Certificacion
		else if (col == 4)		
		{
				return listaValores.get(row).getCertificacion();
			
		}	
		
		// Columna Cliente
		else if (col == 5)		
		{
			if (listaValores.get(row).getPedido() != null)
				return listaValores.get(row).getPedido().getCliente().getName();
			
		}
		
		// Columna nota
		else if (col == 6)		
		{
				return listaValores.get(row).getNota();
			
		}
		
		
		return null;
	}
	
	@Override
	public Class getColumnClass(int c) 
	{  
        return String.class;  
    }
	
	@Override
	public boolean isCellEditable(int row, int col) 
	{	
		return false;
	}
	
	public Integer getGrupoSugerido()
	{
		// Lo lleno por defecto con el grupo 1 
		
		if (listaValores!= null && listaValores.size() == 0 )
		{
			// Both branches return 1, so the suggested group is always 1.
			return  new Integer(1);
		}
		else 
			return new Integer(1);
		
	}
	
	@Override
	protected void recalculateEjbQlFromEntity(Muestra entity)
	{
		
	}
	
	/**
	 * Columns 0 to 3 map to the JPQL paths used for ordering; every other column gets null.
	 */
	@Override
	public String getOrderColumnString(int col) 
	{
		if (col == 0)
			return "muestra.fechaEnviado";
		else if (col == 1)
			return"muestra.codigo";
		else if (col == 2)
			return "muestra.pedido.cantidad";
		else if (col == 3)
			return "muestra.pedido.esencia.descripcion";
		else
			return null;
	}
	

}
