/*
 * Builds a read-only dialog for a substance's window configuration. The title joins the
 * calculate-analytic tag with the substance description. The table model is built from the
 * configuration and the weighting list, and custom renderers draw its cells and headers. OK
 * disposes the dialog and is the default button, so Enter closes it. No bounds are set here, so
 * whoever opens the dialog sizes it.
 */
package com.ixvador.manager.ui.alert;

import com.ixvador.manager.model.ConfiguracionVentana;
import com.ixvador.manager.model.analitica.AnaliticaPonderacion;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.model.TableModelCalculoAnaliticaTodos;
import com.ixvador.manager.ui.renderer.TableCalculoAnaliticaCellRenderer;
import com.ixvador.manager.ui.renderer.TableCalculoAnaliticaHeaderRenderer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

/**
 * Shows every analytic of a substance's window configuration side by side, with the weighting
 * row, the compound column and the ISO ranges (TableModelCalculoAnaliticaTodos), read only.
 */
public class JDialogCalcularAnaliticaTodos extends JDialog {

	private final JPanel contentPanel = new JPanel();

	public JDialogCalcularAnaliticaTodos(ConfiguracionVentana configuracionAnaliticaCompuestaEsencia,
			List<AnaliticaPonderacion> listPonderaciones) {
		// A configuration with no substance throws NullPointerException here, before any component
		// is built.
		setTitle(VentanaPrincipal.tags.getProperty("menu.calculate.analitic") + " - "
				+ configuracionAnaliticaCompuestaEsencia.getEsencia().getDescripcion());
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new BorderLayout(0, 0));
		getContentPane().add(contentPanel, BorderLayout.CENTER);

		TableModelCalculoAnaliticaTodos tmcat = new TableModelCalculoAnaliticaTodos(
				configuracionAnaliticaCompuestaEsencia, listPonderaciones);
		JTable tableValues = new JTable(tmcat);
		// Fixed column widths as in JPanelCalcularAnaliticas: the pane scrolls sideways instead of
		// squeezing the columns.
		for (int i = 0; i < tableValues.getColumnModel().getColumnCount(); i++) {
			// Every column gets 100 px first. Column 0 is widened only after the loop, so moving
			// that line above the loop would reset it to 100.
			tableValues.getColumnModel().getColumn(i).setPreferredWidth(100);
		}
		tableValues.getColumnModel().getColumn(0).setPreferredWidth(250);
		// With auto-resize off, the widths simply add up. Five columns need 250 + 4×100 = 650 px,
		// and a narrower viewport scrolls sideways.
		tableValues.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tableValues.setDefaultRenderer(Object.class, new TableCalculoAnaliticaCellRenderer());
		tableValues.getTableHeader().setDefaultRenderer(new TableCalculoAnaliticaHeaderRenderer());
		tableValues.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Single selection with cell selection turned on highlights one cell rather than a whole
		// row.
		tableValues.setCellSelectionEnabled(true);
		tableValues.setRowHeight(18);
		JScrollPane scrollPane = new JScrollPane(tableValues);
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
		// Pressing Enter anywhere in the dialog triggers OK, which disposes it.
		getRootPane().setDefaultButton(okButton);
	}
}
