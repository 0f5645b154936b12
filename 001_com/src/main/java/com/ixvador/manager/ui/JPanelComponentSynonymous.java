/*
 * Shows the synonyms of the substance passed to the constructor in a paginated table that can be
 * sorted by its headers and is filtered live by name. Typing in the filter field writes the text
 * into a reusable search entity, asks the table model to recalculate, then repaints the table. The
 * substance's description is shown read-only above the filter, and a return button sends a fixed
 * action command to the shared menu controller. Whether there are unsaved changes comes from the
 * table model through haCambiado.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.ComponentSynonimous;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.ui.interfaces.JPanelEditable;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.listener.OrderColumnHeaderListener;
import com.ixvador.manager.ui.model.TableModelComponentSynonymous;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JPanelComponentSynonymous extends JPanel implements
	PanelFocusable, JPanelEditable {
    /**
     * Editable table over tme; it is also handed to the pagination panel, so both work on the same
     * model.
     */
    JTableEditable tableComponentSynonimous;
    private JTextField textFieldComponente;
    private TableModelComponentSynonymous tme;
    /**
     * Search criteria reused for every recalculation; only its name changes, and its related
     * substance stays the empty Sustancia created in the constructor.
     */
    protected ComponentSynonimous entityBusqueda;
    private JTextField textFieldSubstance;
    private JFileChooser fileChooser;
    /**
     * Substance whose synonyms are listed; the constructor sets it first and does not reassign it.
     */
    protected Sustancia componentSelected;

    /**
     * Create the panel.
     */
    public JPanelComponentSynonymous(Sustancia esenciaSeleccionadaParameter) {
	this.componentSelected = esenciaSeleccionadaParameter;
	setBorder(new EmptyBorder(5, 5, 5, 5));
	setLayout(new BorderLayout(0, 0));

	// The listener reads entityBusqueda, tme and the table when an edit happens, not when it is
	// created, so all three must be assigned before the user first types; the constructor sets
	// them further down.
	DocumentListener dl = new DocumentListener() {
	    // Every edit, even a single inserted or deleted character, refilters from the field's
	    // whole current text, e.g. deleting the "x" from "abcx" filters by "abc".
	    private void recalcularBusqueda() {
		entityBusqueda.setName(textFieldComponente.getText());
		tme.recalculate(entityBusqueda);
		tableComponentSynonimous.repaint();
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
	// Created before the listener is attached to the field, so recalcularBusqueda does not find it
	// null.
	entityBusqueda = new ComponentSynonimous();
	entityBusqueda.setComponentRelated(new Sustancia());

	JPanel panel = new JPanel();
	add(panel, BorderLayout.CENTER);
	GridBagLayout gbl_panel = new GridBagLayout();
	gbl_panel.columnWidths = new int[] { 0, 0 };
	gbl_panel.rowHeights = new int[] { 0, 0, 0, 0 };
	// The single column takes all extra width; only row 2, the table, takes extra height, while
	// rows 0 and 1 keep their preferred size.
	gbl_panel.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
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

	JPanel panelEsencia = new JPanel();
	panelFiltroBusqueda.add(panelEsencia);
	panelEsencia.setLayout(new BorderLayout(0, 0));

	JLabel lblEsencia = new JLabel(VentanaPrincipal.tags
		.getProperty("column.component"));
	panelEsencia.add(lblEsencia, BorderLayout.NORTH);

	textFieldSubstance = new JTextField();
	// Neither editable nor enabled: it only displays the description of the substance given to the
	// constructor.
	textFieldSubstance.setEditable(false);
	textFieldSubstance.setEnabled(false);
	panelEsencia.add(textFieldSubstance);
	textFieldSubstance.setColumns(10);
	textFieldSubstance.setText(esenciaSeleccionadaParameter.getDescripcion());

	JPanel panelDescripcion = new JPanel();
	panelFiltroBusqueda.add(panelDescripcion);
	panelDescripcion.setLayout(new BorderLayout(0, 0));

	JLabel lblSustancia = new JLabel(VentanaPrincipal.tags
		.getProperty("column.component"));
	panelDescripcion.add(lblSustancia, BorderLayout.NORTH);

	textFieldComponente = new JTextField();
	panelDescripcion.add(textFieldComponente, BorderLayout.SOUTH);
	textFieldComponente.setColumns(10);
	// From here on, every change to this field's document refilters the table.
	textFieldComponente.getDocument().addDocumentListener(dl);

	// The model is built for the given substance, so the table lists only its synonyms before any
	// filter is typed.
	tme = new TableModelComponentSynonymous(esenciaSeleccionadaParameter);
	tableComponentSynonimous = new JTableEditable(tme);
	// Clicks on a column header go to this listener, which orders rows by that column.
	tableComponentSynonimous.getTableHeader().addMouseListener(
		new OrderColumnHeaderListener());
	JPanelPaginationEditionTable controlTablaPane = new JPanelPaginationEditionTable(
		this.tableComponentSynonimous);
	GridBagConstraints gbc_controlTablaPane = new GridBagConstraints();
	gbc_controlTablaPane.anchor = GridBagConstraints.NORTH;
	gbc_controlTablaPane.fill = GridBagConstraints.HORIZONTAL;
	gbc_controlTablaPane.insets = new Insets(0, 0, 5, 0);
	gbc_controlTablaPane.gridx = 0;
	gbc_controlTablaPane.gridy = 1;
	panel.add(controlTablaPane, gbc_controlTablaPane);

	JScrollPane scrollPane = new JScrollPane(tableComponentSynonimous);
	GridBagConstraints gbc_scrollPane = new GridBagConstraints();
	gbc_scrollPane.fill = GridBagConstraints.BOTH;
	gbc_scrollPane.gridx = 0;
	gbc_scrollPane.gridy = 2;
	panel.add(scrollPane, gbc_scrollPane);

	JPanel south_panel = new JPanel();
	add(south_panel, BorderLayout.SOUTH);

	JButton backButton = new JButton("Return");
	south_panel.add(backButton);
	// The shared MenuController singleton receives this command string when the button is pressed.
	backButton.setActionCommand("mantenimiento_sustancia");
	backButton.addActionListener(MenuController.getInstance());

    }

    /**
     * Puts the cursor in the editable filter field, not in the read-only description field.
     */
    public void establecerFoco() {
	this.textFieldComponente.requestFocus();
    }

    @Override
    public boolean haCambiado() {
	// Delegates to the model, which tracks whether rows were edited.
	return this.tme.isHaCambiado();
    }

    @Override
    public void cancelOthersEntites() {
    }

    @Override
    public String getTitle() {
	// Three leading spaces pad the localized title.
	return "   "
		+ VentanaPrincipal.tags.getProperty("menu.component.synonymous");
    }
}
