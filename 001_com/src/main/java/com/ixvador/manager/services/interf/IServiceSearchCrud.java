package com.ixvador.manager.services.interf;

/**
 * Search service that can also create, instantiate and delete entities of type G.
 */
public interface IServiceSearchCrud<G> extends IServiceSearch<G> {

	/**
	 *  Crea nuevas entidades del tipo G.
	 *  
	 * @param entity Entidad a crear
	 */
	public void createNew(G entity);
	
	/**
	 * Crea una entidad nueva
	 * @return devuelve una nueva entidad del tipo
	 */

	public G getNew();

	/**
	 * Elimina una entidad.
	 *
	 * @param entity Entidad a eliminar
	 */
	public void delete(G entity);

}
