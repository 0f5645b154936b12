/*
 * Composite key of ConfiguracionVentanaIso, holding the iso code and the window configuration
 * code; the latter sits in a property named configuracionVentana. equals and hashCode combine both
 * values.
 */
package com.ixvador.manager.model;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class ConfiguracionVentanaIsoId implements Serializable {

	private static final long serialVersionUID = -3933350482388810438L;
	private Integer  isoCodigo;
	private Integer configuracionVentana;

	public ConfiguracionVentanaIsoId() {
	}

	public ConfiguracionVentanaIsoId(
			Integer isoCodigo, Integer configuracionVentana) {
		this.isoCodigo = isoCodigo;
		this.configuracionVentana = configuracionVentana;
	}

	@Column(name = "ISO_CODE", nullable = false)
	public Integer getIsoCodigo() {
		return this.isoCodigo;
	}

	public void setIsoCodigo(Integer isoCodigo) {
		this.isoCodigo = isoCodigo;
	}

	@Column(name = "WINDOW_CONFIGURATION", nullable = false)
	public Integer getConfiguracionVentana() {
		return this.configuracionVentana;
	}

	public void setConfiguracionVentana(Integer configuracionVentana) {
		this.configuracionVentana = configuracionVentana;
	}

	/**
	 * Objects.equals treats matching nulls as equal, so two keys with the same null code compare
	 * equal.
	 */
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof ConfiguracionVentanaIsoId))
			return false;
		ConfiguracionVentanaIsoId castOther = (ConfiguracionVentanaIsoId) other;

		return Objects.equals(this.getIsoCodigo(), castOther.getIsoCodigo())
				&& Objects.equals(this.getConfiguracionVentana(), castOther
						.getConfiguracionVentana());
	}

	/**
	 * For iso 3 and configuration 1: 37*17+3 = 632, then 37*632+1 = 23385. Both values are
	 * unboxed, so neither may be null here.
	 */
	public int hashCode() {
		int result = 17;

		result = 37 * result + this.getIsoCodigo();
		result = 37 * result + this.getConfiguracionVentana();
		return result;
	}

}
