/*
 * A Swing panel that shows a filtered, paged history of stock movements and can export that
 * history to a spreadsheet. The filter widgets write into a search template (entityBusqueda) and
 * into the table model tmhm. Edits to the barrel, source, target and certs fields, value changes
 * on the two date fields, clicks on the radio button and a substance selection all call
 * recalcularBusqueda, which copies every filter and has the model recompute. The buttons under the
 * table open dialogs for the selected row's entry movement, or export a second, unpaged model that
 * uses the same filters.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.controller.excell.ExcellMovementHistoricController;
import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Cliente;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Movimiento;
import com.ixvador.manager.model.MovimientoEntrada;
import com.ixvador.manager.model.MovimientoSalida;
import com.ixvador.manager.model.Proveedor;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.listener.OrderColumnHeaderListener;
import com.ixvador.manager.ui.model.TableModelHistoricoMovimiento;
import com.ixvador.manager.ui.renderer.EvenOddRenderer;
import com.ixvador.manager.ui.selections.SeleccionControllerEsencia;
import com.ixvador.manager.ui.selections.base.Seleccionable;
import com.ixvador.manager.ui.util.PanelUtil;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import util.UtilString;

/**
 * Implements PanelFocusable so the host window can ask for a title and an initial focus target;
 * all state lives in the fields below and is wired up entirely inside the constructor.
 */
public class JPanelHistoricoMovimientos extends JPanel implements PanelFocusable{

	private JTextField textFieldAceiteEsencial;
	private JTextField textFieldBidon;
	private JTable tableHistorico;
	private JTextField textFieldEntrada;
	private JTextField textFieldOutput;
	private JRadioButton rdbtnHideSwitchReg;
	/**
	 * Paged model behind tableHistorico; recalcularBusqueda stores the filter dates, hide flag and
	 * certs on it, and generateExcell reads them back from it.
	 */
	TableModelHistoricoMovimiento tmhm; 
	/**
	 * Search template whose nested Bidon, Esencia, Proveedor, Asiento and Cliente carry the text
	 * filters; recalcularBusqueda dereferences that whole chain, so none of those links may be
	 * null.
	 */
	protected Movimiento entityBusqueda;
	private JFormattedTextField textFieldFechaInicio;
	private JFormattedTextField textFieldFechaFin;
	/**
	 * Paging controls wrapped around tableHistorico, repainted after each recalculation.
	 */
	JPanelPaginationEditionTable panelPaginationTableSimple;
	private JTextField textFieldCertificaciones;

