package com.ixvador.manager.util.table.configurable;

import java.util.HashMap;
import java.util.Map;

/**
 * Preferred column widths for one table model, keyed by the model's simple class name. Column
 * numbers are 1-based. Two objects are equal when they name the same table model, so a list can
 * be searched with a new object built from the name.
 */
public class TableModelDefaultColumnSize {

	private String tableModelName;
	/**
	 * 1-based column number to width.
	 */
	private Map<Integer, Integer> mapColumns = new HashMap<Integer, Integer>();

	public TableModelDefaultColumnSize(String tableModelName) {
		this.tableModelName = tableModelName;
	}

	public String getTableModelName() {
		return tableModelName;
	}

	public Map<Integer, Integer> getMapColumns() {
		return mapColumns;
	}

	@Override
	public int hashCode() {
		// Hash and equality use only the name, so the widths never count; a null name equals only
		// another null name.
		return (tableModelName == null) ? 0 : tableModelName.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof TableModelDefaultColumnSize))
			return false;
		TableModelDefaultColumnSize other = (TableModelDefaultColumnSize) obj;
		return (tableModelName == null) ? other.tableModelName == null : tableModelName.equals(other.tableModelName);
	}
}
