/*
 * JPA entity for a family in FAMILY, with an identity code, a required name and an IS_COMPONENT
 * flag. The named query lists every family ordered by name. Equality and hashing use the code, and
 * toString gives the name, so a combo box that holds families shows their names.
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
 * Family (type) of substances and formulas. A family of components marks substances that are
 * single components rather than essences.
 */
@Entity
@Table(name = "FAMILY", catalog = "BARRELS")
@NamedQueries({ @NamedQuery(name = "Family.allFamilies", query = "select familia from Familia familia order by familia.nombre asc") })
public class Familia {

	private Integer codigo;
	private String nombre;
	// Boxed, so a family with no stored flag reads as null, not false. Callers that test it must
	// handle null.
	private Boolean isComponentes;

	public Familia() {

	}

	// Leaves the code null, so this builds an unsaved family whose code the database assigns on
	// persist.
	public Familia(String nombre) {
		this.nombre = nombre;
	}

	// Sets the code directly, for example to build a family that stands for an existing row
	// without loading it.
	public Familia(Integer codigo, String nombre) {
		this.codigo = codigo;
		this.nombre = nombre;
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

	@Column(name = "IS_COMPONENT")
	public Boolean getIsComponentes() {
		return isComponentes;
	}

	public void setIsComponentes(Boolean isComponentes) {
		this.isComponentes = isComponentes;
	}

	@Override
	public int hashCode() {
		// Hashes to 0 until a code is set.
		return (codigo == null) ? 0 : codigo.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Familia))
			return false;
		Familia other = (Familia) obj;
		// Two families with the same code are equal even if their names differ, and with a null
		// code only the same instance is equal.
		return codigo != null && codigo.equals(other.getCodigo());
	}

	// Shown in the family combos; the blank "no family" entry shows nothing.
	@Override
	public String toString() {
		return nombre;
	}
}
