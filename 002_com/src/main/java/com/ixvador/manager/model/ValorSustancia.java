/*
 * Maps one measured substance value of an analytic to a row of COMPONENT_VALUE, linking a
 * Sustancia to an optional Analitica. Three named queries fetch the values of an analytic code,
 * either by a threshold or by substance. Equality and ordering rest on the linked substance rather
 * than on the row key. This lets a bare value built from a substance act as a search probe in
 * lists of stored values.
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
@NamedQueries({
		// Together with valorSustanciaMenor below, which uses a strict less-than, this query
		// splits an analytic's values at :valor with no overlap. For example, with a threshold of
		// 5, a value of 5 falls in this set only.
		@NamedQuery(name = "valorSustanciaMayorQue", query = "select valorSustancia"
				+ " from ValorSustancia valorSustancia "
				+ "where valorSustancia.analiticaSimple.codigo= :analitica "
				+ "and " + "valorSustancia.valor >= :valor"),
		@NamedQuery(name = "valorSustanciaMenor", query = "select valorSustancia"
				+ " from ValorSustancia valorSustancia "
				+ "where valorSustancia.analiticaSimple.codigo= :analitica "
				+ "and " + "valorSustancia.valor < :valor"),
		@NamedQuery(name = "valorSustanciaBySustanciaAnalitica", query = "select valorSustancia"
				+ " from ValorSustancia valorSustancia "
				+ "where valorSustancia.analiticaSimple.codigo= :analitica "
				+ "and valorSustancia.sustancia.codigo = :sustancia") })
		public class ValorSustancia implements Comparable<ValorSustancia> {

	private Integer codigo;
	private Sustancia sustancia;
	private Analitica analiticaSimple;
	private Float valor;

	public ValorSustancia() {
	}

	// Builds a probe that carries only the substance. Analitica.getValorSustancia uses it to find
	// a stored value by substance.
	public ValorSustancia(Sustancia sustancia){
		this.sustancia = sustancia;
	}

	public ValorSustancia(Sustancia sustancia, Analitica analitica) {
		this.sustancia = sustancia;
		this.analiticaSimple = analitica;
	}

	public ValorSustancia(Sustancia sustancia, Float valor){
		this.sustancia = sustancia;
		this.valor = valor;
	}

	// Property accessors
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "CODE", unique = true, nullable = false)
	public Integer getCodigo() {
		return this.codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "COMPONENT_CODE", nullable = false)
	public Sustancia getSustancia() {
		return sustancia;
	}

	public void setSustancia(Sustancia sustancia) {
		this.sustancia = sustancia;
	}

	@Column(name = "VALUE", precision = 12, scale = 0)
	public Float getValor() {
		return valor;
	}

	public void setValor(Float valor) {
		this.valor = valor;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ANALITIC_SIMPLE_CODE", nullable = true)
	public Analitica getAnaliticaSimple() {
		return analiticaSimple;
	}

	public void setAnaliticaSimple(Analitica analiticaSimple) {
		this.analiticaSimple = analiticaSimple;
	}
	

	@Override
	public int compareTo(ValorSustancia valorSustanciaComparado) {
		// The argument's description is compared with this one's, so sorting yields descending
		// order of description: values for Acetone and Benzene sort Benzene first. Both substances
		// and their descriptions must be non-null.
		return valorSustanciaComparado.getSustancia().getDescripcion().compareTo(getSustancia().getDescripcion());
	}
	
	@Override
	public boolean equals(Object o) {
	    ValorSustancia valorSustanciaComparado = (ValorSustancia)o;
	    if (this == o) return true;
	    
		
		if (valorSustanciaComparado == null || valorSustanciaComparado.getSustancia() == null) return false;
		
		// The path depends on the argument's substance. If it has no description, two values are
		// equal only when its CAS number is non-null and matches this one's. Otherwise the
		// descriptions alone decide.
		if(valorSustanciaComparado.getSustancia().getDescripcion() == null){
			if(valorSustanciaComparado.getSustancia().getCasNumber() != null){
				return valorSustanciaComparado.getSustancia().getCasNumber().equals(getSustancia().getCasNumber());
			}
			return false;
		}
		
	    return valorSustanciaComparado.getSustancia().getDescripcion().equals(getSustancia().getDescripcion());
	}

	// Equality may rest on the description or, failing that, on the CAS number, so no single
	// field can be hashed without splitting equal values; every value shares one hash.
	@Override
	public int hashCode() {
		return 0;
	}

}
