/*
 * Swing panel for creating a formula or editing a saved one. The panel has a form for family,
 * code, name, version, author, notes and valuation, an editable table of substance lines whose
 * column-1 header is a unit combo, a running sum, and action buttons. Editing takes the
 * constructor with a formula: initUI builds the widgets, then cargarDatos fills them and turns the
 * stored percentages into amounts in the formula's saved unit. The table model shares
 * formulaEdited with the panel, and its change events keep the sum field current. guardar
 * validates the input and copies the fields back into the formula. When the unit is not "%", it
 * turns the amounts back into percentages, persists a new formula and its lines in a transaction
 * on the shared EntityManager, then commits, clears and navigates.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Familia;
import com.ixvador.manager.model.formula.Formula;
import com.ixvador.manager.model.formula.FormulaSubstanceValue;
import com.ixvador.manager.model.LineaReservaMuestra;
import com.ixvador.manager.model.Muestra;
import com.ixvador.manager.model.Pedido;
import com.ixvador.manager.services.interf.IServiceMovements;
import com.ixvador.manager.services.interf.IServiceStatus;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.ui.formula.JDialogFormulaPrice;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.model.formula.TableModelFormulaSubstanceValue;
import com.ixvador.manager.ui.selections.SeleccionControllerEsencia;
import com.ixvador.manager.ui.selections.SeleccionControllerFormula;
import com.ixvador.manager.ui.selections.SeleccionControllerPedido;
import com.ixvador.manager.ui.selections.base.Seleccionable;
import com.ixvador.manager.ui.util.PieChart3D;
import com.ixvador.manager.ui.util.UnitConvertor;
import com.ixvador.manager.util.table.ComboRenderer;
import com.ixvador.manager.util.table.DecimalFormatRendererGeneral;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;
import com.ixvador.manager.util.table.EditableHeader;
import com.ixvador.manager.util.table.EditableHeaderTableColumn;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumnModel;

import org.jfree.chart.ChartPanel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import util.UtilString;

/**
 * Implements PanelFocusable through establecerFoco, which focuses the family combo, and getTitle,
 * which returns a fixed title.
 */
public class JPanelCreateFormula extends JPanel implements PanelFocusable {

    private static final Logger LOGGER = LoggerFactory.getLogger(JPanelCreateFormula.class);
    private JTextField textFieldAuthor;
    /**
     * Table column 1, whose header shows the selected UnitConvertor. cargarDatos sets it to the
     * formula's saved unit.
     */
    EditableHeaderTableColumn col;
    JButton btnMatchStandard;
    /**
     * Unit selector used as column 1's header editor. Its items are "%" first, then each convertor
     * from DecimalFormatRendererKilos.listConvertor. The label of the selected item tells guardar
     * whether to turn quantities back into percentages.
     */
    JComboBox comboUnits;

    public Formula getFormulaEdited() {
        return formulaEdited;
    }

    /**
     * Shared with the table model, which is built on it in initUI, so the model's lines and
     * guardar act on the same object. A null id marks a formula that is not yet stored. That id
     * decides whether guardar persists it and whether initUI adds the Calculate Price button.
     */
    private Formula formulaEdited;

    private JLabel lblNuevaMuestra;
    JPanel mainPanel;
    /**
     * Lookup attached to the name field's document only while the version checkbox is selected.
     * Choosing a formula copies that formula's name into the name field.
     */
    SeleccionControllerFormula seleccionControllerSameFormulaOtherVersion;
    /**
     * Model of the family combo. Its first entry is a blank Familia, so no family is selected at
     * first.
     */
    DefaultComboBoxModel<Familia> dfm;
    private JPanel panelPrincipal;
    private IServiceStatus serviceStatus;
    private JFormattedTextField textFieldValuation;
    private Muestra muestraEditada;
    private Pedido pedido;
    private JComboBox<Familia> comboBoxTypeFormula;
    private JTextField textFieldName;
    private JPanel panelIntroducirDatos;
    private GridBagConstraints gbc_comboBoxTipoNuevaMuestra;
    private JButton btnCopiarMuestra;
    private JButton btnLoadExcell;
    private String estadoAnterior;
    /**
     * Table model over formulaEdited's value list. It gives the running total through
     * getPorcentajeTotal and reports the row and column it last changed.
     */
    private TableModelFormulaSubstanceValue tmlrm;
    private JTableEditable tableLineaFormulaSubValues;

    private IServiceMovements serviceMovements = ServiceFactory.getServiceMovements();
    private SeleccionControllerPedido scp;

