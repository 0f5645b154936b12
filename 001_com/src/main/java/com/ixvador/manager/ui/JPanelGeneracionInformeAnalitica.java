/*
 * Builds a Swing panel that gathers the inputs for an analysis report on one Analitica and starts
 * that report through BirtReportController. The constructor first loads the single
 * CantidadMinimaAnalitica row. initUI then uses its value in two places: to fill the threshold
 * field, and to split the analysis's substance values between the two sides of a dual list box.
 * The generate button reads the form, the destination side of the list box and the ISO table model
 * into a map of string parameters, then calls runReport. A separate button writes a new threshold
 * value through the EntityManager from DBController. The ISO tab lets rows be added through
 * SeleccionControllerIso and removed with a delete button.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.BirtReportController;
import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.CantidadMinimaAnalitica;
import com.ixvador.manager.model.Iso;
import com.ixvador.manager.model.ValorSustancia;
import com.ixvador.manager.model.analitica.Analitica;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.model.TableModelIsoCrud;
import com.ixvador.manager.ui.renderer.dual.listbox.ArrayListModel;
import com.ixvador.manager.ui.renderer.dual.listbox.DualListBoxUpDown;
import com.ixvador.manager.ui.renderer.dual.listbox.SustanciaValorCellRendered;
import com.ixvador.manager.ui.selections.SeleccionControllerIso;
import com.ixvador.manager.util.table.DecimalFormatRendererFour;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import util.UtilString;

/**
 * A report-setup panel for one analysis. It implements PanelFocusable, so a container can ask it
 * for initial focus and a title.
 */
public class JPanelGeneracionInformeAnalitica extends JPanel implements PanelFocusable {

	private JTextField textFieldAceiteEsencial;
	private JTextField textFieldLoteInterno;
	/**
	 * This is the analysis that drives every prefilled field and report parameter. initUI calls
	 * getEsencia on it directly, so it must be non-null when the panel is built.
	 */
	private Analitica analiticaSimple;
	/**
	 * Groups the Bio and Nop radio buttons so that at most one can be selected. Neither starts
	 * selected, so by default the report gets no certificacion parameter.
	 */
	private final ButtonGroup buttonGroupCertificacion = new ButtonGroup();
	private JTextField textFieldMuestra;
	/**
	 * Holds the threshold as a formatted number. The change button reads its committed value, not
	 * its raw text.
	 */
	private JFormattedTextField textFieldCantidadMinima;
	private JTable table;
	private JRadioButton rdbtnBio;
	private JRadioButton rdbtnNop;

	/**
	 * The threshold entity loaded in the constructor. initUI reads its valor to split the
	 * substances, and the change button sets valor inside a transaction.
	 */
	private CantidadMinimaAnalitica cantidadMinima;
	/**
	 * Model of the ISO table. The generate button reads its list, and the delete button removes
	 * entries from that same list.
	 */
	TableModelIsoCrud tmi;
	/**
	 * The substances on its destination side are the ones sent to the report. Their order there
	 * becomes the order of codes in lista_iso's sibling parameter lista_sustancia.
	 */
	DualListBoxUpDown listBox;
	String[] nombresAlternativos = {"","TOMILLO ROJO BIO","TOMILLO ROJO BIO + NOP"};
	private JTextField textFieldFechaProduccion;
	private JTextField textFieldFechaCaducidad;
	private JTextField textFieldRefraccion;
	private JTextField textFieldDensidad;
	private JTextField textFieldRotacion;
	

	/**
	 * The order of steps is required here: cantidadMinima must be loaded before initUI, because
	 * initUI reads getValor while building the threshold field and the substance lists. The JPA
	 * getSingleResult call throws if the named query returns no row or more than one.
	 */
	public JPanelGeneracionInformeAnalitica(Analitica analiticaSimple) {
		this.analiticaSimple = analiticaSimple;
		EntityManager em = DBController.getInstance().getEntityManager();
		Query query = em.createNamedQuery("getCantidadMinimaAnalitica");
		cantidadMinima = (CantidadMinimaAnalitica) query.getSingleResult();
		initUI();
	}

