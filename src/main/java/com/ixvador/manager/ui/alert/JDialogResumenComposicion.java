/*
 * Builds a 400×260 dialog titled with the view-composition tag that shows
 * AnaliticaCompuesta.getResumen in a read-only scrolling text area. OK disposes the dialog and is
 * the default button.
 */
package com.ixvador.manager.ui.alert;

import com.ixvador.manager.model.analitica.AnaliticaCompuesta;
import com.ixvador.manager.ui.VentanaPrincipal;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * Dialog showing the composition of a compound analytic: each weighted analytic with its
 * percentage, one per line (AnaliticaCompuesta.getResumen).
 */
public class JDialogResumenComposicion extends JDialog {

	private final JPanel contentPanel = new JPanel();

	public JDialogResumenComposicion(AnaliticaCompuesta analiticaCompuesta) {
		setBounds(100, 100, 400, 260);
		setTitle(VentanaPrincipal.tags.getProperty("button.view.composition"));
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new BorderLayout(0, 0));
		getContentPane().add(contentPanel, BorderLayout.CENTER);

		// There is no null guard, unlike the batch summary dialog. A null compound analytic throws
		// here, before the buttons are built.
		JTextArea textArea = new JTextArea(analiticaCompuesta.getResumen());
		textArea.setEditable(false);
		textArea.setBorder(VentanaPrincipal.BORDER_PANEL);
		// The scroll pane lets a composition with more lines than the 260 px height fits still be
		// read.
		contentPanel.add(new JScrollPane(textArea), BorderLayout.CENTER);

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
