/*
 * Builds a payments list screen in which a client-name text field filters a paged, editable
 * payments table. Each edit of that field writes the typed text into the client of a shared search
 * Payment. It then asks the table model to recalculate its rows from that example and repaints the
 * table. The table model wraps the payments service taken from the service factory. The table gets
 * number, date and client-autocomplete column setup before it is placed under a pagination bar and
 * inside a scroll pane.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.exception.ServiceFactoryException;
import com.ixvador.manager.model.Cliente;
import com.ixvador.manager.model.Payment;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.model.TableModelListPayment;
import com.ixvador.manager.ui.selections.SeleccionControllerCliente;
import com.ixvador.manager.ui.util.PanelUtil;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JPanelPayment extends JPanel implements PanelFocusable {
	private JTableEditable tablePayment;
	private JTextField textFieldClient;
	private TableModelListPayment tmlp;
	/**
	 * Search example shared by every filter change. The constructor gives it a Cliente so that
	 * recalcularBusqueda can call getClient() on it and set the name directly.
	 */
	protected Payment entityBusqueda = new Payment();
	private JFormattedTextField textFieldFechaFin;

	/**
	 * Create the panel.
	 */
	public JPanelPayment() {
		setLayout(new BorderLayout(0, 0));
		entityBusqueda = new Payment();
		Cliente cliente = new Cliente();
		entityBusqueda.setClient(cliente);

		// One listener handles all three document events, so typing, deleting or attribute changes
		// in the client field all rerun the same search.
		DocumentListener dl = new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                recalcularBusqueda();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                recalcularBusqueda();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                recalcularBusqueda();
            }
        };
        PropertyChangeListener pc = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                recalcularBusqueda();
            }
        };

		JPanel panelCentral = new JPanel();
		add(panelCentral, BorderLayout.CENTER);
		GridBagLayout gbl_panelCentral = new GridBagLayout();
		gbl_panelCentral.columnWidths = new int[]{0};
		gbl_panelCentral.rowHeights = new int[]{0, 0, 0, 0, 0};
		gbl_panelCentral.columnWeights = new double[]{1.0};
		// Of the extra vertical space, the filter row gets 0.1 and the table's scroll pane row
		// gets 0.9. The pagination row and the button row keep their preferred height.
		gbl_panelCentral.rowWeights = new double[]{0.1, 0.0, 0.9, 0.0, Double.MIN_VALUE};
		panelCentral.setLayout(gbl_panelCentral);

		JPanel panelFiltroBusqueda = new JPanel();
		GridBagConstraints gbc_panelFiltroBusqueda = new GridBagConstraints();
		gbc_panelFiltroBusqueda.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelFiltroBusqueda.insets = new Insets(10, 10, 10, 10);
		gbc_panelFiltroBusqueda.gridx = 0;
		gbc_panelFiltroBusqueda.gridy = 0;
		panelCentral.add(panelFiltroBusqueda, gbc_panelFiltroBusqueda);
		panelFiltroBusqueda.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		panelFiltroBusqueda.setBorder(VentanaPrincipal.BORDER_PANEL);

		textFieldFechaFin = PanelUtil.getInputTextTipoFechaBusqueda();
		textFieldFechaFin.setColumns(10);

		JPanel panelClient = new JPanel();
		panelFiltroBusqueda.add(panelClient);
		panelClient.setLayout(new BorderLayout(0, 0));

		JLabel lblClient = new JLabel(VentanaPrincipal.tags.getProperty("label.client"));
		panelClient.add(lblClient, BorderLayout.NORTH);

		textFieldClient = new JTextField();
		panelClient.add(textFieldClient, BorderLayout.SOUTH);
		textFieldClient.setColumns(10);

		// Each change to the client field's document now triggers recalcularBusqueda, which
		// filters the table as the user types.
		textFieldClient.getDocument().addDocumentListener(dl);

		try {
			// The model needs the payments service. If the factory throws, a dialog is shown and
			// construction goes on.
			tmlp = new TableModelListPayment(ServiceFactory.getServicePayments());
		} catch (ServiceFactoryException e) {
			JOptionPane.showMessageDialog(null, "Error getting service payments");
		}

		tablePayment = new JTableEditable(tmlp);

		// Column indexes follow the model's columns: 0 is set up as a number column and 3 as a
		// date column. Column 2 gets client autocomplete driven by a selection controller bound to
		// this same table.
		TableUtil.addNumberColumn(tablePayment, 0);
		TableUtil.addDateColumn(tablePayment, 3);
		TableUtil.addAutocompleteToColumn(tablePayment, 2, new SeleccionControllerCliente(tablePayment));

		// The pagination bar is given the same table, so paging and editing controls act on the
		// rows shown below it.
		JPanelPaginationEditionTable panelPagination = new JPanelPaginationEditionTable(tablePayment);
		GridBagConstraints gbc_panelPagination = new GridBagConstraints();
		gbc_panelPagination.insets = new Insets(10, 10, 0, 10);
		gbc_panelPagination.fill = GridBagConstraints.BOTH;
		gbc_panelPagination.gridx = 0;
		gbc_panelPagination.gridy = 1;
		panelCentral.add(panelPagination, gbc_panelPagination);
		panelCentral.setBackground(VentanaPrincipal.PANEL_BACKGROUND_CLARO);

		JScrollPane scrollPane = new JScrollPane(tablePayment);
		scrollPane.setBorder(VentanaPrincipal.BORDER_PANEL);
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.insets = new Insets(0, 10, 10, 10);
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 2;
		panelCentral.add(scrollPane, gbc_scrollPane);

		JPanel panel_botonera = new JPanel();
		panel_botonera.setBorder(VentanaPrincipal.BORDER_PANEL);
		GridBagConstraints gbc_panel_botonera = new GridBagConstraints();
		gbc_panel_botonera.insets = new Insets(10, 10, 10, 10);
		gbc_panel_botonera.anchor = GridBagConstraints.NORTH;
		gbc_panel_botonera.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel_botonera.gridx = 0;
		gbc_panel_botonera.gridy = 3;
		panelCentral.add(panel_botonera, gbc_panel_botonera);
	}

	/**
	 * Recalculates the search criteria
	 */
	private void recalcularBusqueda() {
		// The current field text becomes the client name in the search example. The model then
		// rebuilds its rows from that example, with null as its second argument, and the repaint
		// shows the new rows.
		entityBusqueda.getClient().setName(textFieldClient.getText());
		tmlp.recalculate(entityBusqueda, null);
		tablePayment.repaint();
	}

	@Override
	public void establecerFoco() {
		textFieldClient.requestFocus();
	}

    /**
     * Revalidate before repaint so that changes to the table's size and to its cell contents both
     * become visible.
     */
    public void refreshSeleccionada() {
        tablePayment.revalidate();
        tablePayment.repaint();
    }

    @Override
    public String getTitle() {
        // The title is looked up in the localized tags under the payments list menu key.
        return VentanaPrincipal.tags.getProperty("menu.payments.list");
    }
}
