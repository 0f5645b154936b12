/*
 * Lists barrels with their family, code, substance, total, available amount and price, and appends
 * one summary row holding the sums of the last three. After the superclass refresh reloads
 * listaValores, actualizarLista runs three aggregate native SQL queries derived from nativeSql. It
 * adds their results as a Number array. recalculateEjbQlFromEntity builds the JPQL filter and
 * nativeSql from the same criteria, so the summary covers the same filtered barrels as the rows.
 * getValueAt tells the two row kinds apart with instanceof and caches some values for each barrel
 * code.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.ui.VentanaPrincipal;

import java.util.HashMap;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import util.UtilString;

/**
 * Typed on Object because the list mixes Bidon rows with the trailing Number[] summary row.
 */
public class TableModelSubstanceAvailablePerBarrel extends TableModelFiltrable<Object> {

	/**
	 * actualizarLista rewrites the leading "SELECT B" of this string to build the sum queries, so
	 * any new value must start with that exact text.
	 */
	private String nativeSql = ""; //$NON-NLS-1$
	
	/**
	 * Price for each barrel code, filled the first time column 5 is read. No method here clears
	 * it, so later refreshes keep the cached price for codes already seen.
	 */
	HashMap<String, Float> mapPrecio = new HashMap<String, Float>();
	
	HashMap<Integer, Float> mapDisponible = new HashMap<Integer, Float>();
	
	/**
	 * Column 3 values for each barrel code, cached the same way as mapPrecio.
	 */
	HashMap<String, Float> mapTotal = new HashMap<String, Float>(); 
	
	private static final long serialVersionUID = -3910285880895688603L;

	private String[] columnNames = { 
			VentanaPrincipal.tags.getProperty("column.family"), //$NON-NLS-1$
			VentanaPrincipal.tags.getProperty("column.code"), //$NON-NLS-1$
			VentanaPrincipal.tags.getProperty("label.substance"), //$NON-NLS-1$
			VentanaPrincipal.getTotalTag(),
			VentanaPrincipal.getAvailableTag(),
			VentanaPrincipal.tags.getProperty("column.price") //$NON-NLS-1$
			}; 


