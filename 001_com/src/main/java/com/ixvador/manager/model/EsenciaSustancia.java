/*
 * Maps a row of SUBSTANCE_COMPONENT as an entity in its own right: an embedded key holding both
 * codes, plus many-to-one links to the owning Esencia and the component Sustancia. Only the
 * EsenciaSustanciaId writes the key columns. The two associations reuse those same columns with
 * insertable and updatable false, so changing them after construction changes nothing that is
 * stored; the id must be kept in step with them.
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
import javax.persistence.Table;

@Entity
@Table(name = "SUBSTANCE_COMPONENT", catalog = "BARRELS")
public class EsenciaSustancia implements Serializable {

    private static final long serialVersionUID = -5161552769385792431L;

    private EsenciaSustanciaId id;
    private Sustancia sustancia;
    private Esencia esencia;

    public EsenciaSustancia() {
    }

    public EsenciaSustancia(final EsenciaSustanciaId id, final Sustancia sustancia, final Esencia esencia) {
        this.id = id;
        this.sustancia = sustancia;
        this.esencia = esencia;
    }

    /**
     * Builds the key from the two entities' codes, passing the esencia first and the sustancia
     * second, to match SUBSTANCE_CODE and COMPONENT_CODE. The key constructor takes int, so an
     * Esencia with a null code fails here with a NullPointerException on unboxing.
     */
    public EsenciaSustancia(final Sustancia sustancia, final Esencia esencia) {
        this.id = new EsenciaSustanciaId(esencia.getCodigo(), sustancia.getCodigo());
        this.sustancia = sustancia;
        this.esencia = esencia;
    }

    /**
     * Maps esenciaCodigo to SUBSTANCE_CODE and sustanciaCodigo to COMPONENT_CODE.
     */
    @EmbeddedId
    @AttributeOverrides({ @AttributeOverride(name = "esenciaCodigo", column = @Column(name = "SUBSTANCE_CODE", nullable = false)),
        @AttributeOverride(name = "sustanciaCodigo", column = @Column(name = "COMPONENT_CODE", nullable = false)) })
    public EsenciaSustanciaId getId() {
        return this.id;
    }

    public void setId(final EsenciaSustanciaId id) {
        this.id = id;
    }

    /**
     * Read-only view of COMPONENT_CODE; writes go through the id.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "COMPONENT_CODE", nullable = false, insertable = false, updatable = false)
    public Sustancia getSustancia() {
        return this.sustancia;
    }

    public void setSustancia(final Sustancia sustancia) {
        this.sustancia = sustancia;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "SUBSTANCE_CODE", nullable = false, insertable = false, updatable = false)
    public Esencia getEsencia() {
        return this.esencia;
    }

    public void setEsencia(final Esencia esencia) {
        this.esencia = esencia;
    }

    /**
     * Hashes the two related entities rather than the embedded id. Equality therefore follows
     * Esencia.equals, which compares codes, and Sustancia.equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.esencia == null) ? 0 : this.esencia.hashCode());
        result = prime * result + ((this.sustancia == null) ? 0 : this.sustancia.hashCode());
        return result;
    }

    /**
     * Null-tolerant comparison of both related entities through their getters.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof EsenciaSustancia)) {
            return false;
        }
        final EsenciaSustancia other = (EsenciaSustancia) obj;
        if (this.esencia == null) {
            if (other.getEsencia() != null) {
                return false;
            }
        } else if (!this.esencia.equals(other.getEsencia())) {
            return false;
        }
        if (this.sustancia == null) {
            if (other.getSustancia() != null) {
                return false;
            }
        } else if (!this.sustancia.equals(other.getSustancia())) {
            return false;
        }
        return true;
    }

}
