/*
 * Builds an editor for the allowed value ranges of one Iso. It has an upper table of substance
 * ranges backed by tmrs and a lower table of analysis-parameter ranges backed by tmpi, and both
 * models are built from the Iso passed to the constructor. Typing in the substance field copies
 * the text into entityBusqueda and makes tmrs recalculate, which filters the upper table only. The
 * pagination bar is attached to the upper table, and haCambiado reports that table model's change
 * flag.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Iso;
import com.ixvador.manager.model.RangoSustanciaIso;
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
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * 
 * @description Panel para la edicion de los rangos de sustancias y de 
 * parametros de analisis de una Iso
 */
public class JPanelRangoSustanciaIso extends JPanel implements PanelFocusable, JPanelEditable {
	
	/**
	 * Upper table; it gets a TableRowSorter over tmrs, so its view order can differ from the model
	 * order.
	 */
	JTableEditable tableRangeComponents;
	/**
	 * Lower table; it gets no row sorter, so its view row indices equal its model row indices.
	 */
	JTableEditable tableRangeParameters;
	
	TableModelRangoSustanciaIso tmrs;	
	TableModelRangeAnalParameterIso tmpi;
	
	/**
	 * The Iso whose ranges are edited; its description is shown read-only in textFieldIso.
	 */
	Iso isoSeleccionada;
	
	private JTextField textFieldIso;
	private JPanelPaginationEditionTable jPanelPaginationTable;	
	/**
	 * Only its substance description is written by this panel, and that happens just before each
	 * recalculation of tmrs.
	 */
	protected RangoSustanciaIso entityBusqueda ; //Entidad usada como filtrador de Mantenimiento
	private JTextField textFieldSustancia;

