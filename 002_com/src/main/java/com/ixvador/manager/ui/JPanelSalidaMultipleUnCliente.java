/*
 * Swing screen that records an outgoing shipment of several barrels to one client. The client
 * field, the date field and the note fill a shared header Asiento, while the table model holds one
 * MovimientoSalida row per barrel drawn from. On save, rows with a barrel are checked against each
 * barrel's total and unreserved stock. Each such row then gets its own Asiento, copied from the
 * header plus the barrel's essence and batch. All rows are persisted in one transaction, and the
 * app then navigates to the "asientos" view.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Cliente;
import com.ixvador.manager.model.Movimiento;
import com.ixvador.manager.model.MovimientoSalida;
import com.ixvador.manager.services.interf.IServiceMovements;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.model.TableModelSalidaDirecta;
import com.ixvador.manager.ui.model.TableModelSalidaMultipleUnCliente;
import com.ixvador.manager.ui.selections.SeleccionControllerCliente;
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
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import util.UtilString;

/**
 * Implements PanelFocusable so the surrounding window can put the cursor in the client field when
 * it shows this panel.
 */
public class JPanelSalidaMultipleUnCliente extends JPanel implements PanelFocusable{
	private JTextField textFieldCliente;
	private JFormattedTextField textFieldFecha;
	/**
	 * Note length limit. While typing, the note only triggers a warning dialog; guardar rejects a
	 * longer note outright.
	 */
	public static final int MAX_NUMBER_CHAR = 300;

	/**
	 * Package-private table; the model listener below uses it to keep the table's selected cell in
	 * step with the model.
	 */
	JTableEditable tablaSalida;
	private TableModelSalidaMultipleUnCliente tmsb;

	/**
	 * Provides the barrel stock figures (totalBarrel, availableBarrel) and the lookup of the
	 * movement that would empty a barrel.
	 */
	private IServiceMovements serviceMovements = ServiceFactory.getServiceMovements();

	NoTabTextArea textAreaNota;
	/**
	 * Header entry that holds only the client and date picked on the form. guardar never persists
	 * it; it copies its fields into a new Asiento for each row.
	 */
	private Asiento asiento = new Asiento();

	public JPanelSalidaMultipleUnCliente() {
		this.initUI();
	}

	@Override
	public void establecerFoco() {
		this.textFieldCliente.requestFocus();
	}

	/**
	 * Lays out three stacked areas weighted 0.2/0.6/0.2: the input form on top, the editable table
	 * in the middle and the button bar at the bottom.
	 */
	public final void initUI() {
		this.setLayout(new BorderLayout(0, 0));

		final JPanel panel = new JPanel();
		panel.setBorder(VentanaPrincipal.BORDER_PANEL);
		panel.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		this.add(panel, BorderLayout.CENTER);
		final GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] { 0 };
		gbl_panel.rowHeights = new int[] { 0, 0, 0 };
		gbl_panel.columnWeights = new double[] { 1.0 };
		gbl_panel.rowWeights = new double[] { 0.2, 0.6, 0.2 };
		panel.setLayout(gbl_panel);

		final JPanel panelIntroducirDatos = new JPanel();
		panelIntroducirDatos.setBorder(VentanaPrincipal.BORDER_PANEL);
		final GridBagConstraints gbc_panelIntroducirDatos = new GridBagConstraints();
		gbc_panelIntroducirDatos.anchor = GridBagConstraints.EAST;
		gbc_panelIntroducirDatos.fill = GridBagConstraints.BOTH;
		gbc_panelIntroducirDatos.insets = new Insets(10, 10, 10, 10);
		gbc_panelIntroducirDatos.gridx = 0;
		gbc_panelIntroducirDatos.gridy = 0;
		panel.add(panelIntroducirDatos, gbc_panelIntroducirDatos);
		final GridBagLayout gbl_panelIntroducirDatos = new GridBagLayout();
		gbl_panelIntroducirDatos.columnWidths = new int[] { 0, 0, 0, 0, 0 };
		gbl_panelIntroducirDatos.rowHeights = new int[] { 0, 0, 0, 0, 0, 0 };
		gbl_panelIntroducirDatos.columnWeights = new double[] { 0.0, 1.0, 0.0, 1.0, Double.MIN_VALUE };
		gbl_panelIntroducirDatos.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		panelIntroducirDatos.setLayout(gbl_panelIntroducirDatos);

		final JLabel label = new JLabel(" ");
		final GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = 0;
		panelIntroducirDatos.add(label, gbc_label);

