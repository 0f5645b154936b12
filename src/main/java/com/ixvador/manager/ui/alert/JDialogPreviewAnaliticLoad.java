/*
 * Builds the preview dialog at fixed bounds. It is titled with the load-spreadsheet tag and the
 * substance description, and it repeats that description in a label above the table. The preview
 * list is wrapped in TableModelPreviewAnaliticLoad and shown in a scrolling JTable. OK disposes
 * the dialog and is the default button.
 */
package com.ixvador.manager.ui.alert;

import com.ixvador.manager.model.analitica.PreviewAnaliticLoad;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.model.TableModelPreviewAnaliticLoad;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;

/**
 * Read-only preview of the components read from an analytic spreadsheet for a substance: the
 * component each name was matched to, its percentage and whether it will be bound or created.
 */
public class JDialogPreviewAnaliticLoad extends JDialog {

	private final JPanel contentPanel = new JPanel();

	/**
	 * A null list (the workbook could not be parsed) is shown as an empty table.
	 */
	public JDialogPreviewAnaliticLoad(String descripcionSustancia, List<PreviewAnaliticLoad> listPreviews) {
		// The dialog is 790×500 at (100, 100) regardless of how many rows the preview has. Longer
		// lists scroll.
		setBounds(100, 100, 790, 500);
		setTitle(VentanaPrincipal.tags.getProperty("button.load.excell") + " - " + descripcionSustancia);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new BorderLayout(0, 0));
		getContentPane().add(contentPanel, BorderLayout.CENTER);

		JLabel lblSustancia = new JLabel(VentanaPrincipal.tags.getProperty("label.substance") + ": " + descripcionSustancia);
		contentPanel.add(lblSustancia, BorderLayout.NORTH);

		TableModelPreviewAnaliticLoad tmpal = new TableModelPreviewAnaliticLoad(
				listPreviews != null ? listPreviews : new ArrayList<PreviewAnaliticLoad>());
		JTable tablePreview = new JTable(tmpal);
		// Columns 0 and 1 ask for 200 px each. The default auto-resize mode still fits all columns
		// into the viewport width.
		tablePreview.getColumnModel().getColumn(0).setPreferredWidth(200);
		tablePreview.getColumnModel().getColumn(1).setPreferredWidth(200);
		JScrollPane scrollPane = new JScrollPane(tablePreview);
		scrollPane.setBorder(VentanaPrincipal.BORDER_PANEL);
		contentPanel.add(scrollPane, BorderLayout.CENTER);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttonPane.add(okButton);
		// Enter triggers OK, which disposes the dialog.
		getRootPane().setDefaultButton(okButton);
	}
}
