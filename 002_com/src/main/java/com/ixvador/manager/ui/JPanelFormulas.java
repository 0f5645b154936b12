/*
 * Builds the formula search screen: a row of filter inputs, a paginated results table and a bar of
 * action buttons. Every edit to name, author, type or base note calls recalcularBusqueda, which
 * copies the inputs into the shared entityBusqueda probe and hands it to the TableModelFormula to
 * rebuild the rows. Double-clicking a row or pressing Edit stores that formula in formulaEdited
 * and asks MenuController to open a create screen, choosing the note variant when the formula has
 * subformulas. getFormula exposes the current choice to other screens, and the compare button
 * sends all selected rows to ServiceFormulaImpl and shows the result in a dialog. The family list
 * for the type combo is read from the database once, in the constructor.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Familia;
import com.ixvador.manager.model.Receipt;
import com.ixvador.manager.model.formula.Formula;
import com.ixvador.manager.model.formula.FormulaComparationResult;
import com.ixvador.manager.servicios.ServiceFormulaImpl;
import com.ixvador.manager.ui.formula.JDialogFormulaComparation;
import com.ixvador.manager.ui.interfaces.FormulaGettable;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.listener.OrderColumnHeaderListener;
import com.ixvador.manager.ui.model.TableModelAsientos;
import com.ixvador.manager.ui.model.TableModelFormula;
import com.ixvador.manager.ui.renderer.EvenOddRenderer;
import com.ixvador.manager.ui.util.PanelUtil;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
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
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel de búsqueda y listado de fórmulas
 *
 */
@SuppressWarnings("serial")
public class JPanelFormulas extends javax.swing.JPanel implements PanelFocusable, FormulaGettable {
	
	private JTextField textFieldName;
	
	private JFormattedTextField textFieldFechaInicio;
	private JFormattedTextField textFieldFechaFin;
	private JTable tableFormulas;
	
	/**
	 * Last formula picked by double-click, Edit or getFormula; it keeps its value after the
	 * selection is cleared, so getFormula can return it with no row selected.
	 */
	private Formula formulaEdited;
	
	JPanelPaginationEditionTable panelPagination;
	
	/**
	 * Single search probe created once and mutated in place on every recalculation, so each search
	 * overwrites the previous criteria instead of building a new object.
	 */
	protected Formula entityBusqueda = new Formula();
	
	TableModelFormula tma;
	
	DefaultCellEditor dce;
	
	JComboBox<String> comboBoxType;
	
	JButton btnCompareFormulas;
	JButton btnGenerateShipmentOrder;
	JButton btnGeneraTranfer;
	
	/**
	 * Stored and returned only through the accessors; nothing else in this panel reads it.
	 */
	Asiento asientoSeleccionado;
	Receipt selectedReceipt;
	private JTextField textFieldAutor;
	private JComboBox<Esencia.BasenoteType> comboBoxBaseNotes;
	
	
	/**
	 * Runs on every keystroke or combo change, so it must not be triggered before the combos, tma
	 * and panelPagination exist.
	 */
	private void recalcularBusqueda() {
		
		// Index 0 holds a blank Familia, which still passes the instanceof test and is set as the
		// family; the null branch is reached only when the combo has no selection at all.
		if( comboBoxType.getSelectedItem()!=null && comboBoxType.getSelectedItem() instanceof Familia) {
			Familia selected = (Familia)comboBoxType.getSelectedItem();
			entityBusqueda.setFamily(selected);
		}
		else {
			entityBusqueda.setFamily(null);
		}
		
		entityBusqueda.setName(textFieldName.getText());
		entityBusqueda.setAuthor(textFieldAutor.getText());
		
		// The enum constant's note field is stored, not the constant itself; a
		// DefaultComboBoxModel built from an array preselects its first element, so this is
		// non-null whenever the enum has constants.
		if( comboBoxBaseNotes.getSelectedItem()!=null ) {
			entityBusqueda.setBasenote(((Esencia.BasenoteType)comboBoxBaseNotes.getSelectedItem()).note );
		}
		else {
			entityBusqueda.setBasenote(null);
		}
		
		// The model filters its rows against the probe; repaint and revalidate then make the table
		// and the pagination bar show the new row count.
		tma.recalculate(entityBusqueda);
	
		tableFormulas.repaint();
		tableFormulas.revalidate();
		panelPagination.revalidate();
		
	}
	

