/*
 * Maps one row of SUBSTANCE, keyed by a code the database generates on insert, with description,
 * family, name columns, minimum amount, price per kilo, CAS code and note. It also maps the
 * substance's component list through the SUBSTANCE_COMPONENT join table. The JPQL queries look a
 * substance up by description ignoring case, by CAS code, or by component code, or list all
 * substances sorted by description. The native queries call database functions for price and
 * available amount, and build a low-stock report. Equality and hashing use the code, and toString
 * returns the description.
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

@Entity
@Table(name = "SUBSTANCE", catalog = "BARRELS")
@NamedNativeQueries({
		// The low-stock query keeps substances whose available amount is below MINIMUM_AMOUNT. The
		// left join keeps substances with no ESSENCE_ALREADY_ORDERED row and leaves fecha null for
		// them. The comma join drops any substance with no TOTAL_AMOUNT_SUBSTANCE row.
		@NamedNativeQuery(name = "Esencia.precioEsencia", query = "select substance_price(:esencia) as precio from DUAL ", resultSetMapping = "mappingPrecioEsencia") ,
		@NamedNativeQuery(name = "Esencia.listUnavailableEssence", query = "SELECT s.description as descripcion ,AVAILABLE_SUBSTANCE(s.code)  as disponible ,s.minimum_amount as cantidadMinima ,cte.total as total ,eao.date as fecha ,s.code as codigo from SUBSTANCE s left join ESSENCE_ALREADY_ORDERED as eao ON s.code=eao.code ,TOTAL_AMOUNT_SUBSTANCE cte   where available_substance(s.code) < s.MINIMUM_AMOUNT and cte.SUBSTANCE_CODE=s.CODE  ", resultSetMapping = "mappingListUnavailableEssence") ,
		@NamedNativeQuery(name = "Esencia.disponibleSustancia", query = "select AVAILABLE_SUBSTANCE(:esencia) as disponible from DUAL ", resultSetMapping = "mappingDisponibleSustancia") })
@NamedQueries(value = {
		@NamedQuery(name = "Esencia.esenciaByDescripcion", query = "select esencia from Esencia esencia where lower(esencia.descripcion)= lower(:descripcion)"),
		@NamedQuery(name = "Esencia.esenciaByCas", query = "select esencia from Esencia esencia where esencia.cas= :casCode"),
		@NamedQuery(name = "Esencia.allEsencias", query = "select esencia from Esencia esencia order by esencia.descripcion asc"),
		@NamedQuery(name = "Esencia.containingComponent", query = "select esencia from Esencia esencia, Sustancia sustancia,EsenciaSustancia esenciaSustancia where lower(esenciaSustancia.sustancia.codigo)= sustancia.codigo and esenciaSustancia.esencia.codigo= esencia.codigo  and sustancia.codigo=:component") })
@SqlResultSetMappings({
		// With several ColumnResult entries, each report row comes back as an Object[] in this
		// order: descripcion, disponible, cantidadMinima, total, fecha, codigo. Callers index into
		// that array, so reordering these entries changes what they read.
		@SqlResultSetMapping(name = "mappingPrecioEsencia", columns = @ColumnResult(name = "precio")),
		@SqlResultSetMapping(name = "mappingDisponibleSustancia", columns = @ColumnResult(name = "disponible")),
		@SqlResultSetMapping(name = "mappingListUnavailableEssence", columns = {
				@ColumnResult(name = "descripcion"),
				@ColumnResult(name = "disponible"),
				@ColumnResult(name = "cantidadMinima"),
				@ColumnResult(name = "total"),
				@ColumnResult(name = "fecha"),
				@ColumnResult(name = "codigo") }) })
public class Esencia {
	private Integer codigo;
	private String descripcion;
	private String note;
	private List<Sustancia> composicion;
	// Its getter is @Transient and no setter exists, so the provider neither loads nor stores this
	// list.
	private List<NombreEsencia> nombresAlternativos;
	private Float totalDisponible;
	private Familia familia;
	private String nombreLatin;
	private String nombreIngles;
	private Float cantidadMinima;
	private Float pricePerKilo;
	private String cas;
	
	// TOP, MIDDLE and BASE each carry their own name as text in the note field.
	public enum BasenoteType {
		NONE(""),
		TOP("TOP"),
		MIDDLE("MIDDLE"),
		BASE("BASE");
		
		public final String note;
		
		private BasenoteType(String note) {
			this.note = note;
		}
	}

	public Esencia() {

	}

	public Esencia(Integer codigo, String descripcion) {
		this.codigo = codigo;
		this.descripcion = descripcion;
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

	@Column(name = "DESCRIPTION", nullable = false, length = 45)
	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "FAMILY_CODE")
	public Familia getFamilia() {
		return familia;
	}

	public void setFamilia(Familia familia) {
		this.familia = familia;
	}

	@Transient
	public List<NombreEsencia> getNombresAlternativos() {
		return this.nombresAlternativos;
	}

	// The same join table is also mapped by EsenciaSustancia, which adds the percentage column;
	// this list exposes only the component side of those rows.
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "SUBSTANCE_COMPONENT", catalog = "BARRELS", joinColumns = { @JoinColumn(name = "SUBSTANCE_CODE", nullable = false, updatable = false) }, inverseJoinColumns = { @JoinColumn(name = "COMPONENT_CODE", nullable = false, updatable = false) })
	public List<Sustancia> getComposicion() {
		return composicion;
	}

	public void setComposicion(List<Sustancia> composicion) {
		this.composicion = composicion;
	}

	@Column(name = "NAME_LATIN", length = 45)
	public String getNombreLatin() {
		return nombreLatin;
	}

	public void setNombreLatin(String nombreLatin) {
		this.nombreLatin = nombreLatin;
	}

	@Column(name = "MINIMUM_AMOUNT", length = 45)
	public Float getCantidadMinima() {
		return cantidadMinima;
	}

	public void setCantidadMinima(Float cantidadMinima) {
		this.cantidadMinima = cantidadMinima;
	}

	@Column(name = "SECOND_LANGUAGE_NAME", length = 45)
	public String getNombreIngles() {
		return nombreIngles;
	}

	public void setNombreIngles(String nombreIngles) {
		this.nombreIngles = nombreIngles;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Before insert every substance has a null code, so all unsaved instances share one hash
		// and compare equal to each other.
		result = prime * result + ((codigo == null) ? 0 : codigo.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Esencia))
			return false;
		Esencia other = (Esencia) obj;
		// The other side's code is read through getCodigo, so a lazily loaded proxy is compared by
		// its code rather than by its uninitialised field.
		if (codigo == null) {
			if (other.getCodigo() != null)
				return false;
		} else if (!codigo.equals(other.getCodigo()))
			return false;
		return true;
	}

	@Column(name = "PRICE", length = 45)
	public Float getPricePerKilo() {
		return pricePerKilo;
	}

	public void setPricePerKilo(Float pricePerKilo) {
		this.pricePerKilo = pricePerKilo;
	}

	@Column(name = "CAS", length = 45)
	public String getCas() {
		return cas;
	}

	public void setCas(String cas) {
		this.cas = cas;
	}

	@Column(name = "NOTE", length = 45)
	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
	
	@Override
	@Transient
	public String toString() {
		// Returns null when no description is set, for example for an instance made with the
		// no-argument constructor.
		return descripcion;
	}
}
