/*
 * Builds and drives a Swing form that creates samples for an order or edits a stored one, with a
 * table of reservation lines that split the ordered kilos among barrels or external samples by
 * percentage. The constructor stores the sample and its order. initUI then builds every widget and
 * listener, and cargarDatos adapts and fills them for one of three modes: no sample (create), a
 * stored sample, or an unsaved copy flagged as deferred from analytics. Field listeners write
 * straight into the shared pedido, muestraEditada and table model tmlrm. Save routes to guardar,
 * which updates a stored sample in the shared EntityManager transaction, or to crear, which
 * persists one new sample per line group.
 */
package com.ixvador.manager.ui;

import static com.ixvador.manager.ui.VentanaPrincipal.BORDER_PANEL;
import static com.ixvador.manager.ui.VentanaPrincipal.PANEL_BACKGROUND_CLARO;
import static com.ixvador.manager.ui.VentanaPrincipal.SIZE_FIELD_CLIENT;
import static com.ixvador.manager.ui.VentanaPrincipal.tags;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.exception.LoteInternoNoexistente;
import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Cliente;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.LineaReservaMuestra;
import com.ixvador.manager.model.LineaReservaMuestraId;
import com.ixvador.manager.model.Lote;
import com.ixvador.manager.model.Muestra;
import com.ixvador.manager.model.Pedido;
import com.ixvador.manager.model.Status;
import com.ixvador.manager.services.interf.IServiceMovements;
import com.ixvador.manager.services.interf.IServiceStatus;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.servicios.ServicioLotes;
import com.ixvador.manager.servicios.ServicioMuestras;
import com.ixvador.manager.ui.alert.JDialogSalidaParcial;
import com.ixvador.manager.ui.interfaces.AsientoGettable;
import com.ixvador.manager.ui.interfaces.EsenciaGettable;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.model.TableModelAsientos;
import com.ixvador.manager.ui.model.TableModelLineaReservaMuestra;
import com.ixvador.manager.ui.selections.SeleccionControllerCliente;
import com.ixvador.manager.ui.selections.SeleccionControllerEsencia;
import com.ixvador.manager.ui.selections.SeleccionControllerMuestra;
import com.ixvador.manager.ui.selections.SeleccionControllerMuestraExterna;
import com.ixvador.manager.ui.selections.SeleccionControllerPedido;
import com.ixvador.manager.ui.selections.base.Seleccionable;
import com.ixvador.manager.ui.selections.base.SelectOption;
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
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import util.UtilString;

/**
 * Besides being the form, the panel exposes the focus target, the journal entry produced by a
 * partial output and the target essence through the three implemented interfaces.
 */
public class JPanelCrearMuestra extends JPanel implements  PanelFocusable, AsientoGettable, EsenciaGettable{

	private static final Logger LOGGER=LoggerFactory.getLogger(JPanelCrearMuestra.class);
	private JTextField textFieldCliente;
	private JFormattedTextField textFieldFechaEnviado;
	private JFormattedTextField textFieldSuma;
	private JPanel panelPrincipal;
	private IServiceStatus serviceStatus;
	private JFormattedTextField textFieldCantidad;
	/**
	 * Sample shown in the form. It is null in create mode, and the status combo can replace it
	 * with a fresh deferred copy that Save then treats like a creation.
	 */
	private Muestra muestraEditada;
	/**
	 * Order edited in place. The essence, client and quantity listeners write into whichever
	 * instance is current, and crear persists it before its samples.
	 */
	private Pedido pedido;
	private JComboBox<SelectOption> comboBoxTipoNuevaMuestra;
	private JTextField textFieldAceiteEsencial;
	private JTextField textCodPedido;
	private JFormattedTextField textFieldKgYaEnviados;
	private JPanel panelIntroducirDatos;
	/**
	 * Kept as fields so cargarDatos, which runs after initUI, can place the order code field and
	 * the type combo in the right grid cells.
	 */
	private GridBagConstraints gbc_txtCodPedido;
	private GridBagConstraints gbc_comboBoxTipoNuevaMuestra;
	private JButton btnCopiarMuestra;
	/**
	 * Status the sample had when the panel was built. It is not updated afterwards, so guardar and
	 * the status listener compare the newly chosen status against the opening one.
	 */
	private String estadoAnterior;
	/**
	 * Assigned only by the partial output button, so that dialog must have been opened before
	 * getAsiento is called.
	 */
	private JDialogSalidaParcial jso;
	private JLabel lblEstado;
	/**
	 * Holds the reservation lines shown in the table. It is rebuilt by cargarDatos, so other code
	 * must read it at use time rather than caching it.
	 */
	private TableModelLineaReservaMuestra tmlrm;
	private JComboBox comboBoxEstado;
	private JTable tableLineaReservaMuestra;
	private JTable tableAsientos;
	private JButton btnRealizarSalidaParcial;
	private JLabel lblFecha;
	private JRadioButton rdbtnBio;
	private JRadioButton rdbtnNop;
	private IServiceMovements serviceMovements=ServiceFactory.getServiceMovements();
	/**
	 * Kept as a field so cargarDatos can detach it before writing a stored order's code, which
	 * keeps that text from being treated as a new search.
	 */
	private SeleccionControllerPedido scp;
	JLabel lblKgYaEnviados;
	private JTextField textFieldLote;
	private JTextField textFieldCodMuestra;
	private JTextField textFieldNota;
	/**
	 * Rebuilt in cargarDatos so the editing controls act on the table after its model is replaced.
	 */
	JPanelEditionTable controlTablaPane;
	JPanel panelIxvador;
	private JButton btnAtras;
	
	
	

	/**
	 * Codes of the two new-sample type options. The type combo listener compares the selected
	 * option's code against them.
	 */
	public static final int SELECT_OPTION_CREATE=0;
	public static final int SELECT_OPTION_SELECT_ORDER=1;
	
	private List<SelectOption> createSampleTypeList=Arrays.asList(
			new SelectOption(SELECT_OPTION_CREATE, tags.getProperty("option.create.new.sample")),
			new SelectOption(SELECT_OPTION_SELECT_ORDER, tags.getProperty("option.select.order")));
	
