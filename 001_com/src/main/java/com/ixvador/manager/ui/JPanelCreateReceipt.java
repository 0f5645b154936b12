/*
 * Swing panel that shows a receipt and lets the user create or edit it, with a header (code, date,
 * total, status, client), an editable table of receipt lines and a table of payments. The
 * constructors build the widgets in initUI and, for an existing receipt, fill them through
 * loadData, which reads lines and payments from ServiceFactory services by the receipt code.
 * Deleting a line recalculates the total through recalculateTotalAmount. Save either updates the
 * receipt or creates it with its complete payments and commits the shared EntityManager
 * transaction. Back rolls that transaction back and begins a fresh one.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.BirtReportController;
import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Receipt;
import com.ixvador.manager.model.ReceiptLine;
import com.ixvador.manager.model.interf.IPayment;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.model.TableModelPayment;
import com.ixvador.manager.ui.model.TableModelReceiptLine;
import com.ixvador.manager.ui.selections.SeleccionControllerCliente;
import com.ixvador.manager.ui.util.PanelUtil;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;
import com.ixvador.manager.util.table.DecimalFormatRendererPrecio;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceException;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Screen registered with the menu navigation; PanelFocusable supplies the title and the initial
 * focus target.
 */
public class JPanelCreateReceipt extends JPanel implements PanelFocusable {

	private static final Logger LOGGER = LoggerFactory.getLogger(JPanelSalidaDirecta.class);
	private JTextField textFieldReceipt;
	private JFormattedTextField textFieldTotalAmount;
	private JTextField txtClient;
	private JPanelEditionTable panelEditionTablePayment;
	private JComboBox jComboBoxStatus;
	// La tabla de lineas de factura
	TableModelReceiptLine tmrl;
	// La tabla de pagos
	TableModelPayment tmp;

	private JTableEditable jTableReceiptLine;
	private JTableEditable jTablePayment;

	/**
	 * Receipt being shown; every handler reads and mutates this same instance, and a null code
	 * marks a receipt not yet stored.
	 */
	private Receipt editedReceipt;
	/**
	 * Date field; its value is cast to Date on save.
	 */
	private JFormattedTextField txtDate;
	private JFormattedTextField textFieldAlreadyPayed;
	/**
	 * Shows line total minus payments, computed only in loadData.
	 */
	private JFormattedTextField textFieldToPay;


	/**
	 * Crea nueva ventana con model vacio
	 */
	public JPanelCreateReceipt() {
		editedReceipt = new Receipt();
		// Construir UI
		initUI();
	}
	
	/**
	 * initUI must run before loadData because loadData writes into the table models and fields it
	 * creates. If loading fails, the error is logged and the user is sent back to the receipt list
	 * instead of seeing a half-filled panel.
	 */
	public JPanelCreateReceipt(Receipt receipt) {

		editedReceipt = receipt;
		initUI();
		
		try {
			loadData();
			
		} catch (Exception e) {
			LOGGER.error("Error loading recipt: " + receipt.getCode(),e);
			e.printStackTrace();
			MenuController.getInstance().navegar("lista_facturas");
		}
		
	}
	
