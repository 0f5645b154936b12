/*
 * Shows the component lines of one selected essence in an editable table and lets the user filter
 * them, watch their percentage sum, go back to the essence list, or replace them from a
 * spreadsheet. Typing in the component field copies the text into a search entity and asks the
 * table model to recalculate. Each model change fires a listener that refreshes the sum field and
 * moves the table selection. Loading a spreadsheet picks a reader by file extension, then builds a
 * new model for the same essence, attaches the same listener and swaps the model into the table.
 * The listener uses the sum field, which is only created near the end of the constructor, so the
 * model must not fire events before then.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.controller.ReadExcellSubstanceOnComponentController;
import com.ixvador.manager.controller.ReadExcellSubstanceXlsxOnComponentController;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.EsenciaSustancia;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.ui.interfaces.JPanelEditable;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.listener.OrderColumnHeaderListener;
import com.ixvador.manager.ui.model.TableModelEsenciaSustancia;
import com.ixvador.manager.ui.selections.SeleccionControllerSustancia;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class JPanelEsenciaSustancia extends JPanel implements PanelFocusable, JPanelEditable  {

	/**
	 * Editable table whose model is replaced on each spreadsheet load, so code must read the model
	 * through this table or the tme field, never through a cached reference.
	 */
	JTableEditable tableSubstanceComponent;


	private JTextField textFieldComponente;
	/**
	 * Current table model; reassigned after each spreadsheet load, so haCambiado always reports on
	 * the model shown at that moment.
	 */
	private TableModelEsenciaSustancia tme ;
	/**
	 * Search filter holder; only its Sustancia description is set, from the component text field,
	 * before being passed to the model's recalculate.
	 */
	protected EsenciaSustancia entityBusqueda;
	private JTextField textFieldSubstance;
	/**
	 * Created on the first load click and then reused, so the chooser keeps the last directory the
	 * user browsed.
	 */
	private JFileChooser fileChooser;

	/**
	 * Essence whose components are shown; also passed to the spreadsheet readers and used to
	 * rebuild the model after a load.
	 */
	protected Esencia esenciaSeleccionada;

	/**
	 * Read-only display of the model's total percentage, written by the table listener and once at
	 * the end of the constructor.
	 */
	private JFormattedTextField textFieldSum;

	/**
	 * Create the panel.
	 */
	public JPanelEsenciaSustancia(Esencia esenciaSeleccionadaParameter) {
		
		this.esenciaSeleccionada = esenciaSeleccionadaParameter;
		
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout(0, 0));
		
		DocumentListener dl = new DocumentListener() {
			
			// Copies the current filter text into the search entity, has the model recompute its
			// rows from it, and repaints so the filtered rows show at once.
			private void recalcularBusqueda() {
				
				entityBusqueda.getSustancia().setDescripcion(textFieldComponente.getText());
				tme.recalculate(entityBusqueda);
				tableSubstanceComponent.repaint();
				
			}
			
			// All three document callbacks run the same recalculation, so insertions, deletions
			// and attribute changes all refresh the filter.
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
		
		
		// Must exist with a non-null Sustancia before the document listener is attached, because
		// recalcularBusqueda writes into getSustancia() on every keystroke.
		this.entityBusqueda = new EsenciaSustancia();
		this.entityBusqueda.setSustancia(new Sustancia());
		
		
		JPanel panel = new JPanel();
		add(panel, BorderLayout.CENTER);
		GridBagLayout gbl_panel = new GridBagLayout();
		// One column takes the full width; rows are the filter bar (0), the pagination controls
		// (1) and the table (2), and only row 2 has weight so it absorbs extra height.
		gbl_panel.columnWidths = new int[]{0, 0};
		gbl_panel.rowHeights = new int[]{0, 0, 0, 0};
		gbl_panel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		JPanel panelFiltroBusqueda = new JPanel();
		GridBagConstraints gbc_panelFiltroBusqueda = new GridBagConstraints();
		gbc_panelFiltroBusqueda.fill = GridBagConstraints.BOTH;
		gbc_panelFiltroBusqueda.anchor = GridBagConstraints.NORTH;
		gbc_panelFiltroBusqueda.insets = new Insets(0, 0, 5, 0);
		gbc_panelFiltroBusqueda.gridx = 0;
		gbc_panelFiltroBusqueda.gridy = 0;
		panel.add(panelFiltroBusqueda, gbc_panelFiltroBusqueda);
		
		JPanel panelEsencia = new JPanel();
		panelFiltroBusqueda.add(panelEsencia);
		panelEsencia.setLayout(new BorderLayout(0, 0));
		
		JLabel lblEsencia = new JLabel(VentanaPrincipal.tags.getProperty("label.substance"));
		panelEsencia.add(lblEsencia, BorderLayout.NORTH);
		
		textFieldSubstance = new JTextField();
		// Shown only for context: the essence description cannot be edited or focused here.
		textFieldSubstance.setEditable(false);
		textFieldSubstance.setEnabled(false);
		panelEsencia.add(textFieldSubstance);
		textFieldSubstance.setColumns(10);
		textFieldSubstance.setText(esenciaSeleccionadaParameter.getDescripcion());
		
		
		JPanel panelDescripcion = new JPanel();
		panelFiltroBusqueda.add(panelDescripcion);
		panelDescripcion.setLayout(new BorderLayout(0, 0));
		
		JLabel lblSustancia = new JLabel(VentanaPrincipal.tags.getProperty("column.component"));
		panelDescripcion.add(lblSustancia, BorderLayout.NORTH);
		
		textFieldComponente = new JTextField();
		panelDescripcion.add(textFieldComponente, BorderLayout.SOUTH);
		textFieldComponente.setColumns(10);
		
		// Attached only after the search entity and the model field are set up, since every
		// keystroke uses both.
		textFieldComponente.getDocument().addDocumentListener(dl);
		
		
		
		
		this.tme = new TableModelEsenciaSustancia(esenciaSeleccionadaParameter);
		
		JPanel panelTableContainer = new JPanel();
		
		// Titles the table area with the essence description followed by " Typical Composition".
		panelTableContainer.setBorder(new TitledBorder(VentanaPrincipal.BORDER_PANEL, esenciaSeleccionada.getDescripcion() +" Typical Composition", TitledBorder.LEADING, TitledBorder.TOP, new Font("Arial", Font.BOLD, 18), null));
		GridBagConstraints gbc_panelTableContainer = new GridBagConstraints();
		gbc_panelTableContainer.fill = GridBagConstraints.BOTH;
		gbc_panelTableContainer.gridx = 0;
		gbc_panelTableContainer.gridy = 2;
		panel.add(panelTableContainer, gbc_panelTableContainer);
		panelTableContainer.setLayout(new BorderLayout(0, 0));
		
		
		
		
		tableSubstanceComponent = new JTableEditable(tme);
		
		// This listener is registered on the initial model and again on each model that an Excel
		// load swaps in, so sum updates and reselection keep working.
		final TableModelListener tableListener = new TableModelListener() {
			
			@Override
			public void tableChanged(TableModelEvent event) {
				
				// The cast holds because this listener is only registered on
				// TableModelEsenciaSustancia instances.
				TableModelEsenciaSustancia tmsbEvent = (TableModelEsenciaSustancia)  event.getSource();
				
				int selectedColumn = tmsbEvent.getActualColumn();
				int selectedRow = tmsbEvent.getActualRow();
				
				System.out.println("Selected " + selectedRow + " " + selectedColumn);
				
				// Keeps the sum field in step with every edit, not just with loads.
				textFieldSum.setValue(tmsbEvent.getPorcentajeTotal());
				
				// Selects the row after the model's actual row, in the model's actual column; for
				// example an actual row of 2 and column of 1 selects row 3, column 1.
				tableSubstanceComponent.setRowSelectionInterval(selectedRow + 1, selectedRow + 1);
				tableSubstanceComponent.setColumnSelectionInterval(selectedColumn, selectedColumn);
				
				System.out.println("tableSubstanceComponent " + tableSubstanceComponent.getSelectedRow());
				
			}
		};
		tme.addTableModelListener(tableListener);
		
		
		// Column 0 offers autocomplete over substances; column 1 accepts only numbers.
		TableUtil.addAutocompleteToColumn(tableSubstanceComponent, 0, new SeleccionControllerSustancia(tableSubstanceComponent));

		TableUtil.addNumberColumn(tableSubstanceComponent, 1);
		tableSubstanceComponent.getTableHeader().addMouseListener(new OrderColumnHeaderListener());
		
		// Pagination and row-edit controls for the same table, placed in row 1 between the filter
		// and the table.
		JPanelPaginationEditionTable controlTablaPane = new JPanelPaginationEditionTable(tableSubstanceComponent);
		GridBagConstraints gbc_controlTablaPane = new GridBagConstraints();
		gbc_controlTablaPane.anchor = GridBagConstraints.NORTH;
		gbc_controlTablaPane.fill = GridBagConstraints.HORIZONTAL;
		gbc_controlTablaPane.insets = new Insets(0, 0, 5, 0);
		gbc_controlTablaPane.gridx = 0;
		gbc_controlTablaPane.gridy = 1;
		panel.add(controlTablaPane, gbc_controlTablaPane);
		
		JScrollPane scrollPane = new JScrollPane(tableSubstanceComponent);
		panelTableContainer.add(scrollPane, BorderLayout.CENTER);
		
		JPanel panelSum = new JPanel();
		panelTableContainer.add(panelSum, BorderLayout.SOUTH);
		
		JLabel labelSum = new JLabel("Sum");
		panelSum.add(labelSum);
		
		textFieldSum = new JFormattedTextField();
		textFieldSum.setEditable(false);
		panelSum.add(textFieldSum);
		textFieldSum.setColumns(10);
		
		
		JPanel south_panel = new JPanel();
		add(south_panel, BorderLayout.SOUTH);
		
		JButton backButton = new JButton("Return");
		backButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Leaves this panel by asking the menu controller to show the essence list view.
				MenuController.getInstance().navegar("mostrar_esencias");
			}
		});
		
		
		south_panel.add(backButton);
		
		
		
		JButton btnLoadExcel = new JButton(VentanaPrincipal.tags.getProperty("button.load.excell"));
		
		
		
		btnLoadExcel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				if (fileChooser == null) {
					
					fileChooser = new JFileChooser();
					
				}
				
				fileChooser.setPreferredSize(new Dimension(700, 400));
				// The dialog is parented to the essence field so it opens centred over this panel.
				int result = fileChooser.showOpenDialog(textFieldSubstance);
				
				File file = fileChooser.getSelectedFile();
				
				// Nothing to load when the dialog was cancelled
				if (result != JFileChooser.APPROVE_OPTION || file == null) {
					return;
				}
				
				// The generic reader is always given the file and essence; the xlsx reader is also
				// given them only when the name ends with "xlsx".
				ReadExcellSubstanceOnComponentController.getInstance().setInputFile(file);
				
				ReadExcellSubstanceOnComponentController.getInstance().setEsencia(esenciaSeleccionada);
				
				// The extension test is case-sensitive: "data.xlsx" uses the xlsx reader, while
				// "data.XLSX" falls through to the generic reader.
				if (file.getName().endsWith("xlsx")) {
					
					ReadExcellSubstanceXlsxOnComponentController.getInstance().setInputFile(file);
					
					ReadExcellSubstanceXlsxOnComponentController.getInstance().setEsencia(esenciaSeleccionada);
					
				}
				
				try {
					
					if (file.getName().endsWith("xlsx")) {
						
						ReadExcellSubstanceXlsxOnComponentController.getInstance().read();
						
					} else {
						
						ReadExcellSubstanceOnComponentController.getInstance().read();
						
					}
					
					
					// Builds a fresh model for the same essence once the read has finished; the
					// previous model is dropped from this panel.
					tme = new TableModelEsenciaSustancia(esenciaSeleccionada);
					tme.addTableModelListener(tableListener);
					
					// Appends one blank row straight onto the value list, giving the user an empty
					// line for a new entry.
					tme.getListaValores().add(tme.createNew());
					
					// After the swap, the table, the sum listener and haCambiado all use the new
					// model.
					tableSubstanceComponent.setModel(tme);
					tableSubstanceComponent.revalidate();
					tableSubstanceComponent.repaint();
					
				} catch (IOException e) {
					
					// On a read failure the lines that swap in a new model are skipped, so the
					// table keeps showing the previous model.
					e.printStackTrace();
					
				}
				
				System.out.println("Result: " + result);
				
				
			}
		});
		
		
		south_panel.add(btnLoadExcel);
		
		// Computes the starting sum once the sum field exists, so the field is filled even before
		// any edit.
		this.tme.recalcularSuma();
		this.textFieldSum.setValue(tme.getPorcentajeTotal());

	}

	@Override
	public void establecerFoco() {
		// Focus goes to the component filter so the user can start typing a search right away.
		this.textFieldComponente.requestFocus();
	}

	@Override
	public boolean haCambiado() {
		// Reports unsaved edits from whichever model is currently shown.
		return  this.tme.isHaCambiado();
	}
	
	@Override
	public void cancelOthersEntites() {
		
	}

	@Override
	public String getTitle() {
		
		// The title is the localized component-in-substance label with three leading spaces.
		return "   " +  VentanaPrincipal.tags.getProperty("menu.component.in.substance");
		
	}

}
