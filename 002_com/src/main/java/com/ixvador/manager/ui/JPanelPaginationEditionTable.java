/*
 * Adds save and delete buttons to the pagination bar, working on the table's model through
 * ITableModelEditable. Save calls the model's save. Delete turns the selected view row into a
 * model row and removes it through the model. If the model throws a PersistenceException, a
 * message dialog is shown.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.exception.PersistenceException;
import com.ixvador.manager.services.interf.ITableModelEditable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class JPanelPaginationEditionTable extends JPanelPaginationTable{

	
	/**
	 * Same object as the table's model, cast once in the constructor; both button actions use it.
	 */
	protected ITableModelEditable tableModelFiltrableEditable;
	
	JButton btnSaveButton;
	JButton btnDelete;
	
	
	public JPanelPaginationEditionTable(JTable jTable) {
		super(jTable);
		
		// Checks the inherited table field set by super(jTable); when it is null the model is not
		// read and this field stays null.
		if (table!=null){
			// The cast throws ClassCastException if the table's model does not implement
			// ITableModelEditable.
			tableModelFiltrableEditable=(ITableModelEditable)jTable.getModel();
		}
		  btnSaveButton = new JButton("");
	
	btnSaveButton.setBorder(null);
	btnSaveButton.setIcon(new ImageIcon(JPanelPaginationEditionTable.class.getResource("/com/ixvador/manager/ui/ok7_landscape.png")));
	btnSaveButton.setFocusable(false);
	btnSaveButton.setMnemonic('G');
	add(btnSaveButton);
	btnSaveButton.addActionListener(new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent arg0) {
		
			tableModelFiltrableEditable.save();
			
		}
	});
	btnSaveButton.setMnemonic('2');
	
	btnDelete = new JButton("");
	btnDelete.setIcon(new ImageIcon(JPanelPaginationEditionTable.class.getResource("/com/ixvador/manager/ui/delete7_landscape.png")));
	add(btnDelete);
	btnDelete.setFocusable(false);
	btnDelete.setMnemonic('3');
	btnDelete.addActionListener(new ActionListener() {
		
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// getSelectedRow returns -1 when nothing is selected. It is a view index, and it is
			// converted to a model index before it is passed on.
			int row=table.getSelectedRow();
			if (row<0){
				return;
			}
			row=table.convertRowIndexToModel(row);
			try{
				tableModelFiltrableEditable.removeElement(row);
			}catch(PersistenceException peri){
				// Shows the exception's own message when there is one, else a fixed message.
				if (peri.getMessage()!=null){
					JOptionPane.showMessageDialog(btnDelete, peri.getMessage());
					
				}else{
				
					JOptionPane.showMessageDialog(btnDelete, "Barrel deletion not possible. Existing movements are associated");
					
				}
			}
			// The table is repainted whether or not the removal succeeded.
			table.repaint();
			table.validate();
			
		}
	});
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
	public void setBtnDelete(JButton btnDelete) {
		this.btnDelete = btnDelete;
	}

}
