package com.ixvador.manager.model;

/**
 * One state of a sample or of an outgoing movement: the code that is stored and the label that is
 * shown. Not persisted; the status services build the fixed lists. Two statuses are equal when
 * their codes are.
 */
public class Status {

	private String code;
	private String description;

	/**
	 * Built from a code only, for lookups: equals still matches the listed status, but toString
	 * returns null.
	 */
	public Status(String code) {
		this.code = code;
	}

	public Status(String code, String description) {
		this.code = code;
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	@Override
	public int hashCode() {
		return (code == null) ? 0 : code.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Status))
			return false;
		Status other = (Status) obj;
		// Two statuses with null codes are equal.
		return (code == null) ? other.getCode() == null : code.equals(other.getCode());
	}

	@Override
	public String toString() {
		// Null for statuses built without a description.
		return description;
	}
}