		final JLabel label_1 = new JLabel("                             ");
		final GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.insets = new Insets(0, 0, 5, 5);
		gbc_label_1.gridx = 0;
		gbc_label_1.gridy = 1;
		panelIntroducirDatos.add(label_1, gbc_label_1);

		final JLabel lblCliente = new JLabel(VentanaPrincipal.tags.getProperty("label.client"));
		final GridBagConstraints gbc_lblCliente = new GridBagConstraints();
		gbc_lblCliente.anchor = GridBagConstraints.EAST;
		gbc_lblCliente.insets = new Insets(0, 0, 5, 5);
		gbc_lblCliente.gridx = 0;
		gbc_lblCliente.gridy = 2;
		panelIntroducirDatos.add(lblCliente, gbc_lblCliente);

		final GridBagConstraints gbc_panelBidon = new GridBagConstraints();
		gbc_panelBidon.anchor = GridBagConstraints.WEST;
		gbc_panelBidon.insets = new Insets(0, 0, 5, 5);
		gbc_panelBidon.gridx = 1;
		gbc_panelBidon.gridy = 2;
		final JPanel panelBidon = new JPanel();
		final FlowLayout fl_panelBidon = (FlowLayout) panelBidon.getLayout();
		fl_panelBidon.setVgap(0);
		fl_panelBidon.setHgap(0);
		panelIntroducirDatos.add(panelBidon, gbc_panelBidon);
		this.textFieldCliente = new JTextField();
		this.textFieldCliente.setColumns(VentanaPrincipal.SIZE_FIELD_CLIENT);
		// When the selection controller resolves a client from the typed text, it is stored in the
		// header asiento and its name is written back into the field.
		this.textFieldCliente.getDocument().addDocumentListener(
				new SeleccionControllerCliente(new Seleccionable<Cliente>() {
					@Override
					public void actualizarObjetoSeleccionado(final Cliente objeto) {
						JPanelSalidaMultipleUnCliente.this.asiento.setCliente(objeto);
						JPanelSalidaMultipleUnCliente.this.textFieldCliente.setText(objeto.getName());
					}
				}));
		panelBidon.add(this.textFieldCliente);

		final JLabel lblFecha = new JLabel(VentanaPrincipal.tags.getProperty("label.date"));
		final GridBagConstraints gbc_lblFecha = new GridBagConstraints();
		gbc_lblFecha.anchor = GridBagConstraints.EAST;
		gbc_lblFecha.insets = new Insets(0, 0, 5, 5);
		gbc_lblFecha.gridx = 0;
		gbc_lblFecha.gridy = 3;
		panelIntroducirDatos.add(lblFecha, gbc_lblFecha);

		// Both the field and the header default to the current time, so a date exists before save;
		// guardar replaces it with whatever the field holds.
		this.textFieldFecha = PanelUtil.getInputTextTipoFechaHoraDefectoActual();
		this.textFieldFecha.setValue(new Date());
		this.asiento.setFecha(new Date());

		final GridBagConstraints gbc_textFieldFecha = new GridBagConstraints();
		gbc_textFieldFecha.anchor = GridBagConstraints.WEST;
		gbc_textFieldFecha.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldFecha.gridx = 1;
		gbc_textFieldFecha.gridy = 3;
		panelIntroducirDatos.add(this.textFieldFecha, gbc_textFieldFecha);

		final JLabel lblNota = new JLabel(VentanaPrincipal.tags.getProperty("label.note"));
		final GridBagConstraints gbc_lblNota = new GridBagConstraints();
		gbc_lblNota.anchor = GridBagConstraints.EAST;
		gbc_lblNota.insets = new Insets(0, 0, 0, 5);
		gbc_lblNota.gridx = 0;
		gbc_lblNota.gridy = 4;
		panelIntroducirDatos.add(lblNota, gbc_lblNota);

		final JPanel panelNota = new JPanel();
		final FlowLayout fl_panelNota = (FlowLayout) panelNota.getLayout();
		fl_panelNota.setAlignment(FlowLayout.LEFT);
		final GridBagConstraints gbc_panelNota = new GridBagConstraints();
		gbc_panelNota.insets = new Insets(0, 0, 0, 5);
		gbc_panelNota.fill = GridBagConstraints.BOTH;
		gbc_panelNota.gridx = 1;
		gbc_panelNota.gridy = 4;
		panelIntroducirDatos.add(panelNota, gbc_panelNota);

