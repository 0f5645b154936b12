/*
 * Embeddable composite key of a reservation line, pairing the line CODE with the SAMPLE_CODE. It
 * implements Serializable as JPA requires for identifier classes. Equality and hashing are by
 * value over both components.
 */
package com.ixvador.manager.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class LineaReservaMuestraId implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer codigo;
	private Integer muestraCodigo;

	public LineaReservaMuestraId() {
	}
	
	/**
	 * Takes primitives, so both components are autoboxed and non-null. The no-arg constructor
	 * leaves both components null.
	 */
	public LineaReservaMuestraId(int codigo, int muestraCodigo) {
		super();
		this.codigo = codigo;
		this.muestraCodigo = muestraCodigo;
	}

	@Column(name = "CODE", nullable = false)
	public Integer getCodigo() {
		return this.codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	@Column(name = "SAMPLE_CODE", nullable = false)
	public Integer getMuestraCodigo() {
		return this.muestraCodigo;
	}

	public void setMuestraCodigo(Integer muestraCodigo) {
		this.muestraCodigo = muestraCodigo;
	}

	@Override
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof LineaReservaMuestraId))
			return false;
		LineaReservaMuestraId castOther = (LineaReservaMuestraId) other;

		// Both components are dereferenced without null checks, so equals and hashCode need both
		// set, or they throw NullPointerException.
		return (this.getCodigo().equals(castOther.getCodigo()))
				&& (this.getMuestraCodigo().equals(castOther.getMuestraCodigo()));
	}

	@Override
	public int hashCode() {
		int result = 17;

		// For example, with codigo 2 and muestraCodigo 5, the result is 17*37+2 = 631, then
		// 631*37+5 = 23352.
		result = 37 * result + this.getCodigo().intValue();
		result = 37 * result + this.getMuestraCodigo().intValue();
		return result;
	}

}
