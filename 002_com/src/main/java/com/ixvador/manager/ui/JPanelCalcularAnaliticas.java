/*
 * Swing panel where the user types to pick an essence, after which the panel loads that essence's
 * first window configuration from the database and builds two linked tables: an editable value
 * table and a fixed row-header table built from the weighting and substance-value lists of the
 * same model. Each change in the value model fires a listener that makes the fixed model
 * recompute, then both tables repaint. The zoom buttons widen or narrow every value column by 50
 * px. Save checks that the weightings total exactly 100 and that each weighted lot is a real,
 * current internal lot before it navigates to the save dialog. "Show all" opens a dialog listing
 * every analytic of the configuration at weight zero, and each button does nothing until a
 * substance has been chosen.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.ConfiguracionVentana;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.LoteInterno;
import com.ixvador.manager.model.analitica.Analitica;
import com.ixvador.manager.model.analitica.AnaliticaCompuesta;
import com.ixvador.manager.model.analitica.AnaliticaPonderacion;
import com.ixvador.manager.servicios.ServicioAnaliticas;
import com.ixvador.manager.ui.alert.JDialogCalcularAnaliticaTodos;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.model.TableModelCalculoAnalitica;
import com.ixvador.manager.ui.model.TableModelFixedCalculoAnalitica;
import com.ixvador.manager.ui.renderer.TableCalculoAnaliticaCellRenderer;
import com.ixvador.manager.ui.renderer.TableCalculoAnaliticaHeaderRenderer;
import com.ixvador.manager.ui.selections.SeleccionControllerEsencia;
import com.ixvador.manager.ui.selections.base.Seleccionable;
import com.ixvador.manager.util.table.DecimalFormatEditorCalcAnaliticas;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityNotFoundException;
import javax.persistence.Query;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.text.JTextComponent;

public class JPanelCalcularAnaliticas extends JPanel implements PanelFocusable {

	JTabbedPane tabbedPane;

	JScrollPane scrollPaneEsencia;

	/**
	 * Editable value table; null until a substance with a configuration is chosen, and rebuilt on
	 * each new choice.
	 */
	private JTable tableValues;
	/**
	 * Holder for the table area at grid row 2; it is replaced, not reused, each time a substance
	 * is loaded.
	 */
	private JPanel panelTable;
	private JTextField textFieldAceiteEsencial;
	/**
	 * First configuration found for the chosen essence, or null when that essence has none.
	 */
	ConfiguracionVentana configuracionAnaliticaCompuestaEsencia;
	/**
	 * Model behind tableValues; its analytic lists feed tableModelFixed and the save checks.
	 */
	TableModelCalculoAnalitica tmca = null;
	/**
	 * Model of the fixed left-hand columns; it also provides the weighting total that the save
	 * button checks.
	 */
	TableModelFixedCalculoAnalitica tableModelFixed;
	List<ConfiguracionVentana> listaConfiguraciones;
	private Esencia selectedSubstance;
	private JPanel panelParent;
	private GridBagConstraints gbc_panel_table;
	/**
	 * Row-header table shown to the left of tableValues, so its columns stay visible while the
	 * values scroll sideways.
	 */
	JTable fixed;

	public JPanelCalcularAnaliticas() {
		setLayout(new BorderLayout(0, 0));
		this.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);

		// Añadimos panel principal
		panelParent = new JPanel();
		add(panelParent, BorderLayout.CENTER);
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[] { 556 };
		gbl_panel_2.rowHeights = new int[] { 0, 0, 0, 0 };
		gbl_panel_2.columnWeights = new double[] { 1.0 };
		// The third row alone has weight 1.0, so the table area takes all extra vertical space.
		gbl_panel_2.rowWeights = new double[] { 0.0, 0.0, 1.0, 4.9E-324 };
		panelParent.setLayout(gbl_panel_2);

		// Creamos panel para selección de sustancia
		JPanel jPanelSelectionEssence = new JPanel();
		jPanelSelectionEssence.setBorder(VentanaPrincipal.BORDER_PANEL);
		FlowLayout fw = new FlowLayout();
		jPanelSelectionEssence.setLayout(fw);
				JLabel jLabelHola = new JLabel(VentanaPrincipal.tags.getProperty("label.select.substance"));
				jPanelSelectionEssence.add(jLabelHola);

		textFieldAceiteEsencial = new JTextField();
		textFieldAceiteEsencial.setColumns(10);
		// The callback stores the chosen essence, rebuilds the tables for it, then shows its
		// description in the field.
		textFieldAceiteEsencial.getDocument()
				.addDocumentListener(new SeleccionControllerEsencia(new Seleccionable<Esencia>() {
					@Override
					public void actualizarObjetoSeleccionado(Esencia objeto) {
						selectedSubstance = objeto;
						cambiarVentanaVisible(objeto);
						textFieldAceiteEsencial.setText(objeto.getDescripcion());
					}
				}));
		jPanelSelectionEssence.add(textFieldAceiteEsencial);
		GridBagConstraints gbc_panel_selection_essence = new GridBagConstraints();
		gbc_panel_selection_essence.insets = new Insets(10, 10, 10, 10);
		gbc_panel_selection_essence.fill = GridBagConstraints.BOTH;
		gbc_panel_selection_essence.gridx = 0;
		gbc_panel_selection_essence.gridy = 0;
		panelParent.add(jPanelSelectionEssence, gbc_panel_selection_essence);

		// Panel de botones de zoom
		JPanel panelZoom = new JPanel();
		GridBagConstraints gbc_panel_4 = new GridBagConstraints();
		gbc_panel_4.insets = new Insets(0, 0, 5, 0);
		gbc_panel_4.fill = GridBagConstraints.BOTH;
		gbc_panel_4.gridx = 0;
		gbc_panel_4.gridy = 1;
		panelParent.add(panelZoom, gbc_panel_4);

		// Botón de zoom
		JButton btnZoomIn = new JButton("");
		btnZoomIn.setIcon(
				new ImageIcon(JPanelCalcularAnaliticas.class.getResource("/img/zoom_in3.png")));
		btnZoomIn.setMnemonic(KeyEvent.VK_PLUS);
		btnZoomIn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Min and max grow by the same 50 px, so each column stays at one fixed width.
				// Before any substance is chosen tableValues is null and nothing is done.
				if (tableValues == null)
					return;
				for (int i = 0; i < tableValues.getColumnModel().getColumnCount(); i++) {
					tableValues.getColumnModel().getColumn(i)
							.setMinWidth(tableValues.getColumnModel().getColumn(i).getMinWidth() + 50);
					tableValues.getColumnModel().getColumn(i)
							.setMaxWidth(tableValues.getColumnModel().getColumn(i).getMaxWidth() + 50);
				}

				tableValues.revalidate();
				tableValues.repaint();
				scrollPaneEsencia.revalidate();
				scrollPaneEsencia.repaint();

			}
		});
		panelZoom.add(btnZoomIn);

		// A blank label, used only as a spacer between the two zoom buttons.
		JLabel label = new JLabel("                               ");
		panelZoom.add(label);

		JButton btnZoomOut = new JButton("");
		btnZoomOut.setIcon(
				new ImageIcon(JPanelCalcularAnaliticas.class.getResource("/img/zoom_out3.png")));
		btnZoomOut.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (tableValues == null)
					return;
				tableValues.getPreferredSize();
				// Min and max shrink by the same 50 px, so each column keeps one fixed width, as
				// in zoom-in.
				for (int i = 0; i < tableValues.getColumnModel().getColumnCount(); i++) {
					tableValues.getColumnModel().getColumn(i)
							.setMinWidth(tableValues.getColumnModel().getColumn(i).getMinWidth() - 50);
					tableValues.getColumnModel().getColumn(i)
							.setMaxWidth(tableValues.getColumnModel().getColumn(i).getMaxWidth() - 50);
				}

				tableValues.revalidate();
				tableValues.repaint();
				scrollPaneEsencia.revalidate();
				scrollPaneEsencia.repaint();
			}
		});
		btnZoomOut.setMnemonic(KeyEvent.VK_MINUS);
		panelZoom.add(btnZoomOut);

		panelTable = new JPanel();
		gbc_panel_table = new GridBagConstraints();
		gbc_panel_table.fill = GridBagConstraints.BOTH;
		gbc_panel_table.gridx = 0;
		gbc_panel_table.gridy = 2;
		panelParent.add(panelTable, gbc_panel_table);
		panelTable.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		// Inicialización de datos
		listaConfiguraciones = ServicioAnaliticas.getInstance().getAllConfiguracionVentanaEsencia();

		JPanel panel_1 = new JPanel();
		FlowLayout flowLayout = (FlowLayout) panel_1.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);

		JPanel panel = new JPanel();
		add(panel, BorderLayout.SOUTH);
		JButton btnNewButton = new JButton(VentanaPrincipal.tags.getProperty("button.save.analitic"));
		btnNewButton.setMnemonic(KeyEvent.VK_G);
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// tableModelFixed is null until a substance has been loaded.
				if (tableModelFixed == null)
					return;
				// Float.equals compares exact values, so a total of 99.99 stops the save; the
				// total is checked before any lot dialog appears.
				if (!tableModelFixed.getPonderacionTotal().equals(new Float("100f"))) {
					JOptionPane.showMessageDialog(null, "La suma de porcentajes no es 100. Abortamos");
					return;
				}

				if (!validarIxvadorActivos())
					return;

				MenuController.getInstance().navegar("dialog_guardar_analitica_compuesta");
			}
		});
		panel.add(btnNewButton);

		JButton btnVerTodos = new JButton(VentanaPrincipal.tags.getProperty("button.show.all"));
		btnVerTodos.setMnemonic(KeyEvent.VK_V);
		btnVerTodos.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// This needs a substance with a configuration already chosen; otherwise
				// configuracionAnaliticaCompuestaEsencia is null and nothing is done.
				if (configuracionAnaliticaCompuestaEsencia == null)
					return;
				// Loads every analytic of the current configuration by its code; each is then
				// wrapped with a weighting of 0.0 for the dialog.
				Query query = DBController.getInstance().getEntityManager()
						.createNamedQuery("ConfiguracionVentanaAnalitica.getAllConfigurationByCodeConfiguration");
				query.setParameter("code", configuracionAnaliticaCompuestaEsencia.getCodigo());
				List<Analitica> listaAnaliticaActual = query.getResultList();

				List<AnaliticaPonderacion> listPonderaciones = new ArrayList<>();
				for (Analitica analitica : listaAnaliticaActual) {
					AnaliticaPonderacion ap = new AnaliticaPonderacion(analitica, 0.0f);
					listPonderaciones.add(ap);
				}
				JDialogCalcularAnaliticaTodos jd = new JDialogCalcularAnaliticaTodos(
						configuracionAnaliticaCompuestaEsencia, listPonderaciones);
				jd.setBounds(100, 100, 936, 611);
				jd.setVisible(true);
				jd.repaint();
			}
		});
		panel.add(btnVerTodos);
	}

	/**
	 * Walks the weightings of tmca's composite analytic and skips those with no lot or with a
	 * weight of 0 or less. For each remaining lot, its code is looked up as an internal lot: if
	 * none is found the lot is reported as composite and false is returned at once. If one is
	 * found but its drum's current lot is a different one, the user is asked to confirm, and any
	 * answer other than YES (option 0) returns false. Needs tmca loaded; it is reached only after
	 * the save button's null check.
	 */
	private boolean validarIxvadorActivos() {
		List<AnaliticaPonderacion> listPonderaciones = tmca.getAnaliticaCompuesta().getListPonderacionAnaliticas();
		EntityManager em = DBController.getInstance().getEntityManager();
		for (AnaliticaPonderacion ap : listPonderaciones) {
			if (ap.getAnalitica().getLote() != null && ap.getPonderacion() > 0f) {
				LoteInterno li = em.find(LoteInterno.class, ap.getAnalitica().getLote().getLoteCodigo());
				if (li == null) {
					JOptionPane.showMessageDialog(null, "El lote " + ap.getAnalitica().getLote().getLoteCodigo()
							+ " es un lote compuesto. Cambielo por un lote real");
					return false;
				} else {
					Bidon b = li.getBidon();
					if (!b.getLoteActual().equals(li)) {
						int result = JOptionPane.showConfirmDialog(null, "El lote "
								+ ap.getAnalitica().getLote().getLoteCodigo() + " es un lote obsoleto. \ufffdDesea Continuar?");
						if (result != 0) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Overridden only to print a trace; the panel's size is not changed by this call.
	 */
	@Override
	public void setSize(int width, int height) {
		System.out.println("setSize");
	}

	/**
	 * Rebuilds the table area for the given essence. With no configuration, the table panel is
	 * removed and the configuration is cleared. Otherwise a new value model, value table, fixed
	 * model and row-header table are built and placed at grid row 2. An EntityNotFoundException or
	 * a null essence only swaps scrollPaneEsencia for an empty pane and relays out the panel.
	 */
	private void cambiarVentanaVisible(Esencia esencia) {
		if (esencia != null) {
			try {

				EntityManager em = DBController.getInstance().getEntityManager();
				// Clears the persistence context so the query below reads current database rows
				// rather than entities cached by earlier loads.
				em.clear();
				Query query = em.createNamedQuery("configuracionPorEsencia");
				query.setParameter("esencia", esencia.getCodigo());

				List<ConfiguracionVentana> listConfiguraciones = query.getResultList();

				if (listConfiguraciones == null || listConfiguraciones.size() == 0) {
					configuracionAnaliticaCompuestaEsencia = null;
					panelParent.remove(panelTable);
					panelParent.revalidate();
					panelParent.repaint();
					this.repaint();
					return;
				}

				// When the query returns several configurations, only the first is used.
				configuracionAnaliticaCompuestaEsencia = listConfiguraciones.get(0);

				// Cargo el scroll pane con la tabla con los datos del
				// producto.
				panelParent.remove(panelTable);
				panelTable = new JPanel();
				// A failure while loading elements is printed, and the code goes on with whatever
				// tmca now holds.
				try {
					tmca = (new TableModelCalculoAnalitica(configuracionAnaliticaCompuestaEsencia));
					tmca.loadElements();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Each change in the value model makes the fixed model recompute its substance
				// values, then both tables repaint so the two sides stay in step.
				tmca.addTableModelListener(new TableModelListener() {
					public void tableChanged(TableModelEvent event) {
						tableModelFixed.recalculateValorSustanciaAnaliticaCompuesta();
						tableValues.revalidate();
						tableValues.repaint();
						fixed.revalidate();
						fixed.repaint();
					}
				});

				tableValues = new JTable(tmca) {
					@Override
					public boolean editCellAt(int row, int column, EventObject e) {
						boolean result = super.editCellAt(row, column, e);
						if (row == 3) {
							final Component editor = super.getEditorComponent();
							if (editor != null && editor instanceof JTextComponent) {
								((JTextComponent) editor).selectAll();
							} else {
								return result;
							}
						} else {
							return result;
						}
						return result;
					};
				};
				int height = 100 + tmca.getRowCount() * 18;

				// Min and max are both 100, so every column starts at a fixed 100 px, and the zoom
				// buttons then move both limits together.
				for (int i = 0; i < tableValues.getColumnModel().getColumnCount(); i++) {
					tableValues.getColumnModel().getColumn(i).setMinWidth(100);
					tableValues.getColumnModel().getColumn(i).setMaxWidth(100);
				}
				// With auto-resize off, columns keep their fixed widths and the scroll pane
				// scrolls sideways rather than squeezing them.
				tableValues.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				tableValues.setDefaultRenderer(Object.class, new TableCalculoAnaliticaCellRenderer());
				tableValues.getColumnModel().getColumn(0).setPreferredWidth(250);
				tableValues.setDefaultEditor(Object.class, new DecimalFormatEditorCalcAnaliticas());
				tableValues.getTableHeader().setDefaultRenderer(new TableCalculoAnaliticaHeaderRenderer());
				tableValues.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				tableValues.setCellSelectionEnabled(true);
				scrollPaneEsencia = new JScrollPane(tableValues);
				scrollPaneEsencia.setBorder(VentanaPrincipal.BORDER_PANEL);

				// Built from tmca's own weighting and substance-value lists, so both models work
				// on the same data the listener recomputes.
				tableModelFixed = new TableModelFixedCalculoAnalitica(configuracionAnaliticaCompuestaEsencia,
						tmca.getListCompositioPonderation(), tmca.getListValorSustancia(),
						configuracionAnaliticaCompuestaEsencia.getListIsos());
				fixed = new JTable(tableModelFixed);
				fixed.setPreferredScrollableViewportSize(fixed.getPreferredScrollableViewportSize());
				// As the row-header view, the fixed table scrolls vertically with tableValues but
				// stays in place horizontally, and its header fills the upper-left corner.
				scrollPaneEsencia.setRowHeaderView(fixed);
				fixed.getTableHeader().setDefaultRenderer(new TableCalculoAnaliticaHeaderRenderer());
				scrollPaneEsencia.setCorner(JScrollPane.UPPER_LEFT_CORNER, fixed.getTableHeader());
				fixed.setDefaultRenderer(Object.class, new TableCalculoAnaliticaCellRenderer());
				// Both tables use 18 px rows so their rows line up side by side.
				fixed.setRowHeight(18);
				tableValues.setRowHeight(18);

				tableValues.revalidate();
				tableValues.repaint();
				BorderLayout borderLayout = new BorderLayout();
				panelTable.setLayout(borderLayout);
				panelTable.add(scrollPaneEsencia, BorderLayout.CENTER);
				panelTable.setBorder(VentanaPrincipal.BORDER_PANEL);
				GridBagConstraints gbc_panel_3 = new GridBagConstraints();
				gbc_panel_3.fill = GridBagConstraints.BOTH;
				gbc_panel_3.gridx = 0;
				gbc_panel_3.gridy = 2;
				// The new table panel goes into the same grid cell the removed one held, the row
				// whose weight lets it fill the free height.
				panelParent.add(panelTable, gbc_panel_3);
				panelTable.revalidate();
				panelTable.repaint();
				panelParent.revalidate();
				panelParent.repaint();
			} catch (EntityNotFoundException ene) {
				scrollPaneEsencia = new JScrollPane();
				panelParent.revalidate();
				panelParent.repaint();
				return;
			}
		} else {
			scrollPaneEsencia = new JScrollPane();
			panelParent.revalidate();
			panelParent.repaint();
		}
	}

	@Override
	public void establecerFoco() {
		textFieldAceiteEsencial.requestFocus();
	}

	/**
	 * Delegates to tmca, so it needs a substance with a configuration to have been loaded first.
	 */
	public AnaliticaCompuesta getAnaliticaCompuesta() {
		return tmca.getAnaliticaCompuesta();
	}

	@Override
	public String getTitle() {
		return VentanaPrincipal.tags.getProperty("menu.calculate.analitic");
	}
}
