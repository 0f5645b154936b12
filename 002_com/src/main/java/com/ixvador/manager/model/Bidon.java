/*
 * Maps one row of BARREL, keyed by its code and linked to one substance, and declares the barrel
 * queries the rest of the model runs. getDisponible and getDisponibleReal call database functions
 * through native queries the first time they run for an instance. Each result is cached in a field
 * until its setter replaces it. getPrecio goes through the current internal lot, which is looked
 * up by barrel code and today's date. Equality and hashing use the code alone.
 */
package com.ixvador.manager.model;

import com.ixvador.manager.controller.DBController;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.ColumnResult;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.persistence.SqlResultSetMapping;
import javax.persistence.SqlResultSetMappings;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * The two empty-barrel queries return barrels that have no movement of type 'e', or whose latest
 * movement by DATE has RESET equal to 1. One filters by substance code and the other by barrel
 * code. Each single-value query maps its function result through the SqlResultSetMapping named
 * with it.
 */
@Entity
@Table(name = "BARREL", catalog = "BARRELS")
@NamedQueries(value = {
		@NamedQuery(name = "Bidon.bidonPorEsencia", query = "select bidon from Bidon bidon where bidon.esencia.codigo=:esencia") })
@NamedNativeQueries(value = {
		@NamedNativeQuery(name = "precioBidon", query = "select price_barrel(:bidon) as precio from DUAL ", resultSetMapping = "mappingPrecio"),
		@NamedNativeQuery(name = "Bidon.disponibleBidon", query = "select available_barrel(:bidon) as disponible from DUAL ", resultSetMapping = "mappingDisponible"),
		@NamedNativeQuery(name = "Bidon.totalBidon", query = "select total_barrel(:bidon) as total from DUAL ", resultSetMapping = "mappingTotal"),
		@NamedNativeQuery(name = "Bidon.precioPorKgBidonFecha", query = "select price_per_kilo_barrel_date(:bidon,:fecha) as precio from DUAL ", resultSetMapping = "mappingPrecio"),
		@NamedNativeQuery(name = "Bidon.cantidadBidonAntesFecha", query = "select barrel_amount_before_date(:bidon,:fecha) as cantidad from DUAL ", resultSetMapping = "mappingCantidad"),
		@NamedNativeQuery(name = "Bidon.emptyBarrelSubstance", query = "SELECT * FROM BARRELS.BARREL B WHERE B.SUBSTANCE_CODE=:substance AND ((0=(SELECT COUNT(*) FROM BARRELS.MOVEMENT M WHERE M.TYPE='e' AND M.AFFECTED_BARREL=B.CODE)) OR (1=(SELECT RESET FROM BARRELS.MOVEMENT M2 WHERE M2.AFFECTED_BARREL=B.CODE ORDER BY DATE DESC LIMIT 1)))", resultClass = Bidon.class),
		@NamedNativeQuery(name = "Bidon.emptyBarrel", query = "SELECT * FROM BARRELS.BARREL B WHERE B.CODE=:codigo AND ((0=(SELECT COUNT(*) FROM BARRELS.MOVEMENT M WHERE M.TYPE='e' AND M.AFFECTED_BARREL=B.CODE)) OR (1=(SELECT RESET FROM BARRELS.MOVEMENT M2 WHERE M2.AFFECTED_BARREL=B.CODE ORDER BY DATE DESC LIMIT 1)))", resultClass = Bidon.class) })
@SqlResultSetMappings(value = {
		@SqlResultSetMapping(name = "mappingPrecio", columns = @ColumnResult(name = "precio")),
		@SqlResultSetMapping(name = "mappingDisponible", columns = @ColumnResult(name = "disponible")),
		@SqlResultSetMapping(name = "mappingTotal", columns = @ColumnResult(name = "total")),
		@SqlResultSetMapping(name = "mappingCantidad", columns = @ColumnResult(name = "cantidad")) })
