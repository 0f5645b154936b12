/*
 * Maps ISO rows in the BARRELS catalog to objects. Each one points to one Esencia and lazily holds
 * the RangoSustanciaIso entries that refer to it. The mapping annotations sit on getters, so JPA
 * reads and writes state through the getters and setters. Identity rests only on the generated
 * codigo, and getRangoSustancia picks a range for a given Sustancia by CAS number.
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

@Entity
@Table(name = "ISO", catalog = "BARRELS")
@NamedQueries({
	// getIsoEsencia binds :esencia to the codigo of the linked Esencia, and Iso.getIsos returns
	// every row.
	@NamedQuery(
			name = "getIsoEsencia",
			query = "select iso from Iso iso where iso.esencia.codigo=:esencia"),
	@NamedQuery(
			name = "Iso.getIsos",
			query = "select iso from Iso iso")})
public class Iso{
	private Esencia esencia;
	private List<RangoSustanciaIso> rangosPosibles;
	private Integer codigo;
	private String descripcion;

	public Iso(){
	}
	
	public Iso(Esencia esencia,Integer codigo,String descripcion){
		this.esencia = esencia;
		this.codigo = codigo;
		this.descripcion = descripcion;
	}
	
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="SUBSTANCE_CODE")
	public Esencia getEsencia() {
		return esencia;
	}
	
	public void setEsencia(Esencia esencia) {
		this.esencia = esencia;
	}
	
	// This is the inverse side, owned by the iso property of RangoSustanciaIso, so editing only
	// this list persists nothing.
	@OneToMany(fetch=FetchType.LAZY,mappedBy="iso")
	public List<RangoSustanciaIso> getRangosPosibles() {
		return rangosPosibles;
	}
	
	public void setRangosPosibles(List<RangoSustanciaIso> rangosPosibles) {
		this.rangosPosibles = rangosPosibles;
	}
	
	// The database assigns CODE on insert, so codigo, and with it hashCode, is null-based until
	// the entity is saved.
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name="CODE", unique=true, nullable=false)
	public Integer getCodigo() {
		return codigo;
	}
	public void setCodigo(Integer nombre) {
		this.codigo = nombre;
	}

	@Column(name="DESCRIPTION" ,length=45)
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String desripcion) {
		this.descripcion = desripcion;
	}
	
	public String toString(){
		return descripcion;
	}
	
	// Returns null unless the list's equals-based indexOf finds a RangoSustanciaIso built from
	// sustancia. It then scans for ranges with the same CAS number, and if several match, the last
	// one wins.
	@Transient
	public RangoSustanciaIso getRangoSustancia(Sustancia sustancia) {
		// Verificamos que ISO permita ese tipo de sustancia.
		if (getRangosPosibles().indexOf(new RangoSustanciaIso(sustancia)) < 0)
			return null;

		// Obtenemos el tipo de sustancia que nos interesa
		RangoSustanciaIso rangoPosible = null;
		for (RangoSustanciaIso rango : getRangosPosibles()) {
			// Ranges with no CAS number are skipped, and a sustancia with a null CAS number
			// matches none.
			if (rango.getSustancia().getCasNumber() != null && rango.getSustancia().getCasNumber().equals(sustancia.getCasNumber()))
				rangoPosible = rango;
		}

		if (rangoPosible == null)
			return null;
		return rangoPosible;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only codigo feeds the hash, matching equals, so a null codigo gives 31*1+0 = 31.
		result = prime * result + ((codigo == null) ? 0 : codigo.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// instanceof also accepts subclasses such as lazy proxies, and other.getCodigo() goes
		// through the getter rather than the field.
		if (!(obj instanceof Iso))
			return false;
		Iso other = (Iso) obj;
		if (codigo == null) {
			if (other.getCodigo() != null)
				return false;
		} else if (!codigo.equals(other.getCodigo()))
			return false;
		return true;
	}
}
