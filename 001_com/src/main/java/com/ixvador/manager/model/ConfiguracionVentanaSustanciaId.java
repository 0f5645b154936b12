/*
 * Composite key of ConfiguracionVentanaSustancia: a substance code and, under the name
 * configuracionAnalitica, a window configuration code. The fields are Integer, but the constructor
 * and every accessor use int.
 */
package com.ixvador.manager.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class ConfiguracionVentanaSustanciaId implements Serializable {

	private static final long serialVersionUID = 3028686740554347085L;
	private Integer sustanciaCodigo;
	private Integer configuracionAnalitica;

	/**
	 * Leaves both fields null. The int getters unbox them, so a getter, equals or hashCode called
	 * before both are set throws NullPointerException.
	 */
	public ConfiguracionVentanaSustanciaId() {
	}

	public ConfiguracionVentanaSustanciaId(int sustanciaCodigo,
			int configuracionAnalitica) {
		this.sustanciaCodigo = sustanciaCodigo;
		this.configuracionAnalitica = configuracionAnalitica;
	}

	@Column(name = "COMPONENT_CODE", nullable = false)
	public int getSustanciaCodigo() {
		return this.sustanciaCodigo;
	}

	public void setSustanciaCodigo(int sustanciaCodigo) {
		this.sustanciaCodigo = sustanciaCodigo;
	}

	@Column(name = "ANALITIC_CONFIGURATION", nullable = false)
	public int getConfiguracionAnalitica() {
		return this.configuracionAnalitica;
	}

	public void setConfiguracionAnalitica(int configuracionAnalitica) {
		this.configuracionAnalitica = configuracionAnalitica;
	}

	/**
	 * Compares with == on the unboxed ints, which is plain numeric equality.
	 */
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof ConfiguracionVentanaSustanciaId))
			return false;
		ConfiguracionVentanaSustanciaId castOther = (ConfiguracionVentanaSustanciaId) other;

		return (this.getSustanciaCodigo() == castOther.getSustanciaCodigo())
				&& (this.getConfiguracionAnalitica() == castOther
						.getConfiguracionAnalitica());
	}

	/**
	 * For substance 4 and configuration 2: 37*17+4 = 633, then 37*633+2 = 23423.
	 */
	public int hashCode() {
		int result = 17;

		result = 37 * result + this.getSustanciaCodigo();
		result = 37 * result + this.getConfiguracionAnalitica();
		return result;
	}

}
