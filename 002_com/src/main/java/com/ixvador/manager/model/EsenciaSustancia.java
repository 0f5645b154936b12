/*
 * Maps one row of SUBSTANCE_COMPONENT, linking a substance (Esencia) to one of its components
 * (Sustancia) with a percentage, keyed by an embedded pair of codes. Both relations reuse the key
 * columns and are marked read-only, so the id alone decides which columns are written. Both named
 * queries return every link whose substance code matches the parameter.
 */
package com.ixvador.manager.model;

import java.io.Serializable;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@NamedQueries(value = { @NamedQuery(name = "EsenciaSustancia.esenciaSustanciaByEsencia", query = "select esenciaSustancia from EsenciaSustancia esenciaSustancia  where esenciaSustancia.esencia.codigo=:esencia"),
		@NamedQuery(name = "EsenciaSustancia.getAllEsenciaSustancia", query = "select esenciaSustancia from EsenciaSustancia esenciaSustancia where esenciaSustancia.esencia.codigo=:code") })
@Entity
@Table(name = "SUBSTANCE_COMPONENT", catalog = "BARRELS")
public class EsenciaSustancia implements Serializable {

	private static final long serialVersionUID = -5161552769385792431L;
	private EsenciaSustanciaId id;
	private Sustancia sustancia;
	private Esencia esencia;
	@Column(name = "PERCENTAGE", precision = 12, scale = 0)
	private Float percentage;

	public EsenciaSustancia() {
	}

	public EsenciaSustancia(EsenciaSustanciaId id, Sustancia sustancia, Esencia esencia) {
		this.id = id;
		this.sustancia = sustancia;
		this.esencia = esencia;
	}

	public EsenciaSustancia(Sustancia sustancia, Esencia esencia) {
		// Passes the substance's code first and the component's code second. Both objects need
		// their codes already set, because a null code goes into the key, and a null argument
		// throws NullPointerException.
		this.id = new EsenciaSustanciaId(esencia.getCodigo(), sustancia.getCodigo());
		this.sustancia = sustancia;
		this.esencia = esencia;
	}

	// These override names must match the fields of EsenciaSustanciaId. Because both relations are
	// neither insertable nor updatable, changing sustancia or esencia without also changing the id
	// leaves the stored row unchanged.
	@EmbeddedId
	@AttributeOverrides(value = { @AttributeOverride(name = "esenciaCodigo", column = @Column(name = "SUBSTANCE_CODE", nullable = false)),
			@AttributeOverride(name = "sustanciaCodigo", column = @Column(name = "COMPONENT_CODE", nullable = false)) })
	public EsenciaSustanciaId getId() {
		return this.id;
	}

	public void setId(EsenciaSustanciaId id) {
		this.id = id;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "COMPONENT_CODE", nullable = false, insertable = false, updatable = false)
	public Sustancia getSustancia() {
		return this.sustancia;
	}

	public void setSustancia(Sustancia sustancia) {
		this.sustancia = sustancia;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "SUBSTANCE_CODE", nullable = false, insertable = false, updatable = false)
	public Esencia getEsencia() {
		return this.esencia;
	}

	public void setEsencia(Esencia esencia) {
		this.esencia = esencia;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the related objects rather than the id; each of them hashes by its own code, so
		// two links with the same codes get the same hash.
		result = prime * result + ((esencia == null) ? 0 : esencia.hashCode());
		result = prime * result + ((sustancia == null) ? 0 : sustancia.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof EsenciaSustancia))
			return false;
		EsenciaSustancia other = (EsenciaSustancia) obj;
		// Compares through the related classes' equals, so links count as equal when their
		// substance codes and component codes match, even if their id objects differ.
		if (esencia == null) {
			if (other.getEsencia() != null)
				return false;
		} else if (!esencia.equals(other.getEsencia()))
			return false;
		if (sustancia == null) {
			if (other.getSustancia() != null)
				return false;
		} else if (!sustancia.equals(other.getSustancia()))
			return false;
		return true;
	}

	public Float getPercentage() {
		return percentage;
	}

	public void setPercentage(Float percentage) {
		this.percentage = percentage;
	}

}
