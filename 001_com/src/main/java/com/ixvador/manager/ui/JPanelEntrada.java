/*
 * Builds the entry screen where incoming movements are typed into an editable table and saved as a
 * batch. The table is an anonymous JTableEditable whose save() copies the checkbox choice into
 * TableModelMovimientoEntrada and asks the model to persist its rows. It then calls
 * ServiceMovements.updateEmptyBidon for each saved row that has kilos, and navigates to
 * "historico_movimientos". A PersistenceException leaves the user on this panel with the error
 * text. The checkbox, table and cell editors are created once in initUI, which the constructor
 * calls.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.exception.PersistenceException;
import com.ixvador.manager.model.MovimientoEntrada;
import com.ixvador.manager.servicios.ServiceMovements;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.model.TableModelMovimientoEntrada;
import com.ixvador.manager.ui.selections.SeleccionControllerMuestraExterna;
import com.ixvador.manager.ui.selections.SeleccionControllerProveedor;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * JPanel alta de movimientos de entrada
 *
 */
public class JPanelEntrada extends JPanel implements PanelFocusable {

	/**
	 * Inner panel with a 5-pixel empty border; it holds the label, table area and checkbox. The
	 * outer panel's SOUTH slot gets the button strip.
	 */
	private final JPanel contentPanel = new JPanel();
	/**
	 * Checkbox que indica si se generan los lotes de forma automática al
	 * guardar las entradas.
	 */
	private JCheckBox checkBoxGeneraLote;

	/**
	 * Assigned once in initUI; the overridden save() reaches its own model through this field
	 * rather than through a parameter.
	 */
	private JTableEditable tableEntradas;

	/**
	 * Create the panel.
	 */
	public JPanelEntrada() {
		initUI();
	}

