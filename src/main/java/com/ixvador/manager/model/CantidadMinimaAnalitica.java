package com.ixvador.manager.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Single-row setting: the minimum value a component must reach in an analysis to be put in the
 * analysis report by default.
 */
@Entity
@Table(name = "ANALITIC_MINIMUM_AMOUNT", catalog = "BARRELS")
@NamedQueries({ @NamedQuery(name = "getCantidadMinimaAnalitica", query = "select cantidadMinima from CantidadMinimaAnalitica cantidadMinima") })
public class CantidadMinimaAnalitica {

	private Integer codigo;
	private Float valor;

	public CantidadMinimaAnalitica() {

	}

	// The code is not generated. It must be set before the single row is persisted.
	@Id
	@Column(name = "CODE", unique = true, nullable = false)
	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	// Nullable, so the getter can return null as well as a value.
	@Column(name = "VALUE", precision = 12, scale = 0)
	public Float getValor() {
		return valor;
	}

	public void setValor(Float valor) {
		this.valor = valor;
	}
}
