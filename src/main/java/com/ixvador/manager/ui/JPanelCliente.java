/*
 * Builds the client maintenance screen: a name filter field above a pagination and edition bar,
 * and an editable client table in a scroll pane. Each change to the filter text copies the text
 * into one reusable Cliente search entity, asks the table model to recalculate from it, then
 * repaints the table and selects the first cell. The host's focus, unsaved-change and title
 * queries are answered through the filter field and the same table model.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.model.Cliente;
import com.ixvador.manager.ui.interfaces.JPanelEditable;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.listener.OrderColumnHeaderListener;
import com.ixvador.manager.ui.model.TableModelCliente;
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

/**
 * Client maintenance: an editable client table filtered by name, edited in place like the
 * supplier maintenance.
 */
@SuppressWarnings("serial")
public class JPanelCliente extends JPanel implements PanelFocusable, JPanelEditable {
	JTableEditable tabla;
	private JTextField textFieldNombre;
	private TableModelCliente tmc;
	/**
	 * Search criteria kept for the life of the panel. Only its name is set here, so every
	 * recalculation passes the same instance with the latest filter text.
	 */
	protected Cliente entityBusqueda;

	public JPanelCliente() {
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout(0, 0));

		DocumentListener dl = new DocumentListener() {
			// Shared by all three document callbacks. Typing "ab" one key at a time recalculates
			// twice, once for "a" and once for "ab". changeSelection(0, 0) moves the selection
			// back to the first cell after the rows change.
			private void recalcularBusqueda() {
				entityBusqueda.setName(textFieldNombre.getText());
				tmc.recalculate(entityBusqueda);
				tabla.revalidate();
				tabla.repaint();
				tabla.changeSelection(0, 0, false, false);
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
		// Created before the listener is attached to the text field, so recalcularBusqueda never
		// finds it null.
		entityBusqueda = new Cliente();

		setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);

		JPanel panel = new JPanel();
		add(panel, BorderLayout.CENTER);
		panel.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] {0, 0};
		gbl_panel.rowHeights = new int[] {0, 0, 0, 0};
		gbl_panel.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		// Only row 2, the table, takes spare height. The filter and pagination rows keep their
		// preferred size when the window grows.
		gbl_panel.rowWeights = new double[] { 0.0, 0.0, 1.0, Double.MIN_VALUE };
		panel.setLayout(gbl_panel);

		JPanel panelFiltroBusqueda = new JPanel();
		panelFiltroBusqueda.setBorder(VentanaPrincipal.BORDER_PANEL);
		GridBagConstraints gbc_panelFiltroBusqueda = new GridBagConstraints();
		gbc_panelFiltroBusqueda.fill = GridBagConstraints.BOTH;
		gbc_panelFiltroBusqueda.anchor = GridBagConstraints.NORTH;
		gbc_panelFiltroBusqueda.insets = new Insets(10, 10, 10, 10);
		gbc_panelFiltroBusqueda.gridx = 0;
		gbc_panelFiltroBusqueda.gridy = 0;
		panel.add(panelFiltroBusqueda, gbc_panelFiltroBusqueda);

		JPanel panelNombre = new JPanel();
		panelFiltroBusqueda.add(panelNombre);
		panelNombre.setLayout(new BorderLayout(0, 0));

		JLabel lblNombre = new JLabel(VentanaPrincipal.tags.getProperty("column.name"));
		panelNombre.add(lblNombre, BorderLayout.NORTH);

		textFieldNombre = new JTextField();
		panelNombre.add(textFieldNombre, BorderLayout.SOUTH);
		textFieldNombre.setColumns(10);
		// Attached after tmc and tabla are assigned, so no document event can reach
		// recalcularBusqueda before both exist.
		textFieldNombre.getDocument().addDocumentListener(dl);

		tmc = new TableModelCliente();
		tabla = new JTableEditable(tmc);
		tabla.setDefaultRenderer(Object.class, new NoEditableRenderer());
		tabla.getTableHeader().addMouseListener(new OrderColumnHeaderListener());

		// The bar is given the same table instance that the scroll pane below shows.
		JPanelPaginationEditionTable controlTablaPane = new JPanelPaginationEditionTable(tabla);
		GridBagConstraints gbc_controlTablaPane = new GridBagConstraints();
		gbc_controlTablaPane.anchor = GridBagConstraints.NORTH;
		gbc_controlTablaPane.fill = GridBagConstraints.HORIZONTAL;
		gbc_controlTablaPane.insets = new Insets(10, 10, 5, 10);
		gbc_controlTablaPane.gridx = 0;
		gbc_controlTablaPane.gridy = 1;
		panel.add(controlTablaPane, gbc_controlTablaPane);

		JScrollPane scrollPane = new JScrollPane(tabla);
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 10, 10, 10);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 2;
		panel.add(scrollPane, gbc_scrollPane);
	}

	@Override
	public void establecerFoco() {
		textFieldNombre.requestFocus();
	}

	@Override
	public boolean haCambiado() {
		// Unsaved edits are read from the table model. Typing in the filter field does not count
		// as a change.
		return tmc.isHaCambiado();
	}

	@Override
	public void cancelOthersEntites() {
	}

	@Override
	public String getTitle() {
		// The leading spaces are part of the returned title.
		return "   " + VentanaPrincipal.tags.getProperty("menu.clients");
	}
}
