package com.ixvador.manager.ui.selections.base;

/**
 * An option of a selection combo: a code and the text shown for it.
 */
public class SelectOption {

	private int code;

	private String label;

	public SelectOption(int code, String label) {
		this.code = code;
		this.label = label;
	}

	public int getCode() {
		return code;
	}

	/**
	 * A JComboBox shows this label for the option; the code is only read through getCode.
	 */
	@Override
	public String toString() {
		return label;
	}
}
