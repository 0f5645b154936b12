/*
 * Swing form that either starts a new formula or shows an existing one, and saves it through the
 * JPA EntityManager supplied by DBController. The constructors build the widgets with initUI and,
 * for an existing formula, fill them with cargarDatos. The table model is built from the same
 * Formula object the header fields write into, so table rows and header values end up on one
 * entity. guardar is the only write path: it commits any pending cell edit and validates author,
 * valuation and family. It then persists a new formula with its complete substance rows inside a
 * transaction, commits, clears the persistence context and navigates back to the formulas screen.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Familia;
import com.ixvador.manager.model.Formula;
import com.ixvador.manager.model.FormulaSubstanceValue;
import com.ixvador.manager.model.LineaReservaMuestra;
import com.ixvador.manager.model.Muestra;
import com.ixvador.manager.model.Pedido;
import com.ixvador.manager.services.interf.IServiceMovements;
import com.ixvador.manager.services.interf.IServiceStatus;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.model.TableModelFormulaSubstanceValue;
import com.ixvador.manager.ui.selections.SeleccionControllerEsencia;
import com.ixvador.manager.ui.selections.SeleccionControllerPedido;
import com.ixvador.manager.ui.util.PieChart3D;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;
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
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jfree.chart.ChartPanel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import util.UtilString;

/**
 * The formula creation panel
 * 
 */
public class JPanelCreateFormula extends JPanel implements PanelFocusable {

    /** Logger */
    private static final Logger LOGGER = LoggerFactory.getLogger(JPanelCreateFormula.class);
    private JTextField textFieldAuthor;
    /**
     * Formula shown and saved by this panel; initUI builds the table model from it, so it must be
     * set before initUI runs.
     */
    private Formula formulaEdited;

    /**
     * Holds two equal grid cells: the line table on the left and, once cargarDatos has run, the
     * pie chart scroll pane on the right.
     */
    JPanel mainPanel;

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

    private String estadoAnterior;
    /**
     * Model of the substance rows; guardar takes the rows to persist from its getListaValores.
     */
    private TableModelFormulaSubstanceValue tmlrm;
    private JTableEditable tableLineaFormulaSubValues;
    private JButton btnRealizarSalidaParcial;
    private IServiceMovements serviceMovements = ServiceFactory.getServiceMovements();
    private SeleccionControllerPedido scp;
    private JTextField textFieldCodFormula;
    private JTextField textFieldNota;
    JPanelEditionTable controlTablaPane;
    JPanel panelLineas;
    private JButton btnAtras;

