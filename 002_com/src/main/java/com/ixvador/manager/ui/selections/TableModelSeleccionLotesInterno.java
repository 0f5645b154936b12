/*
 * Lists internal lots for a selection dialog with lot code, date, barrel code and substance
 * columns. All cells are read-only and results are capped at 60. One constructor lists every lot.
 * The other keeps only lots whose barrel holds the given substance, matched by its code, oldest
 * date first. A filter entity rebuilds the query from the lot code, the substance description and
 * the barrel code, newest first.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.LoteInterno;
import com.ixvador.manager.ui.VentanaPrincipal;

import util.UtilString;

public class TableModelSeleccionLotesInterno extends
		TableModelSeleccion<LoteInterno> {

	public TableModelSeleccionLotesInterno() {
		super();
		ejbQl = "select loteInterno from LoteInterno loteInterno ";
		setMaxResults(60);
		actualizarLista();
	}

	public TableModelSeleccionLotesInterno(Esencia esencia) {
		super();
		// The substance code is written straight into the query text, and the results are ordered
		// by lot date ascending.
		ejbQl = "select loteInterno from LoteInterno loteInterno where loteInterno.bidon.esencia.codigo ="
				+ esencia.getCodigo () + " order by loteInterno.lote.date";
		setMaxResults(60);
		actualizarLista();
	}

	private String[] columnNames = {
			VentanaPrincipal.tags.getProperty("column.input.company"),
			VentanaPrincipal.tags.getProperty("column.date"),
			VentanaPrincipal.tags.getProperty("column.barrel"),
			VentanaPrincipal.tags.getProperty("label.substance.specific") };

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
		if (col == 0) {
			return listaValores.get(row).getLoteCodigo();
		} else if (col == 1) {
			return listaValores
					.get(row).getDate();
		} else if (col == 2 && listaValores.get(row).getBidon() != null) {
			return listaValores.get(row).getBidon().getCodigo();
		} else if (col == 3 && listaValores.get(row).getBidon() != null) {
			return listaValores.get(row).getBidon().getEsencia().getDescripcion();
		} else
			return null;
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	@Override
	protected void recalculateEjbQlFromEntity(LoteInterno entity) {
		ejbQl="select loteInterno from LoteInterno loteInterno";
		StringBuffer sb = new StringBuffer().append(ejbQl).append(
				" where 1 = 1");

		if (entity != null) {
			// filtro por el código del lote
			if (!UtilString
					.esCadenaVacia(entity
							.getLoteCodigo())) {
				sb.append(" and ")
						.append(
								UtilString.cmpTextFilterEjbql(
										"loteInterno.loteCodigo",
										entity.getLoteCodigo()));
			}
			
			// When a barrel is given, its substance must be non-null, since its description is
			// read unconditionally. Each non-empty field adds one and-clause.
			if(entity.getBidon()!=null){
				// filtro por la descripción de la esencia
				if (!UtilString
						.esCadenaVacia(entity
								.getBidon().getEsencia().getDescripcion())) {
					sb.append(" and ")
							.append(
									UtilString.cmpTextFilterEjbql(
											"loteInterno.bidon.esencia.descripcion",
											entity.getBidon()
													.getEsencia()
													.getDescripcion()));
				}
				
				// filtro por el código del bidon
				if (!UtilString
						.esCadenaVacia(entity
								.getBidon().getCodigo())) {
					sb.append(" and ")
							.append(
									UtilString.cmpTextFilterEjbql(
											"loteInterno.bidon.codigo",
											entity.getBidon()
													.getCodigo()));
				}
			}
		}
		// Filtered lists show the newest lots first, the reverse of the order used by the
		// substance constructor.
		sb.append(" order by loteInterno.lote.date desc");
		ejbqlDinamica = sb.toString();
	}

	@Override
	public String getOrderColumnString(int col) {
		return null;
	}

	@Override
	public void addNew() {
		listaValores.add(new LoteInterno());
	}

	@Override
	public boolean isElementoVacio(LoteInterno objeto) {
		// A lot without a lot code counts as the blank row.
		if (objeto != null && objeto.getLoteCodigo() == null) {
			return true;
		}
		return false;
	}

}
