/*
 * A Swing form that creates a new analytic or edits an existing one, bound to one shared Analitica
 * instance that every field, listener and button reads and writes. Typing in the substance, lot
 * and external-sample fields goes through document-listener selection controllers whose callbacks
 * write the chosen entity back into the analytic. The chemical composition table is a
 * TableModelValorSustancia built over the same analytic, and its total is mirrored into a
 * read-only sum field. The save button copies the typed values into the analytic, validates them
 * and persists or merges it inside a JPA transaction before navigating back to the analytic list.
 * Other buttons import values from spreadsheets, preview a second spreadsheet format, match
 * against a standard or open the report dialog.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.controller.ReadExcellController;
import com.ixvador.manager.controller.ReadExcellController2;
import com.ixvador.manager.controller.ReadExcellXlsxController;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.LoteInterno;
import com.ixvador.manager.model.MuestraExterna;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.model.ValorSustancia;
import com.ixvador.manager.model.analitica.Analitica;
import com.ixvador.manager.model.analitica.AnaliticaCompuesta;
import com.ixvador.manager.ui.alert.JDialogPreviewAnaliticLoad;
import com.ixvador.manager.ui.alert.JDialogResumenComposicion;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.listener.OrderColumnHeaderListener;
import com.ixvador.manager.ui.model.TableModelValorSustancia;
import com.ixvador.manager.ui.renderer.EvenOddRenderer;
import com.ixvador.manager.ui.selections.SeleccionControllerEsencia;
import com.ixvador.manager.ui.selections.SeleccionControllerLoteInterno;
import com.ixvador.manager.ui.selections.SeleccionControllerMuestraExterna;
import com.ixvador.manager.ui.selections.SeleccionControllerSustancia;
import com.ixvador.manager.ui.selections.base.Seleccionable;
import com.ixvador.manager.ui.util.PanelUtil;
import com.ixvador.manager.util.table.DecimalFormatRendererFour;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Whether the analytic already has a codigo decides create mode or edit mode, and that choice
 * changes the sorter, the BIO control, the composition button and how the analytic is saved.
 */
public class JPanelCrearAnalitica extends JPanel implements PanelFocusable{
	private JTextField txtFieldMainSubstance;
	private JTextField textFieldLot;
	private JFormattedTextField textFieldDate;
	/**
	 * Set only when an AnaliticaCompuesta exists under the edited analytic's codigo; the
	 * view-composition button's listener reads it.
	 */
	private AnaliticaCompuesta ac;
	JTable tablaValorSustancia;
	JRadioButton rdbtnBio;
	/**
	 * Built over this.analitica in initUI, so edits in the table change that analytic's value
	 * list, which is what save persists.
	 */
	TableModelValorSustancia tmvs;
	private JTextField textFieldMuestraExterna;
	private JTextField textFieldNota;
	JButton btnGenerarInforme;
	private Analitica analitica;
	private JFormattedTextField textFieldDensidad;
	private JFormattedTextField textFieldRefraccion;
	private JFormattedTextField textFieldRotacion;
	/**
	 * Replaced each time a substance is chosen, so lot lookups are scoped to that substance; the
	 * replaced instance is detached from the lot field first so only one lot controller stays
	 * attached.
	 */
	private SeleccionControllerLoteInterno seleccionControllerLoteInterno;
	private JTextField textFieldLoteReferencia;
	/**
	 * Read-only display of the model's total kilos, refreshed by the table-model listener on every
	 * change.
	 */
	private JFormattedTextField textFieldSuma;
	
	JButton btnMatchStandard;

	/**
	 * The analytic and its empty value list must exist before initUI, because initUI reads
	 * analitica and builds the table model from it.
	 */
	public JPanelCrearAnalitica() {
		this.analitica = new Analitica();
		List<ValorSustancia> listaValores = new ArrayList<>();
		analitica.setListaValores(listaValores);
		initUI();
	}
		
	/**
	 * initUI runs first because cargarDatosUi writes into the text fields and table model that
	 * initUI creates.
	 */
	public JPanelCrearAnalitica(Analitica analiticaEditar) {
		this.analitica = analiticaEditar;
		initUI();
		cargarDatosUi(analitica);
	}