	/**
	 * Create the panel.
	 */
	public JPanelRangoSustanciaIso( Iso iso ) {
		isoSeleccionada = iso;
		
		//Listeners de campos de busqueda en tabla
		final DocumentListener dl = new DocumentListener() {						
			// Copies the text of textFieldSustancia into the search entity's substance description, then
			// reloads tmrs and repaints so the rows match the new filter.
			private void recalcularBusqueda() {
				entityBusqueda.getSustancia().setDescripcion(textFieldSustancia.getText());
				tmrs.recalculate(entityBusqueda);				
				tableRangeComponents.repaint();
				
				
			}
			
			// All three document events route to the same recalculation, so insertions, deletions
			// and attribute changes each refilter the upper table.
			@Override
			public void changedUpdate(DocumentEvent e) {
				recalcularBusqueda();
			}
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				recalcularBusqueda();
			}
			
			@Override
			public void removeUpdate(DocumentEvent e) {
				recalcularBusqueda();
			}
		};
		
	
		// The listener above reads entityBusqueda, tmrs and tableRangeComponents, none of which
		// exist when it is created. It works only because it is attached to textFieldSustancia
		// after all three are assigned.
		entityBusqueda = new RangoSustanciaIso();				
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout(0, 0));		
		
		JLabel lblRegularizar = new JLabel(VentanaPrincipal.tags.getProperty("label.posible.range.value.iso"));
		lblRegularizar.setVerticalAlignment(SwingConstants.TOP);
		lblRegularizar.setHorizontalAlignment(SwingConstants.CENTER);
		add(lblRegularizar, BorderLayout.NORTH);
		
		JPanel panel = new JPanel();		
		add(panel, BorderLayout.CENTER);
		
		// Built from the constructor's Iso; tmpi below is built from the same instance.
		tmrs = new TableModelRangoSustanciaIso(iso);		
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{440, 0};
		// The five layout rows hold the header fields, the pagination bar, the substance table,
		// the parameter table and the buttons. Extra vertical space is split 0.75 to 0.25 between
		// the two tables, so 200 spare pixels become 150 for substances and 50 for parameters.
		gbl_panel.rowHeights = new int[]{0,  0, 0, 0, 0, 0};
		gbl_panel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 0.75, 0.25, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		//Tabla de rangos de sustancias		
		tableRangeComponents = new JTableEditable(tmrs);
		tableRangeComponents.setRowSorter(new TableRowSorter<TableModel>(tmrs));
		// Column 0 picks the substance through autocomplete, and columns 1 and 2 take numbers; the
		// parameter table below uses the same column layout with an analysis-parameter
		// autocomplete.
		TableUtil.addAutocompleteToColumn(tableRangeComponents,0,new SeleccionControllerSustancia(tableRangeComponents));
		TableUtil.addNumberColumn(tableRangeComponents,1);
		TableUtil.addNumberColumn(tableRangeComponents,2);		
		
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
		
		textFieldIso = new JTextField();
		// The field is disabled and not editable because the Iso is fixed by the constructor and
		// only displayed here.
		textFieldIso.setEnabled(false);
		textFieldIso.setEditable(false);
		panelEsencia.add(textFieldIso, BorderLayout.SOUTH);
		textFieldIso.setColumns(10);
		textFieldIso.setText(isoSeleccionada.getDescripcion());
		
		JPanel panelDescripcion = new JPanel();		
		panel_1.add(panelDescripcion);
		panelDescripcion.setLayout(new BorderLayout(0, 0));
		
		JLabel lblNewLabel = new JLabel(VentanaPrincipal.tags.getProperty("label.substance"));
		panelDescripcion.add(lblNewLabel, BorderLayout.NORTH);
		
		textFieldSustancia = new JTextField();
		panelDescripcion.add(textFieldSustancia, BorderLayout.SOUTH);
		textFieldSustancia.setColumns(10);
		
		
		//Listeners de carga y filtrado de campos
		textFieldSustancia.getDocument().addDocumentListener(dl);
		// The pagination bar is bound to the substance table alone; the parameter table has no
		// such bar.
		jPanelPaginationTable= new JPanelPaginationEditionTable(tableRangeComponents);
		GridBagConstraints gbc_controlTablaPane = new GridBagConstraints();
		gbc_controlTablaPane.anchor = GridBagConstraints.NORTH;
		gbc_controlTablaPane.fill = GridBagConstraints.HORIZONTAL;
		gbc_controlTablaPane.insets = new Insets(0, 0, 5, 0);
		gbc_controlTablaPane.gridx = 0;
		gbc_controlTablaPane.gridy = 1;
		panel.add(jPanelPaginationTable, gbc_controlTablaPane);
		JScrollPane scrollPaneRangeComponents = new JScrollPane(tableRangeComponents);
		GridBagConstraints gbc_scrollPaneRangeComponents = new GridBagConstraints();
		// Left and right insets of 200 pixels narrow the table within the column, whose minimum
		// width is 440 in columnWidths.
		gbc_scrollPaneRangeComponents.insets = new Insets(0, 200, 5, 200);
		gbc_scrollPaneRangeComponents.fill = GridBagConstraints.BOTH;
		gbc_scrollPaneRangeComponents.gridx = 0;
		gbc_scrollPaneRangeComponents.gridy = 2;
		panel.add(scrollPaneRangeComponents, gbc_scrollPaneRangeComponents);
		
		
		//Tabla de parametros de analisis		
		tmpi = new TableModelRangeAnalParameterIso(iso);		
		tableRangeParameters = new JTableEditable(tmpi);		
		TableUtil.addAutocompleteToColumn(tableRangeParameters,0,new SelectionControllerAnalysisParameter(tableRangeParameters));
		TableUtil.addNumberColumn(tableRangeParameters,1);
		TableUtil.addNumberColumn(tableRangeParameters,2);
		JScrollPane  scrollPaneRangeParameters = new JScrollPane(tableRangeParameters);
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
		btnAtras.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {							
				// Returns to the screen registered as mantenimiento_iso.
				MenuController.getInstance().navegar("mantenimiento_iso", false);				
			}			
		});
		
		
		// An empty south panel that only adds a small gap below the main panel.
		JPanel panel_sur = new JPanel();
		add(panel_sur, BorderLayout.SOUTH);
		
	}


	@Override
	public void establecerFoco() {
		// Focus goes to the substance filter, so the user can start typing and refilter the upper
		// table at once.
		textFieldSustancia.requestFocus();	

	}


	@Override
	public boolean haCambiado() {
		// Delegates to tmrs, the substance-range model.
		return tmrs.isHaCambiado();
	}

	@Override
	public void cancelOthersEntites() {
	}


	@Override
	public String getTitle() {
		return VentanaPrincipal.tags.getProperty("window.title.maintenance.iso.ranges");
	}

	
}
