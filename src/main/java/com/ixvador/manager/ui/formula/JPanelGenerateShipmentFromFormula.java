package com.ixvador.manager.ui.formula;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Certification;
import com.ixvador.manager.model.Cliente;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Lote;
import com.ixvador.manager.model.MovimientoSalida;
import com.ixvador.manager.model.formula.Formula;
import com.ixvador.manager.model.formula.FormulaSubstanceValue;
import com.ixvador.manager.services.interf.IServiceMovements;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.interfaces.AsientoGettable;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.selections.SeleccionControllerCliente;
import com.ixvador.manager.ui.selections.SeleccionControllerEsencia;
import com.ixvador.manager.ui.selections.base.Seleccionable;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.awt.BorderLayout;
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

import javax.persistence.Query;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import util.UtilString;

/**
 * Builds an unsaved shipment of a formula to a client: one exit line per formula substance, taken
 * from the barrel of that substance with most kilos available, each line with its share of the
 * ordered amount. The entry then opens in the entry editor, where it is checked and saved.
 */
@SuppressWarnings("serial")
public class JPanelGenerateShipmentFromFormula extends JPanel implements PanelFocusable, AsientoGettable {

	private static final Logger LOGGER = LoggerFactory.getLogger(JPanelGenerateShipmentFromFormula.class);

	protected Formula formula;
	protected List<FormulaSubstanceValue> lineas;
	/**
	 * Set through setDialogoParent. generar and the back button both dispose it, so it must be set
	 * before either can run.
	 */
	protected JDialog parent;
	/**
	 * Filled step by step by the selection callbacks and completed by generar. The same instance
	 * is handed to the entry editor through getAsiento.
	 */
	protected Asiento asiento = new Asiento();
	protected JTextField textFieldEsencia;
	protected JTextField textFieldDestino;
	private JFormattedTextField textFieldCantidad;
	private IServiceMovements serviceMovements = ServiceFactory.getServiceMovements();

	public JPanelGenerateShipmentFromFormula(Formula formula, List<FormulaSubstanceValue> lineas) {
		this.formula = formula;
		this.lineas = lineas;
		initUI();
	}

