/*
 * Maps one row of the link table between a window configuration and an Analitica, with an orden
 * column that sorts the configuration's analitic list. The composite key is a
 * ConfiguracionVentanaAnaliticaId holding both codes. The two ManyToOne properties read the same
 * columns with insert and update turned off, so the key alone decides what is written. The named
 * queries find links by analitic code and list a configuration's Analitica objects in orden order.
 */
package com.ixvador.manager.model;

import com.ixvador.manager.model.analitica.Analitica;

import java.io.Serializable;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@Entity
@Table(name = "WINDOW_ANALITIC_CONFIGURATION", catalog = "BARRELS")
@NamedQueries({@NamedQuery(name="ConfiguracionVentanaAnalitica.getAllConfigurationByAnalitic", query =
	"select configuracionVentanaAnalitica from ConfiguracionVentanaAnalitica configuracionVentanaAnalitica " +
	"where configuracionVentanaAnalitica.analiticaSimple.codigo=:code "),
	@NamedQuery(name="ConfiguracionVentanaAnalitica.getAllConfigurationByCodeConfiguration",query="select analitica " +
	"from Analitica analitica, ConfiguracionVentanaAnalitica configuracionVentanaAnalitica where " +
	"configuracionVentanaAnalitica.configuracionVentana.codigo=:code and " +
	"configuracionVentanaAnalitica.analiticaSimple.codigo = analitica.codigo order by configuracionVentanaAnalitica.orden asc")
})

public class ConfiguracionVentanaAnalitica implements Serializable {

	private static final long serialVersionUID = -3803106011112690363L;

	private ConfiguracionVentanaAnaliticaId id;

	private ConfiguracionVentana configuracionVentana;
	private Analitica analiticaSimple;
	private Integer orden;
	
	public ConfiguracionVentanaAnalitica() {
	}

	// Builds the key from the codes both entities hold right now. If either is null, as for an
	// unsaved configuration, the key carries that null and is not updated when a code is generated
	// later. orden is left null.
	public ConfiguracionVentanaAnalitica(ConfiguracionVentana configuracionVentana,
			Analitica analiticaSimple) {
		ConfiguracionVentanaAnaliticaId cvai= new ConfiguracionVentanaAnaliticaId(configuracionVentana.getCodigo(),analiticaSimple.getCodigo());
		this.id = cvai;
		this.configuracionVentana = configuracionVentana;
		this.analiticaSimple = analiticaSimple;
	}

	public ConfiguracionVentanaAnalitica(ConfiguracionVentanaAnaliticaId id,
			ConfiguracionVentana configuracionVentana,
			Analitica analiticaSimple) {
		this.id = id;
		this.configuracionVentana = configuracionVentana;
		this.analiticaSimple = analiticaSimple;
	}

	// The overrides name the embedded id's properties and point them at the same columns the
	// ManyToOne joins use.
	@EmbeddedId
	@AttributeOverrides({
			@AttributeOverride(name = "configuracionVentanaCodigo", column = @Column(name = "WINDOW_CONFIGURATION_CODE", nullable = false)),
			@AttributeOverride(name = "analiticaSimpleCodigo", column = @Column(name = "ANALITIC_SIMPLE_CODE", nullable = false)) })
	public ConfiguracionVentanaAnaliticaId getId() {
		return this.id;
	}

	public void setId(ConfiguracionVentanaAnaliticaId id) {
		this.id = id;
	}

	// Because insertable and updatable are false, this association never writes
	// WINDOW_CONFIGURATION_CODE. Changing it without changing the id leaves the stored row as it
	// was.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "WINDOW_CONFIGURATION_CODE", nullable = false, insertable = false, updatable = false)
	public ConfiguracionVentana getConfiguracionVentana() {
		return this.configuracionVentana;
	}

	public void setConfiguracionVentana(ConfiguracionVentana configuracionVentana) {
		this.configuracionVentana = configuracionVentana;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ANALITIC_SIMPLE_CODE", nullable = false, insertable = false, updatable = false)
	public Analitica getAnaliticaSimple() {
		return this.analiticaSimple;
	}

	public void setAnaliticaSimple(Analitica analiticaSimple) {
		this.analiticaSimple = analiticaSimple;
	}
	@Column(name = "DORDER")
	public Integer getOrden() {
		return orden;
	}

	public void setOrden(Integer orden) {
		this.orden = orden;
	}

}
