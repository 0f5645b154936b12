/*
 * Shows a filterable table of substance stock per barrel and lets the user export it or open an
 * adjustment dialog for one barrel. Typing in the family, substance or barrel-code fields rewrites
 * the shared search object entityBusqueda, a Bidon used as an example record. recalcularBusqueda
 * then hands that object to the table model's recalculate and repaints the table. The family and
 * substance fields go through selection controllers, whose callbacks store the picked object and
 * rerun the same search; the barrel field uses a plain document listener. The report button passes
 * the whole table model to the Excel report controller.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.controller.excell.ExcellEssenceAvailableBarrelController;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Familia;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.listener.OrderColumnHeaderListener;
import com.ixvador.manager.ui.model.TableModelSubstanceAvailablePerBarrelLight;
import com.ixvador.manager.ui.selections.SeleccionControllerEsencia;
import com.ixvador.manager.ui.selections.SeleccionControllerFamilia;
import com.ixvador.manager.ui.selections.base.Seleccionable;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import util.UtilString;

public class JPanelSustanciaDisponiblePorBidon extends JPanel implements PanelFocusable {
	JTableEditable tablaEsenciaDisponible;
	TableModelSubstanceAvailablePerBarrelLight tmb;
	DefaultCellEditor dce;
	private JTextField textFieldEsencia;

	/**
	 * Example record handed to the table model; its Esencia and Familia are rebuilt on each
	 * search, and its code is null whenever the barrel field is empty.
	 */
	Bidon entityBusqueda = new Bidon();
	private JTextField textFieldFamilia;
	private JTextField textFieldBidon;

	/**
	 * Rebuilds the criteria from the three field texts and refilters the table. Each call replaces
	 * whatever Esencia and Familia a selection callback stored with new objects carrying only the
	 * typed substance description and family name, so the filter always depends on the current
	 * text alone.
	 */
	private void recalcularBusqueda() {
		Esencia esencia = new Esencia();
		esencia.setDescripcion(textFieldEsencia.getText());
		entityBusqueda.setEsencia(esencia);

		Familia familia = new Familia();
		familia.setNombre(textFieldFamilia.getText());
		esencia.setFamilia(familia);

		// A text that UtilString reports as empty is stored as null rather than as the empty text,
		// so the model receives no code value at all.
		if (!UtilString.esCadenaVacia(textFieldBidon.getText())) {
			entityBusqueda.setCodigo(textFieldBidon.getText());
		} else {
			entityBusqueda.setCodigo(null);
		}

		// The model recomputes its rows from the example; the repaint then redraws the table with
		// the new rows.
		tmb.recalculate(entityBusqueda);
		tablaEsenciaDisponible.repaint();
	}

	public JPanelSustanciaDisponiblePorBidon() {
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout(0, 0));

		// The search object starts with an empty Esencia holding an empty Familia because the
		// family selection callback below calls entityBusqueda.getEsencia() and would fail on null
		// if it ran before any search.
		Esencia esencia = new Esencia();
		Familia familia = new Familia();
		esencia.setFamilia(familia);
		entityBusqueda.setEsencia(esencia);

		// Shared by the barrel-code field only: every insert, removal or attribute change reruns
		// the search, so the table follows each keystroke.
		DocumentListener dl = new DocumentListener() {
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

		JLabel lblRegularizar = new JLabel("");
		lblRegularizar.setVerticalAlignment(SwingConstants.TOP);
		lblRegularizar.setHorizontalAlignment(SwingConstants.CENTER);
		add(lblRegularizar, BorderLayout.NORTH);

		JPanel panelPrincipal = new JPanel();
		add(panelPrincipal, BorderLayout.CENTER);
		panelPrincipal.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);

		GridBagLayout gbl_panelPrincipal = new GridBagLayout();
		gbl_panelPrincipal.columnWidths = new int[] { 0 };
		gbl_panelPrincipal.rowHeights = new int[] { 0, 0 };
		gbl_panelPrincipal.columnWeights = new double[] { 1.0 };
		// Only the results row takes extra height; the search row keeps its preferred size, and
		// the single column stretches to the full width.
		gbl_panelPrincipal.rowWeights = new double[] { 0.0, 0.1 };
		panelPrincipal.setLayout(gbl_panelPrincipal);

		JPanel panelBusqueda = new JPanel();
		GridBagConstraints gbc_panelBusqueda = new GridBagConstraints();
		gbc_panelBusqueda.anchor = GridBagConstraints.NORTH;
		gbc_panelBusqueda.fill = GridBagConstraints.BOTH;
		gbc_panelBusqueda.insets = new Insets(10, 10, 10, 10);
		gbc_panelBusqueda.gridx = 0;
		gbc_panelBusqueda.gridy = 0;
		panelBusqueda.setBorder(
				new TitledBorder(VentanaPrincipal.BORDER_PANEL, "Search Terms", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panelPrincipal.add(panelBusqueda, gbc_panelBusqueda);

		JPanel panelFamilia = new JPanel();
		panelBusqueda.add(panelFamilia);
		panelFamilia.setLayout(new BorderLayout(0, 0));

		JLabel lblNewLabelFamilia = new JLabel(VentanaPrincipal.tags.getProperty("menu.family"));
		panelFamilia.add(lblNewLabelFamilia, BorderLayout.NORTH);

		textFieldFamilia = new JTextField();
		panelFamilia.add(textFieldFamilia, BorderLayout.SOUTH);
		textFieldFamilia.setColumns(10);

		// When a family is chosen, the callback stores it, writes its name into the field and
		// reruns the search, which then rebuilds the Familia from that name.
		textFieldFamilia.getDocument().addDocumentListener(new SeleccionControllerFamilia(new Seleccionable<Familia>() {

			@Override
			public void actualizarObjetoSeleccionado(Familia objeto) {
				entityBusqueda.getEsencia().setFamilia(objeto);
				textFieldFamilia.setText(objeto.getNombre());
				recalcularBusqueda();
			}
		}));

		JPanel panelSustancia = new JPanel();
		panelBusqueda.add(panelSustancia);
		panelSustancia.setLayout(new BorderLayout(0, 0));

		JLabel lblSubstance = new JLabel(VentanaPrincipal.tags.getProperty("label.substance"));
		panelSustancia.add(lblSubstance, BorderLayout.NORTH);

		textFieldEsencia = new JTextField();
		panelSustancia.add(textFieldEsencia, BorderLayout.SOUTH);
		textFieldEsencia.setColumns(16);

		JPanel panel = new JPanel();
		panelBusqueda.add(panel);
		panel.setLayout(new BorderLayout(0, 0));

		JLabel lblBarrel = new JLabel(VentanaPrincipal.tags.getProperty("label.barrel"));
		panel.add(lblBarrel, BorderLayout.NORTH);

		textFieldBidon = new JTextField();
		panel.add(textFieldBidon, BorderLayout.SOUTH);
		textFieldBidon.setColumns(10);
		textFieldBidon.getDocument().addDocumentListener(dl);

		// Choosing a substance stores it and shows its description, but recalcularBusqueda then
		// swaps in a new Esencia built from the field text, so only the description and the family
		// field text reach the model.
		textFieldEsencia.getDocument().addDocumentListener(new SeleccionControllerEsencia(new Seleccionable<Esencia>() {

			@Override
			public void actualizarObjetoSeleccionado(Esencia objeto) {
				entityBusqueda.setEsencia(objeto);
				textFieldEsencia.setText(objeto.getDescripcion());
				recalcularBusqueda();
			}
		}));

		DBController.getInstance().getEntityManager();
		tmb = new TableModelSubstanceAvailablePerBarrelLight();

		tablaEsenciaDisponible = new JTableEditable(tmb);
		tablaEsenciaDisponible.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tablaEsenciaDisponible.setCellSelectionEnabled(false);
		tablaEsenciaDisponible.setRowSelectionAllowed(true);
		tablaEsenciaDisponible.getTableHeader().addMouseListener(new OrderColumnHeaderListener());

		JScrollPane scrollPane = new JScrollPane(tablaEsenciaDisponible);
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(10, 10, 10, 10);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 1;
		scrollPane.setBorder(VentanaPrincipal.BORDER_PANEL);

		scrollPane.setBorder(new TitledBorder(VentanaPrincipal.BORDER_PANEL, "Results", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panelPrincipal.add(scrollPane, gbc_scrollPane);

		// Columns 3 and 4 are shown as kilogram numbers and column 5 as a price; these indexes and
		// the width limits below require the model to have at least six columns.
		TableUtil.addNumberColumnKg(tablaEsenciaDisponible, 3);
		TableUtil.addNumberColumnKg(tablaEsenciaDisponible, 4);
		TableUtil.addNumberColumnPrecio(tablaEsenciaDisponible, 5);

		tablaEsenciaDisponible.getColumnModel().getColumn(0).setMaxWidth(300);
		tablaEsenciaDisponible.getColumnModel().getColumn(2).setMaxWidth(300);
		tablaEsenciaDisponible.getColumnModel().getColumn(1).setMaxWidth(100);
		tablaEsenciaDisponible.getColumnModel().getColumn(3).setMaxWidth(100);
		tablaEsenciaDisponible.getColumnModel().getColumn(4).setMaxWidth(100);
		tablaEsenciaDisponible.getColumnModel().getColumn(5).setMaxWidth(100);

		JPanel panelBotonera = new JPanel();
		FlowLayout flowLayout = (FlowLayout) panelBotonera.getLayout();
		flowLayout.setVgap(10);
		flowLayout.setHgap(10);
		add(panelBotonera, BorderLayout.SOUTH);
		panelBotonera.setBorder(VentanaPrincipal.BORDER_PANEL);

		JButton btnGenerarInforme = new JButton(VentanaPrincipal.tags.getProperty("button.generate.report"));
		// The report controller receives the table model itself, so it works from the rows left by
		// the last search.
		btnGenerarInforme.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ExcellEssenceAvailableBarrelController.getInstance().runReport(tmb);
			}
		});
		panelBotonera.add(btnGenerarInforme);

		JButton btnRegularizar = new JButton(VentanaPrincipal.tags.getProperty("button.reset"));
		btnRegularizar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Nothing happens without a selected row; with several rows selected,
				// getSelectedRow gives the lowest index, and only that row's barrel is opened in
				// the adjustment dialog.
				if (tablaEsenciaDisponible.getSelectedRow() >= 0) {
					JDialogRegularizar jDialogRegularizar = new JDialogRegularizar(
							tmb.getBidonSeleccionado(tablaEsenciaDisponible.getSelectedRow()));
					jDialogRegularizar.setVisible(true);
				}
			}
		});
		panelBotonera.add(btnRegularizar);
		this.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);

	}

	/**
	 * Called through PanelFocusable when the panel is shown, putting the cursor in the substance
	 * field.
	 */
	public void establecerFoco() {
		textFieldEsencia.requestFocus();
	}

	public JTextField getTextFieldEsencia() {
		return textFieldEsencia;
	}

	public void setTextFieldEsencia(JTextField textFieldEsencia) {
		this.textFieldEsencia = textFieldEsencia;
	}

	@Override
	public String getTitle() {
		return "     " + VentanaPrincipal.tags.getProperty("menu.available.barrel.substance");
	}
}
