package com.ixvador.manager.ui.selections.base;

import com.ixvador.manager.ui.model.TableModelFiltrable;
import com.ixvador.manager.ui.selections.TableModelSeleccion;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Controller that opens a selection dialog and passes the chosen row to a Seleccionable.
 *
 * @param <G> type of the selectable elements
 */
public abstract class SeleccionJTextFieldController<G> implements MouseListener, ActionListener, DocumentListener,
		KeyListener, PropertyChangeListener {
	/** Table Select Dialog. */
	public JDialogSelect jDialogSelect;

	/** Seleccionable. */
	protected Seleccionable<G> seleccionable;

	/** TableModel de busqueda. */
	protected TableModelFiltrable<G> tableModel;

	/** Indica si  ha habido un cambio *. */
	private boolean hayCambio = false;

	/**
	 * Initialize.
	 */
	public SeleccionJTextFieldController() {
		// Empty Constructor
	}

	/**
	 * Constructor.
	 *
	 * @param jTable
	 */
	public SeleccionJTextFieldController(final JTable jTable) {
		// Empty Contructor
	}

	/**
	 * Constructor, if the table model is already set.
	 *
	 * @param proveedorSeleccionable
	 * @param tableModel
	 * @param jDialogSelect
	 */
	public SeleccionJTextFieldController(final Seleccionable<G> proveedorSeleccionable,
			final TableModelFiltrable<G> tableModel, final JDialogSelect jDialogSelect) {
		this.seleccionable = proveedorSeleccionable;
		this.tableModel = tableModel;
		this.jDialogSelect = jDialogSelect;
	}

	/**
	 * Seleccionar primero.
	 */
	public void seleccionarPrimero() {
		// Empty Method
	}

	/**
	 * Iniciar.
	 *
	 * @param primeraBusqueda initial search text
	 */
	public void iniciar(final String primeraBusqueda) {
		this.jDialogSelect.getDescripcionTextField().setText(primeraBusqueda);
		iniciar();
	}

	/**
	 * Iniciar.
	 */
	public void iniciar() {
		// The table is pointed back at the search model on every call, so a model swapped in
		// elsewhere never survives a reopen.
		jDialogSelect.getTable().setModel(tableModel);
		// This snapshot of key listeners is also what decides the mouse listener below, so a
		// controller already registered for keys is not added for mouse clicks either.
		final List<KeyListener> lista = Arrays.asList(jDialogSelect.getTable().getKeyListeners());
		if (!lista.contains(this)) {
			jDialogSelect.getTable().addKeyListener(this);
		}
		Arrays.asList(jDialogSelect.getTable().getMouseListeners());
		if (!lista.contains(this)) {
			jDialogSelect.getTable().addMouseListener(this);
		}
		// The OK button gets this controller only while it has no listener at all; any listener
		// added first keeps this one out.
		if (jDialogSelect.getOkButton().getActionListeners() == null
				|| jDialogSelect.getOkButton().getActionListeners().length == 0) {
			jDialogSelect.getOkButton().addActionListener(this);
		}
		// Added on every call without a check, so each reopen adds one more registration on the
		// cancel button.
		jDialogSelect.getCancelButton().addActionListener(this);
		// The dialog is shown before recalcular runs; a modal dialog would block here until it is
		// hidden.
		jDialogSelect.setVisible(true);
		jDialogSelect.recalcular();
	}

	/**
	 * Accion de seleccionar.
	 */
	public void seleccionar() {
		// A value of -1 means no row is selected, and then nothing is passed to the Seleccionable.
		int i = jDialogSelect.getTable().getSelectedRow();
		final TableModelFiltrable<G> tmp = (TableModelFiltrable<G>) jDialogSelect.getTable().getModel();
		System.out.println("Fila seleccionada: " + i);
		// The row index is used straight on the value list, so the view row is assumed to match
		// the model list order.
		if (i != -1 && tmp.getListaValores().size() > 0) {
			if (tmp instanceof TableModelSeleccion) {
				// Rows the selection model marks as the empty element are ignored, but the dialog
				// still closes.
				if (!((TableModelSeleccion) tmp).isElementoVacio(tmp.getListaValores().get(i))) {
					seleccionable.actualizarObjetoSeleccionado(tmp.getListaValores().get(i));
					hayCambio = false;
				}
			} else {
				seleccionable.actualizarObjetoSeleccionado(tmp.getListaValores().get(i));
				hayCambio = false;
			}
		}
		// The dialog closes whether or not a value was passed on.
		jDialogSelect.setVisible(false);
	}

	/**
	 * Handles the dialog commands.
	 *
	 * @param e the action event
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		if ("mostrar_panel".equals(e.getActionCommand())) {
			iniciar();
		} else if ("seleccionar".equals(e.getActionCommand())) {
			seleccionar();
		} else if ("cancelar".equals(e.getActionCommand())) {
			jDialogSelect.setVisible(false);
		} else if ("buscar".equals(e.getActionCommand())) {
			jDialogSelect.setVisible(false);
			jDialogSelect.getTable().setModel(tableModel);
			jDialogSelect.validate();
		}
	}

	public void stateChanged(final ChangeEvent e) {
		// Empty Method
	}

	/**
	 * Accion despues de modificar.
	 *
	 * @param e the document event
	 */
	@Override
	public void insertUpdate(final DocumentEvent e) {
		if (checkValid()) {
			final Document documentSource = e.getDocument();
			final int offset = e.getOffset();
			final int length = e.getLength();
			String inserted = "";
			try {
				inserted = documentSource.getText(offset, length);
				System.out.println("Insertado: " + inserted);
			} catch (final BadLocationException e1) {
			}
			// Only a single inserted character opens the search with that text; longer inserts
			// such as a paste do nothing.
			if (inserted.length() == 1) {
				iniciar(inserted);
			} else if (inserted.length() == 0) {
				seleccionable.actualizarObjetoSeleccionado(null);
			}
		}
	}

	/**
	 * Metodo validacion, por implementar.
	 *
	 * @return boolean
	 */
	public boolean checkValid() {
		return true;
	}

	@Override
	public void removeUpdate(final DocumentEvent e) {
		// Empty Method to override.
	}

	@Override
	public void changedUpdate(final DocumentEvent e) {
		// Empty Method to override.
	}

	/**
	 * Getter for Seleccionable.
	 *
	 * @return Seleccionable
	 **/
	public Seleccionable<G> getSeleccionable() {
		return seleccionable;
	}

	/**
	 * Selecionable setter.
	 *
	 * @param seleccionable the seleccionable to set
	 */
	public void setSeleccionable(final Seleccionable<G> seleccionable) {
		this.seleccionable = seleccionable;
	}

	@Override
	public void keyTyped(final KeyEvent e) {
		System.out.println("Key Event JTextField: " + jDialogSelect.getTable().getSelectedRow());
		// getKeyChar is compared with the Enter key code, so pressing Enter in the table selects
		// the highlighted row.
		if (e.getKeyChar() == KeyEvent.VK_ENTER) {
			seleccionar();
		}
	}

	@Override
	public void keyPressed(final KeyEvent e) {
		// Empty Method
	}

	@Override
	public void keyReleased(final KeyEvent e) {
		// Empty Method
	}

	@Override
	public void propertyChange(final PropertyChangeEvent e) {
		iniciar("n");
	}

	@Override
	public void mouseClicked(final MouseEvent event) {
		// Only a double click selects; a single click just moves the table selection.
		if (event.getClickCount() == 2) {
			seleccionar();
		}
	}

	@Override
	public void mouseEntered(final MouseEvent e) {
		// Empty Method
	}

	@Override
	public void mouseExited(final MouseEvent e) {
		// Empty Method
	}

	@Override
	public void mousePressed(final MouseEvent e) {
		// Empty Method
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
		// Empty Method
	}
}
