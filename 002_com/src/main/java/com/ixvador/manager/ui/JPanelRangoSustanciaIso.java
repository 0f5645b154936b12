/*
 * Builds the Swing screen for editing the value ranges of one ISO. It has two editable tables:
 * substance ranges backed by tmrs, with filter fields and a pagination control, and analytic
 * parameter ranges backed by tmpi. Typing in the component or CAS field updates the shared search
 * entity entityBusqueda, which is then passed to tmrs.recalculate before the table repaints. The
 * back button returns to the ISO maintenance screen, and haCambiado reports only the substance
 * model's change flag.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Iso;
import com.ixvador.manager.model.RangoSustanciaIso;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.ui.interfaces.JPanelEditable;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.model.TableModelRangoSustanciaIso;
import com.ixvador.manager.ui.model.analitic.TableModelRangeAnalParameterIso;
import com.ixvador.manager.ui.selections.SeleccionControllerSustancia;
import com.ixvador.manager.ui.selections.SelectionControllerAnalysisParameter;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableRowSorter;

import util.UtilString;

/**
 * Edicion de los rangos de sustancias y de parametros analiticos de una ISO.
 */
public class JPanelRangoSustanciaIso extends JPanel implements PanelFocusable, JPanelEditable{
	
	/**
	 * Model of the ISO's substance ranges; it is refiltered from entityBusqueda, and its change
	 * flag is the only one reported by haCambiado.
	 */
	TableModelRangoSustanciaIso tmrs;
	/**
	 * Model of the ISO's analytic parameter ranges; its edits are not consulted by haCambiado.
	 */
	TableModelRangeAnalParameterIso tmpi;
	Iso isoSeleccionada;
	private JTextField textFieldIso;
	private JPanelPaginationEditionTable jPanelPaginationTable;
	/**
	 * Filter criteria for the substance table; the constructor gives it an empty Sustancia so the
	 * listener can set description and CAS on it without a null check.
	 */
	protected RangoSustanciaIso entityBusqueda;
	private JTextField textFieldSustancia;
	private JTextField textFieldCas;
	
	JTableEditable tableRangeComponents;
	JTableEditable tableRangeParameters;

	@Override
	public void establecerFoco() {
		// Focus goes to the component filter field, the first editable input, since the ISO field
		// is disabled.
		textFieldSustancia.requestFocus();
		
	}
	
	/**
	 * Constructor
	 * @param iso
	 */
	public JPanelRangoSustanciaIso(Iso iso) {
		super();
		this.isoSeleccionada = iso;
		
		// DocumentListener para gestionar el filtrado
		DocumentListener dl = new DocumentListener() {
			// Copies both filter fields into the criteria on every call; an empty field sets its
			// criterion to null instead of leaving the previous text in place.
			private void recalcularBusqueda() {
				if(!UtilString.esCadenaVacia(textFieldSustancia.getText())) entityBusqueda.getSustancia().setDescripcion(textFieldSustancia.getText());
				else entityBusqueda.getSustancia().setDescripcion(null);
				if(!UtilString.esCadenaVacia(textFieldCas.getText()) ) entityBusqueda.getSustancia().setCasNumber(textFieldCas.getText());
				else entityBusqueda.getSustancia().setCasNumber(null);
				
				// The model is refiltered first and the table repainted afterwards, so the view
				// shows the new rows.
				tmrs.recalculate(entityBusqueda);
				tableRangeComponents.repaint();
			}
			// All three document events go to the same recalculation, so typing, deleting and
			// attribute changes all refilter the table.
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
		
		// Must run before the listener is attached further down, because the first keystroke
		// dereferences entityBusqueda.getSustancia().
		this.entityBusqueda = new RangoSustanciaIso();
		this.entityBusqueda.setSustancia(new Sustancia());
		
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout(0, 0));

		JLabel lblRegularizar = new JLabel(VentanaPrincipal.tags.getProperty("label.posible.range.value.iso"));
		lblRegularizar.setVerticalAlignment(SwingConstants.TOP);
		lblRegularizar.setHorizontalAlignment(SwingConstants.CENTER);
		add(lblRegularizar, BorderLayout.NORTH);

		
		JPanel panel = new JPanel();
		add(panel, BorderLayout.CENTER);

		// Created before the table and before the filter listener is attached, since both use
		// tmrs.
		tmrs = new TableModelRangoSustanciaIso(iso);
		 
		GridBagLayout gbl_panel = new GridBagLayout();
		// A single column 440 wide. Rows are filters (0), pagination (1), substance table (2),
		// parameter table (3) and buttons (4). The weights 0.75 and 0.25 give the substance table
		// three quarters of any extra height, e.g. 400 extra pixels split 300/100.
		gbl_panel.columnWidths = new int[] {440, 0};
		gbl_panel.rowHeights = new int[] {0, 0, 0, 0, 0, 0};
		gbl_panel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 0.75,0.25, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);

		tableRangeComponents = new JTableEditable(tmrs); 
		// A row sorter typed on the same model lets the user sort the substance rows by column
		// header.
		tableRangeComponents.setRowSorter(new TableRowSorter<TableModelRangoSustanciaIso>(tmrs));
		
		// Column 0 picks a substance by autocomplete, and columns 2 and 3 take numeric range
		// values.
		TableUtil.addAutocompleteToColumn( tableRangeComponents, 0, new SeleccionControllerSustancia(tableRangeComponents) );
		TableUtil.addNumberColumn( tableRangeComponents, 2);
		TableUtil.addNumberColumn( tableRangeComponents, 3);
		
		JPanel panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.insets = new Insets(0, 0, 5, 0);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 0;
		panel.add(panel_1, gbc_panel_1);
		
