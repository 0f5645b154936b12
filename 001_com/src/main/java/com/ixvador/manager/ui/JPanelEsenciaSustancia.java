/*
 * Edits the list of components that belong to one essence, passed in at construction, through a
 * paginated editable table. Typing in the component field copies the text into a probe
 * EsenciaSustancia and asks TableModelEsenciaSustancia to recalculate, which filters the rows. The
 * load button hands a chosen spreadsheet and the essence to the singleton
 * ReadExcellSubstanceOnComponentController. After it reads, the panel swaps in a freshly built
 * model. The listener, haCambiado and the reload all share the tme field, so each works on
 * whichever model is current.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.ReadExcellSubstanceOnComponentController;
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
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JPanelEsenciaSustancia extends JPanel implements PanelFocusable, JPanelEditable {

	/**
	 * Package-private; its model is replaced after a spreadsheet import, so code must ask the
	 * table for the model rather than cache it.
	 */
	JTableEditable tableSubstanceComponent;

	private JTextField textFieldComponente;
	/**
	 * Reassigned on import. The search listener and haCambiado read this field at call time, so
	 * they follow the new model.
	 */
	private TableModelEsenciaSustancia tme;
	/**
	 * Probe entity for filtering; only its Sustancia description is set, from the component text
	 * field.
	 */
	protected EsenciaSustancia entityBusqueda;
	private JTextField textFieldSubstance;
	/**
	 * Created on first use and then reused, so the dialog keeps its current directory between
	 * imports.
	 */
	private JFileChooser fileChooser;
	/**
	 * The essence whose components are listed; it is passed both to the table model and to the
	 * spreadsheet reader.
	 */
	protected Esencia esenciaSeleccionada;

	/**
	 * Create the panel.
	 */
	public JPanelEsenciaSustancia(Esencia esenciaSeleccionadaParameter) {

		esenciaSeleccionada = esenciaSeleccionadaParameter;

		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout(0, 0));

		DocumentListener dl = new DocumentListener() {

			// Each document event rewrites the probe's description with the full field text,
			// recalculates the model with it and repaints. Insert, remove and attribute changes
			// all take this path.
			private void recalcularBusqueda() {
				entityBusqueda.getSustancia().setDescripcion(textFieldComponente.getText());
				tme.recalculate(entityBusqueda);
				tableSubstanceComponent.repaint();
			}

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

		// The probe gets an empty Sustancia so getSustancia() is non-null the first time the
		// listener runs.
		entityBusqueda = new EsenciaSustancia();
		entityBusqueda.setSustancia(new Sustancia());

		JPanel panel = new JPanel();
		add(panel, BorderLayout.CENTER);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] { 0, 0 };
		gbl_panel.rowHeights = new int[] { 0, 0, 0, 0 };
		// Column weight 1.0 lets the table stretch horizontally; row 2 takes all spare height.
		gbl_panel.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panel.rowWeights = new double[] { 0.0, 0.0, 1.0, Double.MIN_VALUE };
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
		// Shows the chosen essence's description for context only; it is neither editable nor
		// focusable through enabled state.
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

		// Attached before tme exists, which is safe because no document event can fire until the
		// user types, after construction ends.
		textFieldComponente.getDocument().addDocumentListener(dl);
		tme = new TableModelEsenciaSustancia(esenciaSeleccionadaParameter);

		tableSubstanceComponent = new JTableEditable(tme);
		// Column 0 edits the substance through an autocomplete backed by
		// SeleccionControllerSustancia.
		TableUtil.addAutocompleteToColumn(tableSubstanceComponent, 0, new SeleccionControllerSustancia(tableSubstanceComponent));

		// Header clicks are handled by OrderColumnHeaderListener for column ordering.
		tableSubstanceComponent.getTableHeader().addMouseListener(new OrderColumnHeaderListener());

		JPanelPaginationEditionTable controlTablaPane = new JPanelPaginationEditionTable(tableSubstanceComponent);

		GridBagConstraints gbc_controlTablaPane = new GridBagConstraints();
		gbc_controlTablaPane.anchor = GridBagConstraints.NORTH;
		gbc_controlTablaPane.fill = GridBagConstraints.HORIZONTAL;
		gbc_controlTablaPane.insets = new Insets(0, 0, 5, 0);
		gbc_controlTablaPane.gridx = 0;
		gbc_controlTablaPane.gridy = 1;
		panel.add(controlTablaPane, gbc_controlTablaPane);

		JScrollPane scrollPane = new JScrollPane(tableSubstanceComponent);
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 2;
		panel.add(scrollPane, gbc_scrollPane);

		JPanel south_panel = new JPanel();
		add(south_panel, BorderLayout.SOUTH);
		JButton backButton = new JButton("Return");

		south_panel.add(backButton);

		JButton btnLoadExcel = new JButton(VentanaPrincipal.tags.getProperty("button.load.excell"));
		btnLoadExcel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Create a file chooser
				if (fileChooser == null) {
					fileChooser = new JFileChooser();
				}

				// The preferred size is reapplied on every click, also for the reused chooser.
				fileChooser.setPreferredSize(new Dimension(700, 400));

				// Only an approved dialog passes the selected file on to the reader.
				int result = fileChooser.showOpenDialog(textFieldSubstance);
				// Cancel or error closes the dialog without touching the controller or the table.
				if (result != JFileChooser.APPROVE_OPTION) {
					return;
				}
				File file = fileChooser.getSelectedFile();

				// The controller is a shared singleton, so input file and essence must both be set
				// immediately before read() uses them.
				ReadExcellSubstanceOnComponentController.getInstance().setInputFile(file);
				ReadExcellSubstanceOnComponentController.getInstance().setEsencia(esenciaSeleccionada);

				try {
					ReadExcellSubstanceOnComponentController.getInstance().read();
					// A new model reloads the essence's components, picking up what the import
					// added. It then gets one createNew() row appended for entering more data.
					tme = new TableModelEsenciaSustancia(esenciaSeleccionada);
					tme.getListaValores().add(tme.createNew());
					// Rebinding replaces the old model entirely. revalidate and repaint make the
					// table redraw with the new column and row data.
					tableSubstanceComponent.setModel(tme);
					tableSubstanceComponent.revalidate();
					tableSubstanceComponent.repaint();
				} catch (IOException e1) {
					// On an IOException the old model stays in place and the table is unchanged.
					e1.printStackTrace();
				}
				System.out.println("Result: " + result);

			}
		});
		south_panel.add(btnLoadExcel);

	}

	@Override
	public void establecerFoco() {
		textFieldComponente.requestFocus();
	}

	@Override
	public boolean haCambiado() {

		// Reports the current model's change flag, so after an import it reflects only edits made
		// since that reload.
		return tme.isHaCambiado();
	}

	@Override
	public String getTitle() {
		return "   " + VentanaPrincipal.tags.getProperty("menu.component.in.substance");
	}

	@Override
	public void cancelOthersEntites() {

	}
}