	/**
	 * Fills the form from an existing analytic; the analytic's esencia must be non-null, since its
	 * description is read without a check.
	 */
	public void cargarDatosUi(Analitica analitica) {
		
		
		
		this.txtFieldMainSubstance.setText(analitica.getEsencia().getDescripcion());
		if (analitica.getLote() != null){
			this.textFieldLot.setText(analitica.getLote().getLoteCodigo());
		}
		this.textFieldDate.setValue(analitica.getFecha());
		this.textFieldNota.setText(analitica.getNota());
		if (analitica.getLote() != null){ 
			this.textFieldLot.setText(analitica.getLote().getLoteCodigo());
		} else if (analitica.getMuestra() != null){
			this.textFieldMuestraExterna.setText(analitica.getMuestra().getIdentificador());
		}
		
		// With no codigo there is nothing saved yet to report on, so report generation stays
		// disabled.
		if (analitica.getCodigo() == null){
			this.btnGenerarInforme.setEnabled(false);
		}
		
		
		this.btnGenerarInforme.setMnemonic(KeyEvent.VK_F);
		this.textFieldDensidad.setValue(analitica.getDensidad());
		this.textFieldRotacion.setValue(analitica.getRotacion());
		this.textFieldRefraccion.setValue(analitica.getRefraccion());
		
		// Each link of the chain lot, internal lot, reference is checked, so an analytic tied only
		// to an external sample leaves the reference field empty.
		if (analitica.getLote() != null && analitica.getLote().getLoteInterno() != null && analitica.getLote().getLoteInterno().getLoteReferencia() != null){
			this.textFieldLoteReferencia.setText(analitica.getLote().getLoteInterno().getLoteReferencia());
		}
		
		// The radio button exists here because initUI creates it whenever the lot and internal lot
		// are both non-null, which this same condition requires.
		if (analitica.getLote() != null && analitica.getLote().getLoteInterno() != null && analitica.getLote().getLoteInterno().getCertificacion() != null){
			this.rdbtnBio.setSelected(true);
		}
		
		// The sum is recomputed from the loaded values before it is shown, so the field matches
		// the table on first display.
		tmvs.recalcularSuma();
		textFieldSuma.setValue(tmvs.getKilosTotales());
		
		
	}

	@Override
	public void establecerFoco(){
		this.txtFieldMainSubstance.requestFocus();
	}

	/**
	 * Builds three stacked areas in a one-column GridBagLayout: the main-data form in row 0, the
	 * composition table in row 1 (the only row with vertical weight, so it takes extra height) and
	 * the button bar in row 2.
	 */
	public final void initUI() {
		setLayout(new BorderLayout(0, 0));
		setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		

		JPanel panel = new JPanel();
		add(panel, BorderLayout.CENTER);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0};
		gbl_panel.rowHeights = new int[]{0, 0, 0, 0};
		gbl_panel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		JPanel panelIntroducirDatos = new JPanel();
		TitledBorder border = new TitledBorder(VentanaPrincipal.BORDER_PANEL, "Analytic Main data", TitledBorder.LEADING, TitledBorder.TOP, new Font("Arial", Font.BOLD, 18), null);
		panelIntroducirDatos.setBorder(border);
		GridBagConstraints gbc_panelIntroducirDatos = new GridBagConstraints();
		gbc_panelIntroducirDatos.insets = new Insets(10, 10, 10, 10);
		gbc_panelIntroducirDatos.fill = GridBagConstraints.BOTH;
		gbc_panelIntroducirDatos.gridx = 0;
		gbc_panelIntroducirDatos.gridy = 0;
		panel.add(panelIntroducirDatos, gbc_panelIntroducirDatos);
		GridBagLayout gbl_panelIntroducirDatos = new GridBagLayout();
		gbl_panelIntroducirDatos.columnWidths = new int[]{0, 0, 0, 0, 0, 0};
		gbl_panelIntroducirDatos.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
		gbl_panelIntroducirDatos.columnWeights = new double[]{0.0, 1.0, 1.0, 1.0, 0.0, 1.0};
		gbl_panelIntroducirDatos.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panelIntroducirDatos.setLayout(gbl_panelIntroducirDatos);
		
		
		// Vacio
		JLabel label = new JLabel("      ");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = 0;
		panelIntroducirDatos.add(label, gbc_label);
		
		JLabel lblAceiteEsencial = new JLabel("   "+VentanaPrincipal.tags.getProperty("label.substance"));
		lblAceiteEsencial.setHorizontalAlignment(SwingConstants.LEFT);
		GridBagConstraints gbc_lblAceiteEsencial = new GridBagConstraints();
		gbc_lblAceiteEsencial.insets = new Insets(0, 0, 5, 5);
		gbc_lblAceiteEsencial.anchor = GridBagConstraints.WEST;
		gbc_lblAceiteEsencial.gridx = 0;
		gbc_lblAceiteEsencial.gridy = 2;
		panelIntroducirDatos.add(lblAceiteEsencial, gbc_lblAceiteEsencial);
		