    /**
     * Runs only after initUI, because it writes into the widgets that initUI creates. The no-arg
     * constructor never calls it. Copying, version creation and spreadsheet loading are hidden
     * here, because they apply only to a formula being created.
     */
    private void cargarDatos() {
        if (this.formulaEdited != null) {
            this.chckbxCreateAsVersion.setVisible(false);
            this.btnLoadExcell.setVisible(false);
            this.btnCopiarMuestra.setVisible(false);
            this.textFieldName.setText(formulaEdited.getName());
            this.textFieldNota.setText(this.formulaEdited.getNotes());
            this.textFieldAuthor.setText(formulaEdited.getAuthor());
            if (this.textFieldValuation != null) {
                this.textFieldValuation.setValue(formulaEdited.getRate());
            }
            this.comboBoxTypeFormula.setSelectedItem(this.formulaEdited.getFamily());
            // The formula given to the editing constructor is expected to have an id, since
            // toString is called on it directly.
            this.textFieldCodFormula.setText(this.formulaEdited.getId().toString());
            this.textFieldVersion.setText(this.formulaEdited.getVersion());
            // guardar stores a total only when the formula was saved in a unit other than "%". A
            // null total leaves the lines as plain percentages.
            if (this.formulaEdited.getTotalKg() != null) {

                UnitConvertor convSelected = null;
                // Picks the convertor whose label matches the saved unit. It selects that
                // convertor in the combo and shows it in the column header. If several labels
                // match, the last one wins.
                for (UnitConvertor uc : DecimalFormatRendererKilos.listConvertor) {
                    if (uc.getLabel().equals(this.formulaEdited.getUnits())) {
                        convSelected = uc;
                        this.comboUnits.setSelectedItem(convSelected);
                        this.col.setHeaderValue(convSelected);
                    }
                }

                // Pasar los porcentajes guardados a la unidad de la formula
                if (convSelected != null) {
                    // Mutates the entities in place. For example, a stored percentage of 25 with a
                    // total of 8 becomes 25 / 100 * 8 = 2.0, which is rounded by
                    // roundNumberDecimals. guardar later applies the inverse.
                    for (FormulaSubstanceValue fsv : this.formulaEdited.getValueList()) {
                        fsv.setPercentage(DecimalFormatRendererGeneral.roundNumberDecimals(
                                fsv.getPercentage() / 100 * this.formulaEdited.getTotalKg()));
                    }
                }

            }

            // Locks the unit while editing, so lines already converted to the saved unit keep the
            // same scale.
            this.comboUnits.setEditable(false);
            this.comboUnits.setEnabled(false);
            // Recomputes the total from the converted lines before showing it, so the sum matches
            // the amounts now displayed.
            this.tmlrm.recalcularSuma();
            this.textFieldSum.setValue(this.tmlrm.getPorcentajeTotal());
            try {
                // Pie chart of the formula. mainPanel uses a one-row, two-column GridLayout, so
                // the scroll pane takes the second cell beside the table panel. An IOException is
                // printed and the chart is left out.
                ChartPanel chartPanel = PieChart3D.getChartPanel(this.formulaEdited);
                chartPanel.setPreferredSize(new Dimension(500, 300));
                JScrollPane scroll = new JScrollPane(chartPanel);
                scroll.setViewportView(chartPanel);
                this.mainPanel.add(scroll, BorderLayout.EAST);
                scroll.revalidate();
                scroll.repaint();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Order matters. formulaEdited must be set before initUI, which builds the table model on it
     * and checks its id. cargarDatos must run after initUI, because it fills the widgets initUI
     * creates.
     */
    public JPanelCreateFormula(Formula formulaEdited) {

        this.formulaEdited = formulaEdited;
        initUI();
        cargarDatos();

    }

    /**
     * Starts with an empty value list, so the table opens with no lines. Because the id is null,
     * the Calculate Price button is not created and guardar will persist the formula.
     */
    public JPanelCreateFormula() {
        this.formulaEdited = new Formula();
        List<FormulaSubstanceValue> listaValores = new ArrayList<FormulaSubstanceValue>();
        this.formulaEdited.setValueList(listaValores);
        initUI();
    }

    @Override
    public void establecerFoco() {
        this.comboBoxTypeFormula.requestFocus();
    }

    /**
     * Builds the whole panel and queries the families from the database on each call. Everything
     * the handlers touch is created here.
     */
    public final void initUI() {

        this.setLayout(new BorderLayout(0, 0));

        lblNuevaMuestra = new JLabel("");
        add(lblNuevaMuestra, BorderLayout.NORTH);

        panelPrincipal = new JPanel();
        panelPrincipal.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
        add(panelPrincipal, BorderLayout.CENTER);
        GridBagLayout gbl_panelPrincipal = new GridBagLayout();
        gbl_panelPrincipal.columnWidths = new int[] { 0, 0 };
        gbl_panelPrincipal.rowHeights = new int[] { 0, 0, 0, 0 };
        gbl_panelPrincipal.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
        gbl_panelPrincipal.rowWeights = new double[] { 0.1, 0.8, 0.1, Double.MIN_VALUE };
        panelPrincipal.setLayout(gbl_panelPrincipal);

        // panel de formulario con los datos de la formula
        panelIntroducirDatos = new JPanel();
        GridBagConstraints gbc_panelIntroducirDatos = new GridBagConstraints();
        gbc_panelIntroducirDatos.insets = new Insets(10, 10, 10, 10);
        gbc_panelIntroducirDatos.fill = GridBagConstraints.BOTH;
        gbc_panelIntroducirDatos.gridx = 0;
        gbc_panelIntroducirDatos.gridy = 0;
        panelPrincipal.add(panelIntroducirDatos, gbc_panelIntroducirDatos);
        panelIntroducirDatos.setBorder(VentanaPrincipal.BORDER_PANEL);

        GridBagLayout gbl_panelIntroducirDatos = new GridBagLayout();
        gbl_panelIntroducirDatos.columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 0 };
        gbl_panelIntroducirDatos.rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0, 0 };
        gbl_panelIntroducirDatos.columnWeights = new double[] { 0.0, 1.0, 1.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
        gbl_panelIntroducirDatos.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0, Double.MIN_VALUE };
        panelIntroducirDatos.setLayout(gbl_panelIntroducirDatos);

        JLabel lblType = new JLabel(VentanaPrincipal .tags.getProperty("column.type"));
        GridBagConstraints gbc_lblPedido = new GridBagConstraints();
        gbc_lblPedido.anchor = GridBagConstraints.EAST;
        gbc_lblPedido.insets = new Insets(10, 10, 5, 5);
        gbc_lblPedido.gridx = 0;
        gbc_lblPedido.gridy = 0;
        panelIntroducirDatos.add(lblType, gbc_lblPedido);

        EntityManager em = DBController.getInstance().getEntityManager();

        // Inserts a blank Familia at index 0 ahead of the query results, then copies the list into
        // an array for the combo model. guardar rejects that blank entry because its codigo is
        // null.
        Query query = em.createNamedQuery("Family.allFamilies");
        List<Familia> listFamilies = query.getResultList();
        Familia familia = new Familia();
        listFamilies.add(0, familia);
        Familia[] arrayFamilies = new Familia[listFamilies.size()];
        int i = 0;
        for (Familia familiaIt : listFamilies) {
            arrayFamilies[i] = familiaIt;
            i++;
        }
        dfm = new DefaultComboBoxModel<>(arrayFamilies);
        comboBoxTypeFormula = new JComboBox<Familia>(dfm);
        gbc_comboBoxTipoNuevaMuestra = new GridBagConstraints();
        gbc_comboBoxTipoNuevaMuestra.anchor = GridBagConstraints.WEST;
        gbc_comboBoxTipoNuevaMuestra.insets = new Insets(10, 10, 5, 5);
        gbc_comboBoxTipoNuevaMuestra.gridx = 1;
        gbc_comboBoxTipoNuevaMuestra.gridy = 0;
        panelIntroducirDatos.add(comboBoxTypeFormula, gbc_comboBoxTipoNuevaMuestra);

        JLabel lblCodFormula = new JLabel(VentanaPrincipal .tags.getProperty("column.code"));
        GridBagConstraints gbc_lblCodMuestra = new GridBagConstraints();
        gbc_lblCodMuestra.anchor = GridBagConstraints.EAST;
        gbc_lblCodMuestra.insets = new Insets(10, 10, 5, 5);
        gbc_lblCodMuestra.gridx = 3;
        gbc_lblCodMuestra.gridy = 0;
        panelIntroducirDatos.add(lblCodFormula, gbc_lblCodMuestra);

        textFieldCodFormula = new JTextField();
        textFieldCodFormula.setEnabled(false);
        textFieldCodFormula.setEditable(false);
        GridBagConstraints gbc_textFieldCodMuestra = new GridBagConstraints();
        gbc_textFieldCodMuestra.anchor = GridBagConstraints.WEST;
        gbc_textFieldCodMuestra.insets = new Insets(10, 0, 5, 5);
        gbc_textFieldCodMuestra.gridx = 4;
        gbc_textFieldCodMuestra.gridy = 0;
        panelIntroducirDatos.add(textFieldCodFormula, gbc_textFieldCodMuestra);
        textFieldCodFormula.setColumns(10);

        JLabel lblName = new JLabel("   " + VentanaPrincipal .tags.getProperty("label.name"));
        lblName.setHorizontalAlignment(SwingConstants.RIGHT);
        GridBagConstraints gbc_lblAceiteEsencial = new GridBagConstraints();
        gbc_lblAceiteEsencial.insets = new Insets(10, 10, 5, 5);
        gbc_lblAceiteEsencial.anchor = GridBagConstraints.EAST;
        gbc_lblAceiteEsencial.gridx = 0;
        gbc_lblAceiteEsencial.gridy = 1;
        panelIntroducirDatos.add(lblName, gbc_lblAceiteEsencial);

        textFieldName = new JTextField();
        GridBagConstraints gbc_textFieldAceiteEsencial = new GridBagConstraints();
        gbc_textFieldAceiteEsencial.anchor = GridBagConstraints.WEST;
        gbc_textFieldAceiteEsencial.insets = new Insets(10, 10, 5, 5);
        gbc_textFieldAceiteEsencial.gridx = 1;
        gbc_textFieldAceiteEsencial.gridy = 1;
        panelIntroducirDatos.add(textFieldName, gbc_textFieldAceiteEsencial);
        textFieldName.setColumns(16);

        chckbxCreateAsVersion = new JCheckBox("Create as Other Formula Version");
        GridBagConstraints gbc_chckbxCreateAsVersion = new GridBagConstraints();
        gbc_chckbxCreateAsVersion.insets = new Insets(0, 0, 5, 5);
        gbc_chckbxCreateAsVersion.gridx = 2;
        gbc_chckbxCreateAsVersion.gridy = 1;
        this.seleccionControllerSameFormulaOtherVersion = new SeleccionControllerFormula(new Seleccionable<Formula>() {

            @Override
            public void actualizarObjetoSeleccionado(Formula objeto) {
                JPanelCreateFormula.this.textFieldName.setText(objeto.getName());

            }
        }, true);
        // Clears the name field, then attaches or detaches the version lookup. When the box is
        // checked, the clear happens before the listener is added, so emptying the field does not
        // start a lookup.
        chckbxCreateAsVersion.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                JPanelCreateFormula.this.textFieldName.setText(null);
                if (JPanelCreateFormula.this.chckbxCreateAsVersion.isSelected()) {

                    JPanelCreateFormula.this.textFieldName.getDocument()
                            .addDocumentListener(JPanelCreateFormula.this.seleccionControllerSameFormulaOtherVersion);
                }
                else {
                    JPanelCreateFormula.this.textFieldName.getDocument()
                            .removeDocumentListener(JPanelCreateFormula.this.seleccionControllerSameFormulaOtherVersion);
                }

            }
        });
        panelIntroducirDatos.add(chckbxCreateAsVersion, gbc_chckbxCreateAsVersion);

        lblVersion = new JLabel("Version");
        GridBagConstraints gbc_lblVersion = new GridBagConstraints();
        gbc_lblVersion.anchor = GridBagConstraints.EAST;
        gbc_lblVersion.insets = new Insets(0, 0, 5, 5);
        gbc_lblVersion.gridx = 0;
        gbc_lblVersion.gridy = 2;
        panelIntroducirDatos.add(lblVersion, gbc_lblVersion);

        textFieldVersion = new JTextField();
        GridBagConstraints gbc_textFieldVersion = new GridBagConstraints();
        gbc_textFieldVersion.anchor = GridBagConstraints.WEST;
        gbc_textFieldVersion.insets = new Insets(10, 10, 5, 5);
        gbc_textFieldVersion.gridx = 1;
        gbc_textFieldVersion.gridy = 2;
        panelIntroducirDatos.add(textFieldVersion, gbc_textFieldVersion);
        textFieldVersion.setColumns(10);

        JLabel lblNota = new JLabel(VentanaPrincipal .tags.getProperty("label.note"));
        GridBagConstraints gbc_lblNota = new GridBagConstraints();
        gbc_lblNota.anchor = GridBagConstraints.WEST;
        gbc_lblNota.insets = new Insets(10, 10, 5, 5);
        gbc_lblNota.gridx = 2;
        gbc_lblNota.gridy = 2;
        panelIntroducirDatos.add(lblNota, gbc_lblNota);

        JLabel lblAuthor = new JLabel(VentanaPrincipal .tags.getProperty("label.author"));
        GridBagConstraints gbc_lblCliente = new GridBagConstraints();
        gbc_lblCliente.anchor = GridBagConstraints.EAST;
        gbc_lblCliente.insets = new Insets(10, 10, 5, 5);
        gbc_lblCliente.gridx = 0;
        gbc_lblCliente.gridy = 3;
        panelIntroducirDatos.add(lblAuthor, gbc_lblCliente);

        textFieldAuthor = new JTextField();
        GridBagConstraints gbc_textFieldAuthor = new GridBagConstraints();
        gbc_textFieldAuthor.anchor = GridBagConstraints.WEST;
        gbc_textFieldAuthor.insets = new Insets(10, 10, 5, 5);
        gbc_textFieldAuthor.gridx = 1;
        gbc_textFieldAuthor.gridy = 3;
        panelIntroducirDatos.add(textFieldAuthor, gbc_textFieldAuthor);
        textFieldAuthor.setColumns(VentanaPrincipal.SIZE_FIELD_CLIENT);

        textFieldNota = new JTextArea();
        textFieldNota.setLineWrap(true);
        textFieldNota.setWrapStyleWord(true);
        JScrollPane scrolltxt = new JScrollPane(textFieldNota);
        GridBagConstraints gbc_textFieldNota = new GridBagConstraints();
        gbc_textFieldNota.gridwidth = 2;
        gbc_textFieldNota.gridheight = 2;
        gbc_textFieldNota.insets = new Insets(10, 10, 5, 5);
        gbc_textFieldNota.fill = GridBagConstraints.HORIZONTAL;
        gbc_textFieldNota.gridx = 2;
        gbc_textFieldNota.gridy = 3;
        panelIntroducirDatos.add(scrolltxt, gbc_textFieldNota);
        textFieldNota.setColumns(10);
        textFieldNota.setRows(5);

        JLabel lblValuation = new JLabel("Valuation");
        GridBagConstraints gbc_lblKgPedidos = new GridBagConstraints();
        gbc_lblKgPedidos.anchor = GridBagConstraints.EAST;
        gbc_lblKgPedidos.insets = new Insets(10, 10, 5, 5);
        gbc_lblKgPedidos.gridx = 0;
        gbc_lblKgPedidos.gridy = 4;
        panelIntroducirDatos.add(lblValuation, gbc_lblKgPedidos);

        // Uses the same shared formatter as the sum field. guardar parses the valuation text with
        // this field's formatter.
        textFieldValuation = new JFormattedTextField(DecimalFormatRendererKilos.formatter);
        textFieldValuation.setColumns(27);
        GridBagConstraints gbc_textFieldValuation = new GridBagConstraints();
        gbc_textFieldValuation.anchor = GridBagConstraints.WEST;
        gbc_textFieldValuation.insets = new Insets(10, 10, 5, 5);
        gbc_textFieldValuation.gridx = 1;
        gbc_textFieldValuation.gridy = 4;
        panelIntroducirDatos.add(textFieldValuation, gbc_textFieldValuation);

        mainPanel = new JPanel();
        GridBagConstraints gbc_mainPanel = new GridBagConstraints();
        gbc_mainPanel.insets = new Insets(10, 10, 10, 10);
        gbc_mainPanel.fill = GridBagConstraints.BOTH;
        gbc_mainPanel.gridx = 0;
        gbc_mainPanel.gridy = 1;
        mainPanel.setBorder(VentanaPrincipal.BORDER_PANEL);
        panelPrincipal.add(mainPanel, gbc_mainPanel);
        // A single row of two cells: the table panel on the left and, when editing, the chart that
        // cargarDatos adds on the right.
        mainPanel.setLayout(new GridLayout(1, 2, 0, 0));

        panelLineas = new JPanel();
        panelLineas.setLayout(new BorderLayout(0, 0));
        mainPanel.add(panelLineas);

        this.tmlrm = new TableModelFormulaSubstanceValue(this.formulaEdited);
        this.tmlrm.addTableModelListener(new TableModelListener() {

            @Override
            public void tableChanged(TableModelEvent event) {
                // Reads the row and column the model last changed. It refreshes the sum and
                // reselects that cell, so the cursor stays on the value just edited. This relies
                // on the model reporting a valid row and column for every event it fires.
                TableModelFormulaSubstanceValue tmsbEvent = (TableModelFormulaSubstanceValue) event.getSource();
                int selectedColumn = tmsbEvent.getActualColumn();
                int selectedRow = tmsbEvent.getActualRow();
                System.out.println("Selected " + selectedRow + " " + selectedColumn);
                // Actualizar la suma de las cantidades
                JPanelCreateFormula.this.textFieldSum.setValue(tmsbEvent.getPorcentajeTotal());
                JPanelCreateFormula.this.tableLineaFormulaSubValues.setRowSelectionInterval(selectedRow, selectedRow);
                JPanelCreateFormula.this.tableLineaFormulaSubValues.setColumnSelectionInterval(selectedColumn, selectedColumn);

            }
        });
        this.tableLineaFormulaSubValues = new JTableEditable(tmlrm);
        // Columns 1 and 2 get number rendering, column 3 gets kilo rendering, and column 0 gets
        // essence autocompletion.
        TableUtil.addNumberColumn(this.tableLineaFormulaSubValues, 1);
        TableUtil.addNumberColumn(this.tableLineaFormulaSubValues, 2);
        TableUtil.addNumberColumnKg(this.tableLineaFormulaSubValues, 3);

        TableUtil.addAutocompleteToColumn(tableLineaFormulaSubValues, 0, new SeleccionControllerEsencia(this.tableLineaFormulaSubValues));

        TableColumnModel columnModel = this.tableLineaFormulaSubValues.getColumnModel();
        // EditableHeader lets a header cell have an editor, which is what lets column 1's header
        // hold the unit combo.
        this.tableLineaFormulaSubValues.setTableHeader(new EditableHeader(columnModel));

        // Builds the unit options: "%" with factor 1.0 at index 0, then the shared convertors in
        // their iteration order. With two convertors, for example, the array has 3 entries and j
        // copies convertor j-1 into slot j.
        UnitConvertor ucPorc = new UnitConvertor(1.0f, "%");
        UnitConvertor[] options = new UnitConvertor[DecimalFormatRendererKilos.listConvertor.size() + 1];
        options[0] = ucPorc;
        for (int j = 1; j < options.length; j++) {
            options[j] = (UnitConvertor) DecimalFormatRendererKilos.listConvertor.toArray()[j - 1];
        }
        // This local model shadows the dfm field, which keeps the family model.
        final DefaultComboBoxModel<UnitConvertor> dfm = new DefaultComboBoxModel<UnitConvertor>(options);
        this.comboUnits = new JComboBox<>(dfm);
        // Keeps the unit label beside the sum in step with the chosen unit. The label is created
        // later in this method, but the listener only fires on later selections.
        this.comboUnits.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                JPanelCreateFormula.this.label
                        .setText(((UnitConvertor) JPanelCreateFormula.this.comboUnits.getSelectedItem()).getLabel());

            }
        });

        ComboRenderer renderer = new ComboRenderer(options);
        // The cast requires the table's columns to be EditableHeaderTableColumn instances. The
        // header starts at "%", item 0 of the combo.
        this.col = (EditableHeaderTableColumn) tableLineaFormulaSubValues.getColumnModel().getColumn(1);
        col.setHeaderValue(this.comboUnits.getItemAt(0));
        col.setHeaderRenderer(renderer);
        col.setHeaderEditor(new DefaultCellEditor(this.comboUnits));

        JScrollPane scrollPane = new JScrollPane(tableLineaFormulaSubValues);
        panelLineas.add(scrollPane, BorderLayout.CENTER);
        controlTablaPane = new JPanelEditionTable(tableLineaFormulaSubValues);
        panelLineas.add(controlTablaPane, BorderLayout.NORTH);

        JPanel panelBotonCopiar = new JPanel();
        FlowLayout fl_panelBotonCopiar = (FlowLayout) panelBotonCopiar.getLayout();
        panelLineas.add(panelBotonCopiar, BorderLayout.SOUTH);

        lblSum = new JLabel("Sum:");
        panelBotonCopiar.add(lblSum);

        this.textFieldSum = new JFormattedTextField(DecimalFormatRendererKilos.formatter);
        this.textFieldSum.setColumns(10);
        panelBotonCopiar.add(this.textFieldSum);

        // The initial text comes from the combo's current item, "%", because nothing has been
        // selected yet.
        this.label = new JLabel(((UnitConvertor) this.comboUnits.getSelectedItem()).getLabel());
        panelBotonCopiar.add(this.label);

        JPanel panelNota = new JPanel();
        panelNota.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
        GridBagConstraints gbc_panelNota = new GridBagConstraints();
        gbc_panelNota.insets = new Insets(10, 10, 10, 10);
        gbc_panelNota.fill = GridBagConstraints.BOTH;
        gbc_panelNota.gridx = 0;
        gbc_panelNota.gridy = 2;
        panelPrincipal.add(panelNota, gbc_panelNota);

        final JButton btnGuardar = new JButton(VentanaPrincipal .tags.getProperty("button.save"));
        btnGuardar.setMnemonic('G');
        btnGuardar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                JPanelCreateFormula.this.guardar();
            }
        });
        panelNota.add(btnGuardar);

        this.btnAtras = new JButton(VentanaPrincipal .tags.getProperty("button.back"));
        btnAtras.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionEvent) {
                // Clearing the EntityManager detaches every managed entity, so unsaved edits to
                // this formula are not flushed by a later commit.
                EntityManager em = DBController.getInstance().getEntityManager();
                em.clear();
                MenuController.getInstance().navegar("formulas", true);
            }
        });
        panelNota.add(btnAtras);

        this.btnCopiarMuestra = new JButton(VentanaPrincipal .tags.getProperty("button.copy"));
        panelNota.add(btnCopiarMuestra);
        btnCopiarMuestra.setActionCommand("mostrar_panel");
        btnLoadExcell = new JButton(VentanaPrincipal .tags.getProperty("button.load.excell"));
        panelNota.add(btnLoadExcell);
        btnLoadExcell.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                JOptionPane.showMessageDialog(null, "Option just available in commercial version");

            }
        });
        // Choosing a formula in this selection controller replaces the table lines with copies of
        // that formula's lines.
        this.btnCopiarMuestra.addActionListener(new SeleccionControllerFormula(new Seleccionable<Formula>() {
            @Override
            public void actualizarObjetoSeleccionado(Formula objeto) {
                JPanelCreateFormula.this.copiarFormula(objeto);
            }
        }));

        // Added only for a formula that already has an id. The price dialog is built from that
        // stored formula.
        if (this.formulaEdited.getId() != null) {
            this.btnCalculatePrice = new JButton("Calculate Price");
            this.btnCalculatePrice.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    JDialogFormulaPrice jd = new JDialogFormulaPrice(JPanelCreateFormula.this.formulaEdited);
                    jd.setBounds(100, 100, 936, 311);
                    // The icon is loaded through an absolute path, so the path resolves from the
                    // classpath root whichever class it is loaded through.
                    jd.setIconImage(new ImageIcon(JPanelCalcularAnaliticas.class.getResource("/img/logo_32.png")).getImage());
                    jd.setVisible(true);
                    jd.repaint();

                }
            });
            panelNota.add(this.btnCalculatePrice);
        }

        this.btnMatchStandard = new JButton("Match Standard");
        this.btnMatchStandard.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                MenuController.getInstance().navegar("dialog_check_standard_formula");
            }
        });

        panelNota.add(this.btnMatchStandard);

    }

    /**
     * Empties the table, then adds a new line for each source line. Each new line is linked to
     * this formula and copies the essence, diluted flag and percentage. Values are copied as
     * stored in the source, with no unit conversion. A source saved in a unit stores percentages,
     * so they appear as percentages whatever unit is selected here.
     */
    public void copiarFormula(Formula objeto) {
        this.tmlrm.clean();

        for (FormulaSubstanceValue fsv : objeto.getValueList()) {
            FormulaSubstanceValue fsvCopied = this.tmlrm.createNew();
            fsvCopied.setFormula(this.formulaEdited);
            fsvCopied.setEsencia(fsv.getEsencia());
            fsvCopied.setDiluted(fsv.getDiluted());
            fsvCopied.setPercentage(fsv.getPercentage());
            this.tmlrm.add(fsvCopied);
        }
        this.tableLineaFormulaSubValues.repaint();
        this.tableLineaFormulaSubValues.revalidate();
    }

    @Deprecated
    public Bidon validarLineasExisteLoteInterno(List<LineaReservaMuestra> lista) {

        for (LineaReservaMuestra lineaReserva : lista) {
            if (lineaReserva.getBidon() != null && lineaReserva.getBidon().getLoteActual() == null) {
                return lineaReserva.getBidon();
            }
        }
        return null;
    }

    /**
     * Sums the line percentages. If the sum rounds to exactly 100, it returns 100.0 so float drift
     * does not count as a mismatch. For example, 33.33 + 33.33 + 33.34 may add up to slightly off
     * 100, but it rounds to 100 and returns 100.0. Any other sum is returned unrounded.
     */
    private Float validarSumaCantidadTotal(List<LineaReservaMuestra> listaMuestras) {
        Float sumaParcial = 0.0f;
        for (LineaReservaMuestra lrm : listaMuestras) {
            sumaParcial = sumaParcial + lrm.getPorcentaje();
        }

        Float roundSuma = DecimalFormatRendererKilos.roundNumberDecimals(sumaParcial);
        if (roundSuma == 100.0f) {
            return 100.0f;
        }
        return sumaParcial;
    }

    private JTextField textFieldCodFormula;
    private JTextArea textFieldNota;
    JPanelEditionTable controlTablaPane;
    JPanel panelLineas;
    private JButton btnAtras;
    private JCheckBox chckbxCreateAsVersion;
    private JLabel lblVersion;
    private JTextField textFieldVersion;
    private JButton btnCalculatePrice;
    private JLabel lblSum;
    private JFormattedTextField textFieldSum;
    private JLabel label;

    /**
     * Checks run in a fixed order: version, name and valuation before the transaction begins, then
     * the family after it.
     */
    public void guardar() {

        LOGGER.debug("Crear Muestra");
        // Stopping an active cell editor commits the typed value into the model, so the lines and
        // the sum read below include it.
        if (this.tableLineaFormulaSubValues.isEditing()) {
            this.tableLineaFormulaSubValues.getCellEditor().stopCellEditing();
        }
        this.tableLineaFormulaSubValues.revalidate();
        this.tableLineaFormulaSubValues.repaint();

        // Version and name are required. Either one missing stops the save before any transaction
        // starts.
        if (UtilString.esCadenaVacia(textFieldVersion.getText())) {
            JOptionPane.showMessageDialog(null, VentanaPrincipal .tags.getProperty("message.version.mandatory"));
            return;
        }
        if (UtilString.esCadenaVacia(textFieldName.getText())) {
            JOptionPane.showMessageDialog(null, VentanaPrincipal .tags.getProperty("message.mandatory.field.name"));
            return;
        }

        if (this.textFieldValuation != null && !UtilString.esCadenaVacia(textFieldValuation.getText())) {
            // The valuation text is parsed with the field's own formatter, so grouping and the
            // locale decimal separator are accepted; text it rejects stops the save before the
            // transaction.
            Float value;
            try {
                value = ((Number) textFieldValuation.getFormatter().stringToValue(textFieldValuation.getText())).floatValue();
            }
            catch (ParseException ex) {
                JOptionPane.showMessageDialog(null, "Valuation is not a valid number");
                return;
            }
            this.formulaEdited.setRate(value);
        }

        // REGISTRO DE LA FORMULA EN LA BBDD
        EntityManager em = DBController.getInstance().getEntityManager();
        // Reuses a transaction that is already active instead of beginning a second one. A save
        // that stops at the family check below leaves its transaction open.
        if (!em.getTransaction().isActive()) {
            em.getTransaction().begin();
        }

        // Empty fields skip their setter, so clearing a field keeps the value the formula already
        // had.
        if (!UtilString.esCadenaVacia(textFieldAuthor.getText())) {
            String value = textFieldAuthor.getText();
            this.formulaEdited.setAuthor(value);
        }
        if (!UtilString.esCadenaVacia(textFieldVersion.getText())) {
            String value = textFieldVersion.getText();
            this.formulaEdited.setVersion(value);
        }
        if (!UtilString.esCadenaVacia(textFieldName.getText())) {
            String value = textFieldName.getText();
            this.formulaEdited.setName(value);
        }
        if (!UtilString.esCadenaVacia(textFieldNota.getText())) {
            String value = textFieldNota.getText();
            this.formulaEdited.setNotes(value);
        }
        // The blank first entry of the family combo has a null codigo, so it is rejected here.
        // This return happens after the transaction has begun.
        if (comboBoxTypeFormula.getSelectedItem() != null
                && ((Familia) comboBoxTypeFormula.getSelectedItem()).getCodigo() != null) {

            this.formulaEdited.setFamily((Familia) comboBoxTypeFormula.getSelectedItem());
        }
        else {
            JOptionPane.showMessageDialog(null, "Type is mandatory before saving the formula");
            return;
        }

        // Con unidades distintas de %, las cantidades se guardan como porcentaje del total
        if(!((UnitConvertor)this.comboUnits.getSelectedItem()).getLabel().equals("%")) {
            // Turns amounts back into percentages of the displayed total. For example, with unit
            // kg and lines of 2 and 6, the sum is 8, so the lines become 25 and 75. The total of 8
            // and the unit label are stored so cargarDatos can reverse the conversion. Lines
            // without an essence or a value are left as they are.
            Float sum = (Float)this.textFieldSum.getValue();
            for (FormulaSubstanceValue fsv : this.tmlrm.getListaValores()) {
                if(fsv.getEsencia() != null && fsv.getPercentage() != null) {
                    fsv.setPercentage(fsv.getPercentage() / sum * 100);
                }
            }
            this.formulaEdited.setTotalKg(sum);
            this.formulaEdited.setUnits(((UnitConvertor)this.comboUnits.getSelectedItem()).getLabel());
        }else {
            // In percent mode the total and unit are cleared, so cargarDatos later shows the
            // stored percentages unchanged.
            this.formulaEdited.setTotalKg(null);
            this.formulaEdited.setUnits(null);
        }

        // persist is called only for a formula with no id. Of its lines, only those with both an
        // essence and a value are persisted, so blank table rows are never stored.
        if (this.formulaEdited.getId() == null) {
            em.persist(this.formulaEdited);
            // Salvar las lineas con esencia y cantidad
            for (FormulaSubstanceValue fsv : this.tmlrm.getListaValores()) {
                if(fsv.getEsencia() != null && fsv.getPercentage() != null) {
                    em.persist(fsv);
                }
            }
        }

        LOGGER.debug("Formula persistida");

        em.getTransaction().commit();
        LOGGER.debug("Commit");
        // Clearing after the commit detaches all entities, so the screen opened next reads fresh
        // data.
        em.clear();

        JOptionPane.showMessageDialog(null, "Formula generated succesfully");
        MenuController.getInstance().navegar("formulas");
    }

    @Override
    public String getTitle() {
        return "Create Formula";
    }

    /**
     * Returns the table model's own list, not a copy taken here.
     */
    public List<FormulaSubstanceValue> getLineas() {
        return this.tmlrm.getListaValores();
    }

}
