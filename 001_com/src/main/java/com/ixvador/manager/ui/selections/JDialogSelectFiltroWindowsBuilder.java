/*
 * Builds a Lote selection dialog with its own layout instead of the inherited one. A row of
 * labelled fields and a Buscar button sits above a six-column table, with a title panel on top and
 * OK/Cancel buttons at the bottom. Its fields with the same names hide the inherited ones, and the
 * overridden getters and setters return these, so inherited code works on this class's widgets.
 * actualizarFiltroBusquedaUi is empty, so none of the field texts reaches a filter entity. main
 * shows the dialog on its own.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Lote;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.selections.base.JDialogSelect;
import com.jerimoth.hr.swing.TextAreaTableCellRenderer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class JDialogSelectFiltroWindowsBuilder extends JDialogSelect<Lote> {
	private JTextField textField;
	private JTextField textField_3;
	private JTextField textField_1;
	protected JTextField descripcionTextField;
	private JTable table;
	private JButton okButton;
	private JButton cancelButton;
	protected JPanel panelBusqueda;
	JPanel panel_1;
	private JTextField textField_2;
	private JTextField textField_4;
	private JButton btnBuscar;

	/**
	 * Create the dialog.
	 */
	public JDialogSelectFiltroWindowsBuilder() {
		// The implicit super() runs first. initUI then builds the whole layout, including the
		// search panel.
		initUI();
	}

	@Override
	protected void inicializarPanelBusqueda() {

		// Left-aligned flow with 5-pixel gaps, with each label placed above its field in a grid of
		// one column.
		panelBusqueda = new JPanel();
		panelBusqueda.setToolTipText("");
		panelBusqueda.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));

		JPanel panel_4 = new JPanel();
		panelBusqueda.add(panel_4);
		panel_4.setLayout(new GridLayout(2, 1, 0, 0));

		JLabel lblFecha = new JLabel("Fecha");
		panel_4.add(lblFecha);

		textField_1 = new JTextField();
		panel_4.add(textField_1);
		textField_1.setColumns(10);

		JPanel panel_3 = new JPanel();
		panelBusqueda.add(panel_3);
		panel_3.setLayout(new GridLayout(2, 1, 0, 0));

		JLabel lblDescripcion = new JLabel("Cod Lote Salida");
		panel_3.add(lblDescripcion);

		// This is the lot-code field that getDescripcionTextField returns.
		descripcionTextField = new JTextField();
		descripcionTextField.setColumns(10);
		panel_3.add(descripcionTextField);

		JPanel panel = new JPanel();
		panelBusqueda.add(panel);
		panel.setLayout(new GridLayout(0, 1, 0, 0));

		JLabel lblEsencia = new JLabel("Esencia");
		panel.add(lblEsencia);

		textField_2 = new JTextField();
		panel.add(textField_2);
		textField_2.setColumns(10);

		JPanel panelCliente = new JPanel();
		panelBusqueda.add(panelCliente);
		panelCliente.setLayout(new GridLayout(0, 1, 0, 0));

		JLabel lblCliente = new JLabel("Cliente");
		panelCliente.add(lblCliente);

		textField_4 = new JTextField();
		textField_4.setColumns(10);
		panelCliente.add(textField_4);

		// A label of blanks serves as a horizontal spacer that pushes Buscar to the right.
		JLabel lblNewLabel = new JLabel("                           ");
		panelBusqueda.add(lblNewLabel);

		btnBuscar = new JButton("Buscar");
		btnBuscar.setHorizontalAlignment(SwingConstants.RIGHT);
		panelBusqueda.add(btnBuscar);

	}

	@Override
	public void initUI() {
		// Places the dialog at (100, 100) with a size of 660 by 374.
		setBounds(100, 100, 660, 374);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));

		{
			JPanel panel = new JPanel();
			contentPanel.add(panel, BorderLayout.CENTER);
			panel.setLayout(new BorderLayout(0, 0));
			{
				panel_1 = new JPanel();
				panel.add(panel_1, BorderLayout.CENTER);
				panel_1.setLayout(new BorderLayout(0, 0));

				// Must run before the add below, since this call is what creates panelBusqueda.
				// Adding it while null would throw.
				this.inicializarPanelBusqueda();

				panel_1.add(panelBusqueda, BorderLayout.NORTH);
			}

			// Uses a default model with zero rows and six columns.
			table = new JTable(0, 6);
			JScrollPane scrollPane = new JScrollPane(table);
			panel_1.add(scrollPane, BorderLayout.CENTER);

			// This local variable hides the panel_1 field. It is a separate title panel in the
			// north, while the field still holds the search panel and the table.
			JPanel panel_1 = new JPanel();
			panel.add(panel_1, BorderLayout.NORTH);
			panel_1.setLayout(new GridLayout(2, 1, 0, 0));
			{
				{
					// getTituloBusqueda runs during construction, so VentanaPrincipal.tags must
					// already be set when the dialog is created.
					JLabel lblEdicioncreacionMovimiento = new JLabel(
							this.getTituloBusqueda());
					lblEdicioncreacionMovimiento
							.setVerticalAlignment(SwingConstants.TOP);
					panel_1.add(lblEdicioncreacionMovimiento);
				}
			}
			JLabel labelj = new JLabel("Panel de busqueda");
			labelj.setVerticalAlignment(SwingConstants.BOTTOM);
			panel_1.add(labelj);
		}

		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				okButton = new JButton("OK");
				// The command strings are what listeners on these buttons receive from
				// getActionCommand.
				okButton.setActionCommand("seleccionar");
				buttonPane.add(okButton);
				// Pressing Enter in the dialog activates OK.
				getRootPane().setDefaultButton(okButton);
			}
			{
				cancelButton = new JButton("Cancel");
				cancelButton.setActionCommand("cancelar");
				buttonPane.add(cancelButton);
			}
			// The table is created with six empty columns, so columns 3 to 5 exist for their
			// renderers.
			table.getColumnModel().getColumn(5)
					.setCellRenderer(new TextAreaTableCellRenderer());
			// A row height of 60 leaves room for the text-area renderers to show several lines.
			table.setRowHeight(60);
			table.getColumnModel().getColumn(4)
					.setCellRenderer(new TextAreaTableCellRenderer());
			table.getColumnModel().getColumn(3)
					.setCellRenderer(new TextAreaTableCellRenderer());
		}
	}

	/**
	 * @return the okButton
	 */
	@Override
	public JButton getOkButton() {
		// Returns this class's button, not the hidden inherited field.
		return okButton;
	}

	/**
	 * @param okButton
	 *            the okButton to set
	 */
	@Override
	public void setOkButton(JButton okButton) {
		this.okButton = okButton;
	}

	/**
	 * @return the cancelButton
	 */
	@Override
	public JButton getCancelButton() {
		return cancelButton;
	}

	/**
	 * @param cancelButton
	 *            the cancelButton to set
	 */
	@Override
	public void setCancelButton(JButton cancelButton) {
		this.cancelButton = cancelButton;
	}

	/**
	 * @return the table
	 */
	@Override
	public JTable getTable() {
		// Returns the six-column table built in initUI.
		return table;
	}

	/**
	 * @param table
	 *            the table to set
	 */
	@Override
	public void setTable(JTable table) {
		this.table = table;
	}

	/**
	 * Shows the dialog on its own and disposes of it on close. It needs VentanaPrincipal.tags to
	 * be loaded first, and any exception is only printed.
	 */
	public static void main(String[] args) {
		try {
			JDialogSelectFiltroWindowsBuilder dialog = new JDialogSelectFiltroWindowsBuilder();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the descripcionTextField
	 */
	@Override
	public JTextField getDescripcionTextField() {
		// Returns the lot-code field created in inicializarPanelBusqueda.
		return descripcionTextField;
	}

	/**
	 * @param descripcionTextField
	 *            the descripcionTextField to set
	 */
	@Override
	public void setDescripcionTextField(JTextField descripcionTextField) {
		this.descripcionTextField = descripcionTextField;
	}

	@Override
	public String getTituloBusqueda() {
		// Uses a generic title key instead of a lot-specific one.
		return VentanaPrincipal.tags.getProperty("label.selection.of");

	}

	/**
	 * Leaves the filter untouched whatever the fields contain.
	 */
	@Override
	protected void actualizarFiltroBusquedaUi() {

	}
}