		JPanel panelEsencia = new JPanel();
		panel_1.add(panelEsencia);
		panelEsencia.setLayout(new BorderLayout(0, 0));
		
		JLabel lblEsencia = new JLabel(VentanaPrincipal.tags.getProperty("label.iso"));
		panelEsencia.add(lblEsencia, BorderLayout.NORTH);
		
		this.textFieldIso = new JTextField();
		// The ISO is fixed by the constructor argument, so this field only displays its
		// description and cannot be typed into.
		this.textFieldIso.setEnabled(false);
		this.textFieldIso.setEditable(false);
		panelEsencia.add(textFieldIso, BorderLayout.SOUTH);
		textFieldIso.setColumns(10);
		this.textFieldIso.setText(isoSeleccionada.getDescripcion());
		
		JPanel panelDescripcion = new JPanel();
		panel_1.add(panelDescripcion);
		panelDescripcion.setLayout(new BorderLayout(0, 0));
		
		JLabel lblNewLabel = new JLabel(VentanaPrincipal.tags.getProperty("column.component"));
		panelDescripcion.add(lblNewLabel, BorderLayout.NORTH);
		
		this.textFieldSustancia = new JTextField();
		panelDescripcion.add(textFieldSustancia, BorderLayout.SOUTH);
		textFieldSustancia.setColumns(10);
		
		JPanel panelCas = new JPanel();
		panel_1.add(panelCas);
		panelCas.setLayout(new BorderLayout(0, 0));
		
		JLabel lblCas = new JLabel("Cas Number");
		panelCas.add(lblCas, BorderLayout.NORTH);
		
		this.textFieldCas = new JTextField();
		panelCas.add(textFieldCas, BorderLayout.SOUTH);
		textFieldCas.setColumns(10);
		
		// One listener instance serves both fields and reads both each time, so editing either
		// field reapplies the combined filter.
		this.textFieldCas.getDocument().addDocumentListener(dl);
		this.textFieldSustancia.getDocument().addDocumentListener(dl);
		

		// Pagination is attached only to the substance table; the parameter table has none.
		jPanelPaginationTable = new JPanelPaginationEditionTable(tableRangeComponents);
		GridBagConstraints gbc_controlTablaPane = new GridBagConstraints();
		gbc_controlTablaPane.anchor = GridBagConstraints.NORTH;
		gbc_controlTablaPane.fill = GridBagConstraints.HORIZONTAL;
		gbc_controlTablaPane.insets = new Insets(0, 0, 5, 0);
		gbc_controlTablaPane.gridx = 0;
		gbc_controlTablaPane.gridy = 1;
		panel.add(jPanelPaginationTable, gbc_controlTablaPane);

		JScrollPane scrollPaneRangeComponents = new JScrollPane(tableRangeComponents);
		GridBagConstraints gbc_scrollPaneRangeComponents = new GridBagConstraints();
		// Insets of 200 on the left and right narrow the table inside the 440-wide column area.
		gbc_scrollPaneRangeComponents.insets = new Insets(0, 200, 5, 200);
		gbc_scrollPaneRangeComponents.fill = GridBagConstraints.BOTH;
		gbc_scrollPaneRangeComponents.gridx = 0;
		gbc_scrollPaneRangeComponents.gridy = 2;
		panel.add(scrollPaneRangeComponents, gbc_scrollPaneRangeComponents);
		
		tmpi = new TableModelRangeAnalParameterIso(iso);
		tableRangeParameters = new JTableEditable(tmpi);
		// Column 0 picks an analytic parameter by autocomplete, and columns 1 and 2 take numeric
		// values; the parameter table has no row sorter, unlike the substance table.
		TableUtil.addAutocompleteToColumn(tableRangeParameters, 0, new SelectionControllerAnalysisParameter(tableRangeParameters));
		TableUtil.addNumberColumn( tableRangeParameters, 1);
		TableUtil.addNumberColumn( tableRangeParameters, 2);
		JScrollPane scrollPaneRangeParameters = new JScrollPane(tableRangeParameters);
		GridBagConstraints gbc_scrollPaneRangeParameters = new GridBagConstraints();
		gbc_scrollPaneRangeParameters.insets = new Insets(0, 200, 5, 200);
		gbc_scrollPaneRangeParameters.fill = GridBagConstraints.BOTH;
		gbc_scrollPaneRangeParameters.gridx = 0;
		gbc_scrollPaneRangeParameters.gridy = 3;
		panel.add(scrollPaneRangeParameters, gbc_scrollPaneRangeParameters);
		
		JPanel panelBotonera = new JPanel();
		GridBagConstraints gbc_panelBotonera = new GridBagConstraints();
		gbc_panelBotonera.fill = GridBagConstraints.BOTH;
		gbc_panelBotonera.gridx = 0;
		gbc_panelBotonera.gridy = 4;
		panel.add(panelBotonera, gbc_panelBotonera);
		
		JButton btnAtras = new JButton(VentanaPrincipal.tags.getProperty("button.back"));
		
		panelBotonera.add(btnAtras);
		
		btnAtras.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Returns to the screen registered as "mantenimiento_iso" through the shared
				// MenuController instance.
				MenuController.getInstance().navegar("mantenimiento_iso", false);
			}});
		
		
		// Occupies the SOUTH region with an empty panel.
		JPanel panel_sur = new JPanel();
		add(panel_sur, BorderLayout.SOUTH);
	}
	
	@Override
	public boolean haCambiado() {
		// Changes in the parameter table (tmpi) do not affect this result.
		return tmrs.isHaCambiado();
	}
	
	@Override
	public String getTitle() {
		return VentanaPrincipal.tags.getProperty("window.title.maintenance.iso.ranges");

	}

	@Override
	public void cancelOthersEntites() {
		
	}

}
