/*
 * Edits one outgoing entry (Asiento), either as a direct delivery to a client or as a transfer
 * from source barrels into a destination barrel, with the mode held in modo. A constructor fixes
 * the entry and the mode, initUI builds the form and a lines table backed by
 * TableModelSalidaDirecta, and for stored entries cargarDatosUi then copies the entry's values
 * into the fields. Field and table listeners write straight into the shared asiento and the table
 * model, and actualizarTableBidonEditable unlocks the lines once a substance or destination barrel
 * and an ordered amount are known. Saving a new entry goes through generarAsiento (validate,
 * choose or create the lot, persist entry, lines, certifications and, for transfers, matching
 * entry movements), while a stored one goes through guardar (check kilo differences, rewrite
 * certifications, refresh prices). Both share the application EntityManager and its transaction
 * and leave the panel through MenuController.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Certification;
import com.ixvador.manager.model.Cliente;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Lote;
import com.ixvador.manager.model.LoteInterno;
import com.ixvador.manager.model.Movimiento;
import com.ixvador.manager.model.MovimientoEntrada;
import com.ixvador.manager.model.MovimientoSalida;
import com.ixvador.manager.model.Muestra;
import com.ixvador.manager.model.Muestra.CertificacionType;
import com.ixvador.manager.model.Status;
import com.ixvador.manager.model.certification.AsientoCertification;
import com.ixvador.manager.model.certification.MovementCertification;
import com.ixvador.manager.model.formula.Formula;
import com.ixvador.manager.services.interf.IServiceMovements;
import com.ixvador.manager.services.interf.IServiceStatus;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.servicios.ServiceMovements;
import com.ixvador.manager.servicios.ServicioAnaliticas;
import com.ixvador.manager.servicios.ServicioIxvador;
import com.ixvador.manager.servicios.ServicioLotes;
import com.ixvador.manager.servicios.ServicioMuestras;
import com.ixvador.manager.ui.analitic.JDialogAdjustCompositionStandard;
import com.ixvador.manager.ui.certification.JDialogEditCertifications;
import com.ixvador.manager.ui.interfaces.CertificationsUpdatable;
import com.ixvador.manager.ui.interfaces.EsenciaGettable;
import com.ixvador.manager.ui.interfaces.JPanelEditable;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.interfaces.PanelHelperPopable;
import com.ixvador.manager.ui.model.TableModelSalidaDirecta;
import com.ixvador.manager.ui.selections.SeleccionControllerAsiento;
import com.ixvador.manager.ui.selections.SeleccionControllerCliente;
import com.ixvador.manager.ui.selections.SeleccionControllerEsencia;
import com.ixvador.manager.ui.selections.base.Seleccionable;
import com.ixvador.manager.ui.selections.creation.JDialogSelectCreationBarrel;
import com.ixvador.manager.ui.util.PanelUtil;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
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
import javax.persistence.Query;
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
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import util.UtilDate;
import util.UtilString;

/**
 * Besides being the form, the panel answers several callbacks: a lot selection sets the entry's
 * lot, the certification dialog pushes its choice back through updateCerts, and haCambiado
 * together with cancelOthersEntites handles leaving an unsaved entry that was started from a
 * sample.
 */
public class JPanelSalidaDirecta extends JPanel implements PanelFocusable, Seleccionable<Lote>, EsenciaGettable, JPanelEditable, PanelHelperPopable, CertificationsUpdatable {
    
	private static final long serialVersionUID = -4561941640746321140L;

	/**
	 * Autocomplete for the substance; in direct mode it has its own grid cell, in barrel mode it
	 * sits inside the destination panel next to the barrel code.
	 */
	private JTextField textFieldEssentialOil;
	
	/**
	 * Holds the client name in direct mode and the destination barrel code in barrel mode; initUI
	 * attaches a different listener in each mode.
	 */
	private JTextField textFieldClient;
	
	/**
	 * New entries default to the current date and time; generarAsiento and guardar both read the
	 * entry date back from this field.
	 */
	private JFormattedTextField textFieldDate;

	/**
	 * Read-only total of the line kilos, refreshed from the table model after each model change
	 * and after the ordered amount changes.
	 */
	private JFormattedTextField textFieldSuma;
	
	/**
	 * Lot of the entry last copied through copiarAsiento; generarAsiento offers it as the lot of a
	 * new direct delivery that has no lot of its own.
	 */
	private Lote loteCopiado;
	
	private JDialogEditCertifications jDialogEditCerts;
	
	/**
	 * Used for barrel totals and availability, empty-container movements, prices per kilo and
	 * internal lot price updates.
	 */
	private IServiceMovements serviceMovements = ServiceFactory.getServiceMovements();
	
	/**
	 * Assigned at the start of initUI; supplies the outgoing status list and the sent and reserved
	 * status codes that several checks compare against.
	 */
	private IServiceStatus serviceStatus;

	/**
	 * Only laid out in barrel mode; when cleared, generarAsiento reuses the destination barrel's
	 * current lot instead of creating an internal lot. Selected by default and cleared by
	 * copiarAsiento.
	 */
	private JCheckBox checkBoxGenerateLot;
	/**
	 * Read-only field showing the chosen certifications as their letters run together.
	 */
	private JTextField lblCertifications;
	
	private JButton btnCopiar;

	private JButton btnCheckStandard;
	/**
	 * Kept in a field so the barrel-creation callback handed to the dialog can hide the dialog
	 * once a barrel is chosen.
	 */
	JDialogSelectCreationBarrel jDialogCreate;
	
	private static final Logger LOGGER = LoggerFactory.getLogger(JPanelSalidaDirecta.class);

	private GridBagConstraints gbc_lblAsiento;
	JLabel lblAceiteEsencial;
	/**
	 * Outgoing movement statuses; disabled for new entries and enabled once the entry has a code.
	 */
	private JComboBox<Status> comboBoxEstado;

	JTableEditable tableOutput;
	
	/**
	 * Table model holding the MovimientoSalida lines; every validator and both save paths walk its
	 * line list, and it supplies the kilos total.
	 */
	private TableModelSalidaDirecta tmsb;
	
	/**
	 * One of the two mode constants; each constructor sets it before initUI, which lays the form
	 * out from it once.
	 */
	private String modo = "MODO_BIDON";
	
	public final static String MODO_SALIDA_DIRECTA = "MODO_SALIDA_DIRECTA";
	public final static String MODO_BIDON = "MODO_BIDON";
	private JTextField textFieldIdAsiento;
	
	
	/**
	 * Entry being edited; every listener writes into it, and for a stored entry it is the instance
	 * found through the EntityManager.
	 */
	private Asiento asiento;
	
	/**
	 * Certifications to store with the entry; replaced by the certification dialog and by
	 * cargarDatosUi, and turned into certification rows on save.
	 */
	private List<Certification> listCertsSelected;
	private JTextField textFieldEsenciaBidon;
	private JTextField textFieldLoteSalida;
	/**
	 * Ordered amount; once parsed it rescales the lines and gates table editing.
	 */
	private JFormattedTextField textFieldCantidadPedida;
	/**
	 * Laid out only in direct mode; the save paths test NOP before BIO, so NOP wins if both are
	 * selected.
	 */
	private JRadioButton rdbtnBio;
	private JRadioButton rdbtnNop;
	private JTextField textFieldReferencia;
	private JTextField textFieldNota;
	/**
	 * Reserved kilos, shown only for direct-mode entries whose status is reserved (or sent, at
	 * load); guardar requires a value when the status is reserved.
	 */
	private JFormattedTextField textFieldReservados;
	private JLabel lblKgReserved;
	/**
	 * Shows the formula of the entry's lot as its name and version.
	 */
	private JTextField textFieldFormula;
	
	
	/**
	 * Copies a stored entry into the form, so it must run after initUI has created the components
	 * and the table model. The stored state number is used as a position in the status combo, and
	 * the certification letters are concatenated, e.g. letters B and K show as "BK".
	 */
	private void cargarDatosUi(Asiento asiento) {
		textFieldLoteSalida.setText(asiento.getLoteCalculado());
		textFieldEssentialOil.setText(asiento.getEsencia().getDescripcion());
		
		// The second field shows the client name for a delivery and the destination barrel code
		// for a transfer.
		if(modo.equals(MODO_SALIDA_DIRECTA)) {
			textFieldClient.setText(asiento.getCliente().getName());
		}else if(modo.equals(MODO_BIDON)){
			textFieldClient.setText(asiento.getBidonDestino().getCodigo());
		}
		
		
		if(textFieldCantidadPedida != null){
			textFieldCantidadPedida.setValue(asiento.getCantidadDeseada());
		}
		if (asiento.getFecha() != null) {
			textFieldDate.setValue(asiento.getFecha());
		}
		
		if(asiento.getEstado() != null) {
			comboBoxEstado.setSelectedIndex(asiento.getEstado());
		}
		
		// The entry's certificate list becomes the selection that the certification dialog
		// receives and that saving writes back.
		listCertsSelected = asiento.getListCertificates();
		if (listCertsSelected != null && listCertsSelected.size() > 0) {
			String certifications = "";
			for (Certification cert : asiento.getListCertificates()) {
				certifications += cert.getLetter();
			}
			lblCertifications.setText(certifications);
		}
		
		// BIO and NOP are only restored outside barrel mode because the radio buttons are only
		// laid out in direct mode.
		if(!modo.equals(MODO_BIDON)) {
			if(CertificacionType.BIO.tipo.equals(asiento.getCertification())) {
				rdbtnBio.setSelected(true);
			}else if(CertificacionType.NOP.tipo.equals(asiento.getCertification())) {
				rdbtnNop.setSelected(true);
			}
		}
		
		// The sum is recomputed from the lines the model was built with before it is shown.
		tmsb.recalcularSuma();
		textFieldSuma.setValue(tmsb.getKilosTotales());
		
		// The reference shows the sample code with an "MU-" prefix, e.g. sample 42 shows as
		// "MU-42".
		if(asiento.getMuestra()!= null) {
			textFieldReferencia.setText("MU-"+ String.valueOf(asiento.getMuestra().getCodigo()));
		}
		
		if(!UtilString.esCadenaVacia(asiento.getNota())){
			textFieldNota.setText(asiento.getNota());
		}
		
		// Shown as name, a spaced dash and version, e.g. a formula "Base" at version 3 shows "Base
		// -  3".
		if(asiento.getLote() != null && asiento.getLote().getFormula() != null) {
			textFieldFormula.setText(asiento.getLote().getFormula().getName() + " -  " +asiento.getLote().getFormula().getVersion());
		}

	}
	
