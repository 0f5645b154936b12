/*
 * Search-criteria panel for formulas that lays out name, family and notes text fields left to
 * right, each under a label whose text comes from VentanaPrincipal.tags. Callers read the fields
 * through the getters. The setters swap only the stored reference, so a replacement field is
 * returned by the getter but is not the one shown in the panel.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.util.PanelUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JPanelBusquedaFormula extends JPanel {
	private JFormattedTextField textFieldFecha;
	private JTextField textFieldFamily;
	private JTextField textFieldName;
	private JTextField textFieldNotes;

	/**
	 * Create the panel.
	 */
	public JPanelBusquedaFormula() {
		// JPanel's default layout is FlowLayout, so this cast holds. Left alignment keeps the
		// groups flush left when the panel is wider than they need.
		FlowLayout flowLayout = (FlowLayout) getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		
		textFieldFecha = PanelUtil.getInputTextTipoFechaBusqueda();
		textFieldFecha.setColumns(6);
		
		JPanel panelName = new JPanel();
		add(panelName);
		// Each criterion gets its own BorderLayout sub-panel with the label in NORTH and the field
		// in SOUTH. Label and input therefore stack vertically inside one horizontal row.
		panelName.setLayout(new BorderLayout(0, 0));
		
		JLabel labelName = new JLabel(VentanaPrincipal.tags.getProperty("label.name"));
		panelName.add(labelName, BorderLayout.NORTH);
		
		textFieldName = new JTextField();
		panelName.add(textFieldName, BorderLayout.SOUTH);
		textFieldName.setColumns(10);
		
		JPanel panelFamily = new JPanel();
		add(panelFamily);
		panelFamily.setLayout(new BorderLayout(0, 0));
		
		JLabel labelFamily = new JLabel(VentanaPrincipal.tags.getProperty("label.family"));
		panelFamily.add(labelFamily, BorderLayout.NORTH);
		
		textFieldFamily = new JTextField();
		panelFamily.add(textFieldFamily, BorderLayout.SOUTH);
		textFieldFamily.setColumns(10);
		
		JPanel panelNotes = new JPanel();
		add(panelNotes);
		panelNotes.setLayout(new BorderLayout(0, 0));
		
		JLabel labelNotes = new JLabel(VentanaPrincipal.tags.getProperty("label.note"));
		panelNotes.add(labelNotes, BorderLayout.NORTH);
		
		textFieldNotes = new JTextField();
		// This field is added without a constraint, so under BorderLayout it goes to CENTER rather
		// than SOUTH like the other two fields.
		panelNotes.add(textFieldNotes);
		textFieldNotes.setColumns(10);

	}

	
	public JTextField getTextFieldFamily() {
		return textFieldFamily;
	}

	public void setTextFieldFamily(JTextField family) {
		this.textFieldFamily = family;
	}

	
	public JTextField getTextFieldName() {
		return textFieldName;
	}

	public void setTextFieldName(JTextField name) {
		this.textFieldName = name;
	}

	
	public JTextField getTextFieldNotes() {
		return textFieldNotes;
	}

	public void setTextFieldNotes(JTextField notes) {
		this.textFieldNotes = notes;
	}
}