	private void initUI() {
		setLayout(new BorderLayout(10, 10));
		JPanel panelDatos = new JPanel();
		add(panelDatos, BorderLayout.CENTER);
		GridBagLayout gbl_panelDatos = new GridBagLayout();
		gbl_panelDatos.columnWidths = new int[] { 0, 0 };
		gbl_panelDatos.rowHeights = new int[] { 0, 0, 0 };
		gbl_panelDatos.columnWeights = new double[] { 0.0, 1.0 };
		gbl_panelDatos.rowWeights = new double[] { 0.0, 0.0, 0.0 };
		panelDatos.setLayout(gbl_panelDatos);

		textFieldEsencia = new JTextField();
		textFieldEsencia.setColumns(20);
		// Picking a substance goes through esenciaSeleccionada, which subclasses override to also
		// fix the destination.
		textFieldEsencia.getDocument().addDocumentListener(new SeleccionControllerEsencia(new Seleccionable<Esencia>() {
			@Override
			public void actualizarObjetoSeleccionado(Esencia objeto) {
				esenciaSeleccionada(objeto);
			}
		}));
		addFila(panelDatos, 0, VentanaPrincipal.tags.getProperty("label.substance.specific"), textFieldEsencia);

		textFieldDestino = crearCampoDestino();
		textFieldDestino.setColumns(20);
		addFila(panelDatos, 1, getDestinoLabel(), textFieldDestino);

		textFieldCantidad = new JFormattedTextField((new DecimalFormatRendererKilos()).new FormattedTextFieldRendererKilos());
		textFieldCantidad.setColumns(10);
		// The ordered amount starts at the formula's total kilos when known, and is empty
		// otherwise.
		if (formula != null && formula.getTotalKg() != null) {
			textFieldCantidad.setValue(formula.getTotalKg());
		}
		addFila(panelDatos, 2, VentanaPrincipal.tags.getProperty("label.ordered.amount"), textFieldCantidad);

		JPanel panelBotones = new JPanel(new FlowLayout(FlowLayout.CENTER));
		add(panelBotones, BorderLayout.SOUTH);
		JButton btnGenerar = new JButton(VentanaPrincipal.tags.getProperty("label.generate.output"));
		btnGenerar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				generar();
			}
		});
		panelBotones.add(btnGenerar);
		JButton btnAtras = new JButton(VentanaPrincipal.tags.getProperty("button.back"));
		btnAtras.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				parent.dispose();
			}
		});
		panelBotones.add(btnAtras);
	}

	private void addFila(JPanel panel, int fila, String etiqueta, JTextField campo) {
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.anchor = GridBagConstraints.EAST;
		gbc_label.insets = new Insets(10, 10, 5, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = fila;
		panel.add(new JLabel(etiqueta), gbc_label);
		GridBagConstraints gbc_campo = new GridBagConstraints();
		gbc_campo.anchor = GridBagConstraints.WEST;
		gbc_campo.insets = new Insets(10, 0, 5, 10);
		gbc_campo.gridx = 1;
		gbc_campo.gridy = fila;
		panel.add(campo, gbc_campo);
	}

	/**
	 * The shipment goes to the client picked in this field.
	 */
	protected JTextField crearCampoDestino() {
		final JTextField textFieldCliente = new JTextField();
		textFieldCliente.getDocument().addDocumentListener(new SeleccionControllerCliente(new Seleccionable<Cliente>() {
			@Override
			public void actualizarObjetoSeleccionado(Cliente objeto) {
				asiento.setCliente(objeto);
				// The entry keeps the Cliente object; the field only shows its name.
				textFieldCliente.setText(objeto.getName());
			}
		}));
		return textFieldCliente;
	}

	protected String getDestinoLabel() {
		return VentanaPrincipal.tags.getProperty("label.client");
	}

	protected void esenciaSeleccionada(Esencia esencia) {
		asiento.setEsencia(esencia);
		textFieldEsencia.setText(esencia.getDescripcion());
	}

	/**
	 * True when the destination is set; otherwise it tells the user and returns false.
	 */
	protected boolean validarDestino() {
		if (asiento.getCliente() == null) {
			JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.client.mandatory"));
			return false;
		}
		return true;
	}

	/**
	 * Each substance gets the ordered amount in proportion to its value over the sum of the values,
	 * so lines given as percentages or as quantities fill the ordered amount alike. Substances with
	 * no barrel, or whose fullest barrel holds less than their share, are listed to the user; the
	 * ones with a barrel still get their line.
	 */
	private void generar() {
		// Substance, then destination, then amount are checked in turn, so the user is told only
		// of the first one missing.
		if (asiento.getEsencia() == null) {
			JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("label.select.substance"));
			return;
		}
		if (!validarDestino()) {
			return;
		}
		Float cantidad;
		try {
			// An empty field and an unparsable one both end as null, so both lead to the same
			// message below.
			cantidad = UtilString.esCadenaVacia(textFieldCantidad.getText()) ? null
					: (Float) DecimalFormatRendererKilos.stringToValue(textFieldCantidad.getText());
		} catch (ParseException e) {
			LOGGER.error("Error parsing amount", e);
			cantidad = null;
		}
		// Zero and negative amounts are rejected as well.
		if (cantidad == null || cantidad <= 0f) {
			JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.ordered.amount.mandatory"));
			return;
		}
		// Only lines with both a substance and a value count. The loop below skips the same lines,
		// so skipped lines neither get kilos nor shrink the others' shares.
		float suma = 0f;
		for (FormulaSubstanceValue fsv : lineas) {
			if (fsv.getEsencia() != null && fsv.getPercentage() != null) {
				suma += fsv.getPercentage();
			}
		}
		// With no usable line the sum is 0, and the division below would give no finite share.
		if (suma <= 0f) {
			JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.mandatory.field.movements"));
			return;
		}

		Date fecha = new Date();
		List<MovimientoSalida> movimientos = new ArrayList<MovimientoSalida>();
		StringBuffer sinExistencias = new StringBuffer();
		for (FormulaSubstanceValue fsv : lineas) {
			if (fsv.getEsencia() == null || fsv.getPercentage() == null) {
				continue;
			}
			// Example: 200 kg ordered with values 30 and 70 (sum 100) gives 60 kg and 140 kg;
			// values 3 and 7 give the same. Each line is rounded on its own, so the lines may not
			// add up exactly to the ordered amount.
			Float kilos = DecimalFormatRendererKilos.roundNumberDecimalsKilos(cantidad * fsv.getPercentage() / suma);
			Bidon bidon = getBidonMasDisponible(fsv.getEsencia());
			// A substance is reported when it has no barrel with stock, or when its fullest barrel
			// holds less than its share. Only the first case drops its line.
			if (bidon == null || serviceMovements.availableBarrel(bidon) < kilos) {
				sinExistencias.append(fsv.getEsencia().getDescripcion()).append("\n");
			}
			if (bidon != null) {
				// All lines share the entry and the same date.
				movimientos.add(new MovimientoSalida(asiento, fecha, bidon, kilos));
			}
		}
		// The editor keeps a blank line at the end for new lines.
		movimientos.add(new MovimientoSalida(asiento, null, null, 0F));

		asiento.setCantidadDeseada(cantidad);
		asiento.setFecha(fecha);
		asiento.setListaMovimientos(movimientos);
		asiento.setListCertificates(new ArrayList<Certification>());
		// Only a stored formula can be linked: the editor saves it on the batch of the entry.
		if (formula != null && formula.getId() != null) {
			Lote lote = new Lote();
			lote.setFormula(formula);
			asiento.setLote(lote);
		}
		// The warning does not stop the generation; the entry still opens in the editor.
		if (sinExistencias.length() > 0) {
			JOptionPane.showMessageDialog(null,
					VentanaPrincipal.tags.getProperty("message.not.enough.amount.in.barrel") + "\n" + sinExistencias);
		}

		// The dialog is closed before the frame's content is swapped.
		parent.dispose();
		// "editar_asiento" opens the entry held by the frame's current panel, so this panel takes
		// that place for the navigation, which swaps in the entry editor.
		MenuController.getInstance().getjFramePrincipal().setContentPane(this);
		MenuController.getInstance().navegar("editar_asiento");
	}

	/**
	 * Barrel of the substance with most kilos available, or null when the substance has none.
	 */
	private Bidon getBidonMasDisponible(Esencia esencia) {
		Query query = DBController.getInstance().getEntityManager().createNamedQuery("Bidon.bidonPorEsencia");
		query.setParameter("esencia", esencia.getCodigo());
		Bidon result = null;
		for (Object o : query.getResultList()) {
			Bidon bidon = (Bidon) o;
			// Barrels with nothing available are never chosen. On a tie the earlier barrel in
			// query order is kept, since only a strictly larger amount replaces it.
			if (serviceMovements.availableBarrel(bidon) > 0f
					&& (result == null || serviceMovements.availableBarrel(bidon) > serviceMovements.availableBarrel(result))) {
				result = bidon;
			}
		}
		return result;
	}

	/**
	 * The entry built by the last generation.
	 */
	@Override
	public Asiento getAsiento() {
		// The same instance the editor goes on to edit, not a copy.
		return asiento;
	}

	public void setDialogoParent(JDialog dialog) {
		this.parent = dialog;
	}

	@Override
	public void establecerFoco() {
		textFieldEsencia.requestFocus();
	}

	@Override
	public String getTitle() {
		return "Generate Shipment Order From Formula" + (formula != null && formula.getName() != null ? " " + formula.getName() : "");
	}
}
