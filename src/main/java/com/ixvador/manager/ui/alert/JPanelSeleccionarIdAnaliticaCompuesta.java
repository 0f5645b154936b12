/*
 * Panel placed in a dialog given through setDialogoParent; closing means disposing that dialog.
 * Save runs guardar, which resolves the batch (generated from the compound analytic, or found or
 * created from the typed code), refuses a batch that already has an analytic, then persists the
 * analytic, its values, the compound and its weights on the shared EntityManager. The sample
 * button also builds an unsaved sample with crearMuestraIniciada and keeps it for
 * getMuestraIniciada before navigating, so the next screen can read it after the dialog is gone.
 * Back only closes.
 */
package com.ixvador.manager.ui.alert;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.LineaReservaMuestra;
import com.ixvador.manager.model.Lote;
import com.ixvador.manager.model.Muestra;
import com.ixvador.manager.model.Pedido;
import com.ixvador.manager.model.ValorSustancia;
import com.ixvador.manager.model.analitica.Analitica;
import com.ixvador.manager.model.analitica.AnaliticaCompuesta;
import com.ixvador.manager.model.analitica.AnaliticaPonderacion;
import com.ixvador.manager.services.interf.IServiceStatus;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.servicios.ServicioLotes;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.util.PanelUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import util.UtilString;

/**
 * Saves a calculated compound analytic under a batch: either a batch generated from the weighted
 * lots or a batch code typed by the user. Saving can go on to start a sample with the same lines
 * and batch, which the "crear_muestra_iniciada" navigation then opens.
 */
@SuppressWarnings("serial")
public class JPanelSeleccionarIdAnaliticaCompuesta extends JPanel {

	private static final Logger LOGGER = LoggerFactory.getLogger(JPanelSeleccionarIdAnaliticaCompuesta.class);

	private AnaliticaCompuesta analiticaCompuesta;
	/**
	 * Null until setDialogoParent is called. While null, cerrar does nothing and the buttons leave
	 * the dialog open.
	 */
	private JDialog parent;
	/**
	 * Set only by the sample button after a successful save. It stays null after Save or Back.
	 */
	private Muestra muestraIniciada;
	private JCheckBox checkBoxGenerarLote;
	private JTextField textFieldLote;
	private JFormattedTextField textFieldFecha;

	public JPanelSeleccionarIdAnaliticaCompuesta(AnaliticaCompuesta analiticaCompuesta) {
		this.analiticaCompuesta = analiticaCompuesta;
		initUI();
	}

