/*
 * Backs a read-only barrel table with six columns: family, code, substance, total, available and
 * price. Rows live in the inherited listaValores. This model supplies the filter query text and
 * the sortable column paths. Total and available are asked from the movements service each time a
 * cell is read. The filter constructor sets the sort order and page size before recalculating and
 * loading. The no-arg constructor instead loads every barrel ordered by code. When verVacios is
 * false, recalculate can prune barrels with no stock.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.services.interf.IServiceMovements;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.ui.VentanaPrincipal;

import java.util.ArrayList;
import java.util.List;

import util.UtilString;

/**
 * Table model for the panel selection barrel
 */
public class TableModelBarrelAdvanzed extends TableModelFiltrable<Bidon> {

	/**
	 * When false, recalculate removes barrels whose movement total is zero or negative. It starts
	 * true, so both constructors keep every barrel.
	 */
	private boolean verVacios = true;
	private IServiceMovements movimientoService = ServiceFactory.getServiceMovements();
	/**
	 * Header texts come from the main window's tag properties. The array length sets the column
	 * count, and its order must match the column indexes used in getValueAt.
	 */
	private String[] columnNames = {
			VentanaPrincipal.tags.getProperty("column.family"),
			VentanaPrincipal.tags.getProperty("column.code"),
			VentanaPrincipal.tags.getProperty("label.substance"),
			VentanaPrincipal.getTotalTag(),
			VentanaPrincipal.getAvailableTag(),
			VentanaPrincipal.tags.getProperty("column.price") 
	};


	/**
	 * Barrels that had a non-null code when the no-arg constructor loaded. The filter constructor
	 * leaves this null.
	 */
	public List<Bidon> listaInicial;

	public TableModelBarrelAdvanzed(Bidon e){
		super();
		// Sorts ascending by column 1, which getOrderColumnString maps to bidon.codigo.
		setOrderIndex(1);
		setOrderDirection("asc");
		listaValores = null;
		setMaxResults(60);
		// verVacios is still true at this point, so the override prunes nothing during
		// construction.
		recalculate(e);
		actualizarLista();
	}

	public TableModelBarrelAdvanzed() {
		super();
		// Fixed query over all barrels ordered by code, used instead of a filter entity.
		ejbQl = "select bidon from Bidon bidon order by bidon.codigo ";
		setMaxResults(60);
		actualizarLista();
		listaInicial = new ArrayList<Bidon>();
		for (Bidon bidon : listaValores) {
			if(bidon.getCodigo()!=null){
				listaInicial.add(bidon);
			}
		}
		// Clears both availability fields on every loaded barrel, including those without a code.
		for (Bidon b : listaValores) {
			b.setDisponibleReal(null);
			b.setDisponible(null);
		}
	}

	
	
	/*************************************
	 * GETTER'S & SETTER'S
	 *************************************/

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * Number of rows in the list of barrels
	 */
	@Override
	public int getRowCount() {
		return listaValores.size();
	}

	/**
	 * Get the column name
	 */
	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}


	/**
	 * Obtain the value of a given cell
	 */
	@Override
	public Object getValueAt(int row, int col) {
		// Each branch needs both its column and its guard. A failed guard, such as column 0 on a
		// barrel without esencia, falls through every later branch to null.
		if (col == 0 && listaValores.get(row).getEsencia() != null) {
			return this.listaValores.get(row).getEsencia().getFamilia().getNombre();
		} else if (col == 1) { 
	    	return this.listaValores.get(row).getCodigo();
		} else if (col == 2 && listaValores.get(row).getEsencia() != null) { 
		    return this.listaValores.get(row).getEsencia().getDescripcion();
		} else if (col == 3 && listaValores.get(row) != null) {
			// Totals and availability are computed by the service on every call, so repainting
			// these columns costs one service call per cell.
			return movimientoService.totalBarrel(listaValores.get(row));
		} else if (col == 4 && listaValores.get(row) != null) {
			return movimientoService.availableBarrel(listaValores.get(row));
		} else if (col == 5 && listaValores.get(row) != null && listaValores.get(row).getLoteActual()!=null
				&& listaValores.get(row).getLoteActual().getLote().getProdPrice()!=null) {
			return listaValores.get(row).getLoteActual().getLote().getProdPrice();
		}
		return null;
	}



	/**
	 * Sets the type of the columns
	 */
	@Override
	public Class getColumnClass(int c) {
		// Every column reports String, including the total, available and price columns.
		return String.class;
	}


	/**
	 * Marks the cell as editable
	 */
	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}


	@Override
	protected void recalculateEjbQlFromEntity(Bidon b) {
		StringBuffer sb = new StringBuffer()
				.append("select bidon from Bidon bidon ")
				.append(" where 1 = 1 ");

		// Substance description is compared with cmpTextEqualsMysql, while the code uses
		// cmpTextFilterEjbql. Null or empty fields add no condition.
		if (b != null && b.getEsencia()!=null && !UtilString.esCadenaVacia(b.getEsencia().getDescripcion())){
			sb.append(" and ")
			.append(UtilString.cmpTextEqualsMysql("bidon.esencia.descripcion", b.getEsencia().getDescripcion()));
		}

		if (b != null && b.getCodigo() != null && !UtilString.esCadenaVacia(b.getCodigo())){
			sb.append(" and ")
			.append(UtilString.cmpTextFilterEjbql("bidon.codigo", b.getCodigo()));
		}
		
		ejbqlDinamica = sb.toString(); 
	}
	
	


	/**
	 * Implements the ordering
	 */
	@Override
	public String getOrderColumnString(int col) {

		if (col == 0) { 
			return "bidon.esencia.familia.nombre";
		} else if (col == 1) { 
		    return "bidon.codigo";
		}
		// Only columns 0 and 1 are sortable; every other column gives null.
		return null;
	}
	
	public Bidon getBidonSeleccionado(int index){
		return this.listaValores.get(index); 
	}

	public boolean isVerVacios() {
		return verVacios;
	}

	public void setVerVacios(boolean verVacios) {
		this.verVacios = verVacios;
	}
	
	@Override
	public void recalculate(Bidon e) {
		super.recalculate(e);
		// Removals are collected first and applied after the loop, because removing from
		// listaValores inside its own for-each loop would break the iteration.
		List<Bidon> toDelete = new ArrayList<Bidon>();
		if (!verVacios) {
			for (Bidon b : listaValores) {
				// Example: a barrel with total 0 is removed, while one at 0.5 stays.
				if (movimientoService.totalBarrel(b) <= 0) {
					toDelete.add(b);
				}
			}
		}
		for (Bidon bidon : toDelete) {
			listaValores.remove(bidon);
		}
	}
}