		txtFieldMainSubstance = new JTextField();
		GridBagConstraints gbc_txtFieldAceiteEsencial = new GridBagConstraints();
		gbc_txtFieldAceiteEsencial.anchor = GridBagConstraints.WEST;
		gbc_txtFieldAceiteEsencial.insets = new Insets(0, 0, 5, 5);
		gbc_txtFieldAceiteEsencial.gridx = 1;
		gbc_txtFieldAceiteEsencial.gridy = 2;
		panelIntroducirDatos.add(txtFieldMainSubstance, gbc_txtFieldAceiteEsencial);
		txtFieldMainSubstance.setColumns(10);
		// When a substance is picked, the callback stores it, rewrites the field text, rebinds the
		// lot controller to that substance and, for a new analytic only, fills the table with the
		// substance's components.
		txtFieldMainSubstance.getDocument().addDocumentListener(new SeleccionControllerEsencia(new Seleccionable<Esencia>() {

			@Override
			public void actualizarObjetoSeleccionado(Esencia objeto) {
				analitica.setEsencia(objeto);
				JPanelCrearAnalitica.this.txtFieldMainSubstance.setText(objeto.getDescripcion());
				//Actualizamos el controlador del textfieldLote
				JPanelCrearAnalitica.this.textFieldLot.getDocument().removeDocumentListener(seleccionControllerLoteInterno);
				// The new lot controller gets the chosen esencia as an extra argument; its
				// callback sets the lot code text, the analytic's lot and the reference-lot field
				// in the same way as the initial controller.
				JPanelCrearAnalitica.this.seleccionControllerLoteInterno = new SeleccionControllerLoteInterno(new Seleccionable<LoteInterno>() {
					
					@Override
					public void actualizarObjetoSeleccionado(LoteInterno loteInterno) {
						JPanelCrearAnalitica.this.textFieldLot.setText(loteInterno.getLoteCodigo());
						analitica.setLote(loteInterno.getLote());
						textFieldLoteReferencia.setText(loteInterno.getLoteReferencia());
					}
				}, objeto);
				
				JPanelCrearAnalitica.this.textFieldLot.getDocument().addDocumentListener(seleccionControllerLoteInterno);
				
				
				//Si se va a crear una nueva, al cambiar la esencia, mostraremos sus componentes
				if (analitica.getCodigo() == null){
					// Only new analytics are prefilled, so choosing a substance while editing
					// never overwrites values that are already stored.
					loadListComponents(objeto);
				}
			}
		}));
		
		
		JLabel lblDensidad = new JLabel(VentanaPrincipal.tags.getProperty("label.density"));
		GridBagConstraints gbc_lblDensidad = new GridBagConstraints();
		gbc_lblDensidad.anchor = GridBagConstraints.EAST;
		gbc_lblDensidad.insets = new Insets(0, 0, 5, 5);
		gbc_lblDensidad.gridx = 2;
		gbc_lblDensidad.gridy = 2;
		panelIntroducirDatos.add(lblDensidad, gbc_lblDensidad);
		
		// Density and refraction share the four-decimal formatter, while rotation and the sum use
		// the kilos formatter.
		textFieldDensidad = new JFormattedTextField(DecimalFormatRendererFour.formatter);
		GridBagConstraints gbc_textFieldDensidad = new GridBagConstraints();
		gbc_textFieldDensidad.anchor = GridBagConstraints.WEST;
		gbc_textFieldDensidad.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldDensidad.gridx = 3;
		gbc_textFieldDensidad.gridy = 2;
		panelIntroducirDatos.add(textFieldDensidad, gbc_textFieldDensidad);
		textFieldDensidad.setColumns(10);
		
		JLabel lblNewLabel = new JLabel("");
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 4;
		gbc_lblNewLabel.gridy = 2;
		panelIntroducirDatos.add(lblNewLabel, gbc_lblNewLabel);
		

		ButtonGroup bgsuperficio1 = new ButtonGroup();

		
		JLabel lblLote = new JLabel("   "+VentanaPrincipal.tags.getProperty("label.batch"));
		lblLote.setHorizontalAlignment(SwingConstants.LEFT);
		GridBagConstraints gbc_lblLote = new GridBagConstraints();
		gbc_lblLote.insets = new Insets(0, 0, 5, 5);
		gbc_lblLote.anchor = GridBagConstraints.WEST;
		gbc_lblLote.gridx = 0;
		gbc_lblLote.gridy = 3;
		panelIntroducirDatos.add(lblLote, gbc_lblLote);
		
		textFieldLot = new JTextField();
		GridBagConstraints gbc_textFieldLote = new GridBagConstraints();
		gbc_textFieldLote.anchor = GridBagConstraints.WEST;
		gbc_textFieldLote.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldLote.gridx = 1;
		gbc_textFieldLote.gridy = 3;
		panelIntroducirDatos.add(textFieldLot, gbc_textFieldLote);
		textFieldLot.setColumns(12);
		
		// This first lot controller is built without a substance; it stays attached until a
		// substance is chosen and the callback above replaces it.
		seleccionControllerLoteInterno = new SeleccionControllerLoteInterno(new Seleccionable<LoteInterno>() {
			
			@Override
			public void actualizarObjetoSeleccionado(LoteInterno loteInterno) {
				JPanelCrearAnalitica.this.textFieldLot.setText(loteInterno.getLoteCodigo());
				analitica.setLote(loteInterno.getLote());
				textFieldLoteReferencia.setText(loteInterno.getLoteReferencia());
			}
		});
		
		textFieldLot.getDocument().addDocumentListener(seleccionControllerLoteInterno);
		
		
		JLabel lblRefraccion_1 = new JLabel(VentanaPrincipal.tags.getProperty("label.refraction"));
		GridBagConstraints gbc_lblRefraccion_1 = new GridBagConstraints();
		gbc_lblRefraccion_1.anchor = GridBagConstraints.EAST;
		gbc_lblRefraccion_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblRefraccion_1.gridx = 2;
		gbc_lblRefraccion_1.gridy = 3;
		panelIntroducirDatos.add(lblRefraccion_1, gbc_lblRefraccion_1);
		
		textFieldRefraccion = new JFormattedTextField(DecimalFormatRendererFour.formatter);
		GridBagConstraints gbc_textFieldRefraccion = new GridBagConstraints();
		gbc_textFieldRefraccion.anchor = GridBagConstraints.WEST;
		gbc_textFieldRefraccion.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldRefraccion.gridx = 3;
		gbc_textFieldRefraccion.gridy = 3;
		panelIntroducirDatos.add(textFieldRefraccion, gbc_textFieldRefraccion);
		textFieldRefraccion.setColumns(10);
		
