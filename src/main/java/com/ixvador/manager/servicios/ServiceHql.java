package com.ixvador.manager.servicios;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.services.interf.IServiceSearch;

import java.util.HashMap;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the search services that build an ejbql string from a filter entity: paged and ordered
 * search, and the result count over the same string. Uses the shared entity manager from
 * DBController.
 */
public abstract class ServiceHql<G> implements IServiceSearch<G> {

	private static final Logger LOGGER = LoggerFactory.getLogger(ServiceHql.class);

	/**
	 * The select over the entities that match the filter entity and the extra filters.
	 */
	protected abstract String calculateEjbqlString(G entitySearch, HashMap<String, Object> extraParams);

	/**
	 * Pages are zero based; LAST_PAGE_NUMBER asks for the last page. orderColumn is a dotted path
	 * such as lot.loteCodigo and orderDirection asc or desc.
	 */
	@Override
	public List<G> search(G entitySearch, HashMap<String, Object> extraParams, String orderColumn, String orderDirection,
			Integer pageNumber, Integer maxResult) {
		String ejbql = calculateEjbqlString(entitySearch, extraParams);

		if (orderColumn != null) {
			// The column is joined into the query text, so only dotted identifiers pass.
			// "lot.loteCodigo" is accepted; anything with spaces or symbols throws.
			if (!orderColumn.matches("[A-Za-z_]\\w*(\\.[A-Za-z_]\\w*)*")) {
				throw new IllegalArgumentException("Invalid order column: " + orderColumn);
			}
			// Blank, asc or desc pass in any letter case. A null direction leaves ordering to the
			// database default.
			if (orderDirection != null && !orderDirection.trim().matches("(?i)|asc|desc")) {
				throw new IllegalArgumentException("Invalid order direction: " + orderDirection);
			}
			// An ordering already in the query is replaced by the requested one.
			if (ejbql.contains("order by")) {
				// Only lowercase "order by" is found, and the text is cut at its first occurrence.
				ejbql = ejbql.substring(0, ejbql.indexOf("order by"));
			}
			ejbql = ejbql + " order by " + orderColumn + (orderDirection != null ? " " + orderDirection : "");
		}

		LOGGER.trace("Ejecutar ejbql " + ejbql);
		EntityManager em = DBController.getInstance().getEntityManager();
		Query query = em.createQuery(ejbql);

		if (maxResult != null && pageNumber != null) {
			// Resolving the last page costs a count query. For example, 61 rows at 60 a page give
			// 2 pages, so page 1. With 0 rows it stays on page 0.
			if (pageNumber == LAST_PAGE_NUMBER) {
				pageNumber = Math.max(getPageCount((int) resultCount(entitySearch, extraParams), maxResult) - 1, 0);
			}
			query.setMaxResults(maxResult);
			// Zero-based pages: page 2 at 60 a page starts at row 120.
			query.setFirstResult(pageNumber * maxResult);
		}

		return query.getResultList();
	}

	@Override
	public long resultCount(G entitySearch, HashMap<String, Object> extraParams) {
		EntityManager em = DBController.getInstance().getEntityManager();
		// Counts over the same filter, with any ordering dropped.
		Query query = em.createQuery(getCountEjbql(calculateEjbqlString(entitySearch, extraParams)));
		return ((Number) query.getSingleResult()).longValue();
	}

	/**
	 * Turns "select x from ... [order by ...]" into "select count(x) from ...". For example
	 * "select lot from Lote lot where 1=1" gives "select count(lot) from Lote lot where 1=1".
	 */
	protected String getCountEjbql(String ejbql) {
		// The lowercase copy is used only to find positions. Substrings come from the original, so
		// the case of names is kept.
		String lower = ejbql.toLowerCase();
		int select = lower.indexOf("select");
		// The first " from " ends the select list, and it must come after "select".
		int from = lower.indexOf(" from ");
		String selected = ejbql.substring(select + "select".length(), from).trim();
		String rest = ejbql.substring(from);
		int orderBy = rest.toLowerCase().indexOf("order by");
		if (orderBy >= 0) {
			rest = rest.substring(0, orderBy);
		}
		return "select count(" + selected + ")" + rest;
	}

	/**
	 * Pages needed for resultCount rows, maxResults a page: 0 rows give 0 pages, 61 rows of 60 give
	 * 2.
	 */
	protected int getPageCount(int resultCount, int maxResults) {
		// maxResults must be above 0, because 0 divides by zero.
		return (resultCount + maxResults - 1) / maxResults;
	}
}
