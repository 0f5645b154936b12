package com.ixvador.manager.services.interf;

import com.ixvador.manager.exception.PersistenceException;

/**
 * Table model whose rows can be saved or removed. Removing a row may raise a PersistenceException.
 */
public interface ITableModelEditable<G> {
	
	/**
	 * Guarda cambios
	 */
	public void save();
	
	
    /**
     * Removes event at given position
     * 
     * @param rowIndex
     */
    public void removeElement(int rowIndex) throws PersistenceException ;
}
