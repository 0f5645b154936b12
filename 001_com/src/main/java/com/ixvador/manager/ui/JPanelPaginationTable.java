/*
 * Builds a left-aligned bar of first, previous, next and last buttons around a page label for a
 * JTable whose model is cast to ITableModelPaginable. Each button calls the matching paging method
 * on the model, refreshes the label text, then repaints the bar and repaints and revalidates the
 * table. The repaint override also refreshes the label, so the page text follows model changes
 * made elsewhere. When the table is null, no model is stored and no label is created.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.model.interf.ITableModelPaginable;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

public class JPanelPaginationTable extends JPanel {

	protected ITableModelPaginable tableModelFiltrable;
	protected JTable table;

	JButton btnFirst;
	JButton buttonPrevious;
	JButton btnNext;
	JButton btnLast;

	JButton btnSaveButton;
	JButton btnDelete;
	private JLabel lblPage;

	public JPanelPaginationTable(JTable jTable) {

		initialize(jTable);
	}

	/**
	 * The model must be read before the label section, because the label is only created when a
	 * model is present.
	 */
	private void initialize(JTable jTable) {
		
		this.setBorder(VentanaPrincipal.BORDER_PANEL);

		this.table = jTable;
		if (table != null) {
			this.tableModelFiltrable = (ITableModelPaginable) jTable.getModel();
		}

		FlowLayout flowLayout2 = (FlowLayout) getLayout();
		flowLayout2.setAlignment(FlowLayout.LEFT);

		btnFirst = new JButton("<<"); //$NON-NLS-1$
		btnFirst.setFont(new Font("Tahoma", Font.PLAIN, 8));
		btnFirst.setMinimumSize(new Dimension(40, 23));
		btnFirst.setMaximumSize(new Dimension(40, 23));
		btnFirst.setFocusable(false);
		add(btnFirst);
		btnFirst.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				first();
			}
		});

		buttonPrevious = new JButton("<"); //$NON-NLS-1$
		buttonPrevious.setFont(new Font("Tahoma", Font.PLAIN, 8));
		add(buttonPrevious);
		buttonPrevious.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				previous();
			}
		});
		buttonPrevious.setFocusable(false);

		// The initial label text is taken from the model's current page and page count.
		if (tableModelFiltrable != null) {
			lblPage = new JLabel();
			lblPage.setText(getMessage());
			add(lblPage);
		}

		btnNext = new JButton(">"); //$NON-NLS-1$
		btnNext.setFont(new Font("Tahoma", Font.PLAIN, 8));
		add(btnNext);
		btnNext.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				next();
			}
		});
		btnNext.setFocusable(false);

		btnLast = new JButton(">>"); //$NON-NLS-1$
		btnLast.setFont(new Font("Tahoma", Font.PLAIN, 8));
		add(btnLast);
		btnLast.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				last();
			}
		});
		btnLast.setFocusable(false);
	}

	/**
	 * Joins the "label.page" tag, the current page, the "label.of" tag and the page count with
	 * spaces; for example, tags "Page" and "of" with page 2 of 5 give "Page 2 of 5". Returns null
	 * when there is no model.
	 */
	public String getMessage() {
		if (tableModelFiltrable != null) {
			return VentanaPrincipal.tags.getProperty("label.page") + " " + tableModelFiltrable.getActualPage() + " " + VentanaPrincipal.tags.getProperty("label.of") + " "
					+ tableModelFiltrable.getPageCount();
		}
		return null;
	}

	/**
	 * Each of the four paging methods follows the same order: move the model, update the label,
	 * then redraw the bar and the table so the new page's rows appear.
	 */
	private void first() {
		tableModelFiltrable.first();
		lblPage.setText(getMessage());
		this.repaint();
		table.repaint();
		table.revalidate();
	}

	private void previous() {
		tableModelFiltrable.previous();
		lblPage.setText(getMessage());
		this.repaint();
		table.repaint();
		table.revalidate();
	}

	private void next() {
		tableModelFiltrable.next();
		lblPage.setText(getMessage());
		this.repaint();
		table.repaint();
		table.revalidate();
	}

	private void last() {
		tableModelFiltrable.last();
		lblPage.setText(getMessage());
		this.repaint();
		table.repaint();
		table.revalidate();
	}
	
	@Override
	public void repaint() {
		if (lblPage != null) {
			lblPage.setText(getMessage());
		}
		super.repaint();
	}
}
