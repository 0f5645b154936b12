package com.ixvador.manager.ui.model;

import com.ixvador.manager.model.interf.ITableModelPaginable;
import com.ixvador.manager.services.interf.IServiceSearch;

import java.util.HashMap;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modelo de tabla para la presentación de los datos de las colecciones.
 * 
 * Pasa el servicio como propiedad e implementa la lógica de filtrado y
 * paginación, posibilitando el orden.
 */
@SuppressWarnings("serial")
public abstract class TableModelServiceFiltrable<G> extends AbstractTableModel implements ITableModelPaginable {
		
	/**
	 * All rows and counts come from this service. The model keeps only the criteria and paging
	 * state.
	 */
	private IServiceSearch<G> service;
	
	private G entitySearch;
	
	private HashMap<String, Object> extraParams;

	private static final Logger LOGGER = LoggerFactory
			.getLogger(TableModelServiceFiltrable.class);
	
	/**
	 * Cantidad máxima de resultados
	 */
	protected Integer maxResults;
	
	protected Long resultCount;
	
	/**
	 * El número del primer resultado que se pidió que se mostrara.  
	 */
	protected Integer firstResult = 0;
	
	/**
	 * La query a realizar
	 */
	protected String ejbQl;

	/**
	 * La query dinámica realizada antes   
	 */
	protected String ejbqlDinamica;
	
	protected List<G> listaValores;
	
	/**
	 * El índice teórico de la columna por el que se ordena la tabla  
	 */
	private Integer orderIndex;
	
	/**
	 * La dirección del orden
	 */
	private String orderDirection;

	public TableModelServiceFiltrable(IServiceSearch<G> searchService) {
		this.service = searchService;
	}

	public TableModelServiceFiltrable(List<G> listaValores, IServiceSearch<G> searchService) {
		this.listaValores = listaValores;
		this.service = searchService;
	}
		
	public List<G> getListaValores() {
		return listaValores;
	}

	public void setListaValores(List<G> listaValues) {
		this.listaValores = listaValues;
	}

	/**
	 * Asigna los criterios de búsqueda y recalcula la lista
	 * @param entity
	 */
	public void recalculate(G entity, HashMap<String, Object> extraParams) {
		this.entitySearch = entity;
		this.extraParams = extraParams;
		// Only with paging on: the count is refreshed and the view goes back to the first page,
		// since new criteria can leave the old offset past the end.
		if (getMaxResults() != null) {
			recalculateResultCount(entitySearch, extraParams);
			setFirstResult(0);
		}
		updateList();
	}
	
	/**
	 * Actualiza el valor de la lista de nuevo
	 */
	public void updateList() {
		// The count is reloaded on every load, so page navigation follows rows added or removed
		// meanwhile.
		if (getMaxResults() != null) {
			resultCount = service.resultCount(entitySearch, extraParams);
		}
		// The service gets a zero-based page index: firstResult 40 with maxResults 20 is page 3,
		// passed as 2. Without paging it gets page 0 and a null limit.
		this.listaValores = service.search(entitySearch, extraParams, 
				getOrderIndex() != null ? getOrderColumnString(getOrderIndex()) : null, 
						getOrderDirection(),
				getActualPage() != null ? getActualPage()-1: 0, 
						getMaxResults());
		
		LOGGER.trace("Ejbql es:      " + ejbqlDinamica);
	}
	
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

	public void next() {
		// Steps by maxResults without checking resultCount. Needs paging on, or unboxing a null
		// maxResults throws.
		setFirstResult(getNextFirstResult());
		updateList();
	}
	
	public void first() {
		setFirstResult(0);
		updateList();
	}
	
	public void previous() {
		setFirstResult(getPreviousFirstResult());
		updateList();
	}
	
	public void last() {
		setFirstResult(getLastFirstResult().intValue());
		updateList();
	}
	
	/**
	 * The position of the beginning of the next page.
	 */
	public int getNextFirstResult() {
		Integer fr = getFirstResult();
		return (fr == null ? 0 : fr) + getMaxResults();
	}

	/**
	 * The position of the beginning of the previous page.
	 */
	public int getPreviousFirstResult() {
		Integer fr = getFirstResult();
		Integer mr = getMaxResults();
		// Never below zero: fr 30, mr 20 gives 10; fr 10, mr 20 gives 0.
		return mr >= (fr == null ? 0 : fr) ? 0 : fr - mr;
	}

	/**
	 * The position of the beginning of the last page.
	 */
	public Long getLastFirstResult() {
		Integer pc = getPageCount();
		// pc 3, mr 20 gives 40. With no results pc is 0 and the offset stays 0.
		return pc == null ? null : Long.valueOf(Math.max(pc.longValue() - 1L, 0L) * getMaxResults());
	}

	
	/**
	 * The results total count.
	 */
	public Long getResultCount() {
		return resultCount;
	}

	/**
	 * The position of the first result (0-relative).
	 */
	public Integer getFirstResult() {
		return firstResult;
	}

	public void setFirstResult(Integer firstResult) {
		this.firstResult = firstResult;
	}

	
	/**
	 * The max results per page.
	 */
	public Integer getMaxResults() {
		return maxResults;
	}

	public void setMaxResults(Integer maxResults) {
		this.maxResults = maxResults;
	}

	public void setResultCount(Long resultCount) {
		this.resultCount = resultCount;
	}

	private void recalculateResultCount(G entity, HashMap extraParams) {
		resultCount = service.resultCount(entity, extraParams);
	}


	/**
	 * The page count.
	 */
	public Integer getPageCount() {
		if (getMaxResults() == null) {
			return null;
		}
		
		// Needs resultCount set whenever maxResults is. Rounds up: 45 results at 20 per page give
		// 3 pages, 40 give 2, 0 give 0.
		int rc = getResultCount().intValue();
		int mr = getMaxResults();
		int pages = (rc / mr);
		return (rc % mr == 0) ? pages : pages + 1;
	}

	public Integer getTotalNumber() {
		if (getMaxResults() == null) {
			return null;
		}
		return getResultCount().intValue();
	}
	
	/**
	 * The actual page.
	 */
	public Integer getActualPage() {
		if (getMaxResults() == null) {
			return null;
		}
		// One-based. Integer division maps an offset inside a page to that page: 45 with 20 per
		// page gives 3.
		return (getFirstResult() / getMaxResults()) + 1;
	}

	/**
	 * Maps a column index to a query path. Null means no ordering.
	 */
	public abstract String getOrderColumnString(int col);

	@Override
	public void actualizarLista() {
		updateList();
	}

}
