/*
 * Checks by exact name whether a client is stored, through a lazily created single instance that
 * fetches its EntityManager from DBController on each call.
 */
package com.ixvador.manager.servicios;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Cliente;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;

public class ServicioClientes
{
	private static ServicioClientes utilServicios;

	private ServicioClientes()
	{
	}

	public boolean existeCliente(String nombreCliente)
	{
		EntityManager em = DBController.getInstance().getEntityManager();
		Query query = em.createNamedQuery("Cliente.getByNombre");
		query.setParameter("nombre", nombreCliente);
		try{
		// No match ends in the catch and returns false; two clients with the same name make
		// getSingleResult throw NonUniqueResultException instead.
		Cliente copia = (Cliente) query.getSingleResult();
		if (copia == null)
			return false;
		return true;
		}	
		catch (NoResultException noResultException)
		{
			return false;
		}
	}

	public static ServicioClientes getInstance()
	{
		if (utilServicios == null)
		{
			utilServicios = new ServicioClientes();
		}
		return utilServicios;
	}
}
