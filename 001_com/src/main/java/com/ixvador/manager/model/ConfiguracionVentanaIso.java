/*
 * Maps one row of the link table between a window configuration and an Iso; it has no columns
 * beyond the two codes. The embedded ConfiguracionVentanaIsoId holds both codes and is what gets
 * written. The two ManyToOne properties read the same columns but do not write them, so setting
 * them alone changes nothing in the database.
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
@Table(name = "WINDOW_ISO_CONFIGURATION", catalog = "BARRELS")
public class ConfiguracionVentanaIso implements Serializable {

	private static final long serialVersionUID = 7561016934847167078L;

	private ConfiguracionVentanaIsoId id;
	private Iso iso;
	private ConfiguracionVentana configuracionVentana;

	public ConfiguracionVentanaIso() {
	}

	/**
	 * Note the argument order: the key constructor takes the iso code first and the configuration
	 * code second. Both codes are copied now, so the configuration must already have its generated
	 * codigo.
	 */
	public ConfiguracionVentanaIso(ConfiguracionVentana cv, Iso iso) {
		ConfiguracionVentanaIsoId cvii= new ConfiguracionVentanaIsoId(iso.getCodigo(),cv.getCodigo());
		this.id = cvii;
		this.iso = iso;
		this.configuracionVentana = cv;
	}

	public ConfiguracionVentanaIso(ConfiguracionVentanaIsoId id, Iso iso,
			ConfiguracionVentana configuracionVentana) {
		this.id = id;
		this.iso = iso;
		this.configuracionVentana = configuracionVentana;
	}

	@EmbeddedId
	@AttributeOverrides({
			// The second override refers to the id's Integer property named configuracionVentana,
			// not to the entity association of the same name in this class.
			@AttributeOverride(name = "isoCodigo", column = @Column(name = "ISO_CODE", nullable = false)),
			@AttributeOverride(name = "configuracionVentana", column = @Column(name = "WINDOW_CONFIGURATION", nullable = false)) })
	public ConfiguracionVentanaIsoId getId() {
		return this.id;
	}

	public void setId(ConfiguracionVentanaIsoId id) {
		this.id = id;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ISO_CODE", nullable = false, insertable = false, updatable = false)
	public Iso getIso() {
		return this.iso;
	}

	public void setIso(Iso iso) {
		this.iso = iso;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "WINDOW_CONFIGURATION", nullable = false, insertable = false, updatable = false)
	public ConfiguracionVentana getConfiguracionVentana() {
		return this.configuracionVentana;
	}

	public void setConfiguracionVentana(
			ConfiguracionVentana configuracionVentana) {
		this.configuracionVentana = configuracionVentana;
	}

}
