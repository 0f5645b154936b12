/*
 * Builds a Swing screen for searching and acting on formulas. Editing the name or author fields,
 * changing the type combo, or changing either date field's value calls recalcularBusqueda, which
 * copies name and author into the shared entityBusqueda and asks the TableModelFormula to
 * recalculate its rows. Below the search row sit a pagination bar, the scrolling table and a row
 * of action buttons. The buttons read the table selection and then update entries in a JPA
 * transaction and run a BIRT report, assemble a Receipt, remember a Formula for editing, or open a
 * status dialog, usually navigating elsewhere through MenuController afterwards.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.BirtReportController;
import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Cliente;
import com.ixvador.manager.model.Familia;
import com.ixvador.manager.model.Formula;
import com.ixvador.manager.model.Receipt;
import com.ixvador.manager.model.ReceiptLineExit;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.ui.interfaces.FormulaGettable;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.listener.OrderColumnHeaderListener;
import com.ixvador.manager.ui.model.TableModelAsientos;
import com.ixvador.manager.ui.model.TableModelFormula;
import com.ixvador.manager.ui.renderer.EvenOddRenderer;
import com.ixvador.manager.ui.util.PanelUtil;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JPanelFormulas extends JPanel implements PanelFocusable,
		FormulaGettable {
	private JTextField textFieldName;
	private JFormattedTextField textFieldFechaInicio;
	private JFormattedTextField textFieldFechaFin;
	private JTable tablaAsientos;
	/**
	 * Formula chosen with the edit button; it stays null until then and is what getFormula
	 * returns.
	 */
	private Formula formulaEdited;

	/**
	 * Pagination bar wrapping the table; its save button is removed in the constructor, and it is
	 * revalidated after every search.
	 */
	JPanelPaginationEditionTable	panelPagination;

	/**
	 * Filter object reused by every search: recalcularBusqueda overwrites its name and author in
	 * place before handing it to the table model, so the model sees the latest field text.
	 */
	protected Formula entityBusqueda = new Formula();

	TableModelFormula tma;

	DefaultCellEditor dce;
	JComboBox<String> comboBoxType;

	Asiento asientoSeleccionado;
	/**
	 * Receipt assembled by the shipment button; it is replaced only when a row is selected, so
	 * with no selection the previous value survives the navigation.
	 */
	Receipt selectedReceipt;
	private JTextField textFieldAutor;

	/**
	 * Copies only name and author from the fields; the type combo and date fields trigger this
	 * method, but their values are not read here. Repaint and revalidate follow recalculate so the
	 * table and pagination reflect the new rows.
	 */
	private void recalcularBusqueda() {
		entityBusqueda.setName(this.textFieldName.getText());
		entityBusqueda.setAuthor(this.textFieldAutor.getText());
		tma.recalculate(entityBusqueda);
		this.tablaAsientos.repaint();
		this.tablaAsientos.revalidate();
		this.panelPagination.revalidate();

	}

	public void setAsientoSeleccionado(Asiento asientoSeleccionado) {
		this.asientoSeleccionado = asientoSeleccionado;
	}

	/**
	 * Create the panel.
	 */
	public JPanelFormulas() {
		// One listener is shared by the name and author fields, so any insert, removal or
		// attribute change in either field re-runs the search on each keystroke.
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
		this.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		JPanel panel = new JPanel();
		panel.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		add(panel, BorderLayout.CENTER);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] { 0, 0 };
		gbl_panel.rowHeights = new int[] { 0, 0, 0, 0, 0 };
		gbl_panel.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		// Only row 2, which holds the table, has a non-zero weight, so it takes all extra vertical
		// space while the search, pagination and button rows keep their preferred height.
		gbl_panel.rowWeights = new double[] { 0.0, 0.0, 1.0, 0.0, // panel de ixvador
				Double.MIN_VALUE };
		panel.setLayout(gbl_panel);
		
		JPanel panelIntroducirDatos = new JPanel();
		panelIntroducirDatos.setBorder(VentanaPrincipal.BORDER_PANEL);
		GridBagConstraints gbc_panelIntroducirDatos = new GridBagConstraints();
		gbc_panelIntroducirDatos.insets = new Insets(10, 10, 10, 10);
		gbc_panelIntroducirDatos.fill = GridBagConstraints.BOTH;
		gbc_panelIntroducirDatos.gridx = 0;
		gbc_panelIntroducirDatos.gridy = 0;
		panel.add(panelIntroducirDatos, gbc_panelIntroducirDatos);
		panelIntroducirDatos.setLayout(new FlowLayout(FlowLayout.CENTER, 5,
				5));
		
		JPanel panelBusqueda = new JPanel();
		panelIntroducirDatos.add(panelBusqueda);

		// Registered only for the "value" property, which a formatted field updates when its text
		// is committed, not on each keystroke.
		PropertyChangeListener pl = new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				
				recalcularBusqueda();
			}
		};
		textFieldFechaInicio = PanelUtil.getInputTextTipoFechaBusqueda();
		textFieldFechaInicio.setColumns(10);
		textFieldFechaInicio.addPropertyChangeListener("value", pl);

		textFieldFechaFin = PanelUtil.getInputTextTipoFechaBusqueda();
		textFieldFechaFin.setColumns(10);
		textFieldFechaFin.addPropertyChangeListener("value", pl);

		JPanel panelName = new JPanel();
		panelBusqueda.add(panelName);
		panelName.setLayout(new BorderLayout(0, 0));

		JLabel lblName = new JLabel(VentanaPrincipal.tags.getProperty("label.name"));//$NON-NLS-1$
		panelName.add(lblName, BorderLayout.NORTH);

		textFieldName = new JTextField();
		panelName.add(textFieldName, BorderLayout.SOUTH);
		textFieldName.setColumns(10);
		textFieldName.getDocument().addDocumentListener(dl);
		

		JPanel panelType = new JPanel();
		panelBusqueda.add(panelType);
		panelType.setLayout(new BorderLayout(0, 0));

		JLabel lblType = new JLabel(VentanaPrincipal.tags.getProperty("column.type"));//$NON-NLS-1$
		panelType.add(lblType, BorderLayout.NORTH);

		// Index 0 is an empty entry, selected below so the screen opens with no type chosen.
		this.comboBoxType = new JComboBox<String>(new String[] { "","Fragrance","Perfume"}); //$NON-NLS-1$ //$NON-NLS-2$
		panelType.add(comboBoxType, BorderLayout.SOUTH);
		this.comboBoxType.setSelectedIndex(0);
		this.comboBoxType.addActionListener(new ActionListener() {
		
			@Override
			public void actionPerformed(ActionEvent event) {
				recalcularBusqueda();
				
			}
		});

		JPanel panelAuthor = new JPanel();
		panelBusqueda.add(panelAuthor);
		panelAuthor.setLayout(new BorderLayout(0, 0));

		JLabel lblAuthor = new JLabel(VentanaPrincipal.tags.getProperty("label.author"));//$NON-NLS-1$
		panelAuthor.add(lblAuthor, BorderLayout.NORTH);

		textFieldAutor = new JTextField();
		panelAuthor.add(textFieldAutor, BorderLayout.SOUTH);
		textFieldAutor.setColumns(10);
		textFieldAutor.getDocument().addDocumentListener(dl);
		

		
		List<Formula>		formulaList	= new ArrayList<Formula>();
		
		// getSingleResult throws when no Familia, or more than one, has codigo 1, so the
		// constructor fails unless exactly one such row exists.
		EntityManager em = DBController.getInstance().getEntityManager();
		Query query = em
				.createQuery("select familia from Familia familia where familia.codigo=1");
		Familia familia = (Familia) query.getSingleResult();
		
		Formula formula1 = new Formula("Lily of the Valley",
				" Facilitates connection of the circuitry between Higher Self and human brain functions",
				familia, 6f, "jdoe");
		formulaList.add(formula1);
		
		tma = new TableModelFormula();
		this.tablaAsientos = new JTable(tma);

		tablaAsientos.setDefaultRenderer(String.class,
				new EvenOddRenderer());
		
		TableUtil.addNumberColumn(tablaAsientos, 3);
		tablaAsientos.getTableHeader().addMouseListener(
				new OrderColumnHeaderListener());
		

		MenuController.getInstance().adjustColumnSize(
				tablaAsientos);
		panelPagination = new JPanelPaginationEditionTable(
				tablaAsientos);
		// Takes the save button out of the pagination bar, leaving that bar with navigation only
		// on this screen.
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
		
		JScrollPane scrollPane = new JScrollPane(this.tablaAsientos);
		panelIxvador.add(scrollPane);
		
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
		
		JButton btnGenerarOrden = new JButton(VentanaPrincipal.tags.getProperty("button.generate.order"));//$NON-NLS-1$
		btnGenerarOrden.setMnemonic('G');
		btnGenerarOrden.addActionListener(new ActionListener(){
			
			@Override
			public void actionPerformed(ActionEvent event) {

			
				StringBuffer sbSeleccionados = new StringBuffer();
				int[] seleccionados = tablaAsientos.getSelectedRows();
				// With nothing selected the button does nothing: no transaction is opened and no
				// report runs. This also keeps the trailing-comma removal below from acting on an
				// empty buffer.
				if (seleccionados.length == 0) {
					return;
				}
				
				EntityManager em = DBController.getInstance().getEntityManager();
				// Joins a transaction already open on the shared EntityManager instead of calling
				// begin again, which JPA rejects on an active transaction.
				if (!em.getTransaction().isActive()){
					em.getTransaction().begin();
				}
				try {
				for (int i : seleccionados) {
					Asiento asiento = ((TableModelAsientos) tablaAsientos
							.getModel()).getListaAsientos().get(i);
					try {
						// Only entries whose status equals the not-confirmed-out code move to the
						// printed code; other statuses are left as they are. Any exception from
						// the status service is printed and the loop goes on, so that entry still
						// goes into the report list.
						if (asiento.getEstado().equals(Integer.valueOf(ServiceFactory.getServiceStatuses().getNotConfirmedOutMovementStatus().getCode()))){
							asiento.setEstado(Integer.valueOf(ServiceFactory.getServiceStatuses().getPrintedMovementStatus().getCode()));
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Every selected code is appended whatever its status, each followed by a
					// comma.
					sbSeleccionados.append(asiento.getCodigo());
					sbSeleccionados.append(",");
				}
				em.getTransaction().commit();
				} catch (RuntimeException e) {
					if (em.getTransaction().isActive()) {
						em.getTransaction().rollback();
					}
					throw e;
				}
				// Drops the final comma: codes 4 and 7 give "4,7," which becomes "4,7".
				sbSeleccionados.delete(sbSeleccionados.length() - 1, sbSeleccionados.length());
				HashMap<String, String> parameters = new HashMap<String, String>();
				parameters.put("lista_asiento", sbSeleccionados.toString());
				// The report receives the comma-separated codes as its single lista_asiento
				// parameter, then the screen switches to the entries view.
				BirtReportController.getInstance().runReport(parameters,	"exit_order.rptdesign");
				
				MenuController.getInstance().navegar("asientos");
			}
		});
		
		
		JButton btnGenerarFactura = new JButton("Generate Shipment Order");
		btnGenerarFactura.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// With no selection nothing is built and selectedReceipt keeps its earlier value,
				// but the navigation below still happens.
				if(tablaAsientos.getSelectedRow() >= 0){
					selectedReceipt = new Receipt();
					selectedReceipt.setDate(new Date());
					selectedReceipt.setLines(new ArrayList<>());
					
					Float total = 0f;
					Cliente client = null;
					
					// The first pass only validates. If any selected entry's essence has no price
					// per kilo, a message names that essence and the handler returns before adding
					// lines or navigating, leaving selectedReceipt as a new receipt with no lines.
					for(int i = 0; i < tablaAsientos.getSelectedRowCount(); i++){
						Asiento asiento = ((TableModelAsientos) tablaAsientos
								.getModel()).getListaAsientos().get(tablaAsientos.getSelectedRows()[i]);
						if (asiento.getEsencia().getPricePerKilo() == null){
							String message =VentanaPrincipal.tags.getProperty("message.error.price.substance.missing1") + " " 
									+asiento.getEsencia().getDescripcion() + " " + 
									VentanaPrincipal.tags.getProperty("message.error.price.substance.missing2");
							JOptionPane.showMessageDialog(null, message);
							return;
						}
					}
					
					
					// The second pass builds one ReceiptLineExit per selected row, with amount =
					// desired quantity × price per kilo, and adds that amount to the total. For
					// example, 2 at 10 and 0.5 at 40 give lines of 20 and 20 and a total of 40.
					for(int i = 0; i < tablaAsientos.getSelectedRowCount(); i++){
						Asiento asiento = ((TableModelAsientos) tablaAsientos
								.getModel()).getListaAsientos().get(tablaAsientos.getSelectedRows()[i]);
						total += asiento.getCantidadDeseada() * asiento.getEsencia().getPricePerKilo();
						// The client is overwritten on each iteration, so the receipt takes the
						// client of the last selected row.
						client = asiento.getCliente();
						
						ReceiptLineExit receiptLineExit = new ReceiptLineExit();
						receiptLineExit.setAsiento(asiento);
						receiptLineExit.setAmount(asiento.getCantidadDeseada() * asiento.getEsencia().getPricePerKilo());
						receiptLineExit.setDescription(asiento.getEsencia().getDescripcion());
						receiptLineExit.setQuantity(asiento.getCantidadDeseada());
						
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
		
		JButton btnConfirmarAsiento = new JButton(VentanaPrincipal.tags.getProperty("button.edit"));//$NON-NLS-1$
		btnConfirmarAsiento.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				if(tablaAsientos.getSelectedRow() >= 0){
					// Takes the Formula at the selected row from the table model's value list and
					// keeps it in formulaEdited before navigating to the formula editor.
					formulaEdited = ((TableModelFormula)tablaAsientos.getModel()).getListaValores().get(tablaAsientos.getSelectedRow());
					MenuController.getInstance().navegar("create_formula");
				}
				
			}
		});
		panelNota.add(btnConfirmarAsiento);
		btnConfirmarAsiento.setMnemonic(KeyEvent.VK_E);
		
		JButton btnCambiarEstado = new JButton(VentanaPrincipal.tags.getProperty("button.change.status"));//$NON-NLS-1$
		btnCambiarEstado.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				int[] seleccionados = tablaAsientos.getSelectedRows();
				if (seleccionados.length == 0) {
					return;
				}
				// Collects the entries of all selected rows so the dialog can change their status
				// together; with no selection no dialog opens.
				List<Asiento> asientos = new ArrayList<Asiento>();
				for (int i : seleccionados) {
					Asiento asiento = ((TableModelAsientos) tablaAsientos
							.getModel()).getListaAsientos().get(i);
					asientos.add(asiento);
				}
				JDialogCambiarEstadoAsiento jDialogCambiarEstadoAsiento = new JDialogCambiarEstadoAsiento(
						asientos);
				jDialogCambiarEstadoAsiento.setVisible(true);
			}
		});

		panelNota.add(btnCambiarEstado);

	}

	@Override
	public void establecerFoco() {
		// Focus goes to the start-date field created in the constructor.
		this.textFieldFechaInicio.requestFocus();
	}

	

	/**
	 * Returns the entry at the first selected row, or null when no row is selected.
	 */
	public Asiento getAsiento() {
		if (this.tablaAsientos.getSelectedRow() >= 0) {
			Asiento asiento = ((TableModelAsientos) this.tablaAsientos
					.getModel()).getListaAsientos().get(
					this.tablaAsientos.getSelectedRow());
			return asiento;
		}
		return null;
	}

	/**
	 * Asks the model to reload its list, then revalidates and repaints so the table shows the
	 * reloaded rows.
	 */
	public void refreshSeleccionada() {
		((TableModelAsientos) this.tablaAsientos.getModel())
				.actualizarLista();
		this.tablaAsientos.revalidate();
		this.tablaAsientos.repaint();
	}

	@Override
	public String getTitle() {

		return "Formulas";
	}

	/**
	 * Returns the receipt built by the shipment button, or whatever setSelectedReceipt last
	 * stored.
	 */
	public Receipt getSelectedReceipts() {
		return selectedReceipt;
	}

	public void setSelectedReceipt(Receipt selectedReceipt) {
		this.selectedReceipt = selectedReceipt;
	}

	/**
	 * Returns the formula picked with the edit button, or null if none has been picked yet.
	 */
	@Override
	public Formula getFormula() {
		return formulaEdited;
	}

}
