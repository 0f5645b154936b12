/*
 * Builds a Swing form that records an outgoing entry (Asiento), either to a client or sample
 * (direct-output mode) or as a transfer into a destination barrel (barrel mode). Its rows of
 * per-barrel output movements live in a TableModelSalidaDirecta. The constructors pick the mode
 * and call initUI, which creates every widget and wires listeners that write straight into the
 * shared asiento field. cargarDatosUi then copies a saved entry into those widgets, so it must run
 * after initUI. New entries are written by generarAsiento, which validates kilos, resolves a lot
 * and persists everything in one EntityManager transaction; saved entries go through guardar, and
 * copy buttons refill the table by scaling an earlier entry or sample to the ordered amount.
 */
package com.ixvador.manager.ui;

import static com.ixvador.manager.util.table.DecimalFormatRendererKilos.roundNumberDecimals;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Cliente;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.LineaReservaMuestra;
import com.ixvador.manager.model.Lote;
import com.ixvador.manager.model.LoteInterno;
import com.ixvador.manager.model.Movimiento;
import com.ixvador.manager.model.MovimientoEntrada;
import com.ixvador.manager.model.MovimientoSalida;
import com.ixvador.manager.model.Muestra;
import com.ixvador.manager.model.Muestra.CertificacionType;
import com.ixvador.manager.model.Status;
import com.ixvador.manager.services.interf.IServiceMovements;
import com.ixvador.manager.services.interf.IServiceStatus;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.servicios.ServiceMovements;
import com.ixvador.manager.servicios.ServicioIxvador;
import com.ixvador.manager.servicios.ServicioLotes;
import com.ixvador.manager.ui.interfaces.EsenciaGettable;
import com.ixvador.manager.ui.interfaces.JPanelEditable;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.interfaces.PanelHelperPopable;
import com.ixvador.manager.ui.model.TableModelSalidaDirecta;
import com.ixvador.manager.ui.selections.SeleccionControllerAsiento;
import com.ixvador.manager.ui.selections.SeleccionControllerCliente;
import com.ixvador.manager.ui.selections.SeleccionControllerEsencia;
import com.ixvador.manager.ui.selections.SeleccionControllerMuestra;
import com.ixvador.manager.ui.selections.base.Seleccionable;
import com.ixvador.manager.ui.util.PanelUtil;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import util.UtilDate;
import util.UtilString;

/**
 * Besides being the screen itself, the panel acts as a lot selection target through
 * actualizarObjetoSeleccionado(Lote), supplies its essence to selectors through getEsencia, and
 * answers the editable-panel callbacks haCambiado and cancelOthersEntites that govern leaving the
 * screen.
 */
public class JPanelSalidaDirecta extends JPanel implements PanelFocusable, Seleccionable<Lote>, EsenciaGettable, JPanelEditable, PanelHelperPopable {

	private static final long serialVersionUID = -4561941640746321140L;
	private JTextField textFieldEssentialOil;
    private JTextField textFieldClient;
    private JFormattedTextField textFieldDate;
    private JFormattedTextField textFieldSuma;

    /**
     * Lot of the entry last copied by copiarAsiento; in direct-output mode generarAsiento offers
     * to reuse it when the entry has no lot of its own.
     */
    private Lote loteCopiado;
    
    /**
     * Used for barrel totals, available kilos after reservations, detection of movements that
     * empty a container, and per-kilo prices when writing transfer entry movements.
     */
    private IServiceMovements serviceMovements = ServiceFactory.getServiceMovements();
    
    /**
     * Assigned at the start of initUI; the status combo, the reserved-kilos visibility, table
     * editability and both save paths read outgoing status codes from it.
     */
    private IServiceStatus serviceStatus;
    /**
     * Created in every mode but placed in the layout only in barrel mode, where it starts
     * selected; copiarAsiento clears it so generarAsiento reuses the destination barrel's current
     * lot.
     */
    private JCheckBox checkBoxGenerateLot;
    /**
     * Gets its selection listener only for unsaved entries, so on a saved entry the button is
     * shown but does nothing.
     */
    private JButton btnCopiar;
    
    private final static Logger LOGGER = LoggerFactory.getLogger(JPanelSalidaDirecta.class);

    JLabel lblAceiteEsencial;
    private JComboBox<Status> comboBoxEstado;
    
	JTableEditable tableOutput;
    private TableModelSalidaDirecta tmsb;

    //Definición del modo de funcionamiento del panel, podemos cargarlo en modo salida a bidón o salida a cliente/muestra
    private String modo = MODO_BIDON;
    //Definición de las constantes para los modos
    public final static String MODO_SALIDA_DIRECTA = "MODO_SALIDA_DIRECTA";
    public final static String MODO_BIDON = "MODO_BIDON";

    /**
     * Read-only display of the persisted entry code; left blank for new entries.
     */
    private JTextField textFieldIdAsiento;
    /**
     * The entity under edit. Every selection and focus listener writes into it, and for a saved
     * entry the constructor replaces it with the instance found by the EntityManager.
     */
    private Asiento asiento;
    /**
     * Exists only in barrel mode; shows the essence of the barrel whose code was typed into
     * textFieldClient.
     */
    private JTextField textFieldEsenciaBidon;
    private JTextField textFieldLoteSalida;
    /**
     * Ordered kilos. The value reaches the table model and the entry only when the field loses
     * focus, and both copy buttons depend on it.
     */
    private JFormattedTextField textFieldCantidadPedida;
    /**
     * The two certification options appear only in direct-output mode. When the saved value is
     * derived, NOP is tested before BIO, so if both are selected NOP is stored.
     */
    private JRadioButton rdbtnBio;
    private JRadioButton rdbtnNop;
    /**
     * Read-only; cargarDatosUi fills it with "MU-" plus the sample code, for example "MU-42" for
     * sample 42.
     */
    private JTextField textFieldReferencia;
    private JTextField textFieldNota;

    /**
     * Reserved kilos, shown only while the entry carries the reserved outgoing status; guardar
     * parses it into cantidadReservada.
     */
    private JFormattedTextField textFieldReservados;
    private JLabel lblKgReserved;
    
    /**
     * Copies a saved entry into the widgets and needs initUI to have created them and tmsb first.
     * The client field shows the client name in direct-output mode and the destination barrel code
     * in barrel mode.
     */
    private void cargarDatosUi(Asiento asiento){
        this.textFieldLoteSalida.setText(asiento.getLoteCalculado());
        this.textFieldEssentialOil.setText(asiento.getEsencia().getDescripcion());
        if( modo.equals(MODO_SALIDA_DIRECTA) ){
            this.textFieldClient.setText(asiento.getCliente().getName());
        }else if( modo.equals(MODO_BIDON) ){
            this.textFieldClient.setText(asiento.getBidonDestino().getCodigo());
        }
        
        if( this.textFieldCantidadPedida != null ){
            this.textFieldCantidadPedida.setValue(asiento.getCantidadDeseada());
        }
        if( asiento.getFecha() != null ){
            this.textFieldDate.setValue(asiento.getFecha());     
        }
        if( asiento.getEstado() != null ){
            // The stored status integer is used directly as the combo index, so each status's
            // position in the outgoing status array has to match its code.
            this.comboBoxEstado.setSelectedIndex(asiento.getEstado());
        }
        // Certification is only restored in direct-output mode because the radio buttons are laid
        // out only there.
        if( !this.modo.equals(MODO_BIDON) ){
            if( CertificacionType.BIO.tipo.equals(asiento.getCertification())){
                this.rdbtnBio.setSelected(true);
            }else if( CertificacionType.NOP.tipo.equals(asiento.getCertification()) ){
                this.rdbtnNop.setSelected(true);
            }     
        }
        // The sum is recomputed from the table rows before it is displayed, because the loaded
        // movements have not yet raised a change event to refresh it.
        this.tmsb.recalcularSuma();
        this.textFieldSuma.setValue(this.tmsb.getKilosTotales());
        
        if( asiento.getMuestra() != null ){
            this.textFieldReferencia.setText("MU-"+String.valueOf(asiento.getMuestra().getCodigo()));
        }
        // A blank or empty note leaves the note field as it is.
        if ( !UtilString.esCadenaVacia(asiento.getNota()) ){
            this.textFieldNota.setText(asiento.getNota());
        }
        
    }
    
    
	/**
	 * For an entry that already has a code, the constructor reloads it through em.find so that
	 * edits land on the instance the EntityManager tracks; otherwise the argument itself is used.
	 * An entry without a client opens in barrel mode, and one with a client opens in direct-output
	 * mode. The widgets are built before they are filled.
	 */
	public JPanelSalidaDirecta(Asiento asiento) {
        EntityManager em = DBController.getInstance().getEntityManager();
        if( asiento.getCodigo() != null ){
            this.asiento = em.find(Asiento.class, asiento.getCodigo());
        }else{
            this.asiento = asiento;
        }
        
        if( asiento.getCliente() == null ){
            this.modo = MODO_BIDON;
        }else{
            modo = MODO_SALIDA_DIRECTA;
        }
        
        initUI();
        
        cargarDatosUi(asiento);
	}
	
