/*
 * Maps COMPONENT_VALUE, where each row records the measured value of one Sustancia in one
 * Analitica; both links are required and lazy. The named queries return an analysis's values at or
 * above a threshold, below it, or for one substance. Sorting and equality go through the substance
 * description, so values of same-named substances compare as the same whatever their analysis,
 * value or key.
 */
package com.ixvador.manager.model;

import com.ixvador.manager.model.analitica.Analitica;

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
@Table(name = "COMPONENT_VALUE", catalog = "BARRELS")
@NamedQueries(value = {
        @NamedQuery(name = "valorSustanciaMayorQue", query = "select valorSustancia from ValorSustancia valorSustancia"
                + " where valorSustancia.analiticaSimple.codigo= :analitica and valorSustancia.valor >= :valor"),
        @NamedQuery(name = "valorSustanciaMenor", query = "select valorSustancia from ValorSustancia valorSustancia"
                + " where valorSustancia.analiticaSimple.codigo= :analitica and valorSustancia.valor < :valor"),
        @NamedQuery(name = "valorSustanciaBySustanciaAnalitica", query = "select valorSustancia from ValorSustancia valorSustancia"
                + " where valorSustancia.analiticaSimple.codigo= :analitica and valorSustancia.sustancia.codigo = :sustancia") })
public class ValorSustancia implements Comparable<ValorSustancia> {

    private Sustancia sustancia;
    private Analitica analiticaSimple;
    private Float valor;
    private Integer codigo;

    public ValorSustancia() {
    }

    // Leaves the analysis null, which the non-null ANALITIC_SIMPLE_CODE column rejects on insert
    // until setAnaliticaSimple is called, as does the constructor taking a value.
    public ValorSustancia(final Sustancia sustancia) {
        this.sustancia = sustancia;
    }

    public ValorSustancia(final Sustancia sustancia, final Analitica analitica) {
        this.sustancia = sustancia;
        this.analiticaSimple = analitica;
    }

    public ValorSustancia(final Sustancia sustancia, final Float valor) {
        this.sustancia = sustancia;
        this.valor = valor;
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

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "COMPONENT_CODE", nullable = false)
    public Sustancia getSustancia() {
        return this.sustancia;
    }

    public void setSustancia(final Sustancia sustancia) {
        this.sustancia = sustancia;
    }

    @Column(name = "VALUE", precision = 12, scale = 0)
    public Float getValor() {
        return this.valor;
    }

    public void setValor(final Float valor) {
        this.valor = valor;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ANALITIC_SIMPLE_CODE", nullable = false)
    public Analitica getAnaliticaSimple() {
        return this.analiticaSimple;
    }

    public void setAnaliticaSimple(final Analitica analiticaSimple) {
        this.analiticaSimple = analiticaSimple;
    }

    @Override
    public int compareTo(final ValorSustancia valorSustanciaComparado) {
        // Reverse of natural order, so descriptions sort descending: "Beta" before "Alpha".
        return (valorSustanciaComparado.getSustancia().getDescripcion()).compareTo(getSustancia().getDescripcion());
    }

    @Override
    public boolean equals(final Object o) {
        final ValorSustancia valorSustanciaComparado = (ValorSustancia) o;

        if(this == o) {
            return true;
        }
        // A null argument or one without a substance is not equal; otherwise only the two
        // descriptions are compared, ignoring value, analysis and key.
        if (valorSustanciaComparado == null ||valorSustanciaComparado.getSustancia()==null) {
            return false;
        }
        return (valorSustanciaComparado.getSustancia().getDescripcion()).equals(getSustancia().getDescripcion());
    }
}
