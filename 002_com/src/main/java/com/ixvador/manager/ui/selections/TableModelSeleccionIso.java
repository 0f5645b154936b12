/*
 * Lists ISO records for a selection dialog with code, description and substance columns, capped at
 * 60 results. One constructor loads every record. The other starts pre-filtered by a substance
 * through the same filter path the dialog's search uses.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Iso;
import com.ixvador.manager.ui.VentanaPrincipal;

import util.UtilString;

public class TableModelSeleccionIso extends TableModelSeleccion<Iso> {

	/**
	 * Headers are read from the main window's tag properties; their order must match the column
	 * indices used in getValueAt.
	 */
	protected String[] columnNames = {
			VentanaPrincipal.tags.getProperty("column.code"),
			VentanaPrincipal.tags.getProperty("column.description"),
			VentanaPrincipal.tags.getProperty("label.substance.specific"),
	};

	public TableModelSeleccionIso(Esencia esencia) {
		super();
		ejbQl="select iso from Iso iso ";
		setMaxResults(60);
		// The substance filters the list as the dialog's own search does.
		Iso filtro = new Iso();
		filtro.setEsencia(esencia);
		recalculate(filtro);
	}

	public TableModelSeleccionIso() {
		super();
		ejbQl="select iso from Iso iso ";
		setMaxResults(60);
		actualizarLista();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}
	
	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}

	@Override
	public Object getValueAt(int row, int col) {
		// Columna 0: codigo
		if (col == 0) {
			return listaValores.get(row).getCodigo();
		} else if (col == 1) {
			return listaValores.get(row).getDescripcion();
		} else if(col==2 && listaValores.get(row)!=null && listaValores.get(row).getEsencia()!=null){
			return listaValores.get(row).getEsencia().getDescripcion(); 
		}else
			return null;
	}

	@Override
	protected void recalculateEjbQlFromEntity(Iso entity) {
		ejbQl = "select iso from Iso iso where 1=1 ";

		StringBuffer sb = new StringBuffer().append(ejbQl);

		// A null filter leaves only where 1=1, which returns all records with no order by clause.
		if (entity != null) {
			if (entity.getDescripcion() != null) {
				sb.append(" and ").append(
						UtilString.cmpTextFilterEjbql("iso.descripcion",
								entity.getDescripcion()));
			}

			// Substance filtering needs a non-empty description; a substance that carries only a
			// code adds no clause.
			if (entity.getEsencia() != null
					&& !UtilString.esCadenaVacia(entity.getEsencia().getDescripcion())) {
				sb.append(" and ")
						.append(
								UtilString.cmpTextFilterEjbql(
										"iso.esencia.descripcion",
										entity.getEsencia()
												.getDescripcion()));
			}

		}
		ejbqlDinamica = sb.toString();
	}

	@Override
	public String getOrderColumnString(int col) {
		return null;
	}

	@Override
	public void addNew() {
		listaValores.add(new Iso());
	}

	@Override
	public boolean isElementoVacio(Iso objeto) {
		// An ISO record without a code counts as the blank row.
		if (objeto != null && objeto.getCodigo() == null) {
			return true;
		}
		return false;
	}//isElementoVacio

}
