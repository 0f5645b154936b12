/*
 * Answers lookup questions about analyses, per-substance window configurations and substance
 * values through named JPA queries. A single lazily created instance is handed out by getInstance,
 * and every method takes its EntityManager from DBController at call time, so the class keeps no
 * state besides that instance.
 */
package com.ixvador.manager.servicios;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.ConfiguracionVentana;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.model.ValorSustancia;
import com.ixvador.manager.model.analitica.Analitica;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;

public class ServicioAnaliticas
{
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static ServicioAnaliticas utilServicios;

	private ServicioAnaliticas()
	{
	}

	
	/**
	 * Indicar si la analitica existe para un lote 
	 * @param lotCodigo
	 */
	public boolean hasAnalitic(String lotCodigo)
	{
		EntityManager em = DBController.getInstance().getEntityManager();
		Query query = em.createNamedQuery("analiticaByLote");
		query.setParameter("lote",lotCodigo);
		// Any count above zero counts as existing, so a lot with several analyses also gives true.
		return query.getResultList().size() > 0; // puede haber mas de 1 analitica (excepcion)
	}

	
	public ConfiguracionVentana getConfiguracionVentanaEsencia(Esencia esencia)
	{
		EntityManager em = DBController.getInstance().getEntityManager();
		Query query = em.createNamedQuery("configuracionPorEsencia");
		query.setParameter("esencia",esencia.getCodigo());
		try{
		// One row is expected; no row is caught below and turned into null, while more than one
		// row makes getSingleResult throw NonUniqueResultException, which is not caught.
		ConfiguracionVentana configuracionVentana = (ConfiguracionVentana)query.getSingleResult();
		return configuracionVentana;
		}
		catch (NoResultException nre)
		{return null;}
	}

	public List<ConfiguracionVentana> getAllConfiguracionVentanaEsencia()
	{
		EntityManager em = DBController.getInstance().getEntityManager();
		Query query = em.createNamedQuery("allConfiguracionVentana");
		return query.getResultList();
	}
	
	/**
	 * Indicar si una sustancia ya existe en una analítica asociada a un lote
	 * @param sustancia
	 * @param analitica
	 */
	public boolean analiticaContainsEsencia(Sustancia sustancia, Analitica analitica)
	{
		EntityManager em = DBController.getInstance().getEntityManager();
		Query query = em.createNamedQuery("valorSustanciaBySustanciaAnalitica");
		query.setParameter("analitica",analitica.getCodigo());
		query.setParameter("sustancia",sustancia.getCodigo());
		List<ValorSustancia> result = query.getResultList();
		// True as soon as one value row joins this substance to this analysis.
		if (result!=null && result.size()>0)
			return true;
		return false;
	}

	
	public static ServicioAnaliticas getInstance()
	{
		if (utilServicios == null)
		{
			utilServicios = new ServicioAnaliticas();
		}
		return utilServicios;
	}
}
