/*
 * Maps the ISO table. Each Iso belongs to one Esencia through SUBSTANCE_CODE and exposes the
 * RangoSustanciaIso rows that point back to it through their iso property. The getIsoEsencia query
 * fetches every Iso of a substance, and getRangoSustancia picks from the lazily loaded list the
 * range that matches a given Sustancia.
 */
package com.ixvador.manager.model;

import java.util.List;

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
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

/*
 * Una ISO relaciona un "grupo" de "Sustancias"
 * con los "rangos permitidos" para cada una de ellas
 * (un rango por cada ISO permitida para esa esencia)
 */
@Entity
@Table(name = "ISO", catalog = "BARRELS")
@NamedQueries({

    // :esencia is compared with iso.esencia.codigo, so it takes a substance code, not an Esencia
    // object.
    @NamedQuery(name = "getIsoEsencia", query = "select iso from Iso iso where iso.esencia.codigo=:esencia"), })
public class Iso {

    private Esencia esencia;

    private List<RangoSustanciaIso> rangosPosibles;

    private Integer codigo;
    private String descripcion;

    public Iso() {

    }

    public Iso(final Esencia esencia, final Integer codigo, final String descripcion) {
        this.esencia = esencia;
        this.codigo = codigo;
        this.descripcion = descripcion;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "SUBSTANCE_CODE", nullable = false)
    public Esencia getEsencia() {
        return esencia;
    }

    public void setEsencia(final Esencia esencia) {
        this.esencia = esencia;
    }

    // Because of mappedBy = "iso", RangoSustanciaIso owns the relation, so adding to this list
    // alone writes nothing to the database.
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "iso")
    public List<RangoSustanciaIso> getRangosPosibles() {
        return rangosPosibles;
    }

    public void setRangosPosibles(final List<RangoSustanciaIso> rangosPosibles) {
        this.rangosPosibles = rangosPosibles;
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "CODE", unique = true, nullable = false)
    public Integer getCodigo() {

        return codigo;
    }

    public void setCodigo(final Integer nombre) {
        this.codigo = nombre;
    }

    @Column(name = "DESCRIPTION", length = 45)
    public String getDescripcion() {
        return this.descripcion;
    }

    public void setDescripcion(final String desripcion) {
        this.descripcion = desripcion;
    }

    @Override
    public String toString() {
        return "Iso [codigo=" + codigo + ", descripcion=" + descripcion + "]";
    }

    // Builds a probe RangoSustanciaIso from the sustancia and finds it with indexOf, so the match
    // depends on RangoSustanciaIso.equals. It returns null when there is no match, otherwise the
    // element held in the list. @Transient keeps this getter-named method out of the mapping.
    // Loading the lazy list on first access needs an open persistence context.
    @Transient
    public RangoSustanciaIso getRangoSustancia(final Sustancia sustancia) {
        if (getRangosPosibles().indexOf(new RangoSustanciaIso(sustancia)) < 0) {
            return null;
        }

        final RangoSustanciaIso vs = getRangosPosibles().get(getRangosPosibles().indexOf(new RangoSustanciaIso(sustancia)));
        return vs;

    }

    // Hashes only the code, matching equals; a null code gives 31.
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((codigo == null) ? 0 : codigo.hashCode());
        return result;
    }

    // Instances are equal when their codes are equal or both null.
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Iso)) {
            return false;
        }
        final Iso other = (Iso) obj;
        if (codigo == null) {
            if (other.getCodigo() != null) {
                return false;
            }
        } else if (!codigo.equals(other.getCodigo())) {
            return false;
        }
        return true;
    }

}
