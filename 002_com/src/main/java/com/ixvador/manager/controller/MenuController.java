/*
 * Routes named destinations from menu actions to the screens and dialogs of a Swing desktop
 * application, through one shared controller obtained with getInstance. A destination string
 * arrives through actionPerformed or a direct navegar call. navegar first guards unsaved edits. It
 * then either opens a modeless dialog or message box, or rolls back any open JPA transaction,
 * builds or reuses the target panel, installs it as the main frame's content pane and binds three
 * Alt shortcuts on it. The public panel fields keep the last panel built for most destinations, so
 * later destinations can read selections from them. setjFramePrincipal must run before
 * inicializar, which shows the starting panel, loads the column-width settings that
 * adjustColumnSize uses and starts a background worker.
 */
package com.ixvador.manager.controller;

import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Certification;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Muestra;
import com.ixvador.manager.model.Receipt;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.model.analitica.Analitica;
import com.ixvador.manager.model.formula.Formula;
import com.ixvador.manager.model.formula.FormulaSubstanceValue;
import com.ixvador.manager.ui.JDialogGenerico;
import com.ixvador.manager.ui.JPanelAnalitica;
import com.ixvador.manager.ui.JPanelAsientos;
import com.ixvador.manager.ui.JPanelIxvador;
import com.ixvador.manager.ui.JPanelCalcularAnaliticas;
import com.ixvador.manager.ui.JPanelCliente;
import com.ixvador.manager.ui.JPanelComponentSynonymous;
import com.ixvador.manager.ui.JPanelComponentes;
import com.ixvador.manager.ui.JPanelConfiguracionVentanaComposicionAnalitica;
import com.ixvador.manager.ui.JPanelCrearAnalitica;
import com.ixvador.manager.ui.JPanelCrearMuestra;
import com.ixvador.manager.ui.JPanelCreateReceipt;
import com.ixvador.manager.ui.JPanelEntrada;
import com.ixvador.manager.ui.JPanelEsenciaSustancia;
import com.ixvador.manager.ui.JPanelFamilia;
import com.ixvador.manager.ui.JPanelForecastEssenceNeeded;
import com.ixvador.manager.ui.JPanelFormulas;
import com.ixvador.manager.ui.JPanelHistoricoMovimientos;
import com.ixvador.manager.ui.JPanelInitialAlert;
import com.ixvador.manager.ui.JPanelIso;
import com.ixvador.manager.ui.JPanelLot;
import com.ixvador.manager.ui.JPanelMatchStandard;
import com.ixvador.manager.ui.JPanelMuestraExterna;
import com.ixvador.manager.ui.JPanelMuestras;
import com.ixvador.manager.ui.JPanelPayment;
import com.ixvador.manager.ui.JPanelPreparacionMuestra;
import com.ixvador.manager.ui.JPanelProveedor;
import com.ixvador.manager.ui.JPanelRangoSustanciaIso;
import com.ixvador.manager.ui.JPanelReceipts;
import com.ixvador.manager.ui.JPanelSalidaDirecta;
import com.ixvador.manager.ui.JPanelSalidaMultipleUnCliente;
import com.ixvador.manager.ui.JPanelSustanciaDisponiblePorBidon;
import com.ixvador.manager.ui.JPanelSustancias;
import com.ixvador.manager.ui.JPanelTotalSustancia;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.alert.JPanelBidonEsenciaSelectionHelper;
import com.ixvador.manager.ui.alert.JPanelBidonSelectionHelper;
import com.ixvador.manager.ui.alert.JPanelSeleccionarIdAnaliticaCompuesta;
import com.ixvador.manager.ui.certification.JPanelCertification;
import com.ixvador.manager.ui.config.JDialogConfig;
import com.ixvador.manager.ui.formula.JPanelGenerateShipmentFromFormula;
import com.ixvador.manager.ui.formula.JPanelGenerateTransferFromFormula;
import com.ixvador.manager.ui.help.JDialogHelp;
import com.ixvador.manager.ui.interfaces.AnaliticaGettable;
import com.ixvador.manager.ui.interfaces.AsientoGettable;
import com.ixvador.manager.ui.interfaces.CertificationsGettable;
import com.ixvador.manager.ui.interfaces.ComponentGettable;
import com.ixvador.manager.ui.interfaces.EsenciaGettable;
import com.ixvador.manager.ui.interfaces.FormulaGettable;
import com.ixvador.manager.ui.interfaces.JPanelEditable;
import com.ixvador.manager.ui.interfaces.ListLineasFormulaGettable;
import com.ixvador.manager.ui.interfaces.MuestrasGettable;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.interfaces.PanelHelperPopable;
import com.ixvador.manager.ui.interfaces.ReceiptsGettable;
import com.ixvador.manager.ui.model.TableModelForecastResult;
import com.ixvador.manager.ui.model.formula.JPanelCreateFormula;
import com.ixvador.manager.ui.model.formula.JPanelCreateFormulaWithNotes;
import com.ixvador.manager.util.table.configurable.ParserConfigurationWidthsColumn;
import com.ixvador.manager.util.table.configurable.TableModelDefaultColumnSize;
import com.ixvador.manager.worker.BirtInitializationWorker;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements ActionListener so it can be registered directly on menu items; the action command of
 * each item is the destination key passed to navegar.
 */
