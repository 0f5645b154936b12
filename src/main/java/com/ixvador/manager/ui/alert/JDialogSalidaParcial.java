package com.ixvador.manager.ui.alert;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Certification;
import com.ixvador.manager.model.LineaReservaMuestra;
import com.ixvador.manager.model.MovimientoSalida;
import com.ixvador.manager.model.Muestra;
import com.ixvador.manager.services.interf.IServiceStatus;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.util.PanelUtil;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Partial output of an accepted sample. The user gives the kilos to send; an unsaved output
 * (Asiento with no code) is built for the sample's client, with one line per reserved barrel
 * carrying its percentage of those kilos, and the sample is marked as sent. The output is then
 * opened for editing ("editar_asiento"), which takes it from the sample panel through
 * getAsientoGenerado; it is stored only when saved there, and leaving that screen returns the
 * sample to accepted.
 */
public class JDialogSalidaParcial extends JDialog {

	private static final Logger LOGGER = LoggerFactory.getLogger(JDialogSalidaParcial.class);

	private final JPanel contentPanel = new JPanel();
	private Muestra muestra;
	private Asiento asientoGenerado;
	private JFormattedTextField textFieldFecha;
	private JFormattedTextField textFieldCantidad;
	/**
	 * The next free grid row. addFila uses it and then increments it, so rows appear in the order
	 * of the calls.
	 */
	private int filas = 0;

	public JDialogSalidaParcial(Muestra muestra) {
		this.muestra = muestra;
		initUI();
	}

