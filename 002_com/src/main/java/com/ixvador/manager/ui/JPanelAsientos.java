/*
 * Swing panel that lists movement entries (Asiento) in a paginated table and filters them live.
 * Every edit in a search field, date field or the status combo copies the filter values into the
 * shared search prototype entityBusqueda and the table model, then asks the model to recalculate.
 * The edit button and a double-click store the chosen entry in asientoSeleccionado and navigate to
 * "editar_asiento", while getAsiento reports the current table selection. The order button moves
 * not-confirmed entries to printed status inside a transaction and runs a report on their codes.
 * The receipt button builds a Receipt from the selected rows and exposes it through
 * getSelectedReceipts.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.BirtReportController;
import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Cliente;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Receipt;
import com.ixvador.manager.model.ReceiptLineExit;
import com.ixvador.manager.model.Status;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.ui.interfaces.AsientoGettable;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.interfaces.ReceiptsGettable;
import com.ixvador.manager.ui.listener.OrderColumnHeaderListener;
import com.ixvador.manager.ui.model.TableModelAsientos;
import com.ixvador.manager.ui.renderer.EvenOddRenderer;
import com.ixvador.manager.ui.util.PanelUtil;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JPanelAsientos extends JPanel implements PanelFocusable, AsientoGettable, ReceiptsGettable {
	private JTextField textFieldAceiteEsencial;
	private JTextField textFieldCliente;
	private JFormattedTextField textFieldFechaInicio;
	private JFormattedTextField textFieldFechaFin;
	private JTextField textFieldCertification;


	/**
	 * Empty label appended after the search fields in the search-terms row.
	 */
	private final JLabel label_1 = new JLabel("");
	private JTable tablaAsientos;
	JPanelPaginationEditionTable panelPagination;

	/**
	 * Filter prototype handed to the table model; its Cliente, Esencia and Bidon children are
	 * created in the constructor because recalcularBusqueda writes into them without null checks.
	 */
	protected Asiento entityBusqueda = new Asiento();
	TableModelAsientos tma;
	DefaultCellEditor dce;

	JComboBox<Status> comboBoxEstado;
	
	/**
	 * Entry chosen by the edit button or a double-click, kept until replaced and returned by
	 * getAsientoSeleccionado; unlike getAsiento it does not follow later selection changes.
	 */
	Asiento asientoSeleccionado;

	/**
	 * Receipt built by the generate-receipt button; null until that button or setSelectedReceipt
	 * assigns it.
	 */
	Receipt selectedReceipt;
	private JTextField textFieldBidon;
	
	public Asiento getAsientoSeleccionado() {
		return asientoSeleccionado;
	}

	/**
	 * Reads every filter control on each call, so one change re-applies all filters, not just the
	 * one that fired; status, substance, barrel and client go into entityBusqueda, while dates and
	 * certification go directly to the model.
	 */
	private void recalcularBusqueda() {
		Status selected = (Status) comboBoxEstado.getSelectedItem();

		entityBusqueda.setEstado(Integer.valueOf(selected.getCode()));
		entityBusqueda.getEsencia().setDescripcion(textFieldAceiteEsencial.getText());
		entityBusqueda.getBidonDestino().setCodigo(textFieldBidon.getText());
		entityBusqueda.getCliente().setName(textFieldCliente.getText());
		// An empty or uncommitted date field gives a null value, which is passed to the model
		// unchanged.
		tma.setFechaInicio((Date) textFieldFechaInicio.getValue());
		tma.setFechaFin((Date) textFieldFechaFin.getValue());
		if (textFieldCertification.getText()!=null) {
			tma.setCertifications(textFieldCertification.getText());
		} else {
			tma.setCertifications(null);			
		}
		// Repaint and revalidate follow recalculate so the table and pagination panel re-layout
		// for the new result list.
		tma.recalculate(entityBusqueda);
		tablaAsientos.repaint();
		tablaAsientos.revalidate();
		panelPagination.revalidate();
	}

	
	/**
	 * @param asientoSeleccionado the asientoSeleccionado to set
	 */
	public void setAsientoSeleccionado(Asiento asientoSeleccionado) {
		this.asientoSeleccionado = asientoSeleccionado;
	}




	/**
	 * The search prototype's children are set before any listener is created; the listeners below
	 * can call recalcularBusqueda, which also needs tma, created further down, so no field may
	 * receive text or a value before tma exists.
	 */
	public JPanelAsientos() {

		Cliente cliente = new Cliente();
		Esencia esencia = new Esencia();
		Bidon bidon = new Bidon();
		
		entityBusqueda.setCliente(cliente);	
		entityBusqueda.setEsencia(esencia);
		entityBusqueda.setBidonDestino(bidon);
		
		// One listener shared by the substance, client, barrel and certification fields; every
		// inserted or removed character re-runs the whole search.
		DocumentListener dl = new DocumentListener() {

			@Override
			public void changedUpdate(DocumentEvent event) {
				recalcularBusqueda();
			}

			@Override
			public void insertUpdate(DocumentEvent event) {
				recalcularBusqueda();
			}

			@Override
			public void removeUpdate(DocumentEvent event) {
				recalcularBusqueda();
			}

		};

		setLayout(new BorderLayout(0, 0));

		setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);

		JPanel panel = new JPanel();
		panel.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		add(panel, BorderLayout.CENTER);
		// Row 0 holds the search terms, row 1 the pagination bar, row 2 the results and row 3 the
		// action buttons; only row 2 has a non-zero weight, so it alone takes extra height.
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] { 0, 0 };
		gbl_panel.rowHeights = new int[] { 0, 0, 0, 0, 0 };
		gbl_panel.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panel.rowWeights = new double[] { 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE };
		panel.setLayout(gbl_panel);

		JPanel panelIntroducirDatos = new JPanel();
		panelIntroducirDatos.setBorder(VentanaPrincipal.BORDER_PANEL);
		GridBagConstraints gbc_panelIntroducirDatos = new GridBagConstraints();
		gbc_panelIntroducirDatos.insets = new Insets(10, 10, 10, 10);
		gbc_panelIntroducirDatos.fill = GridBagConstraints.BOTH;
		gbc_panelIntroducirDatos.gridx = 0;
		gbc_panelIntroducirDatos.gridy = 0;
		panel.add(panelIntroducirDatos, gbc_panelIntroducirDatos);
		panelIntroducirDatos.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		JLabel lblNewLabel_1 = new JLabel("    ");
		panelIntroducirDatos.add(lblNewLabel_1);

		JPanel panelBusqueda = new JPanel();
		panelIntroducirDatos.add(panelBusqueda);

		JPanel panelFechaInicio = new JPanel();
		panelBusqueda.add(panelFechaInicio);
		panelFechaInicio.setLayout(new BorderLayout(0, 0));
		// Replaces the plain border set on panelIntroducirDatos earlier with a titled one.
		panelIntroducirDatos.setBorder(new TitledBorder(VentanaPrincipal.BORDER_PANEL, "Search Terms", TitledBorder.LEADING, TitledBorder.TOP, null, null));

		
		JLabel lblDateInit = new JLabel(VentanaPrincipal.tags.getProperty("label.date.init")); //$NON-NLS-1$
		panelFechaInicio.add(lblDateInit, BorderLayout.NORTH);

		// Registered only for the "value" property, so the date filters re-run when the formatted
		// field commits a value, not on each keystroke.
		PropertyChangeListener pl = new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				recalcularBusqueda();
			}
		};
		textFieldFechaInicio = PanelUtil.getInputTextTipoFechaBusqueda();
		panelFechaInicio.add(textFieldFechaInicio, BorderLayout.SOUTH);
		textFieldFechaInicio.setColumns(10);
		textFieldFechaInicio.addPropertyChangeListener("value", pl);

		JPanel panelFechaFin = new JPanel();
		panelBusqueda.add(panelFechaFin);
		panelFechaFin.setLayout(new BorderLayout(0, 0));

		JLabel lblFechaFin = new JLabel(VentanaPrincipal.tags.getProperty("label.date.end")); //$NON-NLS-1$
		panelFechaFin.add(lblFechaFin, BorderLayout.NORTH);
		textFieldFechaFin = PanelUtil.getInputTextTipoFechaBusqueda();
		panelFechaFin.add(textFieldFechaFin, BorderLayout.SOUTH);
		textFieldFechaFin.setColumns(10);
		textFieldFechaFin.addPropertyChangeListener("value", pl);

		JPanel panelAceite = new JPanel();
		panelBusqueda.add(panelAceite);
		panelAceite.setLayout(new BorderLayout(0, 0));

		JLabel lblAceiteEsencial = new JLabel(VentanaPrincipal.tags.getProperty("label.substance.specific")); //$NON-NLS-1$
		panelAceite.add(lblAceiteEsencial, BorderLayout.NORTH);

		textFieldAceiteEsencial = new JTextField();
		panelAceite.add(textFieldAceiteEsencial, BorderLayout.SOUTH);
		textFieldAceiteEsencial.setColumns(10);
		textFieldAceiteEsencial.getDocument().addDocumentListener(dl);

		JPanel panelCliente = new JPanel();
		panelBusqueda.add(panelCliente);
		panelCliente.setLayout(new BorderLayout(0, 0));

		JLabel lblCliente = new JLabel(VentanaPrincipal.tags.getProperty("label.target")); //$NON-NLS-1$
		panelCliente.add(lblCliente, BorderLayout.NORTH);

		textFieldCliente = new JTextField();
		panelCliente.add(textFieldCliente, BorderLayout.SOUTH);
		textFieldCliente.setColumns(10);
		textFieldCliente.getDocument().addDocumentListener(dl);

		JPanel panelBidon = new JPanel();
		panelBusqueda.add(panelBidon);
		panelBidon.setLayout(new BorderLayout(0, 0));

		JLabel lblBidon = new JLabel(VentanaPrincipal.tags.getProperty("label.barrel")); //$NON-NLS-1$
		panelBidon.add(lblBidon, BorderLayout.NORTH);

		textFieldBidon = new JTextField();
		panelBidon.add(textFieldBidon, BorderLayout.SOUTH);
		textFieldBidon.setColumns(10);
		textFieldBidon.getDocument().addDocumentListener(dl);

		JPanel panelEstado = new JPanel();
		panelBusqueda.add(panelEstado);
		panelEstado.setLayout(new BorderLayout(0, 0));

		JLabel lblEstado = new JLabel(VentanaPrincipal.tags.getProperty("label.status")); //$NON-NLS-1$
		panelEstado.add(lblEstado, BorderLayout.NORTH);

        try {
            // The status choices come from the statuses service's outgoing-movement list; an
            // exception here is only printed.
            DefaultComboBoxModel<Status> dfm=new DefaultComboBoxModel<Status>(ServiceFactory.getServiceStatuses().getAllOutgoingMovementArray());
			comboBoxEstado = new JComboBox<Status>(dfm);
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		panelEstado.add(comboBoxEstado, BorderLayout.SOUTH);
		
		// Index 0 is selected before the action listener is attached, so this initial selection
		// does not trigger a search.
		comboBoxEstado.setSelectedIndex(0);
		comboBoxEstado.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				recalcularBusqueda();
			}
		});

		JPanel panelCertification = new JPanel();
		panelBusqueda.add(panelCertification);
		panelCertification.setLayout(new BorderLayout(0, 0));

		JLabel lblCertification = new JLabel(VentanaPrincipal.tags.getProperty("column.certification")); 
		panelCertification.add(lblCertification, BorderLayout.NORTH);

		textFieldCertification = new JTextField();
		textFieldCertification.setColumns(10);
		textFieldCertification.getDocument().addDocumentListener(dl);
		panelCertification.add(textFieldCertification, BorderLayout.SOUTH);

		


		JLabel lblNewLabel = new JLabel("");
		panelIntroducirDatos.add(lblNewLabel);
		panelIntroducirDatos.add(label_1);




		tma = new TableModelAsientos();
        tablaAsientos = new JTable(tma);


		// String cells get the alternating renderer; columns 0, 8 and 9 get date, kilogram and
		// number formatting, and the width limits below also use fixed indices, so a change in the
		// model's column order must be mirrored here.
		tablaAsientos.setDefaultRenderer(String.class, new EvenOddRenderer());
		TableUtil.addDateColumn(tablaAsientos, 0);
		TableUtil.addNumberColumnKg(tablaAsientos, 8);
		TableUtil.addNumberColumn(tablaAsientos, 9);
		
		tablaAsientos.getTableHeader().addMouseListener(new OrderColumnHeaderListener());

		tablaAsientos.getColumnModel().getColumn(0).setMaxWidth(125);
		tablaAsientos.getColumnModel().getColumn(1).setMaxWidth(40);
		tablaAsientos.getColumnModel().getColumn(7).setMaxWidth(40);
		tablaAsientos.getColumnModel().getColumn(8).setMaxWidth(65);
		tablaAsientos.getColumnModel().getColumn(9).setMaxWidth(65);		

		// On a double-click the entry comes from the table's selected row, used directly as an
		// index into the model's list with no view-to-model conversion, and the panel switches to
		// the edit screen.
		tablaAsientos.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent me) {
				Point p = me.getPoint();
				int row = tablaAsientos.rowAtPoint(p);

				if (me.getClickCount() == 2) {
					asientoSeleccionado = (Asiento) ((TableModelAsientos) tablaAsientos.getModel()).getListaAsientos().get(tablaAsientos.getSelectedRow());
					MenuController.getInstance().navegar("editar_asiento");
				}
			}

		});

		MenuController.getInstance().adjustColumnSize(tablaAsientos);

		// The pagination panel wraps the table; its save button is removed, so this listing offers
		// no inline save.
		panelPagination = new JPanelPaginationEditionTable(tablaAsientos);
		panelPagination.remove(panelPagination.getBtnSaveButton());
		GridBagConstraints gbc_panelPagination = new GridBagConstraints();
		gbc_panelPagination.insets = new Insets(10, 10, 0, 10);
		gbc_panelPagination.fill = GridBagConstraints.BOTH;
		gbc_panelPagination.gridx = 0;
		gbc_panelPagination.gridy = 1;
		panel.add(panelPagination, gbc_panelPagination);

		JPanel panelIxvador = new JPanel();
		panelIxvador.setBorder(VentanaPrincipal.BORDER_PANEL);
		GridBagConstraints gbc_panelIxvador = new GridBagConstraints();
		gbc_panelIxvador.insets = new Insets(0, 10, 10, 10);
		gbc_panelIxvador.fill = GridBagConstraints.BOTH;
		gbc_panelIxvador.gridx = 0;
		gbc_panelIxvador.gridy = 2;
		panel.add(panelIxvador, gbc_panelIxvador);
		panelIxvador.setLayout(new BorderLayout(0, 0));

		JScrollPane scrollPane = new JScrollPane(tablaAsientos);
		panelIxvador.add(scrollPane, BorderLayout.CENTER);
		scrollPane.setBorder(new TitledBorder(VentanaPrincipal.BORDER_PANEL, "Results", TitledBorder.LEADING, TitledBorder.TOP, null, null));

		JPanel panel_1 = new JPanel();
		FlowLayout flowLayout = (FlowLayout) panel_1.getLayout();
		flowLayout.setAlignment(FlowLayout.RIGHT);
		panelIxvador.add(panel_1, BorderLayout.SOUTH);

		JPanel panelNota = new JPanel();
		panelNota.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		GridBagConstraints gbc_panelNota = new GridBagConstraints();
		gbc_panelNota.fill = GridBagConstraints.BOTH;
		gbc_panelNota.gridx = 0;
		gbc_panelNota.gridy = 3;
		panel.add(panelNota, gbc_panelNota);

		JButton btnGenerarOrden = new JButton(VentanaPrincipal.tags.getProperty("button.generate.order")); //$NON-NLS-1$
		btnGenerarOrden.setMnemonic(KeyEvent.VK_G);
		// With rows selected, one transaction is begun if none is active; each entry in the
		// not-confirmed-out status moves to printed, and every selected code is appended followed
		// by a comma.
		btnGenerarOrden.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				StringBuffer sbSeleccionados = new StringBuffer();
				int[] seleccionados = tablaAsientos.getSelectedRows();
				if (seleccionados.length == 0) {
					return;
				}

				EntityManager em = DBController.getInstance().getEntityManager();
				if (!em.getTransaction().isActive()){
					em.getTransaction().begin();
				}
				for (int i : seleccionados) {
					Asiento asiento = (Asiento) ((TableModelAsientos) tablaAsientos.getModel()).getListaAsientos().get(i);

					// A failure while checking or changing one entry's status is printed and the
					// loop continues, so that entry's code is still sent to the report.
					try {
						if (asiento.getEstado().equals(Integer.valueOf(ServiceFactory.getServiceStatuses().getNotConfirmedOutMovementStatus().getCode()))) {							
							asiento.setEstado(Integer.valueOf(ServiceFactory.getServiceStatuses().getPrintedMovementStatus().getCode()));
						}
					} catch (NumberFormatException e1) {
						e1.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					sbSeleccionados.append(asiento.getCodigo());
					sbSeleccionados.append(",");

				}

				// Commit happens before the report runs, so the report sees the printed status
				// already saved.
				em.getTransaction().commit();
				// Drops the trailing comma; the empty-selection return above ensures one exists,
				// e.g. codes 12 and 15 give "12,15," and then "12,15".
				sbSeleccionados.delete(sbSeleccionados.length() - 1, sbSeleccionados.length());
				HashMap<String, String> parameters = new HashMap<String, String>();
				parameters.put("lista_asiento", sbSeleccionados.toString());
				BirtReportController.getInstance().runReport(parameters, "exit_order.rptdesign");
				// Navigating to "asientos" after the report brings the listing back with the
				// changed statuses.
				MenuController.getInstance().navegar("asientos");
			}
		});

		JButton btnGenerarFactura = new JButton(VentanaPrincipal.tags.getProperty("button.generate.receipt")); //$NON-NLS-1$
		btnGenerarFactura.addActionListener(new ActionListener() {
			// With no row selected nothing is built and navigation still happens, keeping whatever
			// receipt was stored before.
			public void actionPerformed(ActionEvent e) {
				if (tablaAsientos.getSelectedRow() >= 0) {
					// The new receipt replaces the old one before validation, so if a price is
					// missing, selectedReceipt is left as an empty receipt and the panel does not
					// navigate.
					selectedReceipt = new Receipt();
					selectedReceipt.setDate(new Date());
					selectedReceipt.setLines(new ArrayList<>());
					Float total = (float) 0;
					Cliente client = null;
					//First check the substances that have not a price established
					for (int i = 0; i < tablaAsientos.getSelectedRowCount(); i++) {
						Asiento asiento = (Asiento) ((TableModelAsientos) tablaAsientos.getModel()).getListaAsientos().get(tablaAsientos.getSelectedRows()[i]);
						if (asiento.getEsencia().getPricePerKilo() == null) {	
							String message = VentanaPrincipal.tags.getProperty("message.error.price.substance.missing1")+ " "
									+ asiento.getEsencia().getDescripcion() + " " + VentanaPrincipal.tags.getProperty("message.error.price.substance.missing2");
							JOptionPane.showMessageDialog(null, message);
							return;
						}
					}

					for (int i = 0; i < tablaAsientos.getSelectedRowCount(); i++) {
						Asiento asiento = (Asiento) ((TableModelAsientos) tablaAsientos.getModel()).getListaAsientos().get(tablaAsientos.getSelectedRows()[i]);

						// Line amount is desired quantity times price per kilo, and the total is
						// their sum, e.g. 2.5 kg at 10 plus 1 kg at 4 gives lines of 25 and 4 and
						// a total of 29.
						total = (float) (total + asiento.getCantidadDeseada() * asiento.getEsencia().getPricePerKilo());
						// The client is overwritten on each row, so the receipt takes the last
						// selected row's client; rows with different clients are not checked.
						client = asiento.getCliente();

						ReceiptLineExit receiptLineExit = new ReceiptLineExit();
						receiptLineExit.setAsiento(asiento);						
						receiptLineExit.setAmount((float) (asiento.getCantidadDeseada() * asiento.getEsencia().getPricePerKilo()));
						receiptLineExit.setDescription(asiento.getEsencia().getDescripcion());
						receiptLineExit.setQuantity((float) asiento.getCantidadDeseada());
						selectedReceipt.getLines().add(receiptLineExit);
					}
					selectedReceipt.setTotalAmount(total);

					selectedReceipt.setClient(client);
				}

				MenuController.getInstance().navegar("editar_facturas");
			}
		});

		panelNota.add(btnGenerarFactura);
		panelNota.add(btnGenerarOrden);

		JButton btnConfirmarAsiento = new JButton(VentanaPrincipal.tags.getProperty("button.edit")); //$NON-NLS-1$
		btnConfirmarAsiento.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Same effect as a double-click, but only when a row is selected.
				if (tablaAsientos.getSelectedRow() >= 0) {
					asientoSeleccionado = (Asiento) ((TableModelAsientos) tablaAsientos.getModel()).getListaAsientos().get(tablaAsientos.getSelectedRow());
					MenuController.getInstance().navegar("editar_asiento");
				}
			}
		});

		panelNota.add(btnConfirmarAsiento);
		btnConfirmarAsiento.setMnemonic(KeyEvent.VK_E);

		JButton btnChangeStatus = new JButton(VentanaPrincipal.tags.getProperty("button.change.status")); //$NON-NLS-1$
		btnChangeStatus.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// All selected entries go to the status dialog together; with none selected, no
				// dialog opens.
				int[] seleccionados = tablaAsientos.getSelectedRows();
				if (seleccionados.length == 0) {
					return;
				}
				
				List<Asiento> asientos = new ArrayList<Asiento>();
				

				for (int i : seleccionados) {
					Asiento asiento = (Asiento) ((TableModelAsientos) tablaAsientos.getModel()).getListaAsientos().get(i);
					asientos.add(asiento);
				}

				JDialogCambiarEstadoAsiento jDialogCambiarEstadoAsiento = new JDialogCambiarEstadoAsiento(asientos);
				jDialogCambiarEstadoAsiento.setVisible(true);

			}
		});
		panelNota.add(btnChangeStatus);

	}

	@Override
	public void establecerFoco() {
		// The start-date field receives focus when this panel is shown through PanelFocusable.
		textFieldFechaInicio.requestFocus();
	}




	/**
	 * Reads the table selection at call time and returns null when no row is selected, unlike the
	 * stored asientoSeleccionado.
	 */
	@Override
	public Asiento getAsiento() {
		if (tablaAsientos.getSelectedRow() >= 0) {
			return (Asiento) ((TableModelAsientos) tablaAsientos.getModel()).getListaAsientos().get(tablaAsientos.getSelectedRow());
		}
		return null;
	}


	/**
	 * Reloads the model's list without re-reading the filter fields, then re-lays out the table.
	 */
	public void refreshSeleccionada() {
		((TableModelAsientos) tablaAsientos.getModel()).actualizarLista();
		tablaAsientos.revalidate();
		tablaAsientos.repaint();
	}

	@Override
	public String getTitle() {
		return VentanaPrincipal.tags.getProperty("menu.list.outputs"); //$NON-NLS-1$
	}

	/**
	 * Returns the receipt stored by the receipt button or by setSelectedReceipt, which may be null
	 * or an empty receipt left by a failed price check.
	 */
	@Override
	public Receipt getSelectedReceipts() {
		return selectedReceipt;
	}

	/**
	 * @param selectedReceipt the selectedReceipt to set
	 */
	public void setSelectedReceipt(Receipt selectedReceipt) {
		this.selectedReceipt = selectedReceipt;
	}
}
