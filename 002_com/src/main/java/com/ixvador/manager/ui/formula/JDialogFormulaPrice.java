/*
 * Builds a modal dialog that shows two prices for one formula: one based on sell price and one
 * based on production price. The constructor lays out a grid panel with spacer labels, a bordered
 * title panel and two label-and-field panels. It then asks a new ServiceFormulaImpl for each price
 * and writes any non-null result into its formatted field. The two service calls sit in separate
 * try blocks, so a failure of one still lets the other fill its field. No listeners are attached,
 * so the dialog only displays values.
 */
package com.ixvador.manager.ui.formula;

import com.ixvador.manager.model.formula.Formula;
import com.ixvador.manager.servicios.ServiceFormulaImpl;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.util.table.DecimalFormatRendererPrecio;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class JDialogFormulaPrice extends JDialog {
	// atributos
	private final JPanel contentPanel = new JPanel();
	/**
	 * Both price fields are built with DecimalFormatRendererPrecio.formatter and are given their
	 * values only once, inside the constructor.
	 */
	private JFormattedTextField textFieldSellPrice;
	private JFormattedTextField textFieldProdPrice;

	// constructor
	public JDialogFormulaPrice(Formula formula) {
		this.setBounds(100, 100, 613, 282);
		this.setTitle("FORMULA PRICE");
		
		this.getContentPane().setLayout(new BorderLayout());
		{
			// The south button pane is added with no buttons in it, so it only adds a small empty
			// strip under the grid.
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
			this.getContentPane().add(buttonPane, BorderLayout.SOUTH);
		}
		{
			JPanel gridMainPanel = new JPanel();
			this.getContentPane().add(gridMainPanel, BorderLayout.CENTER);
			GridBagLayout gbl_gridMainPanel = new GridBagLayout();
			gbl_gridMainPanel.columnWidths = new int[]{0, 0, 0, 0, 0};
			gbl_gridMainPanel.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0};
			// Columns 1 and 2 take all extra width in equal shares, while column 0 keeps only the
			// width of its spacer label.
			gbl_gridMainPanel.columnWeights = new double[]{0.0, 1.0, 1.0, 0.0, Double.MIN_VALUE};
			// Row 5 holds only a spacer and gets weight 0.8, so it absorbs extra height and keeps
			// the title and price rows packed toward the top when the dialog is taller than
			// needed.
			gbl_gridMainPanel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.8, Double.MIN_VALUE};
			gridMainPanel.setLayout(gbl_gridMainPanel);
			
			// Labels made of blank spaces act as spacers: this one gives row 0 its height and
			// column 1 a minimum width, and label_1 does the same for column 0.
			JLabel label = new JLabel("         ");
			GridBagConstraints gbc_label = new GridBagConstraints();
			gbc_label.insets = new Insets(0, 0, 5, 5);
			gbc_label.gridx = 1;
			gbc_label.gridy = 0;
			gridMainPanel.add(label, gbc_label);
			
			JLabel label_1 = new JLabel("   ");
			GridBagConstraints gbc_label_1 = new GridBagConstraints();
			gbc_label_1.insets = new Insets(0, 0, 5, 5);
			gbc_label_1.gridx = 0;
			gbc_label_1.gridy = 1;
			gridMainPanel.add(label_1, gbc_label_1);
			
			JPanel panelFormCompLabel = new JPanel();
			FlowLayout flowLayout = (FlowLayout) panelFormCompLabel.getLayout();
			flowLayout.setAlignment(FlowLayout.LEFT);
			panelFormCompLabel.setBorder(VentanaPrincipal.BORDER_PANEL);
			GridBagConstraints gbc_panelFormCompLabel = new GridBagConstraints();
			gbc_panelFormCompLabel.fill = GridBagConstraints.HORIZONTAL;
			// The title panel spans columns 1 and 2 and fills horizontally, so its border
			// stretches across the whole weighted area.
			gbc_panelFormCompLabel.gridwidth = 2;
			gbc_panelFormCompLabel.anchor = GridBagConstraints.WEST;
			gbc_panelFormCompLabel.insets = new Insets(10, 10, 10, 10);
			gbc_panelFormCompLabel.gridx = 1;
			gbc_panelFormCompLabel.gridy = 1;
			gridMainPanel.add(panelFormCompLabel, gbc_panelFormCompLabel);
			
			JLabel lblFormulaComponentsComparation = new JLabel("Formula Price");
			lblFormulaComponentsComparation.setHorizontalAlignment(SwingConstants.LEFT);
			panelFormCompLabel.add(lblFormulaComponentsComparation);
			
			
			JPanel panelProdPrice = new JPanel();
			GridBagConstraints gbc_panelProdPrice = new GridBagConstraints();
			gbc_panelProdPrice.anchor = GridBagConstraints.WEST;
			gbc_panelProdPrice.insets = new Insets(0, 0, 5, 5);
			gbc_panelProdPrice.gridx = 1;
			// The production-price panel is created first but sits in row 4, below the sell-price
			// panel in row 3; row 2 holds no component.
			gbc_panelProdPrice.gridy = 4;
			gridMainPanel.add(panelProdPrice, gbc_panelProdPrice);
			
			JLabel lblPriceBasedOn = new JLabel("Price based on Production Price");
			panelProdPrice.add(lblPriceBasedOn);
			
			textFieldProdPrice = new JFormattedTextField(DecimalFormatRendererPrecio.formatter);
			panelProdPrice.add(textFieldProdPrice);
			textFieldProdPrice.setColumns(10);
			
			JPanel panelSellPrice = new JPanel();
			GridBagConstraints gbc_panelSellPrice = new GridBagConstraints();
			gbc_panelSellPrice.anchor = GridBagConstraints.WEST;
			gbc_panelSellPrice.insets = new Insets(0, 0, 5, 5);
			gbc_panelSellPrice.gridx = 1;
			gbc_panelSellPrice.gridy = 3;
			gridMainPanel.add(panelSellPrice, gbc_panelSellPrice);
			
			JLabel lblNewLabel = new JLabel("Price based on Sell Price");
			lblNewLabel.setHorizontalAlignment(SwingConstants.LEFT);
			panelSellPrice.add(lblNewLabel);
			
			textFieldSellPrice = new JFormattedTextField(DecimalFormatRendererPrecio.formatter);
			panelSellPrice.add(textFieldSellPrice);
			textFieldSellPrice.setColumns(10);
			
			// Both locals start null, so a failed call leaves its field empty.
			ServiceFormulaImpl serviceFormula = new ServiceFormulaImpl();
			Float formulaSellPrice = null;
			Float formulaProdPrice = null;
			try {
				formulaSellPrice = serviceFormula.getFormulaSellPrice(formula);
			} catch (Exception e) {
				// On failure the service's message is shown and the dialog is hidden, but the
				// constructor goes on, so the second price is still requested.
				JOptionPane.showMessageDialog(this, e.getMessage());
				this.setVisible(false);
			}
			try {
				formulaProdPrice = serviceFormula.getFormulaProdPrice(formula);
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this, e.getMessage());
				this.setVisible(false);
			}

			// setValue is skipped for a null price, which leaves that field blank.
			if (formulaSellPrice != null) textFieldSellPrice.setValue(formulaSellPrice);
			if (formulaProdPrice != null) textFieldProdPrice.setValue(formulaProdPrice);
			
			JLabel label_2 = new JLabel("   ");
			GridBagConstraints gbc_label_2 = new GridBagConstraints();
			gbc_label_2.insets = new Insets(0, 0, 0, 5);
			gbc_label_2.gridx = 1;
			gbc_label_2.gridy = 5;
			gridMainPanel.add(label_2, gbc_label_2);
			
		}
		// Modality is set last, so a caller's later setVisible(true) blocks until the dialog is
		// closed.
		this.setModal(true);

	}

}
