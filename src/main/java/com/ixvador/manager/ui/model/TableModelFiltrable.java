package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.interf.ITableModelPaginable;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.table.AbstractTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modelo de tabla para la presentación de los datos de las colecciones.
 * 
 * Ejecuta la consulta EJBQL (ejbQl, o ejbqlDinamica tras filtrar) sobre el
 * EntityManager de la aplicación, con paginación y orden por columna.
 */
@SuppressWarnings("serial")
public abstract class TableModelFiltrable<G> extends AbstractTableModel implements ITableModelPaginable {

	private static final Logger LOGGER = LoggerFactory.getLogger(TableModelFiltrable.class);

	/**
	 * Cantidad máxima de resultados por página; null, sin paginación
	 */
	private Integer maxResults;

	private Long resultCount;

	/**
	 * El número del primer resultado que se pidió que se mostrara.
	 */
	private int firstResult = 0;

	/**
	 * La query a realizar
	 */
	protected String ejbQl;

	/**
	 * La query dinámica calculada desde la entidad de búsqueda
	 */
	protected String ejbqlDinamica;

	protected List<G> listaValores;

	/**
	 * El índice de la columna del modelo por el que se ordena la tabla
	 */
	private Integer orderIndex;

	/**
	 * La dirección del orden ("asc" o "desc")
	 */
	private String orderDirection;

	public List<G> getListaValores() {
		return listaValores;
	}

	public void setListaValores(List<G> listaValues) {
		this.listaValores = listaValues;
	}

	/**
	 * Calcula ejbqlDinamica con los criterios de la entidad, vuelve a la primera
	 * página y recarga la lista.
	 */
	public void recalculate(G entity) {
		recalculateEjbQlFromEntity(entity);
		firstResult = 0;
		actualizarLista();
	}

	/**
	 * Ejecuta de nuevo la consulta actual (ejbqlDinamica, o ejbQl si no se ha
	 * filtrado) con el orden y la página actuales.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void actualizarLista() {
		String ejbql = ejbqlDinamica != null ? ejbqlDinamica : ejbQl;
		if (ejbql == null) {
			return;
		}
		String orderColumn = orderIndex != null ? getOrderColumnString(orderIndex) : null;
		if (orderColumn != null) {
			ejbql = withoutOrder(ejbql) + " order by " + orderColumn + ("desc".equals(orderDirection) ? " desc" : " asc");
		}
		LOGGER.trace("Ejbql es:      " + ejbql);
		EntityManager em = DBController.getInstance().getEntityManager();
		Query query = em.createQuery(ejbql);
		if (maxResults != null) {
			resultCount = (Long) em.createQuery(getCountEjbql(ejbql)).getSingleResult();
			query.setFirstResult(firstResult);
			query.setMaxResults(maxResults);
		}
		mostrar(query.getResultList());
	}

	/**
	 * Muestra las filas recargadas. Si son las mismas que muestra, avisa solo de que
	 * sus valores se actualizan, así la recarga conserva la selección.
	 */
	protected void mostrar(List<G> filas) {
		boolean cambian = !filas.equals(listaValores);
		listaValores = filas;
		if (cambian) {
			fireTableDataChanged();
		} else if (!filas.isEmpty()) {
			fireTableRowsUpdated(0, filas.size() - 1);
		}
	}

	/**
	 * La consulta sin su cláusula order by.
	 */
	private static String withoutOrder(String ejbql) {
		int i = ejbql.toLowerCase().lastIndexOf("order by");
		return i < 0 ? ejbql : ejbql.substring(0, i);
	}

	/**
	 * "select x from ..." pasa a "select count(*) from ...", sin orden.
	 */
	private static String getCountEjbql(String ejbql) {
		String query = withoutOrder(ejbql);
		return "select count(*)" + query.substring(query.toLowerCase().indexOf(" from "));
	}

	/**
	 * Construye ejbqlDinamica a partir de los criterios de la entidad de búsqueda.
	 */
	protected abstract void recalculateEjbQlFromEntity(G entity);

	/**
	 * El camino EJBQL por el que se ordena la columna col, o null si no se ordena.
	 */
	public abstract String getOrderColumnString(int col);

	public Integer getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(Integer orderIndex) {
		this.orderIndex = orderIndex;
	}

	public String getOrderDirection() {
		return orderDirection;
	}

	public void setOrderDirection(String orderDirection) {
		this.orderDirection = orderDirection;
	}

	@Override
	public void first() {
		firstResult = 0;
		actualizarLista();
	}

	@Override
	public void previous() {
		firstResult = Math.max(0, firstResult - maxResults);
		actualizarLista();
	}

	@Override
	public void next() {
		firstResult = Math.min(firstResult + maxResults, getLastFirstResult());
		actualizarLista();
	}

	@Override
	public void last() {
		firstResult = getLastFirstResult();
		actualizarLista();
	}

	/**
	 * The position of the beginning of the last page.
	 */
	private int getLastFirstResult() {
		return Math.max(0, (getPageCount() - 1) * maxResults);
	}

	public void setMaxResults(Integer maxResults) {
		this.maxResults = maxResults;
	}

	/**
	 * The page count; null without pagination.
	 */
	@Override
	public Integer getPageCount() {
		if (maxResults == null || resultCount == null) {
			return null;
		}
		int rc = resultCount.intValue();
		return rc % maxResults == 0 ? rc / maxResults : rc / maxResults + 1;
	}

	/**
	 * The actual page (1-relative); null without pagination.
	 */
	@Override
	public Integer getActualPage() {
		if (maxResults == null) {
			return null;
		}
		return firstResult / maxResults + 1;
	}
}
