/*
 * Builds an alert panel with two equal-height sections stacked vertically: essences short of stock
 * and samples not yet sent. Each section is a header over a scrollable table whose model supplies
 * the rows. A section's header gets the alert colour only when its model already holds rows as the
 * constructor runs, and that check is never repeated. The essence section's button looks up or
 * creates the order record for the first selected essence through the DBController's entity
 * manager, then opens a dialog to change its order date.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.EssenceAlreadyOrdered;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.model.TableModelEssenceAbsence;
import com.ixvador.manager.ui.model.TableModelSampelsNotSent;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class JPanelInitialAlert extends JPanel implements PanelFocusable {
	/**
	 * Table of essences in alert; the button listener reads its selection to pick the essence to
	 * update.
	 */
	private JTable tableMinAmount;
	/**
	 * Model behind tableMinAmount; its value list holds one Object[] per row, with the essence
	 * code at index 5.
	 */
	private TableModelEssenceAbsence tableModelEssenceAbsence;
	private JTable tableMuestrasSinEnviar;
	private TableModelSampelsNotSent tableModelSampelsNotSent;
	
	/**
	 * Create the panel.
	 */
	public JPanelInitialAlert() {
		// One column and as many rows as children, so the two sections added below share the
		// height equally.
		setLayout(new GridLayout(0, 1, 0, 0));
		setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		
		JPanel panelAlertEssenceMiss = new JPanel();
		panelAlertEssenceMiss.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		add(panelAlertEssenceMiss);
		GridBagLayout gbl_panelAlertEssenceMiss = new GridBagLayout();
		gbl_panelAlertEssenceMiss.columnWidths = new int[]{61};
		gbl_panelAlertEssenceMiss.rowHeights = new int[]{14, 0, 0};
		gbl_panelAlertEssenceMiss.columnWeights = new double[]{1.0};
		// The header row keeps its preferred height while the second row, which holds the table,
		// takes all extra vertical space.
		gbl_panelAlertEssenceMiss.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		panelAlertEssenceMiss.setLayout(gbl_panelAlertEssenceMiss);
		
		JPanel panelLabelEssence = new JPanel();
		GridBagConstraints gbc_panelLabelEssence = new GridBagConstraints();
		gbc_panelLabelEssence.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelLabelEssence.insets = new Insets(10, 10, 10, 10);
		gbc_panelLabelEssence.gridx = 0;
		gbc_panelLabelEssence.gridy = 0;
		panelAlertEssenceMiss.add(panelLabelEssence, gbc_panelLabelEssence);
		panelLabelEssence.setBorder(VentanaPrincipal.BORDER_PANEL);
		// Two equal columns: the label sits left-aligned in the first and the button right-aligned
		// in the second.
		panelLabelEssence.setLayout(new GridLayout(0, 2, 0, 0));
		
		JPanel panelLeftFaltaEsencia = new JPanel();
		FlowLayout fl_panelLeftFaltaEsencia = (FlowLayout) panelLeftFaltaEsencia.getLayout();
		fl_panelLeftFaltaEsencia.setAlignment(FlowLayout.LEFT);
		panelLabelEssence.add(panelLeftFaltaEsencia);
		
		JPanel panelFaltaEsencia = new JPanel();
		panelLeftFaltaEsencia.add(panelFaltaEsencia);
		
		JLabel lblFaltaEsencia = new JLabel("Falta Esencia");
		panelFaltaEsencia.add(lblFaltaEsencia);
		lblFaltaEsencia.setHorizontalAlignment(JLabel.LEFT);
		
		JPanel panelSaveButton = new JPanel();
		FlowLayout fl_panelSaveButton = (FlowLayout) panelSaveButton.getLayout();
		fl_panelSaveButton.setAlignment(FlowLayout.RIGHT);
		panelLabelEssence.add(panelSaveButton);
		
		JButton btnNewButton = new JButton("Actualizar Fecha Pedido");
		
		btnNewButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				
				// Only the first selected row is used; with nothing selected the click does
				// nothing.
				int[] seleccionados=tableMinAmount.getSelectedRows();
				
				if(seleccionados.length==0){
					return;					
				}
				
				// The view index is used directly as a model index; this constructor installs no
				// row sorter on this table, so the two match.
				Object[] row = tableModelEssenceAbsence.getListaValores().get(seleccionados[0]);				
				// Index 5 of the row holds the essence's code, which is also used as the key of
				// its EssenceAlreadyOrdered record.
				Integer codeEssence=(Integer)row[5];
				
				EntityManager em = DBController.getInstance().getEntityManager();
				
				// Starts a transaction only if none is open, so the commit below has one to end.
				if( ! em.getTransaction().isActive()){
					em.getTransaction().begin();
				}
				
				EssenceAlreadyOrdered eao = em.find(EssenceAlreadyOrdered.class, codeEssence);
				
				
				// First order record for this essence: one is created with no date, linked to the
				// essence found by the same code, and persisted.
				if(eao==null){
					Esencia s=em.find(Esencia.class, codeEssence);
					eao = new EssenceAlreadyOrdered();
					
					eao.setDate(null);
					eao.setEsencia(s);
					
					em.persist(eao);				
					
					// Commits at once so the new record is stored before the dialog works on it,
					// then begins again so the entity manager still has an active transaction
					// afterwards.
					em.getTransaction().commit();
					em.getTransaction().begin();
				}
				
				// The dialog receives the record whether it was found or newly created here.
				JDialogCambiarFechaAlertBidonPedido jDialogCambiarFechaPedido = new JDialogCambiarFechaAlertBidonPedido(eao);
				jDialogCambiarFechaPedido.setVisible(true);	
			}
			
		});
		
		btnNewButton.setIcon(null);
		panelSaveButton.add(btnNewButton);
		btnNewButton.setHorizontalAlignment(SwingConstants.RIGHT);
		
		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(1, 10, 10, 10);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 1;
		panelAlertEssenceMiss.add(scrollPane, gbc_scrollPane);
		
		
		tableMinAmount = new JTable();
		scrollPane.setViewportView(tableMinAmount);
		
		tableModelEssenceAbsence = new TableModelEssenceAbsence();
		tableMinAmount.setModel(tableModelEssenceAbsence);
		
		// Columns 1, 2 and 3 are passed to TableUtil.addNumberColumn; the other columns keep the
		// model's default rendering.
		TableUtil.addNumberColumn(tableMinAmount,1);
		TableUtil.addNumberColumn(tableMinAmount,2);
		TableUtil.addNumberColumn(tableMinAmount,3);
		
		JPanel panelNotSentSamples = new JPanel();
		add(panelNotSentSamples);
		GridBagLayout gbl_panelNotSentSamples = new GridBagLayout();
		gbl_panelNotSentSamples.columnWidths = new int[]{94, 0};
		gbl_panelNotSentSamples.rowHeights = new int[]{14, 0, 0};
		gbl_panelNotSentSamples.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panelNotSentSamples.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		panelNotSentSamples.setLayout(gbl_panelNotSentSamples);
		panelNotSentSamples.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);
		
		JPanel panelLabelMuestra = new JPanel();
		GridBagConstraints gbc_panelLabelMuestra = new GridBagConstraints();
		gbc_panelLabelMuestra.anchor = GridBagConstraints.WEST;
		gbc_panelLabelMuestra.insets = new Insets(10, 10, 10, 10);
		gbc_panelLabelMuestra.gridx = 0;
		gbc_panelLabelMuestra.gridy = 0;
		panelNotSentSamples.add(panelLabelMuestra, gbc_panelLabelMuestra);
		panelLabelMuestra.setBorder(VentanaPrincipal.BORDER_PANEL);
		
		JLabel lblMuestraSinEnviar = new JLabel("Muestra sin Enviar");
		panelLabelMuestra.add(lblMuestraSinEnviar);
		
		JScrollPane scrollPane_1 = new JScrollPane();
		GridBagConstraints gbc_scrollPane_1 = new GridBagConstraints();
		gbc_scrollPane_1.insets = new Insets(1, 10, 10, 10);
		gbc_scrollPane_1.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_1.gridx = 0;
		gbc_scrollPane_1.gridy = 1;
		panelNotSentSamples.add(scrollPane_1, gbc_scrollPane_1);
		
		tableMuestrasSinEnviar = new JTable();
		scrollPane_1.setViewportView(tableMuestrasSinEnviar);
		
		tableModelSampelsNotSent=new TableModelSampelsNotSent();
		tableMuestrasSinEnviar.setModel(tableModelSampelsNotSent);
		
		// Runs once in the constructor: a non-empty model marks the header with white text on the
		// alert colour, while an empty one leaves the default look.
		if(tableModelEssenceAbsence.getListaValores().size()>0){			
			lblFaltaEsencia.setForeground(Color.WHITE);
			lblFaltaEsencia.setBackground(VentanaPrincipal.LABEL_BACKGROUND_ALERT_COLOR);
			panelFaltaEsencia.setBackground(VentanaPrincipal.LABEL_BACKGROUND_ALERT_COLOR);
		}
		// The essence header's outer panel gets the normal panel colour in every case; only the
		// inner label panel switches to the alert colour.
		panelLabelEssence.setBackground(VentanaPrincipal.PANEL_BACKGROUND_COLOR);
		
		if(tableModelSampelsNotSent.getListaValores().size()>0){			
			lblMuestraSinEnviar.setForeground(Color.WHITE);
			lblMuestraSinEnviar.setBackground(VentanaPrincipal.LABEL_BACKGROUND_ALERT_COLOR);
			panelLabelMuestra.setBackground(VentanaPrincipal.LABEL_BACKGROUND_ALERT_COLOR);
		}

	}

	/**
	 * No component requests focus when this panel is shown.
	 */
	@Override
	public void establecerFoco() {
		
	}

	/**
	 * No title is supplied for this panel; null is returned.
	 */
	@Override
	public String getTitle() {
		return null;
	}

}