		JLabel lblMuestraExterna = new JLabel("   "+VentanaPrincipal.tags.getProperty("menu.external.sample"));
		lblMuestraExterna.setHorizontalAlignment(SwingConstants.LEFT);
		GridBagConstraints gbc_lblMuestraExterna = new GridBagConstraints();
		gbc_lblMuestraExterna.insets = new Insets(0, 0, 5, 5);
		gbc_lblMuestraExterna.anchor = GridBagConstraints.WEST;
		gbc_lblMuestraExterna.gridx = 0;
		gbc_lblMuestraExterna.gridy = 4;
		panelIntroducirDatos.add(lblMuestraExterna, gbc_lblMuestraExterna);
		
		textFieldMuestraExterna = new JTextField();
		textFieldMuestraExterna.setColumns(12);
		GridBagConstraints gbc_textFieldMuestraExterna = new GridBagConstraints();
		gbc_textFieldMuestraExterna.anchor = GridBagConstraints.WEST;
		gbc_textFieldMuestraExterna.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldMuestraExterna.gridx = 1;
		gbc_textFieldMuestraExterna.gridy = 4;
		panelIntroducirDatos.add(textFieldMuestraExterna, gbc_textFieldMuestraExterna);
		
		// Choosing an external sample stores it on the analytic and rewrites the field with the
		// sample's identificador.
		textFieldMuestraExterna.getDocument().addDocumentListener(new SeleccionControllerMuestraExterna(new Seleccionable<MuestraExterna>() {
			
			@Override
			public void actualizarObjetoSeleccionado(MuestraExterna objeto) {
				analitica.setMuestra(objeto);
				JPanelCrearAnalitica.this.textFieldMuestraExterna.setText(objeto.getIdentificador());
			}
		}));
		
		
		JLabel lblRotacion = new JLabel(VentanaPrincipal.tags.getProperty("label.rotation"));
		GridBagConstraints gbc_lblRotacion = new GridBagConstraints();
		gbc_lblRotacion.anchor = GridBagConstraints.EAST;
		gbc_lblRotacion.insets = new Insets(0, 0, 5, 5);
		gbc_lblRotacion.gridx = 2;
		gbc_lblRotacion.gridy = 4;
		panelIntroducirDatos.add(lblRotacion, gbc_lblRotacion);
		
		textFieldRotacion = new JFormattedTextField(DecimalFormatRendererKilos.formatter);
		GridBagConstraints gbc_textFieldRotacion = new GridBagConstraints();
		gbc_textFieldRotacion.anchor = GridBagConstraints.WEST;
		gbc_textFieldRotacion.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldRotacion.gridx = 3;
		gbc_textFieldRotacion.gridy = 4;
		panelIntroducirDatos.add(textFieldRotacion, gbc_textFieldRotacion);
		textFieldRotacion.setColumns(10);
		
		
		JLabel lblFecha = new JLabel(VentanaPrincipal.tags.getProperty("label.date"));
		lblFecha.setHorizontalAlignment(SwingConstants.LEFT);
		GridBagConstraints gbc_lblFecha = new GridBagConstraints();
		gbc_lblFecha.anchor = GridBagConstraints.WEST;
		gbc_lblFecha.insets = new Insets(0, 7, 5, 5);
		gbc_lblFecha.gridx = 0;
		gbc_lblFecha.gridy = 5;
		panelIntroducirDatos.add(lblFecha, gbc_lblFecha);
		
		// PanelUtil supplies a date field that starts at the current date, so a new analytic has a
		// date unless the user clears it.
		textFieldDate = PanelUtil.getInputTextTipoFechaDefectoActual();
		GridBagConstraints gbc_textFieldFecha = new GridBagConstraints();
		gbc_textFieldFecha.anchor = GridBagConstraints.WEST;
		gbc_textFieldFecha.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldFecha.gridx = 1;
		gbc_textFieldFecha.gridy = 5;
		panelIntroducirDatos.add(textFieldDate, gbc_textFieldFecha);
		textFieldDate.setColumns(6);
		
		
		// The BIO label and radio button are added only for new analytics or ones whose lot has an
		// internal lot; otherwise rdbtnBio stays null, and the save handler checks for that.
		if ((this.analitica.getLote() != null && this.analitica.getLote().getLoteInterno() != null) ||  this.analitica.getCodigo() == null){		
			JLabel lblBio = new JLabel("BIO");
			GridBagConstraints gbc_lblBio = new GridBagConstraints();
			gbc_lblBio.anchor = GridBagConstraints.EAST;
			gbc_lblBio.insets = new Insets(0, 0, 5, 5);
			gbc_lblBio.gridx = 2;
			gbc_lblBio.gridy = 5;
			panelIntroducirDatos.add(lblBio, gbc_lblBio);
			
			rdbtnBio = new JRadioButton("");
			GridBagConstraints gbc_rdbtnBio = new GridBagConstraints();
			gbc_rdbtnBio.anchor = GridBagConstraints.WEST;
			gbc_rdbtnBio.insets = new Insets(0, 0, 5, 5);
			gbc_rdbtnBio.gridx = 3;
			gbc_rdbtnBio.gridy = 5;
			panelIntroducirDatos.add(rdbtnBio, gbc_rdbtnBio);
		}
		
