/*
 * Shows, in a window, the chemical composition of a mix next to a fixed row-header table, and
 * compares the computed substance values with one entry chosen from the Standard combo box,
 * writing the match text to a text area. The public constructor stores the Asiento and its output
 * movements, then initalize builds the layout, loads the Iso entries from the database, preselects
 * one, builds the main table model and wires the listeners. Edits to the main model, or a new Iso
 * choice, recompute the fixed table's compound values and then rerun the standard match.
 * configuracionVentana is shared by the main model, the fixed model and the match, and always
 * holds a one-element Iso list. Subclasses use the protected constructor, override
 * getTargetSubstance and createTableModelCalculationAnalic, and then call initalize.
 */
package com.ixvador.manager.ui.analitic;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.ConfiguracionVentana;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Iso;
import com.ixvador.manager.model.MovimientoSalida;
import com.ixvador.manager.model.analitica.TableModelCalculateMixChemicalComposition;
import com.ixvador.manager.services.standard.IServiceStandard;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.ui.JPanelCalcularAnaliticas;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.model.TableModelFixedCalculoAnalitica;
import com.ixvador.manager.ui.model.analitic.TableModeAbstractlCalculationAnaliticComposition;
import com.ixvador.manager.ui.renderer.TableCalculoAnaliticaCellRenderer;
import com.ixvador.manager.ui.renderer.TableCalculoAnaliticaHeaderRenderer;
import com.ixvador.manager.util.table.DecimalFormatEditorCalcAnaliticas;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.text.JTextComponent;

public class JDialogAdjustCompositionStandard extends JFrame {

	private final JPanel contentPanel = new JPanel();
	private JTextField textField;

	/**
	 * Shared settings object: the constructor puts the Asiento's essence in it, and initalize puts
	 * the selected Iso list in it before the main model is created.
	 */
	ConfiguracionVentana configuracionVentana = new ConfiguracionVentana();

	private JScrollPane scrollPane;

	/**
	 * Written only by recalculateStandard; it is replaced with the match result plus any warning
	 * each time the data or the chosen Iso changes.
	 */
	JTextArea textAreaMatchStandardResult;

	private JTable tableValues; // tabla

	/**
	 * Main editable model, created once in initalize by createTableModelCalculationAnalic;
	 * recalculateStandard reads its substance values and essence list.
	 */
	private TableModeAbstractlCalculationAnaliticComposition tmcmcc;

	/**
	 * Row-header model that shares tmcmcc's composition and substance lists and the Iso list; it
	 * is recomputed on every edit and every Iso change.
	 */
	private TableModelFixedCalculoAnalitica tableModelFixed;

	private JTable fixed;

	private Asiento asiento;

	private List<MovimientoSalida> listMovements;

	private Iso selectedIso;
    JComboBox comboBoxIso;
    
	/**
	 * For subclasses: they set what getTargetSubstance and createTableModelCalculationAnalic read,
	 * then call initalize().
	 */
	protected JDialogAdjustCompositionStandard() {
	}

	/**
	 * The essence is stored in configuracionVentana before initalize because the main model built
	 * inside initalize receives that same object.
	 */
	public JDialogAdjustCompositionStandard(Asiento asiento,
			List<MovimientoSalida> listMovements) throws Exception {
		this.asiento = asiento;
		this.listMovements = listMovements;
		configuracionVentana.setEsencia(asiento.getEsencia());
		initalize();
	}

	/**
	 * The substance shown at the top of the window.
	 */
	public String getTargetSubstance() {
		return asiento.getEsencia().getDescripcion();
	}

	/**
	 * The model of the mixed composition that the window compares against the standard.
	 */
	public TableModeAbstractlCalculationAnaliticComposition createTableModelCalculationAnalic() throws Exception {
		// Called once from initalize, after configuracionVentana already holds the essence and the
		// one-element Iso list.
		return new TableModelCalculateMixChemicalComposition(asiento, configuracionVentana, listMovements);
	}