	/**
	 * Declared final because the constructor calls it, so a subclass cannot replace it with code
	 * that runs before its own fields are set.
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
		// Both columns get equal weight, so the add/delete strip and the batch checkbox strip
		// split the width evenly. Row 2, with the only non-zero weight, absorbs all extra height.
		gbl_panel.columnWeights = new double[] { 1.0, 1.0 };
		gbl_panel.rowWeights = new double[] { 0.0, 0.0, 0.7 };
		panel.setLayout(gbl_panel);

		JLabel label = new JLabel("       ");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = 0;
		panel.add(label, gbc_label);

		// The model is created empty here and filled by editing. Only save() is overridden; the
		// other editing behaviour comes from JTableEditable.
		tableEntradas = new JTableEditable(new TableModelMovimientoEntrada(null)) {

			@Override
			public void save() {
				// The cast holds because this table is only ever built with a
				// TableModelMovimientoEntrada.
				TableModelMovimientoEntrada tableModelMovimientoEntrada = (TableModelMovimientoEntrada) tableEntradas.getModel();

				// The checkbox is read at save time, not at creation, so toggling it just before
				// saving takes effect. It is also assigned later in initUI than this block, which
				// is fine because save() only runs after construction.
				if (checkBoxGeneraLote.isSelected()) {
					tableModelMovimientoEntrada.setGeneraLote(true);
				} else {
					tableModelMovimientoEntrada.setGeneraLote(false);
				}

				try {
					// The model persists first, and only then are drums marked empty. A failing
					// save jumps straight to the catch and skips the drum updates and navigation.
					tableModelMovimientoEntrada.save();
					for (MovimientoEntrada me : tableModelMovimientoEntrada.getListaMovimientos()) {
						// Rows whose movement or kilos are null are skipped, so updateEmptyBidon
						// only sees movements with a quantity. It receives the affected drum and
						// the movement date.
						if (me.getMovimiento() != null && me.getMovimiento().getKilos() != null)
							ServiceMovements.getInstance().updateEmptyBidon(me.getMovimiento().getBidonAfectado(), me.getMovimiento().getFecha());
					}
					// Success path only: confirm, then leave this screen for the movement history
					// view.
					JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.movements.generated.correctly"));
					MenuController.getInstance().navegar("historico_movimientos");
				} catch (PersistenceException e) {
					// The model's rows stay in the table, so the user can correct them and save
					// again.
					JOptionPane.showMessageDialog(null, e.getMessage());
				}

			}
		};

		tableEntradas.setRowHeight(20);

		JPanel panelAddDelete = new JPanelEditionTable(tableEntradas);
		FlowLayout flowLayout = (FlowLayout) panelAddDelete.getLayout();
		panelAddDelete.setBorder(VentanaPrincipal.BORDER_PANEL);
		GridBagConstraints gbc_panelAddDelete = new GridBagConstraints();
		gbc_panelAddDelete.insets = new Insets(10, 10, 5, 10);
		gbc_panelAddDelete.fill = GridBagConstraints.BOTH;
		gbc_panelAddDelete.gridx = 0;
		gbc_panelAddDelete.gridy = 1;
		panel.add(panelAddDelete, gbc_panelAddDelete);

		JPanel panelGenerateLot = new JPanel();
		FlowLayout flowLayout1 = (FlowLayout) panelGenerateLot.getLayout();
		flowLayout1.setAlignment(FlowLayout.RIGHT);
		panelGenerateLot.setBorder(VentanaPrincipal.BORDER_PANEL);
		GridBagConstraints gbc_panelGenerateLot = new GridBagConstraints();
		gbc_panelGenerateLot.insets = new Insets(10, 10, 5, 10);
		gbc_panelGenerateLot.fill = GridBagConstraints.BOTH;
		gbc_panelGenerateLot.gridx = 1;
		gbc_panelGenerateLot.gridy = 1;
		panel.add(panelGenerateLot, gbc_panelGenerateLot);

		checkBoxGeneraLote = new JCheckBox(VentanaPrincipal.tags.getProperty("label.generate.batch"));
		checkBoxGeneraLote.setHorizontalAlignment(SwingConstants.LEFT);
		// Batches are generated by default; unticking this stores false in the model on the next
		// save.
		checkBoxGeneraLote.setSelected(true);
		panelGenerateLot.add(checkBoxGeneraLote);

		JPanel panelResumeEntradas = new JPanel();
		GridBagConstraints gbc_panelResumeEntradas = new GridBagConstraints();
		gbc_panelResumeEntradas.insets = new Insets(0, 10, 10, 10);
		// The summary area spans both grid columns and sits in the weighted row, so the table
		// fills the remaining space.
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
		scrollPane.setViewportView(tableEntradas);

		// These indices address model columns: 0 date-time, 3 supplier autocomplete, 4 number, 5
		// external sample autocomplete, 7 price. They must stay in step with
		// TableModelMovimientoEntrada's column order.
		TableUtil.addDateHourColumn(tableEntradas, 0);
		TableUtil.addNumberColumn(tableEntradas, 4);
		TableUtil.addNumberColumnPrecio(tableEntradas, 7);
		TableUtil.addAutocompleteToColumn(tableEntradas, 3, new SeleccionControllerProveedor(tableEntradas));
		TableUtil.addAutocompleteToColumn(tableEntradas, 5, new SeleccionControllerMuestraExterna(tableEntradas));

		JPanel buttonPane = new JPanel();
		buttonPane.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		FlowLayout fl_buttonPane = new FlowLayout(FlowLayout.CENTER);
		fl_buttonPane.setVgap(19);
		buttonPane.setLayout(fl_buttonPane);
		add(buttonPane, BorderLayout.SOUTH);

	}

	@Override
	public void establecerFoco() {
		// Selects the top-left cell. JTable's setRowSelectionInterval throws
		// IllegalArgumentException when there is no row 0, so the model must hold at least one row
		// when focus is set.
		tableEntradas.requestFocus();
		tableEntradas.setColumnSelectionInterval(0, 0);
		tableEntradas.setRowSelectionInterval(0, 0);
	}

	@Override
	public String getTitle() {
		// Leading spaces pad the title text wherever the caller displays it.
		return "      " + VentanaPrincipal.tags.getProperty("menu.input");
	}
}
