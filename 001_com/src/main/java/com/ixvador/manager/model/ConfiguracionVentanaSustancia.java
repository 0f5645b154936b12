/*
 * Maps one row of WINDOW_COMPONENT_CONFIGURATION, linking a window configuration to a Sustancia
 * with an orden value. ConfiguracionVentana sorts its substance links by this orden and derives
 * its plain substance list from them. The key lives in ConfiguracionVentanaSustanciaId, whose
 * ANALITIC_CONFIGURATION column holds the window configuration code. The ManyToOne properties
 * share those columns but are neither insertable nor updatable.
 */
package com.ixvador.manager.model;

import java.io.Serializable;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "WINDOW_COMPONENT_CONFIGURATION", catalog = "BARRELS")
public class ConfiguracionVentanaSustancia implements Serializable {

	private static final long serialVersionUID = 6831805900180049405L;

	private ConfiguracionVentanaSustanciaId id;
	private Sustancia sustancia;
	private ConfiguracionVentana configuracionVentana;
	private Integer orden;
	
	public ConfiguracionVentanaSustancia() {
	}

	/**
	 * The key takes the substance code first and the configuration code second, both as int. A
	 * null code, such as that of a configuration not yet inserted, therefore fails on unboxing.
	 * orden stays null.
	 */
	public ConfiguracionVentanaSustancia(ConfiguracionVentana configuracionVentana, Sustancia sustancia) {
		ConfiguracionVentanaSustanciaId cvsi= new ConfiguracionVentanaSustanciaId(sustancia.getCodigo(),configuracionVentana.getCodigo());
		this.id= cvsi;
		this.sustancia = sustancia;
		this.configuracionVentana = configuracionVentana;
	}

	public ConfiguracionVentanaSustancia(ConfiguracionVentanaSustanciaId id,
			Sustancia sustancia,
			ConfiguracionVentana configuracionVentana) {
		this.id = id;
		this.sustancia = sustancia;
		this.configuracionVentana = configuracionVentana;
	}

	@EmbeddedId
	@AttributeOverrides({
			// The second override targets the id property configuracionAnalitica, which stores the
			// window configuration's code.
			@AttributeOverride(name = "sustanciaCodigo", column = @Column(name = "COMPONENT_CODE", nullable = false)),
			@AttributeOverride(name = "configuracionAnalitica", column = @Column(name = "ANALITIC_CONFIGURATION", nullable = false)) })
	public ConfiguracionVentanaSustanciaId getId() {
		return this.id;
	}

	public void setId(ConfiguracionVentanaSustanciaId id) {
		this.id = id;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "COMPONENT_CODE", nullable = false, insertable = false, updatable = false)
	public Sustancia getSustancia() {
		return this.sustancia;
	}

	public void setSustancia(Sustancia sustancia) {
		this.sustancia = sustancia;
	}

	/**
	 * Joins on ANALITIC_CONFIGURATION, the same column as the key's configuracionAnalitica, and
	 * never writes it. To re-point the link, the id must be replaced.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ANALITIC_CONFIGURATION", nullable = false, insertable = false, updatable = false)
	public ConfiguracionVentana getConfiguracionVentana() {
		return this.configuracionVentana;
	}

	public void setConfiguracionVentana(
			ConfiguracionVentana configuracionVentana) {
		this.configuracionVentana = configuracionVentana;
	}

	@Column(name = "DORDER")
	public Integer getOrden() {
		return orden;
	}

	public void setOrden(Integer orden) {
		this.orden = orden;
	}

}
