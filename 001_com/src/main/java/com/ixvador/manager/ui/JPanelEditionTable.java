/*
 * Toolbar of two icon buttons placed above an editable table. One calls the table's own save, and
 * the other removes the selected row through the table model. The model is cached when the panel
 * is built and can be re-read with refreshTableModel.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.ui.interfaces.TableModelRemovable;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.persistence.PersistenceException;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class JPanelEditionTable extends JPanel {

	/**
	 * Cached model used by delete; it stays stale after the table's model is replaced until
	 * refreshTableModel runs.
	 */
	protected TableModel tableModelEditable;
	
	protected JTable table;
	
	JButton btnSaveButton;
	JButton btnDelete;
	
	public void refreshTableModel() {
		if(table!=null)
		tableModelEditable = table.getModel();
	}
	
	/**
	 * Create the panel.
	 */
	public JPanelEditionTable(JTable jTable) {
		this.table = jTable;
		if(jTable!=null)
			this.tableModelEditable = jTable.getModel();
		FlowLayout flowLayout = (FlowLayout) getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		
		btnSaveButton = new JButton("");
		btnSaveButton.setIcon(new ImageIcon(JPanelSustancias.class.getResource("/com/ixvador/manager/ui/ok7_landscape.png")));
		// Not focusable, so a click leaves keyboard focus on the table.
		btnSaveButton.setFocusable(false);
		btnSaveButton.setMnemonic(KeyEvent.VK_2);
		add(btnSaveButton);
		btnSaveButton.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Requires the table to be a JTableEditable; any other JTable throws
				// ClassCastException here.
				JTableEditable jEditable = ((JTableEditable)table);
				jEditable.save();
			}
			
		});

			btnDelete = new JButton("");
			btnDelete.setIcon(new ImageIcon(JPanelPaginationEditionTable.class.getResource("/com/ixvador/manager/ui/delete7_landscape.png")));
			add(btnDelete);
			btnDelete.setFocusable(false);
			btnDelete.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// getSelectedRow gives -1 when nothing is selected, and that value is passed
					// to removeElement unchanged; the model must implement TableModelRemovable.
					int row = table.getSelectedRow();
					try {
						((TableModelRemovable)tableModelEditable).removeElement(row);
					} catch (PersistenceException ex) {
						ex.printStackTrace();
					}
					table.repaint();
					table.validate();
				}
			});
			btnDelete.setMnemonic(KeyEvent.VK_3);
		

	}

	public JButton getBtnSaveButton() {
		return btnSaveButton;
	}

	public void setBtnSaveButton(JButton btnSaveButton) {
		this.btnSaveButton = btnSaveButton;
	}

	public JButton getBtnDelete() {
		return btnDelete;
	}
 
}
