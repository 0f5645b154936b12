/*
 * Looks up essence records through the EntityManager held by the DBController singleton. It can
 * list all essences, check whether an essence with a given description exists, and check whether
 * an essence–substance link row exists. The class is a lazily created singleton, and callers
 * outside the package obtain it through getInstance because the constructor is protected.
 */
package com.ixvador.manager.servicios;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.EsenciaSustancia;
import com.ixvador.manager.model.EsenciaSustanciaId;
import com.ixvador.manager.model.Sustancia;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;

public class ServicioSustancias {

	/**
	 * The single shared instance, created on the first getInstance call and reused after that.
	 */
	private static ServicioSustancias utilServicios = null;

	protected ServicioSustancias() {

	}

	/**
	 * A JPQL query with no filter, so the list holds every Esencia row; an empty table gives an
	 * empty list.
	 */
	public List<Esencia> getAllEsencias() {

		String ejbQl = "select esencia from Esencia esencia";

		EntityManager em = DBController.getInstance().getEntityManager();

		Query query = em.createQuery(ejbQl);

		return query.getResultList();
	}

	public static ServicioSustancias getInstance() {
		if (utilServicios == null) {
			utilServicios = new ServicioSustancias();
		}
		return utilServicios;
	}

	/**
	 * Runs the named query Esencia.esenciaByDescripcion with the given text, and catching
	 * NoResultException turns a missing row into false instead of an exception.
	 */
	public boolean existeSustancia(String nombreSustancia) {

		EntityManager em = DBController.getInstance().getEntityManager();

		Query query = em.createNamedQuery("Esencia.esenciaByDescripcion");

		query.setParameter("descripcion", nombreSustancia);

		Esencia esencia = null;

		try {

			esencia = (Esencia) query.getSingleResult();

		} catch (NoResultException e) {
			// no match: the substance does not exist
		}

		if (esencia != null) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Builds the composite key from both codes and calls find, which returns null when no link row
	 * exists, giving false.
	 */
	public boolean esenciaContainsSustancia(Esencia esencia, Sustancia sustancia) {

		EntityManager em = DBController.getInstance().getEntityManager();

		EsenciaSustanciaId esId = new EsenciaSustanciaId();
		esId.setEsenciaCodigo(esencia.getCodigo());
		esId.setSustanciaCodigo(sustancia.getCodigo());

		EsenciaSustancia result = em
				.find(EsenciaSustancia.class, esId);

		if (result != null) {
			return true;

		} else {
			return false;
		}

	}

}
