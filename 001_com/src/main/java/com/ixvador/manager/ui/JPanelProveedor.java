/*
 * Lists suppliers in a paged table filtered by a description field. Each change to the field
 * copies its text into the name of a shared search Proveedor and has the table model recalculate
 * from it. It then refreshes the table and selects the first cell. A single NoEditableRenderer
 * draws the cells, and clicks on the header go to a column-ordering listener. The changed state
 * that the panel reports comes straight from the table model.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.model.Proveedor;
import com.ixvador.manager.ui.interfaces.JPanelEditable;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.listener.OrderColumnHeaderListener;
import com.ixvador.manager.ui.model.TableModelProveedor;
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

public class JPanelProveedor extends JPanel implements PanelFocusable, JPanelEditable {
	JTableEditable tabla;
	private JTextField textFieldDescripcion;
	private TableModelProveedor tmp;
	/**
	 * Search example reused for every filter change; only its name is set from the field.
	 */
	protected Proveedor entityBusqueda;

	/**
	 * Create the panel.
	 */
	public JPanelProveedor() {
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout(0, 0));

		DocumentListener dl = new DocumentListener() {
			// Puts the field text into the example's name and recalculates the model. Revalidate
			// and repaint follow because the row count can change. The selection then moves to row
			// 0, column 0, so the first match is selected.
			private void recalcularBusqueda() {
				entityBusqueda.setNombre(textFieldDescripcion.getText());
				tmp.recalculate(entityBusqueda);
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
		// Created before the listener is attached to the field, so the example exists before any
		// document event can use it.
		entityBusqueda = new Proveedor();

		setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);

		JPanel panel = new JPanel();
		add(panel, BorderLayout.CENTER);
		panel.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] {0, 0};
		gbl_panel.rowHeights = new int[] {0, 0, 0, 0};
		gbl_panel.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		// The scroll pane row takes all extra height, while the filter and pagination rows keep
		// their preferred size.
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

		JPanel panelDescripcion = new JPanel();
		panelFiltroBusqueda.add(panelDescripcion);
		panelDescripcion.setLayout(new BorderLayout(0, 0));

		JLabel lblDescripcion = new JLabel(VentanaPrincipal.tags.getProperty("column.description"));
		panelDescripcion.add(lblDescripcion, BorderLayout.NORTH);

		textFieldDescripcion = new JTextField();
		panelDescripcion.add(textFieldDescripcion, BorderLayout.SOUTH);
		textFieldDescripcion.setColumns(10);
		textFieldDescripcion.getDocument().addDocumentListener(dl);

		tmp = new TableModelProveedor();
		tabla = new JTableEditable(tmp);

		NoEditableRenderer ner = new NoEditableRenderer();
		// Registered for Object.class, this renderer covers every column whose class has no more
		// specific renderer.
		tabla.setDefaultRenderer(Object.class, ner);
		// Header clicks go to the ordering listener, which is how columns get sorted here.
		tabla.getTableHeader().addMouseListener(new OrderColumnHeaderListener());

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

		JPanel panel_sur = new JPanel();
		add(panel_sur, BorderLayout.SOUTH);
	}

	@Override
	public void establecerFoco() {
		textFieldDescripcion.requestFocus();
	}

	@Override
	public boolean haCambiado() {
		// Delegates to the table model, which tracks whether rows were edited.
		return tmp.isHaCambiado();
	}

    @Override
    public void cancelOthersEntites() {
    }

    @Override
    public String getTitle() {
        // The three leading spaces are part of the returned title string.
        return "   " + VentanaPrincipal.tags.getProperty("menu.supplier");
    }
}
