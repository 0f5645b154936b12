/*
 * JPA entity for a named analysis parameter, stored in ANALYSIS_PARAMETER through its annotated
 * getters, with CODE filled in by the database identity column. Equality and hashing both rest on
 * the code alone.
 */
package com.ixvador.manager.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Analysis parameter (density, refraction index, ...) that an ISO standard gives a range for.
 */
@Entity
@Table(name = "ANALYSIS_PARAMETER", catalog = "BARRELS")
public class AnalysisParameter {

	private Integer code;
	private String name;

	public AnalysisParameter() {

	}

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "CODE", unique = true, nullable = false)
	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	@Column(name = "NAME", nullable = false, length = 45)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int hashCode() {
		// An unsaved parameter has no code and hashes to 0. Its hash changes once the database
		// assigns a code.
		return (code == null) ? 0 : code.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof AnalysisParameter))
			return false;
		AnalysisParameter other = (AnalysisParameter) obj;
		// A null code equals nothing but the same instance, so two unsaved parameters with the
		// same name are still different.
		return code != null && code.equals(other.getCode());
	}
}
