/*
 * Swing panel for creating a new receipt or editing a stored one. It has a header with code, date,
 * total, status and client, a table of receipt lines with subtotal, VAT and total, and a payments
 * table with paid and pending figures. The constructor used sets the mode: initUI builds every
 * component and listener against editedReceipt, and the edit constructor then calls loadData to
 * fill them from the services. Adding or removing lines, and any change reported by the line
 * model, runs recalculateTotalAmount, which writes the figures into editedReceipt and the fields.
 * Save either updates the stored receipt or creates it with its complete lines and payments and
 * commits; Back rolls back and returns to the receipt list.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.BirtReportController;
import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Cliente;
import com.ixvador.manager.model.Muestra;
import com.ixvador.manager.model.Receipt;
import com.ixvador.manager.model.Receipt.ReceiptStatus;
import com.ixvador.manager.model.ReceiptLine;
import com.ixvador.manager.model.ReceiptLineExit;
import com.ixvador.manager.model.ReceiptLineSample;
import com.ixvador.manager.model.interf.IPayment;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.model.TableModelPayment;
import com.ixvador.manager.ui.model.TableModelReceiptLine;
import com.ixvador.manager.ui.selections.SeleccionControllerAsiento;
import com.ixvador.manager.ui.selections.SeleccionControllerCliente;
import com.ixvador.manager.ui.selections.SeleccionControllerMuestra;
import com.ixvador.manager.ui.selections.base.Seleccionable;
import com.ixvador.manager.ui.util.PanelUtil;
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
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import util.UtilString;

public class JPanelCreateReceipt extends JPanel implements PanelFocusable {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(JPanelSalidaDirecta.class);
	/**
	 * Shows the receipt code only. It is disabled in both modes, and loadData fills it when a code
	 * exists.
	 */
	private JTextField textFieldReceipt;
	private JFormattedTextField textFieldTotalAmount;
	private JTextField txtClient;
	/**
	 * Kept as a field so loadData can refresh this toolbar after it replaces the payment model.
	 */
	private JPanelEditionTable panelEditionTablePayment;
	private JComboBox jComboBoxStatus;
	/**
	 * Line model built over editedReceipt. The add-line callbacks, the delete handler,
	 * recalculateTotalAmount and save all work on its list, and the totals listener is registered
	 * on this instance.
	 */
	TableModelReceiptLine tmrl;
	/**
	 * Payment model. It starts empty in initUI, and loadData replaces it with one holding the
	 * stored payments when the receipt has a code, so save reads whichever model is current.
	 */
	TableModelPayment tmp;
	private  JTableEditable jTableReceiptLine;
	private  JTableEditable jTablePayment;
	/**
	 * Receipt shared by all handlers: a fresh one in create mode, the passed one in edit mode. A
	 * null code marks create mode throughout the panel.
	 */
	private Receipt editedReceipt;
	private  JFormattedTextField txtDate;
	/**
	 * Paid and pending amounts are set only by loadData; recalculateTotalAmount does not touch
	 * them.
	 */
	private JFormattedTextField textFieldAlreadyPayed;
	private JFormattedTextField textFieldToPay;
	private JFormattedTextField textFieldSubtotal;
	private JFormattedTextField textFieldVat;
	/**
	 * Second display of the total, in the totals block beside the lines; it is set alongside
	 * textFieldTotalAmount everywhere.
	 */
	private JFormattedTextField textFieldTotal2;

	
	/********************************************************************
	 * Create receipt method. 
	 ********************************************************************/
	
	public JPanelCreateReceipt(){
		// A blank receipt has a null code, so initUI builds the create-mode form: the status combo
		// is disabled and there is no print button.
		editedReceipt = new Receipt();
		initUI();
		
	}

	/********************************************************************
	 * Edit receipt method.
	 * @param receipt 
	 ********************************************************************/
	
	public JPanelCreateReceipt(Receipt receipt) {
		
		// initUI must run before loadData, because loadData writes into the tables and fields that
		// initUI creates.
		this.editedReceipt = receipt;
		initUI();
		
		// If loading fails, the error is logged and the user is sent to the receipt list instead
		// of being left with a half-filled form.
		try {
			loadData();
		} catch (Exception e) {
			LOGGER.error("Error loading recipt: "+receipt.getCode(),e);
			e.printStackTrace();
			MenuController.getInstance().navegar("lista_facturas");

		}
	}
	
	
	/********************************************************************
	 * Load data to the tables in the UI.
	 * @throws Exception 
	 ********************************************************************/
	
		public void loadData() throws Exception {
			List<ReceiptLine> listReceiptLine;
			// Does nothing when editedReceipt is null.
			if(editedReceipt!=null){
				listReceiptLine = new ArrayList<ReceiptLine>();
				Float toPay = 0.00f;
				Float alreadyPayed = 0.00f;
				// A stored receipt reads its lines from the receipt service by code. An unsaved
				// one uses the lines already held by the receipt object.
				if(editedReceipt.getCode()!=null){
					listReceiptLine = ServiceFactory.getServiceReceipt().getLines(editedReceipt.getCode());
					for (ReceiptLine rl : listReceiptLine) {
						toPay = toPay + rl.getAmount();
					}

				} else {
					listReceiptLine = editedReceipt.getLines();

				}
				// After the list is swapped into the model, the table is revalidated and repainted
				// so it shows the new rows.
				tmrl.setReceiptLines(listReceiptLine);
				jTableReceiptLine.revalidate();
				jTableReceiptLine.repaint();
				
				if(editedReceipt.getCode()!=null){
					textFieldReceipt.setText(editedReceipt.getCode().toString());
				} 
				textFieldReceipt.setEditable(false);
				textFieldReceipt.setEnabled(false);
				// Header and totals fields show the amounts stored on the receipt; they are not
				// recomputed from the lines here.
				textFieldTotalAmount.setValue(editedReceipt.getTotalAmount());
				textFieldTotal2.setValue(editedReceipt.getTotalAmount());
				textFieldVat.setValue(editedReceipt.getTaxAmount());
				textFieldSubtotal.setValue(editedReceipt.getSubtotal());
				txtDate.setValue(editedReceipt.getDate());
				// The receipt must have a client. A null client throws here, and in the edit
				// constructor that leads back to the receipt list.
				txtClient.setText(editedReceipt.getClient().getName());
					
				// The stored status is a string. The matching constant is found by comparing it
				// with each constant's getType, and if none matches, the combo keeps its current
				// selection.
				if(editedReceipt.getStatus()!=null){
					for (ReceiptStatus receiptStatus : ReceiptStatus.values()) {
						if(editedReceipt.getStatus().equals(receiptStatus.getType())){
							jComboBoxStatus.setSelectedItem(receiptStatus);
						}
					}
				}
				
				//Cargar los pagos realizados
				if(editedReceipt.getCode()!=null){
					// Payments load only for stored receipts. Their amounts are summed into
					// alreadyPayed, and a new payment model bound to the receipt replaces the
					// empty one from initUI.
					List<IPayment> listPayments = ServiceFactory.getServicePayments().getPayments(editedReceipt.getCode());
					for (IPayment payment : listPayments) {
						alreadyPayed = alreadyPayed + payment.getAmount();
					}
					tmp = new TableModelPayment(listPayments, editedReceipt);
					jTablePayment.setModel(tmp);
		
					// On a standard JTable, setModel rebuilds the columns from the new model, so
					// the number, date and client autocomplete columns are configured again here.
					TableUtil.addNumberColumn(jTablePayment, 0);
					TableUtil.addDateColumn(jTablePayment, 3);
					TableUtil.addAutocompleteToColumn(jTablePayment, 2, new SeleccionControllerCliente(jTablePayment));
		
					panelEditionTablePayment.refreshTableModel();
					jTablePayment.revalidate();
					jTablePayment.repaint();
				}
				// For an unsaved receipt alreadyPayed stays 0, so to-pay equals the total.
				// Example: total 121.00 with payments of 50.00 and 21.00 gives paid 71.00 and to
				// pay 50.00.
				textFieldAlreadyPayed.setValue(alreadyPayed);
				textFieldToPay.setValue(editedReceipt.getTotalAmount() - alreadyPayed);
			}
		}

	

	/********************************************************************
	 * Layouting, size and placing of components, labels and buttons, addding listeners.
	 ********************************************************************/
	
	
	/**
	 * Create the panel.
	 */
	public void initUI() {
				setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
				// One column with four stacked rows: header, lines, payments and buttons. The row
				// weights give most extra height to the lines (0.55) and then the payments (0.25).
				GridBagLayout gridBagLayout = new GridBagLayout();
				gridBagLayout.columnWidths = new int[]{0};
				gridBagLayout.rowHeights = new int[]{0, 72, 0, 0};
				gridBagLayout.columnWeights = new double[]{1.0};
				gridBagLayout.rowWeights = new double[]{0.05, 0.55, 0.25, 0.05};
				
				setLayout(gridBagLayout);
				
				JPanel panelCabecera = new JPanel();
				panelCabecera.setToolTipText("Search Terms");

				GridBagConstraints gbc_panelCabecera = new GridBagConstraints();
				gbc_panelCabecera.fill = GridBagConstraints.HORIZONTAL;
				gbc_panelCabecera.insets = new Insets(10, 10, 10, 10);
				gbc_panelCabecera.gridx = 0;
				gbc_panelCabecera.gridy = 0;
				
				add(panelCabecera, gbc_panelCabecera);
				panelCabecera.setBorder(new TitledBorder(null, "General Data", TitledBorder.LEADING, TitledBorder.TOP, null, null));
				
				// Label texts are looked up in the tags properties held by the main window.
				JLabel lblNewLabel = new JLabel(VentanaPrincipal.tags.getProperty("label.receipt"));
				panelCabecera.add(lblNewLabel);
				
				textFieldReceipt = new JTextField();

				textFieldReceipt.setEnabled(false);
				textFieldReceipt.setEditable(false);
				panelCabecera.add(textFieldReceipt);
				textFieldReceipt.setColumns(8);
			    
				JLabel lblDate = new JLabel(VentanaPrincipal.tags.getProperty("column.date"));
				panelCabecera.add(lblDate);
				
				//TextFieldDate
				txtDate = PanelUtil.getInputTextTipoFechaDefectoActual();
							
				panelCabecera.add(txtDate);
				txtDate.setColumns(10);
							
				JLabel lblTotal = new JLabel(VentanaPrincipal.tags.getProperty("label.total"));
				panelCabecera.add(lblTotal);
				
				// The total uses the shared price formatter; edit-mode save parses this field's
				// text back with the same formatter.
				textFieldTotalAmount = new JFormattedTextField(DecimalFormatRendererPrecio.formatter);
				panelCabecera.add(textFieldTotalAmount);
				textFieldTotalAmount.setColumns(5);
				
				JLabel lblNotas = new JLabel(VentanaPrincipal.tags.getProperty("label.status"));
				panelCabecera.add(lblNotas);
				
				// The combo items are the ReceiptStatus constants. In create mode the combo is
				// disabled, so a new receipt is saved with the status that is selected initially.
				jComboBoxStatus = new JComboBox(new DefaultComboBoxModel(ReceiptStatus.values()));

				panelCabecera.add(jComboBoxStatus);
				if(editedReceipt.getCode()==null){
					jComboBoxStatus.setEditable(false);
					jComboBoxStatus.setEnabled(false);
				}
				JLabel lblCliente = new JLabel(VentanaPrincipal.tags.getProperty("label.client"));
				panelCabecera.add(lblCliente);
				
				txtClient = new JTextField();
				panelCabecera.add(txtClient);
				txtClient.setColumns(10);
				// Typing in the client field drives SeleccionControllerCliente. When a client is
				// chosen, the callback stores it on editedReceipt and puts its name in the field;
				// in this panel that is the only place the receipt's client is set.
				txtClient.getDocument().addDocumentListener(new SeleccionControllerCliente(new Seleccionable<Cliente>() {

					@Override
					public void actualizarObjetoSeleccionado(Cliente objeto) {
						editedReceipt.setClient(objeto);
						txtClient.setText(objeto.getName());
					}
				}));
				
				JPanel panelLineas = new JPanel();
				GridBagConstraints gbc_panelLineas = new GridBagConstraints();
				gbc_panelLineas.insets = new Insets(10, 10, 10, 10);

				gbc_panelLineas.fill = GridBagConstraints.BOTH;
				gbc_panelLineas.gridx = 0;
				gbc_panelLineas.gridy = 1;
				add(panelLineas, gbc_panelLineas);
				panelLineas.setLayout(new BorderLayout(0, 0));
				panelLineas.setBorder(new TitledBorder(null, VentanaPrincipal.tags.getProperty("label.lines"), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		
				// Every change the line model reports recomputes subtotal, VAT and total through
				// the listener below.
				tmrl = new TableModelReceiptLine(editedReceipt);
				
				jTableReceiptLine = new  JTableEditable(tmrl);
				tmrl.addTableModelListener(new TableModelListener() {
					
					@Override
					public void tableChanged(TableModelEvent e) {
						recalculateTotalAmount();
					}
				});
				
				JScrollPane scrollPane = new JScrollPane(jTableReceiptLine);
				panelLineas.add(scrollPane, BorderLayout.CENTER);
				
				// Reuses the generic edit toolbar without its save button. Its first delete
				// listener is replaced with one that removes the row from the line model and then
				// recomputes totals, which assumes the toolbar registered at least one listener on
				// delete.
				JPanelEditionTable panelEditionTableReceipt = new JPanelEditionTable(jTableReceiptLine);
				panelEditionTableReceipt.remove(panelEditionTableReceipt.getBtnSaveButton());
				panelEditionTableReceipt.getBtnDelete().removeActionListener(panelEditionTableReceipt.getBtnDelete().getActionListeners()[0]);
				panelEditionTableReceipt.getBtnDelete().addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent arg0) {
						// With no row selected, getSelectedRow returns -1, which is passed to
						// removeElement unchanged. A PersistenceException from removeElement is
						// only printed, and the totals are still recomputed.
						int row = jTableReceiptLine.getSelectedRow();
						try {
							tmrl.removeElement(row);
							
						} catch (PersistenceException e1) {
							e1.printStackTrace();
						}
						jTableReceiptLine.repaint();
						jTableReceiptLine.validate();
						recalculateTotalAmount();
						
						
					}
				});
				panelLineas.add(panelEditionTableReceipt, BorderLayout.NORTH);
				
				// Columns 1 and 2 of the line table are shown as prices.
				TableUtil.addNumberColumnPrecio(jTableReceiptLine, 1);
				TableUtil.addNumberColumnPrecio(jTableReceiptLine, 2);
				JPanel panel_3 = new JPanel();

				FlowLayout flowLayout = (FlowLayout) panel_3.getLayout();
				flowLayout.setAlignment(FlowLayout.LEFT);
				panelLineas.add(panel_3, BorderLayout.SOUTH);
				
				JButton btnAddOutput = new JButton(VentanaPrincipal.tags.getProperty("button.add.output"));

				// Called with the chosen exit entry. The line needs a price per kilo on the
				// substance; without one a message naming the substance is shown and nothing is
				// added.
				Seleccionable<Asiento> seleccionableAsiento = new  Seleccionable<Asiento>(){

					@Override
					public void actualizarObjetoSeleccionado(Asiento asiento) {
						if (asiento.getEsencia().getPricePerKilo() == null) {
							String message = VentanaPrincipal.tags.getProperty("message.error.price.substance.missing1") + " "
									+ asiento.getEsencia().getDescripcion() + " "
									+ VentanaPrincipal.tags.getProperty("message.error.price.substance.missing2");
							JOptionPane.showMessageDialog(null, message);
							return;
						}
						ReceiptLineExit receiptLineExit = new ReceiptLineExit();
						receiptLineExit.setAsiento(asiento);
						// The amount is the desired quantity times the price per kilo; for
						// example, 2.5 kg at 40.00 gives 100.00.
						receiptLineExit.setAmount(asiento.getCantidadDeseada() * asiento.getEsencia().getPricePerKilo());
						receiptLineExit.setDescription(asiento.getEsencia().getDescripcion());
						// The list is expected to end with a blank row whose description is null.
						// That row is removed before the new line is added and a fresh createNew
						// row is appended after it, so a blank row stays last. The get assumes the
						// list is not empty.
						ReceiptLine lastReceiptLine = tmrl.getReceiptLines().get(tmrl.getReceiptLines().size()-1);
						if(lastReceiptLine.getDescription()==null){
							tmrl.getReceiptLines().remove(tmrl.getReceiptLines().size()-1);
						}
						receiptLineExit.setQuantity(asiento.getCantidadDeseada());
						tmrl.getReceiptLines().add(receiptLineExit);
						
						tmrl.getReceiptLines().add(tmrl.createNew());
						
						jTableReceiptLine.revalidate();
						jTableReceiptLine.repaint();
						// The model's list was edited directly, so the totals are recomputed
						// explicitly here.
						recalculateTotalAmount();						
					}};
				
								
				// SeleccionControllerAsiento is the button's action listener and hands the chosen
				// entry to seleccionableAsiento.
				btnAddOutput.addActionListener(new SeleccionControllerAsiento(seleccionableAsiento));

				btnAddOutput.setActionCommand("mostrar_panel");
				panel_3.add(btnAddOutput);
				
				JButton btnAddSample = new JButton(VentanaPrincipal.tags.getProperty("button.add.sample"));
				// Samples follow the same blank-row handling but use a fixed quantity of 0.2,
				// priced at 0.2 times the price per kilo; at 40.00 per kilo that is 8.00.
				Seleccionable<Muestra> seleccionableMuestra = new  Seleccionable<Muestra>(){

					@Override
					public void actualizarObjetoSeleccionado(Muestra muestra) {
						if (muestra.getEsencia().getPricePerKilo() == null) {
							String message = VentanaPrincipal.tags.getProperty("message.error.price.substance.missing1") + " "
									+ muestra.getEsencia().getDescripcion() + " "
									+ VentanaPrincipal.tags.getProperty("message.error.price.substance.missing2");
							JOptionPane.showMessageDialog(null, message);
							return;
						}
						ReceiptLineSample receiptLineSample =new ReceiptLineSample(muestra);
						receiptLineSample.setAmount(0.2f * muestra.getEsencia().getPricePerKilo());
						receiptLineSample.setQuantity(0.2f);
						receiptLineSample.setDescription(muestra.getEsencia().getDescripcion());
						ReceiptLine lastReceiptLine = tmrl.getReceiptLines().get(tmrl.getReceiptLines().size()-1);
						if(lastReceiptLine.getDescription()==null){
							tmrl.getReceiptLines().remove(tmrl.getReceiptLines().size()-1);
						}
						tmrl.getReceiptLines().add(receiptLineSample);
						
						tmrl.getReceiptLines().add(tmrl.createNew());
						
						jTableReceiptLine.revalidate();
						jTableReceiptLine.repaint();
						recalculateTotalAmount();						
					}};																
								
				btnAddSample.addActionListener(new SeleccionControllerMuestra(seleccionableMuestra));
				btnAddSample.setActionCommand("mostrar_panel");
				panel_3.add(btnAddSample);
				
				// Printing needs the stored code, so the button is added only in edit mode.
				if(editedReceipt.getCode()!=null) {
						JButton btnPrintReceipt = new JButton(VentanaPrincipal.tags.getProperty("button.print.receipt"));
						btnPrintReceipt.addActionListener(new ActionListener() {

							@Override
							public void actionPerformed(ActionEvent arg0) {
								// The report gets the receipt number and the formatted date. If
								// the date fails to format, the report still runs without the date
								// parameter.
								HashMap<String, String> parameters = new HashMap<String, String>();
								parameters.put("receipt_number", editedReceipt.getCode().toString());
								try {
									parameters.put("date", PanelUtil.getFmt().valueToString(editedReceipt.getDate()));
								} catch (ParseException e) {
									e.printStackTrace();
								}
								BirtReportController.getInstance().runReport(parameters, "receipt.rptdesign");
							}
						});
						panel_3.add(btnPrintReceipt);
				} 
				
				// Totals block to the right of the line table: labels in column 0 and subtotal,
				// VAT and total fields in column 1, rows 0 to 2.
				JPanel panelTotals = new JPanel();
				panelLineas.add(panelTotals, BorderLayout.EAST);
				
				GridBagLayout gbl_panel_5 = new GridBagLayout();
				gbl_panel_5.columnWidths = new int[]{0, 0, 0};
				gbl_panel_5.rowHeights = new int[]{0, 0, 0, 0};
				gbl_panel_5.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
				gbl_panel_5.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
				panelTotals.setLayout(gbl_panel_5);
				
				
				JLabel lblSubtotalAmount = new JLabel("         Subtotal");
				GridBagConstraints gbc_lblNewLabel_3 = new GridBagConstraints();
				gbc_lblNewLabel_3.anchor = GridBagConstraints.EAST;
				gbc_lblNewLabel_3.insets = new Insets(0, 0, 5, 5);
				gbc_lblNewLabel_3.gridx = 0;
				gbc_lblNewLabel_3.gridy = 0;
				panelTotals.add(lblSubtotalAmount, gbc_lblNewLabel_3);
				
				textFieldSubtotal = new JFormattedTextField(DecimalFormatRendererPrecio.formatter);
				GridBagConstraints gbc_textField = new GridBagConstraints();
				gbc_textField.insets = new Insets(0, 0, 5, 0);
				gbc_textField.fill = GridBagConstraints.HORIZONTAL;
				gbc_textField.gridx = 1;
				gbc_textField.gridy = 0;
				panelTotals.add(textFieldSubtotal, gbc_textField);
				textFieldSubtotal.setColumns(10);
				
				JLabel lblVat = new JLabel("Vat");
				GridBagConstraints gbc_lblNewLabel_4 = new GridBagConstraints();
				gbc_lblNewLabel_4.anchor = GridBagConstraints.EAST;
				gbc_lblNewLabel_4.insets = new Insets(0, 0, 5, 5);
				gbc_lblNewLabel_4.gridx = 0;
				gbc_lblNewLabel_4.gridy = 1;
				panelTotals.add(lblVat, gbc_lblNewLabel_4);
				
				textFieldVat = new JFormattedTextField(DecimalFormatRendererPrecio.formatter);
				GridBagConstraints gbc_textField_1 = new GridBagConstraints();
				gbc_textField_1.insets = new Insets(0, 0, 5, 0);
				gbc_textField_1.fill = GridBagConstraints.HORIZONTAL;
				gbc_textField_1.gridx = 1;
				gbc_textField_1.gridy = 1;
				panelTotals.add(textFieldVat, gbc_textField_1);
				textFieldVat.setColumns(10);
				
				JLabel lblTotal2 = new JLabel("Total");
				GridBagConstraints gbc_lblTotal_1 = new GridBagConstraints();
				gbc_lblTotal_1.anchor = GridBagConstraints.EAST;
				gbc_lblTotal_1.insets = new Insets(0, 0, 0, 5);
				gbc_lblTotal_1.gridx = 0;
				gbc_lblTotal_1.gridy = 2;
				panelTotals.add(lblTotal2, gbc_lblTotal_1);
				
				textFieldTotal2 = new JFormattedTextField(DecimalFormatRendererPrecio.formatter);
				GridBagConstraints gbc_textField_2 = new GridBagConstraints();
				gbc_textField_2.fill = GridBagConstraints.HORIZONTAL;
				gbc_textField_2.gridx = 1;
				gbc_textField_2.gridy = 2;
				panelTotals.add(textFieldTotal2, gbc_textField_2);
				textFieldTotal2.setColumns(10);
				
				JPanel panelPagos = new JPanel();
				GridBagConstraints gbc_panelPagos = new GridBagConstraints();
				gbc_panelPagos.insets = new Insets(10, 10, 10, 10);

				gbc_panelPagos.fill = GridBagConstraints.BOTH;
				gbc_panelPagos.gridx = 0;
				gbc_panelPagos.gridy = 2;
				add(panelPagos, gbc_panelPagos);
				panelPagos.setLayout(new BorderLayout(0, 0));
				panelPagos.setBorder(new TitledBorder(null, VentanaPrincipal.tags.getProperty("label.payments"), TitledBorder.LEADING, TitledBorder.TOP, null, null));
				
				// Empty payment model for create mode; in edit mode loadData swaps in the stored
				// payments.
				tmp = new TableModelPayment();
				
				JPanel panelPayments = new JPanel();
				panelPagos.add(panelPayments, BorderLayout.CENTER);
				panelPayments.setLayout(new GridLayout(1, 2, 2, 0));
				
				jTablePayment = new  JTableEditable(tmp);
				// Column 0 is numeric, column 3 holds dates and column 2 autocompletes clients.
				// loadData repeats this setup for its replacement model.
				TableUtil.addNumberColumn(jTablePayment, 0);
				TableUtil.addDateColumn(jTablePayment, 3);
				TableUtil.addAutocompleteToColumn(jTablePayment, 2, new SeleccionControllerCliente(jTablePayment));
				JScrollPane scrollPanePayment = new JScrollPane(jTablePayment);
					
				panelPayments.add(scrollPanePayment);
				
				// The payment toolbar keeps its own delete handler; only its save button is
				// removed.
				panelEditionTablePayment = new JPanelEditionTable (jTablePayment);
				panelEditionTablePayment.remove(panelEditionTablePayment.getBtnSaveButton());
				panelPagos.add(panelEditionTablePayment, BorderLayout.NORTH);
				
				JPanel panelPaymentSituation = new JPanel();
				panelPayments.add(panelPaymentSituation);
				panelPaymentSituation.setLayout(new GridLayout(3,1,0,0));
				
				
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
				
				JButton btnGuardar = new JButton(VentanaPrincipal.tags.getProperty("button.save"));
				btnGuardar.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent arg0) {
						try {
							// The selected status is applied first in both modes.
							String status = ((ReceiptStatus)jComboBoxStatus.getModel().getSelectedItem()).getType();
							editedReceipt.setStatus(status);

							// Edit mode takes the date and total from the fields, sums the amounts
							// of the current payment rows while skipping null amounts, and marks
							// the receipt PAID when the sum equals the total. Example: a total of
							// 121.00 with payments of 100.00 and 21.00 is marked paid. Float
							// equals compares exact values.
							if(editedReceipt.getCode()!=null){
								editedReceipt.setDate((Date) txtDate.getValue());
								editedReceipt.setTotalAmount((new Float(DecimalFormatRendererPrecio.formatter.parse(textFieldTotalAmount.getText()).floatValue())));
								Float alreadyPayed =0.00f;
								for (IPayment payment : tmp.getListPayment()) {
									if(payment.getAmount()!=null){
										alreadyPayed = alreadyPayed + payment.getAmount();
									}
									
								}
								if(alreadyPayed.equals(editedReceipt.getTotalAmount())){
									JOptionPane.showMessageDialog(null, "The receipt will updated as paied");
									editedReceipt.setStatus(ReceiptStatus.PAID.name());
								} 
								ServiceFactory.getServiceReceipt().update(editedReceipt, null);
								
							}else {
								// Create mode requires a date and a non-blank client text. Each
								// failed check shows a message and returns without saving.
								if(txtDate.getValue()==null){
									JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.mandatory.field.date"));
									return;
								}
								if(txtClient.getText()==null || UtilString.esCadenaVacia(txtClient.getText())){
									JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.client.mandatory"));
									return;
								}
								// The shared entity manager is fetched so it can be cleared after
								// the commit.
								EntityManager em = DBController.getInstance().getEntityManager();
								editedReceipt.setDate((Date)txtDate.getValue());

								// Only lines with amount, quantity and description all set are
								// saved, which leaves out the trailing blank row.
								List<ReceiptLine>listLines = new ArrayList<ReceiptLine>();
								for (ReceiptLine rl : tmrl.getReceiptLines()) {
										if(rl.getAmount()!=null){
											if(rl.getQuantity()!=null){
												if(rl.getDescription()!=null){
													listLines.add(rl);
												} 
												
											} 
											
										}
								}
								
								// Payments below are linked to the receipt returned by createNew,
								// not to editedReceipt.
								Receipt newReceipt = ServiceFactory.getServiceReceipt().createNew(editedReceipt, listLines);
							
									
								// A payment is saved only when its amount, date, client and type
								// are all set; incomplete rows are skipped without a message.
								for (IPayment payment : tmp.getListPayment()) {
									if(payment.getAmount()!=null){

										if(payment.getDate()!=null){

											if(payment.getClient()!=null){
												if(payment.getType()!=null){
													payment.setReceipt(newReceipt);
													ServiceFactory.getServicePayments().createNew(payment);
												}
											}
										}
									}
								}
								// The receipt and its payments are committed together, then the
								// entity manager is cleared so its managed entities are detached.
								ServiceFactory.getTransactionManager("JPanelCreateReceipt").commitTransaction(null);
								em.clear();

								
							}
							// Both modes show the same success message and return to the receipt
							// list. Any exception leaves the panel open and shows an error dialog
							// instead.
							JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.receipt.created.succesfully"));
							MenuController.getInstance().navegar("lista_facturas");
						} catch (Exception e) {
							e.printStackTrace();
							JOptionPane.showConfirmDialog(null, "Error guardando");
							
						
						}
					
						
						
					}
				});
				

				panelButtons.add(btnGuardar);
				
				JButton btnBack = new JButton(VentanaPrincipal.tags.getProperty("button.back"));
				btnBack.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent arg0) {
						// Back discards pending changes: it rolls back an active transaction,
						// detaches managed entities and begins a new transaction before navigating
						// to the receipt list.
						EntityManager em = DBController.getInstance().getEntityManager();
						if(em.getTransaction().isActive()){
							em.getTransaction().rollback();
						}
						em.clear();
						em.getTransaction().begin();
						MenuController.getInstance().navegar("lista_facturas");
					}
				});
				panelButtons.add(btnBack);
				

	}
	
	/**
	 * Focus goes to the date field.
	 */
	@Override
	public void establecerFoco() {
		txtDate.requestFocus();
		
	}
	
	@Override
	public String getTitle() {
		return VentanaPrincipal.tags.getProperty("menu.create.receipt");
	}
	
	
	/********************************************************************
	 * Recalculates subtotal, VAT and total amount from the receipt lines
	 ********************************************************************/
	
	protected void recalculateTotalAmount() {
		// Sums the line amounts, skipping null ones such as the blank trailing row, and rounds the
		// result with the price helper.
		Float newSubtotalAmount = 0f;
		for (ReceiptLine rl : tmrl.getReceiptLines()) {
			if(rl.getAmount()!=null){
				newSubtotalAmount = newSubtotalAmount + rl.getAmount();
			}
		}
		newSubtotalAmount = DecimalFormatRendererPrecio.roundNumberDecimals(newSubtotalAmount);
		// VAT is a fixed 21% of the rounded subtotal, itself rounded, and the total is their
		// rounded sum. Example: lines of 50.00 and 50.00 give subtotal 100.00, VAT 21.00 and total
		// 121.00.
		Float vat = DecimalFormatRendererPrecio.roundNumberDecimals(0.21f * newSubtotalAmount);
		// The figures are stored on editedReceipt, which create-mode save passes to the service,
		// and are then shown in the subtotal, VAT and both total fields.
		editedReceipt.setSubtotal(newSubtotalAmount);
		editedReceipt.setTaxAmount(vat);
		editedReceipt.setTotalAmount(DecimalFormatRendererPrecio.roundNumberDecimals(newSubtotalAmount + vat));
		textFieldTotalAmount.setValue(editedReceipt.getTotalAmount());
		textFieldTotalAmount.revalidate();
		textFieldTotalAmount.repaint();
		textFieldSubtotal.setValue(newSubtotalAmount);
		textFieldSubtotal.revalidate();
		textFieldSubtotal.repaint();
		textFieldVat.setValue(vat);
		textFieldVat.revalidate();
		textFieldVat.repaint();
		textFieldTotal2.setValue(editedReceipt.getTotalAmount());
		textFieldTotal2.revalidate();
		textFieldTotal2.repaint();
		// Focus returns to the line table after each recalculation.
		jTableReceiptLine.requestFocus();
		
		
	}
}