		JLabel lblNota = new JLabel("   "+VentanaPrincipal.tags.getProperty("label.note"));
		lblNota.setHorizontalAlignment(SwingConstants.LEFT);
		GridBagConstraints gbc_lblNota = new GridBagConstraints();
		gbc_lblNota.anchor = GridBagConstraints.WEST;
		gbc_lblNota.insets = new Insets(0, 0, 5, 5);
		gbc_lblNota.gridx = 0;
		gbc_lblNota.gridy = 6;
		panelIntroducirDatos.add(lblNota, gbc_lblNota);
		
		textFieldNota = new JTextField();
		GridBagConstraints gbc_textFieldNota = new GridBagConstraints();
		gbc_textFieldNota.anchor = GridBagConstraints.WEST;
		gbc_textFieldNota.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldNota.gridx = 1;
		gbc_textFieldNota.gridy = 6;
		panelIntroducirDatos.add(textFieldNota, gbc_textFieldNota);
		textFieldNota.setColumns(13);
		
		// In edit mode the analytic's codigo is looked up as an AnaliticaCompuesta, and the
		// composition button is added only when that lookup finds one.
		if (analitica != null && this.analitica.getCodigo() != null){
			@SuppressWarnings("static-access")
			EntityManager em = DBController.getInstance().getEntityManager();
			ac = em.find(AnaliticaCompuesta.class, analitica.getCodigo());
			
			if (ac != null){
				JButton btnVerComposicion = new JButton(VentanaPrincipal.tags.getProperty("button.view.composition"));
				GridBagConstraints gbc_btnVerComposicion = new GridBagConstraints();
				gbc_btnVerComposicion.insets = new Insets(0, 0, 5, 5);
				gbc_btnVerComposicion.gridx = 3;
				gbc_btnVerComposicion.gridy = 6;
				panelIntroducirDatos.add(btnVerComposicion, gbc_btnVerComposicion);
				
				btnVerComposicion.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						JDialogResumenComposicion jrm = new JDialogResumenComposicion(ac);
						
						jrm.setVisible(true);
						
					}
				});
				
			}
			
		}
		
		
		
		
		JLabel lblLoteRefe = new JLabel(VentanaPrincipal.tags.getProperty("column.reference.batch"));
		GridBagConstraints gbc_lblLoteRefe = new GridBagConstraints();
		gbc_lblLoteRefe.anchor = GridBagConstraints.EAST;
		gbc_lblLoteRefe.insets = new Insets(0, 0, 5, 5);
		gbc_lblLoteRefe.gridx = 2;
		gbc_lblLoteRefe.gridy = 6;
		panelIntroducirDatos.add(lblLoteRefe, gbc_lblLoteRefe);
		
		// The reference lot is filled only from the selected internal lot or the loaded data,
		// never by typing.
		textFieldLoteReferencia = new JTextField();
		textFieldLoteReferencia.setEnabled(false);
		textFieldLoteReferencia.setEditable(false);
		GridBagConstraints gbc_textFieldLoteReferencia = new GridBagConstraints();
		gbc_textFieldLoteReferencia.anchor = GridBagConstraints.WEST;
		gbc_textFieldLoteReferencia.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldLoteReferencia.gridx = 3;
		gbc_textFieldLoteReferencia.gridy = 6;
		panelIntroducirDatos.add(textFieldLoteReferencia, gbc_textFieldLoteReferencia);
		textFieldLoteReferencia.setColumns(10);
		
		
		//Vacio
		JLabel labelVacia = new JLabel("     ");
		GridBagConstraints gbc_labelVacia = new GridBagConstraints();
		gbc_labelVacia.insets = new Insets(0, 0, 0, 5);
		gbc_labelVacia.gridx = 0;
		gbc_labelVacia.gridy = 7;
		panelIntroducirDatos.add(labelVacia, gbc_labelVacia);
		
		gbc_labelVacia.insets = new Insets(0, 0, 0, 5);
		gbc_labelVacia.gridx = 1;
		gbc_labelVacia.gridy = 6;



		
		JPanel panelIxvador = new JPanel();
		GridBagConstraints gbc_panelIxvador = new GridBagConstraints();
		gbc_panelIxvador.insets = new Insets(10, 10, 10, 10);
		gbc_panelIxvador.fill = GridBagConstraints.BOTH;
		gbc_panelIxvador.gridx = 0;
		gbc_panelIxvador.gridy = 1;
		panel.add(panelIxvador, gbc_panelIxvador);
		panelIxvador.setLayout(new BorderLayout(0, 0));
		panelIxvador.setBorder(new TitledBorder(VentanaPrincipal.BORDER_PANEL, "Chemical Composition", TitledBorder.LEADING, TitledBorder.TOP, new Font("Arial", Font.BOLD, 18), null));
		
		
		//Comenzamos con la tabla de valores de sustancias
	
		this.tmvs = new TableModelValorSustancia(this.analitica);
		// The listener below refreshes the sum and then selects the model's current row and column
		// again, so the cell just edited stays selected after the model fires its change event.
		tablaValorSustancia = new JTableEditable(tmvs);
		tmvs.addTableModelListener(new TableModelListener() {
			
			@Override
			public void tableChanged(TableModelEvent event) {
				TableModelValorSustancia tmsbEvent = (((TableModelValorSustancia) (event.getSource())));
				int selectedColumn = tmsbEvent.getActualColumn();
				int selectedRow = tmsbEvent.getActualRow();
				System.out.println("Seleccionados "+selectedRow+" "+selectedColumn);
				textFieldSuma.setValue(tmvs.getKilosTotales());
				tablaValorSustancia.setRowSelectionInterval(selectedRow, selectedRow);
				tablaValorSustancia.setColumnSelectionInterval(selectedColumn, selectedColumn);
			}
		});
		

		// New analytics get Swing's automatic row sorter; existing ones sort through a header
		// mouse listener instead.
		if (this.analitica.getCodigo() == null){
			tablaValorSustancia.setAutoCreateRowSorter(true);
		} else {
			tablaValorSustancia.getTableHeader().addMouseListener(new OrderColumnHeaderListener());
		}
		
		
		/**aplicar tamaño de columnas**/
		tablaValorSustancia.getColumnModel().getColumn(1).setMaxWidth(100);
		
		
		
		// Column 0 holds the substance and may be up to 300 pixels wide; column 1 is capped at 100
		// pixels and is marked numeric for the even/odd renderer.
		tablaValorSustancia.getColumnModel().getColumn(0).setMaxWidth(300);
		
		EvenOddRenderer evo = new EvenOddRenderer();
		evo.addColumnaNumerica(1);
        
		tablaValorSustancia.setDefaultRenderer(Object.class,evo);

		
		// Typing in column 0 autocompletes substances through a selection controller bound to this
		// table.
		TableUtil.addAutocompleteToColumn(tablaValorSustancia, 0, new SeleccionControllerSustancia(tablaValorSustancia));
		
		JScrollPane scrollPane = new JScrollPane(tablaValorSustancia);
		scrollPane.setBorder(VentanaPrincipal.BORDER_PANEL);
		panelIxvador.add(scrollPane, BorderLayout.CENTER);
		
		
		// The pagination panel is built the same way in both modes, and its own save button is
		// removed because this panel's save button persists the analytic.
		JPanelPaginationEditionTable controlTablaPane =null; 
		if (analitica.getCodigo() != null){
			controlTablaPane = new JPanelPaginationEditionTable(tablaValorSustancia);
		} else {
			controlTablaPane = new JPanelPaginationEditionTable(tablaValorSustancia);
		}
		
		controlTablaPane.remove(controlTablaPane.getBtnSaveButton());
		
		panelIxvador.add(controlTablaPane, BorderLayout.NORTH);
		

		
		JPanel panelSuma = new JPanel();
		FlowLayout fl_panelSuma = (FlowLayout) panelSuma.getLayout();
		panelIxvador.add(panelSuma, BorderLayout.SOUTH);
		
		JLabel lblSuma = new JLabel(VentanaPrincipal.tags.getProperty("label.sum")); 
		panelSuma.add(lblSuma);
		
		// Disabled and not editable, so the total can only change through the table model.
		textFieldSuma = new JFormattedTextField(DecimalFormatRendererKilos.formatter);
		textFieldSuma.setEnabled(false);
		textFieldSuma.setEditable(false);
		panelSuma.add(textFieldSuma);
		textFieldSuma.setColumns(10);
		
		
		
		JPanel panelNota = new JPanel();
		GridBagConstraints gbc_panelNota = new GridBagConstraints();
		gbc_panelNota.insets = new Insets(0, 10, 10, 10);
		gbc_panelNota.fill = GridBagConstraints.BOTH;
		gbc_panelNota.gridx = 0;
		gbc_panelNota.gridy = 2;
		panelNota.setBorder(VentanaPrincipal.BORDER_PANEL);
		panel.add(panelNota, gbc_panelNota);
		


		// Save runs in this order: open a transaction if none is active, copy form values into the
		// analytic, check the mandatory numbers, set the certification, then persist new analytics
		// or merge existing ones and commit.
		JButton btnSave = new JButton(VentanaPrincipal.tags.getProperty("button.save"));
		btnSave.setMnemonic(KeyEvent.VK_G);
		btnSave.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				EntityManager em = DBController.getInstance().getEntityManager();
				if (!em.getTransaction().isActive()){
					em.getTransaction().begin();
				}
			
				//Pasamos la fecha y los campos numericos que se hayan rellenado
				analitica.setFecha((Date) textFieldDate.getValue());
				// Each numeric field is copied only when it has a value; the mandatory check
				// afterwards blocks the save if any of the three is empty, though the values
				// already copied remain on the analytic.
				if (textFieldDensidad.getValue() != null){
					Number number = (Number)textFieldDensidad.getValue();
					analitica.setDensidad((float)number.floatValue());
				}
				
				if (textFieldRefraccion.getValue() != null){
					Number number = (Number)textFieldRefraccion.getValue();
					analitica.setRefraccion((float)number.floatValue());
				}
				
				if (textFieldRotacion.getValue() != null){
					Number number = (Number)textFieldRotacion.getValue();
					analitica.setRotacion((float)number.floatValue());
				}
				
				//Si alguno de los 3 elementos es null, no dejamos guardar
				if (!(textFieldDensidad.getValue() != null && textFieldRefraccion.getValue() != null && textFieldRotacion.getValue() != null)){
					JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.mandatory.refraction.rotation"));
					return;
				}
				
				
				if (textFieldNota.getText() != null){
					analitica.setNota(textFieldNota.getText());
				}
				
				// With BIO selected the internal lot's certification becomes "B", otherwise it is
				// cleared; an analytic without a lot is left unchanged.
				if (rdbtnBio != null && analitica.getLote() != null){
					if (rdbtnBio.isSelected()){
						analitica.getLote().getLoteInterno().setCertificacion("B");
					} else {
						analitica.getLote().getLoteInterno().setCertificacion(null);
					}
				}
				
				//Comprobaremos si el lote pertenece a otra analitica, si es así, no se permitirá el guardado
				if (analitica.getCodigo() == null){
					// Consulta con nombre, si no hemos fijado ya la analitica

					Query query = em.createNamedQuery("analiticaByLoteMuestra"); 
					// When there is no lot the query gets an empty lot code, and when there is no
					// sample it gets a null sample codigo.
					query.setParameter("lote", analitica.getLote() != null?analitica.getLote().getLoteCodigo():"");
					query.setParameter("muestra",analitica.getMuestra() != null?analitica.getMuestra().getCodigo():null);
					
					List<Analitica> listaAnalitica = query.getResultList();
					
					// Any match means another analytic already uses this lot and sample, so the
					// transaction is rolled back before the message; the date check runs only
					// after that, and only for new analytics.
					if (listaAnalitica != null && listaAnalitica.size() > 0){
						//Ya existe una analítica asociada a este lote y muestra
						JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.error.lot.already.associated.analitic")); 
						em.getTransaction().rollback();
						return;
					}
					
					//Comprobamos si se ha puesto una fecha
					if (textFieldDate.getValue() == null){
						JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.mandatory.field.date"));
						em.getTransaction().rollback();
						return;
					}
						
					
					
					// The analytic is persisted before its values, and only rows whose substance
					// is set are persisted; for example, three filled rows and one trailing empty
					// row give three persisted ValorSustancia objects.
					em.persist(analitica);
					
					for (ValorSustancia vs:tmvs.getListaValores()){
						if (vs.getSustancia() != null){
							em.persist(vs);
						}
						
					}
					
				} else if (analitica.getCodigo() != null){
					// Existing analytics are merged as a whole instead of being persisted row by
					// row.
					em.merge(analitica);
				}
				
				em.getTransaction().commit();
				JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.analitic.created.succesfully"));
				// Clearing detaches every managed entity once the commit has finished, before the
				// panel navigates back to the analytic list.
				em.clear();
				MenuController.getInstance().navegar("listar_analiticas", false);
				
			}
		});
		panelNota.add(btnSave);
		
		// Its action is attached further down; cargarDatosUi disables it for unsaved analytics and
		// gives it its mnemonic.
		btnGenerarInforme = new JButton(VentanaPrincipal.tags.getProperty("button.generate.report"));
		
		panelNota.add(btnGenerarInforme);
		
		
		JButton btnCargarExcell = new JButton(VentanaPrincipal.tags.getProperty("button.load.excell"));
		btnCargarExcell.setMnemonic(KeyEvent.VK_E);
		
		panelNota.add(btnCargarExcell);
		JButton btnCargarExcell2 = new JButton("Cargar Excell 2");
		// This button reuses VK_E, the same mnemonic as btnCargarExcell.
		btnCargarExcell2.setMnemonic(KeyEvent.VK_E);
		panelNota.add(btnCargarExcell2);
		
		// Opens a dialog whose panel gets the table model's current value list, so the match runs
		// against whatever the table shows at the moment.
		this.btnMatchStandard = new JButton("Match Standard");
		this.btnMatchStandard.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				JDialogGenerico dialog = new JDialogGenerico();
				dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				
				dialog.setBounds(100, 100, 536, 311);
				dialog.getContentPane().setLayout(new BorderLayout());
				JPanelMatchStandard jPanelMatchStandard = new JPanelMatchStandard();
				//Establecemos los valores en el heredado
				jPanelMatchStandard.setListValorSustancia(tmvs.getListaValores());
				// The panel receives its parent dialog, and the title is set from the panel once
				// the dialog is visible.
				jPanelMatchStandard.setDialogoParent(dialog);
				dialog.getContentPane().add(jPanelMatchStandard, BorderLayout.CENTER);
				dialog.setVisible(true);
				dialog.repaint();
				dialog.setTitle(jPanelMatchStandard.getTitle());
			}
		});
		
		panelNota.add(this.btnMatchStandard);
		
		JButton btnAtras = new JButton(VentanaPrincipal.tags.getProperty("button.back"));
		panelNota.add(btnAtras);
		
		
		// Navigates back to the analytic list without saving anything.
		btnAtras.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				MenuController.getInstance().navegar("listar_analiticas", false);
				
			}
		});
		
		// Imports values into this analytic from a spreadsheet; a substance must be chosen first,
		// and cancelling the file chooser returns before anything is read.
		btnCargarExcell.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				if (analitica.getEsencia() == null){
					JOptionPane.showMessageDialog(textFieldLot, "Select a Substance before continuing");
					return;
				}
				
				
				
				
				final JFileChooser fc = new JFileChooser();
				fc.setPreferredSize(new Dimension(700,400));
				int result = fc.showOpenDialog(textFieldLot);
			
		        File file = fc.getSelectedFile();
		        //Sin fichero seleccionado (dialogo cancelado) no hay nada que leer
		        if (file == null){
		        	return;
		        }
		       
		        
		       // The reader is picked by a case-sensitive check on the name suffix: a name ending
		       // in "xlsx" goes to the xlsx reader, and every other name goes to the other reader.
		       if (file.getName().endsWith("xlsx")){
		    	   ReadExcellXlsxController.getInstance().setInputFile(file);
		    	   ReadExcellXlsxController.getInstance().setAnalitica(analitica);
		       } else {
		    	   ReadExcellController.getInstance().setInputFile(file);
		    	   ReadExcellController.getInstance().setAnalitica(analitica);
		       }
		       
		        // The readers are singletons holding the file and analytic set just above, so
		        // those setters must run before read.
		        try {
		        	
		        	if (file.getName().endsWith("xlsx")){
		        		ReadExcellXlsxController.getInstance().read();
		        	} else {
		        		ReadExcellController.getInstance().read();
		        	}
		        	
					// After reading, the table model is pointed at the analytic's value list and a
					// fresh entry row is appended so the user can keep adding substances; an
					// IOException is only printed, and the table keeps its previous data.
					tmvs.setListaValores(analitica.getListaValores());
					//Se le añade el ítem vacío
					tmvs.getListaValores().add(tmvs.createNew());
					tablaValorSustancia.revalidate();
					tablaValorSustancia.repaint();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
		
		        
		        
		        System.out.println("Result: "+result);
			}
		});
		
		
		
		// Reads the second spreadsheet format into a separate Analitica that only shares the
		// chosen esencia, so this panel's analytic and table are never changed; the result is only
		// shown in a preview dialog.
		btnCargarExcell2.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if (analitica.getEsencia() == null){
					JOptionPane.showMessageDialog(textFieldLot, "Select a Substance before continuing");
					return;
				}
				
				final JFileChooser fc = new JFileChooser();
				fc.setPreferredSize(new Dimension(700,400));
				int result = fc.showOpenDialog(textFieldLot);
			
		        File file = fc.getSelectedFile();
		        //Sin fichero seleccionado (dialogo cancelado) no hay nada que leer
		        if (file == null){
		        	return;
		        }
		       
		        ReadExcellController2.getInstance().setInputFile(file);
		        // This local variable hides the field, which is why the panel's own analytic is
		        // reached through JPanelCrearAnalitica.this.
		        Analitica analitica = new Analitica();
		        analitica.setEsencia(JPanelCrearAnalitica.this.analitica.getEsencia());
		        ReadExcellController2.getInstance().setAnalitica(analitica);
		       
		        
		        try {
		        	ReadExcellController2.getInstance().read();
		        	
		        	JDialogPreviewAnaliticLoad jpal = new JDialogPreviewAnaliticLoad(JPanelCrearAnalitica.this.analitica.getEsencia().getDescripcion(), ReadExcellController2.getInstance().getListPreviews());
		        	jpal.setVisible(true);
					
				} catch (IOException e1) {
					e1.printStackTrace();
				}
		
		        
		        
		        System.out.println("Result: "+result);
			}
		});
		
		
		
		// Opens a 790 by 750 dialog holding the report-generation panel for this analytic.
		btnGenerarInforme.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				JDialog jDialog = new JDialog();
				jDialog.setBounds(100,100,790,750);
				JPanelGeneracionInformeAnalitica jpanelGeneracionInformeAnalitica = new JPanelGeneracionInformeAnalitica(analitica);
				jDialog.setContentPane(jpanelGeneracionInformeAnalitica);
				jDialog.revalidate();
				jDialog.setVisible(true);
				
				
				
			}
		});
		
		panel.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
	}
	
	/**
	 * The title depends only on whether the analytic has a codigo, matching the create and edit
	 * modes used in initUI.
	 */
	@Override
	public String getTitle(){
		if (this.analitica.getCodigo() == null)
			return VentanaPrincipal.tags.getProperty("menu.analitic.create");
		else 
			return VentanaPrincipal.tags.getProperty("menu.edit.analitic");
	}
	
		
	
	/**
	 * Replaces the table contents with one zero-valued row per component of the substance, each
	 * linked to this analytic, plus a trailing entry row; for example, a composition of three
	 * substances gives a table of four rows.
	 */
	private void loadListComponents(Esencia esencia) {
		
		List<Sustancia> listComponents = esencia.getComposicion();
		List<ValorSustancia> listCopied = new ArrayList<>();
		
		
		// When the substance has no composition list, the current table is kept unchanged.
		if (listComponents != null){
			for (Sustancia sustOr :listComponents){
				ValorSustancia vsNew = new ValorSustancia(sustOr, 0.0f);
				vsNew.setAnaliticaSimple(this.analitica);
				listCopied.add(vsNew);
			}
			
			// Setting a new list does not notify the view on its own, so the data-changed event,
			// revalidate and repaint follow it.
			tmvs.setListaValores(listCopied);
			tmvs.getListaValores().add(tmvs.createNew());
			tmvs.fireTableDataChanged();
			tablaValorSustancia.revalidate();
			tablaValorSustancia.repaint();
		}
		
	}



}
