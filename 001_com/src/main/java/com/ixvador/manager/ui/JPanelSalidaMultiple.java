/*
 * Shows one editable table for entering several outgoing movements at once, backed by
 * TableModelSalidaMultiple. The table's save override hands the rows to the model. On success it
 * confirms with a dialog and navigates to the movement history; a PersistenceException is shown in
 * a dialog instead. A JPanelEditionTable bar above the table is wired to the same table, and
 * TableUtil installs date, number and autocomplete editors on its columns.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.exception.PersistenceException;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.model.TableModelSalidaMultiple;
import com.ixvador.manager.ui.selections.SeleccionControllerCliente;
import com.ixvador.manager.ui.selections.SeleccionControllerEsencia;
import com.ixvador.manager.ui.selections.SeleccionControllerMuestraExterna;
import com.ixvador.manager.ui.selections.SeleccionControllerProveedor;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class JPanelSalidaMultiple extends JPanel implements PanelFocusable {

	/**
	 * Holds all the content in the center of this panel and is filled once in initUI.
	 */
	private final JPanel contentPanel = new JPanel();
	private JTableEditable tableSalidas;

	/**
	 * Create the panel.
	 */
	public JPanelSalidaMultiple() {

		this.initUI();

	}

	/**
	 * Declared final because the constructor calls it; an override in a subclass would otherwise
	 * run before that subclass's own fields are initialised.
	 */
	public final void initUI() {

		setBounds(100, 100, 609, 504);
		setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));

		JLabel lblEdicioncreacionMovimiento = new JLabel("");
		contentPanel.add(lblEdicioncreacionMovimiento, BorderLayout.NORTH);

		JPanel panel = new JPanel();
		panel.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		contentPanel.add(panel, BorderLayout.CENTER);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] { 0, 0 };
		gbl_panel.rowHeights = new int[] { 0, 0, 0 };
		gbl_panel.columnWeights = new double[] { 1.0, 1, };
		// Only row 2, holding the table section, has weight, so it receives all the extra vertical
		// space; the two columns share extra width equally.
		gbl_panel.rowWeights = new double[] { 0.0, 0.0, 0.7 };
		panel.setLayout(gbl_panel);

		// A label made of spaces keeps row 0 at text height as a top gap.
		JLabel label = new JLabel("       ");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = 0;
		panel.add(label, gbc_label);

		tableSalidas = new JTableEditable(new TableModelSalidaMultiple()) {

			@Override
			public void save() {
				// The model is reached through the field tableSalidas, which is already assigned
				// by the time save can run after construction.
				TableModelSalidaMultiple t = (TableModelSalidaMultiple) tableSalidas.getModel();
				try {
					t.save();
					JOptionPane.showMessageDialog(null, "Movimientos generados correctamente");
					MenuController.getInstance().navegar("historico_movimientos");

				} catch (PersistenceException e) {
					// On failure the exception message is shown and no navigation happens.
					JOptionPane.showMessageDialog(null, e.getMessage());
				}

			}

		};

		JPanel panelAddDelete = new JPanelEditionTable(tableSalidas);
		panelAddDelete.setBorder(VentanaPrincipal.BORDER_PANEL);
		GridBagConstraints gbc_panelAddDelete = new GridBagConstraints();
		// Spans both layout columns, as the table section below does.
		gbc_panelAddDelete.gridwidth = 2;
		gbc_panelAddDelete.insets = new Insets(10, 10, 0, 10);
		gbc_panelAddDelete.fill = GridBagConstraints.BOTH;
		gbc_panelAddDelete.gridx = 0;
		gbc_panelAddDelete.gridy = 1;
		panel.add(panelAddDelete, gbc_panelAddDelete);

		JPanel panelResumeEntradas = new JPanel();

		GridBagConstraints gbc_panelResumeEntradas = new GridBagConstraints();
		gbc_panelResumeEntradas.insets = new Insets(0, 10, 10, 10);
		gbc_panelResumeEntradas.gridwidth = 2;
		gbc_panelResumeEntradas.fill = GridBagConstraints.BOTH;
		gbc_panelResumeEntradas.gridx = 0;
		gbc_panelResumeEntradas.gridy = 2;
		panel.add(panelResumeEntradas, gbc_panelResumeEntradas);
		panelResumeEntradas.setLayout(new BorderLayout(0, 0));

		JPanel panel_2 = new JPanel();
		panel_2.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		FlowLayout flowLayout_1 = (FlowLayout) panel_2.getLayout();
		flowLayout_1.setAlignment(FlowLayout.LEFT);
		panelResumeEntradas.add(panel_2, BorderLayout.NORTH);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBorder(VentanaPrincipal.BORDER_PANEL);
		panelResumeEntradas.add(scrollPane, BorderLayout.CENTER);
		// Placing the table in the scroll pane shows its header and lets long lists scroll.
		scrollPane.setViewportView(tableSalidas);

		TableUtil.addDateColumn(tableSalidas, 0);
		TableUtil.addNumberColumn(tableSalidas, 4);
		TableUtil.addNumberColumn(tableSalidas, 6);
		TableUtil.addAutocompleteToColumn(tableSalidas, 3, new SeleccionControllerProveedor(tableSalidas));
		TableUtil.addAutocompleteToColumn(tableSalidas, 5, new SeleccionControllerMuestraExterna(tableSalidas));
		
		TableUtil.addDateColumn(tableSalidas, 4);
		TableUtil.addNumberColumn(tableSalidas, 2);
		TableUtil.addNumberColumn(tableSalidas, 5);
		TableUtil.addNumberColumn(tableSalidas, 6);
		TableUtil.addAutocompleteToColumn(tableSalidas, 0, new SeleccionControllerEsencia(tableSalidas));
		TableUtil.addAutocompleteToColumn(tableSalidas, 3, new SeleccionControllerCliente(tableSalidas));
		
		
		
		
		JPanel buttonPane = new JPanel();
		buttonPane.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);

		FlowLayout fl_buttonPane = new FlowLayout(FlowLayout.CENTER);
		// buttonPane holds no buttons; its vertical gap of 19 pixels leaves empty space at the
		// bottom of the panel.
		fl_buttonPane.setVgap(19);
		buttonPane.setLayout(fl_buttonPane);
		add(buttonPane, BorderLayout.SOUTH);
		
	}

	@Override
	public void establecerFoco() {
		tableSalidas.requestFocus();
		// Selecting cell (0,0) needs at least one row and one column, because JTable rejects
		// selection indices outside its bounds.
		tableSalidas.setColumnSelectionInterval(0, 0);
		tableSalidas.setRowSelectionInterval(0, 0);

	}

	@Override
	public String getTitle() {
		return null;
	}

}
