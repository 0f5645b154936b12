/*
 * Maps one row per substance from TOTAL_AMOUNT_SUBSTANCE, keyed by substance code, with total and
 * available amounts, a description and a family. The price is not a column. It is computed on the
 * first getPrecio call by pricing every barrel of the substance per kilo at the current date,
 * weighting each by its amount before that date, and summing. The sum is cached until setPrecio
 * replaces it.
 */
package com.ixvador.manager.model;

import com.ixvador.manager.controller.DBController;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "TOTAL_AMOUNT_SUBSTANCE", catalog = "BARRELS")
@NamedQueries(value = {
		@NamedQuery(name = "CantidadTotalEsencia.cantidadPorEsencia", query = "select cte from CantidadTotalEsencia cte where cte.esenciaCodigo=:esencia") })
public class CantidadTotalEsencia implements Serializable {

	private static final long serialVersionUID = -3065653293676933367L;
	private Double total;
	private Float disponible;
	private Integer esenciaCodigo;
	private String esenciaDescripcion;
	private Float precio;
	private String familia;

	@Column(name = "total", precision = 22, scale = 0)
	public Double getTotal() {
		return this.total;
	}

	public void setTotal(Double total) {
		this.total = total;
	}

	@Column(name = "available", precision = 22, scale = 0)
	public Float getDisponible() {
		return this.disponible;
	}

	public void setDisponible(Float disponible) {
		this.disponible = disponible;
	}

	@Id
	@Column(name = "SUBSTANCE_CODE", nullable = false)
	public Integer getEsenciaCodigo() {
		return esenciaCodigo;
	}

	public void setEsenciaCodigo(Integer esenciaCodigo) {
		this.esenciaCodigo = esenciaCodigo;
	}

	@Column(name = "SUBSTANCE_DESCRIPTION", nullable = false, length = 45)
	public String getEsenciaDescripcion() {
		return esenciaDescripcion;
	}

	public void setEsenciaDescripcion(String esenciaDescripcion) {
		this.esenciaDescripcion = esenciaDescripcion;
	}

	@Column(name="family", precision=22, scale=0)
	public String getFamilia() {
		return familia;
	}

	public void setFamilia(String familia) {
		this.familia = familia;
	}
	@Transient
	public Float getPrecio() {
		// Setting the cache to 0 before the loop means a substance with no barrels returns 0 and
		// is not queried again.
		if (precio == null && esenciaCodigo != null) {
			precio = 0f;
			EntityManager em = DBController.getInstance().getEntityManager();
			Query query = em.createNamedQuery("Bidon.bidonPorEsencia");
			query.setParameter("esencia", esenciaCodigo);
			@SuppressWarnings("unchecked")
			List<Bidon> listIxvador = query.getResultList();
			for (Bidon bidon : listIxvador) {
				query = em.createNamedQuery("Bidon.precioPorKgBidonFecha");
				query.setParameter("bidon", bidon.getCodigo());
				query.setParameter("fecha", new Date());
				// Each barrel costs two native queries, each with its own new Date(), so the two
				// calls can see slightly different moments.
				Float precioParcial = (Float) query.getSingleResult();
				
				query = em.createNamedQuery("Bidon.cantidadBidonAntesFecha");
				query.setParameter("bidon", bidon.getCodigo());
				query.setParameter("fecha", new Date());
				Float cantidadParcial = (Float) query.getSingleResult();
				
				// Barrels whose price per kilo is null add nothing. For example, 10 per kg with 2
				// kg plus 5 per kg with 4 kg gives 10*2 + 5*4 = 40.
				if (precioParcial != null) {
					precio += (precioParcial * cantidadParcial);
				}
			}
		}
		return precio;
	}

	// Setting null forces getPrecio to recompute on its next call, provided the substance code is
	// set.
	public void setPrecio(Float precio) {
		this.precio = precio;
	}
	
	
	
	
}
