/*
 * JPA entity for one extra name of an Esencia, in SUBSTANCE_NAME. It holds an identity code, a
 * required name of up to 45 characters and a required link to its substance. No queries or
 * equality overrides are declared here.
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
import javax.persistence.Table;

/**
 * Alternative name of a substance (Esencia).
 */
@Entity
@Table(name = "SUBSTANCE_NAME", catalog = "BARRELS")
public class NombreEsencia {

	private Integer codigo;
	private String nombre;
	private Esencia esencia;

	public NombreEsencia() {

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

	@Column(name = "NAME", nullable = false, length = 45)
	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	/**
	 * Fetched lazily. SUBSTANCE_CODE is non-null, so the substance must be set before the name is
	 * persisted.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "SUBSTANCE_CODE", nullable = false)
	public Esencia getEsencia() {
		return esencia;
	}

	public void setEsencia(Esencia esencia) {
		this.esencia = esencia;
	}
}
