package com.ixvador.manager.services.interf;

import java.util.HashMap;
import java.util.List;

/**
 * Paged, sortable search over entities of type G. The filter object and the extra filter map
 * together select the results.
 */
public interface IServiceSearch<G> {

	/**
	 * Shared page-number constant visible to every search service implementation.
	 */
	public static final int LAST_PAGE_NUMBER = 1000;
	
	/**
	 * Realiza la búsqueda de elementos en base a un objeto Filtro, en el que si se establecen propiedades
	 * se realizará la búsqueda por esas propiedades. Los campos de tipo texto utilizan búsqueda parcial con
	 * comodín.
	 * 
	 * @param 	filter
	 * @return	lista con las entidades encontradas
	 */
	public List<G> search(G filter, HashMap<String,Object> filters, String sort, String typeSort, Integer firstResult, Integer maxResults);
	
	/**
	 * Devuelve el número de resultados obtenidos con la clave objeto filtro.
	 */
	public long resultCount(G filtro, HashMap<String,Object> filters);

}
