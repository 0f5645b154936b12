/*
 * JPA entity for a certification type in CERTIFICATION, with an identity code, a required
 * description of up to 45 characters and an optional one-character letter. One named query looks a
 * certification up by its letter; the other lists all certifications in ascending letter order.
 * Equality and hashing use the code only.
 */
package com.ixvador.manager.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Certification (organic, NOP, ...) that movements and exits may carry; each has a one-letter
 * code.
 */
@Entity
@Table(name = "CERTIFICATION", catalog = "BARRELS")
@NamedQueries({
		// LETTER is not declared unique in this mapping, so a lookup by letter can match several
		// rows.
		@NamedQuery(name = "Certification.getCertificationByLetter", query = "select certification from Certification certification where certification.letter = :letter"),
		@NamedQuery(name = "getAllCertificationTypes", query = "select certification from Certification certification order by certification.letter asc") })
public class Certification {

	private Integer code;
	private String description;
	private String letter;

	public Certification() {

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

	@Column(name = "DESCRIPTION", nullable = false, length = 45)
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	// The column allows one character, for example "O"; a longer value does not fit the column.
	@Column(name = "LETTER", length = 1)
	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	@Override
	public int hashCode() {
		// An unsaved certification with no code hashes to 0.
		return (code == null) ? 0 : code.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Certification))
			return false;
		Certification other = (Certification) obj;
		// When the code is null, only the same instance is equal, even if the letter and
		// description match.
		return code != null && code.equals(other.getCode());
	}
}
