/*
 * Builds a dialog for choosing an outgoing lot. It lays out its own frame: a header, a search bar
 * (Fecha, Cod Lote Salida, Esencia, Cliente and a Buscar button), a results table and OK/Cancel
 * buttons. The constructor calls initUI(), which calls inicializarPanelBusqueda() to create
 * panelBusqueda and descripcionTextField before placing them. Keys typed into the table are copied
 * into descripcionTextField, so the user can keep typing a lot code while the table has focus.
 * actualizarFiltroBusquedaUi() then copies that text into entityBusqueda as the lot code.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Lote;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.selections.base.JDialogSelect;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class JDialogSelectLoteSalida extends JDialogSelect<Lote> {
	private JTextField textField_1;
	private JTextField textField_2;
	private JTextField textField_4;
	
	/**
	 * Created in inicializarPanelBusqueda and placed at the right end of the search bar.
	 */
	private JButton btnBuscar;
	public String getTituloBusqueda() {
		return VentanaPrincipal.tags.getProperty("window.title.outgoing.batch.selection");
	}
	protected void inicializarPanelBusqueda() {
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
		
		// This field is descripcionTextField inherited from JDialogSelect. The table key listener
		// and actualizarFiltroBusquedaUi() both read it, so it must exist before initUI() builds
		// the table.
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
		
		// A label made of spaces acts as a spacer, pushing the Buscar button away from the fields
		// in the FlowLayout.
		JLabel lblNewLabel = new JLabel("                           ");
		panelBusqueda.add(lblNewLabel);
		
		btnBuscar = new JButton("Buscar");
		btnBuscar.setHorizontalAlignment(SwingConstants.RIGHT);
		panelBusqueda.add(btnBuscar);
	}
	/**
	 * Create the dialog.
	 */
	public JDialogSelectLoteSalida() {
		super();
		initUI();
	}

	/**
	 * Builds the whole window. Order matters here, because panelBusqueda and descripcionTextField
	 * are created by inicializarPanelBusqueda() and are used right after it.
	 */
	public void initUI() {
		setBounds(100, 100, 660, 374);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));

		JPanel panel = new JPanel();
		contentPanel.add(panel, BorderLayout.CENTER);
		panel.setLayout(new BorderLayout(0, 0));
		panel_1 = new JPanel();
		panel.add(panel_1, BorderLayout.CENTER);
		panel_1.setLayout(new BorderLayout(0, 0));


		// Must run before the next line, which adds panelBusqueda to panel_1.
		inicializarPanelBusqueda();
		panel_1.add(panelBusqueda, BorderLayout.NORTH);


		table = new JTable();
		// keyTyped sorts each typed character. Tab and Enter only print a message. Backspace drops
		// the last character of descripcionTextField. Any other character is appended to that
		// field, followed by a call to recalcular().
		table.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
				System.out.println("Key Event JDialogSelect: " + table.getSelectedRow());
				// Tecla especial de tabulador
				if (e.getKeyChar() == '	') {
					System.out.println("tabulador");
				} else if (e.getKeyChar() == '\b') { // backspace
					System.out.println("borrar");
					String texto = descripcionTextField.getText();
					if (texto.length() > 0) {
						texto = texto.substring(0, texto.length() - 1);
						descripcionTextField.setText(texto);
					}
				} else if (e.getKeyChar() == '\n') {
					System.out.println("Pulsado Enter"); 
				} else {
					// Example: typing "7" while the field holds "AB1" gives "AB17", and
					// recalcular() then runs with the new text.
					String keyString = Character.toString(e.getKeyChar());
					descripcionTextField.setText(descripcionTextField.getText()+keyString);
					recalcular();
				}
			}

			@Override
			public void keyPressed(KeyEvent arg0) {}

			@Override
			public void keyReleased(KeyEvent arg0) {}
		});
		TableUtil.deshabilitarTeclaEnter(table);
		JScrollPane scrollPane = new JScrollPane(table);
		panel_1.add(scrollPane, BorderLayout.CENTER);
		// From here on, panel_1 names a new local header panel in the NORTH of panel. It is not
		// the field that holds the search bar and table.
		JPanel panel_1 = new JPanel();
		panel.add(panel_1, BorderLayout.NORTH);
		panel_1.setLayout(new GridLayout(2, 1, 0, 0));

		// The header shows the title from getTituloBusqueda(), which reads
		// window.title.outgoing.batch.selection from VentanaPrincipal.tags.
		JLabel lblEdicioncreacionMovimiento = new JLabel(getTituloBusqueda());
		lblEdicioncreacionMovimiento.setVerticalAlignment(SwingConstants.TOP);
		panel_1.add(lblEdicioncreacionMovimiento);

		JLabel labelj = new JLabel("Panel de busqueda");
		labelj.setVerticalAlignment(SwingConstants.BOTTOM);
		panel_1.add(labelj);


		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);

			// The action commands "seleccionar" and "cancelar" identify the two buttons in
			// ActionEvents.
			okButton = new JButton("OK");
			okButton.setActionCommand("seleccionar");
			buttonPane.add(okButton);
			// As the root pane's default button, OK is fired by Enter while focus is on a
			// component that does not consume that key.
			getRootPane().setDefaultButton(okButton);

			cancelButton = new JButton("Cancel");
			cancelButton.setActionCommand("cancelar");
			buttonPane.add(cancelButton);
		}
	}

	@Override
	protected void actualizarFiltroBusquedaUi() {
		entityBusqueda.setLoteCodigo(getDescripcionTextField().getText());
	}
}
