/*
 * JPA entity that pairs a sample with a float amount to prepare, in SAMPLE_PREPARATION_AMOUNT. Its
 * code comes from the identity column. The named query returns every row with no ordering.
 */
package com.ixvador.manager.model;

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

/**
 * Amount of a sample to prepare; the rows of the last preparation order, read by the
 * preparation_sample_order report.
 */
@Entity
@Table(name = "SAMPLE_PREPARATION_AMOUNT", catalog = "BARRELS")
@NamedQueries({ @NamedQuery(name = "selectAllCantidadPreparacionMuestra", query = "select cantidad from CantidadPreparacionMuestra cantidad") })
public class CantidadPreparacionMuestra {

	private Integer codigo;
	private Muestra muestra;
	private Float cantidad;

	public CantidadPreparacionMuestra() {

	}

	// Leaves the code null so the identity column fills it when the row is persisted.
	public CantidadPreparacionMuestra(Muestra muestra, Float cantidad) {
		this.muestra = muestra;
		this.cantidad = cantidad;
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

	// The sample is fetched lazily, on first access, and SAMPLE_CODE is non-null, so a sample must
	// be set before the row is persisted.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "SAMPLE_CODE", nullable = false)
	public Muestra getMuestra() {
		return muestra;
	}

	public void setMuestra(Muestra muestra) {
		this.muestra = muestra;
	}

	// Precision and scale only shape a generated schema; the value is held and read as a Float.
	@Column(name = "AMOUNT", precision = 12, scale = 0)
	public Float getCantidad() {
		return cantidad;
	}

	public void setCantidad(Float cantidad) {
		this.cantidad = cantidad;
	}
}
