/*
 * JPA entity that links an alternative component name to one Sustancia, in COMPONENT_SYNONIMOUS.
 * The named query applies lower() to both the stored name and the parameter, so it finds a synonym
 * whatever its case. For example, "Limonene" and "LIMONENE" both match a row stored as "limonene".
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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Another name under which a component (Sustancia) is known, used when reading analyses.
 */
@Entity
@Table(name = "COMPONENT_SYNONIMOUS", catalog = "BARRELS")
@NamedQueries({ @NamedQuery(name = "componentSynonimousByName", query = "select componentSynonimous from ComponentSynonimous componentSynonimous where lower(componentSynonimous.name) = lower(:componentName)") })
public class ComponentSynonimous {

	private Integer codigo;
	private String name;
	// Each synonym points to exactly one component; several synonyms can share the same component.
	private Sustancia componentRelated;

	public ComponentSynonimous() {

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

	// Up to 100 characters.
	@Column(name = "NAME", nullable = false, length = 100)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// Loaded lazily. COMPONENT_CODE is non-null, so the related component must be set before the
	// synonym is persisted.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "COMPONENT_CODE", nullable = false)
	public Sustancia getComponentRelated() {
		return componentRelated;
	}

	public void setComponentRelated(Sustancia componentRelated) {
		this.componentRelated = componentRelated;
	}
}
