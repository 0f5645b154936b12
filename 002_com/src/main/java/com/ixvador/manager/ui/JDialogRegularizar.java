/*
 * Modal dialog that resets a barrel's recorded amount to a counted value by writing a balancing
 * movement. It shows the barrel code, its essence description and the total from totalBarrel as of
 * opening time, and it takes the target amount. On OK the difference picks the direction: a
 * recorded amount at or above the target becomes an outbound movement with an Asiento to client 1,
 * and a shortfall becomes an inbound movement from provider 1, priced by a named query. All writes
 * share one transaction on the shared EntityManager, and the history screen appears after a
 * successful commit.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Cliente;
import com.ixvador.manager.model.Movimiento;
import com.ixvador.manager.model.MovimientoEntrada;
import com.ixvador.manager.model.MovimientoSalida;
import com.ixvador.manager.model.Proveedor;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.servicios.ServiceMovements;
import com.ixvador.manager.ui.util.PanelUtil;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.Date;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

public class JDialogRegularizar extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private JTextField textFieldBidon;

	/**
	 * Target amount typed by the user; the OK handler parses its text.
	 */
	private JFormattedTextField textFieldCantidad;
	private Bidon bidonSeleccionado;
	/**
	 * Read-only total filled at opening; the OK handler uses this value as the recorded amount and
	 * does not compute a fresh total.
	 */
	private JFormattedTextField textFieldCantidadMarcada;
	private JTextField textFieldEsencia;
	private JFormattedTextField textFieldFecha;

	/**
	 * Create the dialog.
	 */

	public JDialogRegularizar(Bidon bidon) {
		// Assigned before initUI, which reads the barrel's code, essence and total.
		bidonSeleccionado = bidon;
		initUI();
	}

	/**
	 * Moves keyboard focus to the target-amount field; callers invoke it separately from
	 * construction.
	 */
	public void establecerFoco() {
		textFieldCantidad.requestFocus();
	}

	public final void initUI() {
		setBounds(100, 100, 382, 374);
		setTitle(VentanaPrincipal.tags.getProperty("button.reset"));

		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));
		contentPanel.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);

		JPanel panel = new JPanel();
		panel.setBounds(new Rectangle(5, 5, 5, 5));
		contentPanel.add(panel, BorderLayout.CENTER);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] { 100, 276 };
		gbl_panel.rowHeights = new int[] { 41, 41, 41, 41, 41, 0 };
		// The second column takes extra width, and the fifth row, with weight 1.0, takes spare
		// height so the four 41 px field rows stay packed at the top.
		gbl_panel.columnWeights = new double[] { 0.0, 1.0d };
		gbl_panel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
		panel.setLayout(gbl_panel);

		panel.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));

		{
			JLabel lblBidon = new JLabel(VentanaPrincipal.tags.getProperty("label.barrel"));
			GridBagConstraints gbc_lblBidon = new GridBagConstraints();
			gbc_lblBidon.fill = GridBagConstraints.BOTH;
			gbc_lblBidon.insets = new Insets(0, 0, 5, 5);
			gbc_lblBidon.gridx = 0;
			gbc_lblBidon.gridy = 0;
			panel.add(lblBidon, gbc_lblBidon);
			lblBidon.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		{
			JPanel panelBidon = new JPanel();

			GridBagConstraints gbc_panelBidon = new GridBagConstraints();
			gbc_panelBidon.fill = GridBagConstraints.BOTH;
			gbc_panelBidon.insets = new Insets(0, 0, 5, 0);
			gbc_panelBidon.gridx = 1;
			gbc_panelBidon.gridy = 0;
			panel.add(panelBidon, gbc_panelBidon);
			panelBidon.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 13));
			{
				textFieldBidon = new JTextField();
				textFieldBidon.setEnabled(false);
				textFieldBidon.setEditable(false);
				panelBidon.add(textFieldBidon);
				textFieldBidon.setColumns(10);
				// This displayed code is the key the OK handler later passes to find, so the
				// read-only field also carries the barrel identity.
				textFieldBidon.setText(bidonSeleccionado.getCodigo());

			}
		}

		JLabel lblEsencia = new JLabel(VentanaPrincipal.tags.getProperty("label.status"));
		GridBagConstraints gbc_lblEsencia = new GridBagConstraints();
		gbc_lblEsencia.fill = GridBagConstraints.BOTH;
		gbc_lblEsencia.insets = new Insets(0, 0, 5, 5);
		gbc_lblEsencia.gridx = 0;
		gbc_lblEsencia.gridy = 1;
		panel.add(lblEsencia, gbc_lblEsencia);
		lblEsencia.setHorizontalAlignment(SwingConstants.RIGHT);

		JPanel panelEsencia = new JPanel();
		FlowLayout fl_panelEsencia = (FlowLayout) panelEsencia.getLayout();
		fl_panelEsencia.setVgap(13);
		fl_panelEsencia.setAlignment(FlowLayout.LEFT);
		GridBagConstraints gbc_panelEsencia = new GridBagConstraints();
		gbc_panelEsencia.fill = GridBagConstraints.BOTH;
		gbc_panelEsencia.insets = new Insets(0, 0, 5, 0);
		gbc_panelEsencia.gridx = 1;
		gbc_panelEsencia.gridy = 1;
		panel.add(panelEsencia, gbc_panelEsencia);
		textFieldEsencia = new JTextField();
		textFieldEsencia.setEnabled(false);
		textFieldEsencia.setEditable(false);
		textFieldEsencia.setColumns(10);
		panelEsencia.add(textFieldEsencia);
		// The barrel must have an essence here, since its description fills the field.
		textFieldEsencia.setText(bidonSeleccionado.getEsencia().getDescripcion());

		JLabel cantidadMarcaTextField = new JLabel("    " + VentanaPrincipal.tags.getProperty("label.annotated.amount"));
		cantidadMarcaTextField.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_cantidadMarcaTextField = new GridBagConstraints();
		gbc_cantidadMarcaTextField.insets = new Insets(0, 0, 5, 5);
		gbc_cantidadMarcaTextField.gridx = 0;
		gbc_cantidadMarcaTextField.gridy = 2;
		panel.add(cantidadMarcaTextField, gbc_cantidadMarcaTextField);

		JPanel panelCantidadMarcada = new JPanel();
		FlowLayout fl_panelCantidadMarcada = (FlowLayout) panelCantidadMarcada.getLayout();
		fl_panelCantidadMarcada.setVgap(13);
		fl_panelCantidadMarcada.setAlignment(FlowLayout.LEFT);
		GridBagConstraints gbc_panelCantidadMarcada = new GridBagConstraints();
		gbc_panelCantidadMarcada.fill = GridBagConstraints.BOTH;
		gbc_panelCantidadMarcada.insets = new Insets(0, 0, 5, 0);
		gbc_panelCantidadMarcada.gridx = 1;
		gbc_panelCantidadMarcada.gridy = 2;
		panel.add(panelCantidadMarcada, gbc_panelCantidadMarcada);
		textFieldCantidadMarcada = new JFormattedTextField(DecimalFormatRendererKilos.formatter);
		textFieldCantidadMarcada.setEnabled(false);
		textFieldCantidadMarcada.setEditable(false);
		panelCantidadMarcada.add(textFieldCantidadMarcada);
		textFieldCantidadMarcada.setColumns(9);
		// Computed once when the dialog is built; movements made while it is open do not refresh
		// this figure.
		textFieldCantidadMarcada.setValue(ServiceFactory.getServiceMovements().totalBarrel(bidonSeleccionado));

		textFieldFecha = PanelUtil.getInputTextTipoFechaHoraDefectoActual();
		textFieldFecha.setValue(new Date());
		textFieldFecha.setColumns(10);

		{
			JLabel lblCantidad = new JLabel(VentanaPrincipal.tags.getProperty("label.reset.to"));
			lblCantidad.setHorizontalAlignment(SwingConstants.RIGHT);
			GridBagConstraints gbc_lblCantidad = new GridBagConstraints();
			gbc_lblCantidad.fill = GridBagConstraints.BOTH;
			gbc_lblCantidad.insets = new Insets(0, 0, 5, 5);
			gbc_lblCantidad.gridx = 0;
			gbc_lblCantidad.gridy = 3;
			panel.add(lblCantidad, gbc_lblCantidad);
		}
		{
			JPanel panelCantidad = new JPanel();
			FlowLayout fl_panelCantidad = (FlowLayout) panelCantidad.getLayout();
			fl_panelCantidad.setAlignment(FlowLayout.LEFT);
			GridBagConstraints gbc_panelCantidad = new GridBagConstraints();
			gbc_panelCantidad.fill = GridBagConstraints.HORIZONTAL;
			gbc_panelCantidad.insets = new Insets(0, 0, 5, 0);
			gbc_panelCantidad.gridx = 1;
			gbc_panelCantidad.gridy = 3;
			panel.add(panelCantidad, gbc_panelCantidad);
			{
				textFieldCantidad = new JFormattedTextField(DecimalFormatRendererKilos.formatter);
				textFieldCantidad.setHorizontalAlignment(SwingConstants.LEFT);
				panelCantidad.add(textFieldCantidad);
				textFieldCantidad.setColumns(10);
				// Starts at 0, so an untouched OK with a non-negative total writes out the whole
				// total and takes the zero-target path.
				textFieldCantidad.setValue(0f);
			}
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));

			buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton("OK");
				okButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						EntityManager em = DBController.getInstance().getEntityManager();

						// Reuses an open transaction on the shared EntityManager, because begin on
						// an active transaction throws IllegalStateException.
						if (!em.getTransaction().isActive())
							em.getTransaction().begin();

						// Fecha del movimiento
						Date fecha = new Date();

						// Re-reads the barrel by code so that the new movements reference an
						// entity managed by this EntityManager.
						Bidon bidon = em.find(Bidon.class, textFieldBidon.getText());

						if (bidon == null) {
							JOptionPane.showMessageDialog(null, "Barrel not found");
							return;
						}

						// The field's value was set from totalBarrel, and this cast needs it to be
						// a Float.
						Float cantidadMarcada = (Float) textFieldCantidadMarcada.getValue();
						Float cantidadDeseada;

						// Comprovamos que la cantidad es correcta
						try {
							// parse reads a leading number and ignores trailing text; a
							// ParseException only prints the trace and leaves the dialog open
							// without a message.
							cantidadDeseada = DecimalFormatRendererKilos.formatter.parse(textFieldCantidad.getText()).floatValue();

						} catch (ParseException e1) {
							e1.printStackTrace();
							return;
						}

						// No indicó cantidad deseada
						if (cantidadDeseada == null) {
							JOptionPane.showMessageDialog(null, "Amount mandatory");
							return;
						}

						// The sign of recorded minus target picks the branch. Recorded 50 and
						// target 30 give 20, an outbound movement of 20. Recorded 10 and target 25
						// give -15, an inbound movement of 15. Equal amounts take this branch with
						// a zero difference.
						if (cantidadMarcada - cantidadDeseada >= 0) {
							// Cliente por defecto
							Cliente cliente = em.find(Cliente.class, new Integer(1));

							// Outbound resets need the client with key 1; if it is absent, the
							// handler returns before persisting anything.
							if (cliente == null) {
								JOptionPane.showMessageDialog(null, "Reset Client  not found. Insert an element Reset with code 1");
								return;
							}

							// The Asiento carries the essence, the barrel and the difference; its
							// date, lot and client are set just after.
							Asiento asiento = new Asiento(null, null, bidon.getEsencia(), bidon, cantidadMarcada - cantidadDeseada, null);

							asiento.setFecha(fecha);

							// Volvemos a asignar el mismo lote al asiento
							asiento.setLote(bidon.getLoteActual().getLote());
							asiento.setCliente(cliente);

							// Asignamos el estado predefinido para una
							// salida de ixvador
							try {
								// The status is the statuses service's sent-out code parsed as an
								// Integer; any failure is printed, and the asiento is still saved
								// without this status set.
								asiento.setEstado(Integer.valueOf(ServiceFactory.getServiceStatuses().getSentOutMovementStatus().getCode()));

							} catch (NumberFormatException e1) {
								e1.printStackTrace();

							} catch (Exception e1) {
								e1.printStackTrace();
							}

							// Rounded with roundNumberDecimals before building the outbound
							// movement, while the asiento above keeps the unrounded difference.
							Float kgs = DecimalFormatRendererKilos.roundNumberDecimals(cantidadMarcada - cantidadDeseada);

							// Creamos el movimiento de salida a partir del
							// asiento
							MovimientoSalida movimientoSalida = new MovimientoSalida(asiento, fecha, bidon, kgs);

							// A target of exactly zero flags the related movement returned by
							// getMovementEmptyContainer as reset to zero and tells the user the
							// barrel will be empty.
							if (cantidadDeseada == 0) {

								Movimiento movementEmptyContainer = ServiceMovements.getInstance().getMovementEmptyContainer(
										movimientoSalida.getMovimiento());
							
								// Lo marcamos como regularizado a cero
								movementEmptyContainer.setPuestaACero(true);

								JOptionPane.showMessageDialog(null, "The barrel will be set as empty");
							}

							// Guardamos
							em.persist(asiento);
							// The base Movimiento from getMovimiento is persisted on its own
							// before the MovimientoSalida built on it.
							em.persist(movimientoSalida.getMovimiento());
							em.persist(movimientoSalida);

						} else {
							// Inbound resets need the provider with key 1, mirroring the client
							// rule above.
							Proveedor proveedor = em.find(Proveedor.class, new Integer(1));

							if (proveedor == null) {
								JOptionPane.showMessageDialog(null, "Reset Provider not found. Insert a Reset element with code 1");
								return;
							}

							// The difference is negative here, so it is negated: recorded 10 and
							// target 25 give 15 kg in.
							Float kgs = DecimalFormatRendererKilos.roundNumberDecimals(-(cantidadMarcada - cantidadDeseada));

							// Creamos el movimiento de entrada
							MovimientoEntrada movimientoEntrada = new MovimientoEntrada(proveedor, bidon.getEsencia(), fecha, bidon, kgs);

							// Obtenemos el precio
							Query query = em.createNamedQuery("Bidon.precioPorKgBidonFecha");

							// The price per kg comes from the named query
							// Bidon.precioPorKgBidonFecha for this barrel and the movement date;
							// getSingleResult throws NoResultException when no row matches.
							query.setParameter("bidon", bidon);

							query.setParameter("fecha", fecha);

							Float precio = (Float) query.getSingleResult();

							movimientoEntrada.setPrecio(precio);

							// In this branch a target of 0 occurs only when the recorded total is
							// below zero, since recorded minus target was negative.
							if (cantidadDeseada == 0)

								movimientoEntrada.getMovimiento().setPuestaACero(true);

							// The base Movimiento is persisted before the MovimientoEntrada, as in
							// the outbound branch.
							em.persist(movimientoEntrada.getMovimiento());

							em.persist(movimientoEntrada);

						}

						// The commit comes before the success message and hiding the dialog, so a
						// commit failure is rolled back and reported instead.
						try {
							em.getTransaction().commit();
						} catch (RuntimeException e1) {
							e1.printStackTrace();
							if (em.getTransaction().isActive())
								em.getTransaction().rollback();
							JOptionPane.showMessageDialog(null, String.valueOf(e1.getMessage()));
							return;
						}

						// Reached only after a successful commit.
						JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.movements.generated.correctly"));

						ocultarPanel();

						// Shows the movement history screen, which includes the new movement.
						MenuController.getInstance().navegar("historico_movimientos");

					}
				});
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton("Cancel");
				cancelButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						ocultarPanel();
					}
				});
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
		}

		// Application-modal, so a caller's setVisible(true) returns only once ocultarPanel hides
		// the dialog.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
	}

	public Bidon getBidonSeleccionado() {
		return bidonSeleccionado;
	}

	public void setBidonSeleccionado(Bidon bidonSeleccionado) {
		this.bidonSeleccionado = bidonSeleccionado;
	}

	/**
	 * Hides without disposing, so the dialog keeps its components and values if it is shown again.
	 */
	public void ocultarPanel() {
		this.setVisible(false);
	}

}