    /**
     * Copies the edited formula into the header fields and adds its pie chart, so initUI must
     * already have created those components. The formula id must be non-null here, because it is
     * turned into text for the code field.
     */
    private void cargarDatos() {
        if (formulaEdited != null) {
            textFieldName.setText(formulaEdited.getName());
            textFieldNota.setText(formulaEdited.getNotas());
            textFieldAuthor.setText(formulaEdited.getAuthor());
            textFieldValuation.setValue(formulaEdited.getRate());
            // A non-editable JComboBox only selects an item equal to one already in its model, so
            // the family shows only if Familia.equals matches one of the families loaded in
            // initUI.
            comboBoxTypeFormula.setSelectedItem(formulaEdited.getFamily());
            textFieldCodFormula.setText(formulaEdited.getId().toString());
            try {
                // A failure while building the chart is only printed; the text fields set above
                // keep their values and the panel still opens.
                ChartPanel chartPanel = PieChart3D.getChartPanel(formulaEdited);

                chartPanel.setPreferredSize(new Dimension(500, 300));
                JScrollPane scroll = new JScrollPane(chartPanel);
                scroll.setViewportView(chartPanel);
                // GridLayout ignores the EAST constraint and places components in the order they
                // were added, so the chart lands in the second column after panelLineas.
                mainPanel.add(scroll, BorderLayout.EAST);
                // The panel is already laid out when this runs, so revalidate and repaint are
                // needed for the added chart to appear.
                scroll.revalidate();
                scroll.repaint();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Order matters: initUI must create the components before cargarDatos writes into them.
     */
    public JPanelCreateFormula(Formula formulaEdited) {
        this.formulaEdited = formulaEdited;
        initUI();

        cargarDatos();
    }

    public JPanelCreateFormula() {
        // Starts from an empty formula with an empty value list, so the table model has a list to
        // add rows to; cargarDatos is not called, so the code field and chart stay empty.
        formulaEdited = new Formula();
        List<FormulaSubstanceValue> listaValores = new ArrayList<>();
        formulaEdited.setValueList(listaValores);

        initUI();
    }

    /**
     * Called through PanelFocusable; moves keyboard focus to the name field.
     */
    @Override
    public void establecerFoco() {
        this.textFieldName.requestFocus();
    }

    /**
     * Inicializa todos los componentes del panel, no carga los datos de la fórmula.
     */
    public final void initUI() {
        // Declared final because both constructors call it; an override in a subclass would run
        // before that subclass's own fields are initialised.
        setLayout(new BorderLayout(0, 0));

        JLabel lblNuevaMuestra = new JLabel("");
        add(lblNuevaMuestra, BorderLayout.NORTH);

        // Panel central. Almacena el resto de paneles.
        panelPrincipal = new JPanel();
        panelPrincipal.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
        add(panelPrincipal, BorderLayout.CENTER);

        GridBagLayout gbl_panelPrincipal = new GridBagLayout();
        gbl_panelPrincipal.columnWidths = new int[] { 0, 0 };
        gbl_panelPrincipal.rowHeights = new int[] { 0, 0, 0, 0 };
        gbl_panelPrincipal.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
        // The middle row, which holds the table and chart, takes 80% of extra vertical space; the
        // input row and the button row take 10% each.
        gbl_panelPrincipal.rowWeights = new double[] { 0.1, 0.8, 0.1, Double.MIN_VALUE };
        panelPrincipal.setLayout(gbl_panelPrincipal);

        // Panel Introducir datos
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
        gbl_panelIntroducirDatos.rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0 };
        // Only column 2, where the note label sits, grows when the panel is widened.
        gbl_panelIntroducirDatos.columnWeights = new double[] { 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
        gbl_panelIntroducirDatos.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
        panelIntroducirDatos.setLayout(gbl_panelIntroducirDatos);

        // Tipo (familia) de la fórmula
        JLabel lblType = new JLabel(VentanaPrincipal.tags.getProperty("column.type"));
        GridBagConstraints gbc_lblPedido = new GridBagConstraints();
        gbc_lblPedido.anchor = GridBagConstraints.EAST;
        gbc_lblPedido.insets = new Insets(10, 10, 5, 5);
        gbc_lblPedido.gridx = 0;
        gbc_lblPedido.gridy = 0;
        panelIntroducirDatos.add(lblType, gbc_lblPedido);

        // Families are queried each time the panel is built, so ones added elsewhere appear on the
        // next visit.
        EntityManager em = DBController.getInstance().getEntityManager();
        Query query = em.createNamedQuery("Family.allFamilies");
        List<Familia> listFamilies = query.getResultList();
        // Familia vacía como primera opción (sin selección)
        Familia familia = new Familia();
        // The entry inserted at index 0 is the initial selection; guardar refuses to save whenever
        // the selected family's getCodigo() returns null.
        listFamilies.add(0, familia);
        // Copies the list into an array in the same order, because the DefaultComboBoxModel
        // constructor used here takes an array.
        Familia[] arrayFamilies = new Familia[listFamilies.size()];
        int i = 0;
        for (Familia familiaIt : listFamilies) {
            arrayFamilies[i] = familiaIt;
            i++;
        }
        DefaultComboBoxModel<Familia> dfm = new DefaultComboBoxModel<Familia>(arrayFamilies);

        // Debe implementar toString para darle trato visual
        comboBoxTypeFormula = new JComboBox<Familia>(dfm);
        gbc_comboBoxTipoNuevaMuestra = new GridBagConstraints();
        gbc_comboBoxTipoNuevaMuestra.anchor = GridBagConstraints.WEST;
        gbc_comboBoxTipoNuevaMuestra.insets = new Insets(10, 10, 5, 5);
        gbc_comboBoxTipoNuevaMuestra.gridx = 1;
        gbc_comboBoxTipoNuevaMuestra.gridy = 0;
        panelIntroducirDatos.add(comboBoxTypeFormula, gbc_comboBoxTipoNuevaMuestra);

        // Etiqueta para el código de la fórmula
        JLabel lblCodFormula = new JLabel(VentanaPrincipal.tags.getProperty("column.code"));
        GridBagConstraints gbc_lblCodMuestra = new GridBagConstraints();
        gbc_lblCodMuestra.anchor = GridBagConstraints.EAST;
        gbc_lblCodMuestra.insets = new Insets(10, 10, 5, 5);
        gbc_lblCodMuestra.gridx = 3;
        gbc_lblCodMuestra.gridy = 0;
        panelIntroducirDatos.add(lblCodFormula, gbc_lblCodMuestra);

        // Campo de texto que contendrá el código de la fórmula
        textFieldCodFormula = new JTextField();
        // Read-only and disabled: it only displays the id written by cargarDatos, and guardar
        // never reads it.
        textFieldCodFormula.setEnabled(false);
        textFieldCodFormula.setEditable(false);
        GridBagConstraints gbc_textFieldCodMuestra = new GridBagConstraints();
        gbc_textFieldCodMuestra.anchor = GridBagConstraints.WEST;
        gbc_textFieldCodMuestra.insets = new Insets(10, 0, 5, 5);
        gbc_textFieldCodMuestra.gridx = 4;
        gbc_textFieldCodMuestra.gridy = 0;
        panelIntroducirDatos.add(textFieldCodFormula, gbc_textFieldCodMuestra);
        textFieldCodFormula.setColumns(10);

        // Etiqueta para el nombre de la fórmula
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

        // Etiqueta para la nota
        JLabel lblNota = new JLabel(VentanaPrincipal.tags.getProperty("label.note"));
        GridBagConstraints gbc_lblNota = new GridBagConstraints();
        gbc_lblNota.anchor = GridBagConstraints.EAST;
        gbc_lblNota.insets = new Insets(10, 10, 5, 5);
        gbc_lblNota.gridx = 2;
        gbc_lblNota.gridy = 1;
        panelIntroducirDatos.add(lblNota, gbc_lblNota);

        textFieldNota = new JTextField();
        GridBagConstraints gbc_textFieldNota = new GridBagConstraints();
        gbc_textFieldNota.gridwidth = 2;
        gbc_textFieldNota.insets = new Insets(10, 10, 5, 5);
        gbc_textFieldNota.fill = GridBagConstraints.HORIZONTAL;
        gbc_textFieldNota.gridx = 3;
        gbc_textFieldNota.gridy = 1;
        panelIntroducirDatos.add(textFieldNota, gbc_textFieldNota);
        textFieldNota.setColumns(10);

        // Etiqueta para el Author
        JLabel lblAuthor = new JLabel(VentanaPrincipal.tags.getProperty("label.author"));
        GridBagConstraints gbc_lblCliente = new GridBagConstraints();
        gbc_lblCliente.anchor = GridBagConstraints.EAST;
        gbc_lblCliente.insets = new Insets(10, 10, 5, 5);
        gbc_lblCliente.gridx = 0;
        gbc_lblCliente.gridy = 2;
        panelIntroducirDatos.add(lblAuthor, gbc_lblCliente);

        textFieldAuthor = new JTextField();
        GridBagConstraints gbc_textFieldAuthor = new GridBagConstraints();
        gbc_textFieldAuthor.anchor = GridBagConstraints.WEST;
        gbc_textFieldAuthor.insets = new Insets(10, 10, 5, 5);
        gbc_textFieldAuthor.gridx = 1;
        gbc_textFieldAuthor.gridy = 2;
        panelIntroducirDatos.add(textFieldAuthor, gbc_textFieldAuthor);
        textFieldAuthor.setColumns(VentanaPrincipal.SIZE_FIELD_CLIENT);

        // Etiqueta para la valoración
        JLabel lblValuation = new JLabel("Valuation");
        GridBagConstraints gbc_lblKgPedidos = new GridBagConstraints();
        gbc_lblKgPedidos.anchor = GridBagConstraints.EAST;
        gbc_lblKgPedidos.insets = new Insets(10, 10, 5, 5);
        gbc_lblKgPedidos.gridx = 0;
        gbc_lblKgPedidos.gridy = 3;
        panelIntroducirDatos.add(lblValuation, gbc_lblKgPedidos);

        // Campo de texto para la valoración
        textFieldValuation = new JFormattedTextField(DecimalFormatRendererKilos.formatter);
        textFieldValuation.setColumns(7);
        GridBagConstraints gbc_textFieldValuation = new GridBagConstraints();
        gbc_textFieldValuation.anchor = GridBagConstraints.WEST;
        gbc_textFieldValuation.insets = new Insets(10, 10, 5, 5);
        gbc_textFieldValuation.gridx = 1;
        gbc_textFieldValuation.gridy = 3;
        panelIntroducirDatos.add(textFieldValuation, gbc_textFieldValuation);

        // Main panel, where the listing table and the pie chart are.
        mainPanel = new JPanel();
        GridBagConstraints gbc_mainPanel = new GridBagConstraints();
        gbc_mainPanel.insets = new Insets(10, 10, 10, 10);
        gbc_mainPanel.fill = GridBagConstraints.BOTH;
        gbc_mainPanel.gridx = 0;
        gbc_mainPanel.gridy = 1;
        mainPanel.setBorder(VentanaPrincipal.BORDER_PANEL);
        panelPrincipal.add(mainPanel, gbc_mainPanel);
        mainPanel.setLayout(new GridLayout(1, 2, 0, 0));

        // /////// Panel que contiene la tabla
        panelLineas = new JPanel();
        panelLineas.setLayout(new BorderLayout(0, 0));
        mainPanel.add(panelLineas);

        // Built from formulaEdited; guardar later takes the rows to persist from this model
        // through getListaValores.
        tmlrm = new TableModelFormulaSubstanceValue(formulaEdited);

        tableLineaFormulaSubValues = new JTableEditable(tmlrm);

        /** Añadir formateo de numeros 00. Número alineado a la derecha con dos decimales */
        TableUtil.addNumberColumn(tableLineaFormulaSubValues, 1);
        /** Añadir formateo de numeros 00. Número alineado a la derecha con dos decimales */
        TableUtil.addNumberColumn(tableLineaFormulaSubValues, 2);

        // Column 0 gets autocomplete from a SeleccionControllerEsencia bound to this table;
        // guardar saves only rows whose essence and percentage are both set.
        TableUtil.addAutocompleteToColumn(tableLineaFormulaSubValues, 0, new SeleccionControllerEsencia(tableLineaFormulaSubValues));
        // Barra de desplazamiento y la tabla
        JScrollPane scrollPane = new JScrollPane(tableLineaFormulaSubValues);
        panelLineas.add(scrollPane, BorderLayout.CENTER);

        // Save and delete toolbar above the table, acting on this same table and its model.
        controlTablaPane = new JPanelEditionTable(tableLineaFormulaSubValues);

        panelLineas.add(controlTablaPane, BorderLayout.NORTH);

        JPanel panelBotonCopiar = new JPanel();
        FlowLayout fl_panelBotonCopiar = (FlowLayout) panelBotonCopiar.getLayout();
        panelLineas.add(panelBotonCopiar, BorderLayout.SOUTH);

        btnCopiarMuestra = new JButton(VentanaPrincipal.tags.getProperty("button.copy"));
        btnCopiarMuestra.setActionCommand("mostrar_panel");
        panelBotonCopiar.add(btnCopiarMuestra);

        /* Nota */
        // Panel o contenedor
        JPanel panelNota = new JPanel();
        panelNota.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
        GridBagConstraints gbc_panelNota = new GridBagConstraints();
        gbc_panelNota.insets = new Insets(10, 10, 10, 10);
        gbc_panelNota.fill = GridBagConstraints.BOTH;
        gbc_panelNota.gridx = 0;
        gbc_panelNota.gridy = 2;
        panelPrincipal.add(panelNota, gbc_panelNota);
        // 1. Botón guardar
        JButton btnGuardar = new JButton(VentanaPrincipal.tags.getProperty("button.save"));
        // Alt+G triggers the save from the keyboard.
        btnGuardar.setMnemonic(KeyEvent.VK_G);
        btnGuardar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                guardar();
            }
        });
        panelNota.add(btnGuardar);
        // 2. Boton atras
        btnAtras = new JButton(VentanaPrincipal.tags.getProperty("button.back"));
        btnAtras.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Returns to the formulas screen without calling guardar.
                MenuController.getInstance().navegar("formulas", false);
            }
        });
        panelNota.add(btnAtras);

    }

    /**
     * Returns the first line whose container has no associated current batch.
     * 
     * @param lista
     * @return the container without batch, or null if every line is valid
     */
    @SuppressWarnings("unused")
    @Deprecated
    public Bidon validarLineasExisteLoteInterno(List<LineaReservaMuestra> lista) {
        // Lines with no container are skipped, and an empty list gives null.
        for (LineaReservaMuestra lineaReserva : lista) {
            if (lineaReserva.getBidon() != null)
                if (lineaReserva.getBidon().getLoteActual() == null)
                    return lineaReserva.getBidon();
        }
        return null;
    }

    /**
     * Valida que el % es correcto.
     * 
     * @param listaMuestras
     * @return la suma de porcentajes, 100 exacto si redondeada da 100
     */
    private Float validarSumaCantidadTotal(List<LineaReservaMuestra> listaMuestras) {
        // Float addition can drift: lines of 33.33, 33.33 and 33.34 may add up to slightly under
        // 100. If the sum, after roundNumberDecimals, equals 100, the method returns exactly 100f
        // so that a comparison against 100 matches. Any other sum, such as 100.33, is returned
        // unrounded.
        Float sumaParcial = 0f;
        for (LineaReservaMuestra lrm : listaMuestras) {
            sumaParcial += lrm.getPorcentaje();
        }
        Float roundSuma = DecimalFormatRendererKilos.roundNumberDecimals(sumaParcial);
        // si es 100, estaremos en el caso típico y debemos redondear el devolver para evitar
        // errores de redondeo.
        if (roundSuma.floatValue() == 100f) {
            return 100f;
            // No se redondea si no hubiera un error de 100.33 o similares.
        } else
            return sumaParcial;
    }

    /**
     * Validates the form and saves the formula. Failures found before the transaction begins show
     * a dialog and return with nothing written. When the formula already has an id, no persist
     * call is made, so only changes the EntityManager already tracks reach the commit.
     */
    public void guardar() {
        LOGGER.debug("Crear Muestra");

        // Terminamos la edición en curso de la tabla.
        if (tableLineaFormulaSubValues.isEditing()) {
            tableLineaFormulaSubValues.getCellEditor().stopCellEditing();
        }

        tableLineaFormulaSubValues.revalidate();
        tableLineaFormulaSubValues.repaint();

        // Author is the only text field that blocks saving; an empty name is allowed.
        if (UtilString.esCadenaVacia(this.textFieldAuthor.getText())) {
            JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.author.mandatory"));
            return;
        }

        // Empty valuation text leaves the formula's current rate unchanged.
        if (!UtilString.esCadenaVacia(this.textFieldValuation.getText())) {
            // The displayed text is parsed with the field's own formatter, so grouping and the
            // locale decimal separator are accepted; text it rejects stops the save before the
            // transaction.
            Float value;
            try {
                value = ((Number) this.textFieldValuation.getFormatter().stringToValue(this.textFieldValuation.getText())).floatValue();
            } catch (ParseException ex) {
                JOptionPane.showMessageDialog(null, "Valuation is not a valid number");
                return;
            }
            formulaEdited.setRate(value);
        }

        EntityManager em = DBController.getInstance().getEntityManager();
        // Reuses a transaction that is already open on the shared EntityManager, because calling
        // begin on an active EntityTransaction throws IllegalStateException.
        if (!em.getTransaction().isActive())
            em.getTransaction().begin();

        // The name is copied only when non-empty, so an existing formula keeps its old name if the
        // field is cleared.
        if (!UtilString.esCadenaVacia(this.textFieldAuthor.getText())) {
            String value = this.textFieldAuthor.getText();
            formulaEdited.setAuthor(value);
        }
        if (!UtilString.esCadenaVacia(this.textFieldName.getText())) {
            String value = this.textFieldName.getText();
            formulaEdited.setName(value);
        }
        // The blank first combo entry, or any family without a code, takes the else branch.
        if (this.comboBoxTypeFormula.getSelectedItem() != null && ((Familia) this.comboBoxTypeFormula.getSelectedItem()).getCodigo() != null) {
            formulaEdited.setFamily((Familia) this.comboBoxTypeFormula.getSelectedItem());
            if (formulaEdited.getId() == null) {
                em.persist(formulaEdited);
                // Rows are persisted one by one after the formula. Rows that lack an essence or a
                // percentage are skipped but stay in the model's list.
                for (FormulaSubstanceValue fsv : tmlrm.getListaValores()) {
                    // Subt's must have esence and percertage filled to be included in the formula.
                    if (fsv.getEsencia() != null && fsv.getPercentage() != null) {
                        em.persist(fsv);
                    }
                }
            }
        } else {
            JOptionPane.showMessageDialog(null, "Family is mandatory before saving the formula");
            return;
        }

        LOGGER.debug("Formula persistida");

        em.getTransaction().commit();
        LOGGER.debug("Commit");

        // Detaches every entity from the shared EntityManager after the commit, so later screens
        // load fresh instances instead of reusing these.
        em.clear();

        JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.get("message.sample.generated.succesfully"));

        MenuController.getInstance().navegar("formulas");
    }

    @Override
    public String getTitle() {
        return "Create Formula";
    }

}
