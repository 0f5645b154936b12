package com.ixvador.manager.util.table;

import com.ixvador.manager.ui.selections.base.SeleccionJTextFieldController;
import com.ixvador.manager.ui.util.PanelUtil;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Utilidades para dar formato y comportamiento a las columnas de las JTables.
 */
public class TableUtil {

	/**
	 * Columna de fechas, mostradas y editadas con el formato de PanelUtil.DATE_FORMAT.
	 */
	public static void addDateColumn(JTable table, int col) {
		addFormattedColumn(table.getColumnModel().getColumn(col), new DateRenderer(PanelUtil.DATE_FORMAT));
	}

	/**
	 * Columna de fechas con hora, con el formato de PanelUtil.DATE_HOUR_FORMAT.
	 */
	public static void addDateHourColumn(JTable table, int col) {
		addFormattedColumn(table.getColumnModel().getColumn(col), new DateRenderer(PanelUtil.DATE_HOUR_FORMAT));
	}

	/**
	 * Columna de números con los decimales generales.
	 */
	public static void addNumberColumn(JTable table, int col) {
		// Only the renderer is set: the column keeps the table's default editor, which starts from
		// the raw value, not the shown text.
		table.getColumnModel().getColumn(col).setCellRenderer(new DecimalFormatRendererGeneral());
	}

	/**
	 * Columna de kilos, mostrados y editados en la unidad seleccionada.
	 */
	public static void addNumberColumnKg(JTable table, int col) {
		addFormattedColumn(table.getColumnModel().getColumn(col), new DecimalFormatRendererKilos());
	}

	/**
	 * Columna de precios.
	 */
	public static void addNumberColumnPrecio(JTable table, int col) {
		table.getColumnModel().getColumn(col).setCellRenderer(new DecimalFormatRendererPrecio());
	}

	/**
	 * Columna de valores booleanos, con casilla de verificación.
	 */
	public static void addBooleanColumn(JTable table, int col) {
		TableColumn column = table.getColumnModel().getColumn(col);
		// The table's own Boolean renderer and editor, so the column shows a checkbox whatever
		// getColumnClass returns.
		column.setCellRenderer(table.getDefaultRenderer(Boolean.class));
		column.setCellEditor(table.getDefaultEditor(Boolean.class));
	}

	/**
	 * Al escribir en una celda de la columna se abre el diálogo de selección del controlador con el
	 * texto tecleado; el elemento elegido lo escribe en la fila el Seleccionable del controlador.
	 */
	public static void addAutocompleteToColumn(JTable table, int col, SeleccionJTextFieldController<?> controller) {
		JTextField textField = new JTextField();
		textField.getDocument().addDocumentListener(controller);
		// Each call makes its own text field with the controller listening to its document, so
		// every keystroke in a cell reaches the controller.
		table.getColumnModel().getColumn(col).setCellEditor(new DefaultCellEditor(textField));
	}

	/**
	 * Selecciona la primera fila, si la hay.
	 */
	public static void seleccionarPrimero(JTable table) {
		if (table.getRowCount() > 0) {
			table.setRowSelectionInterval(0, 0);
		}
	}

	/**
	 * Quita a la tecla Enter el paso a la fila siguiente, para que sirva para elegir la fila.
	 */
	public static void deshabilitarTeclaEnter(JTable table) {
		// JTable binds Enter in this map; "none" names no action, so the key does nothing inside
		// the table.
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "none");
	}

	/**
	 * La siguiente columna editable tras la dada, o -1 si no hay ninguna.
	 */
	public static int getNextEditableColumn(TableModel model, int column) {
		for (int col = column + 1; col < model.getColumnCount(); col++) {
			// Row 0 stands for every row: editability is taken to depend on the column only. The
			// model is asked about row 0 even when it has no rows.
			if (model.isCellEditable(0, col)) {
				return col;
			}
		}
		return -1;
	}

	/**
	 * Pone el renderizador en la columna y un editor de texto que empieza con el texto que el
	 * renderizador muestra, que es el que el modelo sabe leer.
	 */
	private static void addFormattedColumn(TableColumn column, final DefaultTableCellRenderer renderer) {
		column.setCellRenderer(renderer);
		column.setCellEditor(new DefaultCellEditor(new JTextField()) {
			@Override
			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
				// A DefaultTableCellRenderer is a JLabel, so the cast holds. Editing starts from
				// the shown text, e.g. a formatted date rather than the Date object.
				String text = ((JLabel) renderer.getTableCellRendererComponent(table, value, isSelected, false, row, col)).getText();
				return super.getTableCellEditorComponent(table, text, isSelected, row, col);
			}
		});
	}

	/**
	 * Renderizador de fechas con el formato dado.
	 */
	@SuppressWarnings("serial")
	private static class DateRenderer extends DefaultTableCellRenderer {

		private SimpleDateFormat format;

		DateRenderer(String pattern) {
			// One SimpleDateFormat per renderer, used only from its setValue.
			format = new SimpleDateFormat(pattern);
		}

		@Override
		protected void setValue(Object value) {
			// Only Dates are formatted; null and other values show as the default renderer shows
			// them.
			super.setValue(value instanceof java.util.Date ? format.format(value) : value);
		}
	}
}
