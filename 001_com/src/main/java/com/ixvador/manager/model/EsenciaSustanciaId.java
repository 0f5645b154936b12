/*
 * Composite key for SUBSTANCE_COMPONENT that pairs the code of the owning substance with the code
 * of its component. It is Serializable and compares by value, as JPA requires of an embeddable id.
 */
package com.ixvador.manager.model;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class EsenciaSustanciaId implements Serializable {

    private static final long serialVersionUID = -3739403479389049809L;

    private Integer esenciaCodigo;
    private Integer sustanciaCodigo;

    public EsenciaSustanciaId() {
    }

    public EsenciaSustanciaId(final int esenciaCodigo, final int sustanciaCodigo) {
        this.esenciaCodigo = esenciaCodigo;
        this.sustanciaCodigo = sustanciaCodigo;
    }

    /**
     * Unboxes the Integer field. On an instance built by the no-arg constructor and never set,
     * this getter throws a NullPointerException, and so do equals and hashCode, which call it.
     */
    @Column(name = "SUBSTANCE_CODE", nullable = false)
    public int getEsenciaCodigo() {
        return this.esenciaCodigo;
    }

    public void setEsenciaCodigo(final int esenciaCodigo) {
        this.esenciaCodigo = esenciaCodigo;
    }

    @Column(name = "COMPONENT_CODE", nullable = false)
    public Integer getSustanciaCodigo() {
        return this.sustanciaCodigo;
    }

    public void setSustanciaCodigo(final Integer sustanciaCodigo) {
        this.sustanciaCodigo = sustanciaCodigo;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (!(other instanceof EsenciaSustanciaId)) {
            return false;
        }
        final EsenciaSustanciaId castOther = (EsenciaSustanciaId) other;

        // The first code is compared as int with ==, which avoids comparing Integer references.
        // The second uses Objects.equals, which treats two nulls as equal.
        return (getEsenciaCodigo() == castOther.getEsenciaCodigo()) && Objects.equals(getSustanciaCodigo(), castOther.getSustanciaCodigo());
    }

    @Override
    public int hashCode() {
        // For codes 3 and 7: 37*17+3 = 632, then 37*632+7 = 23391.
        int result = 17;

        result = 37 * result + getEsenciaCodigo();
        result = 37 * result + getSustanciaCodigo().intValue();
        return result;
    }

}
