/*
 * Maps an allowed range, a minimum and a maximum, for one analysis parameter under one ISO.
 * Collections tell ranges apart by the parameter and ISO pair, not by the generated code.
 */
package com.ixvador.manager.model;

import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "RANGE_ANALPARAM_ISO", catalog = "BARRELS")
public class RangeAnalParameterIso {

	/**
	 * Both bounds are nullable columns, so either one may be unset.
	 */
	private Double valorMinimo;
	private Double valorMaximo;
	private AnalysisParameter parameter;
	private Iso iso;
	private Integer codigo;

	public RangeAnalParameterIso() {
		super();
	}
	
	/**
	 * This constructor and the three-argument one leave iso null. Its join column is not nullable,
	 * so iso must be set before saving.
	 */
	public RangeAnalParameterIso(AnalysisParameter parameter) {
		super();				
		this.parameter = parameter;
	}
	
	public RangeAnalParameterIso(AnalysisParameter parameter, Iso iso) {
		super();				
		this.parameter = parameter;
		this.iso = iso;
	}
	
	public RangeAnalParameterIso(Double valorMinimo, Double valorMaximo,
			AnalysisParameter parameter) {
		super();
		this.valorMinimo = valorMinimo;
		this.valorMaximo = valorMaximo;
		this.parameter = parameter;		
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

	@Column(name = "VALOR_MINIMO", precision = 12, scale = 0)
	public Double getValorMinimo() {
		return this.valorMinimo;
	}

	public void setValorMinimo(Double valorMinimo) {
		this.valorMinimo = valorMinimo;
	}

	@Column(name = "VALOR_MAXIMO", precision = 12, scale = 0)
	public Double getValorMaximo() {
		return this.valorMaximo;
	}

	public void setValorMaximo(Double valorMaximo) {
		this.valorMaximo = valorMaximo;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ANALYSIS_PARAMETER_CODE", nullable = false)
	public AnalysisParameter getParameter() {
		return parameter;
	}

	public void setParameter(AnalysisParameter parameter) {
		this.parameter = parameter;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ISO_CODIGO", nullable = false)
	public Iso getIso() {
		return iso;
	}

	public void setIso(Iso iso) {
		this.iso = iso;
	}

	/**
	 * Two ranges are equal when both the parameter and the ISO match; codigo and the bounds are
	 * ignored. A null or other argument is not equal, and a missing parameter or iso matches only
	 * a missing one.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RangeAnalParameterIso)) {
			return false;
		}
		RangeAnalParameterIso valorSustanciaComparado = (RangeAnalParameterIso) o;
		return Objects.equals(valorSustanciaComparado.getParameter(), this.getParameter()) && Objects.equals(valorSustanciaComparado.getIso(), this.getIso());
	}

	/**
	 * Built from the same two values as equals, so equal ranges share a hash. An unsaved range
	 * with the same parameter and ISO as a stored one counts as a duplicate of it in a set.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(this.getParameter(), this.getIso());
	}
}
