/*
 * Maps a component substance in the COMPONENT table with its description, CAS number, allergen
 * flag, chromatograph retention time and a lazily loaded list of synonyms. The named queries find
 * substances by description ignoring case, by essence ordered either by description or by
 * retention time, and by the lot codes of analyses that hold a value for them. Equality and
 * hashing rest on the generated key alone, while toString gives the description.
 */
package com.ixvador.manager.model;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "COMPONENT", catalog = "BARRELS")
@NamedQueries(value = { @NamedQuery(name = "sustanciaByDescripcion", query = "select sustancia from Sustancia sustancia"
		+ " where lower(sustancia.descripcion)= lower(:sustancia)"),
		@NamedQuery(name = "sustanciaByEsencia", query = "select sustancia from Sustancia sustancia,EsenciaSustancia esenciaSustancia, Esencia esencia"
				+ " where lower(esenciaSustancia.sustancia.codigo)= sustancia.codigo and"
				+ " esenciaSustancia.esencia.codigo= esencia.codigo and esencia.codigo = :esencia"
				+ " order by sustancia.descripcion"),
		@NamedQuery(name = "sustanciaByEsenciaRetentionTime", query = "select sustancia from Sustancia sustancia,EsenciaSustancia esenciaSustancia, Esencia esencia"
				+ " where lower(esenciaSustancia.sustancia.codigo)= sustancia.codigo and"
				+ " esenciaSustancia.esencia.codigo= esencia.codigo and esencia.codigo = :esencia"
				+ " order by sustancia.retentionTime asc"),
		@NamedQuery(name = "Sustancia.sustanciaByAnalitics", query = "select distinct(sustancia) "
				+ "from Sustancia sustancia , ValorSustancia valorSustancia " + "where   valorSustancia.sustancia.codigo = sustancia.codigo " 
				+ "and valorSustancia.analiticaSimple.lote.loteCodigo in (:codes)  " ) })
public class Sustancia {

	private String descripcion;
	private String casNumber;
	private Integer codigo;
	// Starts null, so a new substance is neither allergen nor non-allergen until set.
	private Boolean allergen = null;
	private Float retentionTime;
	// Inverse side owned by the componentRelated property of ComponentSynonimous; changing this
	// list alone writes nothing.
	private List<ComponentSynonimous> listComponentSynonimous;

	public Sustancia() {
	}

	public Sustancia(final String nombre) {
		this.descripcion = nombre;
	}

	@Column(name = "DESCRIPTION", length = 45)
	public String getDescripcion() {
		return this.descripcion;
	}

	public void setDescripcion(final String nombre) {
		this.descripcion = nombre;
	}

	// Gives null when no description is set.
	@Override
	@Transient
	public String toString() {
		return this.descripcion;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "CODE", unique = true, nullable = false)
	public Integer getCodigo() {
		return this.codigo;
	}

	public void setCodigo(final Integer codigo) {
		this.codigo = codigo;
	}

	// The schema permits the same value in any number of rows.
	@Column(name = "ALLERGEN", length = 1)
	public Boolean getAllergen() {
		return allergen;
	}

	public void setAllergen(final Boolean allergen) {
		this.allergen = allergen;
	}

	// Uses the default column length, which holds a usual CAS number.
	@Column(name = "CAS_NUMBER", unique = true)
	public String getCasNumber() {
		return casNumber;
	}

	public void setCasNumber(final String casNumber) {
		this.casNumber = casNumber;
	}

	@OneToMany(fetch = FetchType.LAZY, mappedBy = "componentRelated")
	public List<ComponentSynonimous> getListComponentSynonimous() {
		return listComponentSynonimous;
	}

	public void setListComponentSynonimous(
			final List<ComponentSynonimous> listComponentSynonimous) {
		this.listComponentSynonimous = listComponentSynonimous;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only codigo feeds the hash: codigo 5 gives 31 * 1 + 5 = 36, and a null codigo gives 31.
		result = prime * result + (codigo == null ? 0 : codigo.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// instanceof accepts subclasses, so a lazy-loading proxy of a Sustancia can still compare
		// equal.
		if (!(obj instanceof Sustancia)) {
			return false;
		}
		final Sustancia other = (Sustancia) obj;
		// The other key is read through getCodigo, which a proxy answers, and two substances with
		// null keys, such as two unsaved ones, count as equal.
		if (codigo == null) {
			if (other.getCodigo() != null) {
				return false;
			}
		} else if (!codigo.equals(other.getCodigo())) {
			return false;
		}
		return true;
	}

	@Column(name = "RETENTION_TIME_CHROMATOGRAPH", length = 1)
	public Float getRetentionTime() {
		return retentionTime;
	}

	public void setRetentionTime(final Float retentionTime) {
		this.retentionTime = retentionTime;
	}
}
