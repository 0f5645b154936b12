/*
 * A Swing panel that creates a new formula or edits an existing one, from a form of main fields
 * and an editable table of substance lines. Either constructor sets the formula before initUI
 * builds the widgets; only the editing constructor then runs cargarDatos to fill them, so the
 * widgets must exist before the data is loaded. The table model from createTableModel holds the
 * lines, and the unit combo in a column header decides whether line values are read as percentages
 * or as quantities. Saving runs through guardar, which checks mandatory fields, copies the form
 * into the formula with validateFields, converts quantities back to percentages, persists and
 * commits through the shared entity manager, and then navigates to the formulas list.
 */
package com.ixvador.manager.ui.model.formula;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Familia;
import com.ixvador.manager.model.LineaReservaMuestra;
import com.ixvador.manager.model.Muestra;
import com.ixvador.manager.model.Pedido;
import com.ixvador.manager.model.formula.Formula;
import com.ixvador.manager.model.formula.FormulaSubstanceValue;
import com.ixvador.manager.services.interf.IServiceMovements;
import com.ixvador.manager.services.interf.IServiceStatus;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.ui.JPanelCalcularAnaliticas;
import com.ixvador.manager.ui.JPanelEditionTable;
import com.ixvador.manager.ui.JTableEditable;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.formula.JDialogFormulaPrice;
import com.ixvador.manager.ui.interfaces.FormulaGettable;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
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
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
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
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.jfree.chart.ChartPanel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import util.UtilString;

/**
 * Serves as both a focusable panel and a formula source for the rest of the UI. Its protected
 * hooks (createTableModel, formatColumns, createButtonGuardar, cargarDatos, validateFields) let
 * subclasses change the table, its columns and the save button without rebuilding the layout.
 */
public class JPanelCreateFormula extends JPanel implements PanelFocusable, FormulaGettable {


    private static final Logger LOGGER = LoggerFactory.getLogger(JPanelCreateFormula.class);
    private JTextField textFieldAuthor;
    /**
     * Header column of the quantity column (index 1). initConvertion installs the unit combo as
     * its header editor, and cargarDatos sets its header value to the saved unit.
     */
    EditableHeaderTableColumn col;
    JButton btnMatchStandard;
    /**
     * Unit chooser, built in initConvertion. Its first entry is "%", and any other selection makes
     * guardar treat line values as quantities.
     */
    JComboBox comboUnits;
    JButton btnGuardar;
    /**
     * The formula shown by the panel. The no-argument constructor supplies an empty Formula with
     * an empty line list, and every save or copy writes into this object.
     */
    protected Formula formulaEdited;
    protected JPanel panelNota;
    private JLabel lblNuevaMuestra;
    JPanel mainPanel;
    SeleccionControllerFormula seleccionControllerSameFormulaOtherVersion;
    DefaultComboBoxModel<Familia> dfm;
    private JPanel panelPrincipal;
    private IServiceStatus serviceStatus;
    private JFormattedTextField textFieldValuation;
    private Muestra muestraEditada;
    private Pedido pedido;
    protected JComboBox<Familia> comboBoxTypeFormula;
    private JTextField textFieldName;
    private JPanel panelIntroducirDatos;
    private GridBagConstraints gbc_comboBoxTipoNuevaMuestra;
    private JButton btnCopiarMuestra;
    private JButton btnLoadExcell;
    private String estadoAnterior;
    /**
     * Table model for the lines. It is created through createTableModel before the table that
     * displays it, and guardar, copiarFormula and getLineas all read their lines from it.
     */
    protected ITableModelFormulaSubstanceValue tmlrm;
    protected JTableEditable tableLineaFormulaSubValues;

    public Formula getFormulaEdited() {
        return formulaEdited;
    }

    private IServiceMovements serviceMovements = ServiceFactory.getServiceMovements();

    private SeleccionControllerPedido scp;
    private JTextField textFieldCodFormula;
    private JTextArea textFieldNota;

