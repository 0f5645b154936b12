/*
 * Stores a timestamp against a substance in ESSENCE_ALREADY_ORDERED. The row shares its primary
 * key with the Esencia it refers to: Hibernate's foreign generator copies the esencia's identifier
 * into code when the row is persisted. This allows at most one row per substance and means the
 * esencia must be set before saving. Esencia's listUnavailableEssence query joins on that code and
 * reports the date as fecha.
 */
package com.ixvador.manager.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

@Entity
@Table(name = "ESSENCE_ALREADY_ORDERED", catalog = "BARRELS")
public class EssenceAlreadyOrdered implements Serializable {

    private static final long serialVersionUID = 2148470031028141173L;

    private Esencia esencia;

    private Date date;
    private Integer code;

    public EssenceAlreadyOrdered() {
    }

    /**
     * Leaves code null; the generator fills it from the esencia on persist.
     */
    public EssenceAlreadyOrdered(final Esencia esencia, final Date date) {

        this.date = date;
        this.esencia = esencia;
    }

    /**
     * The parameter value "esencia" must match the property exposed by getEsencia, because the
     * generator takes the identifier from that property.
     */
    @GenericGenerator(name = "generator", strategy = "foreign", parameters = @Parameter(name = "property", value = "esencia"))
    @Id
    @GeneratedValue(generator = "generator")
    @Column(name = "CODE", unique = true, nullable = false)
    public Integer getCode() {

        return code;
    }

    public void setCode(final Integer id) {
        this.code = id;
    }

    /**
     * The join runs through this table's own primary key CODE, with no separate foreign key
     * column.
     */
    @OneToOne(fetch = FetchType.LAZY)
    @PrimaryKeyJoinColumn
    public Esencia getEsencia() {
        return esencia;
    }

    public void setEsencia(final Esencia esencia) {
        this.esencia = esencia;
    }

    /**
     * TIMESTAMP keeps the time of day as well as the date.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "DATE", nullable = true, length = 10)
    public Date getDate() {
        return date;
    }

    public void setDate(final Date date) {
        this.date = date;
    }

    /**
     * Based only on the related Esencia, so it follows that entity's code; with no esencia the
     * result is 961.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((esencia == null) ? 0 : esencia.hashCode());
        result = prime * result + ((esencia == null) ? 0 : esencia.hashCode());
        return result;
    }

    /**
     * Two records are equal when their Esencia objects are equal or both null.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof EssenceAlreadyOrdered)) {
            return false;
        }
        final EssenceAlreadyOrdered other = (EssenceAlreadyOrdered) obj;
        if (esencia == null) {
            if (other.getEsencia() != null) {
                return false;
            }
        } else if (!esencia.equals(other.getEsencia())) {
            return false;
        }
        if (esencia == null) {
            if (other.getEsencia() != null) {
                return false;
            }
        } else if (!esencia.equals(other.getEsencia())) {
            return false;
        }
        return true;
    }
}
