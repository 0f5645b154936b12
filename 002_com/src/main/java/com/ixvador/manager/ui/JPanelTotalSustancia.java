/*
 * Shows a table of total substance quantities that is filtered live by a family name, plus a date
 * field and a button that exports a dated report for the same family filter. Every edit in the
 * family field copies the text into the shared search entity, makes the table model recalculate
 * from it, and redraws the table. The export button reads that same search entity, so the report
 * follows the family typed on screen. The date comes from the date field and falls back to the
 * current moment when the field holds no value.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.excell.ExcellTotalEssenceDateController;
import com.ixvador.manager.model.CantidadTotalEsencia;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Familia;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.listener.OrderColumnHeaderListener;
import com.ixvador.manager.ui.model.TableModelTotalSustancias;
import com.ixvador.manager.ui.model.TableModelTotalSustanciasFecha;
import com.ixvador.manager.ui.util.PanelUtil;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import util.UtilString;

public class JPanelTotalSustancia extends JPanel implements PanelFocusable {
	JTable table;
	private JTextField textFieldFamily;
	/**
	 * Shared search criteria: the family listener writes it and the export button reads it, so
	 * both always use the same family filter.
	 */
	protected CantidadTotalEsencia entityBusqueda;
	TableModelTotalSustancias tte;
	private JFormattedTextField textFieldDate;

	public JPanelTotalSustancia() {
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout(0, 0));

		entityBusqueda = new CantidadTotalEsencia();

		// The listener uses tte and table, which are only assigned further down the constructor;
		// this works because the family text can only change after construction, and setting its
		// text earlier would fail on those null fields.
		DocumentListener busquedaListener = new DocumentListener() {
			private void recalcularBusqueda() {
				// Blank text clears the family filter (null) instead of searching for an empty
				// name.
				if (!UtilString.esCadenaVacia(textFieldFamily.getText())) {
					entityBusqueda.setFamilia(textFieldFamily.getText());
				} else
					entityBusqueda.setFamilia(null);

				tte.recalculate(entityBusqueda);
				table.revalidate();
				table.repaint();
				// Moves the selection back to the first cell, since the old selected row may no
				// longer exist after the result set changes.
				table.changeSelection(0, 0, false, false);
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				recalcularBusqueda();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				recalcularBusqueda();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				recalcularBusqueda();
			}

		};

		JPanel mainPanel = new JPanel();
		this.add(mainPanel, BorderLayout.CENTER);
		GridBagLayout gbl_mainPanel = new GridBagLayout();
		// A single column that takes all extra width; row 0 holds the search panel at its natural
		// height and row 1 holds the results with all the extra height.
		gbl_mainPanel.columnWidths = new int[] { 0 };
		gbl_mainPanel.rowHeights = new int[] { 0, 0 };
		gbl_mainPanel.columnWeights = new double[] { 1.0 };
		gbl_mainPanel.rowWeights = new double[] { 0.0, 1.0 };
		mainPanel.setLayout(gbl_mainPanel);
		mainPanel.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		JPanel panelBusqueda = new JPanel();
		GridBagConstraints gbc_panelBusqueda = new GridBagConstraints();
		gbc_panelBusqueda.anchor = GridBagConstraints.NORTH;
		gbc_panelBusqueda.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelBusqueda.insets = new Insets(10, 10, 10, 10);
		gbc_panelBusqueda.gridx = 0;
		gbc_panelBusqueda.gridy = 0;
		mainPanel.add(panelBusqueda, gbc_panelBusqueda);
		panelBusqueda.setBorder(new TitledBorder(VentanaPrincipal.BORDER_PANEL, "Search Terms", TitledBorder.LEADING,
				TitledBorder.TOP, null, null));

		JLabel label = new JLabel("       ");
		panelBusqueda.add(label);

		JPanel panelFamily = new JPanel();
		panelBusqueda.add(panelFamily);
		panelFamily.setLayout(new BorderLayout(0, 0));

		textFieldFamily = new JTextField();
		panelFamily.add(textFieldFamily, BorderLayout.SOUTH);
		textFieldFamily.setColumns(10);
		textFieldFamily.getDocument().addDocumentListener(busquedaListener);
		JLabel lblFamily = new JLabel(VentanaPrincipal.tags.getProperty("label.family"));
		panelFamily.add(lblFamily, BorderLayout.NORTH);

		JPanel panelTableTotalSubstance = new JPanel();
		GridBagConstraints gbc_panelTablaTotalEsencia = new GridBagConstraints();
		gbc_panelTablaTotalEsencia.fill = GridBagConstraints.BOTH;
		gbc_panelTablaTotalEsencia.gridx = 0;
		gbc_panelTablaTotalEsencia.gridy = 1;
		mainPanel.add(panelTableTotalSubstance, gbc_panelTablaTotalEsencia);
		GridBagLayout gbl_panelTablaTotalEsencia = new GridBagLayout();
		gbl_panelTablaTotalEsencia.columnWidths = new int[] { 0, 0, 0, 0, 0 };
		gbl_panelTablaTotalEsencia.rowHeights = new int[] { 0 };
		// The scroll pane spans columns 1 and 2, so it gets 0.35 + 0.35 = 0.7 of the extra width,
		// and the outer columns act as side margins.
		gbl_panelTablaTotalEsencia.columnWeights = new double[] { 0.15, 0.35, 0.35, 0.15 };
		gbl_panelTablaTotalEsencia.rowWeights = new double[] { 1.0 };
		panelTableTotalSubstance.setLayout(gbl_panelTablaTotalEsencia);
		JLabel lblNewLabel_4 = new JLabel("     ");
		GridBagConstraints gbc_lblNewLabel_4 = new GridBagConstraints();
		gbc_lblNewLabel_4.fill = GridBagConstraints.BOTH;
		gbc_lblNewLabel_4.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel_4.gridx = 0;
		gbc_lblNewLabel_4.gridy = 0;
		panelTableTotalSubstance.add(lblNewLabel_4, gbc_lblNewLabel_4);

		tte = new TableModelTotalSustancias();
		table = new JTable(tte);
		// These indexes must match the column order of TableModelTotalSustancias: columns 2 and 3
		// go to the kg helper and column 4 to the price helper.
		TableUtil.addNumberColumnKg(table, 2);
		TableUtil.addNumberColumnKg(table, 3);
		TableUtil.addNumberColumnPrecio(table, 4);
		table.getTableHeader().addMouseListener(new OrderColumnHeaderListener());
		// Caps the column widths so the number columns stay narrow (100) while the first two text
		// columns can grow to 300.
		table.getColumnModel().getColumn(0).setMaxWidth(300);
		table.getColumnModel().getColumn(1).setMaxWidth(300);
		table.getColumnModel().getColumn(2).setMaxWidth(100);
		table.getColumnModel().getColumn(3).setMaxWidth(100);
		table.getColumnModel().getColumn(4).setMaxWidth(100);

		JScrollPane scrollPane = new JScrollPane(table);
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridwidth = 2;
		gbc_scrollPane.insets = new Insets(0, 0, 0, 5);
		gbc_scrollPane.gridx = 1;
		gbc_scrollPane.gridy = 0;
		panelTableTotalSubstance.add(scrollPane, gbc_scrollPane);
		scrollPane.setBorder(new TitledBorder(VentanaPrincipal.BORDER_PANEL, "Results", TitledBorder.LEADING,
				TitledBorder.TOP, null, null));

		JPanel panelButtons = new JPanel();
		this.add(panelButtons, BorderLayout.SOUTH);

		// The field is pre-filled by PanelUtil and its value is read as a Date when the export
		// runs.
		textFieldDate = PanelUtil.getInputTextTipoFechaHoraDefectoActual();
		panelButtons.add(textFieldDate);
		textFieldDate.setColumns(10);

		JButton btnExcelll = new JButton(VentanaPrincipal.tags.getProperty("button.valuation.warehouse.date"));
		btnExcelll.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// getValue is null when the field holds no committed date, and the export then
				// uses the current time.
				Date date = (Date) textFieldDate.getValue();
				if (date == null)
					date = new Date();

				// Builds a separate model for the chosen date instead of reusing tte, so the
				// visible table keeps its current contents.
				TableModelTotalSustanciasFecha tmtsf = new TableModelTotalSustanciasFecha(date);
				Familia familia = new Familia();
				Esencia esencia = new Esencia();
				// The family name may be null when the search field is blank; it is passed on
				// unchanged to the dated model's recalculation.
				familia.setNombre(entityBusqueda.getFamilia());
				esencia.setFamilia(familia);
				tmtsf.recalculate(esencia);
				// The controller is obtained for the same date that was used to build the model.
				ExcellTotalEssenceDateController.getInstance(date).runReport(tmtsf);

			}
		});
		panelButtons.add(btnExcelll);
		this.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);

	}

	@Override
	public void establecerFoco() {
		// Gives keyboard focus to the family search field, the only input that drives the table.
		this.textFieldFamily.requestFocus();

	}

	@Override
	public String getTitle() {
		return VentanaPrincipal.tags.getProperty("menu.total.substance");
	}

}
