/*
 * Maps one window configuration row: a required Esencia plus the analitics, isos and substances
 * attached to it. Analitics and isos are reachable two ways over the same link tables: as plain
 * many-to-many lists, and as lists of link entities that can carry extra columns such as orden.
 * Substances are reachable only through their link entities, and getListSustancia derives a plain
 * list from those. The mapping annotations sit on the getters, so JPA reads and writes state
 * through the accessors, not the fields.
 */
package com.ixvador.manager.model;

import com.ixvador.manager.model.analitica.Analitica;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "WINDOW_CONFIGURATION", catalog = "BARRELS")
@NamedQueries({
	// configuracionPorEsencia expects the parameter esencia bound to the Esencia's codigo, not to
	// the entity; allConfiguracionVentana returns every row unfiltered.
	@NamedQuery(name = "configuracionPorEsencia", query = "select configuracionVentana from ConfiguracionVentana  configuracionVentana where configuracionVentana.esencia.codigo= :esencia"),
	@NamedQuery(name="allConfiguracionVentana", query="select configuracionVentana from ConfiguracionVentana  configuracionVentana")
})


public class ConfiguracionVentana{
	
	private Esencia esencia;
	private List<Analitica> listAnaliticas;
	private List<Sustancia> listSustancia;
	private List<Iso> listIsos;
	
	// The link-entity lists start empty rather than null, so getListSustancia can iterate them on
	// a new, unsaved instance.
	private List<ConfiguracionVentanaIso> configuracionVentanaIsos = new ArrayList<ConfiguracionVentanaIso>();
	private List<ConfiguracionVentanaAnalitica> configuracionVentanaAnaliticas = new ArrayList<ConfiguracionVentanaAnalitica>();
	private List<ConfiguracionVentanaSustancia> configuracionVentanaSustancias = new ArrayList<ConfiguracionVentanaSustancia>();
	
	private Integer codigo;

	// With identity generation, codigo stays null until the row is inserted. The link-entity
	// constructors copy this code into their keys, so it must be set first.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "CODE", unique = true, nullable = false)
	public Integer getCodigo() {
		return this.codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	// Only REFRESH cascades, so saving or deleting a configuration never saves or deletes its
	// Esencia. An Esencia must be set before insert, because SUBSTANCE_CODE is not nullable.
	@ManyToOne(fetch = FetchType.LAZY,cascade = {CascadeType.REFRESH})
	@JoinColumn(name = "SUBSTANCE_CODE", nullable = false)
	public Esencia getEsencia() {
		return esencia;
	}

	public void setEsencia(Esencia esencia) {
		this.esencia = esencia;
	}
	

	
	
	
	// This list and getConfiguracionVentanaAnaliticas map the same link table. This one has no
	// OrderBy, while the link-entity list is sorted by orden.
	@ManyToMany(fetch = FetchType.LAZY,cascade = {CascadeType.REFRESH})
	@JoinTable(name = "WINDOW_ANALITIC_CONFIGURATION", catalog = "BARRELS", joinColumns = { 
			@JoinColumn(name = "WINDOW_CONFIGURATION_CODE", nullable = false, updatable = false) }, inverseJoinColumns = { 
					@JoinColumn(name = "ANALITIC_SIMPLE_CODE", nullable = false, updatable = false) })	
	public List<Analitica> getListAnaliticas() {
		return listAnaliticas;
	}

	public void setListAnaliticas(List<Analitica> listAnaliticas) {
		this.listAnaliticas = listAnaliticas;
	}


	// Transient keeps this derived list out of the mapping, which property access would otherwise
	// try to map. The list is built once from the link entities, in their orden order, and then
	// cached. Later changes to configuracionVentanaSustancias are not reflected unless
	// setListSustancia(null) clears the cache.
	@Transient
	public List<Sustancia> getListSustancia() {
		if (listSustancia==null){
			listSustancia= new ArrayList<Sustancia>();
			for (ConfiguracionVentanaSustancia cvs : getConfiguracionVentanaSustancias()){
				listSustancia.add(cvs.getSustancia());
			}
		}
		return listSustancia;
	}

	public void setListSustancia(List<Sustancia> listSustancia) {
		this.listSustancia = listSustancia;
	}
	@ManyToMany(fetch = FetchType.LAZY,cascade = {CascadeType.REFRESH})
	@JoinTable(name = "WINDOW_ISO_CONFIGURATION", catalog = "BARRELS", joinColumns = { 
			@JoinColumn(name = "WINDOW_CONFIGURATION", nullable = false, updatable = false) }, inverseJoinColumns = { 
					@JoinColumn(name = "ISO_CODE", nullable = false, updatable = false) })	
	public List<Iso> getListIsos() {
		return listIsos;
	}

	public void setListIsos(List<Iso> listIsos) {
		this.listIsos = listIsos;
	}

	// mappedBy makes the link entity the owning side, so adding to this list alone writes no row;
	// the ConfiguracionVentanaIso must be persisted itself.
	@OneToMany(fetch = FetchType.LAZY,cascade = {CascadeType.REFRESH},mappedBy="configuracionVentana")
	public List<ConfiguracionVentanaIso> getConfiguracionVentanaIsos() {
		return configuracionVentanaIsos;
	}

	public void setConfiguracionVentanaIsos(
			List<ConfiguracionVentanaIso> configuracionVentanaIsos) {
		this.configuracionVentanaIsos = configuracionVentanaIsos;
	}
	
	
	
	@OneToMany(fetch = FetchType.LAZY,cascade = {CascadeType.REFRESH},mappedBy="configuracionVentana")
	@OrderBy("orden")
	public List<ConfiguracionVentanaAnalitica> getConfiguracionVentanaAnaliticas() {
		return configuracionVentanaAnaliticas;
	}

	public void setConfiguracionVentanaAnaliticas(
			List<ConfiguracionVentanaAnalitica> configuracionVentanaAnaliticas) {
		this.configuracionVentanaAnaliticas = configuracionVentanaAnaliticas;
	}
	@OneToMany(fetch = FetchType.LAZY,cascade = {CascadeType.REFRESH},mappedBy="configuracionVentana")
	@OrderBy("orden")
	public List<ConfiguracionVentanaSustancia> getConfiguracionVentanaSustancias() {
		return configuracionVentanaSustancias;
	}

	public void setConfiguracionVentanaSustancias(
			List<ConfiguracionVentanaSustancia> configuracionVentanaSustancias) {
		this.configuracionVentanaSustancias = configuracionVentanaSustancias;
	}

	
	
	
}
