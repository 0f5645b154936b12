/*
 * Persistent barrel entity mapped to table BARREL and keyed by its code, holding a lazily loaded
 * essence. Its transient getters run named native queries through the shared EntityManager from
 * DBController, calling database functions from DUAL that each return one scalar column. Price,
 * available amount and total amount are each fetched on first use and kept in a field until a
 * setter replaces them. Equality and hashing depend only on the code.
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
 * 
 * Clase que mapea los ixvador.
 * 
 * 
 */

@Entity
@Table(name = "BARREL", catalog = "BARRELS")
@NamedQueries({
		// Selects every barrel whose essence has the given essence code, matching through the
		// association rather than a raw column.
		@NamedQuery(name = "Bidon.bidonPorEsencia", query = "select bidon from Bidon bidon where bidon.esencia.codigo=:esencia") })
@NamedNativeQueries({
		// Each native query wraps one stored database function in a select from DUAL, so
		// getSingleResult yields exactly one scalar, named by the alias its result set mapping
		// reads.
		@NamedNativeQuery(name = "precioBidon", query = "select price_barrel(:bidon) as precio from DUAL ", resultSetMapping = "mappingPrecio"),
		@NamedNativeQuery(name = "Bidon.disponibleBidon", query = "select available_barrel(:bidon) as disponible from DUAL ", resultSetMapping = "mappingDisponible"),
		@NamedNativeQuery(name = "Bidon.totalBidon", query = "select total_barrel(:bidon) as total from DUAL ", resultSetMapping = "mappingTotal"),
		@NamedNativeQuery(name = "Bidon.precioPorKgBidonFecha", query = "select price_per_kilo_barrel_date(:bidon,:fecha) as precio from DUAL ", resultSetMapping = "mappingPrecio"),
		@NamedNativeQuery(name = "Bidon.cantidadBidonAntesFecha", query = "select barrel_amount_before_date(:bidon,:fecha) as cantidad from DUAL ", resultSetMapping = "mappingCantidad")
})
@SqlResultSetMappings({
		// Each mapping exposes one column by alias, so a query result is a single value rather
		// than an entity or an array.
		@SqlResultSetMapping(columns = { @ColumnResult(name = "precio") }, name = "mappingPrecio"),
		@SqlResultSetMapping(columns = { @ColumnResult(name = "disponible") }, name = "mappingDisponible"),
		@SqlResultSetMapping(columns = { @ColumnResult(name = "total") }, name = "mappingTotal"),
		@SqlResultSetMapping(columns = { @ColumnResult(name = "cantidad") }, name = "mappingCantidad"), })
public class Bidon {
	/**
	 * Código
	 */
	private String codigo;
	// Cached price per kilo; null means not yet loaded, and getPrecio fills it on first call.
	private Float precio;
	/**
	 * Esencia dentro del bidón
	 */
	private Esencia esencia;
	private Familia familia;
	// Cached available amount; null means not yet fetched from the database.
	private Float disponible;
	// Cached total amount from the total function, loaded by getDisponibleReal.
	private Float disponibleReal;

	public Bidon() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param codigo
	 * @param esencia
	 * @param capacidadTotal
	 */
	public Bidon(String codigo, Esencia esencia, Float capacidadTotal) {
		super();
		this.codigo = codigo;
		this.esencia = esencia;
	}

	/**
	 * 
	 * @return Retorna el código del bidón
	 */
	@Id
	@Column(name = "CODE", unique = true, nullable = false)
	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	/**
	 * 
	 * @return la esencia almacenada dentro del bidón
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "SUBSTANCE_CODE", nullable = false)
	public Esencia getEsencia() {
		return esencia;
	}

	public void setEsencia(Esencia esencia) {
		this.esencia = esencia;
	}

	/**
	 * 
	 * @return la cantidad total del bidón
	 */
	@Transient
	public Float getDisponibleReal() {
		// Queries only once: after the first load the field is non-null, and a barrel without a
		// code returns null without touching the database.
		if (disponibleReal == null && getCodigo() != null) {
			EntityManager em = DBController.getInstance().getEntityManager();
			Query query = em.createNamedQuery("Bidon.totalBidon");
			query.setParameter("bidon", getCodigo());
			// A null from the function is stored as 0, so a barrel with no recorded total is not
			// queried again on later calls.
			Float f = (Float) query.getSingleResult();
			if (f != null)
				disponibleReal = f;
			else {
				System.out.println("This bidon returns 0: " + getCodigo());
				disponibleReal = 0F;
			}
		}
		return disponibleReal;
	}

	/**
	 * 
	 * @return la cantidad disponible en el bidón
	 */
	@Transient
	public Float getDisponible() {
		// Same caching as getDisponibleReal, but it reads the available-amount function instead of
		// the total one.
		if (disponible == null && getCodigo() != null) {
			EntityManager em = DBController.getInstance().getEntityManager();
			Query query = em.createNamedQuery("Bidon.disponibleBidon");
			query.setParameter("bidon", getCodigo());
			Float f = (Float) query.getSingleResult();
			if (f != null)
				disponible = (Float) query.getSingleResult();
			else {
				System.out.println("This bidon returns 0: " + getCodigo());
				disponible = 0F;
			}
		}
		return disponible;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the code feeds the hash, matching equals; a null code hashes to 31.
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
		// Compares through other.getCodigo() and not the field, so the code value is read through
		// its getter.
		if (codigo == null) {
			if (other.getCodigo() != null)
				return false;
		} else if (!codigo.equals(other.getCodigo()))
			return false;
		return true;
	}

	@Transient
	public LoteInterno getLoteActual() {
		// Not cached: each call queries again using the current date, and the result is null when
		// no internal lot matches.
		LoteInterno result = null;
		EntityManager em = DBController.getInstance().getEntityManager();
		Query query = em.createNamedQuery("loteInternoPorBidonFecha");
		query.setParameter("bidon", getCodigo());
		query.setParameter("fecha", new Date());

		try {
			result = (LoteInterno) query.getSingleResult();
		} catch (NoResultException nre) {
			// sin lote interno vigente: se devuelve null
		}
		return result;
	}


	// Setting a value, including null, replaces the cache; setting null makes the next
	// getDisponible query the database again.
	public void setDisponible(Float disponible) {
		this.disponible = disponible;
	}

	public void setDisponibleReal(Float disponibleReal) {
		this.disponibleReal = disponibleReal;
	}

	@Transient
    public Float getPrecio() {
		// The price is fixed by the date of the first call, because later calls return the cached
		// value even after the day changes.
		if (precio==null && codigo!=null){
	        EntityManager em = DBController.getInstance().getEntityManager();

			Query query = em.createNamedQuery("Bidon.precioPorKgBidonFecha");
			query.setParameter("bidon", codigo);
			query.setParameter("fecha", new Date());
			precio=(Float) query.getSingleResult();
			// A null price from the function becomes 0 and is cached like any other value.
			if (precio==null) precio=0F;
		}
		return precio;
	}
}