	/**
	 * Fills the UI from editedReceipt; does nothing when it is null.
	 */
	public void loadData() throws Exception {
		
		if (editedReceipt != null) {

			List<ReceiptLine> listReceiptLine = new ArrayList<ReceiptLine>();
			// Running sums used for the payment summary; for a receipt without a code both stay 0.
			Float toPay=0f;
			Float alreadyPayed=0f;
			
			// Stored receipts reload their lines from the service, and only those lines feed
			// toPay; unsaved ones show the lines already held by the receipt object.
			if (editedReceipt.getCode()!=null) {
				listReceiptLine = ServiceFactory.getServiceReceipt().getLines(editedReceipt.getCode());
				for (ReceiptLine receiptLine: listReceiptLine) {
					toPay += receiptLine.getAmount();
				}
			} else {
				listReceiptLine = editedReceipt.getLines();
			}
			
			tmrl.setReceiptLines(listReceiptLine);
						
			this.jTableReceiptLine.revalidate();
			this.jTableReceiptLine.repaint();
			
			
			if (editedReceipt.getCode()!=null) {
				this.textFieldReceipt.setText(editedReceipt.getCode().toString());
			}
			this.textFieldTotalAmount.setValue(editedReceipt.getTotalAmount());
			this.txtDate.setValue(editedReceipt.getDate());
			// Assumes the receipt has a client; a null client throws here and the constructor's
			// catch navigates away.
			this.txtClient.setText(editedReceipt.getClient().getName());

			// The status is stored as a type string, so the matching enum constant is found by
			// comparing each constant's type; if none matches, the combo keeps its default
			// selection.
			if (editedReceipt.getStatus()!=null) {
				for (Receipt.ReceiptStatus receiptStatus: Receipt.ReceiptStatus.values()) {
					if (editedReceipt.getStatus().equals(receiptStatus.type)) {
						jComboBoxStatus.setSelectedItem(receiptStatus);
					}
				}
			}
			
			// Payments exist only for stored receipts; a new model bound to this receipt replaces
			// the empty one from initUI.
			if (editedReceipt.getCode()!=null) {
				List<IPayment> listPayments = ServiceFactory.getServicePayments().getPayments(editedReceipt.getCode());
				for (IPayment payment: listPayments) {
					alreadyPayed += payment.getAmount();
				}
				
				tmp = new TableModelPayment(listPayments,editedReceipt);
				this.jTablePayment.setModel(tmp);
				
				// Same column setup as in initUI, applied again for the replacement model.
				TableUtil.addNumberColumn(jTablePayment,0);
				TableUtil.addDateColumn(jTablePayment,3);
				TableUtil.addSelectionToColumn(jTablePayment, 2, new SeleccionControllerCliente(jTablePayment));
				this.panelEditionTablePayment.refreshTableModel();				
				this.jTablePayment.revalidate();
				this.jTablePayment.repaint();
			}
			
			this.textFieldAlreadyPayed.setValue(alreadyPayed);
			// Example: lines of 100 and 50 give toPay 150; payments of 40 give alreadyPayed 40, so
			// the field shows 110.
			this.textFieldToPay.setValue(toPay-alreadyPayed);
			
			
		}
		
	}
	
	/**
	 * Construye la interfaz del panel
	 */
	public void initUI() {

		setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);

		GridBagLayout gridBagLayout = new GridBagLayout();
		// One column and four rows: header, lines, payments and buttons; the row weights give most
		// spare height to the lines and payments.
		gridBagLayout.columnWidths = new int[] { 0 };
		gridBagLayout.rowHeights = new int[] { 0, 72, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 1.0 };
		gridBagLayout.rowWeights = new double[] { 0.05, 0.55, .25, 0.05 };
		setLayout(gridBagLayout);

		JPanel panelCabecera = new JPanel();
		GridBagConstraints gbc_panelCabecera = new GridBagConstraints();
		gbc_panelCabecera.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelCabecera.insets = new Insets(10, 10, 10, 10);
		gbc_panelCabecera.gridx = 0;
		gbc_panelCabecera.gridy = 0;
		add(panelCabecera, gbc_panelCabecera);

		panelCabecera.setBorder(VentanaPrincipal.BORDER_PANEL);

		JLabel lblNewLabel = new JLabel(VentanaPrincipal.tags.getProperty("label.receipt"));
		panelCabecera.add(lblNewLabel);

		textFieldReceipt = new JTextField();
		panelCabecera.add(textFieldReceipt);
		textFieldReceipt.setColumns(8);
		
		JLabel lblDate = new JLabel(VentanaPrincipal.tags.getProperty("column.date"));
		panelCabecera.add(lblDate);

		txtDate = PanelUtil.getInputTextTipoFechaDefectoActual();
		panelCabecera.add(txtDate);
		txtDate.setColumns(10);

		JLabel lblTotal = new JLabel(VentanaPrincipal.tags.getProperty("label.total"));
		panelCabecera.add(lblTotal);

		// The total uses the Kilos formatter, and Save casts its value to Float.
		textFieldTotalAmount = new JFormattedTextField(DecimalFormatRendererKilos.formatter);
		panelCabecera.add(textFieldTotalAmount);
		textFieldTotalAmount.setColumns(5);

		JLabel lblNotas = new JLabel(VentanaPrincipal.tags.getProperty("label.status"));
		panelCabecera.add(lblNotas);

		// Lists every ReceiptStatus constant; Save reads the selected constant's type string.
		jComboBoxStatus = new JComboBox<>(new DefaultComboBoxModel(Receipt.ReceiptStatus.values()));
		panelCabecera.add(jComboBoxStatus);

