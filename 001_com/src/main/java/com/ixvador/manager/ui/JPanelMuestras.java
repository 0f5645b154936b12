/*
 * Shows a filterable, paged table of samples and the actions that work on the selected rows. Each
 * filter widget's listener calls recalcularBusqueda. That method copies the filter values into the
 * probe sample entityBusqueda and into flags on the table model tmm, then has the model
 * recalculate its rows. The table is wrapped in the shared pagination bar with its save button
 * removed. The bottom buttons either navigate through MenuController or open dialogs on the
 * samples picked by selected row indexes. The probe must be fully assembled before any listener
 * fires, which is why the constructor builds it first.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Cliente;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Muestra;
import com.ixvador.manager.model.Pedido;
import com.ixvador.manager.model.Status;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.ui.alert.JDialogResumenReserva;
import com.ixvador.manager.ui.interfaces.MuestrasGettable;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.listener.OrderColumnHeaderListener;
import com.ixvador.manager.ui.model.TableModelMuestra;
import com.ixvador.manager.ui.renderer.EvenOddRenderer;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableCellRenderer;

import util.UtilString;

public class JPanelMuestras extends JPanel implements PanelFocusable, MuestrasGettable{

	private JTextField textFieldFechaInicio;
	private JTextField textFieldCodigo;
	private JTable tableMuestras;
	private JTextField textFieldCliente;
	private JTextField textFieldFechaFin;
	private JTextField textFieldEsencia;
	
	private JComboBox comboBoxEstadoMuestra;

	/**
	 * The model behind tableMuestras. It holds the barrel, code and virtual-sample flags, and its
	 * getListaValores list is what every selection lookup indexes into.
	 */
	private TableModelMuestra tmm;

	private JRadioButton rdbtnVerVirtuales;
	
	/**
	 * Probe sample whose estado, client name and essence description carry the current filter
	 * values. It is reused for every search, not rebuilt.
	 */
	protected Muestra entityBusqueda;
	private JTextField textFieldBidon;
	
	/**
	 * Reads every filter widget and pushes the values into the probe and the model, then
	 * recalculates. It runs once per document change, status selection or radio toggle, so each
	 * keystroke in a listened field triggers a full recalculation.
	 */
	private void recalcularBusqueda() {
		// The status code of the chosen Status item becomes the probe's estado.
		Status status = (Status)comboBoxEstadoMuestra.getSelectedItem();
		entityBusqueda.setEstado(status.getCode());
		// These chained calls depend on the Pedido, Cliente and Esencia objects attached in the
		// constructor.
		entityBusqueda.getPedido().getCliente().setName(textFieldCliente.getText());
		entityBusqueda.getPedido().getEsencia().setDescripcion(textFieldEsencia.getText());
		
		// Text that UtilString.esCadenaVacia reports as empty is passed to the model as null
		// rather than as text. The code field below uses the same mapping.
		if (!UtilString.esCadenaVacia(textFieldBidon.getText())) {
			tmm.setBarrelString(textFieldBidon.getText());
		} else {
			tmm.setBarrelString(null);
		}
		
		if (!UtilString.esCadenaVacia(textFieldCodigo.getText())) {
			tmm.setCodigoString(textFieldCodigo.getText());
		} else {
			tmm.setCodigoString(null);
		}
		
		// The radio button's state is copied into the model's virtual-sample flag on every
		// recalculation.
		if (rdbtnVerVirtuales.isSelected()) {
			tmm.setVerVirtuales(true);
		} else {
			tmm.setVerVirtuales(false);
		}
		
		// Revalidate and repaint follow the recalculation so the table redraws with the new row
		// set.
		tmm.recalculate(entityBusqueda);
		tableMuestras.revalidate();
		tableMuestras.repaint();
	}

	/**
	 * Create the panel.
	 */
	public JPanelMuestras() {
		setLayout(new BorderLayout(0, 0));

		// The probe gets empty Pedido, Esencia and Cliente objects so that recalcularBusqueda can
		// set the client name and essence description without null checks.
		entityBusqueda = new Muestra();
		Pedido pedido = new Pedido(); 
		Esencia esencia = new Esencia();
		Cliente empresa = new Cliente();
		pedido.setEsencia(esencia);
		pedido.setCliente(empresa);
		entityBusqueda.setPedido(pedido);

		// One listener is shared by the code, essence, company and barrel fields. Inserts,
		// removals and attribute changes all rerun the search.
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

		JPanel panelCentral = new JPanel();
		panelCentral.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		add(panelCentral, BorderLayout.CENTER);
		
		// A single stretching column with rows for the spacer (0), filters (1), pagination (2),
		// table (3) and buttons (4). Only row 3 has a weight, so all extra height goes to the
		// table.
		GridBagLayout gbl_panelCentral = new GridBagLayout();
		gbl_panelCentral.columnWidths = new int[]{0};
		gbl_panelCentral.rowHeights = new int[]{0, 0, 0, 0, 0, 0};
		gbl_panelCentral.columnWeights = new double[]{1.0};
		gbl_panelCentral.rowWeights = new double[]{0.0, 0.0, 0.0, 1.0, 0.0, 0.0};
		
		panelCentral.setLayout(gbl_panelCentral);		
		

		// A blank label used only as top spacing.
		JLabel label_2 = new JLabel("     "); //$NON-NLS-1$
		GridBagConstraints gbc_label_2 = new GridBagConstraints();
		gbc_label_2.insets = new Insets(0, 0, 5, 0);
		gbc_label_2.gridx = 0;
		gbc_label_2.gridy = 0;
		panelCentral.add(label_2, gbc_label_2);

		JPanel panelFiltroBusqueda = new JPanel();
		panelFiltroBusqueda.setBorder(VentanaPrincipal.BORDER_PANEL);
		FlowLayout flowLayout = (FlowLayout) panelFiltroBusqueda.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		GridBagConstraints gbc_panelFiltroBusqueda = new GridBagConstraints();
		gbc_panelFiltroBusqueda.anchor = GridBagConstraints.WEST;
		gbc_panelFiltroBusqueda.fill = GridBagConstraints.BOTH;
		gbc_panelFiltroBusqueda.insets = new Insets(10, 10, 10, 10);
		gbc_panelFiltroBusqueda.gridx = 0;
		gbc_panelFiltroBusqueda.gridy = 1;
		panelCentral.add(panelFiltroBusqueda, gbc_panelFiltroBusqueda);

		JPanel panel_2 = new JPanel();
		panelFiltroBusqueda.add(panel_2);
		panel_2.setLayout(new BorderLayout(0, 0));

		JLabel lblCodigo = new JLabel(VentanaPrincipal.tags.getProperty("column.code")); //$NON-NLS-1$
		panel_2.add(lblCodigo, BorderLayout.NORTH);

		textFieldCodigo = new JTextField();
		textFieldCodigo.setColumns(4);
		panel_2.add(textFieldCodigo, BorderLayout.SOUTH);
		textFieldCodigo.getDocument().addDocumentListener(dl);
		
		JPanel panelEsencia = new JPanel();
		panelFiltroBusqueda.add(panelEsencia);
		panelEsencia.setLayout(new BorderLayout(0, 0));

		JLabel lblEsencia = new JLabel(VentanaPrincipal.tags.getProperty("label.substance")); //$NON-NLS-1$
		panelEsencia.add(lblEsencia, BorderLayout.NORTH);

		textFieldEsencia = new JTextField();
		panelEsencia.add(textFieldEsencia, BorderLayout.SOUTH);
		textFieldEsencia.setColumns(8);
		textFieldEsencia.getDocument().addDocumentListener(dl);
		
		JPanel panelEstado = new JPanel();
		panelFiltroBusqueda.add(panelEstado);
		panelEstado.setLayout(new BorderLayout(0, 0));

		JLabel lblEstado = new JLabel(VentanaPrincipal.tags.getProperty("label.status")); //$NON-NLS-1$
		panelEstado.add(lblEstado);

		try {
			// Status choices come from the statuses service's search-sample array. If the call
			// throws, only the stack trace is printed.
			comboBoxEstadoMuestra = new JComboBox(new DefaultComboBoxModel(ServiceFactory.getServiceStatuses().getAllSearchSampleStatusArray()));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Choosing another status reruns the search.
		comboBoxEstadoMuestra.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				recalcularBusqueda();
			}
		});
		panelEstado.add(comboBoxEstadoMuestra, BorderLayout.SOUTH);

		JPanel panel_1 = new JPanel();
		panelFiltroBusqueda.add(panel_1);
		panel_1.setLayout(new BorderLayout(0, 0));

		JLabel lblNewLabel = new JLabel(VentanaPrincipal.tags.getProperty("label.date.init")); //$NON-NLS-1$
		panel_1.add(lblNewLabel, BorderLayout.NORTH);

		// The start and end date fields get no document listener, so typing in them does not rerun
		// the search.
		textFieldFechaInicio = new JTextField();
		textFieldFechaInicio.setColumns(4);
		panel_1.add(textFieldFechaInicio, BorderLayout.SOUTH);

		JPanel panelFechaFin = new JPanel();
		panelFiltroBusqueda.add(panelFechaFin);
		panelFechaFin.setLayout(new BorderLayout(0, 0));

		JLabel lblDateEnd = new JLabel(VentanaPrincipal.tags.getProperty("label.date.end")); //$NON-NLS-1$
		panelFechaFin.add(lblDateEnd, BorderLayout.NORTH);

		textFieldFechaFin = new JTextField();
		panelFechaFin.add(textFieldFechaFin, BorderLayout.SOUTH);
		textFieldFechaFin.setColumns(8);

		JPanel panel3 = new JPanel();
		panelFiltroBusqueda.add(panel3);
		panel3.setLayout(new BorderLayout(0, 0));

		JLabel lblCompany = new JLabel(VentanaPrincipal.tags.getProperty("label.company")); //$NON-NLS-1$
		panel3.add(lblCompany, BorderLayout.NORTH);

		textFieldCliente = new JTextField();
		textFieldCliente.setColumns(10);
		panel3.add(textFieldCliente, BorderLayout.SOUTH);
		textFieldCliente.getDocument().addDocumentListener(dl);
		
		JPanel panelBidon = new JPanel();
		panelFiltroBusqueda.add(panelBidon);
		panelBidon.setLayout(new BorderLayout(0, 0));

		JLabel lblBidon = new JLabel(VentanaPrincipal.tags.getProperty("label.barrel")); //$NON-NLS-1$
		panelBidon.add(lblBidon, BorderLayout.NORTH);

		textFieldBidon = new JTextField();
		panelBidon.add(textFieldBidon, BorderLayout.SOUTH);
		textFieldBidon.setColumns(10);
		textFieldBidon.getDocument().addDocumentListener(dl);
		
		// Toggling this radio button includes or excludes virtual samples via recalcularBusqueda.
		rdbtnVerVirtuales = new JRadioButton(VentanaPrincipal.tags.getProperty("label.view.virtuals")); //$NON-NLS-1$
		panelFiltroBusqueda.add(rdbtnVerVirtuales);
		
		rdbtnVerVirtuales.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				recalcularBusqueda();
			}
		});
		
		JLabel label = new JLabel("                           "); //$NON-NLS-1$
		panelFiltroBusqueda.add(label);
		
		// The column indexes used below (0 to 9) follow the column order of TableModelMuestra.
		tmm = new TableModelMuestra();
		tableMuestras = new JTable(tmm);
		tableMuestras.getTableHeader().addMouseListener(new OrderColumnHeaderListener());
		
		// Renders String-typed columns with even/odd styling, with column 2 registered as numeric.
		EvenOddRenderer evo = new EvenOddRenderer();
		evo.addColumnaNumerica(2);
		tableMuestras.setDefaultRenderer(String.class, evo);
		// Column 7 gets its own renderer that forces left alignment after the parent renders. The
		// cast assumes the parent returns a DefaultTableCellRenderer.
		tableMuestras.getColumnModel().getColumn(7).setCellRenderer(new EvenOddRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int column) {
				DefaultTableCellRenderer dte = (DefaultTableCellRenderer) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				dte.setHorizontalAlignment(JTextField.LEFT);
				return dte;
			}
		});		

		tableMuestras.getColumnModel().getColumn(0).setMaxWidth(125);
		tableMuestras.getColumnModel().getColumn(1).setMaxWidth(125);
		tableMuestras.getColumnModel().getColumn(2).setMaxWidth(65);
		tableMuestras.getColumnModel().getColumn(4).setMaxWidth(40);
		tableMuestras.getColumnModel().getColumn(6).setMaxWidth(40);
		tableMuestras.getColumnModel().getColumn(7).setPreferredWidth(180);
		tableMuestras.getColumnModel().getColumn(8).setMaxWidth(40);
		tableMuestras.getColumnModel().getColumn(9).setMaxWidth(65);
		
		MenuController.getInstance().adjustColumnSize(tableMuestras);	

		// Column 0 is set up as a date column and column 9 as a number column through TableUtil.
		TableUtil.addDateColumn(tableMuestras,0);
		TableUtil.addNumberColumn(tableMuestras,9);

		// The pagination bar wraps the same table. Its parent constructors cast the model to both
		// ITableModelPaginable and ITableModelEditable, so TableModelMuestra must implement both.
		// The save button is removed, leaving paging and delete.
		JPanelPaginationEditionTable panelPagination = new JPanelPaginationEditionTable(tableMuestras);
		panelPagination.remove(panelPagination.getBtnSaveButton());
		GridBagConstraints gbc_panelPagination = new GridBagConstraints();
		gbc_panelPagination.insets = new Insets(10, 10, 5, 10);
		gbc_panelPagination.fill = GridBagConstraints.BOTH;
		gbc_panelPagination.gridx = 0;
		gbc_panelPagination.gridy = 2;
				
		panelCentral.add(panelPagination, gbc_panelPagination);
		
		JPanel panel_botonera = new JPanel();
		panel_botonera.setBorder(VentanaPrincipal.BORDER_PANEL);
		GridBagConstraints gbc_panel_botonera = new GridBagConstraints();
		gbc_panel_botonera.insets = new Insets(10, 10, 10, 10);
		gbc_panel_botonera.anchor = GridBagConstraints.NORTH;
		gbc_panel_botonera.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel_botonera.gridx = 0;
		gbc_panel_botonera.gridy = 4;
		panelCentral.add(panel_botonera, gbc_panel_botonera);
		
		JButton btnGuardar = new JButton(VentanaPrincipal.tags.getProperty("button.edit")); //$NON-NLS-1$
		btnGuardar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Edit navigates only when a row is selected; otherwise the click does nothing.
				if (tableMuestras.getSelectedRow() >= 0) {
					MenuController.getInstance().navegar("editar_muestra");
				}
			}
		});
		btnGuardar.setMnemonic('E');
		panel_botonera.add(btnGuardar);

		JButton btnOrdenPreparacion = new JButton(VentanaPrincipal.tags.getProperty("button.print.samples")); //$NON-NLS-1$
		btnOrdenPreparacion.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Navigating to the preparation order does not depend on any selection.
				MenuController.getInstance().navegar("preparacion_muestras");
			}
		});
		btnOrdenPreparacion.setMnemonic('O');
		panel_botonera.add(btnOrdenPreparacion);
		
		JButton btnCambiarEstado = new JButton(VentanaPrincipal.tags.getProperty("button.change.status")); //$NON-NLS-1$
		btnCambiarEstado.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// With no rows selected the dialog is not opened. Otherwise each selected view
				// index is used directly as an index into the model's list; for example, selected
				// rows {0, 2} pass list entries 0 and 2 to the dialog.
				int[] seleccionados = tableMuestras.getSelectedRows();
				if (seleccionados.length == 0) {
					return ;
				}
				List<Muestra> muestras = new ArrayList<Muestra>();
				for (int i: seleccionados) {
					Muestra muestra = (Muestra)((TableModelMuestra)tableMuestras.getModel()).getListaValores().get(i);
					muestras.add(muestra);
				}
				JDialogCambiarFechaEstadoMuestra jDialogCambiarEstadoAsiento = new JDialogCambiarFechaEstadoMuestra(muestras);
				jDialogCambiarEstadoAsiento.setVisible(true);
			}
		});
		panel_botonera.add(btnCambiarEstado);
		
		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 10, 10, 10);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 3;
		panel.setBorder(VentanaPrincipal.BORDER_PANEL);
		panelCentral.add(panel, gbc_panel);
		panel.setLayout(new BorderLayout(0, 0));
		// The table sits in a scroll pane filling grid row 3, the stretching row.
		JScrollPane scrollPane = new JScrollPane(tableMuestras);
		panel.add(scrollPane, BorderLayout.CENTER);

		// Clicking a cell of column 7 opens the reservation summary of that sample
		tableMuestras.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// This uses the table's current selection rather than the clicked point, so it
				// depends on the click having already updated the selected row and column.
				if (tableMuestras.getSelectedColumn() == 7) {
					Muestra muestra = (Muestra)((TableModelMuestra)tableMuestras.getModel()).getListaValores().get(tableMuestras.getSelectedRow());
					JDialogResumenReserva jdRMuestra = new JDialogResumenReserva(muestra);
					jdRMuestra.setVisible(true);
					jdRMuestra.getOkButton().requestFocus();
				}
			}
		});		
	}

	@Override
	public void establecerFoco() {
		// Focus goes to the start date field when the panel is focused.
		textFieldFechaInicio.requestFocus();
	}

	/**
	 * Requires a selected row: the selected view index is used as the list index. The edit button
	 * checks for a selection before navigating.
	 */
	public Muestra getMuestraSeleccionada() {
		return (Muestra)((TableModelMuestra)tableMuestras.getModel()).getListaValores().get(tableMuestras.getSelectedRow());
	}

	/**
	 * Asks the model to rebuild its list, then redraws the table.
	 */
	public void refreshSeleccionada() {
		((TableModelMuestra)tableMuestras.getModel()).actualizarLista();
		tableMuestras.revalidate();
		tableMuestras.repaint();
	}

	@Override
	public List<Muestra> getMuestras() {
		int[] seleccionados = tableMuestras.getSelectedRows();
		List<Muestra> muestrasSeleccionadas = new ArrayList<Muestra>();
		for (int i: seleccionados) {
			muestrasSeleccionadas.add(tmm.getListaValores().get(i));
		}
		return muestrasSeleccionadas;
	}

	@Override
	public String getTitle() {
		// The title is read from the shared tags properties.
		return VentanaPrincipal.tags.getProperty("menu.sample.list");
	}
	
}
