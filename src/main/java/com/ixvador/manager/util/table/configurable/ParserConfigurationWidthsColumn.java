package com.ixvador.manager.util.table.configurable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the column widths of the tables from the classpath resource /column_widths.properties.
 * Each key is a table model's simple class name and its value a comma-separated list of
 * column:width pairs with 1-based columns, e.g. TableModelMuestra=4:200,6:200.
 */
public class ParserConfigurationWidthsColumn {

	private static final Logger LOGGER = LoggerFactory.getLogger(ParserConfigurationWidthsColumn.class);
	private static final String FICHERO_ANCHOS = "/column_widths.properties";

	private static ParserConfigurationWidthsColumn parser;

	private ParserConfigurationWidthsColumn() {
	}

	public static ParserConfigurationWidthsColumn getInstance() {
		// Created on the first call. The instance holds no state, and each parseFiles reads the
		// file again.
		if (parser == null) {
			parser = new ParserConfigurationWidthsColumn();
		}
		return parser;
	}

	/**
	 * A missing file gives an empty list; a malformed pair is logged and skipped.
	 */
	public List<TableModelDefaultColumnSize> parseFiles() {
		List<TableModelDefaultColumnSize> result = new ArrayList<TableModelDefaultColumnSize>();
		Properties widths = new Properties();
		try (InputStream in = ParserConfigurationWidthsColumn.class.getResourceAsStream(FICHERO_ANCHOS)) {
			// getResourceAsStream gives null, not an exception, when the resource is missing.
			if (in == null) {
				LOGGER.warn("No column widths file " + FICHERO_ANCHOS);
				return result;
			}
			widths.load(in);
		} catch (IOException e) {
			LOGGER.error("Error reading " + FICHERO_ANCHOS, e);
			return result;
		}
		// Tables come in no set order, since stringPropertyNames returns a Set.
		for (String tableModel : widths.stringPropertyNames()) {
			TableModelDefaultColumnSize tmConf = new TableModelDefaultColumnSize(tableModel);
			for (String pair : widths.getProperty(tableModel).split(",")) {
				// A pair without ':' throws ArrayIndexOutOfBoundsException and a non-number
				// NumberFormatException; both are caught, so "4:200,x,6:200" keeps columns 4 and
				// 6. A repeated column keeps its last width.
				String[] columnWidth = pair.split(":");
				try {
					tmConf.getMapColumns().put(Integer.valueOf(columnWidth[0].trim()), Integer.valueOf(columnWidth[1].trim()));
				} catch (RuntimeException e) {
					LOGGER.error("Wrong column width '" + pair + "' for " + tableModel);
				}
			}
			// A table is listed even when none of its pairs parsed, for example with an empty
			// value.
			result.add(tmConf);
		}
		return result;
	}
}
