package com.ixvador.manager.ui.util;

/**
 * A unit in which kilos are shown: its label and the factor that turns one of it into the main
 * unit (the main unit has factor 1).
 */
public class UnitConvertor {

	/**
	 * A value in this unit times the factor gives the main unit, e.g. factor 1000 turns 2 into
	 * 2000.
	 */
	private Float convertorUnit;

	private String label;

	public UnitConvertor(Float convertorUnit, String label) {
		this.convertorUnit = convertorUnit;
		this.label = label;
	}

	public Float getConvertorUnit() {
		return convertorUnit;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * The label, as shown in the unit combos and the table header.
	 */
	@Override
	public String toString() {
		return label;
	}
}
