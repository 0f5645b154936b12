/*
 * JPA entity for a supplier in SUPPLIER, with an identity code and a required name of up to 45
 * characters. Two named queries find a supplier by name, one exactly and one ignoring case.
 */
package com.ixvador.manager.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Supplier of entry movements and external samples.
 */
@Entity
@Table(name = "SUPPLIER", catalog = "BARRELS")
@NamedQueries({
		// getByNombre matches the stored text exactly. proveedorByNombre lowers both sides, so
		// "ROSA" finds a row stored as "rosa". Neither name is declared unique, so either query
		// can return several rows.
		@NamedQuery(name = "Proveedor.getByNombre", query = "select proveedor from Proveedor proveedor where proveedor.nombre = :nombre"),
		@NamedQuery(name = "Proveedor.proveedorByNombre", query = "select proveedor from Proveedor proveedor where lower(proveedor.nombre) = lower(:nombre)") })
public class Proveedor {

	private Integer codigo;
	private String nombre;

	public Proveedor() {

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
}