public class MenuController implements ActionListener {
	// Panel Actual
	public JPanelSustancias jPanelEsencias;
	public JPanel jPanelMovimientos;
	public JPanelCertification jPanelCertification;
	/**
	 * Last sample list panel; editar_muestra reads its selected sample, and mostrar_muestras
	 * reuses it when refrescarVentana is false.
	 */
	public JPanelMuestras jPanelMuestras;
	public JPanelCrearMuestra jPanelCrearMuestras;
	public JPanelPreparacionMuestra jPanelPreparacionMuestras;
	public JPanelSalidaDirecta jPanelSalidaDirecta;
	public JPanelForecastEssenceNeeded jPanelForecastEssence;
	public JPanelSalidaMultipleUnCliente jPanelSalidaMultiple;
	public JPanelEntrada jPanelEntrada;
	public JPanelLot jPanelLot;
	public JDialogHelp jDialogHelp;
	/**
	 * Holds the analysis calculation panel from the last calcular_analiticas visit;
	 * dialog_guardar_analitica_compuesta reads its compound analysis, so that destination needs
	 * this field set first.
	 */
	public JPanelCalcularAnaliticas jPanelCalcularAnaliticas;
	public JPanelAnalitica jPanelAnaliticaSimple;
	public JPanelCrearAnalitica jPanelCrearAnaliticas;
	public JPanelCliente jPanelCliente;
	public JPanelConfiguracionVentanaComposicionAnalitica jPanelConfiguracionVentanaComposicionAnalitica;
	public JPanelProveedor jPanelProveedor;
	public JPanelHistoricoMovimientos jPanelHistoricoMovimiento;
	public JPanelSustanciaDisponiblePorBidon jPanelEsenciaDisponiblePorBidon;
	public JPanelTotalSustancia jPanelTotalSustancia;
	public JPanelAsientos jPanelAsientos;
	public JDialog jDialogBidonEsenciaSelectionHelper;
	public JDialog jDialogBidonSelectionHelper;
	public JDialogConfig jDialogConfig;
	/**
	 * The helper panels are kept so a repeated shortcut can check with isShowing whether a helper
	 * is still on screen instead of always opening another dialog.
	 */
	public JPanelBidonEsenciaSelectionHelper jPanelBidonEsenciaSelectionHelper;
	public JPanelBidonSelectionHelper jPanelBidonSelectionHelper;
	JPanel initialPanel;
	public JPanelEsenciaSustancia jPanelEsenciaSustancia;

	public JFrame getjFramePrincipal() {
		return jFramePrincipal;
	}

	public void setjFramePrincipal(JFrame jFramePrincipal) {
		this.jFramePrincipal = jFramePrincipal;
	}

	// Frame a inyectar nuevo Panel
	public JFrame jFramePrincipal;
	// Listado de Paneles visualizados
	public JPanel jPanelIxvador;
	public JPanelInitialAlert jPanelInitialAlert;
	/**
	 * Iso maintenance panel, reused when navigating without refresh; mantenimiento_rango_iso takes
	 * its selected iso, so this panel must exist first.
	 */
	public JPanelIso jPanelIso;
	public JPanelRangoSustanciaIso jPanelRangoIso;
	/**
	 * Built by dialog_guardar_analitica_compuesta; crear_muestra_iniciada later takes the started
	 * sample from it.
	 */
	public JPanelSeleccionarIdAnaliticaCompuesta jPanelSeleccionarIdAnaliticaCompuesta;
	public JPanelGenerateShipmentFromFormula jPanelGenerateShipmentFromFormula;
	public JPanelGenerateTransferFromFormula jPanelGenerateTransferFromFormula;
	public JPanelMatchStandard jPanelMatchStandard;

	public JPanelMuestraExterna jPanelMuestraExterna;
	public JPanelFamilia jPanelFamilia;
	public JPanelComponentes jPanelComponent;
	public JPanelComponentSynonymous jPanelComponentSynonymous;
	public JPanelCreateReceipt jPanelCreateReceipt;
	public JPanelReceipts jPanelListReceipt;
	public JPanelPayment jPanelPayment;
	/**
	 * Last plain formula editor; dialog_check_standard_formula reads its lines, so a formula
	 * editor must have been opened before that dialog.
	 */
	public JPanelCreateFormula jPanelCreateFormula;
	public JPanelCreateFormulaWithNotes jPanelCreateFormulaWithNotes;

	public JPanelFormulas jPanelFormula;

	/**
	 * Single shared instance created on the first getInstance call; the constructor is private, so
	 * every caller shares the same frame and panel fields.
	 */
	private static MenuController menuController;

	private static final Logger LOGGER = LoggerFactory.getLogger(MenuController.class);
	/**
	 * Per-table-model column width settings, filled by inicializar and searched by
	 * adjustColumnSize; null until inicializar runs.
	 */
	public List<TableModelDefaultColumnSize> listConfigurationColumns;

	private MenuController() {

	}

	public void abrirPanel(String cadenaDestino) {

	}

	/**
	 * Convenience form that always rebuilds the target panel instead of refreshing a kept one.
	 */
	public void navegar(String cadenaDestino) {

		navegar(cadenaDestino, true);
	}

