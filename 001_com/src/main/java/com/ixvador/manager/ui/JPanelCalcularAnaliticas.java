/*
 * Builds a screen with one tab per window configuration, each holding an editable table that
 * weights analyses into a composite analysis for one essence. Only the selected tab gets a live
 * table: on each tab change `cambiarVentanaVisible` reloads that configuration, builds a new
 * `TableModelCalculoAnalitica` and table, and puts them into the tab's panel. The fields `tmca`
 * and `tableEsencia` always point at the most recently built tab, and the save, show-all, focus
 * and getter methods read them. Saving requires the weights to total 100 and
 * `validarIxvadorActivos` to accept every weighted batch before it navigates to the save dialog.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.ConfiguracionVentana;
import com.ixvador.manager.model.LoteInterno;
import com.ixvador.manager.model.analitica.AnaliticaCompuesta;
import com.ixvador.manager.model.analitica.AnaliticaPonderacion;
import com.ixvador.manager.servicios.ServicioAnaliticas;
import com.ixvador.manager.ui.alert.JDialogCalcularAnaliticaTodos;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.model.TableModelCalculoAnalitica;
import com.ixvador.manager.ui.renderer.TableCalculoAnaliticaCellRenderer;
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
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

public class JPanelCalcularAnaliticas extends JPanel implements PanelFocusable {
	JTabbedPane tabbedPane;
	JScrollPane scrollPaneEsencia;
	private JTableEditable tableEsencia;
	ConfiguracionVentana configuracionAnaliticaCompuestaEsencia;
	/**
	 * Replaced on every tab change, so it always belongs to the tab shown last; it stays null
	 * until the constructor's first call to `cambiarVentanaVisible`.
	 */
	TableModelCalculoAnalitica tmca=null;
	/**
	 * Parallel to `listaConfiguraciones`: the panel at index i is the content of tab i and shows
	 * configuration i.
	 */
	List<JPanel> listaPaneles;
	List<ConfiguracionVentana> listaConfiguraciones;
	public JPanelCalcularAnaliticas() {
		
		setLayout(new BorderLayout(0, 0));
		
		JPanel panel_2 = new JPanel();
		add(panel_2, BorderLayout.WEST);
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[]{556};
		gbl_panel_2.rowHeights = new int[]{0, 0, 0};
		gbl_panel_2.columnWeights = new double[]{1.0};
		gbl_panel_2.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		panel_2.setLayout(gbl_panel_2);
		
		JPanel panel_4 = new JPanel();
		GridBagConstraints gbc_panel_4 = new GridBagConstraints();
		gbc_panel_4.insets = new Insets(0, 0, 5, 0);
		gbc_panel_4.fill = GridBagConstraints.BOTH;
		gbc_panel_4.gridx = 0;
		gbc_panel_4.gridy = 0;
		panel_2.add(panel_4, gbc_panel_4);
		
		JButton btnZoomIn = new JButton("");
		btnZoomIn.setIcon(new ImageIcon(JPanelCalcularAnaliticas.class.getResource("/img/zoom_in3.png")));
		btnZoomIn.setMnemonic(KeyEvent.VK_PLUS);
		btnZoomIn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Zoom in widens the table's preferred width by 100 px and keeps the height, e.g.
				// 651x280 becomes 751x280. Column 0 stays pinned at 250 px, so only the other
				// columns gain the space.
				Dimension d=tableEsencia.getPreferredSize();
				tableEsencia.setPreferredSize(new Dimension(Double.valueOf(d.getWidth()).intValue()+100 ,Double.valueOf(d.getHeight()).intValue()));
				tableEsencia.getColumnModel().getColumn(0).setPreferredWidth(250);
				tableEsencia.getColumnModel().getColumn(0).setMinWidth(250);
				tableEsencia.getColumnModel().getColumn(0).setMaxWidth(250);
				tableEsencia.revalidate();
				tableEsencia.repaint();
				tabbedPane.revalidate();
				tabbedPane.repaint();
			}
		});
		panel_4.add(btnZoomIn);
		
		JLabel label = new JLabel("                               ");
		panel_4.add(label);
		
		JButton btnZoomOut = new JButton("");
		btnZoomOut.setIcon(new ImageIcon(JPanelCalcularAnaliticas.class.getResource("/img/zoom_out3.png")));
		btnZoomOut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				Dimension d=tableEsencia.getPreferredSize();
				// Zoom out narrows the table by 100 px per click, with the first column held at
				// 250 px as in zoom in.
				tableEsencia.setPreferredSize(new Dimension(Double.valueOf(d.getWidth()).intValue()-100 ,Double.valueOf(d.getHeight()).intValue()));
				tableEsencia.getColumnModel().getColumn(0).setPreferredWidth(250);
				tableEsencia.getColumnModel().getColumn(0).setMinWidth(250);
				tableEsencia.getColumnModel().getColumn(0).setMaxWidth(250);
				tableEsencia.revalidate();
				tableEsencia.repaint();
				scrollPaneEsencia.revalidate();
				scrollPaneEsencia.repaint();
			}
		});
		btnZoomOut.setMnemonic(KeyEvent.VK_MINUS);
		panel_4.add(btnZoomOut);
		
		JPanel panel_3 = new JPanel();
		GridBagConstraints gbc_panel_3 = new GridBagConstraints();
		gbc_panel_3.fill = GridBagConstraints.BOTH;
		gbc_panel_3.gridx = 0;
		gbc_panel_3.gridy = 1;
		panel_2.add(panel_3, gbc_panel_3);
		panel_3.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		
		tabbedPane=new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.setPreferredSize(new Dimension(804, 305));
		panel_3.add(tabbedPane);
		tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		listaPaneles=new ArrayList<JPanel>();
		 // The loop adds one panel and one tab per configuration in list order, which keeps tab
		 // indexes aligned with both lists.
		 listaConfiguraciones=ServicioAnaliticas.getInstance().getAllConfiguracionVentanaEsencia();
		 
		for (ConfiguracionVentana configuracionAnaliticaCompuestaEsencia:listaConfiguraciones){
		
		JPanel panelEspliego=new JPanel();
		listaPaneles.add(panelEspliego);
		
		// The tab title is the description of the configuration's essence.
		tabbedPane.addTab(configuracionAnaliticaCompuestaEsencia.getEsencia().getDescripcion(), null, panelEspliego, null);
		}
		
	
		

		// This needs at least one configuration; an empty list makes `get(0)` throw and the panel
		// cannot be built.
		this.configuracionAnaliticaCompuestaEsencia=listaConfiguraciones.get(0);
		
		// On this first call `scrollPaneEsencia` is still null, so the panel made in the loop is
		// reused rather than replaced.
		cambiarVentanaVisible(0);
		
		JPanel panel_1 = new JPanel();
		FlowLayout flowLayout = (FlowLayout) panel_1.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		
		
		JPanel panel = new JPanel();
		add(panel, BorderLayout.SOUTH);
		
		JButton btnNewButton = new JButton(VentanaPrincipal.tags.getProperty("button.save.analitic"));
		btnNewButton.setMnemonic(KeyEvent.VK_G);
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
						// `Float.equals` compares exact values, so a total such as 99.9 or 100.1
						// shows the error and nothing is saved.
						if (!tmca.getPonderacionTotal().equals(new Float("100f"))){
							JOptionPane.showMessageDialog(null,VentanaPrincipal.tags.getProperty("message.error.sum.not.100"));		
							return;
						}
						if (!validarIxvadorActivos())
							return;
					// The navigation runs only after both checks pass.
					MenuController.getInstance().navegar("dialog_guardar_analitica_compuesta");
				}

				
			
		});
		panel.add(btnNewButton);
		JButton btnVerTodos = new JButton(VentanaPrincipal.tags.getProperty("button.show.all"));
		btnVerTodos.setMnemonic(KeyEvent.VK_V);
		btnVerTodos.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
					// The dialog receives the current tab's configuration and the weighting list
					// of the table built last.
					JDialogCalcularAnaliticaTodos jd=new JDialogCalcularAnaliticaTodos(configuracionAnaliticaCompuestaEsencia,tmca.getAnaliticaCompuesta().getListPonderacionAnaliticas());
					jd.setBounds(100, 100, 636, 611);
					jd.setVisible(true);
					jd.repaint();
				}

				
			
		});
		panel.add(btnVerTodos);
		
		tabbedPane.addChangeListener(new ChangeListener(){

			@Override
			public void stateChanged(ChangeEvent evt) {

			    JTabbedPane pane = (JTabbedPane) evt.getSource();
			    // Each selection change rebuilds that tab's table from the database, so unsaved
			    // edits in the tab left behind are not kept in its model.
			    int sel = pane.getSelectedIndex();
			    cambiarVentanaVisible(sel);

			}
			
		});
		
		
		this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                int widthTotal=e.getComponent().getWidth();
                int heightTotal=e.getComponent().getHeight();
                
                // The tab pane takes the whole panel width and leaves 100 px of height for the
                // buttons, e.g. a 900x700 panel gives an 900x600 tab pane.
                tabbedPane.setPreferredSize(new Dimension(widthTotal,heightTotal-100));
                tabbedPane.revalidate();
				tabbedPane.repaint();
				
                }

            });
		
	}
	
	/**
	 * Walks the current model's weightings and checks only entries that have a batch and a weight
	 * above 0. A batch code with no `LoteInterno` row stops the save with a message. A batch that
	 * is no longer its barrel's current batch asks for confirmation, and any answer other than yes
	 * stops the save. An empty list, or all weights at 0, returns true.
	 */
	private boolean validarIxvadorActivos(){
		List<AnaliticaPonderacion>listPonderaciones=tmca.getAnaliticaCompuesta().getListPonderacionAnaliticas();
		EntityManager em=DBController.getInstance().getEntityManager();
		for (AnaliticaPonderacion ap:listPonderaciones){
			if(ap.getAnalitica().getLote()!=null){
				if (ap.getPonderacion()>0){
					// The batch code is used as the primary key of `LoteInterno`.
					LoteInterno li=em.find(LoteInterno.class, ap.getAnalitica().getLote().getLoteCodigo());
					if (li==null){
						JOptionPane.showMessageDialog(null, "El lote "+ap.getAnalitica().getLote().getLoteCodigo()+" es un lote compuesto. Cambielo por un lote real");
						return false;
					}
					Bidon b=li.getBidon();
					// The batch is considered current only when the barrel's current batch equals
					// this one.
					if (!b.getLoteActual().equals(li)){
						int result=JOptionPane.showConfirmDialog(null, "El lote "+ap.getAnalitica().getLote().getLoteCodigo()+" es un lote obsoleto. \ufffdDesea Continuar?");
						if (result!=JOptionPane.YES_OPTION)
							return false;
					}
				}
				
			}
					
		}
		return true;
		
	}
	/**
	 * Calls to `setSize(width, height)` only print a trace and leave the size unchanged; resizing
	 * goes through the component listener in the constructor.
	 */
	@Override
	public void setSize(int width, int height) {
		System.out.println("setSize");
	}
	
	/**
	 * Builds the table for tab `numPestania` and makes its configuration, model and table the
	 * current ones. The index must lie within both parallel lists.
	 */
	private void cambiarVentanaVisible(int numPestania){
		
		
		// After the first build, a fresh panel replaces the old one in the list, so the old scroll
		// pane and table are not added on top of each other.
		if (scrollPaneEsencia!=null){
			JPanel jPanelNuevo=new JPanel();
			listaPaneles.set(numPestania, jPanelNuevo);
		}
		
		this.configuracionAnaliticaCompuestaEsencia=listaConfiguraciones.get(numPestania);
		
		EntityManager em=DBController.getInstance().getEntityManager();
		
		 // Re-reads the configuration by its code through the entity manager, so the model is
		 // built from the persisted entity rather than the instance loaded with the list.
		 configuracionAnaliticaCompuestaEsencia=em.find(ConfiguracionVentana.class, configuracionAnaliticaCompuestaEsencia.getCodigo());
		 
		tmca=new TableModelCalculoAnalitica(configuracionAnaliticaCompuestaEsencia);
		tableEsencia=new JTableEditable(tmca){
			@Override
			public boolean editCellAt(int row, int column, EventObject e) {
				boolean result = super.editCellAt(row, column, e);
				// When row 5 is edited, all text in a text-field editor is selected, so typing
				// replaces the value instead of appending to it.
				if (row == 5) {
					final Component editor = super.getEditorComponent();
					if (editor != null && editor instanceof JTextComponent) {
						((JTextComponent)editor).selectAll();
						return result;
					}
			
					return result;
				}
		
				return result;
		}
		};
		
		// The height grows by 18 px per row on a 100 px base, e.g. 10 rows give 280 px.
		int height=100+tmca.getRowCount()*18;
		tableEsencia.setPreferredSize(new Dimension(651,height));
		// With auto-resize off, the preferred widths hold and the scroll pane scrolls
		// horizontally.
		tableEsencia.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tableEsencia.setDefaultRenderer(Object.class, new TableCalculoAnaliticaCellRenderer());
		tableEsencia.getColumnModel().getColumn(0).setPreferredWidth(250);
		tableEsencia.setDefaultEditor(Object.class, new DecimalFormatEditorCalcAnaliticas());
		tableEsencia.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableEsencia.setCellSelectionEnabled(true);
		listaPaneles.get(numPestania).setLayout(new BorderLayout(0, 0));
		scrollPaneEsencia=new JScrollPane(tableEsencia);
		listaPaneles.get(numPestania).add(scrollPaneEsencia);
		tableEsencia.revalidate();
		tableEsencia.repaint();
		System.out.println("Tab component at: "+tabbedPane.getComponentAt(numPestania));
		// Puts the rebuilt panel into the tab, replacing what that tab showed before.
		tabbedPane.setComponentAt(numPestania, listaPaneles.get(numPestania));
		listaPaneles.get(numPestania).revalidate();
		listaPaneles.get(numPestania).repaint();
		tabbedPane.revalidate();
		tabbedPane.repaint();
	}
	
	
	@Override
	public void establecerFoco() {
		// Focuses the table of the tab built last.
		tableEsencia.requestFocus();
		
	}
	
	public AnaliticaCompuesta getAnaliticaCompuesta(){
		// Returns the composite analysis held by the current tab's model.
		return tmca.getAnaliticaCompuesta();
		
	}
	@Override
	public String getTitle() {
		return VentanaPrincipal.tags.getProperty("menu.calculate.analitic");
	}
	
	
	
}