		JLabel lblCliente = new JLabel(VentanaPrincipal.tags.getProperty("label.client"));
		panelCabecera.add(lblCliente);

		txtClient = new JTextField();
		panelCabecera.add(txtClient);
		txtClient.setColumns(10);
		
		JPanel panelLineas = new JPanel();
		GridBagConstraints gbc_panelLineas = new GridBagConstraints();
		gbc_panelLineas.insets = new Insets(10, 10, 10, 10);
		gbc_panelLineas.fill = GridBagConstraints.BOTH;
		gbc_panelLineas.gridx = 0;
		gbc_panelLineas.gridy = 1;
		add(panelLineas, gbc_panelLineas);
		panelLineas.setLayout(new BorderLayout(0, 0));
		
		panelLineas.setBorder(VentanaPrincipal.BORDER_PANEL);

		// The line model is tied to editedReceipt and is the source for both the total
		// recalculation and the lines passed on create.
		this.tmrl = new TableModelReceiptLine(this.editedReceipt);
		this.jTableReceiptLine = new JTableEditable(this.tmrl);
		JScrollPane scrollPane = new JScrollPane(this.jTableReceiptLine);
		panelLineas.add(scrollPane, BorderLayout.CENTER);

		final JPanelEditionTable panelEditionTableReceipt = new JPanelEditionTable(this.jTableReceiptLine);
		// The generic save button is removed so that saving happens only through this panel's Save
		// button.
		panelEditionTableReceipt.remove(panelEditionTableReceipt.getBtnSaveButton());

		// Sustituir el borrado por defecto por uno que recalcula el total
		panelEditionTableReceipt.getBtnDelete().removeActionListener(
				panelEditionTableReceipt.getBtnDelete().getActionListeners()[0]);
		
		// Replaces the default delete handler, taken as the first listener registered by
		// JPanelEditionTable, with one that also recomputes the total.
		panelEditionTableReceipt.getBtnDelete().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				
				int row = jTableReceiptLine.getSelectedRow();

				try {
					// A PersistenceException is only printed; the table is still refreshed and the
					// total recalculated from whatever lines remain.
					tmrl.removeElement(row);
				} catch (PersistenceException e) {
					e.printStackTrace();
				}

