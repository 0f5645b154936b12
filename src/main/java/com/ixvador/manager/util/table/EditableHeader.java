package com.ixvador.manager.util.table;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Cabecera de tabla cuyas celdas pueden editarse: las columnas pasan a ser
 * EditableHeaderTableColumn, y al pulsar sobre la cabecera de una columna con editor de cabecera
 * el editor se pone en su lugar; al terminar la edición su valor pasa a ser el de la cabecera.
 */
@SuppressWarnings("serial")
public class EditableHeader extends JTableHeader implements CellEditorListener {

	private TableCellEditor cellEditor;

	private Component editorComp;

	private int editingColumn = -1;

	public EditableHeader(TableColumnModel columnModel) {
		super(columnModel);
		// With reordering off, columns keep their positions, so editingColumn still names the
		// edited column when editing stops.
		setReorderingAllowed(false);
		// The columns are read into a list first, so removing them from the model does not disturb
		// the loop.
		List<TableColumn> columns = Collections.list(columnModel.getColumns());
		List<TableColumn> editables = new ArrayList<TableColumn>();
		for (TableColumn column : columns) {
			columnModel.removeColumn(column);
			editables.add(new EditableHeaderTableColumn(column));
		}
		// Re-added in the original order, so each copy takes the place of its base column.
		for (TableColumn column : editables) {
			columnModel.addColumn(column);
		}
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				int index = columnAtPoint(e.getPoint());
				// A press that starts resizing a column does not edit it.
				if (index >= 0 && getResizingColumn() == null && editCellAt(index, e)) {
					// The press is forwarded in the editor's own coordinates, so the same click
					// acts on the editor at once.
					editorComp.dispatchEvent(SwingUtilities.convertMouseEvent(EditableHeader.this, e, editorComp));
				}
			}
		});
	}

	/**
	 * Pone el editor de la cabecera de la columna en su lugar.
	 */
	private boolean editCellAt(int index, MouseEvent e) {
		// An editor still open must stop and commit first; if it refuses, no new editor opens.
		if (cellEditor != null && !cellEditor.stopCellEditing()) {
			return false;
		}
		TableColumn column = getColumnModel().getColumn(index);
		// Only EditableHeaderTableColumn columns that have a header editor are edited; the others
		// keep the plain header.
		TableCellEditor editor = column instanceof EditableHeaderTableColumn ? ((EditableHeaderTableColumn) column).getHeaderEditor() : null;
		if (editor == null || !editor.isCellEditable(e)) {
			return false;
		}
		// Row -1 marks the header; the editor starts from the current header value.
		editorComp = editor.getTableCellEditorComponent(getTable(), column.getHeaderValue(), false, -1, index);
		editorComp.setBounds(getHeaderRect(index));
		add(editorComp);
		editorComp.validate();
		cellEditor = editor;
		editingColumn = index;
		// Listening lets editingStopped and editingCanceled take the editor down; removeEditor
		// unregisters it again.
		editor.addCellEditorListener(this);
		repaint();
		return true;
	}

	private void removeEditor() {
		cellEditor.removeCellEditorListener(this);
		remove(editorComp);
		cellEditor = null;
		editorComp = null;
		editingColumn = -1;
		repaint();
	}

	@Override
	public void editingStopped(ChangeEvent e) {
		// The value is written before removeEditor resets editingColumn to -1.
		getColumnModel().getColumn(editingColumn).setHeaderValue(cellEditor.getCellEditorValue());
		removeEditor();
	}

	@Override
	public void editingCanceled(ChangeEvent e) {
		removeEditor();
	}
}
