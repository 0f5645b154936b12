/*
 * Maps one row of SUBSTANCE in the BARRELS catalog to an Esencia. The JPA annotations sit on the
 * getters, so the provider reads and writes the state through them. Besides its columns, an
 * Esencia links to an optional Familia and, through SUBSTANCE_COMPONENT, to a list of component
 * Sustancia rows. It also declares named queries for callers to run through an EntityManager:
 * three native queries that call database functions, and one JPQL lookup by description. Identity
 * in equals and hashCode rests on the code alone.
 */
package com.ixvador.manager.model;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.ColumnResult;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SqlResultSetMapping;
import javax.persistence.SqlResultSetMappings;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Each native query below names a result set mapping declared further down, and the column aliases
 * in the SQL must match its ColumnResult names, so renaming only one side breaks the mapping.
 * listUnavailableEssence returns six columns for each substance that has a TOTAL_AMOUNT_SUBSTANCE
 * row and whose AVAILABLE_SUBSTANCE value is below MINIMUM_AMOUNT. For example, 2 available with a
 * minimum of 5 is listed, while 5 with a minimum of 5 is not. Its left join keeps substances that
 * have no ESSENCE_ALREADY_ORDERED row, and fecha comes back null for them.
 */
@Entity
@Table(name = "SUBSTANCE", catalog = "BARRELS")
@NamedNativeQueries({

        // The functions take a substance code: listUnavailableEssence feeds AVAILABLE_SUBSTANCE
        // with s.code, and :esencia fills the same slot in the single-value queries.
        // esenciaByDescripcion applies lower() to both sides, so "Rosa" and "ROSA" match the same
        // row, but the whole text must still be equal.
        @NamedNativeQuery(name = "Esencia.precioEsencia", query = "select substance_price(:esencia) as precio from DUAL ", resultSetMapping = "mappingPrecioEsencia"),
        @NamedNativeQuery(name = "Esencia.listUnavailableEssence", query = "SELECT s.description as descripcion ,AVAILABLE_SUBSTANCE(s.code)  as disponible ,s.minimum_amount as cantidadMinima ,cte.total as total ,eao.date as fecha ,s.code as codigo from SUBSTANCE s left join ESSENCE_ALREADY_ORDERED as eao ON s.code=eao.code ,TOTAL_AMOUNT_SUBSTANCE cte   where available_substance(s.code) < s.MINIMUM_AMOUNT and cte.SUBSTANCE_CODE=s.CODE  ", resultSetMapping = "mappingListUnavailableEssence"),
        @NamedNativeQuery(name = "Esencia.disponibleSustancia", query = "select AVAILABLE_SUBSTANCE(:esencia) as disponible from DUAL ", resultSetMapping = "mappingDisponibleSustancia") })
@NamedQueries({ @NamedQuery(name = "Esencia.esenciaByDescripcion", query = "select esencia from Esencia esencia where lower(esencia.descripcion)= lower(:descripcion)"),
})

@SqlResultSetMappings({ @SqlResultSetMapping(columns = { @ColumnResult(name = "precio") }, name = "mappingPrecioEsencia"),
        @SqlResultSetMapping(columns = { @ColumnResult(name = "disponible") }, name = "mappingDisponibleSustancia"),
        @SqlResultSetMapping(columns = { @ColumnResult(name = "descripcion"), @ColumnResult(name = "disponible"),
                @ColumnResult(name = "cantidadMinima"), @ColumnResult(name = "total"), @ColumnResult(name = "fecha"),@ColumnResult(name = "codigo") }, name = "mappingListUnavailableEssence") })
public class Esencia {

    // codigo de esencia
    private Integer codigo;
    /*
     * Denominacion de la esencia.
     */
    private String descripcion;
    // Components from the SUBSTANCE_COMPONENT join table, loaded lazily.
    private List<Sustancia> composicion;
    // Not persisted; no shown code assigns it, so it stays null.
    private List<NombreEsencia> nombresAlternativos;
    private Float totalDisponible;
    private Familia familia;
    private String nombreLatin;
    private String nombreIngles;
    // Compared against the available amount in listUnavailableEssence.
    private Float cantidadMinima;
    private Float pricePerKilo;
    public Esencia() {
    }

    // Sets only the code and description; every other field stays null.
    public Esencia(final Integer codigo, final String descripcion) {
        this.codigo = codigo;
        this.descripcion = descripcion;

    }

    // The code comes from the database identity column on insert, so a new instance holds null
    // until it is flushed. Because equals and hashCode read it, the hash of an instance changes
    // once it is saved.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "CODE", unique = true, nullable = false)
    public Integer getCodigo() {
        return this.codigo;
    }

    public void setCodigo(final Integer codigo) {

        this.codigo = codigo;
    }

    @Column(name = "DESCRIPTION", nullable = false, length = 45)
    public String getDescripcion() {
        return this.descripcion;
    }

    public void setDescripcion(final String descripcion) {
        this.descripcion = descripcion;
    }

    // Fetched on first access rather than with the Esencia, which needs an open persistence
    // context at that moment.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "FAMILY_CODE")
    public Familia getFamilia() {
        return this.familia;
    }

    public void setFamilia(final Familia familia) {
        this.familia = familia;
    }

    // Kept out of the mapping by @Transient.
    @Transient
    public List<NombreEsencia> getNombresAlternativos() {
        return this.nombresAlternativos;
    }

    // SUBSTANCE_CODE holds this Esencia's code and COMPONENT_CODE holds each component's code. The
    // same table is also mapped as the entity EsenciaSustancia.
    @ManyToMany(fetch = FetchType.LAZY)
    @JoinTable(name = "SUBSTANCE_COMPONENT", catalog = "BARRELS", joinColumns = {
            @JoinColumn(name = "SUBSTANCE_CODE", nullable = false, updatable = false) }, inverseJoinColumns = {
                    @JoinColumn(name = "COMPONENT_CODE", nullable = false, updatable = false) })
    public List<Sustancia> getComposicion() {
        return this.composicion;
    }

    public void setComposicion(final List<Sustancia> composicion) {
        this.composicion = composicion;
    }

    @Column(name = "NAME_LATIN", length = 45)

    public String getNombreLatin() {
        return nombreLatin;
    }

    public void setNombreLatin(final String nombreLatin) {
        this.nombreLatin = nombreLatin;
    }

    @Column(name = "MINIMUM_AMOUNT", length = 45)
    public Float getCantidadMinima() {
        return cantidadMinima;
    }

    public void setCantidadMinima(final Float cantidadMinima) {
        this.cantidadMinima = cantidadMinima;
    }

    @Column(name = "SECOND_LANGUAGE_NAME", length = 45)
    public String getNombreIngles() {
        return nombreIngles;
    }

    public void setNombreIngles(final String nombreIngles) {
        this.nombreIngles = nombreIngles;
    }

    // Hashes only the code, to stay consistent with equals; a null code gives 31*1+0 = 31.
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.codigo == null) ? 0 : this.codigo.hashCode());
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
        if (!(obj instanceof Esencia)) {
            return false;
        }
        final Esencia other = (Esencia) obj;
        if (this.codigo == null) {
            if (other.codigo != null) {
                return false;
            }
        } else if (!this.codigo.equals(other.codigo)) {
            return false;
        }
        return true;
    }

    // Read from the PRICE column.
    @Column(name = "PRICE", length = 45)
    public Float getPricePerKilo() {
        return pricePerKilo;
    }

    public void setPricePerKilo(Float pricePerKilo) {
        this.pricePerKilo = pricePerKilo;
    }

}
