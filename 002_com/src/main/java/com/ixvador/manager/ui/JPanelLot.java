/*
 * Builds a Swing panel for searching lots and showing them in a paginated table with a save
 * button. Filters for start date, end date, lot number, barrel, formula name and substance all
 * call recalcularBusqueda when they change. That method puts the lot code and formula name into
 * the shared entityBusqueda template, and the barrel text, chosen substance code and dates into a
 * fresh map, then passes both to TableModelLot.recalculate. The substance filter applies only
 * after an autocomplete choice. Saving commits the shared EntityManager transaction and clears the
 * model's change flag.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Lote;
import com.ixvador.manager.model.LoteInterno;
import com.ixvador.manager.model.formula.Formula;
import com.ixvador.manager.model.interf.ILot;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.ui.interfaces.AsientoGettable;
import com.ixvador.manager.ui.interfaces.JPanelEditable;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.listener.OrderColumnHeaderListener;
import com.ixvador.manager.ui.model.TableModelAsientos;
import com.ixvador.manager.ui.model.TableModelLot;
import com.ixvador.manager.ui.renderer.EvenOddRenderer;
import com.ixvador.manager.ui.selections.SeleccionControllerEsencia;
import com.ixvador.manager.ui.selections.base.Seleccionable;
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
import java.util.Date;
import java.util.HashMap;

import javax.persistence.EntityManager;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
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

import util.UtilString;

public class JPanelLot extends JPanel implements PanelFocusable, AsientoGettable, JPanelEditable{
	private JTextField textFieldNumLot;
	private JFormattedTextField textFieldFechaInicio;
	private JFormattedTextField textFieldFechaFin;
	private final JLabel label_1 = new JLabel("");
	private JTable tablaLots;
	JButton btnSaveButton;
	JPanelPaginationTable panelPagination;
	
	/**
	 * One Lote instance reused as the search template; the constructor gives it a Formula and a
	 * LoteInterno before any listener is registered, since recalcularBusqueda calls getFormula()
	 * without a null check.
	 */
	protected ILot entityBusqueda = new Lote();
	/**
	 * Stays null until an autocomplete choice is made; afterwards it keeps the last chosen
	 * substance even when the field is edited.
	 */
	protected Esencia substanceBusqueda;
	TableModelLot tml;
	DefaultCellEditor dce;
	private JTextField textFieldBidon;
	private JTextField textFieldFormula;
	private JComboBox<String> comboBoxInvoiced;
	private JTextField textFieldSubstance;
	
	/**
	 * Example: lot "L1", formula empty, barrel "B7", no dates, no substance chosen gives
	 * loteCodigo "L1", formula name null and extraParams {bidon=B7}.
	 */
	private void recalcularBusqueda() {
		// A new map is built on each call, so a filter whose key is not put here is simply absent
		// from the query.
		HashMap<String, Object> extraParams = new HashMap<String,Object>();
		
		//Se setea el numero de lote en entityBusqueda
		if(!UtilString.esCadenaVacia(textFieldNumLot.getText()))
			entityBusqueda.setLoteCodigo(textFieldNumLot.getText());
		else
			entityBusqueda.setLoteCodigo(null);
		
		// When UtilString.esCadenaVacia reports the field empty, the name is reset to null, so an
		// earlier formula filter does not linger in the shared template.
		if(!UtilString.esCadenaVacia(textFieldFormula.getText())){
			//Se setea el nombre de la formula en entityBusqueda
			entityBusqueda.getFormula().setName(textFieldFormula.getText());
		}else{
			entityBusqueda.getFormula().setName(null);
		}
		
		if(!UtilString.esCadenaVacia(textFieldBidon.getText()))
			extraParams.put("bidon", textFieldBidon.getText());
		else
			extraParams.remove("bidon");
		
		// substanceBusqueda is set only when an autocomplete choice is made; it is applied only
		// while the substance text still matches the chosen substance.
		if(substanceBusqueda!=null && textFieldSubstance.getText().equals(substanceBusqueda.getDescripcion())){
			// The substance's code, not its displayed description, is the search value; typing one
			// more character after a choice breaks the text match and drops this filter.
			extraParams.put("sustancia", substanceBusqueda.getCodigo());
		}else
			extraParams.remove("sustancia");
						
		//La fecha inicio se recoge del selector de fecha.
		if((Date)textFieldFechaInicio.getValue()!=null){
				extraParams.put("initDate", (Date)textFieldFechaInicio.getValue());
		}
		

		//La fecha fin se recoge del selector de fecha.
		if((Date)textFieldFechaFin.getValue()!=null){
				extraParams.put("endDate", (Date)textFieldFechaFin.getValue());
		}
				

		
		//Se actualiza la lista y se redibuja la tabla
		tml.recalculate(entityBusqueda, extraParams);
		
		tablaLots.repaint();
		tablaLots.revalidate();
		// The pagination bar is revalidated too, because a new result set can change what it
		// shows.
		panelPagination.revalidate();
	}
	
	public JPanelLot() {
		
		// The Bidon is attached to the LoteInterno so the template's internal-lot path is
		// complete, even though the barrel filter itself travels in extraParams.
		LoteInterno li = new LoteInterno();
		Bidon b = new Bidon();
		li.setBidon(b);
		Formula f = new Formula();
		entityBusqueda.setFormula(f);
		entityBusqueda.setLoteInterno(li);
		
		//Listener para recalcular la busqueda ante cambios en los campos de texto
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
		

		
		
		// Not focusable, so clicking it leaves keyboard focus in the filter fields; the VK_1
		// mnemonic lets Alt+1 trigger the save.
		btnSaveButton = new JButton("");
		// The icon is looked up through another panel class with an absolute resource path, so the
		// lookup does not depend on this class's package.
		btnSaveButton.setIcon(new ImageIcon(JPanelSustancias.class.getResource("/com/ixvador/manager/ui/ok5.png")));
		btnSaveButton.setFocusable(false);
		btnSaveButton.setMnemonic(KeyEvent.VK_1);
		btnSaveButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens a transaction if none is active, then commits everything pending in the
				// shared EntityManager. The success message is shown and the change flag cleared
				// only after the commit succeeds.
				EntityManager em= DBController.getInstance().getEntityManager();
				
				//Si no existe ninguna transaccion activa en la capa de controlador de BBDD
				//se inicia una.
				if(!em.getTransaction().isActive())
					em.getTransaction().begin();
				
				//Se realiza el commit de todos los cambios en la transaccion hasta ahora.
				em.getTransaction().commit();
				
				// A null parent shows the dialog without tying it to this panel's window.
				JOptionPane.showMessageDialog(null, "Cambios guardados satisfactioriamente");
				
				// After this, haCambiado returns false until the model marks a new change.
				tml.setHaCambiado(false);
			}
		});
		

		setLayout(new BorderLayout(0, 0));
		this.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		
		JPanel panel = new JPanel();
		panel.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		add(panel, BorderLayout.CENTER);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0};
		gbl_panel.rowHeights = new int[]{0, 0, 0, 0, 0};
		gbl_panel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		// Only row 2, the table area, has weight 1.0 and absorbs extra height.
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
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
		
		JLabel lblNewLabel_2 = new JLabel("Init Date");
		panelFechaInicio.add(lblNewLabel_2, BorderLayout.NORTH);
		
		
		// Listener que va a recalcular la busqueda ante una modificacion en los valores
		// de los campos de fecha.
		PropertyChangeListener pl = new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				recalcularBusqueda();
			}
		};
		
		textFieldFechaInicio = PanelUtil.getInputTextTipoFechaBusqueda();
		panelFechaInicio.add(textFieldFechaInicio, BorderLayout.SOUTH);
		textFieldFechaInicio.setColumns(10);
		// Listening to the "value" property means recalculation happens when the formatted field
		// commits a new date, not on each keystroke.
		textFieldFechaInicio.addPropertyChangeListener("value", pl);

		

			
		JPanel panel_3 = new JPanel();
		panelBusqueda.add(panel_3);
		panel_3.setLayout(new BorderLayout(0, 0));
		
		JLabel lblFechaFin = new JLabel("End date");
		panel_3.add(lblFechaFin, BorderLayout.NORTH);
		
		textFieldFechaFin = PanelUtil.getInputTextTipoFechaBusqueda();
		panel_3.add(textFieldFechaFin, BorderLayout.SOUTH);
		textFieldFechaFin.setColumns(10);
		textFieldFechaFin.addPropertyChangeListener("value", pl);
		
		JPanel panelAceite = new JPanel();
		panelBusqueda.add(panelAceite);
		panelAceite.setLayout(new BorderLayout(0, 0));
		
		JLabel lblLot = new JLabel("Lot N.");
		panelAceite.add(lblLot, BorderLayout.NORTH);
		
		textFieldNumLot = new JTextField();
		panelAceite.add(textFieldNumLot,BorderLayout.SOUTH);
		textFieldNumLot.setColumns(10);
		//Se le añade el listener para recalcular la lista
		//una vez se ha modificado el campo de texto
		textFieldNumLot.getDocument().addDocumentListener(dl);
		
		JPanel panelBidon = new JPanel();
		panelBusqueda.add(panelBidon);
		panelBidon.setLayout(new BorderLayout(0, 0));
		
		JLabel lblBidon = new JLabel("Barrel");
		panelBidon.add(lblBidon, BorderLayout.NORTH);
		
		textFieldBidon = new JTextField();
		panelBidon.add(textFieldBidon, BorderLayout.SOUTH);
		textFieldBidon.setColumns(10);
		textFieldBidon.getDocument().addDocumentListener(dl);

		
	
		JPanel panelFormula = new JPanel();
		panelBusqueda.add(panelFormula);
		panelFormula.setLayout(new BorderLayout(0, 0));
		
		JLabel lblFormula = new JLabel("Formula");
		panelFormula.add(lblFormula, BorderLayout.NORTH);
		
		textFieldFormula = new JTextField();
		panelFormula.add(textFieldFormula, BorderLayout.SOUTH);
		textFieldFormula.setColumns(10);
		textFieldFormula.getDocument().addDocumentListener(dl);
		
		JPanel panelSubstance = new JPanel();
		panelBusqueda.add(panelSubstance);
		panelSubstance.setLayout(new BorderLayout(0, 0));
		
		JLabel lblSubstance = new JLabel("Substance");
		panelSubstance.add(lblSubstance, BorderLayout.NORTH);
		
		textFieldSubstance = new JTextField();
		panelSubstance.add(textFieldSubstance, BorderLayout.SOUTH);
		textFieldSubstance.setColumns(10);
		textFieldSubstance.getDocument().addDocumentListener(dl);
		// The substance field carries two document listeners: dl recalculates on every edit, while
		// SeleccionControllerEsencia offers Esencia choices and reports a pick through
		// actualizarObjetoSeleccionado.
		textFieldSubstance.getDocument().addDocumentListener(new SeleccionControllerEsencia(new Seleccionable<Esencia>() {

			@Override
			public void actualizarObjetoSeleccionado(Esencia objeto) {
				// substanceBusqueda is assigned before setText so that, by the time the text
				// matches the chosen description, the match check in recalcularBusqueda succeeds.
				substanceBusqueda = objeto;
				textFieldSubstance.setText(objeto.getDescripcion());
				recalcularBusqueda();
			}
		}));
		
		
		JLabel lblNewLabel = new JLabel("");
		panelIntroducirDatos.add(lblNewLabel);
		
		
		
		panelIntroducirDatos.add(label_1);
		
		tml = new TableModelLot(ServiceFactory.getServiceLots());
		tablaLots = new JTable(tml);
		tablaLots.setDefaultRenderer(String.class, new EvenOddRenderer());
		
		// Column 0 is formatted as a date and column 5 as a number; column 0 is then capped at 125
		// pixels.
		TableUtil.addDateColumn(tablaLots, 0);
		TableUtil.addNumberColumn(tablaLots, 5);
		// Sorting is triggered by clicks on the header through this listener rather than by a row
		// sorter.
		tablaLots.getTableHeader().addMouseListener(new OrderColumnHeaderListener());
		tablaLots.getColumnModel().getColumn(0).setMaxWidth(125);
	
		
		MenuController.getInstance().adjustColumnSize(tablaLots);
		
		panelPagination = new JPanelPaginationTable(tablaLots);

		GridBagConstraints gbc_panelPagination = new GridBagConstraints();
		gbc_panelPagination.insets = new Insets(10, 10, 0, 10);
		gbc_panelPagination.fill = GridBagConstraints.BOTH;
		gbc_panelPagination.gridx = 0;
		gbc_panelPagination.gridy = 1;
		panel.add(panelPagination, gbc_panelPagination);

		// The save button is placed inside the pagination bar, next to the paging controls.
		panelPagination.add(btnSaveButton);
		
		JPanel panelIxvador = new JPanel();
		panelIxvador.setBorder(VentanaPrincipal.BORDER_PANEL);
		GridBagConstraints gbc_panelIxvador = new GridBagConstraints();
		gbc_panelIxvador.insets = new Insets(0, 10, 10, 10);
		gbc_panelIxvador.fill = GridBagConstraints.BOTH;
		gbc_panelIxvador.gridx = 0;
		gbc_panelIxvador.gridy = 2;
		panel.add(panelIxvador, gbc_panelIxvador);
		panelIxvador.setLayout(new BorderLayout(0, 0));
		
		JScrollPane scrollPane = new JScrollPane(tablaLots);
		panelIxvador.add(scrollPane, BorderLayout.CENTER);
		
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
		
	}
	

	
	@Override
	public void establecerFoco() {
		// Focus starts on the start-date filter.
		textFieldFechaInicio.requestFocus();
	}
	

	@Override
	public Asiento getAsiento() {
		// Returns null when no row is selected; the selected view row is used directly as the list
		// index, with no conversion to a model index.
		if(tablaLots.getSelectedRow()>=0)
			return ((TableModelAsientos)tablaLots.getModel()).getListaAsientos().get(tablaLots.getSelectedRow());
		else
			return null;
	}
	
	//-----------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * refreshSeleccionada recalcula la lista de lotes que se muestra en la tabla y repinta la misma.
	 */
	//-----------------------------------------------------------------------------------------------------------------------------------------------
	public void refreshSeleccionada(){
		((TableModelLot)tablaLots.getModel()).actualizarLista();
		// The layout is refreshed before repainting so that a change in row count is reflected.
		tablaLots.revalidate();
		tablaLots.repaint();
	}
	
	@Override
	public boolean haCambiado() {
		// The value comes from the table model; this class clears it only after a successful save.
		return tml.isHaCambiado();
	}

	@Override
	public void cancelOthersEntites() {
		
	}	
	
	@Override
	public String getTitle() {
		// The six leading spaces are part of the returned title text.
		return "      "+VentanaPrincipal.tags.getProperty("label.batch");
	}
}