	/**
	 * A stored entry is found again through the EntityManager so later edits apply to the managed
	 * instance; a new entry is used as given. The mode comes from the passed entry: a client means
	 * a direct delivery, no client means a barrel transfer. initUI must run before cargarDatosUi
	 * because the latter fills components the former creates.
	 */
	public JPanelSalidaDirecta(Asiento asiento) {
		EntityManager em = DBController.getInstance().getEntityManager();
		if (asiento.getCodigo() != null) {
			this.asiento = em.find(Asiento.class, asiento.getCodigo());
		} else {
			this.asiento = asiento;
		}

		if (asiento.getCliente() == null) {
			modo = MODO_BIDON;
		} else {
			modo = MODO_SALIDA_DIRECTA;
		}
		initUI();
		cargarDatosUi(asiento);
	}
	
	/**
	 * Starts a new direct delivery with state 0.
	 */
	public JPanelSalidaDirecta() {
		modo = MODO_SALIDA_DIRECTA;
		this.asiento = new Asiento();
		this.asiento.setEstado(0);
		initUI();
	}
	
	/**
	 * Starts a new entry in the given mode; its state stays null until the status combo or a save
	 * sets it.
	 */
	public JPanelSalidaDirecta(String modo) {
		this.modo = modo;
		this.asiento = new Asiento();
		initUI();
	}
	

	/**
	 * Puts the cursor in the substance field, then reminds the user: an unsaved entry started from
	 * a sample still has to be saved through the output button, and an unsaved entry whose lot
	 * carries a formula has to be saved with Save.
	 */
	@Override
	public void establecerFoco() {
		if(modo == MODO_SALIDA_DIRECTA) {
			textFieldEssentialOil.requestFocus();
		}else {
			textFieldEssentialOil.requestFocus();
		}

		if(asiento != null && asiento.getCodigo() == null && asiento.getMuestra() != null) {
			JOptionPane.showMessageDialog(this, VentanaPrincipal.tags.getProperty("message.reminder.button.output"));
		}
		
		if(asiento != null && asiento.getCodigo() == null && asiento.getLote() != null && asiento.getLote().getFormula() != null) {
			JOptionPane.showMessageDialog(this, "Push Save to Save the Blend");
		}
		
		
	}
	
