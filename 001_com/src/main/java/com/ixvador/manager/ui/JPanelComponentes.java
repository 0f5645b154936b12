/*
 * Lists substances in a paginated, sortable table filtered live by description, and gives callers
 * the selected row through getComponent. Each edit to the description field copies the text into
 * one reused search Sustancia and has the model recalculate. It then revalidates and repaints the
 * table and moves the selection to the first cell. Column index 2 is set up as a boolean column,
 * and other cells use a non-editable renderer. A button sends a fixed command to the shared menu
 * controller for the synonyms view.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.ui.interfaces.ComponentGettable;
import com.ixvador.manager.ui.interfaces.JPanelEditable;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.listener.OrderColumnHeaderListener;
import com.ixvador.manager.ui.model.TableModelComponente;
import com.ixvador.manager.ui.renderer.NoEditableRenderer;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JPanelComponentes extends JPanel implements PanelFocusable,
	JPanelEditable, ComponentGettable {
    /**
     * Table over tms, also handed to the pagination panel, so both share one model.
     */
    JTableEditable tablaSustancias;
    private JTextField textFieldDescripcion;
    private TableModelComponente tms;
    /**
     * Filter criteria reused across recalculations; only its description is updated.
     */
    protected Sustancia entityBusqueda;

    /**
     * Create the panel.
     */
    public JPanelComponentes() {
	setBorder(new EmptyBorder(5, 5, 5, 5));
	setLayout(new BorderLayout(0, 0));

	// The fields used inside are read when an edit happens, after the constructor has assigned tms
	// and tablaSustancias further down.
	DocumentListener dl = new DocumentListener() {
	    private void recalcularBusqueda() {
		entityBusqueda.setDescripcion(textFieldDescripcion.getText());
		tms.recalculate(entityBusqueda);
		// revalidate lets the table lay out again when the row count changes; repaint then redraws
		// the cells.
		tablaSustancias.revalidate();
		tablaSustancias.repaint();
		// After each refilter the selection moves to row 0, column 0, so a selected index left
		// over from the previous result is replaced by the first row.
		tablaSustancias.changeSelection(0, 0, false, false);
	    }

	    public void changedUpdate(DocumentEvent arg0) {
		recalcularBusqueda();

	    }

	    public void insertUpdate(DocumentEvent arg0) {
		recalcularBusqueda();
	    }

	    public void removeUpdate(DocumentEvent arg0) {
		recalcularBusqueda();
	    }
	};
	entityBusqueda = new Sustancia();

	JLabel lblIxvadorDisponibles = new JLabel(VentanaPrincipal.tags
		.getProperty("menu.components"));
	lblIxvadorDisponibles.setVerticalAlignment(SwingConstants.TOP);
	lblIxvadorDisponibles.setHorizontalAlignment(SwingConstants.CENTER);
	add(lblIxvadorDisponibles, BorderLayout.NORTH);

	JPanel panel = new JPanel();
	add(panel, BorderLayout.CENTER);
	GridBagLayout gbl_panel = new GridBagLayout();
	gbl_panel.columnWidths = new int[] { 0, 0 };
	gbl_panel.rowHeights = new int[] { 0, 0, 0, 0 };
	gbl_panel.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
	// Only row 2, holding the scroll pane, grows vertically; the filter and pagination rows stay
	// at their preferred height, and the single column takes all extra width.
	gbl_panel.rowWeights = new double[] { 0.0, 0.0, 1.0, Double.MIN_VALUE };
	panel.setLayout(gbl_panel);

	JPanel panelFiltroBusqueda = new JPanel();
	GridBagConstraints gbc_panelFiltroBusqueda = new GridBagConstraints();
	gbc_panelFiltroBusqueda.fill = GridBagConstraints.BOTH;
	gbc_panelFiltroBusqueda.anchor = GridBagConstraints.NORTH;
	gbc_panelFiltroBusqueda.insets = new Insets(0, 0, 5, 0);
	gbc_panelFiltroBusqueda.gridx = 0;
	gbc_panelFiltroBusqueda.gridy = 0;
	panel.add(panelFiltroBusqueda, gbc_panelFiltroBusqueda);

	JPanel panelDescripcion = new JPanel();
	panelFiltroBusqueda.add(panelDescripcion);
	panelDescripcion.setLayout(new BorderLayout(0, 0));

	JLabel lblDescripcion = new JLabel(VentanaPrincipal.tags
		.getProperty("label.description"));
	panelDescripcion.add(lblDescripcion, BorderLayout.NORTH);

	textFieldDescripcion = new JTextField();
	panelDescripcion.add(textFieldDescripcion, BorderLayout.SOUTH);
	textFieldDescripcion.setColumns(10);
	textFieldDescripcion.getDocument().addDocumentListener(dl);

	tms = new TableModelComponente();
	tablaSustancias = new JTableEditable(tms);
	tablaSustancias.getTableHeader().addMouseListener(
		new OrderColumnHeaderListener());
	// Column index 2, the third column, is set up by TableUtil as a boolean column.
	TableUtil.addBooleanColumn(tablaSustancias, 2);
	JPanelPaginationEditionTable controlTablaPane = new JPanelPaginationEditionTable(
		this.tablaSustancias);
	GridBagConstraints gbc_controlTablaPane = new GridBagConstraints();
	gbc_controlTablaPane.anchor = GridBagConstraints.NORTH;
	gbc_controlTablaPane.fill = GridBagConstraints.HORIZONTAL;
	gbc_controlTablaPane.insets = new Insets(0, 0, 5, 0);
	gbc_controlTablaPane.gridx = 0;
	gbc_controlTablaPane.gridy = 1;
	panel.add(controlTablaPane, gbc_controlTablaPane);

	NoEditableRenderer ner = new NoEditableRenderer();
	// Registered as the default renderer for Object, which JTable uses for any column that has no
	// more specific renderer.
	this.tablaSustancias.setDefaultRenderer(Object.class, ner);
	JScrollPane scrollPane = new JScrollPane(tablaSustancias);
	GridBagConstraints gbc_scrollPane = new GridBagConstraints();
	gbc_scrollPane.fill = GridBagConstraints.BOTH;
	gbc_scrollPane.gridx = 0;
	gbc_scrollPane.gridy = 2;
	panel.add(scrollPane, gbc_scrollPane);

	JPanel panel_sur = new JPanel();
	add(panel_sur, BorderLayout.SOUTH);

	JButton btnSynonymous = new JButton("View Synonymous");

	panel_sur.add(btnSynonymous);
	btnSynonymous
		.setActionCommand("mantenimiento_component_synonymous");
	btnSynonymous.addActionListener(MenuController.getInstance());

    }

    public void establecerFoco() {
	// Focus goes to the description filter, so typing starts filtering at once.
	this.textFieldDescripcion.requestFocus();
    }

    @Override
    public boolean haCambiado() {
	// Reports the model's flag for unsaved edits.
	return this.tms.isHaCambiado();
    }

    @Override
    public void cancelOthersEntites() {
    }

    @Override
    public String getTitle() {
	// Unlike the synonyms panel, this title gets no leading padding.
	return VentanaPrincipal.tags.getProperty("menu.components");
    }

    /**
     * Both ends of the index are checked: getSelectedRow gives -1 when nothing is selected, and an
     * index at or past the end of the model list, e.g. row 4 when the filtered list has 3 items,
     * also gives null instead of an exception from get.
     */
    @Override
    public Sustancia getComponent() {
	// sustancia de la fila seleccionada en la tabla, o null si no hay
	if (tablaSustancias.getSelectedRow() > -1
		&& tablaSustancias.getSelectedRow() < tms.getListaValores().size())
	    return (Sustancia) tms.getListaValores().get(
		    tablaSustancias.getSelectedRow());
	// Reached when there is no selection or the selected row lies outside the list.
	return null;
    }
}
