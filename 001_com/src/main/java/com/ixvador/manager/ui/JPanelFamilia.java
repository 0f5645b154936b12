/*
 * Lists families in a sortable, paginated table with a name filter field above it. Each keystroke
 * copies the field text into a probe Familia and calls TableModelFamilia.recalculate, which
 * filters the rows. A TableRowSorter means view and model row order can differ, so
 * getSelectedFamilia converts indices before reading the model list. Unsaved-change checks are
 * delegated to the model.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Familia;
import com.ixvador.manager.ui.interfaces.JPanelEditable;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.model.TableModelFamilia;
import com.ixvador.manager.ui.renderer.NoEditableRenderer;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableRowSorter;

public class JPanelFamilia extends JPanel implements PanelFocusable, JPanelEditable {
	/**
	 * Shared by the search listener, the pagination panel and getSelectedFamilia.
	 */
	JTableEditable tabla;
	TableModelFamilia tmf;
	private JPanelPaginationEditionTable jPanelPaginationTable;
	/**
	 * Probe holding only the typed name; it is created before the text field gets its listener.
	 */
	protected Familia entityBusqueda;
	private JTextField textFieldName;

	public JPanelFamilia() {
		// search listener on the name field
		DocumentListener dl = new DocumentListener() {

			private void recalcularBusqueda() {
				// The full text replaces the name on every edit, so deleting all characters sends
				// an empty name to recalculate.
				entityBusqueda.setNombre(textFieldName.getText());
				tmf.recalculate(entityBusqueda);
				tabla.repaint();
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

		entityBusqueda = new Familia();

		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout(0, 0));

		JPanel panel = new JPanel();
		add(panel, BorderLayout.CENTER);

		tmf = new TableModelFamilia();

		GridBagLayout gbl_panel = new GridBagLayout();
		// The first column asks for at least 440 pixels and takes all extra width through its 1.0
		// weight.
		gbl_panel.columnWidths = new int[] { 440, 0 };
		gbl_panel.rowHeights = new int[] { 0, 0, 0, 0, 0 };
		gbl_panel.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panel.rowWeights = new double[] { 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE };
		panel.setLayout(gbl_panel);

		tabla = new JTableEditable(tmf);

		// Sorting reorders only the view; the model list keeps its own order, hence the index
		// conversion in getSelectedFamilia.
		tabla.setRowSorter(new TableRowSorter<>(tmf));

		NoEditableRenderer ner = new NoEditableRenderer();

		// Replaces the default renderer for every column whose class resolves to Object.
		tabla.setDefaultRenderer(Object.class, ner);

		JPanel panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.insets = new Insets(0, 0, 5, 0);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 0;
		panel.add(panel_1, gbc_panel_1);

		JPanel panelDescripcion = new JPanel();
		panel_1.add(panelDescripcion);
		panelDescripcion.setLayout(new BorderLayout(0, 0));

		JLabel lblName = new JLabel(VentanaPrincipal.tags.getProperty("label.name"));
		panelDescripcion.add(lblName, BorderLayout.NORTH);

		textFieldName = new JTextField();
		panelDescripcion.add(textFieldName, BorderLayout.SOUTH);
		textFieldName.setColumns(10);
		textFieldName.getDocument().addDocumentListener(dl);

		// The pagination and edition controls act on this table and sit directly above its scroll
		// pane.
		jPanelPaginationTable = new JPanelPaginationEditionTable(tabla);

		GridBagConstraints gbc_controlTablaPane = new GridBagConstraints();
		gbc_controlTablaPane.anchor = GridBagConstraints.NORTH;
		gbc_controlTablaPane.fill = GridBagConstraints.HORIZONTAL;
		gbc_controlTablaPane.insets = new Insets(0, 0, 5, 0);
		gbc_controlTablaPane.gridx = 0;
		gbc_controlTablaPane.gridy = 1;
		panel.add(jPanelPaginationTable, gbc_controlTablaPane);

		JScrollPane scrollPane = new JScrollPane(tabla);
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 2;
		panel.add(scrollPane, gbc_scrollPane);

		JPanel panelBotonera = new JPanel();
		GridBagConstraints gbc_panelBotonera = new GridBagConstraints();
		gbc_panelBotonera.fill = GridBagConstraints.BOTH;
		gbc_panelBotonera.gridx = 0;
		gbc_panelBotonera.gridy = 3;
		panel.add(panelBotonera, gbc_panelBotonera);

		MenuController.getInstance();

		JPanel panel_sur = new JPanel();
		add(panel_sur, BorderLayout.SOUTH);
	}

	@Override
	public void establecerFoco() {
		textFieldName.requestFocus();
	}

	public Familia getSelectedFamilia() {

		// getSelectedRow returns a view index, which is converted to a model index before
		// reading the model list.
		// Returns null when no row is selected.
		if (tabla.getSelectedRow() >= 0) {
			Familia familia = (Familia) tmf.getListaValores().get(tabla.convertRowIndexToModel(tabla.getSelectedRow()));
			return familia;
		}
		return null;

	}

	@Override
	public boolean haCambiado() {
		// Delegates to the model's change flag; the filter probe does not affect it.
		return tmf.isHaCambiado();
	}

	@Override
	public void cancelOthersEntites() {

	}

	@Override
	public String getTitle() {
		return VentanaPrincipal.tags.getProperty("menu.family");
	}
}