	@Override
	public void establecerFoco() {
		textFieldAceiteEsencial.requestFocus();
	}

	/**
	 * Create the panel.
	 */
	public final void initUI() {
		// This EntityManager is not used before it is reassigned further down, where the substance
		// queries run.
		EntityManager em = DBController.getInstance().getEntityManager();
		setLayout(new BorderLayout(0, 0));

		JPanel panelNota = new JPanel();
		add(panelNota, BorderLayout.SOUTH);

		JButton btnGenerarSalida = new JButton(VentanaPrincipal.tags.getProperty("button.generate.report"));
		btnGenerarSalida.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evento) {

				// Every report parameter is passed as a String. Optional values are left out of
				// the map entirely rather than sent as empty strings.
				HashMap<String, String> parameters = new HashMap<String, String>();

				parameters.put("nombre_esencia", analiticaSimple.getEsencia().getDescripcion());
				parameters.put("nombre_esencia_ingles", analiticaSimple.getEsencia().getNombreIngles());
				parameters.put("nombre_esencia_latin", analiticaSimple.getEsencia().getNombreLatin());
				// Requires a non-null analysis code, since toString is called on it directly.
				parameters.put("analitica", analiticaSimple.getCodigo().toString());
				// When the analysis has no batch, the sample code is sent under the same "lote"
				// key. That fallback path needs getMuestra to be non-null.
				if (analiticaSimple.getLote() != null)
					parameters.put("lote", analiticaSimple.getLote().getLoteCodigo());
				else
					parameters.put("lote", analiticaSimple.getMuestra().getCodigo().toString());
				// The density, refraction and rotation values are sent as the text currently in
				// their fields, including any user edits, not as the stored numbers. A field that
				// UtilString.esCadenaVacia judges empty adds no key.
				if (!UtilString.esCadenaVacia(textFieldDensidad.getText()))
					parameters.put("densidad", textFieldDensidad.getText());
				
				if (!UtilString.esCadenaVacia(textFieldRefraccion.getText()))
					parameters.put("refraccion", textFieldRefraccion.getText());
				
				if (!UtilString.esCadenaVacia(textFieldRotacion.getText()))
					parameters.put("rotacion", textFieldRotacion.getText());

				// Nop is tested first, but the button group keeps at most one button selected. "N"
				// or "B" is sent; with neither selected the key is absent.
				if (rdbtnNop.isSelected()) {
					parameters.put("certificacion", "N");
				} else if (rdbtnBio.isSelected()) {
					parameters.put("certificacion", "B");
				}
				// The dates are free text. They are not parsed or checked, so they reach the
				// report exactly as typed.
				if (!UtilString.esCadenaVacia(textFieldFechaProduccion.getText()))
					parameters.put("fecha_produccion",  textFieldFechaProduccion.getText());
				if (!UtilString.esCadenaVacia(textFieldFechaCaducidad.getText()))
					parameters.put("fecha_caducidad", textFieldFechaCaducidad.getText());

				// Joins the substance codes of the destination list with commas. The separator is
				// appended only when i < size - 1, so codes 3, 7 and 12 become "3,7,12" with no
				// trailing comma. An empty destination list still puts lista_sustancia with an
				// empty string.
				StringBuffer sbSelectSustancia = new StringBuffer();
				ArrayListModel alm = listBox.getDestListModel();
				for (int i = 0; i < alm.getSize(); i++) {
					ValorSustancia vs = (ValorSustancia) alm.get(i);
					sbSelectSustancia.append(vs.getSustancia().getCodigo());
					if (i < alm.getSize() - 1)
						sbSelectSustancia.append(",");
				}
				parameters.put("lista_sustancia", sbSelectSustancia.toString());
				
				// Joins the ISO codes the same way. Unlike the substances, lista_iso is added only
				// when the joined text is non-empty, so with no ISOs the key is absent.
				StringBuffer sbIsos = new StringBuffer();
				List<Iso> listaIsos = tmi.getListaIsos();
				if (listaIsos != null && listaIsos.size() != 0) {
					for (int i = 0; i < listaIsos.size(); i++) {
						Iso iso = listaIsos.get(i);
						sbIsos.append(iso.getCodigo());
						if (i < listaIsos.size() - 1)
							sbIsos.append(",");
					}
				} else
					sbIsos.append("");
				if (!UtilString.esCadenaVacia(sbIsos.toString()))
					parameters.put("lista_iso", sbIsos.toString());
				
				// Hands the collected parameters and the report design name to the report
				// controller. This panel does nothing further after the call.
				BirtReportController.getInstance().runReport(parameters, "analitic.rptdesign");

			}
		});

		panelNota.add(btnGenerarSalida);

		JPanel panel = new JPanel();
		add(panel, BorderLayout.CENTER);
		// The central panel is a one-column grid. Row 0 holds the input form and row 1 holds the
		// tabbed pane, with the weights sharing extra height between rows.
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] { 0, 0 };
		gbl_panel.rowHeights = new int[] { 79, 159, 0, 0 };
		gbl_panel.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panel.rowWeights = new double[] { 1.0, 1.0, 1.0, Double.MIN_VALUE };
		panel.setLayout(gbl_panel);

		JPanel panelIntroducirDatos = new JPanel();
		GridBagConstraints gbc_panelIntroducirDatos = new GridBagConstraints();
		gbc_panelIntroducirDatos.insets = new Insets(0, 0, 5, 0);
		gbc_panelIntroducirDatos.fill = GridBagConstraints.BOTH;
		gbc_panelIntroducirDatos.gridx = 0;
		gbc_panelIntroducirDatos.gridy = 0;
		panel.add(panelIntroducirDatos, gbc_panelIntroducirDatos);
		GridBagLayout gbl_panelIntroducirDatos = new GridBagLayout();
		// In the input form, columns 0 and 2 hold labels and columns 1 and 3 hold fields. Column 4
		// carries the threshold controls, and row 6 has the only vertical weight.
		gbl_panelIntroducirDatos.columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 0 };
		gbl_panelIntroducirDatos.rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		gbl_panelIntroducirDatos.columnWeights = new double[] { 0.0, 1.0, 0.0, 1.0, 1.0, 0.0, Double.MIN_VALUE };
		gbl_panelIntroducirDatos.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE };
		panelIntroducirDatos.setLayout(gbl_panelIntroducirDatos);

		// This blank label only reserves row 0 as a top margin.
		JLabel label_1 = new JLabel("   ");
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.insets = new Insets(0, 0, 5, 5);
		gbc_label_1.gridx = 0;
		gbc_label_1.gridy = 0;
		panelIntroducirDatos.add(label_1, gbc_label_1);

		JLabel lblAceiteEsencial = new JLabel("  " + VentanaPrincipal.tags.getProperty("label.substance.specific"));
		GridBagConstraints gbc_lblAceiteEsencial = new GridBagConstraints();
		gbc_lblAceiteEsencial.insets = new Insets(0, 0, 5, 5);
		gbc_lblAceiteEsencial.anchor = GridBagConstraints.WEST;
		gbc_lblAceiteEsencial.gridx = 0;
		gbc_lblAceiteEsencial.gridy = 1;
		panelIntroducirDatos.add(lblAceiteEsencial, gbc_lblAceiteEsencial);

		textFieldAceiteEsencial = new JTextField();
		// The field is shown but neither editable nor enabled. Its value comes only from the
		// analysis.
		textFieldAceiteEsencial.setEditable(false);
		textFieldAceiteEsencial.setEnabled(false);
		GridBagConstraints gbc_textFieldAceiteEsencial = new GridBagConstraints();
		gbc_textFieldAceiteEsencial.anchor = GridBagConstraints.WEST;
		gbc_textFieldAceiteEsencial.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldAceiteEsencial.gridx = 1;
		gbc_textFieldAceiteEsencial.gridy = 1;
		panelIntroducirDatos.add(textFieldAceiteEsencial, gbc_textFieldAceiteEsencial);
		textFieldAceiteEsencial.setColumns(10);

		// Fills the field with the essence description, the same value sent as nombre_esencia.
		textFieldAceiteEsencial.setText(analiticaSimple.getEsencia().getDescripcion());

		JLabel lblFechaProduccion = new JLabel(VentanaPrincipal.tags.getProperty("label.production.date") + "    ");
		GridBagConstraints gbc_lblFechaProduccion = new GridBagConstraints();
		gbc_lblFechaProduccion.anchor = GridBagConstraints.EAST;
		gbc_lblFechaProduccion.insets = new Insets(0, 0, 5, 5);
		gbc_lblFechaProduccion.gridx = 2;
		gbc_lblFechaProduccion.gridy = 1;
		panelIntroducirDatos.add(lblFechaProduccion, gbc_lblFechaProduccion);

		textFieldFechaProduccion = new JTextField();
		GridBagConstraints gbc_textFieldFechaProduccion = new GridBagConstraints();
		gbc_textFieldFechaProduccion.anchor = GridBagConstraints.WEST;
		gbc_textFieldFechaProduccion.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldFechaProduccion.gridx = 3;
		gbc_textFieldFechaProduccion.gridy = 1;
		panelIntroducirDatos.add(textFieldFechaProduccion, gbc_textFieldFechaProduccion);
		textFieldFechaProduccion.setColumns(10);
		
		// This empty label occupies column 4 of row 1 and holds that cell in the grid.
		JLabel lblNewLabel = new JLabel("");
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 4;
		gbc_lblNewLabel.gridy = 1;
		panelIntroducirDatos.add(lblNewLabel, gbc_lblNewLabel);

		JLabel lblLote = new JLabel("  " + VentanaPrincipal.tags.getProperty("label.batch"));
		lblLote.setHorizontalAlignment(SwingConstants.LEFT);
		GridBagConstraints gbc_lblLote = new GridBagConstraints();
		gbc_lblLote.insets = new Insets(0, 0, 5, 5);
		gbc_lblLote.anchor = GridBagConstraints.WEST;
		gbc_lblLote.gridx = 0;
		gbc_lblLote.gridy = 2;
		panelIntroducirDatos.add(lblLote, gbc_lblLote);

		textFieldLoteInterno = new JTextField();
		textFieldLoteInterno.setEnabled(false);
		textFieldLoteInterno.setEditable(false);
		GridBagConstraints gbc_textFieldLoteInterno = new GridBagConstraints();
		gbc_textFieldLoteInterno.anchor = GridBagConstraints.WEST;
		gbc_textFieldLoteInterno.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldLoteInterno.gridx = 1;
		gbc_textFieldLoteInterno.gridy = 2;
		panelIntroducirDatos.add(textFieldLoteInterno, gbc_textFieldLoteInterno);
		textFieldLoteInterno.setColumns(10);
		// With no batch, the field stays empty, while the report receives the sample code under
		// "lote".
		if (analiticaSimple.getLote() != null)
			textFieldLoteInterno.setText(analiticaSimple.getLote().getLoteCodigo());
		
		JLabel lblFechaCaducidad = new JLabel(VentanaPrincipal.tags.getProperty("label.expiry.date") + "    ");
		GridBagConstraints gbc_lblFechaCaducidad = new GridBagConstraints();
		gbc_lblFechaCaducidad.anchor = GridBagConstraints.EAST;
		gbc_lblFechaCaducidad.insets = new Insets(0, 0, 5, 5);
		gbc_lblFechaCaducidad.gridx = 2;
		gbc_lblFechaCaducidad.gridy = 2;
		panelIntroducirDatos.add(lblFechaCaducidad, gbc_lblFechaCaducidad);
		
		textFieldFechaCaducidad = new JTextField();
		GridBagConstraints gbc_textFieldFechaCaducidad = new GridBagConstraints();
		gbc_textFieldFechaCaducidad.anchor = GridBagConstraints.WEST;
		gbc_textFieldFechaCaducidad.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldFechaCaducidad.gridx = 3;
		gbc_textFieldFechaCaducidad.gridy = 2;
		panelIntroducirDatos.add(textFieldFechaCaducidad, gbc_textFieldFechaCaducidad);
		textFieldFechaCaducidad.setColumns(10);

		JLabel lblMuestrs = new JLabel("  " + VentanaPrincipal.tags.getProperty("label.sample"));
		GridBagConstraints gbc_lblMuestrs = new GridBagConstraints();
		gbc_lblMuestrs.insets = new Insets(0, 0, 5, 5);
		gbc_lblMuestrs.anchor = GridBagConstraints.WEST;
		gbc_lblMuestrs.gridx = 0;
		gbc_lblMuestrs.gridy = 3;
		panelIntroducirDatos.add(lblMuestrs, gbc_lblMuestrs);

		textFieldMuestra = new JTextField();
		textFieldMuestra.setEnabled(false);
		textFieldMuestra.setEditable(false);
		textFieldMuestra.setColumns(10);

		GridBagConstraints gbc_textFieldMuestra = new GridBagConstraints();
		gbc_textFieldMuestra.anchor = GridBagConstraints.WEST;
		gbc_textFieldMuestra.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldMuestra.gridx = 1;
		gbc_textFieldMuestra.gridy = 3;
		panelIntroducirDatos.add(textFieldMuestra, gbc_textFieldMuestra);

		// Filled only when a sample exists. The generate button, though, needs a sample whenever
		// there is no batch.
		if (analiticaSimple.getMuestra() != null) {
			textFieldMuestra.setText(analiticaSimple.getMuestra().getCodigo().toString());
		}
		
		JLabel lblRefraccin = new JLabel(VentanaPrincipal.tags.getProperty("label.refraction") + "    ");
		GridBagConstraints gbc_lblRefraccin = new GridBagConstraints();
		gbc_lblRefraccin.anchor = GridBagConstraints.EAST;
		gbc_lblRefraccin.insets = new Insets(0, 0, 5, 5);
		gbc_lblRefraccin.gridx = 2;
		gbc_lblRefraccin.gridy = 3;
		panelIntroducirDatos.add(lblRefraccin, gbc_lblRefraccin);
		
		textFieldRefraccion = new JTextField();
		GridBagConstraints gbc_textFieldRefraccion = new GridBagConstraints();
		gbc_textFieldRefraccion.anchor = GridBagConstraints.WEST;
		gbc_textFieldRefraccion.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldRefraccion.gridx = 3;
		gbc_textFieldRefraccion.gridy = 3;
		panelIntroducirDatos.add(textFieldRefraccion, gbc_textFieldRefraccion);
		textFieldRefraccion.setColumns(10);
		// Prefilled with DecimalFormatRendererFour's formatter. This text, not the stored value,
		// is what the generate button sends.
		textFieldRefraccion.setText(DecimalFormatRendererFour.formatter.format(analiticaSimple.getRefraccion()));
		
				JLabel lblDensidad = new JLabel(VentanaPrincipal.tags.getProperty("label.density") + "    ");
				GridBagConstraints gbc_lblDensidad = new GridBagConstraints();
				gbc_lblDensidad.anchor = GridBagConstraints.EAST;
				gbc_lblDensidad.insets = new Insets(0, 0, 5, 5);
				gbc_lblDensidad.gridx = 2;
				gbc_lblDensidad.gridy = 4;
				panelIntroducirDatos.add(lblDensidad, gbc_lblDensidad);
				
						textFieldDensidad = new JTextField();
						GridBagConstraints gbc_textFieldDensidad = new GridBagConstraints();
						gbc_textFieldDensidad.anchor = GridBagConstraints.WEST;
						gbc_textFieldDensidad.insets = new Insets(0, 0, 5, 5);
						gbc_textFieldDensidad.gridx = 3;
						gbc_textFieldDensidad.gridy = 4;
						panelIntroducirDatos.add(textFieldDensidad, gbc_textFieldDensidad);
						textFieldDensidad.setColumns(10);
						// Density is prefilled with the same four-decimal formatter as refraction.
						textFieldDensidad.setText(DecimalFormatRendererFour.formatter.format(analiticaSimple.getDensidad()));

		rdbtnBio = new JRadioButton(VentanaPrincipal.tags.getProperty("label.bio"));
		GridBagConstraints gbc_rdbtnBio = new GridBagConstraints();
		gbc_rdbtnBio.anchor = GridBagConstraints.WEST;
		gbc_rdbtnBio.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnBio.gridx = 1;
		gbc_rdbtnBio.gridy = 5;
		panelIntroducirDatos.add(rdbtnBio, gbc_rdbtnBio);
		buttonGroupCertificacion.add(rdbtnBio);
		
		JLabel lblRotacin = new JLabel(VentanaPrincipal.tags.getProperty("label.rotation")+"    ");
		GridBagConstraints gbc_lblRotacin = new GridBagConstraints();
		gbc_lblRotacin.anchor = GridBagConstraints.EAST;
		gbc_lblRotacin.insets = new Insets(0, 0, 5, 5);
		gbc_lblRotacin.gridx = 2;
		gbc_lblRotacin.gridy = 5;
		panelIntroducirDatos.add(lblRotacin, gbc_lblRotacin);
		
		// The rotation field sits in its own FlowLayout panel so the "gr" unit label can share
		// grid cell (3,5) beside it.
		JPanel panelRotacion = new JPanel();
		GridBagConstraints gbc_panelRotacion = new GridBagConstraints();
		gbc_panelRotacion.anchor = GridBagConstraints.WEST;
		gbc_panelRotacion.insets = new Insets(0, 0, 5, 5);
		gbc_panelRotacion.gridx = 3;
		gbc_panelRotacion.gridy = 5;
		panelIntroducirDatos.add(panelRotacion, gbc_panelRotacion);
		
		textFieldRotacion = new JTextField();
		panelRotacion.add(textFieldRotacion);
		textFieldRotacion.setColumns(10);
		// Rotation uses DecimalFormatRendererKilos' formatter, the same one that backs the
		// threshold field.
		textFieldRotacion.setText(DecimalFormatRendererKilos.formatter.format(analiticaSimple.getRotacion()));
		
		JLabel lblGr = new JLabel("gr");
		panelRotacion.add(lblGr);

		rdbtnNop = new JRadioButton((VentanaPrincipal.tags.getProperty("label.nop")));
		buttonGroupCertificacion.add(rdbtnNop);

		GridBagConstraints gbc_rdbtnNop = new GridBagConstraints();
		gbc_rdbtnNop.anchor = GridBagConstraints.WEST;
		gbc_rdbtnNop.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnNop.gridx = 1;
		gbc_rdbtnNop.gridy = 6;
		panelIntroducirDatos.add(rdbtnNop, gbc_rdbtnNop);

		JButton button = new JButton(VentanaPrincipal.tags.getProperty("label.change"));
		// Starts a transaction only if none is active. Otherwise it joins the open one, and the
		// commit then also commits any other pending changes in that transaction. The substance
		// lists are not reloaded here, so a new threshold does not change the current list box.
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evento) {
				EntityManager em = DBController.getInstance().getEntityManager();
				if (!em.getTransaction().isActive())
					em.getTransaction().begin();
				// Swing's default focus-lost behaviour commits valid text, or reverts invalid
				// text, before this runs. So f is the last valid parsed number, for example 0.05,
				// stored as a float.
				Number f = (Number) textFieldCantidadMinima.getValue();
				cantidadMinima.setValor(f.floatValue());
				em.getTransaction().commit();
				// A null parent means the dialog is not tied to this panel's window.
				JOptionPane.showMessageDialog(null,
						VentanaPrincipal.tags.getProperty("message.updated.executed.successfully"));
			}
		});
		button.setFont(new Font("Tahoma", Font.PLAIN, 10));
		GridBagConstraints gbc_button = new GridBagConstraints();
		gbc_button.insets = new Insets(0, 0, 5, 5);
		gbc_button.gridx = 4;
		gbc_button.gridy = 6;
		panelIntroducirDatos.add(button, gbc_button);

		JLabel lblAparecernLasSustancias = new JLabel(VentanaPrincipal.tags.getProperty("label.appear.components.greater.than"));
		lblAparecernLasSustancias.setFont(new Font("Tahoma", Font.PLAIN, 10));
		GridBagConstraints gbc_lblAparecernLasSustancias = new GridBagConstraints();
		gbc_lblAparecernLasSustancias.gridwidth = 2;
		gbc_lblAparecernLasSustancias.anchor = GridBagConstraints.EAST;
		gbc_lblAparecernLasSustancias.insets = new Insets(0, 0, 0, 5);
		gbc_lblAparecernLasSustancias.gridx = 2;
		gbc_lblAparecernLasSustancias.gridy = 7;
		panelIntroducirDatos.add(lblAparecernLasSustancias, gbc_lblAparecernLasSustancias);

		// The formatted field both displays and parses the threshold with the Kilos formatter,
		// starting from the stored valor.
		textFieldCantidadMinima = new JFormattedTextField(DecimalFormatRendererKilos.formatter);
		textFieldCantidadMinima.setValue(cantidadMinima.getValor());
		textFieldCantidadMinima.setFont(new Font("Tahoma", Font.PLAIN, 10));
		textFieldCantidadMinima.setColumns(3);
		GridBagConstraints gbc_textFieldCantidadMinima = new GridBagConstraints();
		gbc_textFieldCantidadMinima.insets = new Insets(0, 0, 0, 5);
		gbc_textFieldCantidadMinima.gridx = 4;
		gbc_textFieldCantidadMinima.gridy = 7;
		panelIntroducirDatos.add(textFieldCantidadMinima, gbc_textFieldCantidadMinima);

		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		GridBagConstraints gbc_tabbedPane = new GridBagConstraints();
		gbc_tabbedPane.fill = GridBagConstraints.BOTH;
		gbc_tabbedPane.gridx = 0;
		gbc_tabbedPane.gridy = 1;
		panel.add(tabbedPane, gbc_tabbedPane);

		JPanel panelComponentes = new JPanel();
		tabbedPane.addTab(VentanaPrincipal.tags.getProperty("column.component"), null, panelComponentes, null);
		panelComponentes.setLayout(new BorderLayout(0, 0));

		listBox = new DualListBoxUpDown();
		panelComponentes.add(listBox, BorderLayout.CENTER);
		// Two named queries split the analysis's substance values at the threshold. With a
		// threshold of 0.1, a value of 2.5 lands on the destination side, preselected for the
		// report, and 0.03 lands on the source side.
		if (analiticaSimple != null) {
			listBox.setListCellRenderer(new SustanciaValorCellRendered());

			// Fetches the EntityManager again and reuses the earlier local variable.
			em = DBController.getInstance().getEntityManager();
			Query query = em.createNamedQuery("valorSustanciaMayorQue");
			query.setParameter("analitica", analiticaSimple.getCodigo());
			query.setParameter("valor", cantidadMinima.getValor());
			List<ValorSustancia> listaValoresSeleccionados = query.getResultList();

			query = em.createNamedQuery("valorSustanciaMenor");
			query.setParameter("analitica", analiticaSimple.getCodigo());
			query.setParameter("valor", cantidadMinima.getValor());
			List<ValorSustancia> listaValoresPorSeleccionar = query.getResultList();

			// The source side is replaced with the lower values, then the higher values are
			// appended to the destination side.
			listBox.setSourceElements(listaValoresPorSeleccionar.toArray());
			listBox.addDestinationElements(listaValoresSeleccionados.toArray());
		}

		JPanel panel_1 = new JPanel();
		FlowLayout flowLayout = (FlowLayout) panel_1.getLayout();
		flowLayout.setAlignment(FlowLayout.RIGHT);
		panelComponentes.add(panel_1, BorderLayout.SOUTH);

		JPanel panelISos = new JPanel();
		tabbedPane.addTab(VentanaPrincipal.tags.getProperty("label.iso"), null, panelISos, null);
		GridBagLayout gbl_panelISos = new GridBagLayout();
		gbl_panelISos.columnWidths = new int[]{0, 0, 0};
		gbl_panelISos.rowHeights = new int[]{0, 0, 0};
		gbl_panelISos.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		gbl_panelISos.rowWeights = new double[]{1.0, 1.0, Double.MIN_VALUE};
		panelISos.setLayout(gbl_panelISos);
		
		// The ISO list starts empty for every panel. Entries arrive only through
		// SeleccionControllerIso, which receives the table and the analysis's essence.
		tmi = new TableModelIsoCrud(new ArrayList<Iso>());
		table = new JTable(tmi);	
		GridBagConstraints gbc_table = new GridBagConstraints();
		gbc_table.insets = new Insets(0, 0, 5, 5);
		gbc_table.fill = GridBagConstraints.BOTH;
		gbc_table.gridx = 0;
		gbc_table.gridy = 0;
		panelISos.add(table, gbc_table);
		
		JPanel panelAniadirBorrar = new JPanel();
		FlowLayout fl_panelAniadirBorrar = (FlowLayout) panelAniadirBorrar.getLayout();
		fl_panelAniadirBorrar.setAlignment(FlowLayout.LEFT);
		GridBagConstraints gbc_panelAniadirBorrar = new GridBagConstraints();
		gbc_panelAniadirBorrar.insets = new Insets(0, 0, 0, 5);
		gbc_panelAniadirBorrar.fill = GridBagConstraints.BOTH;
		gbc_panelAniadirBorrar.gridx = 0;
		gbc_panelAniadirBorrar.gridy = 1;
		panelISos.add(panelAniadirBorrar, gbc_panelAniadirBorrar);
		
		JButton buttonAddIso = new JButton("");
		buttonAddIso.addActionListener(new SeleccionControllerIso(table, analiticaSimple.getEsencia()));
		// The action command is delivered in the ActionEvent that SeleccionControllerIso receives
		// from this button.
		buttonAddIso.setActionCommand("mostrar_panel");
		buttonAddIso.setIcon(new ImageIcon(JPanelGeneracionInformeAnalitica.class.getResource("/com/ixvador/manager/ui/add2.png")));
		panelAniadirBorrar.add(buttonAddIso);
		
		JButton buttonDeleteIso = new JButton("");
		buttonDeleteIso.setIcon(new ImageIcon(JPanelGeneracionInformeAnalitica.class.getResource("/com/ixvador/manager/ui/delete3.png")));
		panelAniadirBorrar.add(buttonDeleteIso);
		buttonDeleteIso.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// getSelectedRow returns -1 when nothing is selected, so the guard makes the click
				// do nothing in that case. The view row index is used directly as the list index.
				if(table.getSelectedRow() >= 0) {
					// Removes the entry from the model's list itself rather than through a model
					// method. That is why the table is then cleared, revalidated and repainted to
					// show the shorter list.
					tmi.getListaIsos().remove(table.getSelectedRow());
					table.clearSelection();
					table.revalidate();
					table.repaint();
				}
			}
		});
		
		
	}

	@Override
	public String getTitle() {
		return null;
	}

}