				jTableReceiptLine.repaint();
				jTableReceiptLine.validate();	
				//Calculate the new total amount
				recalculateTotalAmount();
			}
		});

		panelLineas.add(panelEditionTableReceipt, BorderLayout.NORTH);

		JLabel lblNewLabel_1 = new JLabel(VentanaPrincipal.tags.getProperty("label.lines"));
		lblNewLabel_1.setHorizontalAlignment(SwingConstants.LEFT);
		panelEditionTableReceipt.add(lblNewLabel_1);

		// Configurar columnas numericas
		TableUtil.addNumberColumn(this.jTableReceiptLine, 1);
		// Columns 1 and 2 of the lines table get numeric handling.
		TableUtil.addNumberColumn(this.jTableReceiptLine, 2);

		JPanel panel_3 = new JPanel();
		FlowLayout flowLayout = (FlowLayout) panel_3.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		panelLineas.add(panel_3, BorderLayout.SOUTH);

		JButton btnAddSample = new JButton(VentanaPrincipal.tags.getProperty("button.add.sample"));
		panel_3.add(btnAddSample);

		JButton btnAddOutput = new JButton(VentanaPrincipal.tags.getProperty("button.add.output"));
		panel_3.add(btnAddOutput);

		// The print button exists only for receipts that already have a code when the UI is built,
		// since the report is parameterised by that code.
		if (this.editedReceipt.getCode()!=null) {
			JButton btnPrintReceipt = new JButton(VentanaPrincipal.tags.getProperty("button.print.receipt"));
			btnPrintReceipt.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
	
					HashMap<String, String> parameters = new HashMap<String, String>();
					parameters.put("receipt_number", editedReceipt.getCode().toString());
					
					try {
						// If the date cannot be formatted, the date parameter is omitted and the
						// report still runs.
						parameters.put("date", PanelUtil.getFmt().valueToString(editedReceipt.getDate()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					// Runs the receipt.rptdesign report with receipt_number and date as string
					// parameters.
					BirtReportController.getInstance().runReport(parameters, "receipt.rptdesign");
				}
			});
			
			panel_3.add(btnPrintReceipt);
		}
		
		// Empty panel whose 100-pixel horizontal gap reserves space to the right of the lines
		// table.
		JPanel panel_5 = new JPanel();
		FlowLayout flowLayout_4 = (FlowLayout) panel_5.getLayout();
		flowLayout_4.setHgap(100);
		panelLineas.add(panel_5, BorderLayout.EAST);
		
		JPanel panelPagos = new JPanel();
		GridBagConstraints gbc_panelPagos = new GridBagConstraints();
		gbc_panelPagos.insets = new Insets(10, 10, 10, 10);
		gbc_panelPagos.fill = GridBagConstraints.BOTH;
		gbc_panelPagos.gridx = 0;
		gbc_panelPagos.gridy = 2;
		add(panelPagos, gbc_panelPagos);
		panelPagos.setLayout(new BorderLayout(0, 0));
		
		panelPagos.setBorder(VentanaPrincipal.BORDER_PANEL);
		
		// Starts with an empty payment model; loadData replaces it for stored receipts.
		tmp = new TableModelPayment();
		
		JPanel panelPayments = new JPanel();
		panelPagos.add(panelPayments, BorderLayout.CENTER);
		// Two equal cells: payment table on the left, payment summary on the right.
		panelPayments.setLayout(new GridLayout(1, 2, 2, 0));

		this.jTablePayment = new JTableEditable(tmp);
		
		// Configurar columnas de la tabla de pagos
		TableUtil.addNumberColumn(this.jTablePayment, 0);
		TableUtil.addDateColumn(this.jTablePayment, 3);
		// Column 0 is numeric, column 3 a date and column 2 uses a client selection controller.
		TableUtil.addSelectionToColumn(this.jTablePayment, 2, new SeleccionControllerCliente(this.jTablePayment));
		
		JScrollPane scrollPanePayment = new JScrollPane(this.jTablePayment);
		panelPayments.add(scrollPanePayment);
		
		panelEditionTablePayment = new JPanelEditionTable(this.jTablePayment);
		panelEditionTablePayment.remove(panelEditionTablePayment.getBtnSaveButton());
		panelPagos.add(panelEditionTablePayment, BorderLayout.NORTH);
		
		JLabel lblPagos = new JLabel(VentanaPrincipal.tags.getProperty("*label.payments"));
		lblPagos.setHorizontalAlignment(SwingConstants.LEFT);
		panelEditionTablePayment.add(lblPagos);
		
		JPanel panelPaymentSituation = new JPanel();
		panelPayments.add(panelPaymentSituation);
		// Three rows are reserved, of which the already-paid and to-pay rows are filled.
		panelPaymentSituation.setLayout(new GridLayout(3, 1, 0, 0));
		
		JPanel panelAlreadyPaied = new JPanel();
		FlowLayout flowLayout_2 = (FlowLayout) panelAlreadyPaied.getLayout();
		flowLayout_2.setAlignment(FlowLayout.LEFT);
		panelPaymentSituation.add(panelAlreadyPaied);
		
		JLabel lblNewLabel_2 = new JLabel(VentanaPrincipal.tags.getProperty("label.already.payed"));
		lblNewLabel_2.setMaximumSize(new Dimension(90, 14));
		lblNewLabel_2.setMinimumSize(new Dimension(90, 14));
		lblNewLabel_2.setPreferredSize(new Dimension(90, 14));
		panelAlreadyPaied.add(lblNewLabel_2);
		
		textFieldAlreadyPayed = new JFormattedTextField(DecimalFormatRendererPrecio.formatter);
		panelAlreadyPaied.add(textFieldAlreadyPayed);
		textFieldAlreadyPayed.setColumns(10);
		
		JPanel panelToPay = new JPanel();
		FlowLayout flowLayout_3 = (FlowLayout) panelToPay.getLayout();
		flowLayout_3.setAlignment(FlowLayout.LEFT);
		panelPaymentSituation.add(panelToPay);
		
		JLabel lblToPay = new JLabel(VentanaPrincipal.tags.getProperty("label.to.pay"));
		lblToPay.setMaximumSize(new Dimension(90, 14));
		lblToPay.setPreferredSize(new Dimension(90, 14));
		lblToPay.setMinimumSize(new Dimension(90, 14));
		panelToPay.add(lblToPay);
		
		textFieldToPay = new JFormattedTextField(DecimalFormatRendererPrecio.formatter);
		panelToPay.add(textFieldToPay);
		textFieldToPay.setColumns(10);
		
		JPanel panelButtons = new JPanel();
		GridBagConstraints gbc_panelButtons = new GridBagConstraints();
		gbc_panelButtons.fill = GridBagConstraints.BOTH;
		gbc_panelButtons.gridx = 0;
		gbc_panelButtons.gridy = 3;
		add(panelButtons, gbc_panelButtons);
	
		// Creamos el boton de guardar
				JButton btnGuardar = new JButton(VentanaPrincipal.tags.getProperty("button.save"));
				btnGuardar.addActionListener(new ActionListener() {
				
					@Override
					public void actionPerformed(ActionEvent event) {
						try {
							
							// The status is written to editedReceipt before the branch, so it is
							// applied on both update and create.
							String status = ((Receipt.ReceiptStatus)jComboBoxStatus.getModel().getSelectedItem()).getType();

							editedReceipt.setStatus(status);

							
							// Existing receipt: date and total are copied from the header fields
							// and the receipt is updated; lines and payments are not passed in
							// this branch.
							if (editedReceipt.getCode() != null ) {
								editedReceipt.setDate((Date)txtDate.getValue());
								editedReceipt.setTotalAmount((Float)textFieldTotalAmount.getValue());
								
								ServiceFactory.getServiceReceipt().update(editedReceipt, null);
							} else {

								// The shared EntityManager is fetched so its transaction can be
								// committed after the receipt and payments are created; commit
								// expects an active transaction, and any failure lands in the
								// error dialog below.
								EntityManager em = DBController.getInstance().getEntityManager();
								Receipt newReceipt = ServiceFactory.getServiceReceipt().createNew((Date)txtDate.getValue(),editedReceipt.getClient(), (Float)textFieldTotalAmount.getValue(),tmrl.getReceiptLines());
								
								for (IPayment payment: tmp.getListPayment() ) {
									// Only payments with amount, date, client and type all set are
									// linked to the new receipt and stored; incomplete rows are
									// skipped.
									if (payment.getAmount()!=null && payment.getDate()!=null &&
											payment.getClient()!=null && payment.getType()!=null ) {
										payment.setReceipt(newReceipt);
										ServiceFactory.getServicePayments().createNew(payment);
									}
								}
								
								em.getTransaction().commit();
								// Clearing detaches every managed entity so later screens read
								// fresh data.
								em.clear();
								
							} 

							JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.receipt.created.succesfully"));
							MenuController.getInstance().navegar("lista_facturas");
							
						} catch (Exception e) {
							e.printStackTrace();
							// On any failure the stack trace is printed and a confirm dialog with
							// a fixed message is shown; the user stays on this panel.
							JOptionPane.showConfirmDialog(null, "Error guardando");
						}
					}
				});
				panelButtons.add(btnGuardar);

				JButton btnBack = new JButton(VentanaPrincipal.tags.getProperty("button.back"));
				btnBack.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent event) {
				
						// Rollback a cualquier cambio
						EntityManager em = DBController.getInstance().getEntityManager();

						// Rolls back pending changes if a transaction is open, detaches everything
						// and begins a new transaction, so the shared EntityManager is left with
						// an active transaction for the next screen.
						if (em.getTransaction().isActive()) {
							em.getTransaction().rollback();
						}
						em.clear();
						em.getTransaction().begin();
						// De vuelta a la lista de facturas
						MenuController.getInstance().navegar("lista_facturas");
					}
				});
				panelButtons.add(btnBack);
		
		
	}

	@Override
	public void establecerFoco() {
		// Focus starts on the receipt code field.
		this.textFieldReceipt.requestFocus();

	}

	@Override
	public String getTitle() {
		return VentanaPrincipal.tags.getProperty("menu.create.receipt");
	}

	
	/**
	 * Sums the amounts of the lines currently in the model and writes the result both to
	 * editedReceipt and to the total field; e.g. lines of 20.5 and 9.5 give 30.0, and an empty
	 * table gives 0.
	 */
	protected void recalculateTotalAmount() {
		
		Float newTotalAmount = 0.0F;
		
		for(ReceiptLine rl: this.tmrl.getReceiptLines()) {
			newTotalAmount += rl.getAmount();
		}
		editedReceipt.setTotalAmount(newTotalAmount);
		
		// Actualizar el visual del campo
		textFieldTotalAmount.setValue(newTotalAmount);
		this.textFieldTotalAmount.revalidate();
		this.textFieldTotalAmount.repaint();
	}

}