	/**
	 * Final because the constructor calls it, and an override would run before a subclass has set
	 * its own fields.
	 */
	public final void initUI() {
		setBounds(100, 100, 420, 330);
		setTitle(VentanaPrincipal.tags.getProperty("button.sample.output"));
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		gbl_contentPanel.columnWidths = new int[] { 150, 250 };
		gbl_contentPanel.columnWeights = new double[] { 0.0, 1.0 };
		contentPanel.setLayout(gbl_contentPanel);

		// Both values are unboxed below. The sample therefore needs an order with a quantity, and
		// the service must return a number, not null.
		Float kilosPedidos = muestra.getPedido().getCantidad();
		Float kilosEnviados = ServiceFactory.getServiceMovements().getKilosEnviadosPedido(muestra);

		addFila("label.sample", campoFijo(String.valueOf(muestra.getCodigo())));
		addFila("label.client", campoFijo(muestra.getEmpresaMuestra()));
		addFila("label.substance", campoFijo(muestra.getEsencia().getDescripcion()));
		addFila("label.ordered.kg", campoFijo(DecimalFormatRendererKilos.formatter.format(kilosPedidos)));
		addFila("label.already.sent.kg", campoFijo(DecimalFormatRendererKilos.formatter.format(kilosEnviados)));

		textFieldFecha = PanelUtil.getInputTextTipoFechaDefectoActual();
		textFieldFecha.setColumns(10);
		textFieldFecha.setValue(new Date());
		addFila("label.date", textFieldFecha);

		// Starts with what is still pending of the order, never below zero.
		textFieldCantidad = new JFormattedTextField(DecimalFormatRendererKilos.formatter);
		textFieldCantidad.setHorizontalAlignment(SwingConstants.LEFT);
		textFieldCantidad.setColumns(10);
		// For example, 100 kg ordered with 30 sent gives 70; with 120 sent it gives 0.
		textFieldCantidad.setValue(Math.max(kilosPedidos - kilosEnviados, 0f));
		addFila("label.output", textFieldCantidad);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		JButton okButton = new JButton(VentanaPrincipal.tags.getProperty("button.generate.output"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				generarSalida();
			}
		});
		buttonPane.add(okButton);
		getRootPane().setDefaultButton(okButton);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Cancel only hides the dialog. Nothing is built, and asientoGenerado stays null
				// unless an earlier use set it.
				setVisible(false);
			}
		});
		buttonPane.add(cancelButton);
		// Application modal, so setVisible(true) blocks the caller until the dialog is hidden,
		// either by Cancel or by a generated output.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
	}

	private JTextField campoFijo(String texto) {
		JTextField textField = new JTextField(texto);
		textField.setEditable(false);
		textField.setColumns(15);
		return textField;
	}

	private void addFila(String tag, Component campo) {
		JLabel label = new JLabel(VentanaPrincipal.tags.getProperty(tag));
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.fill = GridBagConstraints.BOTH;
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = filas;
		contentPanel.add(label, gbc_label);
		// The field sits in a left-aligned flow panel so it keeps its preferred width instead of
		// stretching across column 1.
		JPanel panelCampo = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 2));
		panelCampo.add(campo);
		GridBagConstraints gbc_campo = new GridBagConstraints();
		gbc_campo.fill = GridBagConstraints.BOTH;
		gbc_campo.insets = new Insets(0, 0, 5, 0);
		gbc_campo.gridx = 1;
		gbc_campo.gridy = filas++;
		contentPanel.add(panelCampo, gbc_campo);
	}

	private void generarSalida() {
		Float kilos;
		try {
			// parse reads the leading number and ignores any trailing characters. Only text
			// without a leading number, such as an empty field, throws ParseException.
			kilos = DecimalFormatRendererKilos.formatter.parse(textFieldCantidad.getText()).floatValue();
		} catch (ParseException e) {
			JOptionPane.showMessageDialog(this, "Incorrect number");
			return;
		}
		// Zero and negative kilos are refused, and the dialog stays open.
		if (kilos <= 0) {
			JOptionPane.showMessageDialog(this, VentanaPrincipal.tags.getProperty("message.kg.desired.mandatory"));
			return;
		}
		Date fecha = (Date) textFieldFecha.getValue();

		IServiceStatus serviceStatus;
		try {
			serviceStatus = ServiceFactory.getServiceStatuses();
		} catch (Exception e) {
			LOGGER.error("Error loading Statuses Services", e);
			return;
		}

		Asiento asiento = new Asiento();
		asiento.setMuestra(muestra);
		asiento.setCliente(muestra.getPedido().getCliente());
		asiento.setEsencia(muestra.getEsencia());
		asiento.setFecha(fecha);
		asiento.setCantidadDeseada(kilos);
		asiento.setCertification(muestra.getCertificacion());
		// The sample's batch was worked out from its reservation, which this output repeats.
		asiento.setLote(muestra.getLote());
		asiento.setEstado(Integer.valueOf(serviceStatus.getNotConfirmedOutMovementStatus().getCode()));

		// Each reserved barrel gives its percentage of the kilos; for example 40% of 50 kg is 20 kg.
		List<MovimientoSalida> lineas = new ArrayList<MovimientoSalida>();
		// Lines with no barrel are skipped, so the lines can add up to less than the kilos. For
		// example, a reservation of 60% barrel and 40% other, over 50 kg, gives one line of 30 kg.
		for (LineaReservaMuestra lrm : muestra.getReservas()) {
			if (lrm.getBidon() != null) {
				lineas.add(new MovimientoSalida(asiento, fecha, lrm.getBidon(), kilos * lrm.getPorcentaje() / 100f));
			}
		}
		asiento.setListaMovimientos(lineas);
		asiento.setListCertificates(new ArrayList<Certification>());

		// The status change is committed together with the output when it is saved.
		EntityManager em = DBController.getInstance().getEntityManager();
		// An open transaction is joined rather than begun again, because begin on an active
		// transaction throws IllegalStateException.
		if (!em.getTransaction().isActive()) {
			em.getTransaction().begin();
		}
		muestra.setEstado(serviceStatus.getSampleStatusSent().getCode());

		// Set before navigating because the edit screen reads the output through
		// getAsientoGenerado during navegar. Hiding the dialog first also releases the modal
		// caller.
		asientoGenerado = asiento;
		setVisible(false);
		MenuController.getInstance().navegar("editar_asiento");
	}

	/**
	 * The output built by the last accepted use of the dialog, or null if none was built.
	 */
	public Asiento getAsientoGenerado() {
		return asientoGenerado;
	}
}