public class Bidon {
	private String codigo;
	private Float precio;
	private Esencia esencia;
	private Familia familia;
	// Cached result of the available-barrel function; null means it has not been fetched or was
	// cleared through the setter.
	private Float disponible;
	// Cached result of the total-barrel function, filled by getDisponibleReal; null means it has
	// not been fetched yet.
	private Float disponibleReal;

	public Bidon() {

	}

	public Bidon(String codigo, Esencia esencia, Float capacidadTotal) {
		this.codigo = codigo;
		this.esencia = esencia;
	}

	@Id
	@Column(name = "CODE", unique = true, nullable = false)
	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "SUBSTANCE_CODE", nullable = false)
	public Esencia getEsencia() {
		return esencia;
	}

	public void setEsencia(Esencia esencia) {
		this.esencia = esencia;
	}

	@Transient
	public Float getDisponibleReal() {
		// The query runs only while the cache is null and a code is set, so an unsaved barrel with
		// no code returns null. A null function result is logged and cached as 0, so later calls
		// return 0 without querying again.
		if (disponibleReal == null && getCodigo() != null) {
			EntityManager em = DBController.getInstance().getEntityManager();
			Query query = em.createNamedQuery("Bidon.totalBidon");
			query.setParameter("bidon", getCodigo());
			Float f = (Float) query.getSingleResult();
			if (f != null) {
				disponibleReal = f;
			} else {
				System.out.println("This bidon returns 0: "+getCodigo());
				disponibleReal= 0F;
			}
		}
		return disponibleReal;
	}

	@Transient
	public Float getDisponible() {
		// Same caching scheme as getDisponibleReal, but it calls the available-barrel function
		// instead of the total one.
		if (disponible == null && getCodigo() != null) {
			EntityManager em = DBController.getInstance().getEntityManager();
			Query query = em.createNamedQuery("Bidon.disponibleBidon");
			query.setParameter("bidon", getCodigo());
			Float f = (Float) query.getSingleResult();
			if (f != null) {
				disponible = (Float) query.getSingleResult();
			} else {
				System.out.println("This bidon returns 0: "+getCodigo());
				disponible= 0F;
			}
		}
		return disponible;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes only the code, matching equals, so a barrel's hash changes if its code is set
		// after it is placed in a hash set.
		result = prime * result + ((codigo == null) ? 0 : codigo.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Bidon))
			return false;
		Bidon other = (Bidon) obj;
		// Two barrels that both have a null code compare equal. Because the check uses instanceof,
		// an instance of a subclass can equal a plain Bidon.
		if (codigo == null) {
			if (other.getCodigo() != null)
				return false;
		} else if (!codigo.equals(other.getCodigo())) {
			return false;
		}
		return true;
	}

	@Transient
	public LoteInterno getLoteActual() {
		// Returns null when no lot matches; only NoResultException is caught, so getSingleResult
		// still throws NonUniqueResultException if several rows match.
		LoteInterno result = null;
		EntityManager em = DBController.getInstance().getEntityManager();
		Query query = em.createNamedQuery("loteInternoPorBidonFecha");
		query.setParameter("bidon", getCodigo());
		// Uses the current moment, so the lot found depends on when the call is made.
		query.setParameter("fecha", new Date());
		try {
			result = (LoteInterno) query.getSingleResult();
		} catch (NoResultException e) {

		}
		return result;
	}

	// Passing null clears the cache, and the next getDisponible call then queries again if the
	// code is set; the same holds for setDisponibleReal.
	public void setDisponible(Float disponible) {
		this.disponible = disponible;
	}

	public void setDisponibleReal(Float disponibleReal) {
		this.disponibleReal = disponibleReal;
	}

	@Transient
	public Float getPrecio() {
		// Each getLoteActual call runs its query again, so this line and the next can issue up to
		// three queries. When there is no current lot, or that lot has no lot behind it, the price
		// is 0.
		if (getLoteActual() != null && getLoteActual().getLote() != null) {
			return getLoteActual().getLote().getProdPrice();
		} else {
			return 0F;
		}
	}
}
