/*
 * Maps the RANGE_COMPONENT_ISO table, where each row gives a minimum and maximum value for one
 * Sustancia under one Iso, both required lazy links. Sorting and equality both go through the
 * linked substance's description, so ranges of same-named substances count as the same whatever
 * their iso, bounds or key.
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
import javax.persistence.Table;

@Entity
@Table(name = "RANGE_COMPONENT_ISO", catalog = "BARRELS")
public class RangoSustanciaIso implements Comparable<RangoSustanciaIso> {

    private Double valorMinimo;
    private Double valorMaximo;
    private Sustancia sustancia;
    private Iso iso;
    private Integer codigo;

    public RangoSustanciaIso() {
    }

    /**
     * Leaves iso and the bounds null; iso must be set before insert because ISO_CODE is non-null.
     */
    public RangoSustanciaIso(final Sustancia sustancia) {
        this.sustancia = sustancia;
    }

    /**
     * Also leaves iso null.
     */
    public RangoSustanciaIso(final Double valorMinimo,final Double valorMaximo, final Sustancia sustancia) {
        this.valorMinimo = valorMinimo;
        this.valorMaximo = valorMaximo;
        this.sustancia = sustancia;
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

    @Column(name = "MINIMUM_VALUE", precision = 12, scale = 0)
    public Double getValorMinimo() {
        return this.valorMinimo;
    }

    public void setValorMinimo(final Double valorMinimo) {
        this.valorMinimo = valorMinimo;
    }

    @Column(name = "MAXIMUM_VALUE", precision = 12, scale = 0)
    public Double getValorMaximo() {
        return this.valorMaximo;
    }

    public void setValorMaximo(final Double valorMaximo) {
        this.valorMaximo = valorMaximo;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "COMPONENT_CODE", nullable = false)
    public Sustancia getSustancia() {
        return this.sustancia;
    }

    public void setSustancia(final Sustancia sustancia) {
        this.sustancia = sustancia;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ISO_CODE", nullable = false)
    public Iso getIso() {
        return this.iso;
    }

    public void setIso(final Iso iso) {
        this.iso = iso;
    }

    @Override
    public int compareTo(final RangoSustanciaIso valorSustanciaComparado) {
        // Compares the argument's description with this one, the reverse of natural order, so
        // sorting puts descriptions in descending order: "Beta" comes before "Alpha". The
        // comparison is case-sensitive.
        return (valorSustanciaComparado.getSustancia().getDescripcion()).compareTo(getSustancia().getDescripcion());
    }

    @Override
	public boolean equals(final Object o) {
        final RangoSustanciaIso valorSustanciaComparado = (RangoSustanciaIso) o;
        // Description alone decides, which keeps equals in step with compareTo: both agree exactly
        // when the two descriptions are equal strings.
        return (valorSustanciaComparado.getSustancia().getDescripcion()).equals(getSustancia().getDescripcion());
    }
}
