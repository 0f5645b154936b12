/*
 * Looks up chemical components by CAS number or by name, with the name search falling back from a
 * substance's own description to a synonym table. A single lazily created instance serves all
 * callers, and each method gets its EntityManager from DBController per call.
 */
package com.ixvador.manager.servicios;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.ComponentSynonimous;
import com.ixvador.manager.model.Sustancia;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;

public class ServicioComponentes
{
	private static ServicioComponentes utilServicios;

	private ServicioComponentes()
	{
	}

	public Sustancia existeCasNumber(String casNumber)
	{
		EntityManager em = DBController.getInstance().getEntityManager();
		Query query = em.createNamedQuery("Sustancia.sustanciaByCas");
		query.setParameter("casNumber", casNumber);
		Sustancia componente = null;
		try{
		// A missing CAS number leaves componente null, so the method returns null rather than
		// throwing.
		componente = (Sustancia) query.getSingleResult();
		}
		catch (NoResultException e){}
		if (componente!=null)
			return componente;
		return null;
	}

	/**
	 * Permite verificar si un nombre de componente está incluido en  una lista de sustancias
	 * @param nombreComponente
	 */
	public boolean existeComponente(String nombreComponente)
	{
		EntityManager em = DBController.getInstance().getEntityManager();
		// Primera comprobacion, descripcion en sustancia quimica
		Query query= em.createNamedQuery("sustanciaByDescripcion");
		query.setParameter("sustancia", nombreComponente);
		Sustancia componente = null;
		try{
		// Stays null when no description matches, which lets the synonym check below run.
		componente = (Sustancia) query.getSingleResult();
		}
		catch (NoResultException e){}
		if (componente!=null)
			return true;
		
		// Segunda comprobacion, sinomino en sustancias quimicas
		query= em.createNamedQuery("componentSynonimousByName");
		query.setParameter("componentName", nombreComponente);
		try{
		ComponentSynonimous componentSynonimous = (ComponentSynonimous) query.getSingleResult();
		if (componentSynonimous!=null)
			componente = componentSynonimous.getComponentRelated();
		}
		catch (NoResultException e){}
		if (componente!=null)
			return true;
		return false;
	}

	public static ServicioComponentes getInstance()
	{
		if (utilServicios == null)
		{
			utilServicios = new ServicioComponentes();
		}
		return utilServicios;
	}
}