	public TableModelSubstanceAvailablePerBarrel() {
		super();
		ejbQl = "select bidon from Bidon bidon order by bidon.codigo "; //$NON-NLS-1$
		nativeSql = "SELECT B FROM BARREL B ORDER BY CODE"; //$NON-NLS-1$
		listaValores = null;
		setMaxResults(null);
		// Loads the list at once, so the model has its rows, including the summary row, as soon as
		// it is built.
		actualizarLista();
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * Includes the summary row, so this is one more than the number of barrels listed.
	 */
	public int getRowCount() {
		return listaValores.size();
	}

	public String getColumnName(int col) {
		return columnNames[col];
	}

	public Object getValueAt(int row, int col) {
		if (listaValores.get(row) instanceof Bidon) {
			Bidon b = (Bidon) listaValores.get(row);

			if (col == 0 
					&& b.getEsencia() != null 
					&& b.getEsencia().getFamilia() != null) {
				return b.getEsencia().getFamilia().getNombre();
			} else if (col == 1 ) {
				return b.getCodigo();
			} else if (col == 2 && b.getEsencia() != null) {
				return b.getEsencia().getDescripcion();
			} else if (col == 3 ) {
				// Column 3 shows getDisponibleReal, read once per code. A null result is stored
				// but still tests as missing, so it is read again on the next call.
				if (mapTotal.get(b.getCodigo()) == null) {
					mapTotal.put(b.getCodigo(), b.getDisponibleReal());
				}
				return mapTotal.get(b.getCodigo()); 
			} else if (col == 4 && listaValores.get(row) != null) {
				// The available amount is read from the barrel on every call and is not cached.
				return b.getDisponible();
			} else if (col == 5 && listaValores.get(row) != null) {
				if (mapPrecio.get(b.getCodigo()) == null) {
					mapPrecio.put(b.getCodigo(), b.getPrecio());
				}
				return mapPrecio.get(b.getCodigo()); 
			}

		}
		// The totals row appended by actualizarLista
		if (listaValores.get(row) instanceof Number[]) {
			if (col == 2 ) {
				return VentanaPrincipal.tags.getProperty("label.sum"); //$NON-NLS-1$
			}
			else if (col == 3 ) {
				// Array slots 0, 1 and 2 hold the total, available and price sums, in the order
				// actualizarLista builds them; columns 0 and 1 of this row stay empty.
				return ((Number[])listaValores.get(row))[0];
			} else if (col == 4 ) {
				return ((Number[])listaValores.get(row))[1];
						
			} else if (col == 5 ) {
				return ((Number[])listaValores.get(row))[2];
			}
		}
		return null;
	}

	public Class getColumnClass(int c) {
		return String.class;
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public void actualizarLista() {
		super.actualizarLista();
		System.out.println("Estoy en el actualizar lista de abajo"); //$NON-NLS-1$
		EntityManager em = DBController.getInstance().getEntityManager();
		// Each sum query replaces the SELECT B prefix. For example, "SELECT B FROM BARREL B ORDER
		// BY CODE" becomes "SELECT SUM(total_barrel(B.CODE))  FROM BARREL B ORDER BY CODE", which
		// keeps the same FROM and WHERE as the rows.
		String ejbTotal = nativeSql.replace("SELECT B", "SELECT SUM(total_barrel(B.CODE)) "); //$NON-NLS-1$ //$NON-NLS-2$
		Query query = em.createNativeQuery(ejbTotal);
		Number numeroTotal = (Number) query.getSingleResult();
		ejbTotal = nativeSql.replace("SELECT B", "SELECT SUM(available_barrel(B.CODE)) "); //$NON-NLS-1$ //$NON-NLS-2$
		query = em.createNativeQuery(ejbTotal);
		Number numeroDisponible = (Number) query.getSingleResult();
		// The price sum is taken at the database's current date through SYSDATE().
		ejbTotal = nativeSql.replace("SELECT B", "SELECT SUM(price_per_kilo_barrel_date(B.CODE,SYSDATE())) "); //$NON-NLS-1$ //$NON-NLS-2$
		query = em.createNativeQuery(ejbTotal);
		Number precio = (Number) query.getSingleResult();
		// Appended after all barrel rows, so getValueAt and getBidonSeleccionado meet it last.
		listaValores.add(new Number[]{numeroTotal, numeroDisponible, precio});
	}
	
	protected void recalculateEjbQlFromEntity(Bidon entity) {
		// Starts with "where 1 = 1" so each optional filter can be appended with "and", whether or
		// not earlier filters applied. The native query joins barrel, substance and family so the
		// same three filters can be written against table columns.
		StringBuffer sb = new StringBuffer().append(
				"select bidon from Bidon bidon ") //$NON-NLS-1$
				.append(" where 1 = 1 "); //$NON-NLS-1$
		StringBuffer sbNative = new StringBuffer().append("SELECT B from BARREL B, SUBSTANCE S, FAMILY F ") //$NON-NLS-1$
				.append(" WHERE B.SUBSTANCE_CODE = S.CODE AND S.FAMILY_CODE = F.CODE "); //$NON-NLS-1$
		// Each filter is added only when its text is non-empty; a null entity leaves both queries
		// without filters.
		if (entity != null 
				&& entity.getEsencia() != null
				&& !UtilString.esCadenaVacia(entity.getEsencia().getDescripcion())) {
			sb.append(" and ").append(UtilString.cmpTextFilterEjbql(//$NON-NLS-1$
					"bidon.esencia.descripcion", entity.getEsencia().getDescripcion())); //$NON-NLS-1$
			sbNative.append("AND ").append(UtilString.cmpTextFilterEjbql(//$NON-NLS-1$
					"S.DESCRIPTION", entity.getEsencia().getDescripcion())); //$NON-NLS-1$
		}
		if (entity != null 
				&& entity.getCodigo() != null
				&& !UtilString.esCadenaVacia(entity.getCodigo())) {
			sb.append(" and ").append(UtilString.cmpTextFilterEjbql("bidon.codigo", entity.getCodigo())); //$NON-NLS-1$ //$NON-NLS-2$
			sbNative.append("AND ").append(UtilString.cmpTextFilterEjbql("B.CODE", entity.getCodigo())); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (entity != null
				&& entity.getEsencia() != null
				&& entity.getEsencia().getFamilia() != null
				&& !UtilString.esCadenaVacia(entity.getEsencia()
						.getFamilia().getNombre())) {
			sb.append(" and ") //$NON-NLS-1$
					.append(UtilString.cmpTextFilterEjbql(
							" bidon.esencia.familia.nombre", entity.getEsencia() //$NON-NLS-1$
									.getFamilia().getNombre()));
			sbNative.append("AND ") //$NON-NLS-1$
					.append(UtilString.cmpTextFilterEjbql(
							"F.NAME", entity.getEsencia() //$NON-NLS-1$
									.getFamilia().getNombre()));
		}
		// Storing nativeSql here makes the next actualizarLista sum only the filtered barrels.
		this.ejbqlDinamica = sb.toString();
		this.nativeSql = sbNative.toString();
	}

	@Override
	public String getOrderColumnString(int col) {
		if (col == 0) {
			return "bidon.esencia.familia.nombre"; //$NON-NLS-1$
		} else if (col== 1) {
			return "bidon.codigo"; //$NON-NLS-1$
		} else if (col == 2) {
			return "bidon.esencia.descripcion"; //$NON-NLS-1$
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void recalculateEjbQlFromEntity(
			Object entity) {
		// Passes the Object-typed hook to the Bidon overload; an entity that is neither null nor a
		// Bidon throws ClassCastException.
		recalculateEjbQlFromEntity((Bidon) entity);
	}

	/**
	 * Devuelve el bidon seleccionado
	 */
	public Bidon getBidonSeleccionado(int row) {
		// Returns null for the summary row, so selecting that row gives no barrel.
		if (listaValores.get(row) instanceof Bidon) {
			Bidon bidon = (Bidon) listaValores.get(row);
			return bidon;
		}
		return null;
	}

}