	/**
	 * Create the panel.
	 */
	public JPanelHistoricoMovimientos() {

		// One listener shared by the barrel, source, target and certs fields, so every inserted or
		// removed character triggers a full recalculation.
		DocumentListener dl = new DocumentListener(){
			@Override
			public void changedUpdate(DocumentEvent arg0) {
				recalcularBusqueda();

			}
			@Override
			public void insertUpdate(DocumentEvent arg0) {
				recalcularBusqueda();

			}
			@Override
			public void removeUpdate(DocumentEvent arg0) {
				recalcularBusqueda();
			}
		};
		// Registered only for the "value" property of the date fields, so it fires when a
		// formatted field commits a new value, not on each keystroke.
		PropertyChangeListener pl = new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				recalcularBusqueda();
				
			}
		};
		
		// Builds the full template graph up front so recalcularBusqueda can set nested properties
		// without null checks.
		this.entityBusqueda = new Movimiento();
		
		 Bidon bidon = new Bidon();
		 Esencia esencia = new Esencia();
		 MovimientoEntrada movimientoEntrada = new MovimientoEntrada();
		 MovimientoSalida movimientoSalida = new MovimientoSalida();
		 Asiento asiento = new Asiento();
		 movimientoSalida.setAsiento(asiento);
		 Proveedor proveedor = new Proveedor();
		 movimientoEntrada.setProveedor(proveedor);
		 Cliente cliente = new Cliente();
		 asiento .setCliente(cliente);;
		 movimientoSalida.setAsiento(asiento);
		 bidon.setEsencia(esencia);
		 this.entityBusqueda.setBidonAfectado(bidon);
		 this.entityBusqueda.setMovimientoEntrada(movimientoEntrada);
		 this.entityBusqueda.setMovimientoSalida(movimientoSalida);
		 
		// Four grid rows: filters, paging, results and buttons; only the results row has weight
		// 1.0, so it alone absorbs extra vertical space.
		setLayout(new BorderLayout(0, 0));
		
		JPanel panelCentral = new JPanel();
		add(panelCentral, BorderLayout.CENTER);
		GridBagLayout gbl_panelCentral = new GridBagLayout();
		gbl_panelCentral.columnWidths = new int[]{0};
		gbl_panelCentral.rowHeights = new int[]{0, 0, 0, 0};
		gbl_panelCentral.columnWeights = new double[]{1.0};
		gbl_panelCentral.rowWeights = new double[]{0.0, 0.0, 1.0, 0.0};
		panelCentral.setLayout(gbl_panelCentral);
		panelCentral.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		
		JPanel panelFiltroBusqueda = new JPanel();
		GridBagConstraints gbc_panelFiltroBusqueda = new GridBagConstraints();
		gbc_panelFiltroBusqueda.anchor = GridBagConstraints.NORTH;
		gbc_panelFiltroBusqueda.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelFiltroBusqueda.insets = new Insets(10, 10, 10, 10);
		gbc_panelFiltroBusqueda.gridx = 0;
		gbc_panelFiltroBusqueda.gridy = 0;
		panelCentral.add(panelFiltroBusqueda, gbc_panelFiltroBusqueda);
		panelFiltroBusqueda.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		panelFiltroBusqueda.setBorder(VentanaPrincipal.BORDER_PANEL);
		// This titled border replaces the plain border set on the line above.
		panelFiltroBusqueda.setBorder(new TitledBorder(VentanaPrincipal.BORDER_PANEL, "Search Terms", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		
		JPanel panelFechaInicio = new JPanel();
		panelFiltroBusqueda.add(panelFechaInicio);
		panelFechaInicio.setLayout(new BorderLayout(0, 0));
		
		JLabel lblFechaInicio = new JLabel(VentanaPrincipal.tags.getProperty("label.date.init"));
		panelFechaInicio.add(lblFechaInicio, BorderLayout.NORTH);
		
		// The value of this field is later cast to Date in recalcularBusqueda, so the value this
		// factory puts in it must be a Date or null.
		textFieldFechaInicio = PanelUtil.getInputTextTipoFechaBusqueda();
		panelFechaInicio.add(textFieldFechaInicio, BorderLayout.SOUTH);
		textFieldFechaInicio.setColumns(10);
		
		this.textFieldFechaInicio.addPropertyChangeListener("value",pl);
		
		JPanel panelFechaFin = new JPanel();
		panelFiltroBusqueda.add(panelFechaFin);
		panelFechaFin.setLayout(new BorderLayout(0, 0));
		
		JLabel lblFechaFin = new JLabel(VentanaPrincipal.tags.getProperty("label.date.end"));
		panelFechaFin.add(lblFechaFin, BorderLayout.NORTH);
		
		textFieldFechaFin = PanelUtil.getInputTextTipoFechaBusqueda();
		panelFechaFin.add(textFieldFechaFin, BorderLayout.SOUTH);
		textFieldFechaFin.setColumns(8);
		this.textFieldFechaFin.addPropertyChangeListener("value",pl);
	
		
		JPanel panelAceite = new JPanel();
		panelFiltroBusqueda.add(panelAceite);
		panelAceite.setLayout(new BorderLayout(0, 0));
		
		JLabel lblAceite = new JLabel(VentanaPrincipal.tags.getProperty("label.substance.specific"));
		panelAceite.add(lblAceite, BorderLayout.NORTH);
		
		textFieldAceiteEsencial = new JTextField();
		textFieldAceiteEsencial.setColumns(14);
		
		// The substance field uses a selection controller instead of dl; when the controller
		// reports a chosen Esencia, the callback stores it in the template, shows its description,
		// and recalculates.
		textFieldAceiteEsencial.getDocument().addDocumentListener(new SeleccionControllerEsencia(new Seleccionable<Esencia>(){
			@Override
			public void actualizarObjetoSeleccionado(Esencia objeto) {
				// This replaces the Esencia built in the constructor, and recalcularBusqueda then
				// overwrites its description with the field text.
				entityBusqueda.getBidonAfectado().setEsencia(objeto);
				textFieldAceiteEsencial.setText(objeto.getDescripcion());
				recalcularBusqueda();
			}
		}
	
		));
		panelAceite.add(textFieldAceiteEsencial, BorderLayout.SOUTH);
		
		JPanel panelBidon = new JPanel();
		panelFiltroBusqueda.add(panelBidon);
		panelBidon.setLayout(new BorderLayout(0, 0));
		
		JLabel lblBidon = new JLabel(VentanaPrincipal.tags.getProperty("label.barrel"));
		panelBidon.add(lblBidon, BorderLayout.NORTH);
		
		textFieldBidon = new JTextField();
		textFieldBidon.setColumns(5);
		textFieldBidon.getDocument().addDocumentListener(dl);
		panelBidon.add(textFieldBidon, BorderLayout.SOUTH);
		
		JPanel panelEntrada = new JPanel();
		panelFiltroBusqueda.add(panelEntrada);
		panelEntrada.setLayout(new BorderLayout(0, 0));
		
		JLabel lblNewLabelEntrada = new JLabel(VentanaPrincipal.tags.getProperty("label.source"));
		panelEntrada.add(lblNewLabelEntrada, BorderLayout.NORTH);
		
		textFieldEntrada = new JTextField();
		
		panelEntrada.add(textFieldEntrada, BorderLayout.SOUTH);
		textFieldEntrada.setColumns(8);
		textFieldEntrada.getDocument().addDocumentListener(dl);

		
		JPanel panelSalida = new JPanel();
		panelFiltroBusqueda.add(panelSalida);
		panelSalida.setLayout(new BorderLayout(0, 0));
		
		JLabel lblOutput = new JLabel(VentanaPrincipal.tags.getProperty("label.target"));
		panelSalida.add(lblOutput, BorderLayout.NORTH);
		
		textFieldOutput = new JTextField();
		
		panelSalida.add(textFieldOutput, BorderLayout.SOUTH);
		textFieldOutput.setColumns(14);
		textFieldOutput.getDocument().addDocumentListener(dl);
		
		JPanel panelHideRegSwitch = new JPanel();
		panelFiltroBusqueda.add(panelHideRegSwitch);
		panelHideRegSwitch.setLayout(new BorderLayout(0, 0));
		
		JLabel lblHideRegSwitch = new JLabel(VentanaPrincipal.tags.getProperty("label.hide.reset"));
		panelHideRegSwitch.add(lblHideRegSwitch, BorderLayout.NORTH);
		
		// The radio button acts as a standalone toggle for hiding switch and regularization
		// records; each click recalculates with its current selection.
		rdbtnHideSwitchReg = new JRadioButton("");
		rdbtnHideSwitchReg.setPreferredSize(new Dimension(20, 20));
		rdbtnHideSwitchReg.setIconTextGap(2);
		rdbtnHideSwitchReg.setMaximumSize(new Dimension(12, 12));
		rdbtnHideSwitchReg.setMinimumSize(new Dimension(12, 12));
		panelHideRegSwitch.add(rdbtnHideSwitchReg, BorderLayout.SOUTH);
		this.rdbtnHideSwitchReg.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				recalcularBusqueda();
			}
		});
		
		JPanel panelSeparador = new JPanel();
		panelFiltroBusqueda.add(panelSeparador);
		panelSeparador.setLayout(new BorderLayout(0, 0));
		
		

		// The table model is created here, before the table, so the renderer and column sizes
		// below apply to that model's columns.
		this.tmhm = new TableModelHistoricoMovimiento();
		tableHistorico = new JTable(tmhm);
		tableHistorico.getTableHeader().addMouseListener(new OrderColumnHeaderListener());
		
		EvenOddRenderer evenOddRenderer = new EvenOddRenderer();
		// Column 5 is rendered as a number and column 8 as a price; the same indices get narrow
		// maximum widths further down.
		evenOddRenderer.addColumnaNumerica(5);
		evenOddRenderer.addColumnaNumericaPrecio(8);
		tableHistorico.setDefaultRenderer(Object.class, evenOddRenderer);
		tableHistorico.getColumnModel().getColumn(1).setMaxWidth(180);



		tableHistorico.getColumnModel().getColumn(5).setMaxWidth(80);
		
		// Column 0 is set up for date and time display before its maximum width is capped at 125.
		TableUtil.addDateHourColumn(tableHistorico, 0);
		
		// These caps are applied after the earlier ones, so columns 1 and 5 end at 125 and 65
		// instead of 180 and 80.
		tableHistorico.getColumnModel().getColumn(0).setMaxWidth(125);
		tableHistorico.getColumnModel().getColumn(1).setMaxWidth(125);;
		tableHistorico.getColumnModel().getColumn(5).setMaxWidth(65);
		tableHistorico.getColumnModel().getColumn(6).setMaxWidth(40);
		tableHistorico.getColumnModel().getColumn(8).setMaxWidth(65);
		tableHistorico.getColumnModel().getColumn(9).setMaxWidth(40);
		

		
		JPanel panelCertificaciones = new JPanel();
		panelFiltroBusqueda.add(panelCertificaciones);
		panelCertificaciones.setLayout(new BorderLayout(0, 0));
		
		JLabel lblCertificaciones = new JLabel("Certs");
		panelCertificaciones.add(lblCertificaciones, BorderLayout.NORTH);
		
		textFieldCertificaciones = new JTextField();
		panelCertificaciones.add(textFieldCertificaciones, BorderLayout.SOUTH);
		textFieldCertificaciones.setColumns(10);
		this.textFieldCertificaciones.getDocument().addDocumentListener(dl);
	
		
		// Runs after every maximum width is set, so the automatic sizing works within those caps.
		MenuController.getInstance().adjustColumnSize(tableHistorico);
		
		
		panelPaginationTableSimple = new JPanelPaginationEditionTable(tableHistorico);
		// Removes the save button from the paging panel, leaving only its other controls in this
		// view.
		panelPaginationTableSimple.remove(panelPaginationTableSimple.getBtnSaveButton());
		GridBagConstraints gbc_panelPaginacion = new GridBagConstraints();
		gbc_panelPaginacion.anchor = GridBagConstraints.NORTH;
		gbc_panelPaginacion.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelPaginacion.insets = new Insets(10, 10, 0, 10);
		gbc_panelPaginacion.gridx = 0;
		gbc_panelPaginacion.gridy = 1;
		panelCentral.add(panelPaginationTableSimple, gbc_panelPaginacion);
		panelPaginationTableSimple.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		panelPaginationTableSimple.remove(panelPaginationTableSimple.getBtnSaveButton());

		
		JPanel panelMovimientos = new JPanel();
		GridBagConstraints gbc_panelMovimientos = new GridBagConstraints();
		gbc_panelMovimientos.insets = new Insets(0, 10,10, 10);
		gbc_panelMovimientos.fill = GridBagConstraints.BOTH;
		gbc_panelMovimientos.gridx = 0;
		gbc_panelMovimientos.gridy = 2;
		panelCentral.add(panelMovimientos, gbc_panelMovimientos);
		panelMovimientos.setLayout(new BorderLayout(0, 0));
		panelMovimientos.setBorder(VentanaPrincipal.BORDER_PANEL);
		
		JScrollPane scrollPane = new JScrollPane(tableHistorico);
		scrollPane.setBorder(new TitledBorder(VentanaPrincipal.BORDER_PANEL, "Results", TitledBorder.LEADING, TitledBorder.TOP, null, null));

		panelMovimientos.add(scrollPane);
		
		JPanel panelBotonera = new JPanel();
		GridBagConstraints gbc_panelBotonera = new GridBagConstraints();
		gbc_panelBotonera.fill = GridBagConstraints.BOTH;
		gbc_panelBotonera.gridx = 0;
		gbc_panelBotonera.gridy = 3;
		panelCentral.add(panelBotonera, gbc_panelBotonera);
		
		JButton btnChangePrice = new JButton(VentanaPrincipal.tags.getProperty("button.change.price"));
		btnChangePrice.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// getSelectedRow returns -1 when nothing is selected; rows without an entry
				// movement are ignored without any message.
				if(tableHistorico.getSelectedRow()>=0){
					Movimiento mov= tmhm.getListaValores().get(tableHistorico.getSelectedRow());
					if (mov.getMovimientoEntrada()!=null){
						JDialogCambiarPrecio jDialogCambiarPrecio= new JDialogCambiarPrecio(mov.getMovimientoEntrada());
						jDialogCambiarPrecio.setVisible(true);
					}
				}
				
			}
		});
		panelBotonera.add(btnChangePrice);
		

		JButton btnCambiarDatos = new JButton(VentanaPrincipal.tags.getProperty("button.change.entry.data"));
		btnCambiarDatos.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
		if(tableHistorico.getSelectedRow()>=0){
					Movimiento mov= tmhm.getListaValores().get(tableHistorico.getSelectedRow());
					if (mov.getMovimientoEntrada()!=null){
					JDialogCambiarDatosHistoricos jDialogCambiarDatosHistoricos = new JDialogCambiarDatosHistoricos(mov.getMovimientoEntrada());
					// Shown non-modal so the history panel stays usable while the dialog is open.
					jDialogCambiarDatosHistoricos.setModal(false);
					jDialogCambiarDatosHistoricos.setVisible(true);}
				}
			}
		});
		panelBotonera.add(btnCambiarDatos);
		
		JButton btnGenerarExcell = new JButton(VentanaPrincipal.tags.getProperty("button.generate.excell"));
		btnGenerarExcell.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Exports from a separate model, so the paging shown on screen is left unchanged.
				generateExcell();
			}
		});
		panelBotonera.add(btnGenerarExcell);
	}


	@Override
	public void establecerFoco() {
		// Puts the cursor in the substance field, the filter a user types into first.
		this.textFieldAceiteEsencial.requestFocus();

	}

	/**
	 * Copies every filter widget into the template and the model, then recalculates and repaints;
	 * it runs on any filter change, so filters are always applied together, never one at a time.
	 */
	private void recalcularBusqueda(){
		
		// The raw field text becomes the substance description even when no substance has been
		// chosen, so partial text still filters.
		this.entityBusqueda.getBidonAfectado().getEsencia().setDescripcion(this.textFieldAceiteEsencial.getText());
		this.entityBusqueda.getBidonAfectado().setCodigo(textFieldBidon.getText());
		this.entityBusqueda.getMovimientoEntrada().getProveedor().setNombre(this.textFieldEntrada.getText());
		this.entityBusqueda.getMovimientoSalida().getAsiento().getCliente().setName(this.textFieldOutput.getText());
		// An empty date field can have a null value; the cast passes null through without error.
		this.tmhm.setFechaInicio((Date)this.textFieldFechaInicio.getValue());
		this.tmhm.setFechaFin((Date)textFieldFechaFin.getValue());
		if (this.rdbtnHideSwitchReg.isSelected()){
			this.tmhm.setHideSwitchAndRegularization(true);
		}else{
			this.tmhm.setHideSwitchAndRegularization(false);
		}
		
		// When esCadenaVacia reports the certs text as empty, null is passed instead of the text.
		if (!UtilString.esCadenaVacia(this.textFieldCertificaciones.getText())){
			this.tmhm.setCertificaciones(this.textFieldCertificaciones.getText());
		}else{
			this.tmhm.setCertificaciones(null);
		}
		
		
		// Must come after every setter above, because recalculate reads the filters just stored on
		// the model and in the template.
		this.tmhm.recalculate(this.entityBusqueda);
		
		tableHistorico.repaint();
		tableHistorico.revalidate();
		panelPaginationTableSimple.repaint();
		

	}
	/**
	 * Reloads the model's list through actualizarLista without reading the filter fields, so edits
	 * made since the last recalculation are not picked up.
	 */
	public void refreshSeleccionada(){
		((TableModelHistoricoMovimiento)tableHistorico.getModel()).actualizarLista();
		tableHistorico.revalidate();
		tableHistorico.repaint();
		
	}

	/**
	 * Builds a fresh model capped at 50000 results, copies the dates and hide flag from tmhm, and
	 * reads the certs filter directly from its field. It then recalculates with the same template
	 * and hands the model to the report controller, so the export is bounded by that cap and not
	 * by the screen's page size.
	 */
	public void generateExcell(){
		TableModelHistoricoMovimiento tableModelNotPaginated= new TableModelHistoricoMovimiento();
		tableModelNotPaginated.setMaxResults(50000);
		// The dates come from tmhm, so the export uses the values stored at the last
		// recalculation, not whatever is currently typed in the date fields.
		tableModelNotPaginated.setFechaFin(this.tmhm.getFechaFin());
		tableModelNotPaginated.setFechaInicio(this.tmhm.getFechaInicio());
		tableModelNotPaginated.setHideSwitchAndRegularization(this.tmhm.isHideSwitchAndRegularization());
		tableModelNotPaginated.setCertificaciones(UtilString.esCadenaVacia(this.textFieldCertificaciones.getText()) ? null : this.textFieldCertificaciones.getText());
		
			tableModelNotPaginated.recalculate(this.entityBusqueda);
	
		ExcellMovementHistoricController.getInstance().runReport(tableModelNotPaginated);
	}

	@Override
	public String getTitle() {
		// The title is looked up from the shared tags properties, like every label in this panel
		// except "Certs" and the two border titles.
		return VentanaPrincipal.tags.getProperty("menu.historic.movement");
	}

}