	/**
	 * Blank direct-output entry whose status starts at 0, the same initial status that
	 * generarAsiento writes.
	 */
	public JPanelSalidaDirecta(){
	    this.modo = MODO_SALIDA_DIRECTA;
	    this.asiento = new Asiento();
	    this.asiento.setEstado(0);
	    initUI();
	}
	
	/**
	 * Blank entry in the caller's mode with no status yet; actualizarTableBidonEditable treats a
	 * null status as editable.
	 */
	public JPanelSalidaDirecta(String modo){
	    this.modo = modo;
	    this.asiento = new Asiento();
	    initUI();
	}

    /**
     * Puts the cursor on the essence field in direct-output mode and on the client or barrel-code
     * field otherwise. An unsaved entry that came from a sample also gets a reminder dialog each
     * time focus is set.
     */
    @Override
    public void establecerFoco() {
        if( this.modo == MODO_SALIDA_DIRECTA ){
            this.textFieldEssentialOil.requestFocus();
        }else{
            this.textFieldClient.requestFocus();
        }
        if( asiento != null && asiento.getCodigo() == null ){
            if( asiento.getMuestra() != null ){
                JOptionPane.showMessageDialog(this, VentanaPrincipal.tags.getProperty("message.reminder.button.output"));
            }
        }
    }
    private GridBagConstraints gbc_lblAsiento;
    