	public void navegar(String cadenaDestino, boolean refrescarVentana) {
		JPanel panelSeleccionado = null;
		// Leaving a panel that reports unsaved changes asks for confirmation first; any answer
		// other than OK cancels the navigation. The help destination and the helper dialogs are
		// exempt so they can be opened over a half-edited panel without prompting.
		if (jFramePrincipal.getContentPane() instanceof JPanelEditable
				&& ((JPanelEditable) jFramePrincipal.getContentPane()).haCambiado() && !cadenaDestino.equals("help")
				&& !cadenaDestino.equals("dialog_total_esencia") && !cadenaDestino.equals("dialog_total_bidon")) {
			// showConfirmDialog offers Yes, No and Cancel, and OK_OPTION has the same value as
			// YES_OPTION, so only Yes lets the navigation continue.
			int result = JOptionPane.showConfirmDialog(null,
					VentanaPrincipal.tags.getProperty("message.change.window.without.saving"));
			if (result != JOptionPane.OK_OPTION) {
				return;
			}
			((JPanelEditable) jFramePrincipal.getContentPane()).cancelOthersEntites();

		}

		// Substance barrel helper. If its panel is already visible, the search is recomputed in
		// place. Otherwise a new modeless dialog is built, seeded with the essence of the current
		// panel, or with null when that panel offers none.
		if ("dialog_total_esencia".equals(cadenaDestino)) {
			Esencia esencia = null;

			new TableModelForecastResult();

			// The dialog built in inicializar is never made visible, so its panel is not showing,
			// and the first Alt+S reaches the code below and builds a fresh dialog owned by the
			// main frame.
			if (jPanelBidonEsenciaSelectionHelper != null && jPanelBidonEsenciaSelectionHelper.isShowing()) {
				jPanelBidonEsenciaSelectionHelper.recalcularBusqueda();
				return;
			}
			if (jFramePrincipal.getContentPane() instanceof EsenciaGettable) {
				esencia = ((EsenciaGettable) jFramePrincipal.getContentPane()).getEsencia();
			}
			jPanelBidonEsenciaSelectionHelper = new JPanelBidonEsenciaSelectionHelper(esencia);
			// The false flag makes the dialog modeless, so the main window stays usable while the
			// helper is open.
			jDialogBidonEsenciaSelectionHelper = new JDialog(jFramePrincipal, "Child", false);
			jDialogBidonEsenciaSelectionHelper.setBounds(100, 100, 636, 711);
			jDialogBidonEsenciaSelectionHelper.getContentPane().add(jPanelBidonEsenciaSelectionHelper, BorderLayout.CENTER);
			jDialogBidonEsenciaSelectionHelper.setVisible(true);
			jDialogBidonEsenciaSelectionHelper.repaint();
			jDialogBidonEsenciaSelectionHelper.setTitle("        "
					+ VentanaPrincipal.tags.getProperty("window.title.selection.barrel.substance.helper"));
			return;
		} else if ("help".equals(cadenaDestino)) {

			// The help page name defaults to the simple class name of the current panel, e.g.
			// JPanelLot, unless the panel supplies its own name through PanelHelperPopable.
			String htmlPage = jFramePrincipal.getContentPane().getClass().getSimpleName();

			if (jFramePrincipal.getContentPane() instanceof PanelHelperPopable) {
				htmlPage = ((PanelHelperPopable) jFramePrincipal.getContentPane()).getPageHelperName();
			}
			jDialogHelp = new JDialogHelp(htmlPage);
			jDialogHelp.setBounds(100, 100, 636, 711);
			jDialogHelp.setVisible(true);
			jDialogHelp.repaint();
			return;
		} else if ("dialog_total_bidon".equals(cadenaDestino)) {

			// Unlike the substance helper, an open barrel helper is left as it is; a new one
			// starts with no preselection (null).
			if (jPanelBidonSelectionHelper != null && jPanelBidonSelectionHelper.isShowing()) {
				return;
			}

			jPanelBidonSelectionHelper = new JPanelBidonSelectionHelper(null);
			jDialogBidonSelectionHelper = new JDialog(jFramePrincipal, "Child", false);
			jDialogBidonSelectionHelper.setBounds(100, 100, 636, 711);
			jDialogBidonSelectionHelper.getContentPane().add(jPanelBidonSelectionHelper, BorderLayout.CENTER);
			jDialogBidonSelectionHelper.setVisible(true);
			jDialogBidonSelectionHelper.repaint();
			jDialogBidonSelectionHelper
					.setTitle("        " + VentanaPrincipal.tags.getProperty("window.title.selection.barrel.helper"));
			return;
		} else if ("dialog_config".equals(cadenaDestino)) {

			// The configuration dialog is rebuilt on each request; the field just points to the
			// latest instance.
			jDialogConfig = new JDialogConfig(jFramePrincipal, "Child", false);

			jDialogConfig.setBounds(100, 100, 336, 251);
			jDialogConfig.setVisible(true);
			jDialogConfig.repaint();
			jDialogConfig.setTitle("        Essence Manager Configuration");
			return;
		} else if ("show_about".equals(cadenaDestino)) {

			// After the message box this branch does not return. It continues through the
			// transaction rollback and reaches the final else, which logs and returns without
			// changing the panel.
			JOptionPane.showMessageDialog(null,
					"Essence Manager 2.3.12. "
							+ "\n\nThis is a trial version. Some failures expected and not all the substance and its components has been loaded."
							+ "\n\n Data is not saved when reinstalling the application. To get a complete version write us "
							+ "to support@app-vendor.example or visit\n\nhttps://app-vendor.example/");
		} else if ("show_help".equals(cadenaDestino)) {

		}

		else if ("dialog_guardar_analitica_compuesta".equals(cadenaDestino)) {

			// Setup shared by the generic dialog destinations: dispose on close so each closed
			// dialog releases its window, fixed bounds, and a BorderLayout content pane that the
			// panel fills.
			JDialogGenerico dialog = new JDialogGenerico();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setBounds(100, 100, 536, 311);
			dialog.getContentPane().setLayout(new BorderLayout());
			// Needs jPanelCalcularAnaliticas from an earlier calcular_analiticas visit; the
			// selection panel is given its parent dialog through setDialogoParent.
			jPanelSeleccionarIdAnaliticaCompuesta = new JPanelSeleccionarIdAnaliticaCompuesta(
					jPanelCalcularAnaliticas.getAnaliticaCompuesta());
			jPanelSeleccionarIdAnaliticaCompuesta.setDialogoParent(dialog);
			dialog.getContentPane().add(jPanelSeleccionarIdAnaliticaCompuesta, BorderLayout.CENTER);
			dialog.setVisible(true);
			dialog.repaint();

			return;
		} else if ("generate_from_formula".equals(cadenaDestino)) {
			JDialogGenerico dialog = new JDialogGenerico();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setBounds(100, 100, 536, 311);
			dialog.getContentPane().setLayout(new BorderLayout());
			// Formula lines come from the current panel. A FormulaGettable panel gives the formula
			// and its value list, and a ListLineasFormulaGettable panel's own line list then
			// overrides that list. For example, a panel implementing both supplies the formula
			// from the first interface and the lines from the second.
			Formula f = null;
			List<FormulaSubstanceValue> lv = null;
			if (jFramePrincipal.getContentPane() instanceof FormulaGettable) {
				f = ((FormulaGettable) jFramePrincipal.getContentPane()).getFormula();
				lv = f != null ? f.getValueList() : null;
			}
			if (jFramePrincipal.getContentPane() instanceof ListLineasFormulaGettable) {
				lv = ((ListLineasFormulaGettable) jFramePrincipal.getContentPane()).getListLineasFormula();
			}
			// With no lines the dialog is never shown, and control falls through to the
			// transaction rollback and the final else, which returns without changing the panel.
			if (lv != null) {
				jPanelGenerateShipmentFromFormula = new JPanelGenerateShipmentFromFormula(f, lv);
				jPanelGenerateShipmentFromFormula.setDialogoParent(dialog);
				dialog.getContentPane().add(jPanelGenerateShipmentFromFormula, BorderLayout.CENTER);
				dialog.setVisible(true);
				dialog.repaint();
				dialog.setTitle(jPanelGenerateShipmentFromFormula.getTitle());
				return;
			}
		} else if ("generate_trasnfer_from_formula".equals(cadenaDestino)) {
			JDialogGenerico dialog = new JDialogGenerico();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setBounds(100, 100, 536, 311);
			dialog.getContentPane().setLayout(new BorderLayout());
			Formula f = null;
			List<FormulaSubstanceValue> lv = null;
			if (jFramePrincipal.getContentPane() instanceof FormulaGettable) {
				f = ((FormulaGettable) jFramePrincipal.getContentPane()).getFormula();
				lv = f != null ? f.getValueList() : null;
			}
			if (jFramePrincipal.getContentPane() instanceof ListLineasFormulaGettable) {
				lv = ((ListLineasFormulaGettable) jFramePrincipal.getContentPane()).getListLineasFormula();
			}

			// Unlike the shipment branch, the transfer panel is built even when f and lv are both
			// null.
			jPanelGenerateTransferFromFormula = new JPanelGenerateTransferFromFormula(f, lv);
			jPanelGenerateTransferFromFormula.setDialogoParent(dialog);
			dialog.getContentPane().add(jPanelGenerateTransferFromFormula, BorderLayout.CENTER);
			dialog.setVisible(true);
			dialog.repaint();
			dialog.setTitle(jPanelGenerateTransferFromFormula.getTitle());
			return;
		}

		else if ("dialog_check_standard_formula".equals(cadenaDestino)) {

			JDialogGenerico dialog = new JDialogGenerico();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setBounds(100, 100, 536, 311);
			dialog.getContentPane().setLayout(new BorderLayout());
			// jPanelCreateFormula must already exist; its lines are the ones held by the last
			// formula editor opened.
			jPanelMatchStandard = new JPanelMatchStandard(jPanelCreateFormula.getLineas());
			jPanelMatchStandard.setDialogoParent(dialog);
			dialog.getContentPane().add(jPanelMatchStandard, BorderLayout.CENTER);
			dialog.setVisible(true);
			dialog.repaint();
			dialog.setTitle(jPanelMatchStandard.getTitle());
			return;
		} else if ("crear_muestra_iniciada".equals(cadenaDestino)) {
			LOGGER.debug("Crear Muestra");
			Muestra muestra = jPanelSeleccionarIdAnaliticaCompuesta.getMuestraIniciada();
			jPanelCrearMuestras = new JPanelCrearMuestra(muestra);
			jFramePrincipal.setTitle(jPanelCrearMuestras.getTitle());
			panelSeleccionado = jPanelCrearMuestras;

		}

		// Any transaction left open by the previous screen is rolled back before the next panel
		// loads, so its unfinished changes are not later committed through the shared entity
		// manager.
		EntityManager em = DBController.getInstance().getEntityManager();
		if (em.getTransaction().isActive()) {
			em.getTransaction().rollback();
		}
		if ("mostrar_esencias".equals(cadenaDestino)) {
			LOGGER.debug("Mantenimiento  Sustancias");
			// clear detaches every entity in the persistence context, so the new panel's queries
			// return fresh instances rather than objects earlier screens may have changed in
			// memory.
			em.clear();
			jPanelEsencias = new JPanelSustancias();
			panelSeleccionado = jPanelEsencias;

			jFramePrincipal.setTitle(jPanelEsencias.getTitle());
		} else if ("mostrar_muestras".equals(cadenaDestino)) {

			// Reuse case: when the caller asked for no full refresh and a list already exists,
			// refreshSeleccionada updates the kept panel instead of building a new one.
			if (!refrescarVentana && jPanelMuestras != null) {

				jPanelMuestras.refreshSeleccionada();

			} else {
				jPanelMuestras = new JPanelMuestras();
			}
			LOGGER.debug("Listado de Muestras");
			jFramePrincipal.setTitle(jPanelMuestras.getTitle());
			LOGGER.debug("Mostrando muestras");
			panelSeleccionado = jPanelMuestras;

		} else if ("crear_muestras".equals(cadenaDestino)) {
			LOGGER.debug("Crear Nueva Muestra");
			jPanelCrearMuestras = new JPanelCrearMuestra();
			panelSeleccionado = jPanelCrearMuestras;
			jFramePrincipal.setTitle(jPanelCrearMuestras.getTitle());
		} else if ("editar_muestra".equals(cadenaDestino)) {
			LOGGER.debug("Editar Nueva Muestra");
			// Reloads the selected sample by its code so the editor gets the managed instance;
			// this requires the sample list panel to exist and to have a selection.
			Muestra muestra = em.find(Muestra.class, jPanelMuestras.getMuestraSeleccionada().getCodigo());
			jPanelCrearMuestras = new JPanelCrearMuestra(muestra);
			panelSeleccionado = jPanelCrearMuestras;
			jFramePrincipal.setTitle(jPanelCrearMuestras.getTitle());
		} else if ("calcular_analiticas".equals(cadenaDestino)) {
			LOGGER.debug("Calcular Analitica");
			jPanelCalcularAnaliticas = new JPanelCalcularAnaliticas();
			jFramePrincipal.setTitle(jPanelCalcularAnaliticas.getTitle());
			panelSeleccionado = jPanelCalcularAnaliticas;
		} else if ("listar_analiticas".equals(cadenaDestino)) {
			LOGGER.debug("Listado de Analiticas");
			if (!refrescarVentana && jPanelAnaliticaSimple != null) {
				jPanelAnaliticaSimple.refreshSeleccionada();
			} else {
				jPanelAnaliticaSimple = new JPanelAnalitica();
			}
			jFramePrincipal.setTitle(jPanelAnaliticaSimple.getTitle());
			panelSeleccionado = jPanelAnaliticaSimple;
		} else if ("crear_analitica".equals(cadenaDestino)) {
			LOGGER.debug("Crear Analitica");
			jPanelCrearAnaliticas = new JPanelCrearAnalitica();
			panelSeleccionado = jPanelCrearAnaliticas;
			jFramePrincipal.setTitle(jPanelCrearAnaliticas.getTitle());
		} else if ("editar_analitica".equals(cadenaDestino)) {
			LOGGER.debug("Editar analitica");
			// If the current panel offers no analysis, jPanelCrearAnaliticas keeps whatever it
			// held before, and that panel is shown again.
			if (jFramePrincipal.getContentPane() instanceof AnaliticaGettable) {
				Analitica analitica = ((AnaliticaGettable) jFramePrincipal.getContentPane()).getAnalitica();
				if (analitica != null) {
					jPanelCrearAnaliticas = new JPanelCrearAnalitica(analitica);
				}
			}

			panelSeleccionado = jPanelCrearAnaliticas;
			jFramePrincipal.setTitle(jPanelCrearAnaliticas.getTitle());
		} else if ("formulas".equals(cadenaDestino)) {
			LOGGER.debug("Formulas");
			jPanelFormula = new JPanelFormulas();
			panelSeleccionado = jPanelFormula;
			jFramePrincipal.setTitle(jPanelFormula.getTitle());
			panelSeleccionado = jPanelFormula;
			jFramePrincipal.setTitle(jPanelFormula.getTitle());
		} else if ("create_formula".equals(cadenaDestino)) {
			LOGGER.debug("Create Formula");
			LOGGER.debug("Crear Analitica");
			// The editor is seeded with the current panel's formula, except when leaving the notes
			// editor, which always leads to an empty plain editor.
			if (jFramePrincipal.getContentPane() instanceof FormulaGettable
					&& !(jFramePrincipal.getContentPane() instanceof JPanelCreateFormulaWithNotes)) {
				Formula formula = ((FormulaGettable) jFramePrincipal.getContentPane()).getFormula();
				if (formula != null) {

					jPanelCreateFormula = new JPanelCreateFormula(formula);
				} else {
					jPanelCreateFormula = new JPanelCreateFormula();
				}

			} else {
				jPanelCreateFormula = new JPanelCreateFormula();
			}

			panelSeleccionado = jPanelCreateFormula;
			jFramePrincipal.setTitle(jPanelCreateFormula.getTitle());
		} else if ("create_formula_note".equals(cadenaDestino)) {
			LOGGER.debug("Create Formula With Notes");
			// Same seeding rule as create_formula, here for the editor with notes; leaving the
			// notes editor itself opens an empty one.
			if (jFramePrincipal.getContentPane() instanceof FormulaGettable
					&& !(jFramePrincipal.getContentPane() instanceof JPanelCreateFormulaWithNotes)) {
				Formula formula = ((FormulaGettable) jFramePrincipal.getContentPane()).getFormula();
				if (formula != null) {
					jPanelCreateFormulaWithNotes = new JPanelCreateFormulaWithNotes(formula);
				} else {
					jPanelCreateFormulaWithNotes = new JPanelCreateFormulaWithNotes();
				}
			} else {
				jPanelCreateFormulaWithNotes = new JPanelCreateFormulaWithNotes();
			}

			panelSeleccionado = jPanelCreateFormulaWithNotes;
			jFramePrincipal.setTitle(jPanelCreateFormulaWithNotes.getTitle());
		} else if ("create_formula_with_notes".equals(cadenaDestino)) {
			LOGGER.debug("Create Formula");
			LOGGER.debug("Crear Analitica");
			jPanelCreateFormulaWithNotes = new JPanelCreateFormulaWithNotes();
			panelSeleccionado = jPanelCreateFormulaWithNotes;
			jFramePrincipal.setTitle(jPanelCreateFormulaWithNotes.getTitle());
		} else if ("configurar_composicion_analitica".equals(cadenaDestino)) {
			LOGGER.debug("Configurar Ventana Composicion Analiticas");
			jPanelConfiguracionVentanaComposicionAnalitica = new JPanelConfiguracionVentanaComposicionAnalitica();
			panelSeleccionado = jPanelConfiguracionVentanaComposicionAnalitica;
			jFramePrincipal.setTitle("        " + jPanelConfiguracionVentanaComposicionAnalitica.getTitle());
		} else if ("salida_directa".equals(cadenaDestino)) {
			jFramePrincipal.setTitle("      " + VentanaPrincipal.tags.getProperty("menu.movements.compound.output"));
			LOGGER.debug("Salida Directa");
			// The mode string selects the panel's behaviour; salida_bidon below builds the same
			// panel class with MODO_BIDON.
			jPanelSalidaDirecta = new JPanelSalidaDirecta("MODO_SALIDA_DIRECTA");
			panelSeleccionado = jPanelSalidaDirecta;
		} else if ("entrada_bidon".equals(cadenaDestino)) {
			LOGGER.debug("Entrada Bidon");
			jPanelEntrada = new JPanelEntrada();
			panelSeleccionado = jPanelEntrada;
			jFramePrincipal.setTitle(jPanelEntrada.getTitle());
		} else if ("historico_movimientos".equals(cadenaDestino)) {
			LOGGER.debug("Mostrando historico movimientos");
			if (!refrescarVentana && jPanelHistoricoMovimiento != null) {
				jPanelHistoricoMovimiento.refreshSeleccionada();
			} else {
				// Only a rebuilt history clears the persistence context; the refresh path keeps
				// the entities already loaded.
				em.clear();
				jPanelHistoricoMovimiento = new JPanelHistoricoMovimientos();
			}
			panelSeleccionado = jPanelHistoricoMovimiento;
			jFramePrincipal.setTitle(jPanelHistoricoMovimiento.getTitle());
		} else if ("salida_multiple".equals(cadenaDestino)) {
			LOGGER.debug(VentanaPrincipal.tags.getProperty("menu.movements.simple.outputs"));

			jPanelSalidaMultiple = new JPanelSalidaMultipleUnCliente();
			jPanelSalidaMultiple.initUI();

			panelSeleccionado = jPanelSalidaMultiple;
			jFramePrincipal.setTitle("     " + VentanaPrincipal.tags.getProperty("menu.movements.simple.outputs"));
		} else if ("salida_bidon".equals(cadenaDestino)) {
			LOGGER.debug("Traspaso Bidon");
			jPanelSalidaDirecta = new JPanelSalidaDirecta("MODO_BIDON");
			panelSeleccionado = jPanelSalidaDirecta;
			jFramePrincipal.setTitle(jPanelSalidaDirecta.getTitle());
		} else if ("asientos".equals(cadenaDestino)) {
			LOGGER.debug(VentanaPrincipal.tags.getProperty("menu.list.outputs"));
			jFramePrincipal.setTitle("         " + VentanaPrincipal.tags.getProperty("menu.list.outputs"));

			if (!refrescarVentana && jPanelAsientos != null) {
				jPanelAsientos.refreshSeleccionada();
			} else {
				jPanelAsientos = new JPanelAsientos();
			}
			panelSeleccionado = jPanelAsientos;
		} else if ("editar_asiento".equals(cadenaDestino)) {
			LOGGER.debug("Editar Asiento");
			jFramePrincipal.setTitle("        Editando asiento");
			if (jFramePrincipal.getContentPane() instanceof AsientoGettable) {
				Asiento asiento = ((AsientoGettable) jFramePrincipal.getContentPane()).getAsiento();
				// A saved asiento (non-null code) still managed by the entity manager is reloaded
				// from the database, which drops unsaved in-memory changes. A new asiento with a
				// null code instead gets the certifications selected in the current panel, when
				// that panel supplies them.
				if (asiento.getCodigo() != null && em.contains(asiento)) {
					em.refresh(asiento);
				}
				jPanelSalidaDirecta = new JPanelSalidaDirecta(asiento);
				if (asiento.getCodigo() == null && jFramePrincipal.getContentPane() instanceof CertificationsGettable) {
					List<Certification> listCerts = ((CertificationsGettable) jFramePrincipal
							.getContentPane()).getListCerts();
					jPanelSalidaDirecta.setListCertsSelected(listCerts);
				}
			} else {
				LOGGER.debug("Crear Asiento");
				// When the current panel offers no asiento, a blank direct-output panel is opened
				// instead.
				jPanelSalidaDirecta = new JPanelSalidaDirecta("MODO_SALIDA_DIRECTA");
			}
			jFramePrincipal.setTitle(jPanelSalidaDirecta.getTitle());
			panelSeleccionado = jPanelSalidaDirecta;
		} else if ("mostrar_ixvador".equals(cadenaDestino)) {
			LOGGER.debug("Mostrando lista de ixvador");
			jPanelIxvador = new JPanelIxvador();
			panelSeleccionado = jPanelIxvador;

			// The field is typed as JPanel, so the cast is needed to reach getTitle.
			jFramePrincipal.setTitle(((JPanelIxvador) jPanelIxvador).getTitle());
		} else if ("preparacion_muestras".equals(cadenaDestino)) {
			LOGGER.debug("Preparar Muestras");
			jFramePrincipal.setTitle("Preparacion de Muestras");
			// Samples offered by the current panel are passed to the preparation panel; otherwise
			// the no-argument constructor is used.
			if (jFramePrincipal.getContentPane() instanceof MuestrasGettable) {
				jPanelPreparacionMuestras = new JPanelPreparacionMuestra(
						((MuestrasGettable) jFramePrincipal.getContentPane()).getMuestras());
			} else {
				jPanelPreparacionMuestras = new JPanelPreparacionMuestra();
			}
			panelSeleccionado = jPanelPreparacionMuestras;
			jFramePrincipal.setTitle(jPanelPreparacionMuestras.getTitle());
		} else if ("total_esencia".equals(cadenaDestino)) {
			LOGGER.debug("Total Esencia");

			jPanelTotalSustancia = new JPanelTotalSustancia();
			panelSeleccionado = jPanelTotalSustancia;
			jFramePrincipal.setTitle(jPanelTotalSustancia.getTitle());
		} else if ("esencia_disponible".equals(cadenaDestino)) {
			LOGGER.debug("Sustancia Disponible");

			jPanelEsenciaDisponiblePorBidon = new JPanelSustanciaDisponiblePorBidon();
			panelSeleccionado = jPanelEsenciaDisponiblePorBidon;
			jFramePrincipal.setTitle(jPanelEsenciaDisponiblePorBidon.getTitle());
		} else if ("esencia_sustancia".equals(cadenaDestino)) {
			LOGGER.debug("Esencia Sustancia");
			// Unchecked cast: the current panel must implement EsenciaGettable, or this throws
			// ClassCastException.
			Esencia esencia = ((EsenciaGettable) jFramePrincipal.getContentPane()).getEsencia();

			jPanelEsenciaSustancia = new JPanelEsenciaSustancia(esencia);
			jFramePrincipal.setTitle(jPanelEsenciaSustancia.getTitle());
			panelSeleccionado = jPanelEsenciaSustancia;
		}

		else if ("mantenimiento_iso".equalsIgnoreCase(cadenaDestino)) {
			LOGGER.debug("Mantenimiento Iso");
			// Unlike the other reusable lists, a kept iso panel is shown again without any refresh
			// call.
			if (refrescarVentana || jPanelIso == null) {
				jPanelIso = new JPanelIso();
			}
			panelSeleccionado = jPanelIso;
			jFramePrincipal.setTitle(jPanelIso.getTitle());
		} else if ("mantenimiento_proveedor".equalsIgnoreCase(cadenaDestino)) {
			LOGGER.debug("Mantenimiento Proveedor");
			em.clear();
			jPanelProveedor = new JPanelProveedor();
			panelSeleccionado = jPanelProveedor;
			jFramePrincipal.setTitle(jPanelProveedor.getTitle());
		} else if ("mantenimiento_cliente".equalsIgnoreCase(cadenaDestino)) {
			LOGGER.debug("Mantenimiento Cliente");
			em.clear();
			jPanelCliente = new JPanelCliente();
			panelSeleccionado = jPanelCliente;
			jFramePrincipal.setTitle(jPanelCliente.getTitle());
		} else if ("mantenimiento_sustancia".equalsIgnoreCase(cadenaDestino)) {
			LOGGER.debug("Mantenimiento Sustancia");
			em.clear();
			jPanelComponent = new JPanelComponentes();
			panelSeleccionado = jPanelComponent;
			jFramePrincipal.setTitle(jPanelComponent.getTitle());
		} else if ("mantenimiento_component_synonymous".equalsIgnoreCase(cadenaDestino)) {
			LOGGER.debug("Mantenimiento Sinonimos de Componentes");
			em.clear();
			LOGGER.debug("Esencia Sustancia");
			// Unchecked cast: the current panel must implement ComponentGettable to supply the
			// component whose synonyms are edited.
			Sustancia component = ((ComponentGettable) jFramePrincipal.getContentPane()).getComponent();

			jPanelComponentSynonymous = new JPanelComponentSynonymous(component);
			panelSeleccionado = jPanelComponentSynonymous;
			jFramePrincipal.setTitle(jPanelComponentSynonymous.getTitle());
		} else if ("mantenimiento_rango_iso".equalsIgnoreCase(cadenaDestino)) {
			LOGGER.debug("Mantenimiento Rango Iso");
			// Needs jPanelIso from an earlier mantenimiento_iso visit; the ranges are built for
			// its selected iso.
			jPanelRangoIso = new JPanelRangoSustanciaIso(jPanelIso.getSelectedIso());
			jFramePrincipal.setTitle(jPanelRangoIso.getTitle());
			panelSeleccionado = jPanelRangoIso;
		} else if ("crear_muestra_iniciada".equals(cadenaDestino)) {
			// The panel was already prepared before the entity manager reset
		} else if ("muestra_externa".equalsIgnoreCase(cadenaDestino)) {
			LOGGER.debug("Mantenimiento Muestra Externa");
			em.clear();
			jPanelMuestraExterna = new JPanelMuestraExterna();
			panelSeleccionado = jPanelMuestraExterna;
			jFramePrincipal.setTitle(jPanelMuestraExterna.getTitle());
		} else if ("mantenimiento_familia".equalsIgnoreCase(cadenaDestino)) {
			LOGGER.debug("Mantenimiento Familia");
			em.clear();
			jPanelFamilia = new JPanelFamilia();
			panelSeleccionado = jPanelFamilia;

			jFramePrincipal.setTitle(jPanelFamilia.getTitle());

		} else if ("mantenimiento_certification".equalsIgnoreCase(cadenaDestino)) {
			LOGGER.debug("Mantenimiento Certificaciones");
			em.clear();
			jPanelCertification = new JPanelCertification();
			jFramePrincipal.setTitle("Certificaciones");
			panelSeleccionado = jPanelCertification;
		}

		else if ("lots".equalsIgnoreCase(cadenaDestino)) {
			LOGGER.debug("Lotes");
			em.clear();
			jPanelLot = new JPanelLot();
			panelSeleccionado = jPanelLot;
			jFramePrincipal.setTitle(jPanelLot.getTitle());
		} else if ("forecastEssenceNeeded".equalsIgnoreCase(cadenaDestino)) {
			LOGGER.debug("ForecastEssenceNeeded");
			jFramePrincipal.setTitle("      Previsi\ufffdn de Compras");
			jPanelForecastEssence = new JPanelForecastEssenceNeeded();
			panelSeleccionado = jPanelForecastEssence;
		} else if ("alerts".equals(cadenaDestino)) {
			LOGGER.debug("Alerts");
			jPanelInitialAlert = new JPanelInitialAlert();
			panelSeleccionado = jPanelInitialAlert;
			jFramePrincipal.setTitle("      ALERTAS");
		} else if ("crear_facturas".equals(cadenaDestino)) {
			LOGGER.debug("Create Receipt");
			jPanelCreateReceipt = new JPanelCreateReceipt();
			panelSeleccionado = jPanelCreateReceipt;
			jFramePrincipal.setTitle(jPanelCreateReceipt.getTitle());
		} else if ("lista_facturas".equals(cadenaDestino)) {
			LOGGER.debug("Receipts List");
			jPanelListReceipt = new JPanelReceipts();
			panelSeleccionado = jPanelListReceipt;
			jFramePrincipal.setTitle(jPanelListReceipt.getTitle());
		} else if ("lista_pagos".equals(cadenaDestino)) {
			LOGGER.debug("Payments List");
			jPanelPayment = new JPanelPayment();
			panelSeleccionado = jPanelPayment;
			jFramePrincipal.setTitle(jPanelPayment.getTitle());
		} else if ("editar_facturas".equals(cadenaDestino)) {
			LOGGER.debug("Editar Factura");
			Receipt receipt = null;
			// The selected receipt is looked up again by code so the edit panel works on a managed
			// entity. An unsaved receipt without a code is used as given. No selection, or a
			// lookup that finds nothing, gives an empty receipt panel.
			if (jFramePrincipal.getContentPane() instanceof ReceiptsGettable) {
				receipt = ((ReceiptsGettable) jFramePrincipal.getContentPane()).getSelectedReceipts();
				if (receipt != null && receipt.getCode() != null) {
					receipt = em.find(Receipt.class, receipt.getCode());
				}
			}
			if (receipt != null) {
				jPanelCreateReceipt = new JPanelCreateReceipt(receipt);
			} else {
				jPanelCreateReceipt = new JPanelCreateReceipt();
			}
			jFramePrincipal.setTitle("      " + jPanelCreateReceipt.getTitle());
			panelSeleccionado = jPanelCreateReceipt;
		} else {
			// Unknown keys, and dialog keys that fell through, end here without touching the
			// frame.
			LOGGER.debug("No tengo accion todavia");
			return;
		}

		// From here panelSeleccionado must be non-null and must implement PanelFocusable, since it
		// is cast for establecerFoco.
		jFramePrincipal.setContentPane(panelSeleccionado);
		panelSeleccionado.revalidate();
		panelSeleccionado.repaint();
		jFramePrincipal.repaint();
		((PanelFocusable) panelSeleccionado).establecerFoco();

		Action actionListenerNavSelecBidon = new AbstractAction() {
			public void actionPerformed(ActionEvent actionEvent) {

				navegar("dialog_total_bidon");
			}
		};

		Action actionListenerNavBidon = new AbstractAction() {
			public void actionPerformed(ActionEvent actionEvent) {

				navegar("mostrar_ixvador");
			}
		};

		Action actionListenerNavSelecBidonEsencia = new AbstractAction() {
			public void actionPerformed(ActionEvent actionEvent) {

				navegar("dialog_total_esencia");
			}
		};

		// The input map links the keystroke to a name and the action map links that name to the
		// action, so both must use the same string.
		panelSeleccionado.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.ALT_DOWN_MASK), "bidonHelper");
		panelSeleccionado.getActionMap().remove("bidonHelper");
		panelSeleccionado.getActionMap().put("bidonHelper", actionListenerNavSelecBidon);

		panelSeleccionado.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_I, KeyEvent.ALT_DOWN_MASK), "ixvador");
		panelSeleccionado.getActionMap().remove("ixvador");
		panelSeleccionado.getActionMap().put("ixvador", actionListenerNavBidon);
		
		panelSeleccionado.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
		.put(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.ALT_DOWN_MASK), "bidonEsenciaHelper");
		panelSeleccionado.getActionMap().remove("bidonEsenciaHelper");
		panelSeleccionado.getActionMap().put("bidonEsenciaHelper", actionListenerNavSelecBidonEsencia);
	}

	/**
	 * Casts the content pane, relying on the frame holding a JPanel, as navegar and inicializar
	 * set it.
	 */
	public JPanel getjPanelActivo() {
		return (JPanel) jFramePrincipal.getContentPane();
	}

	/**
	 * Menu events always rebuild the target panel, since the one-argument navegar passes true.
	 */
	public void actionPerformed(ActionEvent e) {
		navegar(e.getActionCommand());

	}

	/**
	 * Must follow setjFramePrincipal. A panel given earlier through setInitialPanel is kept;
	 * otherwise a barrel-mode direct-output panel becomes the start screen. Either way it must
	 * implement PanelFocusable for its title. Column settings must load here before any
	 * adjustColumnSize call. The substance helper dialog built here has no owner frame and is not
	 * shown.
	 */
	public void inicializar() {
		if (initialPanel == null) {
			initialPanel = new JPanelSalidaDirecta("MODO_BIDON");
		}
		jFramePrincipal.setContentPane(initialPanel);
		jFramePrincipal.setTitle(((PanelFocusable) initialPanel).getTitle());
		listConfigurationColumns = ParserConfigurationWidthsColumn.getInstance().parseFiles();
		jDialogBidonEsenciaSelectionHelper = new JDialog();
		jPanelBidonEsenciaSelectionHelper = new JPanelBidonEsenciaSelectionHelper(null);
		jDialogBidonEsenciaSelectionHelper.setBounds(100, 100, 636, 511);
		jDialogBidonEsenciaSelectionHelper.getContentPane().add(jPanelBidonEsenciaSelectionHelper, BorderLayout.CENTER);
		jDialogBidonEsenciaSelectionHelper.setTitle(
				"        " + VentanaPrincipal.tags.getProperty("window.title.selection.barrel.substance.helper"));
		initializeBirtEngine();
	}

	/**
	 * Creates the single instance on the first call; later calls return the same object.
	 */
	public static MenuController getInstance() {
		if (menuController == null) {
			menuController = new MenuController();
		}
		return menuController;
	}

	public JPanelSalidaDirecta getJPanelSalidaDirecta() {
		return jPanelSalidaDirecta;
	}

	private void initializeBirtEngine() {

		BirtInitializationWorker biw = new BirtInitializationWorker();

		biw.execute();
	}

	/**
	 * Applies saved preferred widths to jTable, looked up by the simple class name of its model. A
	 * stored entry equal to the search key replaces that key; otherwise the key's own map is used.
	 * Map keys are 1-based column numbers, so an entry 3→120 sets the column at index 2 to a
	 * preferred width of 120 pixels.
	 */
	public void adjustColumnSize(JTable jTable) {
		try {
			TableModelDefaultColumnSize tmConfSearched = new TableModelDefaultColumnSize(
					jTable.getModel().getClass().getSimpleName());

			if (listConfigurationColumns.contains(tmConfSearched)) {
				tmConfSearched = listConfigurationColumns.get(listConfigurationColumns.indexOf(tmConfSearched));
			}
			Map<Integer, Integer> confs = tmConfSearched.getMapColumns();
			for (Integer column : confs.keySet()) {
				Integer size=confs.get(column);
				jTable.getColumnModel().getColumn(column - 1).setPreferredWidth(size);
			}

		} catch (Exception e) {
			LOGGER.error("Error setting columns", e);
		}

	}

	/**
	 * Must be called before inicializar to replace the default start panel.
	 */
	public void setInitialPanel(JPanel initialPanel) {
		this.initialPanel = initialPanel;
	}

	public JPanel getInitialPanel() {
		return initialPanel;
	}

}
