/*
 * Maps a chemical component with its description, CAS number, allergen flag, chromatograph
 * retention time and synonyms. It holds the queries that find components by name, synonym, CAS
 * number, essence or analysis. Equality and hashing rest on the generated code. toString gives the
 * description, so a component can be shown by its name.
 */
package com.ixvador.manager.model;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "COMPONENT", catalog = "BARRELS")
@NamedQueries({
		// The name lookups ignore case, and the synonym variant also matches a synonym's name and
		// returns the component it belongs to. The two essence queries return that essence's
		// components, ordered by description or by rising retention time. The analytics query
		// returns, once each, the components that have a value in the simple analytics of the
		// given lot codes.
		@NamedQuery(name = "sustanciaByDescripcion", query = "select sustancia from Sustancia sustancia "
				+ "where lower(sustancia.descripcion)= lower(:sustancia)"),
		@NamedQuery(name = "Sustancia.sustanciaByDescripcionAndSynonimous", query = "select sustancia from Sustancia sustancia "
				+ "where ( lower(sustancia.descripcion)= lower(:sustancia)  or ( sustancia.codigo in (select cs.componentRelated.codigo from ComponentSynonimous cs where"
				+ " lower(cs.name )  = lower(:sustancia) )) )"),
		@NamedQuery(name = "Sustancia.sustanciaByCas", query = "select sustancia from Sustancia sustancia "
				+ "where sustancia.casNumber= :casNumber"),
		@NamedQuery(name = "sustanciaByEsencia", query = "select sustancia from Sustancia sustancia,EsenciaSustancia esenciaSustancia, Esencia esencia "
				+ "where lower(esenciaSustancia.sustancia.codigo)= sustancia.codigo and esenciaSustancia.esencia.codigo= esencia.codigo and esencia.codigo = :esencia order by sustancia.descripcion"),
		@NamedQuery(name = "sustanciaByEsenciaRetentionTime", query = "select sustancia from Sustancia sustancia,EsenciaSustancia esenciaSustancia, Esencia esencia "
				+ "where lower(esenciaSustancia.sustancia.codigo)= sustancia.codigo and esenciaSustancia.esencia.codigo= esencia.codigo and esencia.codigo = :esencia order by sustancia.retentionTime asc"),
		@NamedQuery(name = "Sustancia.sustanciaByAnalitics", query = "select distinct(sustancia) from Sustancia sustancia "
			+ ", ValorSustancia valorSustancia where  "
			+ " valorSustancia.sustancia.codigo = sustancia.codigo and valorSustancia.analiticaSimple.lote.loteCodigo in (:codes) "
			+ " ") })
@NamedNativeQueries({ 
					// Joins with UNION the components that have a percentage in the given
					// substances and those that have a value in the given simple analytics. Each
					// appears once, ordered by description, and both code lists must be bound.
					@NamedNativeQuery(name = "Sustancia.sustanciaByAnaliticsAndComponentValues", 
					query = "SELECT * FROM BARRELS.COMPONENT WHERE CODE IN(SELECT DISTINCT a.CODE FROM (SELECT CODE FROM BARRELS.COMPONENT WHERE CODE IN (SELECT COMPONENT_CODE FROM BARRELS.SUBSTANCE_COMPONENT WHERE PERCENTAGE IS NOT NULL AND SUBSTANCE_CODE IN (:codesSusbtance))" + 
							"UNION SELECT CODE FROM BARRELS.COMPONENT WHERE CODE IN (SELECT COMPONENT_CODE FROM BARRELS.COMPONENT_VALUE WHERE ANALITIC_SIMPLE_CODE IN (:codesAnalitic)))a ) ORDER BY DESCRIPTION ASC", resultClass = Sustancia.class),
					// The components with a non-null percentage in the given substances.
					@NamedNativeQuery(name = "Sustancia.sustanciaByComponentValues",
					query = "SELECT * FROM BARRELS.COMPONENT WHERE CODE IN (SELECT COMPONENT_CODE FROM BARRELS.SUBSTANCE_COMPONENT WHERE PERCENTAGE IS NOT NULL AND SUBSTANCE_CODE IN (:codesSusbtance)) ORDER BY DESCRIPTION ASC", resultClass = Sustancia.class)
})
public class Sustancia {	

	private String descripcion;
	private String casNumber;
	private Integer codigo;
	// Null means the flag is not set, which is distinct from false.
	private Boolean allergen=null;
	private Float retentionTime;
	// Loaded lazily from the synonyms whose componentRelated points at this component.
	private List<ComponentSynonimous> listComponentSynonimous;

	public Sustancia() {
		super();
	}

	public Sustancia(String nombre) {
		super();
		this.descripcion = nombre;
	}

	@Column(name = "DESCRIPTION", length = 45)
	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String nombre) {
		this.descripcion = nombre;
	}

	@Override
	@Transient
	public String toString() {
		return descripcion;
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

	@Column(name = "ALLERGEN", unique = true, length = 1)
	public Boolean getAllergen() {
		return allergen;
	}

	public void setAllergen(Boolean allergen) {
		this.allergen = allergen;
	}
	
	@Column(name = "CAS_NUMBER", unique = true, length = 1)
	public String getCasNumber() {
		return casNumber;
	}

	public void setCasNumber(String casNumber) {
		this.casNumber = casNumber;
	}	
	
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "componentRelated")
	public List<ComponentSynonimous> getListComponentSynonimous() {
		return listComponentSynonimous;
	}

	public void setListComponentSynonimous(List<ComponentSynonimous> listComponentSynonimous) {
		this.listComponentSynonimous = listComponentSynonimous;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((codigo == null) ? 0 : codigo.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof Sustancia)) {
			return false;
		}
		Sustancia other = (Sustancia) obj;
		if (codigo == null) {
			if (other.getCodigo() != null) {
				return false;
			}
		} else if (!codigo.equals(other.getCodigo())) {
			return false;
		}
		return true;
	}
	
	@Column(name = "RETENTION_TIME_CHROMATOGRAPH", unique = true, length = 1)
	public Float getRetentionTime() {
		return retentionTime;
	}

	public void setRetentionTime(Float retentionTime) {
		this.retentionTime = retentionTime;
	}
}