    /**
     * Builds the whole form in a fixed order: the status service first, because the status combo
     * and table editability read it, then the form fields, the table model and table, and finally
     * the buttons. The last step, actualizarTableBidonEditable, sets the initial editability from
     * whatever the entry already holds.
     */
    public final void initUI(){
        // A failure to obtain the status service is only printed, so serviceStatus then stays
        // unset for the rest of initUI.
        try {
            this.serviceStatus = ServiceFactory.getServiceStatuses();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        this.setLayout(new BorderLayout(0, 0));

        JPanel panel = new JPanel();
        panel.setBorder(VentanaPrincipal.BORDER_PANEL);
        panel.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
        add(panel, BorderLayout.CENTER);
        // The outer panel stacks three cells in a single column, the data form, the movement table
        // and the button bar, with the table taking 0.6 of the spare height.
        GridBagLayout gbl_panel = new GridBagLayout();
        gbl_panel.columnWidths = new int[]{0};
        gbl_panel.rowHeights = new int[]{0, 0, 0};
        gbl_panel.columnWeights = new double[]{1.0};
        gbl_panel.rowWeights = new double[]{0.2, 0.6, 0.2};
        panel.setLayout(gbl_panel);
        
        JPanel panelIntroducirDatos = new JPanel();
        panelIntroducirDatos.setBorder(VentanaPrincipal.BORDER_PANEL);
        GridBagConstraints gbc_panelIntroducirDatos = new GridBagConstraints();
        gbc_panelIntroducirDatos.fill = GridBagConstraints.BOTH;
        gbc_panelIntroducirDatos.insets = new Insets(10, 10, 10, 10);

        gbc_panelIntroducirDatos.gridx = 0;
        gbc_panelIntroducirDatos.gridy = 0;
        panel.add(panelIntroducirDatos, gbc_panelIntroducirDatos);
        // The form is a grid of four columns and seven rows; only column 3 grows horizontally.
        GridBagLayout gbl_panelIntroducirDatos = new GridBagLayout();
        gbl_panelIntroducirDatos.columnWidths = new int[]{0, 0, 0, 0, 0};
        gbl_panelIntroducirDatos.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
        gbl_panelIntroducirDatos.columnWeights = new double[]{0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
        gbl_panelIntroducirDatos.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
        panelIntroducirDatos.setLayout(gbl_panelIntroducirDatos);

        JLabel label = new JLabel(" ");
        GridBagConstraints gbc_label = new GridBagConstraints();
        gbc_label.insets = new Insets(0, 0, 5, 5);
        gbc_label.gridx = 0;
        gbc_label.gridy = 0;
        panelIntroducirDatos.add(label, gbc_label);

        JLabel lblNumMovement = new JLabel("            "+VentanaPrincipal.tags.getProperty("column.outgoing.number"));
        gbc_lblAsiento = new GridBagConstraints();
        gbc_lblAsiento.gridy = 1;
        gbc_lblAsiento.anchor = GridBagConstraints.EAST;
        gbc_lblAsiento.insets = new Insets(0, 0, 5, 5);
        gbc_lblAsiento.gridx = 0;
        // In barrel mode the essence label and field in row 2 are hidden, so the entry number
        // moves down into that row; in direct-output mode it stays in row 1.
        if( this.modo == MODO_BIDON ){
            gbc_lblAsiento.gridy = 2;
        }else{
            gbc_lblAsiento.gridy = 1;
        }
        panelIntroducirDatos.add(lblNumMovement, gbc_lblAsiento);

        textFieldIdAsiento = new JTextField();
        if( asiento.getCodigo() != null ){
            textFieldIdAsiento.setText(String.valueOf(asiento.getCodigo()));
        }
        textFieldIdAsiento.setEditable(false);
        GridBagConstraints gbc_textFieldIdAsiento = new GridBagConstraints();
        gbc_textFieldIdAsiento.gridy = 0;
        gbc_textFieldIdAsiento.anchor = GridBagConstraints.WEST;
        gbc_textFieldIdAsiento.insets = new Insets(0, 0, 5, 5);
        gbc_textFieldIdAsiento.gridx = 1;
        if( this.modo == MODO_BIDON ){
            gbc_textFieldIdAsiento.gridy = 2;
        }else{
            gbc_textFieldIdAsiento.gridy = 1;
        }
        panelIntroducirDatos.add(textFieldIdAsiento, gbc_textFieldIdAsiento);
        textFieldIdAsiento.setColumns(10);

        JLabel lblLoteSalida = new JLabel(VentanaPrincipal.tags.getProperty("label.batch"));
        GridBagConstraints gbc_lblLoteSalida = new GridBagConstraints();
        gbc_lblLoteSalida.anchor = GridBagConstraints.EAST;
        gbc_lblLoteSalida.insets = new Insets(0, 0, 5, 5);
        gbc_lblLoteSalida.gridx = 2;
        gbc_lblLoteSalida.gridy = 1;
        panelIntroducirDatos.add(lblLoteSalida, gbc_lblLoteSalida);

        textFieldLoteSalida = new JTextField();
        // Not editable by hand; it is filled by cargarDatosUi, copiarTraspaso or a lot selection
        // on a saved entry.
        textFieldLoteSalida.setEnabled(false);
        textFieldLoteSalida.setEditable(false);
        GridBagConstraints gbc_textFieldLoteSalida = new GridBagConstraints();
        gbc_textFieldLoteSalida.anchor = GridBagConstraints.WEST;
        gbc_textFieldLoteSalida.insets = new Insets(0, 0, 5, 0);
        gbc_textFieldLoteSalida.gridx = 3;
        gbc_textFieldLoteSalida.gridy = 1;
        panelIntroducirDatos.add(textFieldLoteSalida, gbc_textFieldLoteSalida);
        textFieldLoteSalida.setColumns(10);

        lblAceiteEsencial = new JLabel("   "+VentanaPrincipal.tags.getProperty("label.substance.specific"));
        GridBagConstraints gbc_lblAceiteEsencial = new GridBagConstraints();
        gbc_lblAceiteEsencial.insets = new Insets(0, 0, 5, 5);
        gbc_lblAceiteEsencial.anchor = GridBagConstraints.EAST;
        gbc_lblAceiteEsencial.gridx = 0;
        gbc_lblAceiteEsencial.gridy = 2;
        panelIntroducirDatos.add(lblAceiteEsencial, gbc_lblAceiteEsencial);

        textFieldEssentialOil = new JTextField();
        
        // Typing in the essence field drives an essence selector. On a choice, the essence is
        // stored on the entry, its description replaces the typed text, and table editability is
        // rechecked, because the table unlocks only once an essence or destination barrel and an
        // ordered amount are known.
        textFieldEssentialOil.getDocument().addDocumentListener(new SeleccionControllerEsencia(new Seleccionable<Esencia>(){
            @Override
            public void actualizarObjetoSeleccionado(Esencia objeto) {
                JPanelSalidaDirecta.this.asiento.setEsencia(objeto);
                JPanelSalidaDirecta.this.textFieldEssentialOil.setText(objeto.getDescripcion());
                
                JPanelSalidaDirecta.this.actualizarTableBidonEditable();
            }
            
        }));
        GridBagConstraints gbc_textFieldAceiteEsencial = new GridBagConstraints();
        gbc_textFieldAceiteEsencial.anchor = GridBagConstraints.WEST;
        gbc_textFieldAceiteEsencial.insets = new Insets(0, 0, 5, 5);
        gbc_textFieldAceiteEsencial.gridx = 1;
        gbc_textFieldAceiteEsencial.gridy = 2;
        panelIntroducirDatos.add(textFieldEssentialOil, gbc_textFieldAceiteEsencial);
        textFieldEssentialOil.setColumns(13);

        JLabel lblCliente = new JLabel(VentanaPrincipal.tags.getProperty("label.client"));
        // The same label slot names the destination barrel in barrel mode.
        if( this.modo.equals(MODO_BIDON) ){
            lblCliente.setText(VentanaPrincipal.tags.getProperty("label.target.barrel"));
        }
        GridBagConstraints gbc_lblCliente = new GridBagConstraints();
        gbc_lblCliente.anchor = GridBagConstraints.EAST;
        gbc_lblCliente.insets = new Insets(0, 0, 5, 5);
        gbc_lblCliente.gridx = 0;
        gbc_lblCliente.gridy = 3;
        panelIntroducirDatos.add(lblCliente, gbc_lblCliente);

        //PanelBidon
        GridBagConstraints gbc_panelBidon = new GridBagConstraints();
        gbc_panelBidon.anchor = GridBagConstraints.WEST;
        gbc_panelBidon.insets = new Insets(0, 0, 5, 5);
        gbc_panelBidon.gridx = 1;
        gbc_panelBidon.gridy = 3;
        // A flow panel with zero gaps that holds either the client field, or in barrel mode the
        // barrel-code field, a spacer and the barrel's essence.
        JPanel panelBidon = new JPanel();
        FlowLayout fl_panelBidon = (FlowLayout) panelBidon.getLayout();
        fl_panelBidon.setVgap(0);
        fl_panelBidon.setHgap(0);
        panelIntroducirDatos.add(panelBidon, gbc_panelBidon);
        if( this.modo.equals(MODO_BIDON) ){
            this.textFieldClient = new JTextField();
            panelBidon.add(this.textFieldClient);
            this.textFieldClient.setColumns(10);
            
            JLabel label_1 = new JLabel("         ");
            panelBidon.add(label_1);

            this.textFieldEsenciaBidon = new JTextField();
            this.textFieldEsenciaBidon.setEditable(false);
            this.textFieldEsenciaBidon.setEnabled(false);
            panelBidon.add(textFieldEsenciaBidon);
            this.textFieldEsenciaBidon.setColumns(17);
            
            // When focus leaves a non-blank barrel code, the code is looked up as a Bidon primary
            // key. A hit shows its essence and becomes the destination, and a miss clears both. A
            // blank field keeps any earlier destination.
            this.textFieldClient.addFocusListener(new FocusListener() {
                
                @Override
                public void focusLost(FocusEvent arg0) {
                    if( !UtilString.esCadenaVacia(textFieldClient.getText()) ){
                        EntityManager em = DBController.getInstance().getEntityManager();
                        Bidon b1 = em.find(Bidon.class, textFieldClient.getText() );
                        if( b1 != null ){
                            JPanelSalidaDirecta.this.textFieldEsenciaBidon.setText(b1.getEsencia().getDescripcion());
                            JPanelSalidaDirecta.this.asiento.setBidonDestino(b1);
                        }else{
                            JPanelSalidaDirecta.this.textFieldEsenciaBidon.setText(null);
                            JPanelSalidaDirecta.this.asiento.setBidonDestino(null);
                        }
                    }
                }
                
                @Override
                public void focusGained(FocusEvent arg0) {
                    
                }
            });
            // In barrel mode the entry essence comes from the destination barrel at generation
            // time, so the essence selector is hidden.
            this.textFieldEssentialOil.setVisible(false);
            this.lblAceiteEsencial.setVisible(false);
        }else if( this.modo.equals(MODO_SALIDA_DIRECTA) ){
            
            this.textFieldClient = new JTextField();
            this.textFieldClient.setColumns(VentanaPrincipal.SIZE_FIELD_CLIENT);
            // A client chosen from the typed text is stored on the entry, and its name replaces
            // what was typed.
            this.textFieldClient.getDocument().addDocumentListener(new SeleccionControllerCliente(new Seleccionable<Cliente>(){
                @Override
                public void actualizarObjetoSeleccionado(Cliente objeto) {
                    JPanelSalidaDirecta.this.asiento.setCliente(objeto);
                    JPanelSalidaDirecta.this.textFieldClient.setText(objeto.getName());
                }
            }));
            panelBidon.add(this.textFieldClient);
        }    

        JLabel lblCantidadPedida = new JLabel(VentanaPrincipal.tags.getProperty("label.ordered.amount"));
        GridBagConstraints gbc_lblCantidadPedida = new GridBagConstraints();
        gbc_lblCantidadPedida.anchor = GridBagConstraints.EAST;
        gbc_lblCantidadPedida.insets = new Insets(0, 0, 5, 5);
        gbc_lblCantidadPedida.gridx = 0;
        gbc_lblCantidadPedida.gridy = 4;
        panelIntroducirDatos.add(lblCantidadPedida, gbc_lblCantidadPedida);

        textFieldCantidadPedida = new JFormattedTextField(DecimalFormatRendererKilos.formatter);
        this.textFieldCantidadPedida.addFocusListener(new FocusListener() {
            
            @Override
            public void focusLost(FocusEvent arg0) {
                // On focus loss a non-blank amount is parsed with the shared kilos formatter. It
                // is pushed into the table model, which recalculates its kilos, then stored on the
                // entry before editability is rechecked. Text that fails to parse is only printed,
                // so the previous amount remains.
                if( !UtilString.esCadenaVacia(textFieldCantidadPedida.getText()) ){
                    try {
                        Float cantidadDeseada = DecimalFormatRendererKilos.formatter.parse(textFieldCantidadPedida.getText()).floatValue();
                        tmsb.setCantidadDeseada(cantidadDeseada);
                        tmsb.recalculateKgs();
                        
                        JPanelSalidaDirecta.this.asiento.setCantidadDeseada(cantidadDeseada);
                        JPanelSalidaDirecta.this.actualizarTableBidonEditable();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            
            @Override
            public void focusGained(FocusEvent arg0) {
                
            }
        });
        GridBagConstraints gbc_textFieldCantidadPedida = new GridBagConstraints();
        gbc_textFieldCantidadPedida.anchor = GridBagConstraints.WEST;
        gbc_textFieldCantidadPedida.insets = new Insets(0, 0, 5, 5);
        gbc_textFieldCantidadPedida.gridx = 1;
        gbc_textFieldCantidadPedida.gridy = 4;
        panelIntroducirDatos.add(textFieldCantidadPedida, gbc_textFieldCantidadPedida);
        textFieldCantidadPedida.setColumns(10);
        
        this.rdbtnBio = new JRadioButton(VentanaPrincipal.tags.getProperty("label.bio"));
        this.rdbtnNop = new JRadioButton(VentanaPrincipal.tags.getProperty("label.nop"));
        
        checkBoxGenerateLot = new JCheckBox(VentanaPrincipal.tags.getProperty("label.generate.batch"));
        // Direct-output mode places the BIO and NOP radios in column 3, rows 2 and 3. Barrel mode
        // puts the selected generate-lot checkbox into the BIO cell instead.
        if( this.modo.equals(MODO_SALIDA_DIRECTA) ){
            this.rdbtnBio.setHorizontalAlignment(SwingConstants.LEFT);
            GridBagConstraints gbc_rdbtnBio = new GridBagConstraints();
            gbc_rdbtnBio.insets = new Insets(0, 0, 5, 0);
            gbc_rdbtnBio.gridx = 3;
            gbc_rdbtnBio.gridy = 2;
            panelIntroducirDatos.add(this.rdbtnBio, gbc_rdbtnBio);

            this.rdbtnNop.setHorizontalAlignment(SwingConstants.LEFT);
            GridBagConstraints gbc_rdbtnNop = new GridBagConstraints();
            gbc_rdbtnNop.insets = new Insets(0, 0, 5, 0);
            gbc_rdbtnNop.gridx = 3;
            gbc_rdbtnNop.gridy = 3;
            panelIntroducirDatos.add(this.rdbtnNop, gbc_rdbtnNop);
        }else{
            GridBagConstraints gbc_rdbtnBio = new GridBagConstraints();
            gbc_rdbtnBio.insets = new Insets(0, 0, 5, 0);
            gbc_rdbtnBio.gridx = 3;
            gbc_rdbtnBio.gridy = 2;
            
            checkBoxGenerateLot.setHorizontalAlignment(SwingConstants.LEFT);
            checkBoxGenerateLot.setSelected(true);
            panelIntroducirDatos.add(checkBoxGenerateLot, gbc_rdbtnBio);
        }

        
        JLabel lblNota = new JLabel(VentanaPrincipal.tags.getProperty("label.note"));
        GridBagConstraints gbc_lblNota = new GridBagConstraints();
        gbc_lblNota.anchor = GridBagConstraints.EAST;
        gbc_lblNota.insets = new Insets(0, 0, 5, 5);
        gbc_lblNota.gridx = 2;
        gbc_lblNota.gridy = 4;
        panelIntroducirDatos.add(lblNota, gbc_lblNota);

        textFieldNota = new JTextField();
        GridBagConstraints gbc_textFieldNota = new GridBagConstraints();
        gbc_textFieldNota.anchor = GridBagConstraints.WEST;
        gbc_textFieldNota.insets = new Insets(0, 0, 5, 0);
        gbc_textFieldNota.gridx = 3;
        gbc_textFieldNota.gridy = 4;
        panelIntroducirDatos.add(textFieldNota, gbc_textFieldNota);
        textFieldNota.setColumns(20);

        JLabel lblDate = new JLabel(VentanaPrincipal.tags.getProperty("label.date"));
        GridBagConstraints gbc_lblFecha = new GridBagConstraints();
        gbc_lblFecha.anchor = GridBagConstraints.EAST;
        gbc_lblFecha.insets = new Insets(0, 0, 5, 5);
        gbc_lblFecha.gridx = 0;
        gbc_lblFecha.gridy = 5;
        panelIntroducirDatos.add(lblDate, gbc_lblFecha);

        // The date field comes from PanelUtil with the current date and time as its default.
        this.textFieldDate = PanelUtil.getInputTextTipoFechaHoraDefectoActual();
        
        GridBagConstraints gbc_textFieldFecha = new GridBagConstraints();
        gbc_textFieldFecha.anchor = GridBagConstraints.WEST;
        gbc_textFieldFecha.insets = new Insets(0, 0, 5, 5);
        gbc_textFieldFecha.gridx = 1;
        gbc_textFieldFecha.gridy = 5;
        panelIntroducirDatos.add(this.textFieldDate, gbc_textFieldFecha);
        this.textFieldDate.setColumns(10);
        // A new entry gets the current date in both the field and the entity, although
        // generarAsiento reads the field again when saving. A saved entry's date field is locked.
        if( this.asiento.getCodigo() == null ){
            this.textFieldDate.setValue(new Date());
            this.asiento.setFecha(new Date());
        }else{
            this.textFieldDate.setEditable(false);
            this.textFieldDate.setEnabled(false);
        }
        
        
        JLabel lblReferencia = new JLabel(VentanaPrincipal.tags.getProperty("label.reference"));
        GridBagConstraints gbc_lblReferencia = new GridBagConstraints();
        gbc_lblReferencia.anchor = GridBagConstraints.EAST;
        gbc_lblReferencia.insets = new Insets(0, 0, 5, 5);
        gbc_lblReferencia.gridx = 2;
        gbc_lblReferencia.gridy = 5;
        panelIntroducirDatos.add(lblReferencia, gbc_lblReferencia);

        textFieldReferencia = new JTextField();
        this.textFieldReferencia.setEnabled(false);
        this.textFieldReferencia.setEditable(false);
        GridBagConstraints gbc_textFieldReferencia = new GridBagConstraints();
        gbc_textFieldReferencia.anchor = GridBagConstraints.WEST;
        gbc_textFieldReferencia.insets = new Insets(0, 0, 5, 0);
        gbc_textFieldReferencia.gridx = 3;
        gbc_textFieldReferencia.gridy = 5;
        panelIntroducirDatos.add(textFieldReferencia, gbc_textFieldReferencia);
        textFieldReferencia.setColumns(10);

        
        JLabel lblEstado = new JLabel(VentanaPrincipal.tags.getProperty("label.status"));
        GridBagConstraints gbc_lblEstado = new GridBagConstraints();
        gbc_lblEstado.anchor = GridBagConstraints.EAST;
        gbc_lblEstado.insets = new Insets(0, 0, 0, 5);
        gbc_lblEstado.gridx = 0;
        gbc_lblEstado.gridy = 6;
        panelIntroducirDatos.add(lblEstado, gbc_lblEstado);

        // Lists the outgoing-movement statuses. The combo stays disabled for new entries, which
        // always start at status 0, and is enabled below for saved ones.
        comboBoxEstado = new JComboBox<Status>(new DefaultComboBoxModel<Status>(this.serviceStatus.getAllOutgoingMovementArray()));
        comboBoxEstado.setEnabled(false);
        GridBagConstraints gbc_comboBoxEstado = new GridBagConstraints();
        gbc_comboBoxEstado.anchor = GridBagConstraints.WEST;
        gbc_comboBoxEstado.insets = new Insets(0, 0, 0, 5);
        gbc_comboBoxEstado.gridx = 1;
        gbc_comboBoxEstado.gridy = 6;
        panelIntroducirDatos.add(comboBoxEstado, gbc_comboBoxEstado);
        
        this.lblKgReserved = new JLabel(VentanaPrincipal.tags.getProperty("label.kg.reserved"));
        
        this.textFieldReservados = new JFormattedTextField(DecimalFormatRendererKilos.formatter);
        GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
        gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
        gbc_lblNewLabel.insets = new Insets(0, 0, 0, 5);
        gbc_lblNewLabel.gridx = 2;
        gbc_lblNewLabel.gridy = 6;
        panelIntroducirDatos.add(lblKgReserved, gbc_lblNewLabel);
        
        GridBagConstraints gbc_textFieldReservados = new GridBagConstraints();
        gbc_textFieldReservados.anchor = GridBagConstraints.WEST;
        gbc_textFieldReservados.gridx = 3;
        gbc_textFieldReservados.gridy = 6;
        panelIntroducirDatos.add(this.textFieldReservados, gbc_textFieldReservados);
        this.textFieldReservados.setColumns(10);
        // The reserved kilos field and its label start hidden and are revealed only by the status
        // checks that follow.
        this.textFieldReservados.setValue(this.asiento.getCantidadReservada());
        this.textFieldReservados.setVisible(false);
        this.lblKgReserved.setVisible(false);
        
        if( this.asiento.getCodigo() != null ){
            // For a saved direct-output entry, reserved kilos are shown when its stored status
            // matches the sent or the reserved outgoing status.
            if( (this.serviceStatus.getSentOutMovementStatus().equals(this.asiento.getEstado()) || new Integer(this.serviceStatus.getReservedOutMovementStatus().getCode()).equals(this.asiento.getEstado()) ) && this.modo.equals(MODO_SALIDA_DIRECTA)){
                this.textFieldReservados.setVisible(true);
                this.lblKgReserved.setVisible(true);
            }
        }
        
        if( asiento.getCodigo() != null ){
            comboBoxEstado.setEnabled(true);
        }
        
        // Barrel mode refuses the reserved status, because reservations apply only to client
        // outputs, and shows a message instead of storing it. Any other choice writes the status
        // code to the entry and shows the reserved kilos field only for the reserved status.
        comboBoxEstado.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Status  s = (Status)comboBoxEstado.getSelectedItem();//get the selected item
                if( s.equals(serviceStatus.getReservedOutMovementStatus()) && JPanelSalidaDirecta.this.modo.equals(JPanelSalidaDirecta.MODO_BIDON) ){
                    comboBoxEstado.setSelectedIndex(new Integer(s.getCode()));
                    JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.status.only.client.output"));
                }else{
                    JPanelSalidaDirecta.this.asiento.setEstado(Integer.valueOf(s.getCode()) );
                    
                    if( JPanelSalidaDirecta.this.asiento.getEstado().equals( Integer.valueOf(serviceStatus.getReservedOutMovementStatus().getCode()) ) ){
                        JPanelSalidaDirecta.this.textFieldReservados.setVisible(true);
                        JPanelSalidaDirecta.this.lblKgReserved.setVisible(true);
                    }else{
                        JPanelSalidaDirecta.this.textFieldReservados.setVisible(false);
                        JPanelSalidaDirecta.this.lblKgReserved.setVisible(false);
                    }
                    System.out.println("Selected status: " + s);
                }
            }
        });
        if( asiento.getCodigo() != null ){
        }
        
        
        
        JPanel panelIxvador = new JPanel();
        panelIxvador.setBorder(VentanaPrincipal.BORDER_PANEL);
        GridBagConstraints gbc_panelIxvador = new GridBagConstraints();
        gbc_panelIxvador.insets = new Insets(10, 10, 10, 10);
        gbc_panelIxvador.fill = GridBagConstraints.BOTH;
        gbc_panelIxvador.gridx = 0;
        gbc_panelIxvador.gridy = 1;
        panel.add(panelIxvador, gbc_panelIxvador);
        panelIxvador.setLayout(new BorderLayout(0, 0));

        // The table starts with the entry's saved movements. A new entry gets a single placeholder
        // row with no barrel and zero kilos.
        List<MovimientoSalida> listaInicial = asiento.getListaMovimientos();
                
        if( listaInicial == null ){
            listaInicial = new ArrayList<MovimientoSalida>();
            MovimientoSalida ms = new MovimientoSalida(this.asiento, null, null, Float.valueOf(0));
            listaInicial.add(ms);
        }         
        // Both modes build the same model. In direct-output mode a saved entry whose status is
        // sent is also made read-only.
        if( !this.modo.equals(MODO_BIDON) ){
            tmsb = new TableModelSalidaDirecta(listaInicial, this.asiento);

            if( asiento.getCodigo() != null ){
                if( Integer.valueOf(serviceStatus.getSentOutMovementStatus().getCode()).equals(asiento.getEstado()) ){
                    tmsb.setEditable(false);
                }
            }
        }else{
            tmsb = new TableModelSalidaDirecta(listaInicial, this.asiento);
        }
        // After each model change the sum field is refreshed and the cell that the model reports
        // as edited is selected again, so the selection follows the edit.
        tmsb.addTableModelListener(new TableModelListener() {
            
            @Override
            public void tableChanged(TableModelEvent event) {

                TableModelSalidaDirecta tmsbEvent = (TableModelSalidaDirecta) event.getSource();
                int selectedColumn = tmsbEvent.getActualColumn();
                int selectedRow = tmsbEvent.getActualRow();
                System.out.println("Selected " + selectedRow + " " +selectedColumn);
                
                JPanelSalidaDirecta.this.textFieldSuma.setValue(tmsbEvent.getKilosTotales());
                tableOutput.setRowSelectionInterval(selectedRow, selectedRow);
                tableOutput.setColumnSelectionInterval(selectedColumn, selectedColumn);
            }
        });

        tableOutput = new JTableEditable(tmsb);
        // Columns 2 to 5 are given numeric rendering and editing through TableUtil.
        TableUtil.addNumberColumn(tableOutput, 2);
        TableUtil.addNumberColumn(tableOutput, 3);
        TableUtil.addNumberColumn(tableOutput, 4);
        TableUtil.addNumberColumn(tableOutput, 5);
        
        JScrollPane scrollPane = new JScrollPane(tableOutput);

        panelIxvador.add(scrollPane, BorderLayout.CENTER);
        JPanelEditionTable controlTablaPane = new JPanelEditionTable(tableOutput);
        // The edition pane keeps its row controls but loses its own save button, since saving is
        // done by this panel's Generate or Save button.
        controlTablaPane.remove(controlTablaPane.getBtnSaveButton());
        controlTablaPane.getBtnSaveButton().setMnemonic(KeyEvent.VK_0);

        
        panelIxvador.add(controlTablaPane, BorderLayout.NORTH);

        JPanel panel_1 = new JPanel();
        FlowLayout flowLayout = (FlowLayout) panel_1.getLayout();
        panelIxvador.add(panel_1, BorderLayout.SOUTH);

        JLabel lblSuma = new JLabel(VentanaPrincipal.tags.getProperty("label.sum"));
        lblSuma.setHorizontalAlignment(SwingConstants.CENTER);
        panel_1.add(lblSuma);

        // The sum is display-only and not focusable, so tabbing skips it; the table listener and
        // the copy methods keep it updated.
        this.textFieldSuma = new JFormattedTextField(DecimalFormatRendererKilos.formatter);
        panel_1.add(this.textFieldSuma);
        this.textFieldSuma.setColumns(10);
        this.textFieldSuma.setEditable(false);
        this.textFieldSuma.setEnabled(false);
        this.textFieldSuma.setFocusable(false);

        JPanel panelNota = new JPanel();
        panelNota.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
        GridBagConstraints gbc_panelNota = new GridBagConstraints();
        gbc_panelNota.fill = GridBagConstraints.BOTH;
        gbc_panelNota.gridx = 0;
        gbc_panelNota.gridy = 2;
        panel.add(panelNota, gbc_panelNota);

        // Unsaved entries get a Generate button that calls generarAsiento, and saved ones get a
        // Save button that calls guardar; both use the G mnemonic.
        if( asiento.getCodigo() == null ){
            JButton btnGenerarSalida = new JButton(VentanaPrincipal.tags.getProperty("label.generate.output"));
            btnGenerarSalida.addActionListener(new ActionListener(){
    
                @Override
                public void actionPerformed(ActionEvent arg0) {
                    generarAsiento();
                }
                
            });
            panelNota.add(btnGenerarSalida);
            btnGenerarSalida.setMnemonic(KeyEvent.VK_G);
        }else{
            JButton btnGuardar = new JButton(VentanaPrincipal.tags.getProperty("button.save"));
            btnGuardar.addActionListener(new ActionListener(){
                
                @Override
                public void actionPerformed(ActionEvent arg0) {
                    guardar();
                }
                
            });
            panelNota.add(btnGuardar);
            btnGuardar.setMnemonic(KeyEvent.VK_G);
        }
        if( this.modo.equals(MODO_BIDON) ){
            JButton btnCopiarMuestra = new JButton(VentanaPrincipal.tags.getProperty("button.copy.sample"));
            btnCopiarMuestra.setActionCommand("mostrar_panel");
            // On choosing a sample, the table is cleared and one row is added per reservation line
            // with no external sample. Each row takes that line's barrel and the ordered amount
            // times the line percentage over 100; for example 50 kg ordered and a 30% line give 15
            // kg. A trailing empty row is added, then the sum is recomputed and the table redrawn.
            btnCopiarMuestra.addActionListener(new SeleccionControllerMuestra(new Seleccionable<Muestra>(){

                @Override
                public void actualizarObjetoSeleccionado(Muestra objeto) {
                    
                    LOGGER.info("Calling : actualizarObjetoSeleccionado");
                    
                    JPanelSalidaDirecta.this.tmsb.limpiar();
                    for( LineaReservaMuestra lineaReservaAntigua : objeto.getReservas()){
                        if( lineaReservaAntigua.getMuestraExterna() == null ){
	                        MovimientoSalida movimientoSalida = JPanelSalidaDirecta.this.tmsb.createNew();
	                        movimientoSalida.getMovimiento().setBidonAfectado(lineaReservaAntigua.getBidon());
	                        movimientoSalida.getMovimiento().setKilos(JPanelSalidaDirecta.this.asiento.getCantidadDeseada() * (lineaReservaAntigua.getPorcentaje()/100.0F));
	                        
	                        LOGGER.info("Cantidad Muestra Copiada: "+movimientoSalida.getMovimiento().getKilos());
	                        
	                        JPanelSalidaDirecta.this.tmsb.add(movimientoSalida);
                        }
                    }
                    JPanelSalidaDirecta.this.tmsb.add(tmsb.createNew());
                    JPanelSalidaDirecta.this.tmsb.recalcularSuma();

                    JPanelSalidaDirecta.this.tmsb.fireTableDataChanged();
                    JPanelSalidaDirecta.this.tableOutput.repaint();
                    JPanelSalidaDirecta.this.tableOutput.revalidate();
                }
                
            }){
                // The sample selector opens only when the ordered-amount field has text, because
                // every copied line is scaled by that amount.
                public void iniciar(){
                    if( UtilString.esCadenaVacia(textFieldCantidadPedida.getText()) ){
                        JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.kg.desired.mandatory"));
                    }else{
                        super.iniciar();
                    }
                }
            });
            panelNota.add(btnCopiarMuestra);
            btnCopiarMuestra.setMnemonic(KeyEvent.VK_M);
        }

        this.btnCopiar = new JButton(VentanaPrincipal.tags.getProperty("button.copy"));
        // Copying an earlier entry is offered only while this one is unsaved. The check reads the
        // entry's stored amount, which is set only when the amount field loses focus, because
        // copiarAsiento multiplies by it.
        if( this.asiento.getCodigo() == null ){
            Seleccionable<Asiento> seleccionableAsiento = new Seleccionable<Asiento>() {
                @Override
                public void actualizarObjetoSeleccionado(Asiento objeto) {
                    
                    copiarAsiento(objeto);
                }
            };
            SeleccionControllerAsiento seleccionControllerAsiento = new SeleccionControllerAsiento(seleccionableAsiento){
                public void actionPerformed(ActionEvent e){
                    if( JPanelSalidaDirecta.this.asiento.getCantidadDeseada() == null ){
                        JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.ordered.amount.mandatory"));
                    }else{
                        super.actionPerformed(e);
                    }
                }
            };
            this.btnCopiar.addActionListener(seleccionControllerAsiento);
        }
        this.btnCopiar.setActionCommand("mostrar_panel");
        panelNota.add(this.btnCopiar);

        JButton btnAtras = new JButton(VentanaPrincipal.tags.getProperty("button.back"));
        // Navigates back to the entries list without saving anything.
        btnAtras.addActionListener(new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent arg0) {
                MenuController.getInstance().navegar("asientos", false);
            }
            
        });
        panelNota.add(btnAtras);
        
        
        
        this.actualizarTableBidonEditable();
      
    }
    
