/*
 * Shows certifications in an editable, sortable table backed by TableModelCertification, with a
 * description field above it that filters as the user types. Each insert, remove or change in that
 * field copies the text into the search entity entityBusqueda and asks the model to recalculate,
 * then repaints the table. The pagination and edition panel wraps the same table instance.
 * haCambiado reports the model's unsaved-change flag, establecerFoco puts the caret in the filter
 * field, and getSelectedFamilia maps the selected view row back to the model list.
 */
package com.ixvador.manager.ui.certification;

import com.ixvador.manager.model.Certification;
import com.ixvador.manager.ui.JPanelPaginationEditionTable;
import com.ixvador.manager.ui.JTableEditable;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.interfaces.JPanelEditable;
import com.ixvador.manager.ui.interfaces.PanelFocusable;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableRowSorter;

public class JPanelCertification extends JPanel implements PanelFocusable, JPanelEditable {

	JTableEditable tabla;
	TableModelCertification tmf;
	private JPanelPaginationEditionTable jPanelPaginationTable;
	/**
	 * Search criteria entity; only its description is ever set, taken from the filter field.
	 */
	protected Certification entityBusqueda;
	private JTextField textFieldNombre;

	/**
	 * Create the panel.
	 */
	public JPanelCertification() {

		// The listener reads entityBusqueda, tmf and tabla when an event fires, not when it is
		// created, so they only need to be assigned before the field is edited; all of them are
		// set before the listener is attached.
		DocumentListener documentListener = new DocumentListener() {

			private void recalcularBusqueda() {
				entityBusqueda.setDescription(textFieldNombre.getText());
				tmf.recalculate(entityBusqueda);
				tabla.repaint();
			}

			@Override
			public void changedUpdate(DocumentEvent arg0) {
				recalcularBusqueda();

			}

			@Override
			public void insertUpdate(DocumentEvent document) {
				recalcularBusqueda();

			}

			@Override
			public void removeUpdate(DocumentEvent document) {

				recalcularBusqueda();

			}
		};

		// This must exist before the first keystroke, because recalcularBusqueda calls
		// setDescription on it.
		entityBusqueda = new Certification();

		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout(0, 0));
		this.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);

		JLabel lblRegularizar = new JLabel(VentanaPrincipal.tags.getProperty("column.certification"));
		lblRegularizar.setVerticalAlignment(SwingConstants.TOP);
		lblRegularizar.setHorizontalAlignment(SwingConstants.CENTER);

		add(lblRegularizar, BorderLayout.NORTH);

		JPanel mainPanel = new JPanel();
		mainPanel.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		add(mainPanel, BorderLayout.CENTER);

		// The no-arg model constructor runs the first query, capped at 60 rows, before the table
		// is built on it.
		tmf = new TableModelCertification();

		// There is one 440-wide column that stretches. The rows hold the search panel, the
		// pagination panel, the table (row weight 1.0, so it takes any extra height) and the
		// button panel.
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] { 440, 0 };
		gbl_panel.rowHeights = new int[] { 0, 0, 0, 0, 0 };
		gbl_panel.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panel.rowWeights = new double[] { 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE };
		mainPanel.setLayout(gbl_panel);

		// Se usa la tabla modificada, para que cree y modifique la certificación con
		// las propiedades editadas
		tabla = new JTableEditable(tmf);
		// The sorter can reorder the view, so getSelectedFamilia converts the view row index to
		// a model index.
		tabla.setRowSorter(new TableRowSorter(tmf));

		// Panel de busqueda
		JPanel panelBusqueda = new JPanel();
		// The search panel sits in grid row 0, with 10-pixel insets on the left, right and bottom.
		panelBusqueda.setBorder(VentanaPrincipal.BORDER_PANEL);
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.insets = new Insets(0, 10, 10, 10);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 0;
		mainPanel.add(panelBusqueda, gbc_panel_1);

		JPanel panelDescripcion = new JPanel();
		panelBusqueda.add(panelDescripcion);
		panelDescripcion.setLayout(new BorderLayout(0, 0));

		JLabel lblNewLabel = new JLabel(VentanaPrincipal.tags.getProperty("column.description"));
		panelDescripcion.add(lblNewLabel, BorderLayout.NORTH);

		textFieldNombre = new JTextField();
		panelDescripcion.add(textFieldNombre, BorderLayout.SOUTH);
		textFieldNombre.setColumns(10);
		// The listener is attached last, so every later edit of the field rebuilds the query and
		// reloads the table.
		textFieldNombre.getDocument().addDocumentListener(documentListener);

		// The pagination panel gets the same table instance that the scroll pane shows below it.
		jPanelPaginationTable = new JPanelPaginationEditionTable(tabla);
		GridBagConstraints gbc_controlTablaPane = new GridBagConstraints();
		gbc_controlTablaPane.anchor = GridBagConstraints.NORTH;
		gbc_controlTablaPane.fill = GridBagConstraints.HORIZONTAL;
		gbc_controlTablaPane.insets = new Insets(0, 0, 5, 0);
		gbc_controlTablaPane.gridx = 0;
		gbc_controlTablaPane.gridy = 1;
		mainPanel.add(jPanelPaginationTable, gbc_controlTablaPane);

		JScrollPane scrollPane = new JScrollPane(tabla);
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 2;
		mainPanel.add(scrollPane, gbc_scrollPane);

		JPanel panelBotonera = new JPanel();
		GridBagConstraints gbc_panelBotonera = new GridBagConstraints();
		gbc_panelBotonera.fill = GridBagConstraints.BOTH;
		gbc_panelBotonera.gridx = 0;
		gbc_panelBotonera.gridy = 3;
		mainPanel.add(panelBotonera, gbc_panelBotonera);

		JPanel panel_sur = new JPanel();
		panel_sur.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		add(panel_sur, BorderLayout.SOUTH);

	}

	@Override
	public void establecerFoco() {
		textFieldNombre.requestFocus();
	}

	/**
	 * Returns null when no row is selected; the view row index is converted to a model index
	 * before reading the model list.
	 */
	public Certification getSelectedFamilia() {

		// getSelectedRow returns -1 when no row is selected, which leads to the null return.
		if (tabla.getSelectedRow() >= 0) {
			Certification familia = tmf.getListaValores().get(tabla.convertRowIndexToModel(tabla.getSelectedRow()));
			return familia;
		}

		return null;

	}

	@Override
	public boolean haCambiado() {
		// Changes are tracked in the model, so edits made through the table show up here.
		return tmf.isHaCambiado();
	}

	@Override
	public void cancelOthersEntites() {
	}

	@Override
	public String getTitle() {
		// This uses the same property key as the heading label, so the title and the heading
		// always match.
		return VentanaPrincipal.tags.getProperty("column.certification");
	}

}