	/**
	 * Builds the whole panel from the current modo and asiento, so both must be set first; the
	 * status service is fetched first because the status combo is built from it.
	 */
	public final void initUI() {
		try{ serviceStatus = ServiceFactory.getServiceStatuses();}catch(Exception e){e.printStackTrace();}
			
		setLayout(new BorderLayout(0, 0));
		JPanel panel = new JPanel();
		panel.setBorder(VentanaPrincipal.BORDER_PANEL);
		panel.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		add(panel, BorderLayout.CENTER);
		// Three stacked rows weighted 0.2, 0.6 and 0.2: the main data form, the lines table and
		// the button bar.
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{519};
		gbl_panel.rowHeights = new int[]{0, 0, 0};
		gbl_panel.columnWeights = new double[]{1.0};
		gbl_panel.rowWeights = new double[]{0.2, 0.6, 0.2};
		panel.setLayout(gbl_panel);
		
		JPanel panelIntroducirDatos = new JPanel();
		panelIntroducirDatos.setBorder(VentanaPrincipal.BORDER_PANEL);
		GridBagConstraints gbc_panelIntroducirDatos = new GridBagConstraints();
		gbc_panelIntroducirDatos.fill = GridBagConstraints.BOTH;
		gbc_panelIntroducirDatos.insets = new Insets(10, 5, 10, 10);
		gbc_panelIntroducirDatos.gridx = 0;
		gbc_panelIntroducirDatos.gridy = 0;
		panel.add(panelIntroducirDatos, gbc_panelIntroducirDatos);
		// The form uses four columns, the fourth taking the spare width, plus a zero-size filler
		// column and row.
		GridBagLayout gbl_panelIntroducirDatos = new GridBagLayout();
		gbl_panelIntroducirDatos.columnWidths = new int[] {0, 0, 0, 0, 0};
		gbl_panelIntroducirDatos.rowHeights = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0};
		gbl_panelIntroducirDatos.columnWeights = new double[]{0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panelIntroducirDatos.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panelIntroducirDatos.setLayout(gbl_panelIntroducirDatos);
		
		JLabel label = new JLabel(" ");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = 0;
		panelIntroducirDatos.add(label, gbc_label);
		
		// In barrel mode the substance label is hidden and the substance field moves into the
		// destination panel, so the movement number takes row 2; in direct mode it stays on row 1.
		JLabel lblNumMovement = new JLabel( "            "+ VentanaPrincipal.tags.getProperty("column.outgoing.number"));
		gbc_lblAsiento = new GridBagConstraints();
		gbc_lblAsiento.gridy = 1;
		gbc_lblAsiento.anchor = GridBagConstraints.EAST;
		gbc_lblAsiento.insets = new Insets(0, 0, 5, 5);
		gbc_lblAsiento.gridx = 0;
		if(modo == MODO_BIDON) {
			gbc_lblAsiento.gridy = 2;
		}else {
			gbc_lblAsiento.gridy = 1;
		}
		panelIntroducirDatos.add(lblNumMovement, gbc_lblAsiento);
		
		// Shows the code of a stored entry; never editable, and blank for a new one.
		textFieldIdAsiento = new JTextField();
		if(asiento.getCodigo() != null) {
			textFieldIdAsiento.setText(String.valueOf(asiento.getCodigo()));
		}

		textFieldIdAsiento.setEditable(false);
		GridBagConstraints gbc_textFieldIdAsiento = new GridBagConstraints();
		gbc_textFieldIdAsiento.gridy = 0;
		gbc_textFieldIdAsiento.anchor = GridBagConstraints.WEST;
		gbc_textFieldIdAsiento.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldIdAsiento.gridx = 1;
		if(modo == MODO_BIDON) {
			gbc_textFieldIdAsiento.gridy = 2;
		}else {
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
		
		// Read-only; filled by cargarDatosUi, by a lot selection on a stored entry and by
		// copiarTraspaso.
		textFieldLoteSalida = new JTextField();
		
		textFieldLoteSalida.setEnabled(false);
		textFieldLoteSalida.setEditable(false);
		GridBagConstraints gbc_textFieldLoteSalida = new GridBagConstraints();
		gbc_textFieldLoteSalida.anchor = GridBagConstraints.WEST;
		gbc_textFieldLoteSalida.insets = new Insets(0, 0, 5, 0);
		gbc_textFieldLoteSalida.gridx = 3;
		gbc_textFieldLoteSalida.gridy = 1;
		panelIntroducirDatos.add(textFieldLoteSalida, gbc_textFieldLoteSalida);
		textFieldLoteSalida.setColumns(10);
		
		lblAceiteEsencial = new JLabel("   " + VentanaPrincipal.tags.getProperty("label.substance.specific"));
		GridBagConstraints gbc_lblAceiteEsencial = new GridBagConstraints();
		gbc_lblAceiteEsencial.insets = new Insets(0, 5, 5, 5);
		gbc_lblAceiteEsencial.anchor = GridBagConstraints.EAST;
		gbc_lblAceiteEsencial.gridx = 0;
		gbc_lblAceiteEsencial.gridy = 2;
		panelIntroducirDatos.add(lblAceiteEsencial, gbc_lblAceiteEsencial);
		
		textFieldEssentialOil = new JTextField();
			// Picking a substance fills the entry. In barrel mode it also needs an empty barrel of
			// that substance as destination: the named query looks one up by substance code, the
			// first result is used, and with none the user is told and a barrel-creation dialog
			// opens. Each branch ends in actualizarTableBidonEditable so the lines unlock once the
			// data are complete.
			textFieldEssentialOil.getDocument().addDocumentListener(new SeleccionControllerEsencia(new Seleccionable<Esencia>(){
				@Override
				public void actualizarObjetoSeleccionado(final Esencia objeto) {
					if(modo.equals(MODO_BIDON)) {
						EntityManager em = DBController.getInstance().getEntityManager();
						Query query = em.createNamedQuery("Bidon.emptyBarrelSubstance");
						query.setParameter("substance", objeto.getCodigo());
						List<Bidon> listBarrels = query.getResultList();
						// A null or empty result means no empty barrel exists for the substance.
						if(listBarrels == null || listBarrels.size() ==0) {
							JOptionPane.showMessageDialog(null, "There is non empty barrel in Warehouse for substance: "+objeto.getDescripcion()+" . Create One");
							
							
							 // The substance and destination are only stored once the user has
							 // created or chosen a barrel in the dialog, which then hides itself.
							 jDialogCreate = new JDialogSelectCreationBarrel(new Seleccionable<Bidon>() {
								
								@Override
								public void actualizarObjetoSeleccionado(Bidon objeto2) {
									asiento.setEsencia(objeto);
									textFieldEssentialOil.setText(objeto.getDescripcion());
									asiento.setBidonDestino(objeto2);
									textFieldClient.setText(objeto2.getCodigo());
									actualizarTableBidonEditable();
									
									jDialogCreate.setVisible(false);
								}
							}, objeto);
							 jDialogCreate.setVisible(true);
							 
							
							
						}else {
							// With several empty barrels the first in the query's result order
							// becomes the destination.
							asiento.setEsencia(objeto);
							textFieldEssentialOil.setText(objeto.getDescripcion());
							asiento.setBidonDestino(listBarrels.get(0));
							textFieldClient.setText(listBarrels.get(0).getCodigo());
							actualizarTableBidonEditable();
						}
					}else {
						asiento.setEsencia(objeto);
						textFieldEssentialOil.setText(objeto.getDescripcion());
						actualizarTableBidonEditable();
					}
					
				}
					
					
					}));
		
		GridBagConstraints gbc_textFieldAceiteEsencial = new GridBagConstraints();
		gbc_textFieldAceiteEsencial.anchor = GridBagConstraints.WEST;
		gbc_textFieldAceiteEsencial.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldAceiteEsencial.gridx = 1;
		gbc_textFieldAceiteEsencial.gridy = 2;
		// Only direct mode uses this cell; barrel mode adds the same field to the destination
		// panel further down.
		if(modo.equals(MODO_SALIDA_DIRECTA)) {
			panelIntroducirDatos.add(textFieldEssentialOil, gbc_textFieldAceiteEsencial);
		}
		textFieldEssentialOil.setColumns(13);
		
		JLabel lblCliente = new JLabel(VentanaPrincipal.tags.getProperty("label.client"));
		// In barrel mode this label names the destination barrel field rather than the client.
		if(modo.equals(MODO_BIDON)) {
			lblCliente.setText("     Final Substance");
		}
		
		JLabel lblFormula = new JLabel("Formula");
		GridBagConstraints gbc_lblFormula = new GridBagConstraints();
		gbc_lblFormula.anchor = GridBagConstraints.EAST;
		gbc_lblFormula.insets = new Insets(0, 0, 5, 5);
		gbc_lblFormula.gridx = 2;
		gbc_lblFormula.gridy = 2;
		panelIntroducirDatos.add(lblFormula, gbc_lblFormula);
		
		textFieldFormula = new JTextField();
		textFieldFormula.setHorizontalAlignment(SwingConstants.LEFT);
		GridBagConstraints gbc_textFieldFormula = new GridBagConstraints();
		gbc_textFieldFormula.anchor = GridBagConstraints.WEST;
		gbc_textFieldFormula.insets = new Insets(0, 0, 5, 0);
		gbc_textFieldFormula.gridx = 3;
		gbc_textFieldFormula.gridy = 2;
		panelIntroducirDatos.add(textFieldFormula, gbc_textFieldFormula);
		textFieldFormula.setColumns(16);
		
		
		GridBagConstraints gbc_lblCliente = new GridBagConstraints();
		gbc_lblCliente.anchor = GridBagConstraints.EAST;
		gbc_lblCliente.insets = new Insets(0, 0, 5, 5);
		gbc_lblCliente.gridx = 0;
		gbc_lblCliente.gridy = 4;
		panelIntroducirDatos.add(lblCliente, gbc_lblCliente);
		
		
		
		GridBagConstraints gbc_panelBidon= new GridBagConstraints();
		gbc_panelBidon.anchor = GridBagConstraints.WEST;
		gbc_panelBidon.insets = new Insets(0, 0, 5, 5);
		gbc_panelBidon.gridx = 1;
		gbc_panelBidon.gridy = 4;
		JPanel panelBidon = new JPanel();
		FlowLayout fl_panelBidon = (FlowLayout) panelBidon.getLayout();
		fl_panelBidon.setVgap(0);
		fl_panelBidon.setHgap(0);
		panelIntroducirDatos.add(panelBidon, gbc_panelBidon);
		
		// Starts empty, so a new entry stores no certification rows unless the dialog sets some;
		// cargarDatosUi replaces it for stored entries.
		listCertsSelected = new ArrayList<Certification>();
		
		// Barrel mode: the destination panel holds the substance field, a spacer and the barrel
		// code field, in that order.
		if(modo.equals(MODO_BIDON)) {
			panelBidon.add(textFieldEssentialOil);
			JLabel label_1 = new JLabel("         ");
			panelBidon.add(label_1);
			textFieldClient = new JTextField();
			panelBidon.add(textFieldClient);
			
			textFieldClient.setColumns(10);
			// Leaving the barrel code field looks the barrel up by the typed code. A found barrel
			// becomes the destination and shows its substance; an unknown code clears both, so
			// generarAsiento later stops with the invalid-barrel message. Empty text changes
			// nothing.
			textFieldClient.addFocusListener(new FocusListener() {
				@Override
				public void focusLost(FocusEvent e) {
					if (!UtilString.esCadenaVacia(textFieldClient.getText())) {
						EntityManager em = DBController.getInstance().getEntityManager();
						Bidon b1 = em.find(Bidon.class, textFieldClient.getText());
						if (b1 != null) {
							textFieldEssentialOil.setText(b1.getEsencia().getDescripcion());
							asiento.setBidonDestino(b1);
						} else {
							textFieldEssentialOil.setText(null);
							asiento.setBidonDestino(null);
						}
					}
				}

				@Override
				public void focusGained(FocusEvent e) {

				}
			});
			
			lblAceiteEsencial.setVisible(false);
		}else if(modo.equals(MODO_SALIDA_DIRECTA)) {
			textFieldClient = new JTextField();
			textFieldClient.setColumns(VentanaPrincipal.SIZE_FIELD_CLIENT);
			// Direct mode: choosing a client stores it on the entry, which generarAsiento requires
			// before saving.
			textFieldClient.getDocument().addDocumentListener(new SeleccionControllerCliente(new Seleccionable<Cliente>(){
				@Override
				public void actualizarObjetoSeleccionado(Cliente objeto) {
					asiento.setCliente(objeto);
					textFieldClient.setText(objeto.getName());
				}
			}));
			panelBidon.add(textFieldClient);
		}

		
		JLabel lblCantidadPedida = new JLabel(VentanaPrincipal.tags.getProperty("label.ordered.amount"));
		GridBagConstraints gbc_lblCantidadPedida = new GridBagConstraints();
		gbc_lblCantidadPedida.anchor = GridBagConstraints.EAST;
		gbc_lblCantidadPedida.insets = new Insets(0, 0, 5, 5);
		gbc_lblCantidadPedida.gridx = 0;
		gbc_lblCantidadPedida.gridy = 5;
		panelIntroducirDatos.add(lblCantidadPedida, gbc_lblCantidadPedida);
		
		textFieldCantidadPedida = new JFormattedTextField((new DecimalFormatRendererKilos(
				)).new FormattedTextFieldRendererKilos());

		// Leaving the field parses the amount, hands it to the model so recalculateKgs can rescale
		// the lines, stores it on the entry, refreshes the sum and then calls
		// actualizarTableBidonEditable, which unlocks the lines now that an amount exists. Empty
		// text does nothing; a parse error is printed and the previous amount stays.
		textFieldCantidadPedida.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				if(!UtilString.esCadenaVacia(textFieldCantidadPedida.getText())) {
					try {
						Float cantidadDeseada = (Float)DecimalFormatRendererKilos.stringToValue(textFieldCantidadPedida.getText());
						tmsb.setCantidadDeseada(cantidadDeseada);
						tmsb.recalculateKgs();
						asiento.setCantidadDeseada(cantidadDeseada);
						tmsb.recalcularSuma();
						textFieldSuma.setValue(tmsb.getKilosTotales());
						actualizarTableBidonEditable();
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
				}
			}
			@Override
			public void focusGained(FocusEvent e) {
			}
		});
		GridBagConstraints gbc_textFieldCantidadPedida = new GridBagConstraints();
		gbc_textFieldCantidadPedida.anchor = GridBagConstraints.WEST;
		gbc_textFieldCantidadPedida.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldCantidadPedida.gridx = 1;
		gbc_textFieldCantidadPedida.gridy = 5;
		panelIntroducirDatos.add(textFieldCantidadPedida, gbc_textFieldCantidadPedida);
		textFieldCantidadPedida.setColumns(10);
		
		rdbtnBio = new JRadioButton (VentanaPrincipal.tags.getProperty("label.bio"));
		rdbtnNop = new JRadioButton (VentanaPrincipal.tags.getProperty("label.nop"));
		
		checkBoxGenerateLot = new JCheckBox (VentanaPrincipal.tags.getProperty("label.generate.batch"));
		