    /**
     * Checks each row that has a barrel against ServicioIxvador.isCurrentLot for the entry date.
     * The first barrel that no longer holds that lot shows a message and returns false. Rows
     * without a barrel are skipped, so an empty table passes.
     */
    public boolean validateCurrentLot() {
        for( MovimientoSalida movimiento : tmsb.getListaMovimientos()){
            if( movimiento.getMovimiento() != null && movimiento.getMovimiento().getBidonAfectado() != null ) { 
                if(! ServicioIxvador.getInstance().isCurrentLot(asiento.getFecha(), movimiento.getMovimiento().getBidonAfectado())){
                    JOptionPane.showMessageDialog(null, "El bidon "+movimiento.getMovimiento().getBidonAfectado().getCodigo()+" ya no tiene la esencia que tenia el "+asiento.getFecha()+" imposible realizar salida del asiento ");

                    return false;
                }
            }
        }
        return true;
    }
    /**
     * Runs two checks on each row that has a barrel. A hard check refuses the save when the
     * barrel's rounded total is below the row's kilos, for example 10 kg in the barrel against 12
     * kg out. A soft check compares kilos still available after reservations and lets the user
     * continue on Yes, for example a 20 kg total with 8 kg available against 12 kg out.
     */
    public boolean validarCantidadDisponible() {
        DBController.getInstance().getEntityManager();
        
        for( MovimientoSalida movimiento : tmsb.getListaMovimientos()){
            if( movimiento.getMovimiento() != null && movimiento.getMovimiento().getBidonAfectado() != null ) { 
                
                if( roundNumberDecimals(serviceMovements.totalBarrel(movimiento.getMovimiento().getBidonAfectado())) < roundNumberDecimals( movimiento.getMovimiento().getKilos()) ){
                    JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.error.not.enough.amount1")+movimiento.getMovimiento().getBidonAfectado().getCodigo()+VentanaPrincipal.tags.getProperty("message.error.not.enough.amount2"));
                    return false;
                }
                //Si el asiento viene de una muestra, sus propios kilos ya están reservados
                Float cantidadDisponible = serviceMovements.availableBarrel(movimiento.getMovimiento().getBidonAfectado());
                if( movimiento.getAsiento().getMuestra() != null ){
                    cantidadDisponible = cantidadDisponible + movimiento.getMovimiento().getKilos();
                }
                if( roundNumberDecimals( cantidadDisponible) < roundNumberDecimals(movimiento.getMovimiento().getKilos()) ){
                    int result = JOptionPane.showConfirmDialog(null, "El bidon "+movimiento.getMovimiento().getBidonAfectado().getCodigo()+" no tiene suficiente cantidad contando con el reservado. \ufffdDesea continuar?" );
                    if(result != JOptionPane.YES_OPTION ){
                        return false;
                    }
                }
            }
        }
        return true;
    }
    
