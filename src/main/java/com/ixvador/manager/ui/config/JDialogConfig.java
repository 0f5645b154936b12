/*
 * Shows one label and one text field per configuration key, each field prefilled from
 * VentanaPrincipal.propiedades. Save copies the trimmed field texts into those shared properties,
 * then writes them out and closes the dialog. Cancel closes the dialog without changing anything.
 */
package com.ixvador.manager.ui.config;

import com.ixvador.manager.ui.VentanaPrincipal;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Edits the paths of the working-folder file barrels.properties (temporary folder, word
 * processor, spreadsheet program). Saving updates VentanaPrincipal.propiedades and writes the file
 * back, so the new values apply at once and on the next start.
 */
public class JDialogConfig extends JDialog {

	private static final Logger LOGGER = LoggerFactory.getLogger(JDialogConfig.class);
	private static final String FICHERO_PROPIEDADES = "./barrels.properties";
	/**
	 * CLAVES and ETIQUETAS are parallel arrays: index i pairs a key with its label and with
	 * campos[i], so both must keep the same order and length.
	 */
	private static final String[] CLAVES = { VentanaPrincipal.CONSTANT_FILE_TEMP, VentanaPrincipal.CONSTANT_PATH_WORD,
			VentanaPrincipal.CONSTANT_PATH_EXCELL };
	private static final String[] ETIQUETAS = { "Temp folder", "Word processor", "Spreadsheet" };

	private final JPanel contentPanel = new JPanel();
	private final JTextField[] campos = new JTextField[CLAVES.length];

	public JDialogConfig(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		// Column 1 takes all extra width, so the text fields stretch when the dialog widens while
		// the labels keep their preferred width.
		gbl_contentPanel.columnWeights = new double[] { 0.0, 1.0 };
		contentPanel.setLayout(gbl_contentPanel);

		for (int i = 0; i < CLAVES.length; i++) {
			JLabel label = new JLabel(ETIQUETAS[i]);
			label.setHorizontalAlignment(SwingConstants.RIGHT);
			GridBagConstraints gbc_label = new GridBagConstraints();
			gbc_label.fill = GridBagConstraints.BOTH;
			gbc_label.insets = new Insets(0, 0, 5, 5);
			gbc_label.gridx = 0;
			gbc_label.gridy = i;
			contentPanel.add(label, gbc_label);

			// A key missing from the properties shows as an empty field, and saving then stores it
			// as an empty string.
			campos[i] = new JTextField(VentanaPrincipal.propiedades.getProperty(CLAVES[i], ""));
			campos[i].setColumns(15);
			GridBagConstraints gbc_campo = new GridBagConstraints();
			gbc_campo.fill = GridBagConstraints.HORIZONTAL;
			gbc_campo.insets = new Insets(0, 0, 5, 0);
			gbc_campo.gridx = 1;
			gbc_campo.gridy = i;
			contentPanel.add(campos[i], gbc_campo);
		}

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		JButton okButton = new JButton(VentanaPrincipal.tags.getProperty("button.save"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				guardar();
			}
		});
		buttonPane.add(okButton);
		// Pressing Enter in any field triggers the save.
		getRootPane().setDefaultButton(okButton);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttonPane.add(cancelButton);
	}

	private void guardar() {
		for (int i = 0; i < CLAVES.length; i++) {
			// The shared properties are updated before the write, so if the write fails they still
			// hold the edited values while the file keeps the old ones.
			VentanaPrincipal.propiedades.setProperty(CLAVES[i], campos[i].getText().trim());
		}
		// FileOutputStream truncates the file, and try-with-resources closes the stream on both
		// the success and failure paths.
		try (OutputStream out = new FileOutputStream(FICHERO_PROPIEDADES)) {
			// store writes every entry in the shared properties, not only the three keys edited
			// here; the null comment still leaves the timestamp line.
			VentanaPrincipal.propiedades.store(out, null);
		} catch (IOException e) {
			LOGGER.error("Error saving " + FICHERO_PROPIEDADES, e);
			JOptionPane.showMessageDialog(this, VentanaPrincipal.tags.getProperty("message.error.general"));
			// Returning here keeps the dialog open, so the user can retry the save or cancel.
			return;
		}
		JOptionPane.showMessageDialog(this, VentanaPrincipal.tags.getProperty("message.configuration.saved.correctly"));
		dispose();
	}
}