	private void initUI() {
		setLayout(new BorderLayout(10, 10));

		JPanel panelDatos = new JPanel();
		add(panelDatos, BorderLayout.NORTH);
		GridBagLayout gbl_panelDatos = new GridBagLayout();
		gbl_panelDatos.columnWidths = new int[] { 0, 0, 0 };
		gbl_panelDatos.rowHeights = new int[] { 0, 0 };
		gbl_panelDatos.columnWeights = new double[] { 0.0, 0.0, 1.0 };
		gbl_panelDatos.rowWeights = new double[] { 0.0, 0.0 };
		panelDatos.setLayout(gbl_panelDatos);

		JLabel lblLote = new JLabel(VentanaPrincipal.tags.getProperty("label.batch"));
		GridBagConstraints gbc_lblLote = new GridBagConstraints();
		gbc_lblLote.anchor = GridBagConstraints.EAST;
		gbc_lblLote.insets = new Insets(10, 10, 5, 5);
		gbc_lblLote.gridx = 0;
		gbc_lblLote.gridy = 0;
		panelDatos.add(lblLote, gbc_lblLote);

		// While "generate batch" is ticked the code comes from the weighted lots and the field is
		// locked; unticked, the typed code is used.
		checkBoxGenerarLote = new JCheckBox(VentanaPrincipal.tags.getProperty("label.generate.batch"), true);
		checkBoxGenerarLote.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Ticked disables the field, unticked enables it. guardar reads the checkbox, not
				// the field's enabled state.
				textFieldLote.setEnabled(!checkBoxGenerarLote.isSelected());
			}
		});
		GridBagConstraints gbc_checkBox = new GridBagConstraints();
		gbc_checkBox.anchor = GridBagConstraints.WEST;
		gbc_checkBox.insets = new Insets(10, 0, 5, 5);
		gbc_checkBox.gridx = 1;
		gbc_checkBox.gridy = 0;
		panelDatos.add(checkBoxGenerarLote, gbc_checkBox);

		textFieldLote = new JTextField();
		textFieldLote.setColumns(15);
		// Starts disabled to match the checkbox, which starts ticked.
		textFieldLote.setEnabled(false);
		GridBagConstraints gbc_textFieldLote = new GridBagConstraints();
		gbc_textFieldLote.anchor = GridBagConstraints.WEST;
		gbc_textFieldLote.insets = new Insets(10, 0, 5, 10);
		gbc_textFieldLote.gridx = 2;
		gbc_textFieldLote.gridy = 0;
		panelDatos.add(textFieldLote, gbc_textFieldLote);

		JLabel lblFecha = new JLabel(VentanaPrincipal.tags.getProperty("label.date"));
		GridBagConstraints gbc_lblFecha = new GridBagConstraints();
		gbc_lblFecha.anchor = GridBagConstraints.EAST;
		gbc_lblFecha.insets = new Insets(0, 10, 5, 5);
		gbc_lblFecha.gridx = 0;
		gbc_lblFecha.gridy = 1;
		panelDatos.add(lblFecha, gbc_lblFecha);

		textFieldFecha = PanelUtil.getInputTextTipoFechaDefectoActual();
		// Defaults to today. guardar copies this value into the analytic's date.
		textFieldFecha.setValue(new Date());
		textFieldFecha.setColumns(10);
		GridBagConstraints gbc_textFieldFecha = new GridBagConstraints();
		gbc_textFieldFecha.anchor = GridBagConstraints.WEST;
		gbc_textFieldFecha.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldFecha.gridx = 1;
		gbc_textFieldFecha.gridy = 1;
		panelDatos.add(textFieldFecha, gbc_textFieldFecha);

		JTextArea textAreaResumen = new JTextArea(analiticaCompuesta.getResumen());
		textAreaResumen.setEditable(false);
		JScrollPane scrollPane = new JScrollPane(textAreaResumen);
		scrollPane.setBorder(new TitledBorder(VentanaPrincipal.BORDER_PANEL,
				VentanaPrincipal.tags.getProperty("column.summary"), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		add(scrollPane, BorderLayout.CENTER);

		JPanel panelBotones = new JPanel(new FlowLayout(FlowLayout.CENTER));
		add(panelBotones, BorderLayout.SOUTH);

		JButton btnGuardar = new JButton(VentanaPrincipal.tags.getProperty("button.save"));
		btnGuardar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// When guardar refuses, the dialog stays open so the user can change the batch and
				// try again.
				if (guardar()) {
					cerrar();
				}
			}
		});
		panelBotones.add(btnGuardar);

		JButton btnCrearMuestra = new JButton(VentanaPrincipal.tags.getProperty("button.add.sample"));
		btnCrearMuestra.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (guardar()) {
					// The order matters: save, build the sample, close, then navigate. The target
					// screen then finds the sample through getMuestraIniciada.
					muestraIniciada = crearMuestraIniciada();
					cerrar();
					MenuController.getInstance().navegar("crear_muestra_iniciada");
				}
			}
		});
		panelBotones.add(btnCrearMuestra);

		JButton btnAtras = new JButton(VentanaPrincipal.tags.getProperty("button.back"));
		btnAtras.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cerrar();
			}
		});
		panelBotones.add(btnAtras);
	}

	/**
	 * Persists the backing simple analytic with its values, the compound analytic and its weighted
	 * parts above zero, all in one transaction. Returns false, with nothing committed, when no batch
	 * is given, the batch already has an analytic or the user aborts the batch generation; these are
	 * checked before the transaction begins, so a refusal leaves what the screen holds attached.
	 */
	private boolean guardar() {
		// This is the application's shared EntityManager, so its open transaction is shared with
		// other screens.
		EntityManager em = DBController.getInstance().getEntityManager();
		Lote lote;
		try {
			if (checkBoxGenerarLote.isSelected()) {
				// Batch generation may throw. Any RuntimeException raised in this try block,
				// including one from find or persist below, is logged, shown as a message and
				// treated as a refusal.
				lote = ServicioLotes.getInstance().generaLoteCompuesto(analiticaCompuesta);
			} else {
				// The code is trimmed before the emptiness check and before the lookup, so " L1 "
				// finds batch L1.
				String codigo = textFieldLote.getText().trim();
				if (UtilString.esCadenaVacia(codigo)) {
					JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.not.batch.generated"));
					return false;
				}
				// An existing batch with this code is reused. Otherwise a new batch dated today is
				// persisted, and it is written when a transaction on this EntityManager commits.
				lote = em.find(Lote.class, codigo);
				if (lote == null) {
					lote = new Lote(codigo);
					lote.setDate(new Date());
					em.persist(lote);
				}
			}
		} catch (RuntimeException e) {
			LOGGER.error("Error generating batch", e);
			JOptionPane.showMessageDialog(null, e.getMessage());
			return false;
		}

		Query query = em.createNamedQuery("analiticaByLote");
		query.setParameter("lote", lote.getLoteCodigo());
		// Any result from the batch-code query means the batch already has an analytic, and the
		// save is refused before the transaction begins.
		if (!query.getResultList().isEmpty()) {
			JOptionPane.showMessageDialog(null,
					VentanaPrincipal.tags.getProperty("message.error.lot.already.associated.analitic"));
			return false;
		}

		// A new transaction begins only when none is open. One already open on the shared
		// EntityManager is joined and committed below.
		if (!em.getTransaction().isActive()) {
			em.getTransaction().begin();
		}
		Analitica analitica = analiticaCompuesta.getAnalitica();
		analitica.setLote(lote);
		analitica.setFecha((Date) textFieldFecha.getValue());
		em.persist(analitica);
		// Values with no substance are skipped and never persisted.
		for (ValorSustancia vs : analitica.getListaValores()) {
			if (vs.getSustancia() != null) {
				em.persist(vs);
			}
		}
		em.persist(analiticaCompuesta);
		for (AnaliticaPonderacion ap : analiticaCompuesta.getListPonderacionAnaliticas()) {
			// Weights that are null or zero are left out. crearMuestraIniciada uses the same
			// filter, so the sample's reservation lines match the stored parts.
			if (ap.getPonderacion() != null && ap.getPonderacion() > 0f) {
				em.persist(ap);
			}
		}
		em.getTransaction().commit();
		JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.analitic.created.succesfully"));
		return true;
	}

	/**
	 * A sample deferred from the analytic: its order carries only the essence, its batch is the
	 * analytic's batch, its status is reserved, and it gets one reservation line per weighted part
	 * above zero, in group 1, from the part's barrel or external sample.
	 */
	private Muestra crearMuestraIniciada() {
		Pedido pedido = new Pedido();
		pedido.setEsencia(analiticaCompuesta.getAnalitica().getEsencia());
		Muestra muestra = new Muestra();
		muestra.setCodigo(Integer.valueOf(1));
		muestra.setPedido(pedido);
		try {
			IServiceStatus serviceStatus = ServiceFactory.getServiceStatuses();
			// the single-status getters read the list that this call loads
			serviceStatus.getAllSampleStatus();
			// If the status service fails, the error is logged and the sample gets no status here,
			// but the rest of the sample is still built.
			muestra.setEstado(serviceStatus.getSampleStatusReserved().getCode());
		} catch (Exception e) {
			LOGGER.error("Error loading Statuses Services", e);
		}
		muestra.setVirtual(false);
		muestra.setLote(analiticaCompuesta.getAnalitica().getLote());
		muestra.setReservas(new ArrayList<LineaReservaMuestra>());
		// Weights of 60 and 40 give two lines carrying 60 and 40. A part weighted 0 gives no line.
		for (AnaliticaPonderacion ap : analiticaCompuesta.getListPonderacionAnaliticas()) {
			if (ap.getPonderacion() == null || ap.getPonderacion() <= 0f) {
				continue;
			}
			LineaReservaMuestra lrm;
			Lote loteParte = ap.getAnalitica().getLote();
			// A part whose batch has an internal lot reserves that lot's barrel and records the
			// batch on the line. Any other part reserves the part's own sample through the
			// constructor that takes the extra true flag.
			if (loteParte != null && loteParte.getLoteInterno() != null) {
				lrm = new LineaReservaMuestra(loteParte.getLoteInterno().getBidon(), ap.getPonderacion(), null);
				lrm.setLoteAsociado(loteParte);
			} else {
				lrm = new LineaReservaMuestra(ap.getAnalitica().getMuestra(), ap.getPonderacion(), null, true);
			}
			lrm.setMuestra(muestra);
			muestra.getReservas().add(lrm);
		}
		muestra.setDiferidaDeAnalitica(true);
		return muestra;
	}

	/**
	 * Each button's path ends here. This disposes only the hosting dialog, not the panel's data.
	 */
	private void cerrar() {
		if (parent != null) {
			parent.dispose();
		}
	}

	public Muestra getMuestraIniciada() {
		return muestraIniciada;
	}

	/**
	 * Must be called by whoever builds the hosting dialog, so that cerrar can dispose it.
	 */
	public void setDialogoParent(JDialog dialog) {
		this.parent = dialog;
	}
}
