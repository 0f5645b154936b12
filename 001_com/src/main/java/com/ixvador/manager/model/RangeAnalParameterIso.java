/*
 * Maps the RANGE_ANALPARAM_ISO table, where each row gives a minimum and a maximum value for one
 * AnalysisParameter under one Iso. Both links are required join columns loaded lazily, while
 * either bound may be null. Equality depends on the parameter and iso pair alone, and List methods
 * such as contains and indexOf use it to find the range for a given pair.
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
@Table(name = "RANGE_ANALPARAM_ISO")
public class RangeAnalParameterIso {

    private Double valorMinimo;
    private Double valorMaximo;
    private AnalysisParameter parameter;
    private Iso iso;
    private Integer codigo;

    public RangeAnalParameterIso() {
    }

    /**
     * Leaves iso null, which the non-null ISO_CODIGO column rejects on insert.
     */
    public RangeAnalParameterIso(final AnalysisParameter parameter) {
        this.parameter = parameter;
    }

    /**
     * Fills both required links; the bounds stay null until set.
     */
    public RangeAnalParameterIso(final AnalysisParameter parameter, final Iso iso) {
        this.parameter = parameter;
        this.iso = iso;
    }

    /**
     * Like the single-argument constructor, this leaves iso null, so setIso must run before the
     * row can be inserted.
     */
    public RangeAnalParameterIso(final Double valorMinimo,final Double valorMaximo, final AnalysisParameter parameter) {
        this.valorMinimo = valorMinimo;
        this.valorMaximo = valorMaximo;
        this.parameter = parameter;
    }

    /**
     * Generated by the database on insert and ignored by equals.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "CODE", unique = true, nullable = false)
    public Integer getCodigo() {
        return this.codigo;
    }

    public void setCodigo(final Integer codigo) {
        this.codigo = codigo;
    }

    @Column(name = "VALOR_MINIMO", precision = 12, scale = 0)
    public Double getValorMinimo() {
        return this.valorMinimo;
    }

    public void setValorMinimo(final Double valorMinimo) {
        this.valorMinimo = valorMinimo;
    }

    @Column(name = "VALOR_MAXIMO", precision = 12, scale = 0)
    public Double getValorMaximo() {
        return this.valorMaximo;
    }

    public void setValorMaximo(final Double valorMaximo) {
        this.valorMaximo = valorMaximo;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ANALYSIS_PARAMETER_CODE", nullable = false)
    public AnalysisParameter getParameter() {
        return this.parameter;
    }

    public void setParameter(final AnalysisParameter parameter) {
        this.parameter = parameter;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ISO_CODIGO", nullable = false)
    public Iso getIso() {
        return this.iso;
    }

    public void setIso(final Iso iso) {
        this.iso = iso;
    }

    /**
     * Two ranges are equal when parameter and iso match, ignoring the bounds and key. A null or
     * non-RangeAnalParameterIso argument is not equal, and a missing parameter or iso matches
     * only a missing one. hashCode is not overridden, so hash-based
     * collections will not group equal ranges.
     */
    @Override
	public boolean equals(final Object o) {
        // instanceof is false for null, so this one test also covers a null argument before the
        // cast.
        if (!(o instanceof RangeAnalParameterIso)) {
            return false;
        }
        final RangeAnalParameterIso valorSustanciaComparado = (RangeAnalParameterIso) o;
        // Bounds are not compared: ranges (p, i, 0 to 5) and (p, i, 2 to 9) are equal, while (p,
        // j, 0 to 5) is not. Each link is compared with its own equals.
        return Objects.equals(valorSustanciaComparado.getParameter(), getParameter())
    			&& Objects.equals(valorSustanciaComparado.getIso(), getIso()) ;
    }
}