	/**
	 * Adapts the layout to the current mode and copies muestraEditada and pedido into the widgets.
	 * It runs from the constructor after initUI, and again when the status combo swaps in a
	 * deferred copy.
	 */
	private void cargarDatos(){
		
		
		// Stored samples hide the type combo because their order is fixed. Deferred copies show it
		// disabled, and create mode shows it enabled.
		if(muestraEditada!=null){
			if(muestraEditada.isDiferidaDeAnalitica()){
				comboBoxTipoNuevaMuestra.setEditable(false);
				comboBoxTipoNuevaMuestra.setEnabled(false);
				// A deferred copy drops the order code field, because its new order has no code
				// assigned here.
				panelIntroducirDatos.remove(textCodPedido);
				panelIntroducirDatos.add(comboBoxTipoNuevaMuestra,gbc_comboBoxTipoNuevaMuestra);
			}else{
				panelIntroducirDatos.remove(comboBoxTipoNuevaMuestra);
			}
		}else{
			panelIntroducirDatos.add(comboBoxTipoNuevaMuestra,gbc_comboBoxTipoNuevaMuestra);
		}
		
		
		if(muestraEditada!=null&&muestraEditada.isDiferidaDeAnalitica()){
			comboBoxTipoNuevaMuestra.setEditable(false);
			comboBoxTipoNuevaMuestra.setEnabled(false);
		}
		
		// For a stored sample the order code takes column 1 in place of the combo and is
		// read-only. The listener is removed before setText so writing the code does not start an
		// order lookup. This requires the order to have a code.
		if(muestraEditada!=null && !muestraEditada.isDiferidaDeAnalitica()){
			gbc_txtCodPedido.gridx=1;
			
			textCodPedido.getDocument().removeDocumentListener(scp);
			textCodPedido.setText(pedido.getCodigo().toString());
			textCodPedido.setEditable(false);
			textCodPedido.setEnabled(false);
			panelIntroducirDatos.add(textCodPedido,gbc_txtCodPedido);
			
		}else if(muestraEditada == null){
			gbc_txtCodPedido.gridx=2;
			panelIntroducirDatos.add(textCodPedido,gbc_txtCodPedido);
		}
		
		if(muestraEditada!=null){
			textFieldAceiteEsencial.setText(muestraEditada.getEsencia().getDescripcion());
		}
		if(muestraEditada!=null && muestraEditada.getPedido()!=null && muestraEditada.getPedido().getCliente()!=null){
			textFieldCliente.setText(muestraEditada.getPedido().getCliente().getName());
		}
		if(muestraEditada!=null){
			textFieldCantidad.setValue(muestraEditada.getPedido().getCantidad());
		}
		// Already-sent kilos and the sent date only apply to a stored sample, so create mode and
		// deferred copies hide the label, the field and the date.
		if(muestraEditada==null || muestraEditada.isDiferidaDeAnalitica()){
			lblKgYaEnviados.setVisible(false);
		}
		// Deferred copies carry the placeholder code 1, so this query still runs for them,
		// although the field is hidden just below.
		if(muestraEditada!=null&&muestraEditada.getCodigo()!=null){
			textFieldKgYaEnviados.setValue(serviceMovements.getKilosEnviadosPedido(muestraEditada));
		}
		if(muestraEditada==null || muestraEditada.isDiferidaDeAnalitica()){
			textFieldKgYaEnviados.setVisible(false);
		}	
		if(muestraEditada!=null){
			textFieldFechaEnviado.setValue(muestraEditada.getFechaEnviado());
		}
		if(muestraEditada==null || muestraEditada.isDiferidaDeAnalitica()){
			lblFecha.setVisible(false);
			textFieldFechaEnviado.setVisible(false);
		}

		if(muestraEditada!=null && muestraEditada.getLote()!=null){
			textFieldLote.setText(muestraEditada.getLote().getLoteCodigo());
		}
		// New samples always start reserved in crear(List), so the status selector is hidden in
		// create mode.
		if(muestraEditada==null){
			lblEstado.setVisible(false);
			comboBoxEstado.setVisible(false);
		}

		if(muestraEditada!=null && !muestraEditada.isDiferidaDeAnalitica()){
			tableAsientos= new JTable(new TableModelAsientos(muestraEditada.getAsientos()));
		}
		// The partial output button is shown only for samples loaded as accepted. Its listener
		// checks the status again because the combo can change it after loading.
		if(muestraEditada==null|| !muestraEditada.getEstado().equals(serviceStatus.getSampleStatusAccepted().getCode())){
			btnRealizarSalidaParcial.setVisible(false);
		}
		// setSelectedItem fires the status combo's action listener. Because the code chosen here
		// equals estadoAnterior, the already-sold branch cannot match: it needs an old status of
		// rejected or liberated and a new status of reserved or accepted.
		if(muestraEditada!=null&& !muestraEditada.isDiferidaDeAnalitica()){
			for(Status status:serviceStatus.getAllSampleStatus()){
				if(muestraEditada.getEstado().equals(status.getCode())){
					comboBoxEstado.setSelectedItem(status);
				}
			}
		}	
		// The placeholder code of a deferred copy is not shown. The field stays empty, so
		// crear(List) leaves the new sample's code unset.
		if(muestraEditada!=null&& !muestraEditada.isDiferidaDeAnalitica()){
			textFieldCodMuestra.setText(muestraEditada.getCodigo().toString());
		}else{
			textFieldCodMuestra.setText("");
		}
		if(muestraEditada!=null &&  muestraEditada.isDiferidaDeAnalitica()){
			btnCopiarMuestra.setVisible(false);
		}

		
		// The model is rebuilt from the current sample, which is null in create mode, and replaces
		// the table's previous model.
		tmlrm=new TableModelLineaReservaMuestra(muestraEditada);
		tableLineaReservaMuestra.setModel(tmlrm);
		
		// The certification radios are set from the stored value. When saving, guardar and crear
		// give BIO priority if both end up selected.
		if(muestraEditada!=null&&Muestra.CertificacionType.BIO.tipo.equals(muestraEditada.getCertificacion())){
			rdbtnBio.setSelected(true);
		}else if( muestraEditada!=null && Muestra.CertificacionType.NOP.tipo.equals(muestraEditada.getCertificacion())){
			rdbtnNop.setSelected(true);
		}
		if(muestraEditada!=null && muestraEditada.getNota()!=null){
			textFieldNota.setText(muestraEditada.getNota());
		}

		
		// setModel lets JTable recreate its columns from the new model, which drops custom
		// editors. The edition panel, the numeric columns 4 and 5 and the autocomplete on column 2
		// are therefore attached again.
		panelIxvador.remove(controlTablaPane);
		controlTablaPane=new JPanelEditionTable(tableLineaReservaMuestra);
		panelIxvador.add(controlTablaPane,BorderLayout.NORTH);
		TableUtil.addNumberColumn(tableLineaReservaMuestra,4);
		TableUtil.addNumberColumn(tableLineaReservaMuestra,5);
		TableUtil.addAutocompleteToColumn(tableLineaReservaMuestra, 2, new SeleccionControllerMuestraExterna(tableLineaReservaMuestra));
	}
	
/**
 * Fields must be set before initUI, whose table model reads muestraEditada. initUI must run before
 * cargarDatos, which fills the widgets it creates. A failed status service lookup is only logged.
 * In create mode a blank Pedido collects the essence, client and quantity typed into the form.
 */
public JPanelCrearMuestra(Muestra muestraEditar){
		
		try {
			serviceStatus=ServiceFactory.getServiceStatuses();
		} catch (Exception e) {
			LOGGER.error("Error loading Statuses Services",e);
		}
		
		this.muestraEditada=muestraEditar;
		if(muestraEditar!=null){
			this.estadoAnterior=muestraEditada.getEstado();
			this.pedido=muestraEditada.getPedido();
		}else{
			pedido=new Pedido();
		}
		initUI();
		cargarDatos();


	}

 
	/**
	 * Create mode: no sample to edit.
	 */
	public JPanelCrearMuestra()  {
		this(null);
		
	}
	
	@Override
	public void establecerFoco() {
		textFieldAceiteEsencial.requestFocus();
	}
	
	
	/**
	 * Builds a three-row grid: the data entry panel on top, the reservation table in the middle
	 * with most of the vertical weight (0.8), and the button row at the bottom. Mode-specific
	 * visibility and placement are left to cargarDatos.
	 */
	public final void initUI() {
		setLayout(new BorderLayout(0, 0));
		
		JLabel lblNuevaMuestra = new JLabel("");

		add(lblNuevaMuestra, BorderLayout.NORTH);
		
		panelPrincipal = new JPanel();
		panelPrincipal.setBackground(PANEL_BACKGROUND_CLARO);
		add(panelPrincipal, BorderLayout.CENTER);
		GridBagLayout gbl_panelPrincipal = new GridBagLayout();
		gbl_panelPrincipal.columnWidths = new int[]{0, 0};
		gbl_panelPrincipal.rowHeights = new int[]{0, 0, 0,0};
		gbl_panelPrincipal.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panelPrincipal.rowWeights = new double[]{0.1,0.8, 0.1, Double.MIN_VALUE};
		panelPrincipal.setLayout(gbl_panelPrincipal);
		
		panelIntroducirDatos = new JPanel();
		GridBagConstraints gbc_panelIntroducirDatos = new GridBagConstraints();
		gbc_panelIntroducirDatos.insets = new Insets(10, 10, 10, 10);
		gbc_panelIntroducirDatos.fill = GridBagConstraints.BOTH;
		gbc_panelIntroducirDatos.gridx = 0;
		gbc_panelIntroducirDatos.gridy = 0;
		panelPrincipal.add(panelIntroducirDatos, gbc_panelIntroducirDatos);
		panelIntroducirDatos.setBorder(BORDER_PANEL);
		GridBagLayout gbl_panelIntroducirDatos = new GridBagLayout();
		gbl_panelIntroducirDatos.columnWidths = new int[]{0, 0, 0, 0, 0,0, 0};
		gbl_panelIntroducirDatos.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0};
		gbl_panelIntroducirDatos.columnWeights = new double[]{0.0, 0.0, 1.0, 0.0, 0.0,0.0, Double.MIN_VALUE};
		gbl_panelIntroducirDatos.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panelIntroducirDatos.setLayout(gbl_panelIntroducirDatos);
		
		JLabel lblPedido = new JLabel(tags.getProperty("label.order"));
		GridBagConstraints gbc_lblPedido = new GridBagConstraints();
		gbc_lblPedido.anchor = GridBagConstraints.EAST;
		gbc_lblPedido.insets = new Insets(10, 10, 5, 5);
		gbc_lblPedido.gridx = 0;
		gbc_lblPedido.gridy = 0;
		panelIntroducirDatos.add(lblPedido, gbc_lblPedido);
		
