/*
 * Builds the input-movements screen: an editable table of entry movements with add and delete
 * controls, a "generate batch" checkbox, and columns wired to date, autocomplete and number
 * editors. The table's overridden save first copies the checkbox state into the model and lets the
 * model save. It then asks ServiceMovements, for each movement that has kilos, to run
 * updateEmptyBidon on the movement's affected bidon at the movement's date. Last, it shows a
 * message and navigates to the movement history. A PersistenceException instead shows its message,
 * and the screen stays open.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.exception.PersistenceException;
import com.ixvador.manager.model.MovimientoEntrada;
import com.ixvador.manager.servicios.ServiceMovements;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.model.TableModelMovimientoEntrada;
import com.ixvador.manager.ui.selections.SeleccionControllerBidon;
import com.ixvador.manager.ui.selections.SeleccionControllerMuestraExterna;
import com.ixvador.manager.ui.selections.SeleccionControllerProveedor;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class JPanelEntrada extends JPanel implements PanelFocusable{

	private final JPanel contentPanel = new JPanel();
	private JCheckBox checkBoxGeneraLote;
	private JTableEditable tableEntradas;
	
	

	/**
	 * Create the panel.
	 */
	public JPanelEntrada()  {
		initUI();
	}
	
	/**
	 * Declared final, so no subclass can override this method, which the constructor calls.
	 */
	public final void initUI(){
		setBounds(100, 100, 609, 504);
		setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		
		setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		this.add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));

		JLabel lblEdicioncreacionMovimiento = new JLabel("");
		contentPanel.add(lblEdicioncreacionMovimiento, BorderLayout.NORTH);
		
		JPanel panel = new JPanel();
		panel.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		contentPanel.add(panel, BorderLayout.CENTER);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0};
		gbl_panel.rowHeights = new int[]{0, 0, 0};
		// Two equal-weight columns split the width; row 2, weight 0.7, is the only row with
		// weight, so it takes the extra height.
		gbl_panel.columnWeights = new double[]{1.0, 1.0};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 0.7};
		panel.setLayout(gbl_panel);
		
		// A blank label fills cell (0, 0) as a spacer above the edition controls.
		JLabel label = new JLabel("       ");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = 0;
		panel.add(label, gbc_label);
		
		// The model starts with null, and save reads checkBoxGeneraLote, which is only assigned
		// further down in initUI; this works because save runs on a user action after construction
		// ends.
		tableEntradas = new JTableEditable(new TableModelMovimientoEntrada(null)){
			@Override
			public void save(){
				TableModelMovimientoEntrada tableModelMovimientoEntrada = (TableModelMovimientoEntrada) tableEntradas.getModel();
				// The checkbox is read at each save, so toggling it only takes effect on the next
				// save.
				if(checkBoxGeneraLote.isSelected()){
					tableModelMovimientoEntrada.setGeneraLote(true);
				}
				else {
					tableModelMovimientoEntrada.setGeneraLote(false);
				}
				try {
					tableModelMovimientoEntrada.save();
					// liberamos los ixvador
					for (MovimientoEntrada me : tableModelMovimientoEntrada.getListaMovimientos()) {
						// Movements with no linked movement, or with null kilos, are skipped, so
						// only movements that carry a quantity update their bidon.
						if (me.getMovimiento() != null && me.getMovimiento().getKilos() != null) {
							ServiceMovements.getInstance().updateEmptyBidon(me.getMovimiento().getBidonAfectado(),me.getMovimiento().getFecha());
						}
					}
					JOptionPane.showMessageDialog(null,VentanaPrincipal.tags.getProperty("message.movements.generated.correctly"));
					MenuController.getInstance().navegar("historico_movimientos");
				} catch (PersistenceException e) {
					JOptionPane.showMessageDialog(null, e.getMessage());
				}
			}
		};
		tableEntradas.setRowHeight(20);
	
		
		JPanel panelAddDelete = new JPanelEditionTable(tableEntradas);
		FlowLayout flowLayout = (FlowLayout) panelAddDelete.getLayout();
		
		panelAddDelete.setBorder(VentanaPrincipal.BORDER_PANEL);
		GridBagConstraints gbc_panelAddDelete = new GridBagConstraints();
		gbc_panelAddDelete.insets = new Insets(10, 10, 5, 10);
		gbc_panelAddDelete.fill = GridBagConstraints.BOTH;
		gbc_panelAddDelete.gridx = 0;
		gbc_panelAddDelete.gridy = 1;
		panel.add(panelAddDelete, gbc_panelAddDelete);
		
		JPanel panelGenerateLot = new JPanel();
		FlowLayout flowLayout1 = (FlowLayout) panelGenerateLot.getLayout();
		flowLayout1.setAlignment(FlowLayout.RIGHT);
		panelGenerateLot.setBorder(VentanaPrincipal.BORDER_PANEL);
		GridBagConstraints gbc_panelGenerateLot = new GridBagConstraints();
		gbc_panelGenerateLot.insets = new Insets(10, 10, 5, 10);
		gbc_panelGenerateLot.fill = GridBagConstraints.BOTH;
		gbc_panelGenerateLot.gridx = 1;
		gbc_panelGenerateLot.gridy = 1;
		
		panel.add(panelGenerateLot, gbc_panelGenerateLot);
		

		checkBoxGeneraLote = new JCheckBox(VentanaPrincipal.tags.getProperty("label.generate.batch"));
		checkBoxGeneraLote.setHorizontalAlignment(SwingConstants.LEFT);
		// The checkbox starts selected, so batches are generated unless the user clears it.
		checkBoxGeneraLote.setSelected(true);
		panelGenerateLot.add(checkBoxGeneraLote);
		
		JPanel panelResumeEntradas = new JPanel();
		GridBagConstraints gbc_panelResumeEntradas = new GridBagConstraints();
		gbc_panelResumeEntradas.insets = new Insets(0, 10, 10, 10);
		gbc_panelResumeEntradas.gridwidth = 2;
		gbc_panelResumeEntradas.fill = GridBagConstraints.BOTH;
		gbc_panelResumeEntradas.gridx = 0;
		gbc_panelResumeEntradas.gridy = 2;
		panel.add(panelResumeEntradas, gbc_panelResumeEntradas);
		panelResumeEntradas.setLayout(new BorderLayout(0, 0));
		
		JPanel panel_2 = new JPanel();
		panel_2.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		FlowLayout flowLayout_1 = (FlowLayout) panel_2.getLayout();
		flowLayout_1.setAlignment(FlowLayout.LEFT);
		panelResumeEntradas.add(panel_2, BorderLayout.NORTH);
		
		
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBorder(VentanaPrincipal.BORDER_PANEL);
		panelResumeEntradas.add(scrollPane, BorderLayout.CENTER);
		scrollPane.setViewportView(tableEntradas);
		
		
		
		// Column indices are fixed here: 0 date and hour, 1 bidon, 3 proveedor and 5 external
		// sample with autocomplete, 4 kilos, 7 price; each selection controller gets this table so
		// it can write back into it.
		TableUtil.addDateHourColumn(tableEntradas, 0);
		TableUtil.addAutocompleteToColumn(tableEntradas,1, new SeleccionControllerBidon(tableEntradas));
		TableUtil.addNumberColumnKg(tableEntradas,4);
		TableUtil.addNumberColumnPrecio(tableEntradas,7);
		TableUtil.addAutocompleteToColumn(tableEntradas,3, new SeleccionControllerProveedor(tableEntradas));
		TableUtil.addAutocompleteToColumn(tableEntradas,5, new SeleccionControllerMuestraExterna(tableEntradas));
		
		JPanel buttonPane = new JPanel();
		buttonPane.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		FlowLayout fl_buttonPane = new FlowLayout(FlowLayout.CENTER);
		fl_buttonPane.setVgap(19);
		buttonPane.setLayout(fl_buttonPane);
		add(buttonPane, BorderLayout.SOUTH);
				
	}
	
	@Override
	public void establecerFoco() {
		// The table takes focus and selects cell (0, 0); Swing's setColumnSelectionInterval and
		// setRowSelectionInterval throw IllegalArgumentException if the table has no column or no
		// row at index 0.
		tableEntradas.requestFocus();
		tableEntradas.setColumnSelectionInterval(0, 0);
		tableEntradas.setRowSelectionInterval(0, 0);
	}

	@Override
	public String getTitle() {
		// Leading spaces pad the title text ahead of the translated label.
		return "      " + VentanaPrincipal.tags.getProperty("menu.input");
	}

}
