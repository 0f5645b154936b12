package com.ixvador.manager.ui.formula;

import com.ixvador.manager.model.formula.FormulaComparationResult;
import com.ixvador.manager.ui.VentanaPrincipal;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Modal dialog with the result of a formula comparison: the percentage of every substance in each
 * compared formula, and below it the other compared values, one column per formula.
 */
@SuppressWarnings("serial")
public class JDialogFormulaComparation extends JDialog {

	private final JPanel contentPanel = new JPanel();

	public JDialogFormulaComparation(FormulaComparationResult formulaComparationResult) {
		setTitle("FORMULA COMPARATION");
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		// Two equal rows: substances on top, the other values below.
		contentPanel.setLayout(new GridLayout(2, 1, 0, 10));
		getContentPane().add(contentPanel, BorderLayout.CENTER);

		JTable tableSubstances = new JTable(new TableModelFormulaComparationSubstanceResult(formulaComparationResult));
		JScrollPane scrollSubstances = new JScrollPane(tableSubstances);
		scrollSubstances.setBorder(new TitledBorder(VentanaPrincipal.BORDER_PANEL, "Formula Components Comparation",
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPanel.add(scrollSubstances);

		// The values model reads its row names from the first formula's values, so it is only
		// built when the comparison carries any.
		JPanel panelValues = new JPanel(new BorderLayout());
		panelValues.setBorder(new TitledBorder(VentanaPrincipal.BORDER_PANEL, "Other Values Comparation",
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		if (formulaComparationResult.getOtherComparation() != null
				&& !formulaComparationResult.getOtherComparation().isEmpty()) {
			JTable tableValues = new JTable(new TableModelFormulaComparationValuesResult(formulaComparationResult));
			panelValues.add(new JScrollPane(tableValues), BorderLayout.CENTER);
		}
		// The titled panel is added even without values, so the grid keeps two rows and the
		// substances table keeps half the height.
		contentPanel.add(panelValues);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttonPane.add(okButton);
		getRootPane().setDefaultButton(okButton);

		// Modality takes effect when the dialog is shown, so setting it last is enough. The
		// caller's setVisible(true) then blocks until the dialog is closed.
		setModal(true);
	}
}