		DefaultComboBoxModel dfm2=new DefaultComboBoxModel<SelectOption>(createSampleTypeList.toArray(new SelectOption[0]));
		comboBoxTipoNuevaMuestra = new JComboBox<SelectOption>(dfm2);
		// Changing the new-sample type clears the four order fields. "Select order" locks essence
		// and client so they come from the order chosen through the code field. "Create" unlocks
		// them and starts a fresh Pedido, dropping any order picked before.
		comboBoxTipoNuevaMuestra.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				
				textFieldAceiteEsencial.setText("");
				textFieldCliente.setText("");
				textFieldCantidad.setText("");
				textCodPedido.setText("");
				SelectOption seleccionado=(SelectOption) comboBoxTipoNuevaMuestra.getSelectedItem();
				
				if(seleccionado.getCode()==SELECT_OPTION_SELECT_ORDER){
					textFieldAceiteEsencial.setEditable(false);
					textFieldCliente.setEditable(false);
					textCodPedido.setEditable(true);
					textCodPedido.setEnabled(true);
					revalidate();
					repaint();
					
					
				}else{
					textFieldAceiteEsencial.setEditable(true);
					
					textCodPedido.setEditable(false);
					textCodPedido.setEnabled(false);
					pedido=new Pedido();
					textFieldCliente.setEditable(true);
					textFieldAceiteEsencial.setEditable(true);
					revalidate();
					repaint();
				}
			}
			
		});
		// Created here but added to the panel only by cargarDatos.
		gbc_comboBoxTipoNuevaMuestra = new GridBagConstraints();
		gbc_comboBoxTipoNuevaMuestra.anchor = GridBagConstraints.WEST;
		gbc_comboBoxTipoNuevaMuestra.insets = new Insets(10, 10, 5, 5);
		gbc_comboBoxTipoNuevaMuestra.gridx = 1;
		gbc_comboBoxTipoNuevaMuestra.gridy = 0;
		
		
		// The order code field stays disabled until the "select order" option enables it.
		textCodPedido = new JTextField();
		textCodPedido.setEditable(false);
		textCodPedido.setEnabled(false);
		// A chosen order replaces pedido, and its code, essence, client and quantity are copied
		// into the form.
		scp=new SeleccionControllerPedido(new Seleccionable<Pedido>() {

			@Override
			public void actualizarObjetoSeleccionado(Pedido objeto) {
				pedido=objeto;
				textCodPedido.setText(objeto.getCodigo().toString());
				textFieldAceiteEsencial.setText(objeto.getEsencia().getDescripcion());
				textFieldCliente.setText(objeto.getCliente().getName());
				textFieldCantidad.setValue(objeto.getCantidad());
			}
		});
		textCodPedido.getDocument().addDocumentListener(scp);
		
		// cargarDatos overrides gridx according to the mode before adding the field.
		gbc_txtCodPedido = new GridBagConstraints();
		gbc_txtCodPedido.gridx=1;

		gbc_txtCodPedido.anchor = GridBagConstraints.WEST;
		gbc_txtCodPedido.insets = new Insets(10, 0, 5, 5);
		gbc_txtCodPedido.gridy = 0;
		textCodPedido.setColumns(8);
		
		JLabel lblCodMuestra = new JLabel(tags.getProperty("column.code"));
		GridBagConstraints gbc_lblCodMuestra = new GridBagConstraints();
		gbc_lblCodMuestra.anchor = GridBagConstraints.EAST;
		gbc_lblCodMuestra.insets = new Insets(10, 10, 5, 5);
		gbc_lblCodMuestra.gridx = 3;
		gbc_lblCodMuestra.gridy = 0;
		panelIntroducirDatos.add(lblCodMuestra, gbc_lblCodMuestra);
		// Read-only. When it holds text, crear(List) uses that text as the new sample's code.
		textFieldCodMuestra = new JTextField();
		textFieldCodMuestra.setEnabled(false);
		textFieldCodMuestra.setEditable(false);
		GridBagConstraints gbc_textFieldCodMuestra = new GridBagConstraints();
		gbc_textFieldCodMuestra.anchor = GridBagConstraints.WEST;
		gbc_textFieldCodMuestra.insets = new Insets(10, 0, 5, 5);
		gbc_textFieldCodMuestra.gridx = 4;
		gbc_textFieldCodMuestra.gridy = 0;
		panelIntroducirDatos.add(textFieldCodMuestra, gbc_textFieldCodMuestra);
		textFieldCodMuestra.setColumns(10);
		
		JLabel lblAceiteEsencial = new JLabel("   "+tags.getProperty("label.substance.specific") );
		lblAceiteEsencial.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblAceiteEsencial = new GridBagConstraints();
		gbc_lblAceiteEsencial.insets = new Insets(10, 10, 5, 5);
		gbc_lblAceiteEsencial.anchor = GridBagConstraints.EAST;
		gbc_lblAceiteEsencial.gridx = 0;
		gbc_lblAceiteEsencial.gridy = 1;
		panelIntroducirDatos.add(lblAceiteEsencial, gbc_lblAceiteEsencial);
		
		textFieldAceiteEsencial = new JTextField();
		
		
		// A picked essence is set on whatever order is current: the blank one in create mode or
		// the chosen one.
		textFieldAceiteEsencial.getDocument().addDocumentListener(new SeleccionControllerEsencia(new Seleccionable<Esencia>(){

			@Override
			public void actualizarObjetoSeleccionado(Esencia objeto) {
				pedido.setEsencia(objeto);
				textFieldAceiteEsencial.setText(objeto.getDescripcion());
			}
			
			
		}));
		
		GridBagConstraints gbc_textFieldAceiteEsencial = new GridBagConstraints();
		gbc_textFieldAceiteEsencial.anchor = GridBagConstraints.WEST;
		gbc_textFieldAceiteEsencial.insets = new Insets(10, 10, 5, 5);
		gbc_textFieldAceiteEsencial.gridx = 1;
		gbc_textFieldAceiteEsencial.gridy = 1;
		panelIntroducirDatos.add(textFieldAceiteEsencial, gbc_textFieldAceiteEsencial);
		textFieldAceiteEsencial.setColumns(16);
		
		JLabel lblNota = new JLabel(tags.getProperty("label.note"));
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
		
		JLabel lblCliente = new JLabel(tags.getProperty("label.client"));
		GridBagConstraints gbc_lblCliente = new GridBagConstraints();
		gbc_lblCliente.anchor = GridBagConstraints.EAST;
		gbc_lblCliente.insets = new Insets(10, 10, 5, 5);
		gbc_lblCliente.gridx = 0;
		gbc_lblCliente.gridy = 2;
		panelIntroducirDatos.add(lblCliente, gbc_lblCliente);
		
		textFieldCliente = new JTextField();

		
		
		
		
		// As with essence, a picked client goes into the current pedido and its name is written
		// back to the field.
		textFieldCliente.getDocument().addDocumentListener(new SeleccionControllerCliente(new Seleccionable<Cliente>(){

			@Override
			public void actualizarObjetoSeleccionado(Cliente objeto) {
				pedido.setCliente(objeto);
				textFieldCliente.setText(objeto.getName());				
			}}));
		
		GridBagConstraints gbc_textFieldCliente = new GridBagConstraints();
		gbc_textFieldCliente.anchor = GridBagConstraints.WEST;
		gbc_textFieldCliente.insets = new Insets(10, 10, 5, 5);
		gbc_textFieldCliente.gridx = 1;
		gbc_textFieldCliente.gridy = 2;
		panelIntroducirDatos.add(textFieldCliente, gbc_textFieldCliente);
		textFieldCliente.setColumns(SIZE_FIELD_CLIENT);
		
		JLabel lblKgPedidos = new JLabel(tags.getProperty("label.ordered.kg"));
		GridBagConstraints gbc_lblKgPedidos = new GridBagConstraints();
		gbc_lblKgPedidos.anchor = GridBagConstraints.EAST;
		gbc_lblKgPedidos.insets = new Insets(10, 10, 5, 5);
		gbc_lblKgPedidos.gridx = 0;
		gbc_lblKgPedidos.gridy = 3;
		panelIntroducirDatos.add(lblKgPedidos, gbc_lblKgPedidos);
		
		
		
		textFieldCantidad = new JFormattedTextField(DecimalFormatRendererKilos.formatter);
		
		textFieldCantidad.setColumns(7);
		GridBagConstraints gbc_textFieldCantidad = new GridBagConstraints();
		gbc_textFieldCantidad.anchor = GridBagConstraints.WEST;
		gbc_textFieldCantidad.insets = new Insets(10, 10, 5, 5);
		gbc_textFieldCantidad.gridx = 1;
		gbc_textFieldCantidad.gridy = 3;
		panelIntroducirDatos.add(textFieldCantidad, gbc_textFieldCantidad);
		
		// The typed quantity reaches pedido and the table model's total only when focus leaves the
		// field. For example, typing 250 and tabbing away sets both to 250 kg. Empty text changes
		// nothing, and unparsable text prints the stack trace and keeps the previous values.
		textFieldCantidad.addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent focusevent) {
				if(!UtilString.esCadenaVacia(textFieldCantidad.getText())){
	        		try {
						pedido.setCantidad(DecimalFormatRendererKilos.formatter.parse(textFieldCantidad.getText()).floatValue());
						tmlrm.setCantidadTotalReserva(DecimalFormatRendererKilos.formatter.parse(textFieldCantidad.getText()).floatValue());
					} catch (ParseException e) {
						e.printStackTrace();
					}
        		}
				
			}
			
			@Override
			public void focusGained(FocusEvent arg0) {
				//Do nothing
			}
		});
		
		lblKgYaEnviados = new JLabel(tags.getProperty("label.already.sent.kg"));
		GridBagConstraints gbc_lblKgYaEnviados = new GridBagConstraints();
		gbc_lblKgYaEnviados.anchor = GridBagConstraints.EAST;
		gbc_lblKgYaEnviados.insets = new Insets(0, 0, 5, 5);
		gbc_lblKgYaEnviados.gridx = 2;
		gbc_lblKgYaEnviados.gridy = 3;
		panelIntroducirDatos.add(lblKgYaEnviados, gbc_lblKgYaEnviados);
		
		// Display only. cargarDatos fills it from the movements service for stored samples.
		textFieldKgYaEnviados = new JFormattedTextField();
		
		textFieldKgYaEnviados.setEditable(false);
		textFieldKgYaEnviados.setEnabled(false);
		textFieldKgYaEnviados.setColumns(7);
		GridBagConstraints gbc_textFieldKgYaEnviados = new GridBagConstraints();
		gbc_textFieldKgYaEnviados.anchor = GridBagConstraints.WEST;
		gbc_textFieldKgYaEnviados.insets = new Insets(10, 10, 5, 5);
		gbc_textFieldKgYaEnviados.gridx = 3;
		gbc_textFieldKgYaEnviados.gridy = 3;
		panelIntroducirDatos.add(textFieldKgYaEnviados, gbc_textFieldKgYaEnviados);
		
		rdbtnBio = new JRadioButton(Muestra.CertificacionType.BIO.name());
		rdbtnBio.setHorizontalAlignment(SwingConstants.LEFT);
		GridBagConstraints gbc_rdbtnBio = new GridBagConstraints();
		gbc_rdbtnBio.anchor = GridBagConstraints.WEST;
		gbc_rdbtnBio.insets = new Insets(0, 25, 5, 5);
		gbc_rdbtnBio.gridx = 4;
		gbc_rdbtnBio.gridy = 3;
		panelIntroducirDatos.add(rdbtnBio, gbc_rdbtnBio);
		
		lblFecha = new JLabel("Fecha Enviado");
		GridBagConstraints gbc_lblFecha = new GridBagConstraints();
		gbc_lblFecha.anchor = GridBagConstraints.EAST;
		gbc_lblFecha.insets = new Insets(10, 10, 5, 5);
		gbc_lblFecha.gridx = 0;
		gbc_lblFecha.gridy = 4;
		panelIntroducirDatos.add(lblFecha, gbc_lblFecha);
		
		textFieldFechaEnviado = PanelUtil.getInputTextTipoFechaDefectoActual();
		GridBagConstraints gbc_textFieldFechaEnviado = new GridBagConstraints();
		gbc_textFieldFechaEnviado.anchor = GridBagConstraints.WEST;
		gbc_textFieldFechaEnviado.insets = new Insets(10, 10, 5, 5);
		gbc_textFieldFechaEnviado.gridx = 1;
		gbc_textFieldFechaEnviado.gridy = 4;
		panelIntroducirDatos.add(textFieldFechaEnviado, gbc_textFieldFechaEnviado);
		textFieldFechaEnviado.setColumns(10);
		
		// Each committed date value is written straight into muestraEditada, so guardar saves the
		// date without reading the field again.
		textFieldFechaEnviado.addPropertyChangeListener("value",new PropertyChangeListener(){
    		@Override
			public void propertyChange(PropertyChangeEvent arg0) {
				Object source = arg0.getSource();
				if (source == textFieldFechaEnviado) {
					muestraEditada.setFechaEnviado((Date) textFieldFechaEnviado.getValue());
				}
			}
    	});
		
		JLabel lblLoteMuestra = new JLabel(VentanaPrincipal.tags.getProperty("label.batch")+" ");
		lblLoteMuestra.setHorizontalAlignment(SwingConstants.LEFT);
		
		GridBagConstraints gbc_lblLoteMuestra = new GridBagConstraints();
		gbc_lblLoteMuestra.insets = new Insets(0, 0, 5, 5);
		gbc_lblLoteMuestra.anchor = GridBagConstraints.EAST;
		gbc_lblLoteMuestra.gridx = 2;
		gbc_lblLoteMuestra.gridy = 4;
		panelIntroducirDatos.add(lblLoteMuestra, gbc_lblLoteMuestra);
		// Read-only. It shows the stored sample's lot code, which guardar or crear computes from
		// the lines.
		textFieldLote = new JTextField();
		textFieldLote.setEnabled(false);
		textFieldLote.setEditable(false);
		GridBagConstraints gbc_textFieldLote = new GridBagConstraints();
		gbc_textFieldLote.anchor = GridBagConstraints.WEST;
		gbc_textFieldLote.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldLote.gridx = 3;
		gbc_textFieldLote.gridy = 4;
		panelIntroducirDatos.add(textFieldLote, gbc_textFieldLote);
		textFieldLote.setColumns(13);
		
		rdbtnNop = new JRadioButton(Muestra.CertificacionType.NOP.name());
		rdbtnNop.setHorizontalAlignment(SwingConstants.LEFT);
		GridBagConstraints gbc_rdbtnNop = new GridBagConstraints();
		gbc_rdbtnNop.anchor = GridBagConstraints.WEST;
		gbc_rdbtnNop.insets = new Insets(0, 25, 5, 5);
		gbc_rdbtnNop.gridx = 4;
		gbc_rdbtnNop.gridy = 4;
		panelIntroducirDatos.add(rdbtnNop, gbc_rdbtnNop);
		
		lblEstado = new JLabel(tags.getProperty("label.status"));
		GridBagConstraints gbc_lblEstado = new GridBagConstraints();
		gbc_lblEstado.anchor = GridBagConstraints.EAST;
		gbc_lblEstado.insets = new Insets(10, 10, 0, 5);
		gbc_lblEstado.gridx = 0;
		gbc_lblEstado.gridy = 5;
		panelIntroducirDatos.add(lblEstado, gbc_lblEstado);
		
		// The combo is editable, so its selection can be typed text rather than a Status. The
		// listener's instanceof check ignores such text.
		comboBoxEstado = new JComboBox<Status>(new DefaultComboBoxModel(serviceStatus.getAllSampleStatusArray()));
		comboBoxEstado.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				Object seleccionado=comboBoxEstado.getModel().getSelectedItem();
				if(!(seleccionado instanceof Status)){
					return;
				}
				// The new status is set on the sample immediately, before any save. guardar reads
				// it back from the sample.
				String estado=((Status)seleccionado).getCode();
				muestraEditada.setEstado(estado);
				// The already-sold flow applies to a stored sample that was rejected or liberated
				// when opened and is now set back to reserved or accepted, while
				// ServicioMuestras.estaVendidoAceptado reports its order as sold. Example: opened
				// rejected, set to accepted, order sold, so the user is asked whether to continue
				// with a new sample.
				if(
						muestraEditada!=null&&
						!muestraEditada.isDiferidaDeAnalitica()&&
						(estadoAnterior.equals(serviceStatus.getSampleStatusRejected().getCode()) || estadoAnterior.equals(serviceStatus.getSampleStatusLiberated().getCode() ))
						&&(muestraEditada.getEstado().equals(serviceStatus.getSampleStatusReserved().getCode()) ||muestraEditada.getEstado().equals(serviceStatus.getSampleStatusAccepted().getCode()))
						&& 	ServicioMuestras.getInstance().estaVendidoAceptado(muestraEditada.getPedido())
					){
					// OK_OPTION and YES_OPTION share the value 0, so answering Yes takes this
					// branch. No, Cancel or closing the dialog leave the status change in place.
					int result =JOptionPane.showConfirmDialog(null,tags.getProperty("message.order.already.sold"));
					if(result==JOptionPane.OK_OPTION){
						gbc_comboBoxTipoNuevaMuestra=new GridBagConstraints();
						gbc_comboBoxTipoNuevaMuestra.anchor = GridBagConstraints.WEST;
						gbc_comboBoxTipoNuevaMuestra.insets = new Insets(0, 0, 5, 5);
						gbc_comboBoxTipoNuevaMuestra.gridx = 1;
						gbc_comboBoxTipoNuevaMuestra.gridy = 0;
						
						// Builds an unsaved copy: a new order with the same quantity, client and
						// essence, and a reserved sample with the same virtual flag. Each current
						// table line is copied onto the new sample.
						Pedido pedidoNuevo=new Pedido();
						pedidoNuevo.setCantidad(muestraEditada.getPedido().getCantidad());
						pedidoNuevo.setCliente(muestraEditada.getPedido().getCliente());
						pedidoNuevo.setEsencia(muestraEditada.getPedido().getEsencia());
						Muestra muestraNueva=new Muestra();
						muestraNueva.setReservas(new ArrayList<LineaReservaMuestra>());
						// Placeholder code. cargarDatos does not display it for a deferred copy,
						// and crear(List) takes the real code from the then empty code field.
						muestraNueva.setCodigo(new Integer(1));
						muestraNueva.setEstado(serviceStatus.getSampleStatusReserved().getCode());
						muestraNueva.setVirtual(muestraEditada.getVirtual());
						for(LineaReservaMuestra lrm:tmlrm.getListaReservaMuestra()){
							LineaReservaMuestra lrmCopia=new LineaReservaMuestra();
							lrmCopia.setBidon(lrm.getBidon());
							
							lrmCopia.setLoteAsociado(lrm.getLoteAsociado());
							
							lrmCopia.setMuestra(muestraNueva);
							lrmCopia.setMuestraExterna(lrm.getMuestraExterna());
							lrmCopia.setPorcentaje(lrm.getPorcentaje());
							lrmCopia.setParteReservada(lrm.getParteReservada());
							
							
							muestraNueva.getReservas().add(lrmCopia);
							
						}
						muestraNueva.setPedido(pedidoNuevo);
						// The deferred flag makes cargarDatos show the creation layout and makes
						// Save route to crear instead of guardar.
						muestraNueva.setDiferidaDeAnalitica(true);
						
						// Shared state is swapped before reloading. estadoAnterior keeps the
						// original sample's status.
						muestraEditada=muestraNueva;
						pedido=pedidoNuevo;
						
						cargarDatos();
						
						textFieldCantidad.setEnabled(true);
						textFieldCantidad.setEditable(true);
						
						
						panelPrincipal.repaint();
						panelPrincipal.revalidate();
					}
				}
				
				
			}
			
		});
		comboBoxEstado.setEditable(true);
		GridBagConstraints gbc_comboBox = new GridBagConstraints();
		gbc_comboBox.anchor = GridBagConstraints.WEST;
		gbc_comboBox.insets = new Insets(10, 10, 0, 5);
		gbc_comboBox.gridx = 1;
		gbc_comboBox.gridy = 5;
		panelIntroducirDatos.add(comboBoxEstado, gbc_comboBox);
		
		panelIxvador = new JPanel();
		GridBagConstraints gbc_panelIxvador = new GridBagConstraints();
		gbc_panelIxvador.insets = new Insets(10, 10, 10, 10);
		gbc_panelIxvador.fill = GridBagConstraints.BOTH;
		gbc_panelIxvador.gridx = 0;
		gbc_panelIxvador.gridy = 1;
		panelIxvador.setBorder(BORDER_PANEL);
		panelPrincipal.add(panelIxvador, gbc_panelIxvador);
		panelIxvador.setLayout(new BorderLayout(0, 0));
		
		tmlrm=new TableModelLineaReservaMuestra(muestraEditada);
		// Overrides next-cell navigation so a line entered without a group number receives one.
		// The group code is stored as the code of the line's muestra object, taken from the
		// model's group count.
		tableLineaReservaMuestra=new JTableEditable(tmlrm){
			
			@Override
			public void focusNextCell(){
				
				int columnS=getSelectedColumn();
				int rowS=getSelectedRow();
				
				System.out.println("Siguiente "+tmlrm.getGroupCount());
				
				
				// With no cell selected and no group on the first line, a line is added through
				// addNewLine(-1), the first line gets the current group count as its group, and
				// editing moves to column 1.
				if(columnS==-1&&rowS==-1&&(tmlrm.getListaReservaMuestra().get(rowS+1)==null||tmlrm.getListaReservaMuestra().get(rowS+1).getMuestra()==null|| tmlrm.getListaReservaMuestra().get(rowS+1).getMuestra().getCodigo()==null)){
					
					addNewLine(-1);
					(tmlrm.getListaReservaMuestra().get(rowS+1)).getMuestra().setCodigo(tmlrm.getGroupCount());
					
					super.selectCell(rowS+1, 1);
					
					if(isEditing()){
						getCellEditor().stopCellEditing();
					}
					
					focusSelectedCell();
					
				}else if(columnS==4&&rowS+1<tmlrm.getListaReservaMuestra().size()&&(tmlrm.getListaReservaMuestra().get(rowS+1)==null||tmlrm.getListaReservaMuestra().get(rowS+1).getMuestra()==null|| tmlrm.getListaReservaMuestra().get(rowS+1).getMuestra().getCodigo()==null)){
				
					if(isEditing()){
						getCellEditor().stopCellEditing();
					}
					(tmlrm.getListaReservaMuestra().get(rowS+1)).getMuestra().setCodigo(tmlrm.getGroupCount());
					super.selectCell(rowS+1, 1);
					focusSelectedCell();
				}else{
					
					super.focusNextCell();
				}
				
				
			}
			

		};
		// Column 2 autocompletes external samples, and columns 4 and 5 use numeric editing.
		// cargarDatos repeats these three calls after replacing the model.
		TableUtil.addAutocompleteToColumn(tableLineaReservaMuestra, 2, new SeleccionControllerMuestraExterna(tableLineaReservaMuestra));
		TableUtil.addNumberColumn(tableLineaReservaMuestra,4);
		TableUtil.addNumberColumn(tableLineaReservaMuestra,5);

		
		JScrollPane scrollPane = new JScrollPane(tableLineaReservaMuestra);
		panelIxvador.add(scrollPane,BorderLayout.CENTER);
		controlTablaPane=new JPanelEditionTable(tableLineaReservaMuestra);
		panelIxvador.add(controlTablaPane, BorderLayout.NORTH);
		
			
		JPanel panel_1 = new JPanel();
		FlowLayout flowLayout = (FlowLayout) panel_1.getLayout();
		panelIxvador.add(panel_1, BorderLayout.SOUTH);
		
		// Copying another sample's composition adds its lines as a new group. Example: the table
		// uses groups 1 and 2, so every copied line goes into group 3. Empty lines are removed
		// first and one blank line is appended at the end.
		btnCopiarMuestra = new JButton(tags.getProperty("button.copy"));
		btnCopiarMuestra.setActionCommand("mostrar_panel");
		
		btnCopiarMuestra.addActionListener(new SeleccionControllerMuestra(new Seleccionable<Muestra>() {
			@Override
			public void actualizarObjetoSeleccionado(Muestra objeto) {
				int nuevoGrupo=selectMaxGrupo()+1;
				
				tmlrm.limpiarVacios();
				
				for(LineaReservaMuestra lineaReservaAntigua:objeto.getReservas()){
					LineaReservaMuestra lineaReservaNueva=tmlrm.createNew();
					lineaReservaNueva.getMuestra().setCodigo(nuevoGrupo);
					lineaReservaNueva.setBidon(lineaReservaAntigua.getBidon());
					lineaReservaNueva.setMuestraExterna(lineaReservaAntigua.getMuestraExterna());
					lineaReservaNueva.setPorcentaje(lineaReservaAntigua.getPorcentaje());
					lineaReservaNueva.setLoteAsociado(lineaReservaAntigua.getLoteAsociado());
					// Reserved part equals the order quantity times the percentage: 200 kg at 25 %
					// gives 50 kg. This is why iniciar below demands a quantity first.
					lineaReservaNueva.setParteReservada(pedido.getCantidad()*(lineaReservaNueva.getPorcentaje()/100f));
					tmlrm.add(lineaReservaNueva);
				}

				tmlrm.add(tmlrm.createNew());
				tableLineaReservaMuestra.repaint();
				tableLineaReservaMuestra.revalidate();
				
			}
			
		}){

			// Refuses to open the sample chooser while the quantity field is empty, because the
			// copied reserved parts depend on it.
			@Override
			public void iniciar() {
				
				if(UtilString.esCadenaVacia(textFieldCantidad.getText())){
					JOptionPane.showMessageDialog(null,tags.getProperty("message.ordered.kg.mandatory"));
					return ;
				}else{
					super.iniciar();	
				}
				

			}
			
		});
		
		

		panel_1.add(btnCopiarMuestra);
		
		
		JPanel panelNota = new JPanel();
		panelNota.setBackground(PANEL_BACKGROUND_CLARO);
		GridBagConstraints gbc_panelNota = new GridBagConstraints();
		gbc_panelNota.insets = new Insets(10, 10, 10, 10);
		gbc_panelNota.fill = GridBagConstraints.BOTH;
		gbc_panelNota.gridx = 0;
		gbc_panelNota.gridy = 2;
		panelPrincipal.add(panelNota, gbc_panelNota);
		
		
		JButton btnGuardar = new JButton(tags.getProperty("button.save"));
		btnGuardar.setMnemonic(KeyEvent.VK_G);
		
		btnGuardar.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				// A stored sample is updated in place. Create mode and deferred copies go through
				// crear, which builds new samples.
				if(muestraEditada!=null&&!muestraEditada.isDiferidaDeAnalitica()){
					guardar();
				}else{
					crear();
				}
			}
		});
		
		panelNota.add(btnGuardar);
		
		btnRealizarSalidaParcial = new JButton(tags.getProperty("button.sample.output"));
		// Empty lines are removed first. Output then requires the current status to be accepted
		// and no line to reserve from an external sample without a barrel. The dialog is kept in
		// jso so getAsiento can return the entry it generates.
		btnRealizarSalidaParcial.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent arg0) {
				tmlrm.limpiarVacios();
				
				if(!serviceStatus.getSampleStatusAccepted().getCode().equals(muestraEditada.getEstado())){
					JOptionPane.showMessageDialog(tableLineaReservaMuestra,tags.getProperty("message.sample.status.accepted.before.out") );
					return ;
				}
				if(hayReservaMuestra()){
					JOptionPane.showMessageDialog(tableLineaReservaMuestra,tags.getProperty("message.external.sample.out") );
					return;
				}
				jso=new JDialogSalidaParcial(muestraEditada);
				
				jso.setVisible(true);
				
			}
			
		});
		
		panelNota.add(btnRealizarSalidaParcial);
		
		
		
		btnAtras = new JButton(tags.getProperty("button.back"));
		
		btnAtras.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Returns to the sample list without saving. Nothing typed here is persisted,
				// apart from any transaction left open by an earlier failed Save.
				MenuController.getInstance().navegar("mostrar_muestras",false);
				
			}
		});
		panelNota.add(btnAtras);

				

	}

	
	/**
	 * Reads the sample's own reservas list, not the table model's. It returns true as soon as one
	 * line has an external sample and no barrel.
	 */
	public boolean hayReservaMuestra(){
		for(LineaReservaMuestra lrm:muestraEditada.getReservas()){
			if(lrm.getBidon()==null &&lrm.getMuestraExterna()!=null){
				return true;
			}
		}
		return false;
		
	}
	
	/**
	 * For each line whose barrel or external sample has an essence other than the order's, the
	 * user must confirm. Any answer but OK returns false. Percentages are then summed and must
	 * equal exactly 100, with no rounding, unlike validarSumaCantidadTotal. The line number shown
	 * is the zero-based index of the first equal element.
	 */
	public boolean validarLineasReservaEsencia(List<LineaReservaMuestra> lista){
		float sumaPorcentajes=0;
		for(LineaReservaMuestra lineaReserva:lista){
			if( lineaReserva.getBidon() !=null&&!lineaReserva.getBidon().getEsencia().equals(pedido.getEsencia())){
				int result =JOptionPane.showConfirmDialog(null,"Linea "+lista.indexOf(lineaReserva)+" de muestra"+lineaReserva.getMuestra().getCodigo()+" tiene un esencia distinta al objetivo de la muestra. \ufffdDesea continuar?");
				if(result!=JOptionPane.OK_OPTION){
					return false;
				}
			}
			if(lineaReserva.getMuestraExterna()!=null&&!lineaReserva.getMuestraExterna().getEsencia().equals(pedido.getEsencia())){
				int result =JOptionPane.showConfirmDialog(null,"Linea "+lista.indexOf(lineaReserva)+" de muestra"+lineaReserva.getMuestra().getCodigo()+"tiene un esencia distinta al objetivo de la muestra. \ufffdDesea continuar?");
				if(result!=JOptionPane.OK_OPTION){
					return false;
				}
			}
			sumaPorcentajes+=lineaReserva.getPorcentaje();
			
		}
		if(sumaPorcentajes!=100){
			JOptionPane.showMessageDialog(null,tags.getProperty("message.percentaje.sum.not.hundred"));
			return false;
		}
		return true;
	}
	
	/**
	 * Each barrel line's reserved part is compared with the barrel's availability from the
	 * movements service. Example: 40 kg available against 50 kg reserved triggers the question. OK
	 * or Cancel returns false to abort the caller. No, or closing the dialog, accepts the
	 * shortfall and checks the next line.
	 */
	public boolean validarLineasReservaCantidadDisponible(List<LineaReservaMuestra> lista){
		for(LineaReservaMuestra lineaReserva:lista){
			if(lineaReserva.getBidon()!=null){
				EntityManager em= DBController.getInstance().getEntityManager();
				Query query=em.createNamedQuery("Bidon.disponibleBidon");
				query.setParameter("bidon", lineaReserva.getBidon().getCodigo());
				
				
				Float fDispTotal=serviceMovements.availableBarrel(lineaReserva.getBidon());
				if(fDispTotal<lineaReserva.getParteReservada()){
					int resultado = JOptionPane.showConfirmDialog(null,tags.getProperty("message.not.enough.amount.in.barrel")+" " +lineaReserva.getBidon().getCodigo()+"  "+tags.getProperty("message.cancel.operation.checking"));
					if(resultado==JOptionPane.OK_OPTION||resultado==JOptionPane.CANCEL_OPTION){
						return false;
					}
				}
				
			}
		}
		
		return true;
	}
	
	/**
	 * Returns the first barrel that has no current lot, or null when every barrel line has one or
	 * there are none.
	 */
	@Deprecated
	public  Bidon validarLineasExisteLoteInterno(List<LineaReservaMuestra> lista) {
		for(LineaReservaMuestra lineaReserva:lista){
			if(lineaReserva.getBidon()!=null&&lineaReserva.getBidon().getLoteActual()==null){
				return lineaReserva.getBidon();
			}
		}
		return null;
	}
	
	/**
	 * Saves changes to a stored sample within the shared EntityManager, joining an active
	 * transaction or beginning one. It checks the status change, availability and the 100 % total,
	 * persists new lines, refreshes lot, certification and note, and rejects sibling samples when
	 * needed. It then commits and returns to the list.
	 */
	public void guardar(){
		
		EntityManager em=DBController.getInstance().getEntityManager();
		
		// Moving to sent is only allowed for a sample opened as accepted. Example: opened as
		// reserved and set to sent is refused before any transaction starts.
		if(muestraEditada.getEstado().equals(serviceStatus.getSampleStatusSent().getCode()) && !estadoAnterior.equals(serviceStatus.getSampleStatusAccepted().getCode())){
			JOptionPane.showMessageDialog(null,tags.getProperty("message.sample.status.accepted.before.out") );
			return;
		}
		
		if(!em.getTransaction().isActive()){
			em.getTransaction().begin();
		}
		
		
		
		tmlrm.limpiarVacios();
		
		// Availability is rechecked only when the table model reports that the composition
		// changed.
		if(tmlrm.isHaCambiadoComposicion()){
			if(!validarLineasReservaCantidadDisponible(tmlrm.getListaReservaMuestra())){
				
				tableLineaReservaMuestra.revalidate();
				tableLineaReservaMuestra.repaint();
				
				return;
			};
		}
		
		// Example: percentages summing to 98.5 produce the "remain" message with 1.5. A sum of 101
		// produces "spare" with -1. A blank line is then added so the user can enter the
		// difference.
		Float sumaParcial=validarSumaCantidadTotal(tmlrm.getListaReservaMuestra());
		if(!sumaParcial.equals(100f)){
			String error=sumaParcial<100f?tags.getProperty("message.error.remain"):tags.getProperty("message.error.spare");
			Float roundValue=DecimalFormatRendererKilos.roundNumberDecimals(100f-sumaParcial);
			JOptionPane.showMessageDialog(null,tags.getProperty("message.error.sum.not.100")+error+": "+roundValue+tags.getProperty("message.error.remain.of.substance"));
			
			tmlrm.addNew();
			tableLineaReservaMuestra.revalidate();
			tableLineaReservaMuestra.repaint();
			// Like the barrel check above, this returns without rolling back, so the screen's sample
			// and lines stay attached and the next Save joins the open transaction.
			return;
		}
		
		// Every line with a barrel or group sample gets its reserved part from the order quantity:
		// 500 kg at 20 % gives 100 kg.
		for(LineaReservaMuestra lrm:tmlrm.getListaReservaMuestra()){
			
			if(lrm.getBidon()!=null||lrm.getMuestra()!=null){
				lrm.setParteReservada(pedido.getCantidad()*(lrm.getPorcentaje()/100f));
			}
			
			// A line not yet managed gets a composite id of its 1-based position in the model list
			// and its group sample's code. Example: the third line of sample 42 gets (3, 42).
			if(!em.contains(lrm)){
				
				LineaReservaMuestraId idLrm=new LineaReservaMuestraId();
				idLrm.setCodigo(tmlrm.getListaReservaMuestra().indexOf(lrm)+1);
				idLrm.setMuestraCodigo(lrm.getMuestra().getCodigo());
				lrm.setId(idLrm);
				em.persist(lrm);
			}
		}
		// The lot is recomputed only when the composition changed. If generation fails, the error
		// is shown and the save continues with the previous lot.
		if(tmlrm.isHaCambiadoComposicion()){
			try {
				muestraEditada.setLote(recalcularLote(tmlrm.getListaReservaMuestra()));
			} catch (LoteInternoNoexistente e1) {
				LOGGER.error("Error al generar lote",e1);
				JOptionPane.showMessageDialog(null,e1.getMessage());
			}
		}
		
		if(rdbtnBio.isSelected()){
			muestraEditada.setCertificacion(Muestra.CertificacionType.BIO.tipo);
		}else if(rdbtnNop.isSelected()){
			muestraEditada.setCertificacion(Muestra.CertificacionType.NOP.tipo);
		}else if(!rdbtnNop.isSelected() && !rdbtnBio.isSelected() ){
			muestraEditada.setCertificacion(null);
		}
		
		// A sample made from a single barrel and still without a lot takes the lot of that
		// barrel's current lot entry.
		if(tmlrm.getListaReservaMuestra().size()==1&& tmlrm.getListaReservaMuestra().get(0).getBidon()!=null && muestraEditada.getLote()==null){
			Lote lote=tmlrm.getListaReservaMuestra().get(0).getBidon().getLoteActual().getLote();
			muestraEditada.setLote(lote);
		}
		
		muestraEditada.setNota(textFieldNota.getText());
		
		
		
		// Accepting a sample that was opened as reserved rejects every other sample of the same
		// order within the same transaction. Example: an order with samples 10, 11 and 12 where 11
		// is accepted leaves 10 and 12 rejected.
		if(muestraEditada.getEstado().equals(serviceStatus.getSampleStatusAccepted().getCode()) && estadoAnterior.equals(serviceStatus.getSampleStatusReserved().getCode())){
			List<Muestra> list=muestraEditada.getPedido().getMuestras();
			for(Muestra muestra:list){
				if(!muestra.getCodigo().equals(muestraEditada.getCodigo())){
					muestra.setEstado(serviceStatus.getSampleStatusRejected().getCode());
					em.merge(muestra);
				}
			}
		}
		
		em.getTransaction().commit();
		

		
		
		// Runs only after a successful commit. disponible is cleared on every barrel referenced by
		// a line.
		for(LineaReservaMuestra lrm:tmlrm.getListaReservaMuestra()){
			if(lrm.getBidon()!=null){
				lrm.getBidon().setDisponible(null);
			}
		}
		
		
		JOptionPane.showMessageDialog(null, tags.getProperty("message.updated.executed.successfully"));
		MenuController.getInstance().navegar("mostrar_muestras", false);
	}
	
	
	
	/**
	 * Counts lines that have a barrel or a group sample object. Blank lines are not counted.
	 */
	private int getNumLineasRealesInsertar(){
		int i=0;
		for(LineaReservaMuestra lrm:tmlrm.getListaReservaMuestra()){
			if(lrm.getBidon()!=null||lrm.getMuestra()!=null){
				i++;
			}else{
				continue;
			}
			
		}
		return i;
	}
	
	/**
	 * Float sums can land slightly off 100, for example 99.99999. When the kilos rounding turns
	 * the sum into 100, exactly 100f is returned so callers can test with equals(100f). Otherwise
	 * the raw sum is returned so the difference can be reported. A null percentage is not allowed
	 * here.
	 */
	private Float validarSumaCantidadTotal(List<LineaReservaMuestra> listaMuestras){
			
			Float sumaParcial=0f;
			for(LineaReservaMuestra lrm:listaMuestras){
				sumaParcial+=lrm.getPorcentaje();
			}
			Float roundSuma=DecimalFormatRendererKilos.roundNumberDecimals(sumaParcial);
			if(roundSuma.floatValue()==100f){
				return 100f;
			}else{
				return sumaParcial;
			}
			
			
			
	}
		
	/**
	 * Creates one sample per line group. It commits any pending cell edit, drops blank lines,
	 * requires quantity and client text, computes reserved parts, groups lines by group code, and
	 * validates each group's total and barrel availability. Only then does it persist the order
	 * and every sample in one transaction, commit, clear the EntityManager and open the sample
	 * list.
	 */
	public void crear(){
					
			LOGGER.debug("Crear Muestra");						
			
	
			// A value still being typed in a cell is committed first so validation sees it.
			if(tableLineaReservaMuestra.isEditing()){
				tableLineaReservaMuestra.getCellEditor().stopCellEditing();
			}
			tmlrm.limpiarVacios();
			tableLineaReservaMuestra.revalidate();
			tableLineaReservaMuestra.repaint();
			if(UtilString.esCadenaVacia(textFieldCantidad.getText())){
				JOptionPane.showMessageDialog(null,tags.getProperty("message.ordered.kg.mandatory"));
				return ;
			}
			if(UtilString.esCadenaVacia(textFieldCliente.getText())){
				JOptionPane.showMessageDialog(null,tags.getProperty("message.client.mandatory"));
				return ;
			}
			
			
			if(pedido!=null){
				LOGGER.debug("Cantidad Pedido: "+pedido.getCantidad());
			}
			// Blank lines are skipped. Every other line needs a percentage, and its reserved part
			// is the order quantity share: 300 kg at 40 % gives 120 kg.
			for(LineaReservaMuestra lrm:this.tmlrm.getListaReservaMuestra()){
				
			
				if(lrm.getBidon()==null&&lrm.getMuestra()==null){
					continue;
				}
				
				if(lrm.getPorcentaje()==null){
					JOptionPane.showMessageDialog(null,tags.getProperty("message.any.percentage.left"));
					return;
				}
				
				LOGGER.debug("Porcentaje: "+lrm.getId()+" "+lrm.getPorcentaje());
				
				
					lrm.setParteReservada(pedido.getCantidad()*(lrm.getPorcentaje()/100f));
				
				
			}
			
			// Maps each group code to its lines. Example: lines in groups 1, 1 and 2 give {1: two
			// lines, 2: one line}, which becomes two samples. A HashMap is used, so the samples
			// are created in no particular group order.
			Map<Integer,List<LineaReservaMuestra>> mapMuestras= new HashMap<Integer,List<LineaReservaMuestra>>();
			for(int i=0;i<this.tmlrm.getListaReservaMuestra().size();i++){
				
				if(i<tmlrm.getListaReservaMuestra().size()){
					LineaReservaMuestra lrm=this.tmlrm.getListaReservaMuestra().get(i);
					// Every real line needs a group code. One missing code aborts the whole
					// creation before anything is persisted.
					if((lrm.getMuestra().getCodigo()==null)&& (lrm.getBidon()!=null||lrm.getMuestra()!=null)){
						JOptionPane.showMessageDialog(null, tags.getProperty("message.all.group.in.all.lines"));
						return;
					}
					
					Integer grupo=this.tmlrm.getListaReservaMuestra().get(i).getMuestra().getCodigo();
					
					if(lrm.getBidon()!=null||lrm.getMuestra()!=null){
						if(!mapMuestras.containsKey(grupo)){
							List<LineaReservaMuestra> listaMuestras=new ArrayList<LineaReservaMuestra>();
							listaMuestras.add(lrm);
							mapMuestras.put(grupo, listaMuestras);
						}else{
							List<LineaReservaMuestra> listaMuestras=mapMuestras.get(grupo);
							listaMuestras.add(lrm);
						}
					}
									
				}	
			}
			
			// With more than one group, the single note would go on every sample, so the user must
			// agree. No or Cancel aborts. Yes or closing the dialog continues.
			if(mapMuestras.keySet().size()>1 && !UtilString.esCadenaVacia(textFieldNota.getText())){
				int resultado = JOptionPane.showConfirmDialog(null,"\ufffdDesea asociarle la misma nota a todas las muestras? " );
				
				switch(resultado){
					case JOptionPane.NO_OPTION:
					case JOptionPane.CANCEL_OPTION:
						return;
					default:
						break;
				}
				
			}
			
			
			// Each group must total 100 % on its own. Example: group 2 totalling 90 reports
			// "remain: 10" for that group and adds a blank line.
			for(Integer cod:mapMuestras.keySet()){
				Float sumaParcial=validarSumaCantidadTotal(mapMuestras.get(cod));
				if(!sumaParcial.equals(100f)){
					String error=sumaParcial<100f?tags.getProperty("message.error.remain"):tags.getProperty("message.error.spare");
					Float roundValue=DecimalFormatRendererKilos.roundNumberDecimals(100f-sumaParcial);
					JOptionPane.showMessageDialog(null,tags.getProperty("column.group")+" "+cod+". "+tags.getProperty("message.error.sum.not.100")+error+": "+roundValue+tags.getProperty("message.error.remain.of.substance"));
					
					tmlrm.addNew();
					tableLineaReservaMuestra.revalidate();
					tableLineaReservaMuestra.repaint();
					return;
				}
				
				
				
				if(!validarLineasReservaCantidadDisponible(mapMuestras.get(cod))){
					tmlrm.addNew();
					tableLineaReservaMuestra.revalidate();
					tableLineaReservaMuestra.repaint();
	
					return;
				};
				LOGGER.debug("ValidadoLineasReservaCantidadDisponible");
			}
			
			
			// Validation is complete before the transaction starts, so a rejected group never
			// leaves partial inserts.
			EntityManager em=DBController.getInstance().getEntityManager();
			if(!em.getTransaction().isActive()){
				em.getTransaction().begin();
			}
			
			// The order is persisted before its samples, which reference it.
			em.persist(pedido);
			LOGGER.debug("Pedido persistido");
			
			for(Integer cod:mapMuestras.keySet()){
				LOGGER.debug("Muestra "+cod+" creada");
				crear(mapMuestras.get(cod));
			}

			em.getTransaction().commit();
			LOGGER.debug("Commit");
			// Detaches everything, so the shared EntityManager keeps no entities from this form
			// after creation.
			em.clear();
			JOptionPane.showMessageDialog(null, tags.get("message.sample.generated.succesfully"));
			MenuController.getInstance().navegar("mostrar_muestras");
	}
	
	
	/**
	 * Two or more lines produce a composite lot from ServicioLotes stamped with the current date.
	 * Exactly one barrel line reuses that barrel's current lot. An empty list or a single
	 * external-sample line gives null. LoteInternoNoexistente propagates to the caller, which
	 * shows its message.
	 */
	private Lote recalcularLote(List<LineaReservaMuestra> listaLineas) throws LoteInternoNoexistente{
		
		Lote lote=null;
		if(listaLineas.size()>1){
			lote=ServicioLotes.getInstance().generaLoteCompuesto(listaLineas);
			lote.setDate(new Date());
			
		}else if(listaLineas.size()==1 && listaLineas.get(0).getBidon()!=null){
			lote=listaLineas.get(0).getBidon().getLoteActual().getLote();
			
		}
		
		return lote;
	}
	
	/**
	 * Builds and persists the sample for one group inside the caller's transaction. The edited
	 * sample's lot is reused when it has one; otherwise it is recomputed, and a failed computation
	 * leaves the lot null without stopping the save. The virtual flag is copied from the edited
	 * sample or set to false, and the status is always reserved.
	 */
	public void crear(List<LineaReservaMuestra> listaLineas){

		
		EntityManager em=DBController.getInstance().getEntityManager();
		Lote lote=null;
		if(muestraEditada==null ||muestraEditada.getLote()==null){
			try {
				lote=recalcularLote(listaLineas);
			} catch (LoteInternoNoexistente e1) {
				LOGGER.error(tags.getProperty("message.error.generating.lot"),e1);
				JOptionPane.showMessageDialog(null,e1.getMessage());
				
			}
			
		}
		
		
		Muestra nuevaMuestra=new Muestra();
		if(muestraEditada!=null&&muestraEditada.getLote()!=null){
			nuevaMuestra.setLote(muestraEditada.getLote());
		}else{
			nuevaMuestra.setLote(lote);
		}
		
		if(muestraEditada!=null){
			nuevaMuestra.setVirtual(muestraEditada.getVirtual());
		}else{
			nuevaMuestra.setVirtual(false);
		}
		
		nuevaMuestra.setEstado(serviceStatus.getSampleStatusReserved().getCode());
		nuevaMuestra.setPedido(pedido);

		
		// The code is taken from the code field only when it has text. That field is empty in
		// create mode and for deferred copies.
		if(!UtilString.esCadenaVacia(textFieldCodMuestra.getText())){
			Integer in=Integer.valueOf(textFieldCodMuestra.getText());
			nuevaMuestra.setCodigo(in);
		}
		if(!UtilString.esCadenaVacia(textFieldNota.getText())){
			nuevaMuestra.setNota(textFieldNota.getText());
		}
		
		if(rdbtnBio.isSelected()){
			nuevaMuestra.setCertificacion(Muestra.CertificacionType.BIO.tipo);
		}else if(rdbtnNop.isSelected()){
			nuevaMuestra.setCertificacion(Muestra.CertificacionType.NOP.tipo);
		}else if(!rdbtnNop.isSelected() && !rdbtnBio.isSelected() ){
			nuevaMuestra.setCertificacion(null);
		}
		
		// The sample is persisted before its lines, and each line's id then reads
		// nuevaMuestra.getCodigo().
		em.persist(nuevaMuestra);
		// Line ids are numbered from 1, counting only lines with a barrel or external sample.
		// Example: barrel, blank, external gives ids 1 and 2. A grouped line with neither is
		// skipped and not persisted.
		int i=0;
		for(LineaReservaMuestra lrm:listaLineas){
			if(lrm.getBidon()!=null||lrm.getMuestraExterna()!=null){
				i++;
			}else{
				continue;
			}
			
			LineaReservaMuestraId idLrm=new LineaReservaMuestraId();
			idLrm.setCodigo(i);
			idLrm.setMuestraCodigo(nuevaMuestra.getCodigo());
			lrm.setId(idLrm);
			// The line's muestra object only carried the group number. It is cleared, so the link
			// to the new sample lives in the id's sample code.
			lrm.setMuestra(null);
			lrm.setParteReservada(nuevaMuestra.getPedido().getCantidad()*(lrm.getPorcentaje()/100f));	
			
			em.persist(lrm);
		
		}
		

	}

	/**
	 * Returns the entry generated by the most recently opened partial output dialog.
	 */
	@Override
	public Asiento getAsiento() {
		return jso.getAsientoGenerado();
		
	}
	/**
	 * The edited sample's essence wins. Otherwise the current order's essence is returned, or null
	 * when it has none.
	 */
	@Override
	public Esencia getEsencia() {
		if(muestraEditada!=null){
			return muestraEditada.getEsencia();
		}
		if(pedido!=null&&pedido.getEsencia()!=null){
			return pedido.getEsencia();
		}
		return null;
	}
	/**
	 * Returns the highest group code among the lines, or 0 when no line has one. Example: groups
	 * 1, 3 and 2 give 3.
	 */
	private int selectMaxGrupo(){
		int result=0;
		for(LineaReservaMuestra lrm:tmlrm.getListaReservaMuestra()){
			if(lrm.getMuestra()!=null && lrm.getMuestra().getCodigo()!=null&& lrm.getMuestra().getCodigo()>=result){
				result=lrm.getMuestra().getCodigo();
			}
		}
		return result;
	}

	/**
	 * A coded order means an edit title. This includes an existing order picked through the code
	 * field in create mode. A blank order shows the create title.
	 */
	@Override
	public String getTitle() {
		if(this.pedido.getCodigo()!=null){
		return tags.getProperty("menu.edit.sample");
		}else{
			return tags.getProperty("menu.sample.create");
		}
	}

	
	
	
	
	
}