		// Uses the Tab-aware area so that Tab moves on from the note instead of inserting a tab
		// character.
		this.textAreaNota = new NoTabTextArea();
		this.textAreaNota.setColumns(30);
		panelNota.add(this.textAreaNota);
		this.textFieldFecha.setColumns(10);
		this.textAreaNota.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(final KeyEvent e) {

			}

			@Override
			public void keyPressed(final KeyEvent e) {

				final String charsRemaining = " characters remaining";
				int newLen = 0;
				// keyPressed fires before the new character is inserted, so one is added to the
				// current length. With 300 characters typed, newLen is 301 and the dialog shows
				// unless the key is Backspace; the key itself is still accepted.
				final int currLen = JPanelSalidaMultipleUnCliente.this.textAreaNota.getText().length();
				newLen = currLen + 1;
				if (newLen < 0) {
					newLen = 0;
				}
				if (newLen >= 0) {
					if (newLen > JPanelSalidaMultipleUnCliente.MAX_NUMBER_CHAR) {
						if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
							return;
						}
						JOptionPane.showMessageDialog(null, "300 caracteres escritos");
					}
				}
			}

			@Override
			public void keyReleased(final KeyEvent arg0) {

			}
		});

		if (this.asiento.getCodigo() != null) {

		}

		final JPanel panelIxvador = new JPanel();
		panelIxvador.setBorder(VentanaPrincipal.BORDER_PANEL);
		final GridBagConstraints gbc_panelIxvador = new GridBagConstraints();
		gbc_panelIxvador.insets = new Insets(10, 10, 10, 10);
		gbc_panelIxvador.fill = GridBagConstraints.BOTH;
		gbc_panelIxvador.gridx = 0;
		gbc_panelIxvador.gridy = 1;
		panel.add(panelIxvador, gbc_panelIxvador);
		panelIxvador.setLayout(new BorderLayout(0, 0));
		// Starts from the header's movement list, or from a new list if it has none, and appends a
		// blank row with no movement and 0 kilos.
		List<MovimientoSalida> listaInicial = this.asiento.getListaMovimientos();
		if (listaInicial == null) {
			listaInicial = new ArrayList<MovimientoSalida>();
		}
		final MovimientoSalida ms = new MovimientoSalida(this.asiento, null, null, (float) 0.0);

		listaInicial.add(ms);
		this.tmsb = new TableModelSalidaMultipleUnCliente();
		// After each model change, reads the row and column the model reports as current and
		// selects that cell in the table.
		this.tmsb.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(final TableModelEvent event) {
				// Obtenemos la fila/columna
				final TableModelSalidaDirecta tmsbEvent = (TableModelSalidaDirecta) event.getSource();
				final int selectedColumn = tmsbEvent.getActualColumn();
				final int selectedRow = tmsbEvent.getActualRow();

				System.out.println("Seleccionados " + selectedRow + " " + selectedColumn);
				// Actualizamos la seleccion del JTable
				JPanelSalidaMultipleUnCliente.this.tablaSalida.setRowSelectionInterval(selectedRow, selectedRow);
				JPanelSalidaMultipleUnCliente.this.tablaSalida.setColumnSelectionInterval(selectedColumn,
						selectedColumn);
			}
		});
		this.tablaSalida = new JTableEditable(this.tmsb);
		// Columns 2, 4 and 5 are rendered as kilograms and column 3 as a plain number.
		TableUtil.addNumberColumnKg(this.tablaSalida, 2);
		TableUtil.addNumberColumn(this.tablaSalida, 3);
		TableUtil.addNumberColumnKg(this.tablaSalida, 4);
		TableUtil.addNumberColumnKg(this.tablaSalida, 5);
		final JScrollPane scrollPane = new JScrollPane(this.tablaSalida);
		panelIxvador.add(scrollPane, BorderLayout.CENTER);

		// Edit controls sit above the table. Their own save button is taken out of the layout, so
		// saving goes through the panel's Save button.
		final JPanelEditionTable controlTablaPane = new JPanelEditionTable(this.tablaSalida);

		controlTablaPane.remove(controlTablaPane.getBtnSaveButton());

		controlTablaPane.getBtnSaveButton().setMnemonic(KeyEvent.VK_0);

		panelIxvador.add(controlTablaPane, BorderLayout.NORTH);

		final JPanel panelBotonera = new JPanel();
		panelBotonera.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		final GridBagConstraints gbc_panelBotonera = new GridBagConstraints();
		gbc_panelBotonera.fill = GridBagConstraints.BOTH;
		gbc_panelBotonera.gridx = 0;
		gbc_panelBotonera.gridy = 2;
		panel.add(panelBotonera, gbc_panelBotonera);

		// Save button with Alt+G as its mnemonic; it runs guardar.
		final JButton btnSave = new JButton(VentanaPrincipal.tags.getProperty("button.save"));
		btnSave.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent arg0) {
				JPanelSalidaMultipleUnCliente.this.guardar();
			}
		});
		panelBotonera.add(btnSave);
		btnSave.setMnemonic(KeyEvent.VK_G);
	}

	/**
	 * Returns false as soon as one barrel fails or the user declines, and true otherwise. Kilos
	 * are summed per barrel code across rows, so each row is checked against the running total for
	 * its barrel. Example: a barrel with total 50 and available 40, in rows of 30 then 15. The
	 * first row passes both checks. The second has a total of 45, which is at most 50, but 45 is
	 * over 40, so the user is asked to confirm. Rows without a movement or barrel are skipped.
	 */
	public boolean validarCantidadDisponible() {
		DBController.getInstance().getEntityManager();
		final Map<Object, Float> kilosPorBidon = new HashMap<Object, Float>();
		for (final MovimientoSalida movimiento : this.tmsb.getListaMovimientos()) {
			/* Validacion si el bidon tiene suficiente cantidad y no este reservado */
			if (movimiento.getMovimiento() != null && movimiento.getMovimiento().getBidonAfectado() != null) {
				// Rows that draw from the same barrel are checked against their running total.
				final Object claveBidon = movimiento.getMovimiento().getBidonAfectado().getCodigo();
				final Float kilosPrevios = kilosPorBidon.get(claveBidon);
				final float kilosPedidos = (kilosPrevios == null ? 0f : kilosPrevios.floatValue())
						+ movimiento.getMovimiento().getKilos();
				kilosPorBidon.put(claveBidon, kilosPedidos);

				// Hard limit: when the barrel's whole stock is below the requested running total,
				// the save stops with a message and no chance to continue. Both sides are rounded
				// first, so differences smaller than the rounding do not count.
				if (DecimalFormatRendererKilos.roundNumberDecimals(
						this.serviceMovements.totalBarrel(movimiento.getMovimiento().getBidonAfectado())) < DecimalFormatRendererKilos
								.roundNumberDecimals(kilosPedidos)) {
					JOptionPane.showMessageDialog(null, "El bidon " + movimiento.getMovimiento().getBidonAfectado().getCodigo()
							+ " no tiene suficiente cantidad. Abortamos operacion");
					return false;
				}

				// Soft limit: available stock leaves out reserved quantity. Going over it only
				// asks for confirmation.
				final Float cantidadDisponible = DecimalFormatRendererKilos.roundNumberDecimals(this.serviceMovements
						.availableBarrel(movimiento.getMovimiento().getBidonAfectado()));
				if (cantidadDisponible < DecimalFormatRendererKilos
						.roundNumberDecimals(kilosPedidos)) {
					final int result = JOptionPane.showConfirmDialog(null, "El bidon "
							+ movimiento.getMovimiento().getBidonAfectado().getCodigo()
							+ " no tiene suficiente cantidad contando con el reservado. \ufffdDesea continuar?");
					// Any answer other than OK, including No, Cancel or closing the dialog,
					// cancels the save.
					if (result != JOptionPane.OK_OPTION) {
						// Abortamos la operacion
						return false;
					}

				}
			}
		}
		return true;
	}

	/**
	 * The steps run in order: open a transaction if none is active, validate the quantities, take
	 * the date, check the note length, prepare every row, then persist and commit. Each check that
	 * fails returns before anything is persisted.
	 */
	public void guardar() {
		EntityManager em = DBController.getInstance().getEntityManager();
		if (!em.getTransaction().isActive()) {
			em.getTransaction().begin();
		}
		// Validamos que todos los ixvador que queremos sacar tengan suficiente cantidad
		// Si alguno no tiene la cantidad libre de reservas se pide confirmacion para continuar
		if (!this.validarCantidadDisponible()) {
			return;
		}
		// Actualizamos la fecha general
		this.asiento.setFecha((Date) this.textFieldFecha.getValue());

		// The note length is enforced here; the key listener only warns while typing.
		if (this.textAreaNota.getText().length() > JPanelSalidaMultipleUnCliente.MAX_NUMBER_CHAR) {
			JOptionPane.showMessageDialog(null, "Demasiados caracteres en el campo Noras");
			return;
		}

		/*
		 * Recorremos mediante la lista de Movimientos, debido a que se requiere dejar vacio el bidon y para esto debe
		 * recuperarse mediante el bidon el movimiento En los movimientos de salida hay un objeto Movimiento
		 */
		for (final MovimientoSalida movimientoSalida : this.tmsb.getListaMovimientos()) {
			if (movimientoSalida.getMovimiento() != null && movimientoSalida.getMovimiento().getBidonAfectado() != null) {
				// Each movement takes the shared header date.
				movimientoSalida.getMovimiento().setFecha(this.asiento.getFecha());
				// Verificamos que se quite la cantidad del recipiente
				final Movimiento movementToSetEmpty = this.serviceMovements
						.getMovementEmptyContainer(movimientoSalida.getMovimiento());
				if (movementToSetEmpty != null) {
					final int result = JOptionPane.showConfirmDialog(null, "El Bidon "
							+ movimientoSalida.getMovimiento().getBidonAfectado().getCodigo()
							+ " se marcar\ufffd como vacio \ufffdDesea continuar?");
					if (result != JOptionPane.OK_OPTION) {
						return;
					}
					movementToSetEmpty.setPuestaACero(true);
				}

				// Each row gets its own entry: header date and client, plus the essence and the
				// batch of the barrel's current lot.
				final Asiento newAsiento = new Asiento();
				newAsiento.setFecha(this.asiento.getFecha());
				newAsiento.setCliente(this.asiento.getCliente());
				newAsiento.setEsencia(movimientoSalida.getMovimiento().getBidonAfectado().getEsencia());
				newAsiento.setLote(movimientoSalida.getMovimiento().getBidonAfectado().getLoteActual().getLote());

				/*
				 * Establecemos el estado del asiento como salida no confirmada
				 */

				try {
					// The status becomes the code of the service's not-confirmed outgoing status,
					// parsed as an Integer. If parsing or the lookup throws, the trace is printed
					// and the entry is saved without that status.
					newAsiento.setEstado(Integer.valueOf(ServiceFactory.getServiceStatuses()
							.getNotConfirmedOutMovementStatus().getCode()));
				} catch (final NumberFormatException e) {
					e.printStackTrace();
				} catch (final Exception e) {
					e.printStackTrace();
				}

				// The desired quantity is the kilos entered on this row.
				newAsiento.setCantidadDeseada(movimientoSalida.getMovimiento().getKilos());
				// The note is set only when UtilString finds it non-empty, so an empty note adds
				// nothing to the entry.
				if (!UtilString.esCadenaVacia(this.textAreaNota.getText())) {
					newAsiento.setNota(this.textAreaNota.getText());
				}
				newAsiento.setCertification(movimientoSalida.getMovimiento().getCertificacion());
				// Links the row to its new entry; the persist loop reads it back through
				// getAsiento.
				movimientoSalida.setAsiento(newAsiento);
			}
		}

		/*
		 * Recorremos y vamos guardando la informacion de cada asiento con su movimiento.
		 */
		for (final MovimientoSalida movimientoSalida : this.tmsb.getListaMovimientos()) {
			// Uses the same filter as the first pass, so exactly the rows that were given a new
			// Asiento are persisted. The order is entry, then movement, then the row that links
			// them.
			if (movimientoSalida.getMovimiento() != null && movimientoSalida.getMovimiento().getBidonAfectado() != null) {
				em.persist(movimientoSalida.getAsiento());
				em.persist(movimientoSalida.getMovimiento());
				em.persist(movimientoSalida);
			}
		}
		// Commits every row together; clearing the EntityManager afterwards detaches all the
		// entities it was managing.
		em.getTransaction().commit();
		em.clear();

		JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.updated.executed.successfully"));

		// Leaves this screen for the "asientos" view once the save has succeeded.
		MenuController.getInstance().navegar("asientos");
	}

	/* Area de texto en la que Tab mueve el foco en lugar de insertar un tabulador */
	private class NoTabTextArea extends JTextArea {

		public NoTabTextArea() {
		}

		@Override
		protected void processComponentKeyEvent(final KeyEvent e) {
			// Only a Tab key press is handled: it is consumed so no tab goes into the text, and
			// focus moves backward with Shift or forward without it. Every other key event takes
			// the normal path.
			if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_TAB) {
				e.consume();
				if (e.isShiftDown()) {
					this.transferFocusBackward();
				} else {
					this.transferFocus();
				}
			} else {
				super.processComponentKeyEvent(e);
			}
		}
	}

	@Override
	public String getTitle() {
		// Returns null as this panel's title.
		return null;
	}

}