		// Direct mode shows BIO and NOP on rows 2 and 3 of the last column; barrel mode puts the
		// generate-lot checkbox in that place, selected so a new internal lot is created unless
		// the user or a copy clears it.
		if(modo.equals(MODO_SALIDA_DIRECTA)) {
			rdbtnBio.setHorizontalAlignment(SwingConstants.LEFT);
			GridBagConstraints gbc_rdbtnBio = new GridBagConstraints();
			gbc_rdbtnBio.insets = new Insets(0, 0, 5, 0);
			gbc_rdbtnBio.gridx = 3;
			gbc_rdbtnBio.gridy = 2;
			panelIntroducirDatos.add(rdbtnBio, gbc_rdbtnBio);
			
			
			
			rdbtnNop.setHorizontalAlignment(SwingConstants.LEFT);
			GridBagConstraints gbc_rdbtnNop = new GridBagConstraints();
			gbc_rdbtnNop.insets = new Insets(0, 0, 5, 0);
			gbc_rdbtnNop.gridx = 3;
			gbc_rdbtnNop.gridy = 3;
			panelIntroducirDatos.add(rdbtnNop, gbc_rdbtnNop);
		}else {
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
		gbc_lblNota.gridy = 5;
		panelIntroducirDatos.add(lblNota, gbc_lblNota);
		
		textFieldNota = new JTextField();
		GridBagConstraints gbc_textFieldNota = new GridBagConstraints();
		gbc_textFieldNota.anchor = GridBagConstraints.WEST;
		gbc_textFieldNota.insets = new Insets(0, 0, 5, 0);
		gbc_textFieldNota.gridx = 3;
		gbc_textFieldNota.gridy = 5;
		panelIntroducirDatos.add(textFieldNota, gbc_textFieldNota);
		textFieldNota.setColumns(20);
		
		JLabel lblDate = new JLabel(VentanaPrincipal.tags.getProperty("label.date"));
		GridBagConstraints gbc_lblFecha = new GridBagConstraints();
		gbc_lblFecha.anchor = GridBagConstraints.EAST;
		gbc_lblFecha.insets = new Insets(0, 0, 5, 5);
		gbc_lblFecha.gridx = 0;
		gbc_lblFecha.gridy = 6;
		panelIntroducirDatos.add(lblDate, gbc_lblFecha);
		
		JLabel lblCerts = new JLabel(
				"Certs");
		GridBagConstraints gbc_lblCerts = new GridBagConstraints();
		gbc_lblCerts.anchor = GridBagConstraints.EAST;
		gbc_lblCerts.insets = new Insets(0, 0, 5, 5);
		gbc_lblCerts.gridx = 2;
		gbc_lblCerts.gridy = 7;
		panelIntroducirDatos.add(lblCerts, gbc_lblCerts);
		
		// Constraints for the certification panel, placed in the last column of row 7.
		GridBagConstraints gbc_rdbtnBio = new GridBagConstraints();
		gbc_rdbtnBio.insets = new Insets(0, 0, 5, 0);
		gbc_rdbtnBio.fill = GridBagConstraints.HORIZONTAL;
		gbc_rdbtnBio.gridx = 3;
		gbc_rdbtnBio.gridy = 7;
		
		lblCertifications = new JTextField("");
		lblCertifications.setColumns(10);
		lblCertifications.setHorizontalAlignment(SwingConstants.LEFT);
		lblCertifications.setEditable(false);
		lblCertifications.setEnabled(false);
		
		
		JPanel panelCerts = new JPanel();
		FlowLayout fl_panelCerts = (FlowLayout) panelCerts.getLayout();
		fl_panelCerts.setVgap(0);
		fl_panelCerts.setHgap(0);
		// 0 is FlowLayout.LEFT, so the letters field and the button sit at the left edge.
		fl_panelCerts.setAlignment(0);
		panelCerts.add(lblCertifications);
		
		JButton btnAddCert = new JButton("Change");
		panelCerts.add(btnAddCert);
		// Opens the certification dialog with the current selection and this panel. The parent
		// cast chain relies on the nesting built here; moving the button into another container
		// breaks it.
		btnAddCert.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// button -> panelCerts -> panelIntroducirDatos -> panel -> this panel
				jDialogEditCerts = new JDialogEditCertifications(listCertsSelected, 
						(JPanelSalidaDirecta)((JPanel)((JPanel)((JPanel)((JButton)e.getSource()).getParent()).getParent()).getParent()).getParent());
				jDialogEditCerts.setNavegacionVuelta("listado_entradas");
				jDialogEditCerts.setVisible(true);
			}
		});
		panelIntroducirDatos.add(panelCerts, gbc_rdbtnBio);
		
		
		
		// A new entry shows and stores the current date; a stored entry keeps its date and the
		// field is disabled.
		textFieldDate = PanelUtil.getInputTextTipoFechaHoraDefectoActual();
		GridBagConstraints gbc_textFieldFecha = new GridBagConstraints();
		gbc_textFieldFecha.anchor = GridBagConstraints.WEST;
		gbc_textFieldFecha.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldFecha.gridx = 1;
		gbc_textFieldFecha.gridy = 6;
		panelIntroducirDatos.add(textFieldDate, gbc_textFieldFecha);
		textFieldDate.setColumns(10);
		if(asiento.getCodigo() == null) {
			textFieldDate.setValue(new Date());
			asiento.setFecha(new Date());
		}else {
			textFieldDate.setEditable(false);
			textFieldDate.setEnabled(false);
		}
		
		JLabel lblReferencia = new JLabel(VentanaPrincipal.tags.getProperty("label.reference"));
		GridBagConstraints gbc_lblReferencia = new GridBagConstraints();
		gbc_lblReferencia.anchor = GridBagConstraints.EAST;
		gbc_lblReferencia.insets = new Insets(0, 0, 5, 5);
		gbc_lblReferencia.gridx = 2;
		gbc_lblReferencia.gridy = 6;
		panelIntroducirDatos.add(lblReferencia, gbc_lblReferencia);
		
		textFieldReferencia = new JTextField();
		textFieldReferencia.setEnabled(false);
		textFieldReferencia.setEditable(false);
		GridBagConstraints gbc_textFieldReferencia = new GridBagConstraints();
		gbc_textFieldReferencia.anchor = GridBagConstraints.WEST;
		gbc_textFieldReferencia.insets = new Insets(0, 0, 5, 0);
		gbc_textFieldReferencia.gridx = 3;
		gbc_textFieldReferencia.gridy = 6;
		panelIntroducirDatos.add(textFieldReferencia, gbc_textFieldReferencia);
		textFieldReferencia.setColumns(10);
		
		
		JLabel lblEstado = new JLabel(VentanaPrincipal.tags.getProperty("label.status"));
		GridBagConstraints gbc_lblEstado = new GridBagConstraints();
		gbc_lblEstado.anchor = GridBagConstraints.EAST;
		gbc_lblEstado.insets = new Insets(0, 0, 0, 5);
		gbc_lblEstado.gridx = 0;
		gbc_lblEstado.gridy = 7;
		panelIntroducirDatos.add(lblEstado, gbc_lblEstado);
		
		// Built from the outgoing movement statuses; only stored entries can change status.
		comboBoxEstado = new JComboBox<Status>(new DefaultComboBoxModel(serviceStatus.getAllOutgoingMovementArray()));
		comboBoxEstado.setEnabled(false);
		GridBagConstraints gbc_comboBoxEstado = new GridBagConstraints();
		gbc_comboBoxEstado.anchor = GridBagConstraints.WEST;
		gbc_comboBoxEstado.insets = new Insets(0, 0, 0, 5);
		gbc_comboBoxEstado.gridx = 1;
		gbc_comboBoxEstado.gridy = 7;
		panelIntroducirDatos.add(comboBoxEstado, gbc_comboBoxEstado);
		
		lblKgReserved = new JLabel(
				VentanaPrincipal.tags.getProperty("label.kg.reserved"));
		textFieldReservados = new JFormattedTextField(DecimalFormatRendererKilos.formatter);
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel.gridx = 2;
		gbc_lblNewLabel.gridy = 7;
		panelIntroducirDatos.add(lblKgReserved, gbc_lblNewLabel);
		
		GridBagConstraints gbc_textFieldReservados = new GridBagConstraints();
		gbc_textFieldReservados.anchor = GridBagConstraints.WEST;
		gbc_textFieldReservados.gridx = 3;
		gbc_textFieldReservados.gridy = 7;
		panelIntroducirDatos.add(textFieldReservados, gbc_textFieldReservados);
		textFieldReservados.setColumns(10);
		textFieldReservados.setValue(asiento.getCantidadReservada());

		textFieldReservados.setVisible(false);
		lblKgReserved.setVisible(false);
		// At load, the reserved kilos are shown only for stored direct-mode entries whose state is
		// sent or reserved.
		if(asiento.getCodigo() != null && (serviceStatus.getSentOutMovementStatus().equals(asiento.getEstado()) 
				|| (new Integer(serviceStatus.getReservedOutMovementStatus().getCode()).equals(asiento.getEstado()))) && modo.equals(MODO_SALIDA_DIRECTA)) {
			textFieldReservados.setVisible(true);
			lblKgReserved.setVisible(true);
		}
		
		if(asiento.getCodigo() != null) {
			comboBoxEstado.setEnabled(true);
		}
		
		// In barrel mode the reserved status is refused with a message and the entry's state is
		// left as it was. Any other choice writes the status code into the entry and shows the
		// reserved kilos field only when that code is the reserved one.
		comboBoxEstado.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				Status s = (Status) comboBoxEstado.getSelectedItem();
				if(s.equals(serviceStatus.getReservedOutMovementStatus()) && modo.equals(MODO_BIDON) ) {
					comboBoxEstado.setSelectedIndex(new Integer(s.getCode()));
					JOptionPane.showMessageDialog(
							null, VentanaPrincipal.tags.getProperty("message.status.only.client.output"));
				}else {
					asiento.setEstado(Integer.valueOf(s.getCode()));
					if(asiento.getEstado().equals(Integer.valueOf(serviceStatus.getReservedOutMovementStatus().getCode()))) {
						textFieldReservados.setVisible(true);
						lblKgReserved.setVisible(true);
					}else {
						textFieldReservados.setVisible(false);
						lblKgReserved.setVisible(false);
					}
					
					System.out.println("Selected status: " + s);
				}
			}
		});
		if(asiento.getCodigo() != null) {
		}
		
		
		JPanel panelIxvador = new JPanel();
		TitledBorder border = new TitledBorder(VentanaPrincipal.BORDER_PANEL,"Mix Main data", TitledBorder.LEADING, TitledBorder.TOP, new Font("Arial", Font.BOLD, 18), null);
		panelIntroducirDatos.setBorder(border);
		
		panelIxvador.setBorder(new TitledBorder(VentanaPrincipal.BORDER_PANEL,"Substance Lines", TitledBorder.LEADING, TitledBorder.TOP, new Font("Arial", Font.BOLD, 18), null));
		GridBagConstraints gbc_panelIxvador = new GridBagConstraints();
		gbc_panelIxvador.insets = new Insets(10, 10, 10, 10);
		gbc_panelIxvador.fill = GridBagConstraints.BOTH;
		gbc_panelIxvador.gridx = 0;
		gbc_panelIxvador.gridy = 1;
		panel.add(panelIxvador, gbc_panelIxvador);
		panelIxvador.setLayout(new BorderLayout(0, 0));
		
		// The table needs at least one row, so an entry without lines gets one blank line with no
		// date, no barrel and 0 kilos.
		List<MovimientoSalida> listaInicial = asiento.getListaMovimientos();
		if(listaInicial ==null || listaInicial.size()==0){
			listaInicial = new ArrayList<MovimientoSalida>();
			MovimientoSalida ms = new MovimientoSalida(asiento, null, null, 0F);
			listaInicial.add(ms);
		}
		
		// In direct mode a stored entry whose state is sent gets a read-only table; barrel mode
		// builds the same model without that lock.
		if(!modo.equals(MODO_BIDON)) {
			tmsb = new TableModelSalidaDirecta(listaInicial, asiento);
			if(asiento.getCodigo() != null && 
					new Integer(serviceStatus.getSentOutMovementStatus().getCode()).equals(asiento.getEstado())) {
				this.tmsb.setEditable(false);
			}
		}else {
			tmsb = new TableModelSalidaDirecta(listaInicial, asiento);
		}
		
		
		// After each model change the sum is refreshed and the cell the model reports as last
		// edited is selected again, so the cursor stays on the edited line.
		tmsb.addTableModelListener(new TableModelListener() {
			
			@Override
			public void tableChanged(TableModelEvent e) {
				TableModelSalidaDirecta tmsbEvent = ((TableModelSalidaDirecta)e.getSource());
				int selectedColumn = tmsbEvent.getActualColumn();
				int selectedRow = tmsbEvent.getActualRow();
				System.out.println("Selected "+ selectedRow + " "+selectedColumn);
				textFieldSuma.setValue(tmsbEvent.getKilosTotales());
				tableOutput.setRowSelectionInterval(selectedRow, selectedRow);
				tableOutput.setColumnSelectionInterval(selectedColumn, selectedColumn);
			}
		});
		tableOutput = new JTableEditable(tmsb);

		// Column 0 autocompletes substances for this entry; columns 2, 4 and 5 take kilo-formatted
		// numbers and column 3 a plain number.
		TableUtil.addAutocompleteToColumn(tableOutput, 0, new SeleccionControllerEsencia(tableOutput, asiento));
		TableUtil.addNumberColumnKg(tableOutput, 2);
		TableUtil.addNumberColumn(tableOutput, 3);
		TableUtil.addNumberColumnKg(tableOutput, 4);
		TableUtil.addNumberColumnKg(tableOutput, 5);

		
		
		JScrollPane scrollPane = new JScrollPane(tableOutput);
		panelIxvador.add(scrollPane, BorderLayout.CENTER);
		
		
		// The edition toolbar above the table is shown without its own save button, so lines are
		// only stored through the buttons below.
		JPanelEditionTable controlTablaPane = new JPanelEditionTable(tableOutput);
		controlTablaPane.remove(controlTablaPane.getBtnSaveButton());
		controlTablaPane.getBtnSaveButton().setMnemonic(KeyEvent.VK_0);
		panelIxvador.add(controlTablaPane, BorderLayout.NORTH);
		
		JPanel panel_1 = new JPanel();
		FlowLayout flowLayout = (FlowLayout) panel_1.getLayout();
		panelIxvador.add(panel_1, BorderLayout.SOUTH);
		
		JLabel lblSuma = new JLabel(VentanaPrincipal.tags.getProperty("label.sum"));
		lblSuma.setHorizontalAlignment(SwingConstants.CENTER);
		panel_1.add(lblSuma);
		
		textFieldSuma = new JFormattedTextField((new DecimalFormatRendererKilos(
				)).new FormattedTextFieldRendererKilos());
		panel_1.add(textFieldSuma);
		textFieldSuma.setColumns(10);
		textFieldSuma.setEditable(false);
		textFieldSuma.setEnabled(false);
		textFieldSuma.setFocusable(false);
		
		JPanel panelNota = new JPanel();
		panelNota.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		GridBagConstraints gbc_panelNota = new GridBagConstraints();
		gbc_panelNota.fill = GridBagConstraints.BOTH;
		gbc_panelNota.gridx = 0;
		gbc_panelNota.gridy = 2;
		panel.add(panelNota, gbc_panelNota);

		// A new entry saves through generarAsiento, a stored one through guardar; both save
		// buttons answer to the G mnemonic.
		if(asiento.getCodigo() == null) {
			JButton btnGenerarSalida = new JButton("Save");
			btnGenerarSalida.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					generarAsiento();
				}
			});
			panelNota.add(btnGenerarSalida);
			
			JButton btnExtractFormula = new JButton("Save Formula");
			panelNota.add(btnExtractFormula);
			btnExtractFormula.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					JOptionPane.showMessageDialog(null, "Option available just in commercial version");
				}
			});
			btnGenerarSalida.setMnemonic(KeyEvent.VK_G);
		}else {

			JButton btnGuardar = new JButton(VentanaPrincipal.tags.getProperty("button.save"));
			btnGuardar.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					guardar();
				}
			});
			panelNota.add(btnGuardar);
			btnGuardar.setMnemonic(KeyEvent.VK_G);
			
			JButton btnGenerateFormula = new JButton("Generate Formula");
			btnGenerateFormula.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JOptionPane.showMessageDialog(null, "Option just available in commercial version");
				}
			});
			panelNota.add(btnGenerateFormula);
			
		
		}
		
		btnCheckStandard = new JButton("Check Standard");
		btnCheckStandard.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The standard check needs a destination barrel; the entry then takes that
				// barrel's substance before the dialog receives the entry and the current lines.
				// Any error while opening is logged and its message shown.
				if(asiento.getBidonDestino() == null) {
					JOptionPane.showMessageDialog(null, "Select Final Substance First");
					return;
				}
				asiento.setEsencia(asiento.getBidonDestino().getEsencia());

				JDialogAdjustCompositionStandard dialog;
				try {

					dialog = new JDialogAdjustCompositionStandard(asiento, tmsb.getListaMovimientos());
					dialog.setBounds(100, 100, 936, 611);
					dialog.setVisible(true);
					dialog.setResizable(true);

				} catch (Exception e1) {
					LOGGER.error("Error opening check standard Window", e1);
					JOptionPane.showMessageDialog(null,e1.getMessage() );
					return;
				}
			}
		});
		panelNota.add(btnCheckStandard);
		
		
		btnCopiar = new JButton(VentanaPrincipal.tags.getProperty("button.copy"));
		// Copying is only wired for new entries, and the wrapped selection controller refuses
		// while the ordered amount is missing because copiarAsiento multiplies each copied
		// percentage by it.
		if(asiento.getCodigo() == null) {
			
			Seleccionable<Asiento> seleccionableAsiento = new Seleccionable<Asiento>() {
				public void actualizarObjetoSeleccionado(Asiento objeto) {
					copiarAsiento(objeto);
				}};
				SeleccionControllerAsiento seleccionControllerAsiento = new SeleccionControllerAsiento(seleccionableAsiento){
					@Override
					public void actionPerformed(ActionEvent e) {
						if(asiento.getCantidadDeseada() == null) {
							JOptionPane.showMessageDialog(
									null, VentanaPrincipal.tags.getProperty("message.ordered.amount.mandatory"));
							return;
						}
						super.actionPerformed(e);
					}
				};
			btnCopiar.addActionListener(seleccionControllerAsiento);
		}
		btnCopiar.setActionCommand("mostrar_panel");
		panelNota.add(btnCopiar);
		
		JButton btnCheckStandards = new JButton("Check IFRA");
		btnCheckStandards.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
			}
		});
		panelNota.add(btnCopiar);
		
		JButton btnAtras = new JButton(VentanaPrincipal.tags.getProperty("button.back"));
		btnAtras.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// An unsaved entry whose lot carries a formula returns to the formulas list;
				// anything else returns to the entries list.
				if(asiento != null && asiento.getCodigo() == null && asiento.getLote() != null && asiento.getLote().getFormula() != null) {
					MenuController.getInstance().navegar("formulas", false);
				}else {
					MenuController.getInstance().navegar("asientos", false);
				}
			}
		});
		panelNota.add(btnAtras);
		// Sets the initial editability: in direct mode the lines stay locked until a substance and
		// an ordered amount are known.
		actualizarTableBidonEditable();
		
		
	}
	
	 
	/**
	 * Refuses delivery when a source barrel's current lot does not match the entry date, as judged
	 * by ServicioIxvador.
	 */
	public boolean validateCurrentLot() {
		// Lines without a movement or without a source barrel are skipped; the first barrel that
		// fails stops the check.
		for(MovimientoSalida movimiento: tmsb.getListaMovimientos()) {
			if(movimiento.getMovimiento() != null && movimiento.getMovimiento().getBidonAfectado() != null) {
				if(!ServicioIxvador.getInstance().isCurrentLot(asiento.getFecha(), movimiento.getMovimiento().getBidonAfectado())) {
					JOptionPane.showMessageDialog(null, "The barrel "+ movimiento.getMovimiento().getBidonAfectado().getCodigo() +
							" doesnt contains same essential oil as "
							+ asiento.getFecha() + " . Delivery not possible.");
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Checks each line with a source barrel against that barrel's total, both rounded by
	 * DecimalFormatRendererKilos. For example a barrel holding 10 kg with a line of 12 kg opens
	 * the not-enough dialog and returns false. Lines without a movement or barrel pass.
	 */
	public boolean validarCantidadDisponible(){
		DBController.getInstance().getEntityManager();
		for(MovimientoSalida movimiento: tmsb.getListaMovimientos()){
			if(movimiento.getMovimiento() != null ){
				if(movimiento.getMovimiento().getBidonAfectado() != null){
					if(DecimalFormatRendererKilos.roundNumberDecimals(serviceMovements.totalBarrel(movimiento.getMovimiento().getBidonAfectado())) 
							< DecimalFormatRendererKilos.roundNumberDecimals(movimiento.getMovimiento().getKilos())){
						JDialogSalidaDirectaNotEnough jDialogSalidaDirectaNotEnough 
						= new JDialogSalidaDirectaNotEnough(movimiento.getMovimiento().getBidonAfectado());
						jDialogSalidaDirectaNotEnough.setVisible(true);
						return false;
					}

					// For an entry tied to a sample, the line's own kilos are added to the
					// barrel's available amount.
					Float cantidadDisponible = 	serviceMovements.availableBarrel(
							movimiento.getMovimiento().getBidonAfectado());
					if(movimiento.getAsiento().getMuestra() != null) {
						cantidadDisponible += movimiento.getMovimiento().getKilos();
					}
					
					if(DecimalFormatRendererKilos.roundNumberDecimals(cantidadDisponible) 
							< DecimalFormatRendererKilos.roundNumberDecimals(movimiento.getMovimiento().getKilos())){	
					}

				}
			}
			
		}
		return true;
	}
	
	/**
	 * Used by guardar on a stored entry, so only the change in each line matters. Only lines whose
	 * barrel has no current lot, or whose current lot is dated before the entry, are checked. For
	 * example a line that went from 5 kg to 8 kg needs 3 kg: a barrel total of 2 kg is refused, as
	 * is any barrel whose total is 0, even when the line shrinks.
	 */
	public boolean validarCantidadDisponibleUpdate(){
		DBController.getInstance().getEntityManager();
		
		for(MovimientoSalida movimiento: tmsb.getListaMovimientos()){
			if(movimiento.getMovimiento() != null && movimiento.getMovimiento().getBidonAfectado() != null){
				if(movimiento.getMovimiento().getBidonAfectado().getLoteActual() == null ||
						asiento.getFecha().compareTo(movimiento.getMovimiento().getBidonAfectado().getLoteActual().getDate()) >0 ){ 
				
					Float valorAnterior = tmsb.getKgPreviousMovementAnterior(movimiento.getMovimiento());
					Float diferencia = movimiento.getMovimiento().getKilos() - valorAnterior;
					Float totalBarrel = serviceMovements.totalBarrel(movimiento.getMovimiento().getBidonAfectado());
					if (totalBarrel < diferencia || totalBarrel.equals(0f)) {
						JDialogSalidaDirectaNotEnough jDialogSalidaDirectaNotEnough = new JDialogSalidaDirectaNotEnough(
								movimiento.getMovimiento().getBidonAfectado());
						jDialogSalidaDirectaNotEnough.setVisible(true);
						return false;
					} else if (serviceMovements.totalBarrel(movimiento.getMovimiento().getBidonAfectado()) == diferencia) {
						int result = JOptionPane.showConfirmDialog(null, "El Bidon "
								+ movimiento.getMovimiento().getBidonAfectado().getCodigo() + " se marcar\ufffd como vacio \ufffdDesea continuar?");
						if (result != JOptionPane.YES_OPTION) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Compares the rounded line total with the rounded ordered amount; a difference either way
	 * asks for confirmation, and only yes lets the save go on. For example 98 kg of lines against
	 * 100 kg ordered shows the less-than-desired question.
	 */
	public boolean validarCantidadDeseada() {
		Float roundKilosTotales = DecimalFormatRendererKilos.roundNumberDecimals(tmsb.getKilosTotales());
		Float roundCantidadDeseada = DecimalFormatRendererKilos.roundNumberDecimals(tmsb.getAsiento().getCantidadDeseada());
		if (roundKilosTotales > roundCantidadDeseada) {
			int result = JOptionPane.showConfirmDialog(null, 
					VentanaPrincipal.tags.getProperty("message.more.amount.than.desired"));
			if (result == JOptionPane.YES_OPTION) {
				return true;
			}
			return false;
		} else if (roundKilosTotales < roundCantidadDeseada) {
			int result = JOptionPane.showConfirmDialog(null, 
					VentanaPrincipal.tags.getProperty("message.less.amount.than.desired"));
			if (result == JOptionPane.YES_OPTION) {
				return true;
			}
			return false;
		}
		return true;
	}
	
	/**
	 * A transfer cannot draw from its own destination; the first line whose source barrel equals
	 * the destination stops the save with a message.
	 */
	public boolean validarTargertBarrelNotInSourceBarrels() {
		for (MovimientoSalida movimiento : tmsb.getListaMovimientos()) {
			if (movimiento.getMovimiento() != null && movimiento.getMovimiento().getBidonAfectado() != null) {
				if (movimiento.getMovimiento().getBidonAfectado().equals(asiento.getBidonDestino())) {
					JOptionPane.showMessageDialog(null, "The barrel "+ movimiento.getMovimiento().getBidonAfectado().getCodigo() +
							" can not be both target barrel and  source barrel");
					return false;
				}
			}
		}
		return true;
	}
	
	
	/**
	 * Creates a new entry. Validation runs first, then the lot is chosen or created, then the
	 * entry, its certifications, its lines and, in barrel mode, mirroring entry movements are
	 * persisted in one transaction. After the commit an internal lot's price is updated, the
	 * persistence context is cleared and the panel navigates away.
	 */
	public void generarAsiento() {
		// Internal lots created here whose price is updated after the main commit; at most one is
		// added.
		List<LoteInterno> internalLotToUpdatePrice = new ArrayList<LoteInterno>();
		if(modo == MODO_SALIDA_DIRECTA) {
			if(asiento.getCliente() == null) {
				JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.client.mandatory"));
				return;
			}
		}
		
		// The transaction is begun before the validations and an early return leaves it open; the
		// other save paths only begin one when none is active.
		EntityManager em = DBController.getInstance().getEntityManager();
		if (!em.getTransaction().isActive()) {
			em.getTransaction().begin();
		}
		Lote lote = null;
		// Order of checks: barrel quantities, then total against ordered amount, then, for
		// transfers, destination not among the sources.
		if(!validarCantidadDisponible()){
			return;
		}
		
		if(!validarCantidadDeseada()) {
			return;
		}
		
		if(modo == MODO_BIDON) {
			if (!validarTargertBarrelNotInSourceBarrels()) {
				return;
			}
		}
		
		// A new entry always starts in state 0 and takes its date from the date field.
		asiento.setEstado(0);
		asiento.setFecha((Date)textFieldDate.getValue());
		

		// Blank rows are removed before the lot is derived and the lines are persisted.
		tmsb.limpiarVacios();

		// Transfers need a destination barrel, and the entry takes its substance. With the
		// checkbox cleared and a current lot on the destination, that lot is reused; an entry lot
		// that already has a code is used as is.
		if (modo.equals(MODO_BIDON)) {
			if (asiento.getBidonDestino() == null) {
				JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.invalid.barrel"));
				return;
			} else {
				asiento.setEsencia(asiento.getBidonDestino().getEsencia());
				if (!checkBoxGenerateLot.isSelected() && asiento.getBidonDestino().getLoteActual() != null) {
					asiento.setLote(asiento.getBidonDestino().getLoteActual().getLote());
				}
				if (asiento.getLote() != null && asiento.getLote().getLoteCodigo() != null) {
					lote = asiento.getLote();
				} else {
					// Otherwise a new internal lot is made for the destination barrel and the
					// entry's day (time truncated), keeping a formula from a code-less entry lot;
					// it is only persisted when no lot with that code exists, and is queued for
					// the price update.
					Formula formulaTemp = null;
					if (asiento.getLote() != null && asiento.getLote().getFormula() != null) {
						formulaTemp = asiento.getLote().getFormula();
					}
					LoteInterno li = new LoteInterno(asiento.getBidonDestino(), UtilDate.truncarHora(asiento.getFecha()));
					li.getLote().setFormula(formulaTemp);
					if (!ServicioLotes.getInstance().existeLote(li.getLote().getLoteCodigo())) {
						em.persist(li.getLote());
						em.persist(li);
					}
					internalLotToUpdatePrice.add(li);
					lote = li.getLote();
				}
			}

		} else {

			// Direct delivery: a coded entry lot is kept; otherwise the copied lot is offered,
			// then several lines get a composite lot built from the lines and the ordered amount,
			// and a single line takes its barrel's current lot.
			if (asiento.getLote() != null && asiento.getLote().getLoteCodigo() != null) {
				lote = asiento.getLote();
			} else {
				if (loteCopiado != null) {
					int result = JOptionPane.showConfirmDialog(null, VentanaPrincipal.tags.getProperty("message.ask.same.batch.as.copied"));
					if (result == JOptionPane.YES_OPTION) {
						lote = loteCopiado;
					}
				}
				if (lote == null) {
					if (tmsb.getListaMovimientos().size() > 1) {
						lote = ServicioLotes.getInstance().generaLoteCompuesto(tmsb.getListaMovimientos(),asiento.getCantidadDeseada());
					} else if (tmsb.getListaMovimientos().size() == 1) {
						lote = tmsb.getListaMovimientos().get(0).getMovimiento().getBidonAfectado().getLoteActual().getLote();
					}

					// A code-less entry lot only carries a formula, which moves onto the chosen
					// lot; the entry gets the chosen lot again further down.
					if (asiento.getLote() != null && asiento.getLote().getLoteCodigo() == null) {
						lote.setFormula(asiento.getLote().getFormula());
						asiento.setLote(null);
					}
				}
			}

		}

		// With no lines no lot is found and the else branch below asks for movements.
		if (lote != null) {

			for (MovimientoSalida movimiento : tmsb.getListaMovimientos()) {
				if (movimiento.getMovimiento() != null && movimiento.getMovimiento().getBidonAfectado() != null) {
					movimiento.getMovimiento().setFecha(asiento.getFecha());
					// If the line empties its barrel the user must confirm; refusing rolls the
					// whole transaction back, otherwise the returned movement is flagged as the
					// reset to zero.
					Movimiento movementToSetEmpty = serviceMovements.getMovementEmptyContainer(movimiento.getMovimiento());
					if (movementToSetEmpty != null) {
						int result = JOptionPane.showConfirmDialog(null, "El Bidon "
								+ movimiento.getMovimiento().getBidonAfectado().getCodigo() + " se marcar\ufffd como vacio \ufffdDesea continuar?");
						if (result != JOptionPane.YES_OPTION) {
							em.getTransaction().rollback();
							return;
						}
						movementToSetEmpty.setPuestaACero(true);
					}
				}
				
				// In direct mode each line carries the NOP or BIO choice, or none.
				if(modo.equals(MODO_SALIDA_DIRECTA)) {
					if(rdbtnNop.isSelected()) {
						movimiento.getMovimiento().setCertificacion(CertificacionType.NOP.tipo);
					}else if(rdbtnBio.isSelected()) {
						movimiento.getMovimiento().setCertificacion(CertificacionType.BIO.tipo);
					}else {
						movimiento.getMovimiento().setCertificacion(null);
					}
				}
			}

			if (modo.equals(MODO_SALIDA_DIRECTA)) {
				if(rdbtnNop.isSelected()) {
					asiento.setCertification(CertificacionType.NOP.tipo);
				}else if(rdbtnBio.isSelected()) {
					asiento.setCertification(CertificacionType.BIO.tipo);
				}else {
					asiento.setCertification(null);
				}
			}
			
			// The entry is stored unconfirmed, with the chosen lot, and a blank note is stored as
			// null.
			asiento.setConfirmado(false);
			asiento.setLote(lote);
			if(!UtilString.esCadenaVacia(textFieldNota.getText())){
				asiento.setNota(textFieldNota.getText());
			}else{
				asiento.setNota(null);
			}
			// The entry is persisted before the certification rows and lines that refer to it.
			em.persist(asiento);
			

			for (Certification cert : listCertsSelected) {
				AsientoCertification asCert = new AsientoCertification(asiento, cert);
				em.persist(asCert);
			}
			
			
			for (MovimientoSalida movimiento : tmsb.getListaMovimientos()) {
				if (movimiento.getMovimiento() != null && movimiento.getMovimiento().getBidonAfectado() != null) {
					em.persist(movimiento.getMovimiento());
					em.persist(movimiento);
				}
			}

			// In barrel mode each outgoing line gets a matching incoming movement into the
			// destination with the same kilos, typed "e", priced at the source barrel's price per
			// kilo on the entry date and, when unset, with the source barrel's substance.
			if (modo.equals(MODO_BIDON)) {
				for (MovimientoSalida movimiento : tmsb.getListaMovimientos()) {
					if (movimiento.getMovimiento() != null && movimiento.getMovimiento().getBidonAfectado() != null) {
						MovimientoEntrada movimientoEntrada = new MovimientoEntrada(
								movimiento.getMovimiento().getBidonAfectado(), asiento.getFecha(),
								asiento.getBidonDestino(), movimiento.getMovimiento().getKilos());
						Float precio = serviceMovements.getPricePerKiloDate(movimiento.getMovimiento().getBidonAfectado(), asiento.getFecha());
						movimientoEntrada.setPrecio(precio);
						movimientoEntrada.getMovimiento().setTipo("e");
						if (movimientoEntrada.getEsencia() == null) {
							movimientoEntrada.setEsencia(movimientoEntrada.getMovimiento().getBidonAfectado().getEsencia());
						}
						em.persist(movimientoEntrada.getMovimiento());
						em.persist(movimientoEntrada);
					}
				}
			}

		} else {
			// Without lines there is no lot and nothing to store; the blank line comes back.
			JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.mandatory.field.movements"));
			tmsb.addNew();
			return;
		}

		// Merging the sample lets changes made to it be stored in the same commit.
		if (asiento.getMuestra() != null) {
			em.merge(asiento.getMuestra());
		}

		em.getTransaction().commit();
		
		
		
		
		// The internal lot price is updated in a second transaction, after the lines that it is
		// computed from have been committed.
		if (modo.equals(MODO_BIDON)) {
			em.getTransaction().begin();

			if (internalLotToUpdatePrice.size() > 0) {
				LoteInterno li = internalLotToUpdatePrice.get(0);
				ServiceFactory.getServiceMovements().updateInternalLotPrice(li.getLoteCodigo(), li.getDate(),
						li.getBidon().getCodigo());
			}
			
			em.getTransaction().commit();
		}
		
		// Detaches every managed entity so the next screen loads fresh data.
		em.clear();
		
		JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.movements.generated.correctly"));
		// An entry started from a sample returns to the sample list, any other to the entries
		// list.
		if (asiento.getMuestra() != null) {
			MenuController.getInstance().navegar("mostrar_muestras", false);
		} else {
			MenuController.getInstance().navegar("asientos", false);
		}
		
		
		
	}
	
	/**
	 * Stores changes to an existing entry: validate, adjust transfer entry movements, rewrite
	 * certifications, commit, update emptied barrels and lot prices, then leave the panel. The
	 * date field is disabled for stored entries, so the entry keeps its stored date.
	 */
	public void guardar(){
		EntityManager em = DBController.getInstance().getEntityManager();
		if (!em.getTransaction().isActive()) {
			em.getTransaction().begin();
		}
		asiento.setFecha((Date)textFieldDate.getValue());
		
		// Same checks as for a new entry, except that barrel quantities are judged on the change
		// in each line.
		if(!validarCantidadDisponibleUpdate()){
			return;
		}
		if(!validarCantidadDeseada()) {
			return;
		}
		
		if(modo == MODO_BIDON) {
			if (!validarTargertBarrelNotInSourceBarrels()) {
				return;
			}
		}
		
		// A direct delivery set to reserved cannot be saved without a reserved amount.
		if(modo.equals(MODO_SALIDA_DIRECTA) && asiento.getEstado().equals(Integer.valueOf(serviceStatus.getReservedOutMovementStatus().getCode())) && 
				textFieldReservados.getValue() == null ) {
			JOptionPane.showMessageDialog(null, "Debe de introducir la cantidad a reservar");
			return;
		}
		
		// When transfer lines changed, each matching incoming movement takes the line's new kilos;
		// if none is stored yet, the model's recently created incoming movements are matched by
		// origin barrel.
		if(tmsb.isHaCambiado() && modo.equals(MODO_BIDON)){
			for (MovimientoSalida movimientoS : tmsb.getListaMovimientos()) {
				if (movimientoS.getMovimiento() != null && movimientoS.getMovimiento().getBidonAfectado() != null) {
					
					
					MovimientoEntrada me = ServiceMovements.getInstance().getEntryMovementsFromExitMovementsTransfer(movimientoS, asiento);
					if (me != null) {
						me.getMovimiento().setKilos(movimientoS.getMovimiento().getKilos());
					} else {
						for (MovimientoEntrada me2 : tmsb.getRecentlyCreatedEntryMovements()) {
							if (me2.getBidonOrigen().equals(movimientoS.getMovimiento().getBidonAfectado())) {
								me2.getMovimiento().setKilos(movimientoS.getMovimiento().getKilos());
							}
						}
					}
				}
			}
			
		}
		
		// Each line's certification rows are replaced: the existing ones are removed and one row
		// per selected certification is persisted.
		for(MovimientoSalida movimientoS: tmsb.getListaMovimientos()) {
			if (movimientoS.getMovimiento() != null && movimientoS.getMovimiento().getBidonAfectado() != null) {
				for(MovementCertification mc: movimientoS.getMovimiento().getMovimientoCertifications()) {
					em.remove(mc);
				}
				
				for(Certification c: listCertsSelected) {
					MovementCertification mc = new MovementCertification(movimientoS.getMovimiento(), c);
					em.persist(mc);
				}
			}
		}
		
		// Direct mode stores the NOP or BIO choice on every line and on the entry, and for the
		// reserved status parses the reserved kilos; a parse error is printed and the old amount
		// stays.
		if(modo.equals(MODO_SALIDA_DIRECTA)) {
			for(MovimientoSalida movimientoS: tmsb.getListaMovimientos()) {
				if (movimientoS.getMovimiento() != null && movimientoS.getMovimiento().getBidonAfectado() != null) {
					if(rdbtnNop.isSelected()) {
						movimientoS.getMovimiento().setCertificacion(CertificacionType.NOP.tipo);
					}else if(rdbtnBio.isSelected()) {
						movimientoS.getMovimiento().setCertificacion(CertificacionType.BIO.tipo);
					}else {
						movimientoS.getMovimiento().setCertificacion(null);
					}
				}
			}
			
			if(rdbtnNop.isSelected()) {
				asiento.setCertification(CertificacionType.NOP.tipo);
			}else if(rdbtnBio.isSelected()) {
				asiento.setCertification(CertificacionType.BIO.tipo);
			}else {
				asiento.setCertification(null);
			}
			
			if(textFieldReservados.getValue() != null && 
					asiento.getEstado().equals(Integer.valueOf(serviceStatus.getReservedOutMovementStatus().getCode()))) {
				try {
					asiento.setCantidadReservada(
							DecimalFormatRendererKilos.formatter.parse(textFieldReservados.getText()).floatValue());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		
		
		
		if(!UtilString.esCadenaVacia(textFieldNota.getText())){
			asiento.setNota(textFieldNota.getText());
		}else{
			asiento.setNota(null);
		}
		
		// The entry's certification rows are replaced the same way as the lines'.
		for(AsientoCertification asCert: asiento.getAsientoCertifications()) {
			em.remove(asCert);
		}
		
		for (Certification cert : listCertsSelected) {
			AsientoCertification asCert = new AsientoCertification(asiento, cert);
			em.persist(asCert); 
		}
		
		
		
		em.getTransaction().commit();
		
		
		// After the commit, each barrel the model marks as changed has its empty state updated for
		// the entry date.
		for(Bidon bidon: tmsb.getBarrelChangeds()){
			ServiceMovements.getInstance().updateEmptyBidon(bidon, asiento.getFecha());
		}
		
		// Production price of a non-internal lot with no sample and no analysis is the
		// percentage-weighted sum of each source lot's price. For example 0.6 × 10 + 0.4 × 20 =
		// 14. Lines without a barrel are the table's blank rows and are left out, as limpiarVacios
		// does; if any line's source lacks a price, the result is null rather than a partial sum.
		if(asiento.getLote() != null && asiento.getLote().getLoteInterno() == null && 
				!ServicioMuestras.getInstance().hasSample(asiento.getLote().getLoteCodigo()) 
				&& !ServicioAnaliticas.getInstance().hasAnalitic(asiento.getLote().getLoteCodigo())
				) {
			em.getTransaction().begin();
			Float precio = 0F;
			for(MovimientoSalida ms:asiento.getListaMovimientos()) {
				if(ms.getMovimiento().getBidonAfectado() == null) {
					continue;
				}
				if(ms.getMovimiento().getBidonAfectado().getLoteActual().getLote().getProdPrice() == null) {
					precio = null;
					break;
				}
				precio += ms.getPorcentaje() * ms.getMovimiento().getBidonAfectado().getLoteActual().getLote().getProdPrice();
			}
			asiento.getLote().setProdPrice(precio);
			
			em.getTransaction().commit();
		}else if(asiento.getLote().getLoteInterno() != null && !ServicioAnaliticas.getInstance().hasAnalitic(asiento.getLote().getLoteCodigo())) {
			if(!em.getTransaction().isActive()) {
				em.getTransaction().begin();
			}
			ServiceFactory.getServiceMovements().updateInternalLotPrice(asiento.getLote().getLoteInterno().getLoteCodigo(), 
					asiento.getLote().getDate(), asiento.getLote().getLoteInterno().getBidon().getCodigo() );
			em.getTransaction().commit();
		}
		
		JOptionPane.showMessageDialog(null,
				VentanaPrincipal.tags.getProperty("message.changes.applied"));
		// Detaches all entities before navigating so the list reloads stored data.
		em.clear();
		MenuController.getInstance().navegar("asientos", false);
	}

	public String getModo() {
		return modo;
	}
	/**
	 * initUI reads the mode only while building the form, so changing it later does not rebuild
	 * the layout.
	 */
	public void setModo(String modo) {
		this.modo = modo;
	}
	
	/**
	 * Only a stored entry takes the selected lot; a new entry gets its lot when it is generated.
	 */
	@Override
	public void actualizarObjetoSeleccionado(Lote objeto) {
		if ( asiento.getCodigo() != null) {
			asiento.setLote(objeto);
			textFieldLoteSalida.setText(objeto.getLoteCodigo());
		}		
	}

	@Override
	public Esencia getEsencia() {
		if(this.asiento != null && this.asiento.getEsencia() != null){
			return this.asiento.getEsencia();
		}
		return null;
	}

	/**
	 * Missing data means no ordered amount, or neither a substance nor a destination barrel. In
	 * direct mode that locks the table; in barrel mode editability is left as it is. With the data
	 * present the table is unlocked unless the entry is sent, and the model gets the ordered
	 * amount, e.g. substance chosen but amount empty keeps a delivery locked.
	 */
	private void actualizarTableBidonEditable(){
		if(asiento.getEsencia() == null && asiento.getBidonDestino()==null || asiento.getCantidadDeseada() == null ){
			if(!modo.equals(MODO_BIDON)) {
				tmsb.setEditable(false);
				tableOutput.repaint();
				tableOutput.revalidate();
			}
		}else{
			if(asiento.getEstado() == null || !asiento.getEstado().equals(new Integer(serviceStatus.getSentOutMovementStatus().getCode()))){
				tmsb.setEditable(true);
			}
			tmsb.setCantidadDeseada(asiento.getCantidadDeseada());
			tableOutput.repaint();
			tableOutput.revalidate();
		}
	}
	
	/**
	 * The letters are only redrawn for a non-empty list, so an empty list keeps the previous
	 * letters on screen; it also works before the field exists.
	 */
	public void setListCertsSelected(List<Certification> listCertsSelected) {
		this.listCertsSelected = listCertsSelected;
		if (listCertsSelected != null && listCertsSelected.size() >0) {
			String certifications = "";
			for (Certification cert : listCertsSelected) {
				certifications += cert.getLetter();
			}
			if (lblCertifications != null) {
				lblCertifications.setText(certifications);
			}
		}
	}
	
	/**
	 * Replaces every line with one per line of the old entry, each holding the old real percentage
	 * times the given kilos, e.g. 0.25 × 200 = 50 kg, and takes over the old entry's lot.
	 */
	public void copiarTraspaso(Asiento asientoAntiguo, Float kilos) {
		tmsb.borrarAlLineas();
		for (MovimientoSalida msAntiguo : asientoAntiguo.getListaMovimientos()) {
			MovimientoSalida msNuevo = new MovimientoSalida(asiento,new Date(), 
					msAntiguo.getMovimiento().getBidonAfectado(), msAntiguo.getPorcentajeReal() * kilos);
			tmsb.getListaMovimientos().add(msNuevo);
		}
		asiento.setLote(asientoAntiguo.getLote());
		textFieldLoteSalida.setText(asientoAntiguo.getLote().getLoteCodigo());
		tableOutput.repaint();
		tableOutput.revalidate();
	}
	
	/**
	 * Reports unsaved changes only for a new entry started from a sample.
	 */
	@Override
	public boolean haCambiado() {
		if (asiento.getCodigo() == null && asiento.getMuestra() != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Leaving an unsaved sample-based entry sets the sample back to the accepted status code,
	 * falling back to a literal code if the lookup throws, commits, opens a new transaction,
	 * detaches the sample from the entry and returns to the sample list.
	 */
	@Override
	public void cancelOthersEntites() {
		if (asiento.getCodigo() == null && asiento.getMuestra() != null) {
			EntityManager em = DBController.getInstance().getEntityManager();
			if (!em.getTransaction().isActive()) {
				em.getTransaction().begin();
			}

			Muestra m = asiento.getMuestra();
			
			try {
				m.setEstado(ServiceFactory.getServiceStatuses().getSampleStatusAccepted().getCode());
			} catch (Exception e) {
				m.setEstado("A");
			}
			em.getTransaction().commit();

			em.getTransaction().begin();
			asiento.setMuestra(null);
			asiento.setCodigo(null);
			MenuController.getInstance().navegar("mostrar_muestras", false);
		}
	}
	
	/**
	 * Rebuilds the lines from another entry, each scaled by this entry's ordered amount, e.g. 0.4
	 * × 50 = 20 kg, so the amount must be set first. Remembers the copied lot for generarAsiento,
	 * appends a blank row for further input and clears the checkbox so a transfer reuses the
	 * destination's current lot.
	 */
	public void copiarAsiento(Asiento objeto){
		this.tmsb.limpiar();
		for(MovimientoSalida movimientosAntiguo: objeto.getListaMovimientos()){
			MovimientoSalida ms = this.tmsb.createNew();
			ms.getMovimiento().setBidonAfectado(movimientosAntiguo.getMovimiento().getBidonAfectado());
			ms.getMovimiento().setKilos(movimientosAntiguo.getPorcentajeReal()*this.asiento.getCantidadDeseada());
			this.tmsb.add(ms);
		}
		this.loteCopiado = objeto.getLote();
		this.tmsb.add(tmsb.createNew());
		tmsb.recalcularSuma();
		tmsb.fireTableDataChanged();
		tableOutput.repaint();
		tableOutput.revalidate();
		checkBoxGenerateLot.setSelected(false);
		
	}
	
	public Asiento getAsiento() {
		return asiento;
	}

	/**
	 * Stored entries get the edit title; new ones get the transfer or the simple output title by
	 * mode.
	 */
	@Override
	public String getTitle() {
		if(asiento.getCodigo() != null) {
			return VentanaPrincipal.tags.getProperty("menu.edit.output");
		}else {
			if(modo.equals(MODO_BIDON)) {
				return VentanaPrincipal.tags.getProperty("menu.transfer.barrel");
			}else {
				return VentanaPrincipal.tags.getProperty("menu.movements.simple.outputs");
			}
		}
	}


	/**
	 * Chooses the help page by mode.
	 */
	@Override
	public String getPageHelperName() {
		if(modo.equals(MODO_BIDON)) {
			return "JPanelSalidaDirecta_barrel";
		}else {
			return "JPanelSalidaDirecta_client";
		}
	}
	
	/**
	 * Unlike setListCertsSelected, an empty list clears the letters shown; a null list keeps the
	 * display as it was.
	 */
	@Override
	public void updateCerts(List<Certification> listCerts) {
		listCertsSelected = listCerts;
		if(listCertsSelected != null) {
			String certifications = "";
			for (Certification cert : listCertsSelected) {
				certifications += cert.getLetter();
			}
			lblCertifications.setText(certifications);
		}
	}
}