    protected JPanelEditionTable controlTablaPane;
    JPanel panelLineas;
    private JButton btnAtras;
    private JCheckBox chckbxCreateAsVersion;
    private JLabel lblVersion;
    private JTextField textFieldVersion;
    private JButton btnCalculatePrice;
    private JLabel lblSum;
    protected JFormattedTextField textFieldSum;
    /**
     * Shows the selected unit beside the sum. It is created in initConvertion, so initUI must run
     * formatColumns before it adds this label to the sum panel.
     */
    protected JLabel label;
    private JLabel lblNote;
    private JComboBox<Esencia.BasenoteType> comboBoxBasenote;

    /**
     * Fills the form from an existing formula and switches the panel to edit mode. The version
     * checkbox and the load and copy buttons are hidden, the unit is locked, and the composition
     * chart is added.
     */
    protected void cargarDatos() {

        if (formulaEdited != null) {
            chckbxCreateAsVersion.setVisible(false);
            btnLoadExcell.setVisible(false);
            btnCopiarMuestra.setVisible(false);

            textFieldName.setText(formulaEdited.getName());
            textFieldNota.setText(formulaEdited.getNotes());
            textFieldAuthor.setText(formulaEdited.getAuthor());

            if (textFieldValuation != null) {
                textFieldValuation.setValue(formulaEdited.getRate());
            }
            // JComboBox.setSelectedItem changes a non-editable combo only when its model holds an
            // equal item, so a family or base note the model lacks leaves the current selection
            // unchanged.
            comboBoxTypeFormula.setSelectedItem(formulaEdited.getFamily());
            comboBoxBasenote.setSelectedItem(formulaEdited.getBasenote());


            textFieldCodFormula.setText(formulaEdited.getId().toString());
            textFieldVersion.setText(formulaEdited.getVersion());

            // A formula saved with a total quantity stores its lines as percentages, so they are
            // scaled back to quantities in the unit it was saved with.
            if (formulaEdited.getTotalKg() != null) {
                UnitConvertor convSelected = null;
                // Looks up the converter whose label matches the stored unit, then selects it in
                // the combo and shows it in the column header.
                for (UnitConvertor uc: DecimalFormatRendererKilos.listConvertor) {
                    if (uc.getLabel().equals(formulaEdited.getUnits())) {
                        convSelected = uc;
                        comboUnits.setSelectedItem(convSelected);
                        col.setHeaderValue(convSelected);
                    }
                }

                // Rewrites each line in place from percentage to quantity, rounded. For example,
                // with a total of 40 a line stored as 25 becomes 25 / 100 * 40 = 10. If no
                // converter label matches, the lines stay as percentages.
                if (convSelected != null) {
                    for (FormulaSubstanceValue fsv: formulaEdited.getValueList()) {
                        fsv.setPercentage(DecimalFormatRendererGeneral.roundNumberDecimals(fsv.getPercentage() / 100 * formulaEdited.getTotalKg()));
                    }
                }
            }
            // The unit is fixed once a formula exists, because its line values were just converted
            // for that unit.
            if (comboUnits != null) {
                comboUnits.setEditable(false);
                comboUnits.setEnabled(false);
            }
            // The model's total is recomputed after the conversion, so the sum field shows the
            // total in the loaded unit.
            tmlrm.recalcularSuma();
            textFieldSum.setValue(tmlrm.getPorcentajeTotal());
            try {
                // mainPanel is a one-row, two-column grid, so the chart is placed in the cell
                // beside the lines panel. Failing to build the chart only prints the stack trace
                // and leaves the form usable.
                ChartPanel chartPanel = PieChart3D.getChartPanel(formulaEdited);
                chartPanel.setPreferredSize(new Dimension(500, 300));


                JScrollPane scroll = new JScrollPane(chartPanel);
                scroll.setViewportView(chartPanel);


                mainPanel.add(scroll, BorderLayout.EAST);
                scroll.revalidate();
                scroll.repaint();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Editing constructor. The formula must be assigned before initUI, because initUI reads its id
     * to decide whether to add the price button.
     */
    public JPanelCreateFormula(Formula formulaEdited) {
        this.formulaEdited = formulaEdited;
        initUI();
        cargarDatos();
    }

    /**
     * Creation constructor. It starts from an empty formula with an empty line list, and the form
     * stays blank because cargarDatos is not called.
     */
    public JPanelCreateFormula() {
        formulaEdited = new Formula();
        List<FormulaSubstanceValue> listaValores = new ArrayList<FormulaSubstanceValue>();
        formulaEdited.setValueList(listaValores);
        initUI();
    }

    @Override
    public void establecerFoco() {
        comboBoxTypeFormula.requestFocus();
    }

    /**
     * Builds the whole panel: a main-data form on top, the lines table with its sum in the middle,
     * and the action buttons at the bottom. The GridBag row weights split the height 0.2, 0.7 and
     * 0.1.
     */
    protected void initUI() {
        setLayout(new BorderLayout(0, 0));

        lblNuevaMuestra = new JLabel("");
        add(lblNuevaMuestra, BorderLayout.NORTH);

        panelPrincipal = new JPanel();
        panelPrincipal.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
        panelPrincipal.setBorder(VentanaPrincipal.BORDER_PANEL);

        add(panelPrincipal, BorderLayout.CENTER);
        GridBagLayout gbl_panelPrincipal = new GridBagLayout();
        gbl_panelPrincipal.columnWidths = new int[]{0, 0};
        gbl_panelPrincipal.rowHeights = new int[]{0, 0, 0, 0};
        gbl_panelPrincipal.columnWeights = new double[]{1.0, Double.MIN_VALUE};
        gbl_panelPrincipal.rowWeights = new double[]{0.2, 0.7, 0.1, Double.MIN_VALUE};
        panelPrincipal.setLayout(gbl_panelPrincipal);

        panelIntroducirDatos = new JPanel();
        TitledBorder border = new TitledBorder(VentanaPrincipal.BORDER_PANEL, "Formula Main data", TitledBorder.LEADING, TitledBorder.TOP, new Font("Arial", Font.BOLD, 18), null);
        panelIntroducirDatos.setBorder(border);
        GridBagConstraints gbc_panelIntroducirDatos = new GridBagConstraints();
        gbc_panelIntroducirDatos.insets = new Insets(5, 5, 5, 5);
        gbc_panelIntroducirDatos.fill = GridBagConstraints.BOTH;
        gbc_panelIntroducirDatos.gridx = 0;
        gbc_panelIntroducirDatos.gridy = 0;
        panelPrincipal.add(panelIntroducirDatos, gbc_panelIntroducirDatos);
        GridBagLayout gbl_panelIntroducirDatos = new GridBagLayout();
        gbl_panelIntroducirDatos.columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0};
        gbl_panelIntroducirDatos.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
        gbl_panelIntroducirDatos.columnWeights = new double[]{0.0, 1.0, 1.0,  0.0, 0.0, 0.0, Double.MIN_VALUE};
        gbl_panelIntroducirDatos.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
        panelIntroducirDatos.setLayout(gbl_panelIntroducirDatos);

        JLabel lblType = new JLabel(VentanaPrincipal.tags.getProperty("column.type"));
        GridBagConstraints gbc_lblPedido = new GridBagConstraints();
        gbc_lblPedido.anchor = GridBagConstraints.EAST;
        gbc_lblPedido.insets = new Insets(10, 10, 5, 5);
        gbc_lblPedido.gridx = 0;
        gbc_lblPedido.gridy = 0;
        panelIntroducirDatos.add(lblType, gbc_lblPedido);

        // Reads every family through a JPA named query on the shared entity manager and offers
        // them in the type combo.
        EntityManager em = DBController.getInstance().getEntityManager();

        Query query = em.createNamedQuery("Family.allFamilies");
        List<Familia> listFamilies = query.getResultList();
        // A fresh Familia goes first as the initial choice. guardar and validateFields treat a
        // family without a codigo as no type chosen, so a save with it selected is refused.
        Familia familia = new Familia();
        listFamilies.add(0, familia);

        Familia[] arrayFamilies = new Familia[listFamilies.size()];
        int i = 0;

        for (Familia familiaIt : listFamilies) {
            arrayFamilies[i] = familiaIt;
            i++;
        }

        dfm = new DefaultComboBoxModel<Familia>(arrayFamilies);
        comboBoxTypeFormula = new JComboBox<Familia>(dfm);

        gbc_comboBoxTipoNuevaMuestra = new GridBagConstraints();
        gbc_comboBoxTipoNuevaMuestra.anchor = GridBagConstraints.WEST;
        gbc_comboBoxTipoNuevaMuestra.insets = new Insets(10, 10, 5, 5);
        gbc_comboBoxTipoNuevaMuestra.gridx = 1;
        gbc_comboBoxTipoNuevaMuestra.gridy = 0;
        panelIntroducirDatos.add(comboBoxTypeFormula, gbc_comboBoxTipoNuevaMuestra);

        JLabel lblCodFormula = new JLabel(VentanaPrincipal.tags.getProperty("column.code"));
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

        JLabel lblName = new JLabel("   " + VentanaPrincipal.tags.getProperty("label.name"));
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

        // Runs a formula search while the name is typed. Picking a result copies that formula's
        // name into the field, which lets the new formula be saved under an existing name as
        // another version.
        seleccionControllerSameFormulaOtherVersion = new SeleccionControllerFormula(new Seleccionable<Formula>() {
            @Override
            public void actualizarObjetoSeleccionado(Formula objeto) {
                textFieldName.setText(objeto.getName());
            }
        }, true);
        // Toggling the box empties the name field, then attaches or detaches the search controller
        // as a document listener. While the box is selected, every keystroke in the name field
        // feeds the search.
        chckbxCreateAsVersion.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evento) {
                textFieldName.setText(null);
                if (chckbxCreateAsVersion.isSelected()) {
                    textFieldName.getDocument().addDocumentListener(seleccionControllerSameFormulaOtherVersion);
                } else {
                    textFieldName.getDocument().removeDocumentListener(seleccionControllerSameFormulaOtherVersion);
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

        JLabel lblNota = new JLabel(VentanaPrincipal.tags.getProperty("label.note"));
        GridBagConstraints gbc_lblNota = new GridBagConstraints();
        gbc_lblNota.anchor = GridBagConstraints.WEST;
        gbc_lblNota.insets = new Insets(10, 10, 5, 5);
        gbc_lblNota.gridx = 2;
        gbc_lblNota.gridy = 2;
        panelIntroducirDatos.add(lblNota, gbc_lblNota);

        JLabel lblAuthor = new JLabel(VentanaPrincipal.tags.getProperty("label.author"));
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

        textFieldValuation = new JFormattedTextField(DecimalFormatRendererKilos.formatter);
        textFieldValuation.setColumns(27);
        GridBagConstraints gbc_textFieldValuation = new GridBagConstraints();
        gbc_textFieldValuation.anchor = GridBagConstraints.WEST;
        gbc_textFieldValuation.insets = new Insets(10, 10, 5, 5);
        gbc_textFieldValuation.gridx = 1;
        gbc_textFieldValuation.gridy = 4;
        panelIntroducirDatos.add(textFieldValuation, gbc_textFieldValuation);

        lblNote = new JLabel("Note");
        lblNote.setHorizontalAlignment(SwingConstants.RIGHT);
        GridBagConstraints gbc_lblNote = new GridBagConstraints();
        gbc_lblNote.anchor = GridBagConstraints.EAST;
        gbc_lblNote.insets = new Insets(0, 0, 5, 5);
        gbc_lblNote.gridx = 0;
        gbc_lblNote.gridy = 5;
        panelIntroducirDatos.add(lblNote, gbc_lblNote);

        // A local model of all base-note values; it does not replace the family model kept in the
        // dfm field.
        DefaultComboBoxModel<Esencia.BasenoteType> dfm = new DefaultComboBoxModel<Esencia.BasenoteType>(Esencia.BasenoteType.values());
        comboBoxBasenote = new JComboBox<Esencia.BasenoteType>(dfm);
        GridBagConstraints gbc_comboBoxBasenote = new GridBagConstraints();
        gbc_comboBoxBasenote.anchor = GridBagConstraints.WEST;
        gbc_comboBoxBasenote.insets = new Insets(10, 10, 10, 10);
        gbc_comboBoxBasenote.gridx = 1;
        gbc_comboBoxBasenote.gridy = 5;
        panelIntroducirDatos.add(comboBoxBasenote, gbc_comboBoxBasenote);

        mainPanel = new JPanel();
        GridBagConstraints gbc_mainPanel = new GridBagConstraints();
        gbc_mainPanel.insets = new Insets(10, 10, 10, 10);
        gbc_mainPanel.fill = GridBagConstraints.BOTH;
        gbc_mainPanel.gridx = 0;
        gbc_mainPanel.gridy = 1;
        mainPanel.setBorder(VentanaPrincipal.BORDER_PANEL);
        panelPrincipal.add(mainPanel, gbc_mainPanel);
        mainPanel.setLayout(new GridLayout(1, 2, 0, 0));


        panelLineas = new JPanel();
        panelLineas.setLayout(new BorderLayout(0, 0));
        panelLineas.setBorder(new TitledBorder(VentanaPrincipal.BORDER_PANEL, "Formula Lines", TitledBorder.LEADING, TitledBorder.TOP, new Font("Arial", Font.BOLD, 18), null));

        mainPanel.add(panelLineas);

        // The model comes from an overridable factory, so a subclass can change the line model
        // before the table is built on it.
        tmlrm = createTableModel();

        // After each model change, the sum field is refreshed and the selection is moved back to
        // the cell the model reports as edited, so the cursor stays on the line being typed.
        tmlrm.addTableModelListener(new TableModelListener() {

            public void tableChanged(TableModelEvent event) {
                ITableModelFormulaSubstanceValue tmsbEvent = (ITableModelFormulaSubstanceValue) event.getSource();
                int selectedColumn = tmsbEvent.getActualColumn();
                int selectedRow = tmsbEvent.getActualRow();
                System.out.println("Selected " + selectedRow + " " + selectedColumn);
                textFieldSum.setValue(tmsbEvent.getPorcentajeTotal());
                tableLineaFormulaSubValues.setRowSelectionInterval(selectedRow, selectedRow);
                tableLineaFormulaSubValues.setColumnSelectionInterval(selectedColumn, selectedColumn);
            }

        });
        tableLineaFormulaSubValues = new JTableEditable((TableModel) tmlrm);
        // formatColumns must run here, before the sum panel is filled: it ends in initConvertion,
        // which creates the label added below.
        formatColumns();

        JScrollPane scrollPane = new JScrollPane(tableLineaFormulaSubValues);
        panelLineas.add(scrollPane, BorderLayout.CENTER);
        controlTablaPane = new JPanelEditionTable(tableLineaFormulaSubValues);
        panelLineas.add(controlTablaPane, BorderLayout.NORTH);

        JPanel panelBotonCopiar = new JPanel();
        FlowLayout fl_panelBotonCopiar = (FlowLayout) panelBotonCopiar.getLayout();
        panelLineas.add(panelBotonCopiar, BorderLayout.SOUTH);

        lblSum = new JLabel("Sum:");
        panelBotonCopiar.add(lblSum);

        textFieldSum = new JFormattedTextField(DecimalFormatRendererKilos.formatter);
        textFieldSum.setColumns(10);
        panelBotonCopiar.add(textFieldSum);
        panelBotonCopiar.add(label);


        panelNota = new JPanel();
        panelNota.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
        GridBagConstraints gbc_panelNota = new GridBagConstraints();
        gbc_panelNota.insets = new Insets(10, 10, 10, 10);
        gbc_panelNota.fill = GridBagConstraints.BOTH;
        gbc_panelNota.gridx = 0;
        gbc_panelNota.gridy = 2;
        panelPrincipal.add(panelNota, gbc_panelNota);

        createButtonGuardar();
        panelNota.add(btnGuardar);

        btnAtras = new JButton(VentanaPrincipal.tags.getProperty("button.back"));
        // Clearing the entity manager detaches every entity it tracks, so edits made in this panel
        // are not carried into the next screen before it returns to the formulas list.
        btnAtras.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evento) {
                EntityManager em = DBController.getInstance().getEntityManager();
                em.clear();
                MenuController.getInstance().navegar("formulas", true);
            }
        });
        panelNota.add(btnAtras);

        btnCopiarMuestra = new JButton(VentanaPrincipal.tags.getProperty("button.copy"));
        panelNota.add(btnCopiarMuestra);
        btnCopiarMuestra.setActionCommand("mostrar_panel");

        // This button only shows a message and loads nothing.
        btnLoadExcell = new JButton(VentanaPrincipal.tags.getProperty("button.load.excell"));
        panelNota.add(btnLoadExcell);
        btnLoadExcell.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evento) {
                JOptionPane.showMessageDialog(null, "Option just available in commercial version");
            }
        });
        // The formula selection controller acts as the copy button's listener. The formula picked
        // through it has its lines copied into this one by copiarFormula.
        btnCopiarMuestra.addActionListener(new SeleccionControllerFormula(new Seleccionable<Formula>() {
            public void actualizarObjetoSeleccionado(Formula objeto) {
                copiarFormula(objeto);
            }
        }));


        // Only a formula that already has an id (the edit case) gets a price button, because the
        // price dialog works on the saved formula.
        if (formulaEdited.getId() != null) {
            btnCalculatePrice = new JButton("Calculate Price");
            btnCalculatePrice.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evento) {
                    JDialogFormulaPrice jd = new JDialogFormulaPrice(formulaEdited);
                    jd.setBounds(100, 100, 936, 311);
                    jd.setIconImage(new ImageIcon(JPanelCalcularAnaliticas.class.getResource("/img/logo_32.png")).getImage());
                    jd.setVisible(true);
                    jd.repaint();
                }
            });
            panelNota.add(btnCalculatePrice);
        }


        // Opens the standard-formula check dialog through the menu controller, with no data passed
        // from this panel.
        btnMatchStandard = new JButton("Match Standard");
        btnMatchStandard.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evento) {

                MenuController.getInstance().navegar("dialog_check_standard_formula");

            }
        });
        panelNota.add(btnMatchStandard);
    }

    /**
     * Replaces all table lines with copies of the given formula's lines. Each copy belongs to this
     * formula and takes the essence, the diluted value and the percentage, so the source formula's
     * lines are left untouched.
     */
    public void copiarFormula(Formula objeto) {
        tmlrm.clean();
        for (FormulaSubstanceValue fsv : objeto.getValueList()) {
            FormulaSubstanceValue fsvCopied = new FormulaSubstanceValue();
            fsvCopied.setFormula(formulaEdited);
            fsvCopied.setEsencia(fsv.getEsencia());
            fsvCopied.setDiluted(fsv.getDiluted());
            fsvCopied.setPercentage(fsv.getPercentage());
            tmlrm.add(fsvCopied);
        }
        tableLineaFormulaSubValues.revalidate();
        tableLineaFormulaSubValues.repaint();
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
     * Adds up the line percentages. When the rounded sum is exactly 100 it returns 100f, so float
     * drift such as 99.99999 that rounds to 100 counts as a full formula; any other sum is
     * returned unrounded.
     */
    private Float validarSumaCantidadTotal(List<LineaReservaMuestra> listaMuestras) {
        Float sumaParcial = 0f;

        for (LineaReservaMuestra lrm : listaMuestras) {
            sumaParcial += lrm.getPorcentaje();
        }

        Float roundSuma = DecimalFormatRendererKilos.roundNumberDecimals(sumaParcial);

        if (roundSuma == 100) {
            return 100f;
        }
        return sumaParcial;
    }

    /**
     * Saves the form and the given lines. The button passes the model's own lines, which are the
     * same ones scaled below to percentages.
     */
    public void guardar(List<FormulaSubstanceValue> listFormulaSubstance) {

        LOGGER.debug("Crear Formula");

        // Ends any cell edit first, so a value still being typed is written into the model before
        // the lines and the sum are read.
        if (tableLineaFormulaSubValues.isEditing()) {
            tableLineaFormulaSubValues.getCellEditor().stopCellEditing();
        }

        tableLineaFormulaSubValues.revalidate();
        tableLineaFormulaSubValues.repaint();

        // Version, name and type are checked before any transaction starts, so an early return
        // leaves nothing open.
        if (UtilString.esCadenaVacia(textFieldVersion.getText())) {
            JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.version.mandatory"));
            return;
        }
        if (UtilString.esCadenaVacia(textFieldName.getText())) {
            JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.mandatory.field.name"));
            return;
        }
        if (comboBoxTypeFormula.getSelectedItem() == null || ((Familia) comboBoxTypeFormula.getSelectedItem()).getCodigo() == null) {
            JOptionPane.showMessageDialog(null, "Type is mandatory before saving the formula");
            return;
        }

        EntityManager em = DBController.getInstance().getEntityManager();

        // Reuses a transaction that is already open rather than starting a nested one.
        if (!em.getTransaction().isActive()) {
            em.getTransaction().begin();
        }

        // validateFields also shows its own messages, but saving continues after them. Its type
        // check cannot fail here, because the same condition returned above.
        validateFields();

        // When the lines hold quantities in a unit other than "%", each is turned into a share of
        // the sum. For example, lines of 10 and 30 with sum 40 become 25 and 75, and 40 with the
        // unit label is stored as the total. In "%" mode the total and unit are cleared.
        if (comboUnits != null && !((UnitConvertor) comboUnits.getSelectedItem()).getLabel().equals("%")) {
            //Formula is assigned to a quantity of kg
            Float sum = (Float) textFieldSum.getValue();
            // Lines without an essence or a value are skipped here and again when persisting, so
            // blank rows in the table never reach the database.
            for (FormulaSubstanceValue fsv : tmlrm.getListaFSValores()) {
                if (fsv.getEsencia() != null && fsv.getPercentage() != null) {
                    fsv.setPercentage((fsv.getPercentage() / sum) * 100);
                }
            }

            formulaEdited.setTotalKg(sum);
            formulaEdited.setUnits(((UnitConvertor) comboUnits.getSelectedItem()).getLabel());
        } else {
            formulaEdited.setTotalKg(null);
            formulaEdited.setUnits(null);
        }

        // Only a new formula and its lines get an explicit persist. For an existing one, the
        // commit writes the changes to whatever entities the entity manager already manages.
        if (formulaEdited.getId() == null) {
            em.persist(formulaEdited);

            for (FormulaSubstanceValue fsv : listFormulaSubstance) {
                if (fsv.getEsencia() != null && fsv.getPercentage() != null) {
                    em.persist(fsv);
                }
            }
        }
        LOGGER.debug("Formula persistida");

        em.getTransaction().commit();
        LOGGER.debug("Commit");

        // Clearing after the commit detaches the saved entities before the panel navigates back to
        // the formulas list.
        em.clear();
        JOptionPane.showMessageDialog(null, "Formula generated succesfully");
        MenuController.getInstance().navegar("formulas");
    }


    /**
     * Copies the form into the formula. Empty text fields leave the previous value in place rather
     * than clearing it. Valuation is parsed with the field's own formatter; text it rejects leaves
     * the rate unchanged.
     */
    protected void validateFields() {
        if (UtilString.esCadenaVacia(textFieldAuthor.getText()) == false) {
            String value = textFieldAuthor.getText();
            formulaEdited.setAuthor(value);
        }
        if (UtilString.esCadenaVacia(textFieldVersion.getText()) == false) {
            String value = textFieldVersion.getText();
            formulaEdited.setVersion(value);
        }
        if (UtilString.esCadenaVacia(textFieldName.getText()) == false) {
            String value = textFieldName.getText();
            formulaEdited.setName(value);
        }
        if (UtilString.esCadenaVacia(textFieldNota.getText()) == false) {
            String value = textFieldNota.getText();
            formulaEdited.setNotes(value);
        }
        if (textFieldValuation != null && UtilString.esCadenaVacia(textFieldValuation.getText()) == false) {
            try {
                formulaEdited.setRate(((Number) textFieldValuation.getFormatter().stringToValue(textFieldValuation.getText())).floatValue());
            } catch (ParseException e) {
                JOptionPane.showMessageDialog(null, "Valuation is not a valid number");
            }
        }
        if (comboBoxTypeFormula.getSelectedItem() != null && ((Familia) comboBoxTypeFormula.getSelectedItem()).getCodigo() != null) {
            formulaEdited.setFamily((Familia) comboBoxTypeFormula.getSelectedItem());
            if (comboBoxBasenote.getSelectedItem() != null) {
                formulaEdited.setBasenote(((Esencia.BasenoteType) comboBoxBasenote.getSelectedItem()).note);
            } else {
                formulaEdited.setBasenote(null);
            }
        } else {
            JOptionPane.showMessageDialog(null, "Type is mandatory before saving the formula");
        }
    }

    /**
     * Fixed title; subclasses can return their own.
     */
    public String getTitle() {
        return "Create Formula";
    }

    /**
     * The lines as the table model holds them, including any blank rows still in the table.
     */
    public List<FormulaSubstanceValue> getLineas() {
        return tmlrm.getListaFSValores();
    }


    /**
     * Factory hook called once from initUI; the model is bound to formulaEdited, so the
     * constructor must have set it first.
     */
    protected ITableModelFormulaSubstanceValue createTableModel() {
        return new TableModelFormulaSubstanceValue(formulaEdited);
    }

    /**
     * Builds the unit choices ("%" with factor 1, then the shared converters in order) and
     * installs them as the editor and renderer of column 1's header. Selecting a unit updates the
     * label beside the sum, and the label starts as "%".
     */
    protected void initConvertion() {

        UnitConvertor ucPorc = new UnitConvertor(1f, "%");
        UnitConvertor[] options = new UnitConvertor[DecimalFormatRendererKilos.listConvertor.size() + 1];
        options[0] = ucPorc;

        for (int j = 1; j < options.length; j++) {
            options[j] = (UnitConvertor) DecimalFormatRendererKilos.listConvertor.toArray()[j - 1];
        }

        DefaultComboBoxModel<UnitConvertor> dfm = new DefaultComboBoxModel<UnitConvertor>(options);
        comboUnits = new JComboBox<UnitConvertor>(dfm);
        comboUnits.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evento) {
                label.setText(((UnitConvertor) comboUnits.getSelectedItem()).getLabel());
            }
        });
        ComboRenderer renderer = new ComboRenderer(options);
        // This cast relies on the table creating EditableHeaderTableColumn columns, and
        // formatColumns has already installed the EditableHeader that lets the combo edit the
        // header.
        col = (EditableHeaderTableColumn) tableLineaFormulaSubValues.getColumnModel().getColumn(1);
        col.setHeaderValue(comboUnits.getItemAt(0));
        col.setHeaderRenderer(renderer);
        col.setHeaderEditor(new DefaultCellEditor(comboUnits));
        label = new JLabel(((UnitConvertor) comboUnits.getSelectedItem()).getLabel());
    }

    /**
     * Sets editors and renderers per column: numbers in columns 1 and 2, a kilo format in column
     * 3, and essence autocompletion in column 0. The editable header must be in place before
     * initConvertion, which fills column 1's header.
     */
    protected void formatColumns() {
        TableUtil.addNumberColumn(tableLineaFormulaSubValues, 1);
        TableUtil.addNumberColumn(tableLineaFormulaSubValues, 2);
        TableUtil.addNumberColumnKg(tableLineaFormulaSubValues, 3);
        TableUtil.addAutocompleteToColumn(tableLineaFormulaSubValues, 0, new SeleccionControllerEsencia(tableLineaFormulaSubValues));
        TableColumnModel columnModel = tableLineaFormulaSubValues.getColumnModel();
        tableLineaFormulaSubValues.setTableHeader(new EditableHeader(columnModel));
        initConvertion();
    }

    /**
     * Returns the formula's own line list, which can differ from getLineas when the model holds
     * lines not yet added to the formula.
     */
    public List<FormulaSubstanceValue> getListLineasFormula() {
        return formulaEdited.getValueList();
    }

    @Override
    public Formula getFormula() {
        return formulaEdited;
    }

    /**
     * Creates the save button used by initUI, with Alt+G as its shortcut. It saves the table
     * model's current lines through guardar, and a subclass can override this to change what
     * saving does.
     */
    protected void createButtonGuardar() {
        btnGuardar = new JButton(VentanaPrincipal.tags.getProperty("button.save"));
        btnGuardar.setMnemonic(KeyEvent.VK_G);
        btnGuardar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evento) {
                guardar(tmlrm.getListaFSValores());
            }
        });
    }
}
