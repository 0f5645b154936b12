package com.ixvador.manager.util.table;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Columna cuya cabecera puede tener un editor; sin editor la cabecera no se edita.
 */
@SuppressWarnings("serial")
public class EditableHeaderTableColumn extends TableColumn {

	private TableCellEditor headerEditor;

	/**
	 * Copia de la columna dada, con su ancho, sus renderizadores, su editor y su cabecera.
	 */
	public EditableHeaderTableColumn(TableColumn base) {
		// The copy starts with no header editor, even when base already had one; setHeaderEditor
		// must be called on the copy.
		super(base.getModelIndex(), base.getWidth(), base.getCellRenderer(), base.getCellEditor());
		setIdentifier(base.getIdentifier());
		setHeaderValue(base.getHeaderValue());
		setHeaderRenderer(base.getHeaderRenderer());
		setMinWidth(base.getMinWidth());
		setMaxWidth(base.getMaxWidth());
		setPreferredWidth(base.getPreferredWidth());
		setResizable(base.getResizable());
	}

	public TableCellEditor getHeaderEditor() {
		return headerEditor;
	}

	public void setHeaderEditor(TableCellEditor headerEditor) {
		this.headerEditor = headerEditor;
	}
}
