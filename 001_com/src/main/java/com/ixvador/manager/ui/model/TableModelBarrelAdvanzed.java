/*
 * Read-only barrel listing with computed totals, available kilos and current price per kilo,
 * optionally hiding barrels whose total is zero or below. Rows come from the inherited query
 * machinery; recalculate runs the filtered query and then removes empty barrels from the loaded
 * list unless showEmpties is set. Columns 3 to 5 are computed by the movement service on every
 * render.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.services.interf.IServiceMovements;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.ui.VentanaPrincipal;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import util.UtilString;

public class TableModelBarrelAdvanzed extends TableModelFiltrable<Bidon> {
	
	/**
	 * When false, recalculate drops barrels whose total is zero or below.
	 */
	private boolean showEmpties = false;
	
	private IServiceMovements serviceMovements= ServiceFactory.getServiceMovements();
	
	private String[] columnNames = {
			VentanaPrincipal.tags.getProperty("column.family"),
			VentanaPrincipal.tags.getProperty("column.code"),
			VentanaPrincipal.tags.getProperty("label.substance"),
			VentanaPrincipal.tags.getProperty("column.kg.totales"),
			VentanaPrincipal.tags.getProperty("column.kg.disponbiles"),
			VentanaPrincipal.tags.getProperty("column.price")};

	/**
	 * Constructor que filtra la lista con los datos del bidon indicado
	 */
	public TableModelBarrelAdvanzed(Bidon barrel) {
		// Sorts by the code column ascending before the first load.
		this.setOrderIndex(1);
		this.setOrderDirection("asc");
		this.listaValores = null;
		setMaxResults(60);		
		
		// Builds and runs the filtered query from the given barrel before actualizarLista, so the
		// filter and the empty-barrel pruning apply to the initial contents.
		recalculate(barrel);
		actualizarLista();
	}
	
	public TableModelBarrelAdvanzed() {
		super();
		this.ejbQl = "select bidon from Bidon bidon order by bidon.codigo ";
		setMaxResults(60);		
		
		actualizarLista();
		// listaInicial holds only the loaded barrels that have a code.
		listaInicial = new ArrayList<Bidon>();
		for(Bidon b : listaValores){
			if(b.getCodigo() != null)
				listaInicial.add(b);
		}
		for(Bidon b : listaValores){
			// Clears the cached availability values on each loaded barrel so they are not taken
			// from earlier state.
			b.setDisponibleReal(null);
			b.setDisponible(null);
		}
	}
	
	
	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public int getRowCount() {
		return listaValores.size();
	}

	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}


	@Override
	public Object getValueAt(int row, int col) {
		if (col == 0 && listaValores.get(row).getEsencia() != null)
			return listaValores.get(row).getEsencia().getFamilia().getNombre();
		else if (col == 1)
			return listaValores.get(row).getCodigo();
		else if (col == 2 && listaValores.get(row).getEsencia() != null)
			return listaValores.get(row).getEsencia().getDescripcion();
		else if (col==3 && listaValores.get(row) != null){
			// Totals, availability and price are computed by the service on every cell request;
			// price is taken as of the current time.
			return serviceMovements.totalBarrel(listaValores.get(row));
		}
		else if (col==4 && listaValores.get(row) != null){
			return serviceMovements.availableBarrel(listaValores.get(row));
		}
		else if (col==5 && listaValores.get(row) != null){
			return serviceMovements.getPricePerKiloDate(listaValores.get(row), new Date());
		}
		return null;
	}	
	
	public Class getColumnClass(int col) {
        return String.class;
    }
	
	@Override
	public boolean isCellEditable(int row, int col)
    {

        return false;
    }

	@Override
	protected void recalculateEjbQlFromEntity(Bidon entity) {
		StringBuffer sb = new StringBuffer()
			.append("select bidon from Bidon bidon ")
			.append(" where 1 = 1 "); 
		
		// Substance uses an exact text comparison while code uses the filter comparison.
		if (entity != null && entity.getEsencia()!= null && !UtilString.esCadenaVacia(entity.getEsencia().getDescripcion())){
			sb.append(" and ").append( UtilString.cmpTextEqualsMysql("bidon.esencia.descripcion",entity.getEsencia().getDescripcion()));
		}
		if (entity != null && entity.getCodigo() != null && !UtilString.esCadenaVacia(entity.getCodigo())){
			sb.append(" and ").append(UtilString.cmpTextFilterEjbql("bidon.codigo", entity.getCodigo()));
		}
		
		this.ejbqlDinamica = sb.toString(); 
	}	

	@Override
	public String getOrderColumnString(int col) {
		if (col == 0)
			return "bidon.esencia.familia.nombre"; 
		else if (col == 1)
			return "bidon.codigo";
		else if (col == 2)
			return "bidon.esencia.descripcion";
		else{
			return null;
		}		
	}

	public Bidon getBidonSeleccionado(int filaSeleccionada) {
		return listaValores.get(filaSeleccionada);
	}

	public boolean isVerVacios() {
		return showEmpties;
	}

	public void setVerVacios(boolean verVacios) {
		this.showEmpties = verVacios;
	}
	
	public void recalculate(Bidon entity){
		super.recalculate(entity);
		List<Bidon> toDelete = new ArrayList<Bidon>();
		if(!showEmpties){
			// Barrels to hide are collected first and removed afterwards, since removing from
			// listaValores while iterating it would throw ConcurrentModificationException.
			for(Bidon b : listaValores){
				if(serviceMovements.totalBarrel(b) <= 0)
					toDelete.add(b);
			}
		}
		for(Bidon index : toDelete){
			listaValores.remove(index);	
		}
	}

	public List<Bidon> listaInicial;	
	
}
