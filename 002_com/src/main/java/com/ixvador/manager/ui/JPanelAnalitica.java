/*
 * A search screen for analyses that filters a paged table as the user edits the filter fields. The
 * substance and batch text fields fire on every document change, and the two date fields fire when
 * their committed value changes. Each of these calls recalcularBusqueda, which copies the filters
 * into one reusable probe Analitica and the table model, then re-queries and repaints. The
 * selected row, read through getAnalitica, feeds the client/batch summary dialog and the report
 * dialog. The Edit button and a double-click navigate to the analysis edit screen through
 * MenuController.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Lote;
import com.ixvador.manager.model.analitica.Analitica;
import com.ixvador.manager.ui.alert.JDialogResumenClienteLote;
import com.ixvador.manager.ui.interfaces.AnaliticaGettable;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.model.TableModelAnalitica;
import com.ixvador.manager.ui.util.PanelUtil;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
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
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JPanelAnalitica extends JPanel implements PanelFocusable, AnaliticaGettable {
	private JFormattedTextField textFieldFechaInicio;
	private JTextField textFieldLote;
	private JTable tableAnalitica;
	private JTextField textFieldMuestra;
	private JTextField textFieldEsencia;
	private TableModelAnalitica tma;
	/**
	 * Probe entity that carries the text filters; it needs a non-null Esencia and Lote, because
	 * recalcularBusqueda writes into them without checking.
	 */
	protected Analitica entityBusqueda = new Analitica();
	private JFormattedTextField textFieldFechaFin;

	/**
	 * Create the panel.
	 */
	public JPanelAnalitica() {
		setLayout(new BorderLayout(0, 0));

		// Replaces the instance made at field initialisation; the nested Esencia and Lote must be
		// attached here, before any listener can fire.
		entityBusqueda = new Analitica();
		Esencia esencia = new Esencia();
		Lote lote = new Lote();
		entityBusqueda.setEsencia(esencia);
		entityBusqueda.setLote(lote);

		// Shared by the substance and batch fields, so every inserted or removed character starts
		// a full recalculation.
		DocumentListener dl = new DocumentListener() {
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
		// Added to the date fields for the "value" property, which a JFormattedTextField changes
		// only when an edit is committed, not on each keystroke.
		PropertyChangeListener pl = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {

				recalcularBusqueda();

			}
		};

		JPanel panelCentral = new JPanel();
		add(panelCentral, BorderLayout.CENTER);
		GridBagLayout gbl_panelCentral = new GridBagLayout();
		gbl_panelCentral.columnWidths = new int[] { 0 };
		gbl_panelCentral.rowHeights = new int[] { 0, 0, 0, 0, 0 };
		gbl_panelCentral.columnWeights = new double[] { 1.0 };
		// Of the spare height, the filter row gets 10% and the table's scroll pane 90%; the
		// pagination and button rows keep their preferred size.
		gbl_panelCentral.rowWeights = new double[] { .1, 0.0, .9, 0.0, Double.MIN_VALUE };
		panelCentral.setLayout(gbl_panelCentral);

		JPanel panelFiltroBusqueda = new JPanel();
		GridBagConstraints gbc_panelFiltroBusqueda = new GridBagConstraints();
		gbc_panelFiltroBusqueda.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelFiltroBusqueda.insets = new Insets(10, 10, 10, 10);
		gbc_panelFiltroBusqueda.gridx = 0;
		gbc_panelFiltroBusqueda.gridy = 0;
		panelCentral.add(panelFiltroBusqueda, gbc_panelFiltroBusqueda);
		panelFiltroBusqueda.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		panelFiltroBusqueda.setBorder(VentanaPrincipal.BORDER_PANEL);

		JPanel panelFecha = new JPanel();
		panelFiltroBusqueda.add(panelFecha);
		panelFecha.setLayout(new BorderLayout(0, 0));

		JLabel lblNewLabel = new JLabel(VentanaPrincipal.tags.getProperty("label.date.init"));
		panelFecha.add(lblNewLabel, BorderLayout.NORTH);
		textFieldFechaInicio = PanelUtil.getInputTextTipoFechaBusqueda();
		textFieldFechaInicio.setColumns(4);
		panelFecha.add(textFieldFechaInicio, BorderLayout.SOUTH);
		textFieldFechaInicio.addPropertyChangeListener("value", pl);

		JPanel panelFechaFin = new JPanel();
		panelFiltroBusqueda.add(panelFechaFin);
		panelFechaFin.setLayout(new BorderLayout(0, 0));

		JLabel lblFechaFin = new JLabel(VentanaPrincipal.tags.getProperty("label.date.end"));
		panelFechaFin.add(lblFechaFin, BorderLayout.NORTH);

		textFieldFechaFin = PanelUtil.getInputTextTipoFechaBusqueda();
		panelFechaFin.add(textFieldFechaFin, BorderLayout.SOUTH);
		textFieldFechaFin.setColumns(10);
		textFieldFechaFin.addPropertyChangeListener("value", pl);

		JPanel panel = new JPanel();
		panelFiltroBusqueda.add(panel);
		panel.setLayout(new BorderLayout(0, 0));

		JLabel lblNewLabel_1 = new JLabel(VentanaPrincipal.tags.getProperty("label.substance.specific"));
		panel.add(lblNewLabel_1, BorderLayout.NORTH);

		textFieldEsencia = new JTextField();
		panel.add(textFieldEsencia, BorderLayout.SOUTH);
		textFieldEsencia.setColumns(10);
		textFieldEsencia.getDocument().addDocumentListener(dl);

		JPanel panelLote = new JPanel();
		panelFiltroBusqueda.add(panelLote);
		panelLote.setLayout(new BorderLayout(0, 0));

		JLabel lblBidon = new JLabel(VentanaPrincipal.tags.getProperty("label.batch"));
		panelLote.add(lblBidon, BorderLayout.NORTH);

		textFieldLote = new JTextField();
		textFieldLote.setColumns(9);
		panelLote.add(textFieldLote, BorderLayout.SOUTH);
		textFieldLote.getDocument().addDocumentListener(dl);

		JPanel panelMuestra = new JPanel();
		panelFiltroBusqueda.add(panelMuestra);
		panelMuestra.setLayout(new BorderLayout(0, 0));

		JLabel lblMuestra = new JLabel(VentanaPrincipal.tags.getProperty("label.sample"));
		panelMuestra.add(lblMuestra, BorderLayout.NORTH);

		textFieldMuestra = new JTextField();
		textFieldMuestra.setColumns(4);
		panelMuestra.add(textFieldMuestra, BorderLayout.SOUTH);

		// A label made only of blanks that widens the gap at the end of the FlowLayout filter row.
		JLabel lblNewLabel_2 = new JLabel("            ");
		panelFiltroBusqueda.add(lblNewLabel_2);
		tma = new TableModelAnalitica();
		this.tableAnalitica = new JTable(this.tma);
		// getSelectedColumn is a view index, so the summary opens when the click lands in the
		// on-screen sixth column. It shows the batch of the analysis in the selected row.
		tableAnalitica.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if (tableAnalitica.getSelectedColumn() == 5) {

					JDialogResumenClienteLote jdRClienteLote = new JDialogResumenClienteLote(getAnalitica().getLote());
					jdRClienteLote.setVisible(true);
				}
			}

		});
		// The second press of a double-click (click count 2) opens the edit screen for analyses.
		tableAnalitica.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent me) {
				Point p = me.getPoint();
				tableAnalitica.rowAtPoint(p);
				if (me.getClickCount() == 2) {
					MenuController.getInstance().navegar("editar_analitica");
				}
			}
		});
		// Column 0 of the table is shown as a date.
		TableUtil.addDateColumn(tableAnalitica, 0);
		// The pagination panel is bound to the same table and sits in grid row 1, directly above
		// the scroll pane in row 2.
		JPanelPaginationEditionTable panelPagination = new JPanelPaginationEditionTable( tableAnalitica);
		GridBagConstraints gbc_panelPagination = new GridBagConstraints();
		gbc_panelPagination.insets = new Insets(10, 10, 0, 10);
		gbc_panelPagination.fill = GridBagConstraints.BOTH;
		gbc_panelPagination.gridx = 0;
		gbc_panelPagination.gridy = 1;
		panelCentral.add(panelPagination, gbc_panelPagination);
		panelCentral.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);

		JScrollPane scrollPane = new JScrollPane(tableAnalitica);
		scrollPane.setBorder(VentanaPrincipal.BORDER_PANEL);
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.insets = new Insets(0, 10, 10, 10);
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 2;
		panelCentral.add(scrollPane, gbc_scrollPane);
		JPanel panel_botonera = new JPanel();
		panel_botonera.setBorder(VentanaPrincipal.BORDER_PANEL);
		GridBagConstraints gbc_panel_botonera = new GridBagConstraints();
		gbc_panel_botonera.insets = new Insets(10, 10, 10, 10);

		gbc_panel_botonera.anchor = GridBagConstraints.NORTH;
		gbc_panel_botonera.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel_botonera.gridx = 0;
		gbc_panel_botonera.gridy = 3;
		panelCentral.add(panel_botonera, gbc_panel_botonera);
		JButton btnGuardar = new JButton(VentanaPrincipal.tags.getProperty("button.edit"));
		btnGuardar.setMnemonic('E');
		btnGuardar.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Navigates only when a row is selected; a row index of -1 means none is selected.
				if (tableAnalitica.getSelectedRow() >= 0) {
					MenuController.getInstance().navegar("editar_analitica");
				}
			}
		});
		panel_botonera.add(btnGuardar);
		JButton btnGenerarInforme = new JButton(VentanaPrincipal.tags.getProperty("button.generate.report"));
		btnGenerarInforme.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Each click with a row selected builds a new non-modal JDialog whose content is a
				// report panel for the selected analysis.
				if (tableAnalitica.getSelectedRow() >= 0) {
					
					
					JDialog jDialog = new JDialog();
					jDialog.setBounds(100, 100, 690, 650);
					

					JPanelGeneracionInformeAnalitica jpanelGeneracionInformeAnalitica  = new JPanelGeneracionInformeAnalitica(getAnalitica());
					jDialog.setContentPane(jpanelGeneracionInformeAnalitica);
					jDialog.revalidate();
					jDialog.setTitle(VentanaPrincipal.tags.getProperty("button.generate.report.analitic"));
					jDialog.setVisible(true);
				}
				
			}
		});
		panel_botonera.add(btnGenerarInforme);
	}

	/**
	 * Text filters go into the probe entity, and date filters are set on the model before
	 * recalculate so the query sees all four. An empty date field gives a null value, passed
	 * through as a null bound.
	 */
	private void recalcularBusqueda() {
		this.entityBusqueda.getEsencia().setDescripcion(this.textFieldEsencia.getText());
		this.entityBusqueda.getLote().setLoteCodigo(this.textFieldLote.getText());
		this.tma.setFechaInicio((Date) this.textFieldFechaInicio.getValue());
		this.tma.setFechaFin((Date) this.textFieldFechaFin.getValue());
		this.tma.recalculate(this.entityBusqueda);
		tableAnalitica.revalidate();
		tableAnalitica.repaint();
	}

	@Override
	public void establecerFoco() {
		// The batch field is the one that gets focus when the panel is shown through
		// PanelFocusable.
		this.textFieldLote.requestFocus();

	}

	@Override
	public Analitica getAnalitica() {

		// The view's selected row is used directly as the list index: selecting the third row
		// returns getListaValores().get(2). With no selection the result is null.
		if (this.tableAnalitica.getSelectedRow() > -1) {
			return (Analitica) this.tma.getListaValores().get(this.tableAnalitica.getSelectedRow());
		}
		return null;
	}

	/**
	 * Reloads the model's list through actualizarLista, not recalculate, so the probe entity and
	 * date filters are not re-read here, then repaints the table.
	 */
	public void refreshSeleccionada() {
		((TableModelAnalitica) this.tableAnalitica.getModel()).actualizarLista();

		this.tableAnalitica.revalidate();
		this.tableAnalitica.repaint();
	}

	@Override
	public String getTitle() {
		
		// The title is the localized "menu.analitic" text from the shared tags properties.
		return VentanaPrincipal.tags.getProperty("menu.analitic");
	}

}
