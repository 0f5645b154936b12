/*
 * Composite primary key of a ConfiguracionVentanaAnalitica, pairing a window configuration code
 * with an analitic code. equals and hashCode both use the two values, which lets the persistence
 * context tell link rows apart.
 */
package com.ixvador.manager.model;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class ConfiguracionVentanaAnaliticaId implements Serializable {

	private static final long serialVersionUID = 7884542082427588445L;
	
	private Integer configuracionVentanaCodigo;
	private Integer  analiticaSimpleCodigo;

	public ConfiguracionVentanaAnaliticaId() {
	}

	public ConfiguracionVentanaAnaliticaId(Integer configuracionVentanaCodigo,
			Integer analiticaSimpleCodigo) {
		this.configuracionVentanaCodigo = configuracionVentanaCodigo;
		this.analiticaSimpleCodigo = analiticaSimpleCodigo;
	}

	@Column(name = "WINDOW_CONFIGURATION_CODE", nullable = false)
	public Integer getConfiguracionVentanaCodigo() {
		return this.configuracionVentanaCodigo;
	}

	public void setConfiguracionVentanaCodigo(Integer configuracionVentanaCodigo) {
		this.configuracionVentanaCodigo = configuracionVentanaCodigo;
	}

	@Column(name = "ANALITIC_SIMPLE_CODE", nullable = false)
	public Integer getAnaliticaSimpleCodigo() {
		return this.analiticaSimpleCodigo;
	}

	public void setAnaliticaSimpleCodigo(Integer analiticaSimpleCodigo) {
		this.analiticaSimpleCodigo = analiticaSimpleCodigo;
	}

	/**
	 * Compares both codes with Objects.equals, so two keys with the same null code count as equal.
	 */
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof ConfiguracionVentanaAnaliticaId))
			return false;
		ConfiguracionVentanaAnaliticaId castOther = (ConfiguracionVentanaAnaliticaId) other;

		return Objects.equals(this.getConfiguracionVentanaCodigo(), castOther
				.getConfiguracionVentanaCodigo())
				&& Objects.equals(this.getAnaliticaSimpleCodigo(), castOther
						.getAnaliticaSimpleCodigo());
	}

	/**
	 * Uses the 17/37 mix: codes 2 and 5 give 37*17+2 = 631, then 37*631+5 = 23352. Each code is
	 * unboxed, so both must be non-null before hashing.
	 */
	public int hashCode() {
		int result = 17;

		result = 37
				* result
				+ this.getConfiguracionVentanaCodigo();
		result = 37
				* result
				+ this.getAnaliticaSimpleCodigo();
		return result;
	}

}