    /**
     * Used by guardar for saved entries. Only the change against the previous kilos is checked:
     * from 10 kg to 15 kg gives a difference of 5. A barrel total below 5 aborts, and a total
     * exactly 5 asks whether to mark the barrel empty. A reduction gives a negative difference and
     * always passes.
     */
    public boolean validarCantidadDisponibleUpdate() {
        DBController.getInstance().getEntityManager();
        for( MovimientoSalida movimiento : tmsb.getListaMovimientos()){
            if( movimiento.getMovimiento() != null && movimiento.getMovimiento().getBidonAfectado() != null ){
                //Solo se comprueban los ixvador cuyo lote actual es anterior a la fecha del asiento
                if( this.asiento.getFecha().compareTo(movimiento.getMovimiento().getBidonAfectado().getLoteActual().getFecha()) > 0 ){
                	Float valorAnterior = this.tmsb.getKgPreviousMovementAnterior(movimiento.getMovimiento());
                	Float diferencia = movimiento.getMovimiento().getKilos() - valorAnterior;
                	
                    if( serviceMovements.totalBarrel(movimiento.getMovimiento().getBidonAfectado()) < diferencia ){
                        JOptionPane.showMessageDialog(null, "El bidon "+movimiento.getMovimiento().getBidonAfectado().getCodigo()+" no tiene suficiente cantidad. Abortamos operacion");
                        return false;
                    }else if( serviceMovements.totalBarrel(movimiento.getMovimiento().getBidonAfectado()) == diferencia ){
                        int result = JOptionPane.showConfirmDialog(null, "El Bidon "+movimiento.getMovimiento().getBidonAfectado().getCodigo()+" se marcar\ufffd como vacio \ufffdDesea continuar?" );
                        if(result != JOptionPane.YES_OPTION ){
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }
    /**
     * Compares the rounded table total with the rounded ordered amount, asking for confirmation
     * when the total is above it or below it. For example, 98.5 kg against 100 kg ordered prompts
     * "less than desired"; only equal totals pass silently.
     */
    public boolean validarCantidadDeseada() {
        Float roundKilosTotales = roundNumberDecimals(this.tmsb.getKilosTotales());
        Float roundCantidadDeseada = roundNumberDecimals(this.tmsb.getAsiento().getCantidadDeseada());
        if( roundKilosTotales > roundCantidadDeseada){
            int result = JOptionPane.showConfirmDialog(null, VentanaPrincipal.tags.getProperty("message.more.amount.than.desired") );
            if(result != JOptionPane.YES_OPTION ){
                return false;
            }
            return true;
        }else if( roundKilosTotales < roundCantidadDeseada ){
            int result = JOptionPane.showConfirmDialog(null, VentanaPrincipal.tags.getProperty("message.less.amount.than.desired") );
            if(result != JOptionPane.YES_OPTION ){
                return false;
            }
            return true;
        }
        return true;
    }
    /**
     * Creates the entry in one transaction. It requires a client in direct-output mode, checks
     * available kilos (and ordered kilos in direct-output mode), then sets status 0 and the
     * field's date. A lot is resolved by mode, barrel rows are stamped and checked for emptying
     * the barrel, and the entry, its movements and any transfer entries are persisted. A commit
     * then navigates back to the list.
     */
    public void generarAsiento(){
         
        if( modo == MODO_SALIDA_DIRECTA && this.asiento.getCliente() == null ){
            JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.client.mandatory"));
        }else{
            EntityManager em = DBController.getInstance().getEntityManager();
            // The transaction is opened only when none is active; the validation returns below
            // leave it in whatever state they found it.
            if( !em.getTransaction().isActive() ){
                em.getTransaction().begin();
            }
            Lote lote = null;

            if( !validarCantidadDisponible() ){
                return;
            }
            if( modo == MODO_SALIDA_DIRECTA ){
                if( !validarCantidadDeseada() ){
                    return;
                }
            }
            
            asiento.setEstado(0);
            
            // The saved date is read from the field at this point, so a date edited after the
            // panel opened is used.
            asiento.setFecha((Date)textFieldDate.getValue());
            
            if( this.modo.equals(MODO_BIDON) ){
                if (this.asiento.getBidonDestino() == null) {
                    JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.invalid.barrel"));
                    return;        
                }
                // In barrel mode the entry essence is always taken from the destination barrel.
                this.asiento.setEsencia(this.asiento.getBidonDestino().getEsencia());
                //Si no va a generar lote, y el bidon tiene algun lote entonces es cuando usamos el lote
                if( this.checkBoxGenerateLot.isSelected() == false && this.asiento.getBidonDestino().getLoteActual() != null ){
                    this.asiento.setLote(this.asiento.getBidonDestino().getLoteActual().getLote());
                }
                // Without a lot, a new internal lot is made for the destination barrel on the
                // entry date with its time truncated. It is persisted, with its Lote, only when
                // ServicioLotes reports that the lot code does not exist yet.
                if( asiento.getLote() == null ){
                    LoteInterno li = new LoteInterno(this.asiento.getBidonDestino(), UtilDate.truncarHora(this.asiento.getFecha()) );
                    if( !ServicioLotes.getInstance().existeLote(li.getLote().getLoteCodigo()) ){
                        em.persist(li.getLote());
                        em.persist(li);
                    }
                    lote = li.getLote();
                }else{
                    lote = this.asiento.getLote();
                }
            }else{
                // A direct output keeps an existing lot. Otherwise it offers the copied entry's
                // lot, and only when the user declines or nothing was copied does it derive one
                // from the rows.
                if( this.asiento.getLote() != null ){
                    lote = this.asiento.getLote();
                }else{
                    if( this.loteCopiado != null ){
                        int result = JOptionPane.showConfirmDialog(null,VentanaPrincipal.tags.getProperty("message.ask.same.batch.as.copied") );
                        if(result == JOptionPane.YES_OPTION ){
                            lote = this.loteCopiado;
                        }
                    }
                    if( lote == null ){
                        // More than two lines (source barrels plus the trailing empty row) produce
                        // a composed lot from all the lines. Exactly two, which is one real
                        // barrel, reuse that barrel's current lot. A single line leaves the lot
                        // null, and then the output is refused.
                        if( tmsb.getListaMovimientos().size() > 2 ){
                            lote = ServicioLotes.getInstance().generaLoteCompuesto(tmsb.getListaMovimientos(), this.asiento.getCantidadDeseada());
                        }else if( tmsb.getListaMovimientos().size() == 2 ){
                            lote = tmsb.getListaMovimientos().get(0).getMovimiento().getBidonAfectado().getLoteActual().getLote();
                        }    
                    }
                }
            }
            // With no lot, no movements are written and the output is refused.
            if( lote != null ){
                // For each barrel row, the movement gets the entry date and
                // getMovementEmptyContainer is asked whether this output empties the barrel. On
                // Yes the returned movement is flagged puestaACero; on No the whole transaction is
                // rolled back.
                for( MovimientoSalida movimiento : tmsb.getListaMovimientos()){
                    if( movimiento.getMovimiento() != null && movimiento.getMovimiento().getBidonAfectado() != null ) { 
                        movimiento.getMovimiento().setFecha(asiento.getFecha());
                        Movimiento movementToSetEmpty = serviceMovements.getMovementEmptyContainer(movimiento.getMovimiento());
                        if( movementToSetEmpty != null ){
                            int result = JOptionPane.showConfirmDialog(null, "El Bidon "+movimiento.getMovimiento().getBidonAfectado().getCodigo()+" se marcar\ufffd como vacio \ufffdDesea continuar?" );
                            if(result != JOptionPane.YES_OPTION ){
                                // Declining here rolls back the open transaction before returning.
                                em.getTransaction().rollback();
                                return;
                            }else{
                                movementToSetEmpty.setPuestaACero(true);
                            }
                        }
                        
                    }
                    // In direct-output mode the certification goes onto every row, with NOP taking
                    // precedence over BIO and none clearing it.
                    if( this.modo.equals(MODO_SALIDA_DIRECTA) ){
                        if( this.rdbtnNop.isSelected() ){
                            movimiento.getMovimiento().setCertificacion(CertificacionType.NOP.tipo);
                        }else if( this.rdbtnBio.isSelected() ){
                            movimiento.getMovimiento().setCertificacion(CertificacionType.BIO.tipo);
                        }else{
                            movimiento.getMovimiento().setCertificacion(null);
                        }
                    }
                }
                // The entry carries the same certification as its rows.
                if( this.modo.equals(MODO_SALIDA_DIRECTA) ){
                    if( this.rdbtnNop.isSelected() ){
                        this.asiento.setCertification(CertificacionType.NOP.tipo);
                    }else if( this.rdbtnBio.isSelected() ){
                        this.asiento.setCertification(CertificacionType.BIO.tipo);
                    }else{
                        this.asiento.setCertification(null);
                    }
                }
                
                // Generated entries are stored unconfirmed and with the resolved lot.
                asiento.setConfirmado(false);
    
                asiento.setLote(lote);
    
                // A blank note is stored as null rather than as empty text.
                if( !UtilString.esCadenaVacia(textFieldNota.getText()) ){
                    asiento.setNota(textFieldNota.getText());
                }else{
                    asiento.setNota(null);
                }
                
                // The entry is persisted first, then for each barrel row its Movimiento before the
                // MovimientoSalida that links it, so the links point at already managed objects;
                // rows without a barrel, such as the trailing blank row, are not written.
                em.persist(asiento);
                for( MovimientoSalida movimiento : tmsb.getListaMovimientos()){
                    if( movimiento.getMovimiento() != null && movimiento.getMovimiento().getBidonAfectado() != null ) { 
                        em.persist(movimiento.getMovimiento());
                        em.persist(movimiento);
                    }
                }
                // A transfer also writes, for each source row, a matching entry movement into the
                // destination barrel with the same kilos and date. It is priced with the source
                // barrel's per-kilo price on that date and typed "e", and it falls back to the
                // source barrel's essence when it has none.
                if( modo.equals(MODO_BIDON) ){
                    for( MovimientoSalida movimiento : tmsb.getListaMovimientos()){
                        if( movimiento.getMovimiento() != null && movimiento.getMovimiento().getBidonAfectado() != null ) {
                            MovimientoEntrada movimientoEntrada = new MovimientoEntrada(movimiento.getMovimiento().getBidonAfectado(), this.asiento.getFecha(), this.asiento.getBidonDestino(), movimiento.getMovimiento().getKilos());
                            Float precio = serviceMovements.getPricePerKiloDate(movimiento.getMovimiento().getBidonAfectado(), this.asiento.getFecha());
                            movimientoEntrada.setPrecio( precio );
                            movimientoEntrada.getMovimiento().setTipo("e");
                            if( movimientoEntrada.getEsencia() == null ){
                                movimientoEntrada.setEsencia(movimientoEntrada.getMovimiento().getBidonAfectado().getEsencia());
                            }
                            em.persist(movimientoEntrada.getMovimiento());
                            em.persist(movimientoEntrada);
                        }
                    }
    
                }
            }else{
                JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.mandatory.field.movements"));
                return;
            }
            
            // A linked sample is merged so that its changes are written by the same commit.
            if( asiento.getMuestra() != null ){
                em.merge(asiento.getMuestra());
            }
            em.getTransaction().commit();
            // Clearing after the commit detaches every entity, so the next screen reads fresh
            // data.
            em.clear();
            JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.movements.generated.correctly"));
            MenuController.getInstance().navegar("asientos", false);
        }
    }
    /**
     * Saves edits to an existing entry. Kilos are checked first. A direct output in the reserved
     * status must have a reserved amount before anything else is changed. The managed entities are
     * updated in place and written by the commit without persist calls, and only after the commit
     * is each changed barrel's empty state refreshed for the entry date.
     */
    public void guardar(){
        EntityManager em = DBController.getInstance().getEntityManager();
        if( !em.getTransaction().isActive() ){
            em.getTransaction().begin();
        }

        asiento.setFecha((Date)textFieldDate.getValue());
        
        if( !validarCantidadDisponibleUpdate() ){
            return;
        }
        if( this.modo.equals(MODO_SALIDA_DIRECTA) && this.asiento.getEstado().equals(Integer.valueOf(serviceStatus.getReservedOutMovementStatus().getCode())) && textFieldReservados.getValue() == null ){
            JOptionPane.showMessageDialog(null, "Debe de introducir la cantidad a reservar");
        }else{
            
	        // Only when the table reports changes in barrel mode, the entry movement that mirrors
	        // each output row is found and given the row's new kilos, keeping both sides of the
	        // transfer equal.
	        if( tmsb.isHaCambiado() && this.modo.equals(MODO_BIDON) ){
	            for( MovimientoSalida movimientoS : tmsb.getListaMovimientos()){
	                if( movimientoS.getMovimiento() != null && movimientoS.getMovimiento().getBidonAfectado() != null ) {
	                	MovimientoEntrada me = ServiceMovements.getInstance().getEntryMovementsFromExitMovementsTransfer(movimientoS, this.asiento);
	                	if( me != null ){
	                		me.getMovimiento().setKilos(movimientoS.getMovimiento().getKilos());
	                	}
	                }
	            }
	        }
	        if( this.modo.equals(MODO_SALIDA_DIRECTA) ){
	            for( MovimientoSalida movimientoS : tmsb.getListaMovimientos()){
                    if( movimientoS.getMovimiento() != null && movimientoS.getMovimiento().getBidonAfectado() != null ) {
                    	
                    	if( this.rdbtnNop.isSelected() ){
	                        movimientoS.getMovimiento().setCertificacion(CertificacionType.NOP.tipo);
	                    }else if( this.rdbtnBio.isSelected() ){
	                        movimientoS.getMovimiento().setCertificacion(CertificacionType.BIO.tipo);
	                    }else{
	                        movimientoS.getMovimiento().setCertificacion(null);
	                    }
                    }
                }
	            if( this.rdbtnNop.isSelected() ){
	                this.asiento.setCertification(CertificacionType.NOP.tipo);
	            }else if( this.rdbtnBio.isSelected() ){
	                this.asiento.setCertification(CertificacionType.BIO.tipo);
	            }else{
	                this.asiento.setCertification(null);
	            }
	            // Reserved kilos are parsed from the field text only while the entry is in the
	            // reserved status; a parse failure is printed and the old amount kept.
	            if( this.textFieldReservados.getValue() != null && this.asiento.getEstado().equals(Integer.valueOf(serviceStatus.getReservedOutMovementStatus().getCode()) ) ){
                    try {
                        this.asiento.setCantidadReservada(DecimalFormatRendererKilos.formatter.parse(this.textFieldReservados.getText()).floatValue());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
	            }
	        }
	        if( !UtilString.esCadenaVacia(this.textFieldNota.getText()) ){
	            asiento.setNota(this.textFieldNota.getText());
	        }else{
	            asiento.setNota(null);
	        }
	        
	        em.getTransaction().commit();

            // The empty-state updates run after the commit, for each barrel that the table model
            // reports as changed.
            for( Bidon bidon : tmsb.getBarrelChangeds() ){
                ServiceMovements.getInstance().updateEmptyBidon(bidon, asiento.getFecha());
            }
    	    JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.changes.applied"));
    
            em.clear();
            MenuController.getInstance().navegar("asientos", false);
        }
    }

    public String getModo() {
        return modo;
    }
    /**
     * Changing the mode does not rebuild the widgets, which initUI already created for the earlier
     * mode.
     */
    public void setModo(String modo) {
        this.modo = modo;
    }

    /**
     * A chosen lot is applied only to saved entries, storing it and showing its code; new entries
     * get their lot from generarAsiento.
     */
    @Override
    public void actualizarObjetoSeleccionado(Lote objeto) {
        if( this.asiento.getCodigo() != null ){
            this.asiento.setLote(objeto);
            this.textFieldLoteSalida.setText(objeto.getLoteCodigo());
        }
        
    }
    /**
     * Returns null when there is no entry or it has no essence yet.
     */
    @Override
    public Esencia getEsencia() {
        if( this.asiento != null && this.asiento.getEsencia() != null ){
            return this.asiento.getEsencia();
        }
        return null;
    }

    /**
     * In direct-output mode the table is locked until an essence or destination barrel and an
     * ordered amount are all known; barrel mode is never locked here. Once they are known, the
     * table is unlocked unless the status is sent and receives the ordered amount. For example,
     * choosing an essence leaves the table locked until 50 kg is entered, then unlocks it with a
     * 50 kg target.
     */
    private void actualizarTableBidonEditable() {
        if( (this.asiento.getEsencia() == null && this.asiento.getBidonDestino() == null) || this.asiento.getCantidadDeseada() == null ){
            if( !modo.equals(MODO_BIDON) ){
                tmsb.setEditable(false);  
                tableOutput.repaint();
                tableOutput.revalidate();
            }
        }else{
            if( this.asiento.getEstado() == null || !this.asiento.getEstado().equals(   Integer.valueOf( serviceStatus.getSentOutMovementStatus().getCode() ) ) ){
                tmsb.setEditable(true);
            }
            tmsb.setCantidadDeseada(this.asiento.getCantidadDeseada());
            tableOutput.repaint();
            tableOutput.revalidate();
        }
    }
    
    /**
     * Copia las líneas de un traspaso existente, escalando los kilos según el porcentaje real de cada línea.
     */
    
    public void copiarTraspaso(Asiento asientoAntiguo, Float kilos) {
        // Each old row's real percentage is used as a fraction of the new kilos, so 0.25 of 40 kg
        // gives 10 kg. Rows go straight into the model's list without a trailing blank row or a
        // sum recalculation, and the old entry's lot becomes this entry's lot.
        this.tmsb.borrarAlLineas();
        for( MovimientoSalida msAntiguo : asientoAntiguo.getListaMovimientos() ){
            MovimientoSalida msNuevo = new MovimientoSalida(this.asiento, new Date(), msAntiguo.getMovimiento().getBidonAfectado(), Float.valueOf(msAntiguo.getPorcentajeReal().floatValue() * kilos.floatValue() ));
            this.tmsb.getListaMovimientos().add(msNuevo);
        }
        this.asiento.setLote(asientoAntiguo.getLote());
        this.textFieldLoteSalida.setText(asientoAntiguo.getLote().getLoteCodigo());
        this.tableOutput.repaint();
        this.tableOutput.revalidate();
    }
    
    /**
     * Only an unsaved entry created from a sample counts as changed, which is the case where
     * leaving must undo the sample via cancelOthersEntites.
     */
    @Override
    public boolean haCambiado() {
        if( this.asiento.getCodigo() == null && this.asiento.getMuestra() != null ){
            return true;
        }else{
            return false;
        }
    }
    @Override
    public void cancelOthersEntites() {
        // Returns the sample to the accepted status, falling back to "A" if the status service
        // fails. It commits, opens a fresh transaction, unlinks the sample and code from this
        // entry and navigates to the samples list.
        if( asiento.getCodigo() == null && asiento.getMuestra() != null ){
            EntityManager em = DBController.getInstance().getEntityManager();
            if( !em.getTransaction().isActive() ){
                em.getTransaction().begin();
            }
            Muestra m = this.asiento.getMuestra();
            try {
                m.setEstado(ServiceFactory.getServiceStatuses().getSampleStatusAccepted().getCode());
            } catch (Exception e) {
                m.setEstado("A");
            }
            em.getTransaction().commit();
            em.getTransaction().begin();
            this.asiento.setMuestra(null);
            this.asiento.setCodigo(null);
            MenuController.getInstance().navegar("muestras", false);

        }
        
    }
    /**
     * Esta función se llama al querer copiar un asiento ya existente
     */
    public void copiarAsiento(Asiento objeto) {
        // Rows are scaled from the copied entry's real percentages as fractions of the current
        // ordered amount, for example 0.4 of 50 kg gives 20 kg, so that amount must already be
        // set. A trailing blank row is added and the sum recomputed. The copied lot is kept for
        // generarAsiento, and generate-lot is cleared so barrel mode reuses a lot.
        this.tmsb.limpiar();
        for( MovimientoSalida movimientosAntiguo : objeto.getListaMovimientos()){
            MovimientoSalida ms = this.tmsb.createNew();
            ms.getMovimiento().setBidonAfectado(movimientosAntiguo.getMovimiento().getBidonAfectado());
            ms.getMovimiento().setKilos(movimientosAntiguo.getPorcentajeReal()  * this.asiento.getCantidadDeseada());
            tmsb.add(ms);
        }
        this.loteCopiado = objeto.getLote();
        this.tmsb.add(tmsb.createNew());
        this.tmsb.recalcularSuma();
        this.tmsb.fireTableDataChanged();
        this.tableOutput.repaint();
        this.tableOutput.revalidate();
        this.checkBoxGenerateLot.setSelected(false);
    }

    public Asiento getAsiento() {
        return asiento;
    }
    /**
     * Saved entries get the edit title; new ones are titled by mode.
     */
    @Override
    public String getTitle() {
        if( asiento.getCodigo() != null ){
            return VentanaPrincipal.tags.getProperty("menu.edit.output");
        }else{
            if( this.modo.equals(MODO_BIDON) ){
                return VentanaPrincipal.tags.getProperty("menu.transfer.barrel");
            }else{
                return VentanaPrincipal.tags.getProperty("menu.movements.simple.outputs");
            }
        }
    }

    /**
     * The help page is chosen by mode alone, for both new and saved entries.
     */
    @Override
    public String getPageHelperName() {
        if( this.modo.equals(MODO_BIDON) ){
            return "JPanelSalidaDirecta_barrel";
        }else{
            return "JPanelSalidaDirecta_client";
        }
    }
}
