/*
 * Lists substances in an editable, paginated table and filters it as the user types a description,
 * family name or CAS number. One document listener is shared by all three fields. It writes their
 * text into the example Esencia entityBusqueda, asks the TableModelSustancia to recalculate, and
 * selects the first row. Other panels read the selected substance through getEsencia and the
 * unsaved-changes state through haCambiado, both answered from the table model. The bottom button
 * moves to the substance-components view through the menu controller.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Familia;
import com.ixvador.manager.ui.interfaces.EsenciaGettable;
import com.ixvador.manager.ui.interfaces.JPanelEditable;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.listener.OrderColumnHeaderListener;
import com.ixvador.manager.ui.model.TableModelSustancia;
import com.ixvador.manager.ui.selections.SeleccionControllerFamilia;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JPanelSustancias extends JPanel implements PanelFocusable, EsenciaGettable, JPanelEditable {
	JTableEditable tablaEsencias;
	private JTextField textFieldDescripcion;
	private TableModelSustancia tme;
	/**
	 * Example record for the search; its Familia is attached once in the constructor, and after
	 * that only its name changes.
	 */
	protected Esencia entityBusqueda;
	private JTextField textFieldFamilia;
	private JTextField textFieldCasNumber;
	
	public JPanelSustancias() {
		super();
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout(0, 0));
		
		DocumentListener dl = new DocumentListener() {

			// Mutates the existing example in place instead of replacing it, which works only
			// because a Familia is attached before the listener is registered. The table model and
			// table are assigned after the listeners are attached, so no field text may change
			// before they exist.
			private void recalcularBusqueda() {
				entityBusqueda.setDescripcion(textFieldDescripcion.getText());
				entityBusqueda.getFamilia().setNombre(textFieldFamilia.getText());
				// A null or empty CAS text becomes null, so the model receives no CAS value
				// instead of an empty one.
				if (textFieldCasNumber.getText() != null && !"".equals(textFieldCasNumber.getText())) {
					entityBusqueda.setCas(textFieldCasNumber.getText());
				} else {
					entityBusqueda.setCas(null);
				}
				// After recalculation the table is repainted and laid out again for the new row
				// count. The first cell is then selected with toggle and extend both false, which
				// clears any earlier selection and, with the table's default autoscroll, brings
				// that row into view.
				tme.recalculate(entityBusqueda);
				tablaEsencias.repaint();
				tablaEsencias.revalidate();
				tablaEsencias.changeSelection(0, 0, false, false);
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
		
		entityBusqueda = new Esencia();
		Familia familia = new Familia();
		entityBusqueda.setFamilia(familia);

		this.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		JLabel lblIxvadorDisponibles = new JLabel(VentanaPrincipal.tags.getProperty("menu.substances"));
		lblIxvadorDisponibles.setVerticalAlignment(SwingConstants.TOP);
		lblIxvadorDisponibles.setHorizontalAlignment(SwingConstants.CENTER);
		add(lblIxvadorDisponibles, BorderLayout.NORTH);

		JPanel panel = new JPanel();
		panel.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		add(panel, BorderLayout.CENTER);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] { 0, 0 };
		gbl_panel.rowHeights = new int[] { 0, 0, 0, 0 };
		gbl_panel.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		// The table row gets all the extra height; the search row and the pagination row keep
		// their preferred size.
		gbl_panel.rowWeights = new double[] { 0.0, 0.0, 1.0, Double.MIN_VALUE };
		panel.setLayout(gbl_panel);

		JPanel panelFiltroBusqueda = new JPanel();
		panelFiltroBusqueda.setBorder(new TitledBorder(VentanaPrincipal.BORDER_PANEL, "Search Terms", TitledBorder.LEADING, TitledBorder.TOP, null, null));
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

		JLabel lblDescripcion = new JLabel(VentanaPrincipal.tags.getProperty("label.description"));
		panelDescripcion.add(lblDescripcion, BorderLayout.NORTH);

		textFieldDescripcion = new JTextField();
		panelDescripcion.add(textFieldDescripcion, BorderLayout.SOUTH);
		textFieldDescripcion.setColumns(10);

		JPanel panelFamilia = new JPanel();
		panelFiltroBusqueda.add(panelFamilia);
		panelFamilia.setLayout(new BorderLayout(0, 0));

		JLabel lblFamilia = new JLabel(VentanaPrincipal.tags.getProperty("label.family"));
		panelFamilia.add(lblFamilia, BorderLayout.NORTH);

		textFieldFamilia = new JTextField();
		panelFamilia.add(textFieldFamilia);
		textFieldFamilia.setColumns(10);
		
		JPanel panelCasNumber = new JPanel();
		panelFiltroBusqueda.add(panelCasNumber);
		panelCasNumber.setLayout(new BorderLayout(0, 0));

		JLabel lblNewLabel = new JLabel("CAS");
		panelCasNumber.add(lblNewLabel, BorderLayout.NORTH);

		textFieldCasNumber = new JTextField();
		panelCasNumber.add(textFieldCasNumber, BorderLayout.SOUTH);
		textFieldCasNumber.setColumns(10);
		textFieldCasNumber.getDocument().addDocumentListener(dl);

		textFieldDescripcion.getDocument().addDocumentListener(dl);
		textFieldFamilia.getDocument().addDocumentListener(dl);

		tme = new TableModelSustancia();
		tablaEsencias = new JTableEditable(tme);
		tablaEsencias.getTableHeader().addMouseListener(new OrderColumnHeaderListener());

		// Autocompletado de familia en la columna 1.
		TableUtil.addAutocompleteToColumn(tablaEsencias, 1, new SeleccionControllerFamilia(tablaEsencias));

		// Column 2 is formatted as a price and column 5 as a plain number by TableUtil.
		TableUtil.addNumberColumnPrecio(tablaEsencias, 2);
		TableUtil.addNumberColumn(tablaEsencias, 5);
		// The pagination and edit controls sit above the table and act on the same JTableEditable
		// that the filter refreshes.
		JPanelPaginationEditionTable controlTablaPane = new JPanelPaginationEditionTable(tablaEsencias);
		GridBagConstraints gbc_controlTablaPane = new GridBagConstraints();
		gbc_controlTablaPane.anchor = GridBagConstraints.NORTH;
		gbc_controlTablaPane.fill = GridBagConstraints.HORIZONTAL;
		gbc_controlTablaPane.insets = new Insets(10, 10, 0, 10);
		gbc_controlTablaPane.gridx = 0;
		gbc_controlTablaPane.gridy = 1;
		panel.add(controlTablaPane, gbc_controlTablaPane);
		JScrollPane scrollPane = new JScrollPane(tablaEsencias);
		scrollPane.setBorder(new TitledBorder(VentanaPrincipal.BORDER_PANEL, "Substances", TitledBorder.LEADING, TitledBorder.TOP, new Font("Arial", Font.BOLD, 18), null));
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 10, 10, 10);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 2;
		panel.add(scrollPane, gbc_scrollPane);

		JPanel panel_sur = new JPanel();
		add(panel_sur, BorderLayout.SOUTH);

		JButton btnVerComponentes = new JButton(VentanaPrincipal.tags.getProperty("button.view.components"));
		btnVerComponentes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The navigation key alone selects the next view; nothing from the selected row is
				// passed along.
				MenuController.getInstance().navegar("esencia_sustancia");
			}
		});
		panel_sur.add(btnVerComponentes);
	}

	@Override
	public void establecerFoco() {
		textFieldDescripcion.requestFocus();

	}

	/**
	 * Returns the Esencia at the selected row index in the model's value list, or null when no row
	 * is selected. The selected row index is used directly as the index into that list.
	 */
	public Esencia getEsencia() {

		if (tablaEsencias.getSelectedRow() > -1) {
			return tme.getListaValores().get(tablaEsencias.getSelectedRow());
		}
		return null;
	}

	@Override
	public boolean haCambiado() {
		return tme.isHaCambiado();
	}

	@Override
	public void cancelOthersEntites() {
	}

	@Override
	public String getTitle() {
		return VentanaPrincipal.tags.getProperty("menu.substances");
	}
}
