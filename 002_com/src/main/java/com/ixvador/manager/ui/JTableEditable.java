/*
 * Adds spreadsheet-style keyboard navigation to a JTable. Enter and Tab both move the selection to
 * the next editable cell, wrap to the first column of the next row, and on the last row ask a
 * TableModelEditableExcellMode model to append a row. Each move stops any edit in progress and
 * scrolls the selected row into view. When editing starts in a text editor, its whole text is
 * selected.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.ui.interfaces.TableModelEditableExcellMode;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

public class JTableEditable extends JTable {

	/**
	 * Only column indexes returned by TableUtil.getNextEditableColumn count as targets; a negative
	 * value means no editable column follows the current one.
	 */
	public void focusNextCell() {
		int columnS = this.getSelectedColumn();
		int rowS = this.getSelectedRow();

		int nextEditableColumn = TableUtil.getNextEditableColumn(this.getModel(), columnS);

		if (columnS < this.getColumnCount() - 1 && nextEditableColumn > -1) {
			if (rowS >= 0) {
				selectCell(rowS, nextEditableColumn);
				if (this.isEditing()) {
					this.getCellEditor().stopCellEditing();
				}
				focusSelectedCell();
			} else {
				selectCell(0, nextEditableColumn);
				if (this.isEditing()) {
					this.getCellEditor().stopCellEditing();
				}
				focusSelectedCell();
			}
		} else if ((columnS == this.getColumnCount() - 1 || nextEditableColumn < 0) && rowS < this.getRowCount() - 1) {
			// next line of last column
			selectCell(rowS + 1, 0);
			if (this.isEditing()) {
				this.getCellEditor().stopCellEditing();
			}
			selectCell(rowS + 1, 0);
			focusSelectedCell();

		} else if (nextEditableColumn < 0) {
			// last row: append a new line when the model supports it
			if (this.getModel() instanceof TableModelEditableExcellMode) {
				TableModelEditableExcellMode tme = (TableModelEditableExcellMode) this.getModel();
				tme.addNew();
				selectCell(rowS + 1, 0);
				if (this.isEditing()) {
					this.getCellEditor().stopCellEditing();
				}
				focusSelectedCell();
			}
		}
	}

	public JTableEditable(TableModel tm) {
		super(tm);
		InputMap input = this.getInputMap();

		// Enter and Tab share a single action, so both keys follow the same navigation rules.
		input.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
		input.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "enter");
		this.getActionMap().put("enter", new AbstractAction() {

			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				focusNextCell();
				repaint();
				revalidate();
			}

		});

		// Single selection with cell selection enabled makes selectCell pick exactly one cell.
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.setCellSelectionEnabled(true);

	}

	/**
	 * Selects the editor's text when editing starts
	 */
	@Override
	public boolean editCellAt(final int row, final int column, EventObject e) {
		// The result from super is always returned; the checks below only decide whether to select
		// the editor text.
		final boolean result = super.editCellAt(row, column, e);
		if (isCellEditable(row, column)) {
			final Component editor = getEditorComponent();
			if (editor != null && editor instanceof JTextComponent) {
				((JTextComponent) editor).selectAll();
				return result;
			}
		}
		return result;
	}

	protected void selectCell(int row, int col) {
		// Sets the row and column intervals to one index each, which selects a single cell.
		this.setRowSelectionInterval(row, row);
		this.setColumnSelectionInterval(col, col);
	}

	private void focusEditedCell() {
		Component c = this.getEditorComponent();
		if (c != null) {
			c.requestFocusInWindow();
		}
		this.scrollRectToVisible(new Rectangle(this.getCellRect(this.getSelectedRow(), 0, true)));

	}

	protected void focusSelectedCell() {
		// Scrolls to column 0 of the selected row, so only vertical position is ensured, and
		// keyboard focus is not requested.
		this.scrollRectToVisible(new Rectangle(this.getCellRect(this.getSelectedRow(), 0, true)));

	}

	/**
	 * Repeats the last-row branch of focusNextCell: it appends a row only for a
	 * TableModelEditableExcellMode model and selects the cell below rowS.
	 */
	protected void addNewLine(int rowS) {
		if (this.getModel() instanceof TableModelEditableExcellMode) {
			TableModelEditableExcellMode tme = (TableModelEditableExcellMode) this.getModel();
			tme.addNew();
			selectCell(rowS + 1, 0);
			if (this.isEditing()) {
				this.getCellEditor().stopCellEditing();
			}
			focusSelectedCell();
		}
	}

	public void save() {

	}

	class LeftAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			JTable tbl = (JTable) e.getSource();
			tbl.requestFocus();
			// Moves one column left in the same row and stays on column 0 instead of wrapping to
			// the previous row; any edit in progress is stopped afterwards.
			tbl.changeSelection(tbl.getSelectedRow(), tbl.getSelectedColumn() > 0 ? tbl.getSelectedColumn() - 1 : tbl.getSelectedColumn(), false, false);

			if (tbl.getCellEditor() != null)
				tbl.getCellEditor().stopCellEditing();
		}
	}

}
