/*
 * Extends the pagination bar with an icon save button and an icon delete button that act on the
 * same table's model, seen here as ITableModelEditable. Save passes straight to the model's save.
 * Delete removes the selected row through the model, shows a message if a PersistenceException is
 * thrown, and then redraws the table in either case.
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

public class JPanelPaginationEditionTable extends JPanelPaginationTable {

	/**
	 * The same model object the parent stores as ITableModelPaginable, cast to the editable
	 * interface.
	 */
	protected ITableModelEditable tableModelFiltrableEditable;

	/**
	 * These fields hide the same-named fields of JPanelPaginationTable. Only these are assigned,
	 * so the getters below return these buttons.
	 */
	JButton btnSaveButton;
	JButton btnDelete;

	public JPanelPaginationEditionTable(JTable jTable) {
		super(jTable);
		initialize();
	}

	/**
	 * Runs after the parent constructor has added the navigation buttons, so save and delete
	 * appear after the ">>" button.
	 */
	private void initialize() {
		if (table != null) {
			this.tableModelFiltrableEditable = (ITableModelEditable) table.getModel();
		}

		btnSaveButton = new JButton(""); //$NON-NLS-1$
		btnSaveButton.setBorder(null);
		btnSaveButton.setIcon(new ImageIcon(JPanelPaginationEditionTable.class.getResource("/com/ixvador/manager/ui/ok7_landscape.png"))); //$NON-NLS-1$
		btnSaveButton.setFocusable(false);
		btnSaveButton.setMnemonic('G');
		add(btnSaveButton);

		btnSaveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				tableModelFiltrableEditable.save();
			}
		});
		// This second mnemonic replaces the 'G' set above, so '2' is the one in effect.
		btnSaveButton.setMnemonic('2');

		btnDelete = new JButton(""); //$NON-NLS-1$
		btnDelete.setIcon(new ImageIcon(JPanelPaginationEditionTable.class.getResource("/com/ixvador/manager/ui/delete7_landscape.png"))); //$NON-NLS-1$
		add(btnDelete);
		btnDelete.setFocusable(false);
		btnDelete.setMnemonic('3');

		btnDelete.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The selected view row index is handed to removeElement unchanged.
				int row = table.getSelectedRow();
				try {
					tableModelFiltrableEditable.removeElement(row);
				} catch (PersistenceException peri) {
					JOptionPane.showMessageDialog(btnDelete, "Imposible borrar Bidon. YA existen movimientos asociados a el");
				}
				// The table is redrawn whether or not the removal threw.
				table.repaint();
				table.validate();
			}
		});
	}

	/**
	 * JPanelMuestras uses this getter to remove the save button from the bar.
	 */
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