	/**
	 * Order matters here: the Iso list is set, the main model is built and loaded, the main table
	 * is created, then the fixed model and table, and only then is the first match run.
	 */
	protected void initalize() throws Exception {

		setBounds(100, 100, 450, 300);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		// Only column 4 and row 4 have weight 1.0, so extra window space goes to the match text
		// area column and the table row.
		gbl_contentPanel.columnWidths = new int[] { 0, 0, 0, 0, 0, 0 };
		gbl_contentPanel.rowHeights = new int[] { 0, 0, 0, 0, 0, 0 };
		gbl_contentPanel.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0,
				1.0, Double.MIN_VALUE };
		gbl_contentPanel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 1.0,
				Double.MIN_VALUE };
		contentPanel.setLayout(gbl_contentPanel);
		{
			JLabel lblEsencia = new JLabel(" ");
			GridBagConstraints gbc_lblEsencia = new GridBagConstraints();
			gbc_lblEsencia.insets = new Insets(0, 0, 5, 5);
			gbc_lblEsencia.gridx = 0;
			gbc_lblEsencia.gridy = 0;
			contentPanel.add(lblEsencia, gbc_lblEsencia);
		}
		{
			JLabel label = new JLabel(" ");
			GridBagConstraints gbc_label = new GridBagConstraints();
			gbc_label.insets = new Insets(0, 0, 5, 5);
			gbc_label.gridx = 1;
			gbc_label.gridy = 1;
			contentPanel.add(label, gbc_label);
		}
		{
			JLabel lblNewLabel = new JLabel("Substance");
			GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
			gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
			gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
			gbc_lblNewLabel.gridx = 2;
			gbc_lblNewLabel.gridy = 1;
			contentPanel.add(lblNewLabel, gbc_lblNewLabel);
		}
		{
			// Disabled and read-only: it only shows getTargetSubstance, so subclasses must have
			// their data ready before initalize runs.
			textField = new JTextField();
			textField.setMinimumSize(new Dimension(120, 20));
			textField.setEnabled(false);
			textField.setEditable(false);
			textField.setColumns(60);
			textField.setText(getTargetSubstance());
			GridBagConstraints gbc_textField = new GridBagConstraints();
			gbc_textField.fill = GridBagConstraints.HORIZONTAL;
			gbc_textField.anchor = GridBagConstraints.WEST;
			gbc_textField.insets = new Insets(0, 0, 5, 5);
			gbc_textField.gridx = 3;
			gbc_textField.gridy = 1;
			contentPanel.add(textField, gbc_textField);
			// The later call wins, so the field asks for 20 columns, not 60.
			textField.setColumns(20);
		}
		textAreaMatchStandardResult = new JTextArea();
        textAreaMatchStandardResult.setMinimumSize(new Dimension(4, 70));
        textAreaMatchStandardResult.setRows(4);
        GridBagConstraints gbc_textArea = new GridBagConstraints();
        // Spans rows 1 and 2 of column 4, beside both the substance field and the Iso combo box.
        gbc_textArea.gridheight = 2;
        gbc_textArea.insets = new Insets(0, 0, 5, 0);
        gbc_textArea.fill = GridBagConstraints.BOTH;
        gbc_textArea.gridx = 4;
        gbc_textArea.gridy = 1;
        
		JScrollPane scrollPaneIsoResult = new JScrollPane();
		scrollPaneIsoResult.setViewportView(textAreaMatchStandardResult);
		contentPanel.add(scrollPaneIsoResult, gbc_textArea);
        
		JLabel lblIso = new JLabel("Standard");
		lblIso.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblIso = new GridBagConstraints();
		gbc_lblIso.anchor = GridBagConstraints.EAST;
		gbc_lblIso.insets = new Insets(0, 0, 5, 5);
		gbc_lblIso.gridx = 2;
		gbc_lblIso.gridy = 2;
		contentPanel.add(lblIso, gbc_lblIso);
		
		// All Iso rows from the named query are copied, in query order, into an array for the
		// combo box model.
		EntityManager em = DBController.getInstance().getEntityManager();
		Query query = em.createNamedQuery("Iso.getIsos");
		List<Iso> listIsos = query.getResultList();
		Iso[] arrayFamilies = new Iso[listIsos.size()];
		int index = 0;
		for(Iso familiaIt: listIsos) {
			arrayFamilies[index] = familiaIt;
			index++;
		}
		DefaultComboBoxModel<Iso> dfm = new DefaultComboBoxModel<Iso>(arrayFamilies);        
		comboBoxIso = new JComboBox<Iso>(dfm);
		comboBoxIso.setMaximumRowCount(4);
		GridBagConstraints gbc_jcomboBoxIso = new GridBagConstraints();
		gbc_jcomboBoxIso.fill = GridBagConstraints.HORIZONTAL;
		gbc_jcomboBoxIso.insets = new Insets(0, 0, 5, 5);
		gbc_jcomboBoxIso.gridx = 3;
		gbc_jcomboBoxIso.gridy = 2;
		contentPanel.add(comboBoxIso, gbc_jcomboBoxIso);
		
		JPanel panelZoom = new JPanel();
        GridBagConstraints gbc_panelZoom = new GridBagConstraints();
        gbc_panelZoom.gridwidth = 3;
        gbc_panelZoom.insets = new Insets(0, 0, 5, 0);
        gbc_panelZoom.fill = GridBagConstraints.BOTH;
        gbc_panelZoom.gridx = 2;
        gbc_panelZoom.gridy = 3;
		contentPanel.add(panelZoom, gbc_panelZoom);
        
		JButton btnZoomIn = new JButton("");
		btnZoomIn.setIcon(new ImageIcon(JPanelCalcularAnaliticas.class.getResource("/img/zoom_in3.png")));
		btnZoomIn.setMnemonic(KeyEvent.VK_PLUS);
		btnZoomIn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Each click widens every column by 50 px: minimum and maximum both grow, so a
				// column at 100/100 becomes 150/150.
				for (int i = 0; i < tableValues.getColumnModel()
						.getColumnCount(); i++) {
					tableValues.getColumnModel().getColumn(i)
							.setMinWidth(
									tableValues.getColumnModel().getColumn(i)
											.getMinWidth() + 50);

					tableValues.getColumnModel().getColumn(i)
							.setMaxWidth(
									tableValues.getColumnModel().getColumn(i)
											.getMaxWidth() + 50);
				}
				tableValues.revalidate();
				tableValues.repaint();
				scrollPane.revalidate();
				scrollPane.repaint();

			}
		});
		panelZoom.add(btnZoomIn);

		JLabel label1 = new JLabel("                               ");
		panelZoom.add(label1);

		JButton btnZoomOut = new JButton("");
		btnZoomOut.setIcon(new ImageIcon(JPanelCalcularAnaliticas.class.getResource("/img/zoom_out3.png")));
		btnZoomOut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Dimension tamanioActual = tableValues.getPreferredSize();

				// Each click narrows every column by 50 px, the reverse of zoom in; from the
				// default 100 px, two clicks bring the columns down to 0.
				for (int i = 0; i < tableValues.getColumnModel()
						.getColumnCount(); i++) {
					tableValues.getColumnModel().getColumn(i)
							.setMinWidth(
									tableValues.getColumnModel().getColumn(i)
											.getMinWidth() - 50);

					tableValues.getColumnModel().getColumn(i)
							.setMaxWidth(
									tableValues.getColumnModel().getColumn(i)
											.getMaxWidth() - 50);
				}

				tableValues.revalidate();
				tableValues.repaint();
				scrollPane.revalidate();
				scrollPane.repaint();
			}
		});
		btnZoomOut.setMnemonic(KeyEvent.VK_MINUS);

		panelZoom.add(btnZoomOut);
        
		
		/**
		 * Selecciono por defecto el Iso con id 5, que se usa como standard
		 */
		
		EntityManager em1 = DBController.getInstance().getEntityManager();
		
		// em.find returns null when no row has this id; that null would then become the combo
		// selection and the single element of the Iso list.
		Iso iso = em1.find(Iso.class, new Integer(5));
		
		selectedIso = iso;
		// Selected before the listener is added below, so this preset does not trigger a
		// recalculation while tableModelFixed is still null.
		comboBoxIso.setSelectedItem(iso);
		// A one-element list: recalculateStandard reads index 0 and the fixed model later receives
		// this same list.
		List<Iso> listIso = Arrays.asList(iso);
		configuracionVentana.setListIsos(listIso); // esto es necesario para
													// recalcular

		comboBoxIso.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Replaces the Iso list in both configuracionVentana and the fixed model, so the
				// compound values and the match use the new choice.
				Iso iso = (Iso) comboBoxIso.getSelectedItem();

				selectedIso = iso;

				List<Iso> listIso = Arrays.asList(iso);

				configuracionVentana.setListIsos(listIso);
				tableModelFixed.setListaIso(listIso);

				// The compound values are recomputed before the repaint so both tables show the
				// new numbers, and the match text is refreshed last.
				tableModelFixed.recalculateValorSustanciaAnaliticaCompuesta();

				tableValues.revalidate();
				tableValues.repaint();
				fixed.revalidate();
				fixed.repaint();
				
				recalculateStandard();
			}
		});

		
		
		tmcmcc = createTableModelCalculationAnalic();

		// Loaded before the listener is attached, so loading does not reach the listener, which
		// depends on tableModelFixed and the tables.
		tmcmcc.loadElements();
		

		try {

			// Each change to the main model recomputes the fixed table's compound values, repaints
			// both tables and refreshes the match text.
			tmcmcc.addTableModelListener(new TableModelListener() {

				@Override
				public void tableChanged(TableModelEvent event) {
					
					tableModelFixed
							.recalculateValorSustanciaAnaliticaCompuesta();

					tableValues.revalidate();
					tableValues.repaint();
					fixed.revalidate();
					fixed.repaint();

					recalculateStandard();
				}

			});

			// Only when row 3 is edited does the text editor select its whole text; every branch
			// returns what super.editCellAt returned.
			tableValues = new JTable(tmcmcc) {
				// Al editar la fila 3 se selecciona todo el texto del editor
				public boolean editCellAt(int row, int column, EventObject e) {
					boolean result = super.editCellAt(row, column, e);
					if (row==3) {
						final Component editor = getEditorComponent();
						if (editor != null && editor instanceof JTextComponent) {
							((JTextComponent) editor).selectAll();
						} else {
							return result;
						}
					} else
					{
						return result;	
					}
					
					return result;
				}
			};
			
			int height = 100 + tmcmcc.getRowCount() * 18;

			
			// Equal minimum and maximum fix each column at 100 px; with auto-resize off the widths
			// stay put and the scroll pane scrolls sideways instead.
			for (int i = 0; i < tableValues.getColumnModel().getColumnCount(); i++) {
				
				tableValues.getColumnModel().getColumn(i).setMinWidth(100);
				tableValues.getColumnModel().getColumn(i).setMaxWidth(100);
				
			}
			tableValues.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

			tableValues.setDefaultRenderer(Object.class,
					new TableCalculoAnaliticaCellRenderer());
			
			tableValues.getColumnModel().getColumn(0).setPreferredWidth(250);

			tableValues.setDefaultEditor(Object.class,
					new DecimalFormatEditorCalcAnaliticas());

			tableValues.getTableHeader().setDefaultRenderer(
					new TableCalculoAnaliticaHeaderRenderer());
			tableValues.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			tableValues.setCellSelectionEnabled(true);
		
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null,
					"Unable to load Mix Chemical Composition screen");
			return;
		}

		scrollPane = new JScrollPane(tableValues);
		scrollPane.setBorder(VentanaPrincipal.BORDER_PANEL);

		// Built from tmcmcc's lists after loadElements, so it sees the same composition and
		// substance data that the main table shows.
		this.tableModelFixed = new TableModelFixedCalculoAnalitica(
				configuracionVentana, tmcmcc.getListCompositioPonderation(),
				tmcmcc.getListValorSustancia(),
				configuracionVentana.getListIsos());

		// Establecer Tabla FIXED
		fixed = new JTable(tableModelFixed);

		// As the row header the fixed table stays in place while the main table scrolls sideways;
		// its header fills the corner so the two headers line up.
		scrollPane.setRowHeaderView(fixed);
		fixed.getTableHeader().setDefaultRenderer(
				new TableCalculoAnaliticaHeaderRenderer());

		scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER,
				fixed.getTableHeader());

		fixed.setDefaultRenderer(Object.class,
				new TableCalculoAnaliticaCellRenderer());

		// Both tables use the same 18 px row height so the row-header rows stay aligned with the
		// data rows.
		fixed.setRowHeight(18);
		tableValues.setRowHeight(18);

		tableValues.revalidate();
		tableValues.repaint();


		// First match, run once both models exist; later runs come from the two listeners.
		recalculateStandard();
		
		BorderLayout borderLayout = new BorderLayout();
		JPanel panelTable = new JPanel();
		panelTable.setLayout(borderLayout);

		panelTable.add(scrollPane, BorderLayout.CENTER);

		panelTable.setBorder(VentanaPrincipal.BORDER_PANEL);
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridwidth = 3;
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 2;
		gbc_scrollPane.gridy = 4;
		contentPanel.add(panelTable, gbc_scrollPane);
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton("OK");
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				// Enter in the window activates OK as the root pane's default button.
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton("Cancel");
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
		}
	}
	
	
	/**
	 * Builds the match text for the current Iso and substance values, then appends a warning
	 * naming any essences returned by getListEsenciaObject.
	 */
	private void recalculateStandard()
	{
		// Compara los valores de sustancia calculados en tmcmcc con el standard seleccionado
		
		try
		{            
			IServiceStandard serviceStandard = ServiceFactory.getServiceStandard();
			
			String warning = "";
			
			// The warning is added only when that list is non-null and non-empty; essences A and B
			// give " A B" between the header and the closing sentence.
			if (tmcmcc.getListEsenciaObject()!=null && tmcmcc.getListEsenciaObject().size()>0)
			{
				warning = "\nWARNING THESE SUBSTANCES: \n";
				
				for (Esencia vs:tmcmcc.getListEsenciaObject())
					warning = warning + " " + vs.getDescripcion();
				warning = warning + "\n were calculated based on the typical SUBSTANCE COMPOSITION a REAL ANALYTIC MUST BE DONE FOR HAVING A REAL MEASURE.";
			}
			
			// Only the first Iso in the list is matched, and null is passed as the second argument
			// of matchAgainstStandard.
			this.textAreaMatchStandardResult.setText(serviceStandard.matchAgainstStandard(configuracionVentana.getListIsos().get(0), null, tmcmcc.getListValorSustancia()) + warning);
			
			this.textAreaMatchStandardResult.revalidate();
			this.textAreaMatchStandardResult.repaint();
			// Caret moved to the start so the scroll pane shows the top of the new text.
			this.textAreaMatchStandardResult.setCaretPosition(0);
			
		}
		catch (Exception e)
		{
			// Failures are only printed; the text area keeps its previous content.
			e.printStackTrace();
		}
		
	}

	
}
