package com.ixvador.manager.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Last number given to a composite lot; the lot service reads the highest code and stores the
 * next one.
 */
@Entity
@Table(name = "BATCH_SEQUENCE", catalog = "BARRELS")
public class LoteSequence {

	private Integer codigo;

	public LoteSequence() {

	}

	/**
	 * Set by hand, not generated. It is the only column of the table.
	 */
	@Id
	@Column(name = "CODE", unique = true, nullable = false)
	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}
}
