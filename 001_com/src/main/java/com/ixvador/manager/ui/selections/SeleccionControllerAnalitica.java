/*
 * Connects an analysis selection dialog to the place where the chosen item is written, whether a
 * Seleccionable or a JTable wrapped in SeleccionableTableAnalitica. The constructors only build
 * the selection table model and dialog and store them in the inherited fields. iniciar() then
 * connects them: it sets the model on the dialog's table, turns column 0 into a date column,
 * registers this controller as key and button listener, shows the dialog and calls recalcular. The
 * constructors must run before iniciar(), since iniciar reads all three fields.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.analitica.Analitica;
import com.ixvador.manager.ui.model.TableModelSeleccionAnalitica;
import com.ixvador.manager.ui.selections.base.SeleccionJTextFieldController;
import com.ixvador.manager.ui.selections.base.Seleccionable;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.event.KeyListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

public class SeleccionControllerAnalitica extends SeleccionJTextFieldController<Analitica> {

	/**
	 * Constructor con base jtable y esencia.
	 * 
	 * @param tabla
	 * @param esencia
	 */
	public SeleccionControllerAnalitica(JTable tabla, Esencia esencia) {

		TableModelSeleccionAnalitica tableModel = new TableModelSeleccionAnalitica();
		JDialogSelectAnalitica jDialogSelect = new JDialogSelectAnalitica();

		// inicializaEsencia runs before the dialog is shown, so its esencia setup is already in
		// place when iniciar displays it.
		jDialogSelect.inicializaEsencia(esencia);

		SeleccionableTableAnalitica seleccionable = new SeleccionableTableAnalitica(tabla);

		this.seleccionable = seleccionable;
		this.tableModel = tableModel;
		this.jDialogSelect = jDialogSelect;
	}

	public SeleccionControllerAnalitica(Seleccionable<Analitica> seleccionable) {

		TableModelSeleccionAnalitica tableModel = new TableModelSeleccionAnalitica();
		JDialogSelectAnalitica jDialogSelect = new JDialogSelectAnalitica();

		this.seleccionable = seleccionable;
		this.tableModel = tableModel;
		this.jDialogSelect = jDialogSelect;
	}

	public SeleccionControllerAnalitica(Seleccionable<Analitica> seleccionable, Esencia esencia) {

		TableModelSeleccionAnalitica tableModel = new TableModelSeleccionAnalitica();
		JDialogSelectAnalitica jDialogSelect = new JDialogSelectAnalitica();

		// esencia must not be null here, because its description is read directly.
		jDialogSelect.getTextFieldEsencia().setText(esencia.getDescripcion());

		this.seleccionable = seleccionable;
		this.tableModel = tableModel;
		this.jDialogSelect = jDialogSelect;
	}

	/**
	 * Sin busqueda propia; devuelve null.
	 */
	public List<Analitica> buscar() {
		return null;
	}

	/**
	 * Iniciar el modelo de busqueda y la tabla con el controller de esta pantalla y el modelo de busqueda.
	 */
	@Override
	public void iniciar() {

		jDialogSelect.getTable().setModel(tableModel);

		TableUtil.addDateColumn(jDialogSelect.getTable(), 0);

		// Checking the current key listeners first means that calling iniciar again does not
		// register this controller twice, which would handle each key event twice.
		List<KeyListener> lista = Arrays.asList(jDialogSelect.getTable().getKeyListeners());
		if (!lista.contains(this)) {
			jDialogSelect.getTable().addKeyListener(this);
		}
		// The OK listener is attached only when the button has none yet. Reopening the dialog
		// therefore keeps a single OK handler.
		if (jDialogSelect.getOkButton().getActionListeners() == null
				|| jDialogSelect.getOkButton().getActionListeners().length == 0) {
			jDialogSelect.getOkButton().addActionListener(this);
		}
		jDialogSelect.getCancelButton().addActionListener(this);
		jDialogSelect.setVisible(true);
		// recalcular is called after setVisible, so it works on the dialog once it has been shown.
		jDialogSelect.recalcular();
	}


}
