/*
 * Lets the user enter samples with weightings in an upper table and, on Calcular, builds a
 * forecast table from them below. Calculation keeps only samples that have an order, gathers the
 * distinct drums reserved by those that also have a weighting, and creates a new result model from
 * the two lists. The result model field is shared by the table, the Excel export button and the
 * public getter; each reads the field when used, so after a calculation all three see the new
 * model. Before any calculation they see the empty model created in the constructor.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.excell.ExcellForecastController;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.LineaReservaMuestra;
import com.ixvador.manager.model.MuestraPonderacion;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.model.TableModelForecastResult;
import com.ixvador.manager.ui.model.TableModelMuestraPonderacion;
import com.ixvador.manager.ui.renderer.TablePrevisionComprasCellRenderer;
import com.ixvador.manager.ui.selections.SeleccionControllerMuestra;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class JPanelForecastEssenceNeeded extends JPanel implements PanelFocusable{

	private JTableEditable tableInsertMuestras;
	private JTable tableResult;
	
	/**
	 * Result model; replaced on every Calcular click, so callers of the getter get whichever
	 * result was computed last.
	 */
	TableModelForecastResult tmfr;
	/**
	 * Input model holding the sample and weighting rows the user types into the upper table.
	 */
	TableModelMuestraPonderacion tmmp;
	
	public TableModelForecastResult getTableModelForecastResult() {
		
		return this.tmfr;
		
	}
	
	/**
	 * Create the panel.
	 */
	public JPanelForecastEssenceNeeded() {
		
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{0, 0};
		gridBagLayout.rowHeights = new int[]{0, 0, 0};
		gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		// The top area gets 20% and the result area 80% of any extra height.
		gridBagLayout.rowWeights = new double[]{0.2d,0.8d , Double.MIN_VALUE};
		setLayout(gridBagLayout);
		
		JPanel panelUp = new JPanel();
		GridBagConstraints gbc_panelUp = new GridBagConstraints();
		gbc_panelUp.fill = GridBagConstraints.BOTH;
		gbc_panelUp.insets = new Insets(0, 0, 5, 0);
		gbc_panelUp.gridx = 0;
		gbc_panelUp.gridy = 0;
		add(panelUp, gbc_panelUp);
		
		// Both models exist before their tables are built, so the result table starts out bound to
		// an empty forecast.
		tmmp = new TableModelMuestraPonderacion();
		tmfr = new TableModelForecastResult();
		
		GridBagLayout gbl_panelUp = new GridBagLayout();
		gbl_panelUp.columnWidths = new int[]{0, 0};
		gbl_panelUp.rowHeights = new int[]{0, 0,0,0, 0};
		gbl_panelUp.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panelUp.rowWeights = new double[]{0.0,1,1.0,0, Double.MIN_VALUE};
		
		panelUp.setLayout(gbl_panelUp);
		
		JLabel label = new JLabel(" ");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 5, 0);
		gbc_label.gridx = 0;
		gbc_label.gridy = 0;
		
		panelUp.add(label, gbc_label);
		
		
		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.fill = GridBagConstraints.BOTH;
		
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 1;
		panelUp.add(panel, gbc_panel);
		
		panel.setLayout(new BorderLayout(0, 0));
		
		JScrollPane scrollPane = new JScrollPane();
		panel.add(scrollPane, BorderLayout.CENTER);
		
		scrollPane.setMaximumSize(new Dimension(500, 300));
		
		tableInsertMuestras = new JTableEditable(tmmp);
		tableInsertMuestras.setPreferredScrollableViewportSize(new Dimension(200, 100));
		tableInsertMuestras.setMaximumSize(new Dimension(300, 200));
		
		scrollPane.setViewportView(tableInsertMuestras);
		
		// Column 1 accepts only numbers; column 0 autocompletes sample names.
		TableUtil.addNumberColumn(tableInsertMuestras, 1);
		
		TableUtil.addAutocompleteToColumn(tableInsertMuestras, 0, new SeleccionControllerMuestra(tableInsertMuestras));

		
		JLabel lblNewLabel = new JLabel("");
		panel.add(lblNewLabel, BorderLayout.NORTH);
		
		// Fixed-width spacer labels on both sides keep the input table narrow and centred in its
		// row.
		JLabel lblNewLabel_1 = new JLabel("                   ");
		lblNewLabel_1.setPreferredSize(new Dimension(200, 14));
		lblNewLabel_1.setMaximumSize(new Dimension(200, 14));
		lblNewLabel_1.setMinimumSize(new Dimension(100, 14));
		panel.add(lblNewLabel_1, BorderLayout.WEST);
		
		JLabel label_1 = new JLabel("             ");
		label_1.setPreferredSize(new Dimension(200, 14));
		panel.add(label_1, BorderLayout.EAST);
		
		JPanel panelBotones = new JPanel();
		GridBagConstraints gbc_panelBotones = new GridBagConstraints();
		gbc_panelBotones.insets = new Insets(0, 0, 5, 0);
		gbc_panelBotones.fill = GridBagConstraints.BOTH;
		gbc_panelBotones.gridx = 0;
		gbc_panelBotones.gridy = 2;
		panelUp.add(panelBotones, gbc_panelBotones);
		
		
		
		JButton btnCalcular = new JButton("Calcular");
		panelBotones.add(btnCalcular);
		
		JButton btnNewButton = new JButton("Excell");
		btnNewButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// Exports whatever forecast model the field holds at click time, including the
				// empty initial one if Calcular was never pressed.
				ExcellForecastController.getInstance().runReport(tmfr);
				
			}
			
		});
		panelBotones.add(btnNewButton);
		
		btnCalcular.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				List<MuestraPonderacion> listMuestras = new ArrayList<>();
				// Keeps only rows whose sample has an order; getMuestra() is called here without a
				// check, so every row must carry a sample.
				for (MuestraPonderacion mp : tmmp.getListaValores()) {
					
					if (mp.getMuestra().getPedido() != null) {
						
						listMuestras.add(mp);
						
					}
					
				}
				
				// A set so that a drum reserved by several samples appears once; for example two
				// samples both reserving drum A yield a single A entry.
				Set<Bidon> setIxvador = new HashSet<>();
				for (MuestraPonderacion mp : listMuestras) {
					
					// Samples without a weighting remain in the sample list but add no drums.
					if (mp.getMuestra() != null && mp.getMuestra().getPedido() != null && mp.getPonderacion() != null) {
						
						for (LineaReservaMuestra lrm : mp.getMuestra().getReservas()) {
							if (lrm.getBidon() != null) {
								setIxvador.add(lrm.getBidon());
							}
						}
					}
				}
				
				// Copies the set into a list in the set's iteration order, so drum order is not
				// tied to the sample order.
				List<Bidon> listIxvador = new ArrayList<>();
				for (Iterator iterator = setIxvador.iterator(); iterator.hasNext();) {
					Bidon bidon = (Bidon) iterator.next();
					listIxvador.add(bidon);
				}
				
				// Rebuilds the forecast from the filtered samples and distinct drums, then binds
				// it to the result table.
				tmfr = new TableModelForecastResult( listMuestras,  listIxvador);
				
				tableResult.setModel(tmfr);
				tableResult.revalidate();
				tableResult.repaint();
				
				
			}
		});
		
		JPanel panelDown = new JPanel();
		GridBagConstraints gbc_panelDown = new GridBagConstraints();
		gbc_panelDown.fill = GridBagConstraints.BOTH;
		gbc_panelDown.gridx = 0;
		gbc_panelDown.gridy = 1;
		add(panelDown, gbc_panelDown);
		GridBagLayout gbl_panelDown = new GridBagLayout();
		gbl_panelDown.columnWidths = new int[]{0, 0};
		gbl_panelDown.rowHeights = new int[]{0,0,0,0};
		gbl_panelDown.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panelDown.rowWeights = new double[]{0.0,1.0, 1.0, Double.MIN_VALUE};
		panelDown.setLayout(gbl_panelDown);
		
		
		tableResult = new JTable(tmfr);
		// Every cell of the result table, whatever its column class, is drawn by the forecast
		// renderer.
		tableResult.setDefaultRenderer(Object.class, new TablePrevisionComprasCellRenderer());
		
		GridBagConstraints gbc_tableResult = new GridBagConstraints();
		gbc_tableResult.insets = new Insets(0, 0, 5, 0);
		gbc_tableResult.fill = GridBagConstraints.BOTH;
		gbc_tableResult.gridx = 0;
		gbc_tableResult.gridy = 1;
		
		JScrollPane scrollPaneTable = new JScrollPane(tableResult);
		panelDown.add(scrollPaneTable, gbc_tableResult);
	}

	@Override
	public void establecerFoco() {
		
	}

	@Override
	public String getTitle() {
		
		// This panel supplies no title.
		return null;
		
	}

}
