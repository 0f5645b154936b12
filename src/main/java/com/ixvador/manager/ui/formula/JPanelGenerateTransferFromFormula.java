package com.ixvador.manager.ui.formula;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.formula.Formula;
import com.ixvador.manager.model.formula.FormulaSubstanceValue;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.selections.base.Seleccionable;
import com.ixvador.manager.ui.selections.creation.JDialogSelectCreationBarrel;

import java.util.List;

import javax.persistence.Query;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Builds an unsaved transfer that mixes a formula into a barrel ("Mix in Bottle"): the same lines
 * as a shipment, but the target is an empty barrel of the chosen substance, created on the spot
 * when the warehouse has none.
 */
@SuppressWarnings("serial")
public class JPanelGenerateTransferFromFormula extends JPanelGenerateShipmentFromFormula {

	/**
	 * Kept in a field so the selection callback can hide the dialog. It is assigned before the
	 * dialog is shown, so before any callback runs.
	 */
	private JDialogSelectCreationBarrel jDialogCreate;

	public JPanelGenerateTransferFromFormula(Formula formula, List<FormulaSubstanceValue> lineas) {
		super(formula, lineas);
	}

	/**
	 * The target barrel follows from the substance, so it is shown but not typed.
	 */
	@Override
	protected JTextField crearCampoDestino() {
		// No selection listener is attached; the field is filled only by setDestino.
		JTextField textFieldBidon = new JTextField();
		textFieldBidon.setEditable(false);
		return textFieldBidon;
	}

	@Override
	protected String getDestinoLabel() {
		return VentanaPrincipal.tags.getProperty("label.target.barrel");
	}

	/**
	 * Picks the first empty barrel of the substance as the target, as the transfer editor does; with
	 * none, the barrel creation dialog opens and its new barrel becomes the target.
	 */
	@Override
	protected void esenciaSeleccionada(final Esencia esencia) {
		Query query = DBController.getInstance().getEntityManager().createNamedQuery("Bidon.emptyBarrelSubstance");
		query.setParameter("substance", esencia.getCodigo());
		// When several empty barrels exist, the first in query order becomes the target.
		List<Bidon> listBarrels = query.getResultList();
		if (listBarrels == null || listBarrels.isEmpty()) {
			JOptionPane.showMessageDialog(null, "There is non empty barrel in Warehouse for substance: "
					+ esencia.getDescripcion() + " . Create One");
			// Closing this dialog without creating a barrel leaves the entry's substance and
			// target unchanged.
			jDialogCreate = new JDialogSelectCreationBarrel(new Seleccionable<Bidon>() {
				@Override
				public void actualizarObjetoSeleccionado(Bidon objeto) {
					setDestino(esencia, objeto);
					jDialogCreate.setVisible(false);
				}
			}, esencia);
			jDialogCreate.setVisible(true);
		} else {
			setDestino(esencia, listBarrels.get(0));
		}
	}

	private void setDestino(Esencia esencia, Bidon bidon) {
		// Substance and target barrel are always set together, so the target always belongs to the
		// substance shown.
		asiento.setEsencia(esencia);
		textFieldEsencia.setText(esencia.getDescripcion());
		asiento.setBidonDestino(bidon);
		textFieldDestino.setText(bidon.getCodigo());
	}

	@Override
	protected boolean validarDestino() {
		// Takes the place of the client check. No client is ever set on the entry in a transfer.
		if (asiento.getBidonDestino() == null) {
			JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.invalid.barrel"));
			return false;
		}
		return true;
	}

	@Override
	public String getTitle() {
		return "Mix in Bottle" + (formula != null && formula.getName() != null ? " " + formula.getName() : "");
	}
}
