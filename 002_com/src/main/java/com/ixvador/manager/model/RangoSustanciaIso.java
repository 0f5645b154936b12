/*
 * Maps an allowed range, a minimum and a maximum, for one component under one ISO. Ranges sort by
 * component description, and two ranges are equal when their components share a CAS number.
 */
package com.ixvador.manager.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@Entity
@Table(name = "RANGE_COMPONENT_ISO", catalog = "BARRELS")
@NamedQueries({
		// Returns all ranges, under every ISO, of the component whose code is bound to sustancia.
		@NamedQuery(name = "RangoSustanciaIso.standardRateBySubstance", query = "select rango from RangoSustanciaIso rango "
				+ "where rango.sustancia.codigo= :sustancia")
		})
public class RangoSustanciaIso implements
		Comparable<RangoSustanciaIso> {

	private Double valorMinimo;
	private Double valorMaximo;
	private Sustancia sustancia;
	private Iso iso;
	private Integer codigo;

	public RangoSustanciaIso() {
		super();
	}
	
	// Leaves the bounds and iso null. The iso join column is not nullable, so it must be set
	// before saving.
	public RangoSustanciaIso(Sustancia sustancia) {
		super();				
		this.sustancia = sustancia;
	}
	
	public RangoSustanciaIso(Double valorMinimo, Double valorMaximo,
			Sustancia sustancia) {
		super();
		this.valorMinimo = valorMinimo;
		this.valorMaximo = valorMaximo;
		this.sustancia = sustancia;		
	}

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "CODE", unique = true, nullable = false)
	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	@Column(name = "MINIMUM_VALUE", precision = 12, scale = 0)
	public Double getValorMinimo() {
		return this.valorMinimo;
	}

	public void setValorMinimo(Double valorMinimo) {
		this.valorMinimo = valorMinimo;
	}

	@Column(name = "MAXIMUM_VALUE", precision = 12, scale = 0)
	public Double getValorMaximo() {
		return this.valorMaximo;
	}

	public void setValorMaximo(Double valorMaximo) {
		this.valorMaximo = valorMaximo;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "COMPONENT_CODE", nullable = false)
	public Sustancia getSustancia() {
		return sustancia;
	}

	public void setSustancia(Sustancia sustancia) {
		this.sustancia = sustancia;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ISO_CODE", nullable = false)
	public Iso getIso() {
		return iso;
	}

	public void setIso(Iso iso) {
		this.iso = iso;
	}

	@Override
	public int compareTo(RangoSustanciaIso valorSustanciaComparado) {
		return valorSustanciaComparado.getSustancia().getDescripcion()
				.compareTo(this.getSustancia().getDescripcion());
	}

	@Override
	public boolean equals(Object o) {
		RangoSustanciaIso valorSustanciaComparado = (RangoSustanciaIso) o;
		return valorSustanciaComparado.getSustancia().getCasNumber()
				.equals(this.getSustancia().getCasNumber());
	}

	// Consistent with equals: hashes the component's CAS number only.
	@Override
	public int hashCode() {
		// A missing component or CAS number hashes to 0.
		Sustancia s = getSustancia();
		return s == null || s.getCasNumber() == null ? 0 : s.getCasNumber().hashCode();
	}
}
