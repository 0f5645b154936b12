/*
 * Builds a 400×260 dialog titled with the sample code and the summary tag, and shows
 * Muestra.getResumen("\n") read-only in a scrolling text area. OK disposes the dialog, is the
 * default button and is exposed through getOkButton so the caller can focus it.
 */
package com.ixvador.manager.ui.alert;

import com.ixvador.manager.model.Muestra;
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
 * Dialog listing the reservation lines of a sample (barrel or external sample and its
 * percentage), one per line. Not modal: its caller focuses the OK button after showing it.
 */
public class JDialogResumenReserva extends JDialog {

	private final JPanel contentPanel = new JPanel();
	/**
	 * Kept as a field, unlike the other summary dialogs, only so that getOkButton can return it.
	 */
	private JButton okButton;

	public JDialogResumenReserva(Muestra muestra) {
		setBounds(100, 100, 400, 260);
		setTitle(VentanaPrincipal.tags.getProperty("label.sample") + " " + muestra.getCodigo() + " - "
				+ VentanaPrincipal.tags.getProperty("column.summary"));
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new BorderLayout(0, 0));
		getContentPane().add(contentPanel, BorderLayout.CENTER);

		// The "\n" separator puts each reservation line on its own row of the text area.
		JTextArea textArea = new JTextArea(muestra.getResumen("\n"));
		textArea.setEditable(false);
		textArea.setBorder(VentanaPrincipal.BORDER_PANEL);
		contentPanel.add(new JScrollPane(textArea), BorderLayout.CENTER);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttonPane.add(okButton);
		getRootPane().setDefaultButton(okButton);
	}

	/**
	 * Returns the button built in the constructor. It is never null once the dialog exists.
	 */
	public JButton getOkButton() {
		return okButton;
	}
}
