/*
 * Connects an internal-lot selection dialog to a Seleccionable that receives the chosen lot. The
 * constructor that takes an essence builds a table model with that essence, sets it on the
 * dialog's table right away and shows the essence description. iniciar() extends the inherited
 * setup by turning column 1 of the dialog's table into a date column.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.LoteInterno;
import com.ixvador.manager.ui.selections.base.SeleccionJTextFieldController;
import com.ixvador.manager.ui.selections.base.Seleccionable;
import com.ixvador.manager.util.table.TableUtil;

public class SeleccionControllerLoteInterno extends SeleccionJTextFieldController<LoteInterno> {

	/**
	 * @param seleccionable
	 */
	public SeleccionControllerLoteInterno(Seleccionable<LoteInterno> seleccionable) {

		TableModelSeleccionLotesInterno tableModel = new TableModelSeleccionLotesInterno();
		JDialogSelectLoteInterno jDialogSelect = new JDialogSelectLoteInterno();

		this.seleccionable = seleccionable;
		this.tableModel = tableModel;
		this.jDialogSelect = jDialogSelect;
	}

	/**
	 * 
	 * @param seleccionable
	 * @param esencia
	 */
	public SeleccionControllerLoteInterno(Seleccionable<LoteInterno> seleccionable, Esencia esencia) {

		// esencia must not be null, because its description is read a few lines below.
		TableModelSeleccionLotesInterno tableModel = new TableModelSeleccionLotesInterno(esencia);
		JDialogSelectLoteInterno jDialogSelect = new JDialogSelectLoteInterno();


		this.seleccionable = seleccionable;
		this.tableModel = tableModel;
		this.jDialogSelect = jDialogSelect;

		// This variant puts the model on the table during construction, instead of leaving that to
		// later setup.
		jDialogSelect.getTable().setModel(tableModel);
		jDialogSelect.getTextFieldEsencia().setText(esencia.getDescripcion());

	}

	/**
	 * Iniciar el modelo de busqueda y la tabla con el controller de esta pantalla y el modelo de busqueda.
	 */
	@Override
	public void iniciar() {
		super.iniciar();
		// This runs after super.iniciar(), so the date column is applied to the table as the
		// inherited setup leaves it. The date column is at index 1 here, while the analysis dialog
		// uses index 0.
		TableUtil.addDateColumn(jDialogSelect.getTable(),1);

	}
}