	public void setAsientoSeleccionado(Asiento asientoSeleccionado) {
		this.asientoSeleccionado = asientoSeleccionado;
	}

	/**
	 * Constructor de la clase
	 */
	public JPanelFormulas() {
		
		// One listener shared by the name and author fields; insert, remove and attribute changes
		// all rerun the same search.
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
		
		this.setLayout(new BorderLayout(0, 0));
		setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		
		JPanel panel = new JPanel();
		panel.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		add(panel, BorderLayout.CENTER);
		GridBagLayout gbl_panel = new GridBagLayout();
		// One stretching column and four rows: search terms (0), pagination (1), results table (2,
		// the only row with vertical weight, so it takes spare height) and buttons (3).
		gbl_panel.columnWidths = new int[] {0, 0};
		gbl_panel.rowHeights = new int[] {0, 0, 0, 0, 0};
		gbl_panel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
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
		
		JPanel panelBusqueda = new JPanel();
		panelIntroducirDatos.add(panelBusqueda);
		
		panelIntroducirDatos.setBorder(
				new TitledBorder(
						VentanaPrincipal.BORDER_PANEL
						, "Search Terms"
						, TitledBorder.LEADING
						, TitledBorder.TOP
						, null
						, null));
		
		// Fires only on the formatted fields' committed "value" property, not on every keystroke,
		// and reruns the search.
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
		
		JLabel lblName = new JLabel(VentanaPrincipal.tags.getProperty("label.name"));
		panelName.add(lblName, BorderLayout.NORTH);
		
		textFieldName = new JTextField();
		panelName.add(textFieldName, BorderLayout.SOUTH);
		textFieldName.setColumns(10);
		textFieldName.getDocument().addDocumentListener(dl);
		
		JPanel panelType = new JPanel();
		panelBusqueda.add(panelType);
		panelType.setLayout(new BorderLayout(0, 0));
		
		JLabel lblType = new JLabel(VentanaPrincipal.tags.getProperty("column.type"));
		panelType.add(lblType, BorderLayout.NORTH);
		
		// Families are fetched once here, so families added later appear only in a newly built
		// panel.
		EntityManager em = DBController.getInstance().getEntityManager();
		
		Query query = em.createNamedQuery("Family.allFamilies");
		List<Familia> listFamilies = (List<Familia>)query.getResultList();
		
		// familia vacía al principio para no filtrar por tipo
		Familia familia = new Familia();
		// The mutable query result gets a blank Familia at position 0 to act as the "no type
		// filter" choice; selecting it sends a Familia with no fields set.
		listFamilies.add(0, familia );
		
		// construir un array con las familias
		Familia[] arrayFamilies = new Familia[listFamilies.size()];
		int i=0;
		for( Familia familiaIt : listFamilies ) {
			arrayFamilies[i] = familiaIt;
			i++;
		}
		
		// The raw model holds Familia objects although the combo is typed as String;
		// recalcularBusqueda therefore checks the selected item with instanceof before casting.
		DefaultComboBoxModel dfm = new DefaultComboBoxModel<Familia>(arrayFamilies);
		
		comboBoxType = new JComboBox<String>(dfm);
		panelType.add(comboBoxType, BorderLayout.SOUTH);
		// The selection is made before the action listener is attached, so it does not call
		// recalcularBusqueda while comboBoxBaseNotes and tma are still null.
		comboBoxType.setSelectedIndex(0);
		
		comboBoxType.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				recalcularBusqueda();
			}
		});
		
		JPanel panelAuthor = new JPanel();
		panelBusqueda.add(panelAuthor);
		panelAuthor.setLayout(new BorderLayout(0, 0));
		
		JLabel lblAuthor = new JLabel(VentanaPrincipal.tags.getProperty("label.author"));
		panelAuthor.add(lblAuthor, BorderLayout.NORTH);
		
		textFieldAutor = new JTextField();
		panelAuthor.add(textFieldAutor, BorderLayout.SOUTH);
		textFieldAutor.setColumns(10);
		
		JPanel panelNotes = new JPanel();
		panelBusqueda.add(panelNotes);
		panelNotes.setLayout(new BorderLayout(0, 0));
		
		JLabel lblNewLabel = new JLabel("Notes");
		panelNotes.add(lblNewLabel, BorderLayout.NORTH);
		
		// Lists every BasenoteType constant; values() returns them in declaration order, which is
		// the order shown.
		DefaultComboBoxModel<Esencia.BasenoteType> dfm2 = new DefaultComboBoxModel<Esencia.BasenoteType>(Esencia.BasenoteType.values());	
		comboBoxBaseNotes = new JComboBox<Esencia.BasenoteType>(dfm2);
		panelNotes.add(comboBoxBaseNotes, BorderLayout.SOUTH);
		
		// listeners
		textFieldAutor.getDocument().addDocumentListener(dl);
		// Attached only after both combos exist; the blank-family and default base-note selections
		// are then in place for the first search.
		comboBoxBaseNotes.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				recalcularBusqueda();
			}
		});
		
		// Created after all filter inputs, because any listener firing before this point would
		// fail on a null tma in recalcularBusqueda.
		tma = new TableModelFormula();
				
		tableFormulas = new JTable(tma);	
		
		tableFormulas.setDefaultRenderer(String.class, new EvenOddRenderer());
		TableUtil.addNumberColumn(tableFormulas, 3);
		// Clicks on the column headers are handled by OrderColumnHeaderListener.
		tableFormulas.getTableHeader().addMouseListener(new OrderColumnHeaderListener());
		
		// si pulsamos 2 veces sobre la lista lanzar menu editar
		tableFormulas.addMouseListener(
				new MouseAdapter() {
					
					@Override
					public void mousePressed(MouseEvent me) {
						// The click point is turned into a row index; rowAtPoint returns -1 below
						// the last row, and the check below ignores such clicks.
						Point p = me.getPoint();
						int row = tableFormulas.rowAtPoint( p );
						if( me.getClickCount() == 2 && row >= 0 ) {
							// The row index is used directly as the position in the model's value
							// list.
							formulaEdited = ((TableModelFormula)tableFormulas.getModel()).getListaValores().get(row);
							// A formula with at least one subformula opens "create_formula_note";
							// one whose subformula list is null or empty opens "create_formula".
							if(formulaEdited.getSubformulas() != null && formulaEdited.getSubformulas().size() > 0) {
								MenuController.getInstance().navegar("create_formula_note");
							}
							else {
								MenuController.getInstance().navegar("create_formula");	
							}							
						}
					}
				});
		// ajustar columnas
		MenuController.getInstance().adjustColumnSize(tableFormulas);
		// The pagination bar wraps the same table; its save button is removed on the next line, so
		// this screen only browses.
		panelPagination = new JPanelPaginationEditionTable(tableFormulas);
		
		// Quitar el botón de guardar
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
		
		// The table sits inside a scroll pane so its header stays visible and long result lists
		// scroll in the stretching grid row.
		JScrollPane scrollPane = new JScrollPane(tableFormulas);
		scrollPane.setAlignmentX(Component.RIGHT_ALIGNMENT);
		
		scrollPane.setBorder(
				new TitledBorder(
						new BevelBorder(
								BevelBorder.LOWERED
								, new Color(144, 238, 144)
								, null
								, new Color(0, 128, 0)
								, null)
						, "Formulas"
						, TitledBorder.LEADING
						, TitledBorder.ABOVE_TOP
						, new Font("Arial"
						, Font.BOLD
						, 18)
						, new Color(0, 0, 0)));
		panelIxvador.add(scrollPane, BorderLayout.CENTER);
		
		JPanel panel_1 = new JPanel();
		FlowLayout flowLayout = (FlowLayout) panel_1.getLayout();
		flowLayout.setAlignment(FlowLayout.RIGHT);
		
		// Empty right-aligned strip under the table.
		panelIxvador.add(panel_1, BorderLayout.SOUTH);
		
		JPanel panelNota = new JPanel();
		panelNota.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		GridBagConstraints gbc_panelNota = new GridBagConstraints();
		gbc_panelNota.fill = GridBagConstraints.BOTH;
		gbc_panelNota.gridx = 0;
		gbc_panelNota.gridy = 3;
		panel.add(panelNota, gbc_panelNota);
		btnCompareFormulas = new JButton(VentanaPrincipal.tags.getProperty("button.compare.formula"));
		btnCompareFormulas.setMnemonic('G');
		
		btnCompareFormulas.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				// tiene que haber al menos dos elementos seleccionados
				if( tableFormulas.getSelectedRows().length <= 1 ) {
					JOptionPane.showMessageDialog(null, "You must select at least two elements to compare");
					return;
				}
				
				// Indexes come from the table's multi-row selection; for example rows 0 and 2
				// selected gives a two-element list in that order.
				int[] selected = tableFormulas.getSelectedRows();
				ServiceFormulaImpl serviceFormula = new ServiceFormulaImpl();
				
				TableModelFormula tmf = (TableModelFormula)tableFormulas.getModel();
				
				List<Formula> listFormulas = new ArrayList<Formula>();
				for(int selectedIndex : selected) {
					listFormulas.add(tmf.getListaValores().get(selectedIndex));
				}				
				
				// The service compares the chosen formulas and returns one result object that the
				// dialog displays.
				FormulaComparationResult formulaComparationResult = serviceFormula.compareFormula(listFormulas);
				
				JDialogFormulaComparation jd = new JDialogFormulaComparation(formulaComparationResult);
				// The dialog opens at 100,100 with an 836 by 511 size, and its icon is loaded from
				// the classpath resource /img/logo_32.png.
				jd.setBounds(100, 100, 836, 511);
				jd.setIconImage(new ImageIcon(JPanelCalcularAnaliticas.class.getResource("/img/logo_32.png")).getImage());
				jd.setVisible(true);
				jd.repaint();
				
			}
		});
		
		btnGenerateShipmentOrder = new JButton("Generate Shipment Order From Formula");		
		btnGenerateShipmentOrder.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Navigates without checking for a selection.
				MenuController.getInstance().navegar("generate_from_formula");
			}
		});
		
		JButton btnEdit = new JButton(VentanaPrincipal.tags.getProperty("button.edit"));
		btnEdit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Does nothing when no row is selected; otherwise it updates formulaEdited and
				// picks the target screen by the same subformula test used for double-click.
				if( tableFormulas.getSelectedRow()>=0 ) {
					formulaEdited = ((TableModelFormula)tableFormulas.getModel()).getListaValores().get(tableFormulas.getSelectedRow());
					if(formulaEdited.getSubformulas() != null && formulaEdited.getSubformulas().size() > 0) {
						MenuController.getInstance().navegar("create_formula_note");
					}
					else {
						MenuController.getInstance().navegar("create_formula");
					}					
				}
			}
		});
		panelNota.add(btnEdit);
		btnEdit.setMnemonic('E');
		
		btnGeneraTranfer = new JButton("Mix in Bottle");
		btnGeneraTranfer.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// getFormula also returns a formula kept from an earlier selection, so the message
				// appears only when no formula has been picked since the panel was built.
				if(getFormula()!= null) {
					MenuController.getInstance().navegar("generate_trasnfer_from_formula");
				}
				else {
					JOptionPane.showMessageDialog(null, "You must select a formula to based the blend in");
				}				
			}
		});
		panelNota.add(btnGeneraTranfer);	
		panelNota.add(btnGenerateShipmentOrder);
		
		panelNota.add(btnCompareFormulas);
	}


	
	/**
	 * meter el foco en el campo de fecha de inicio
	 */
	@Override
	public void establecerFoco() {
		textFieldFechaInicio.requestFocus();
	}

	
	/**
	 * Returns null when no row is selected; otherwise the selected row index is used to pick the
	 * entry from the model's list.
	 */
	public Asiento getAsiento() {
		if( tableFormulas.getSelectedRow() >= 0 ) {
			return ((TableModelAsientos)tableFormulas.getModel()).getListaAsientos().get(tableFormulas.getSelectedRow());
		}
		return null;
	
	}
	
	
	// refrescar la lista y repintar la tabla
	public void refreshSeleccionada() {
		
		((TableModelAsientos)tableFormulas.getModel()).actualizarLista();
		tableFormulas.revalidate();
		tableFormulas.repaint();
	}


	@Override
	public String getTitle() {
		// Fixed title returned to PanelFocusable callers.
		return "Formulas";
	}
	
	/**
	 * Devuelve el albarán seleccionado
	 * @return
	 */
	public Receipt getSelectedReceipts() {
		// Returns whatever was last passed to setSelectedReceipt, or null if that was never
		// called.
		return selectedReceipt;
	}
	
	public void setSelectedReceipt(Receipt selectedReceipt) {
		this.selectedReceipt = selectedReceipt;
	}


	@Override
	public Formula getFormula() {
		// A selected row refreshes formulaEdited before it is returned; with no selection the
		// previously stored formula, possibly null, is returned unchanged.
		if( tableFormulas.getSelectedRow() >= 0 ) {
			formulaEdited = ((TableModelFormula)tableFormulas.getModel()).getListaValores().get(tableFormulas.getSelectedRow());
		}
		return formulaEdited;
	}
}
