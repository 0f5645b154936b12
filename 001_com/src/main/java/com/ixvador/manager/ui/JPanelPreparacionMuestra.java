/*
 * Shows a sample-preparation table built from a list of samples and turns the entered quantities
 * into an order report. Each sample becomes a PreparacionMuestra row, and the user fills in the
 * quantities in the table. The generate button first checks that every row with a sample has a
 * quantity. Then, in one JPA transaction, it deletes all stored CantidadPreparacionMuestra rows,
 * stores one per row with a sample, commits and runs a BIRT report. The back button navigates to
 * "mostrar_muestras".
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.BirtReportController;
import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.CantidadPreparacionMuestra;
import com.ixvador.manager.model.Muestra;
import com.ixvador.manager.model.PreparacionMuestra;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.model.TableModelPreparacionMuestra;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class JPanelPreparacionMuestra extends JPanel implements PanelFocusable {
	private JTableEditable table;

	/**
	 * Create the panel.
	 */
	public JPanelPreparacionMuestra(List<Muestra> listaMuestras) {
		setLayout(new BorderLayout(0, 0));

	    JPanel panel = new JPanel();
		add(panel, BorderLayout.CENTER);

		JPanel panelCentral = new JPanel();
		panel.add(panelCentral);

		List<PreparacionMuestra> listaPreparaciones = new ArrayList<PreparacionMuestra>();
		for (Muestra muestra : listaMuestras) {
			// Each row is created with 24f and its sample. The quantity to prepare is checked
			// separately before saving.
			PreparacionMuestra pm = new PreparacionMuestra(24f, muestra);
			listaPreparaciones.add(pm);
		}
		table = new JTableEditable(new TableModelPreparacionMuestra(listaPreparaciones));

		JScrollPane scrollPane = new JScrollPane(table);
		panelCentral.add(scrollPane);

		TableUtil.addNumberColumn(table, 3);

		// Single selection together with cell selection means one cell is selected at a time.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setCellSelectionEnabled(true);

		JPanel panel_1 = new JPanel();
		add(panel_1, BorderLayout.SOUTH);

		JButton btnGenerarOrden = new JButton(VentanaPrincipal.tags.getProperty("button.generate.order"));
		btnGenerarOrden.setMnemonic(KeyEvent.VK_G);
		btnGenerarOrden.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Rows without a sample are skipped. A sample row with a null quantity stops the
				// action with a message before the database is touched.
				for (PreparacionMuestra preparacion : ((TableModelPreparacionMuestra)table.getModel()).getListaPreparaciones()) {
					if (preparacion.getMuestra() != null && preparacion.getCantidadPreparacion() == null) {
						JOptionPane.showMessageDialog(null, "Debe de introducir todos las cantidades a preparar");
						return;
					}
				}

				EntityManager em = DBController.getInstance().getEntityManager();

				// An already active transaction is reused, otherwise one is started. Both paths
				// end at the commit below.
				if (!em.getTransaction().isActive()) {
					em.getTransaction().begin();
				}

				Query query = em.createNamedQuery("selectAllCantidadPreparacionMuestra");
				// Every stored quantity is loaded and removed, so the new rows replace the
				// previous order rather than adding to it.
				List<CantidadPreparacionMuestra> listaCantidades = query.getResultList();
				for (CantidadPreparacionMuestra cantidad : listaCantidades) {
					em.remove(cantidad);
				}

				// The deletions are flushed before the new rows are inserted in the same
				// transaction, so they are only stored together with the new quantities.
				em.flush();

				// Uses the same sample filter as the check above, so each persisted quantity here
				// is non-null.
				for (PreparacionMuestra preparacion : ((TableModelPreparacionMuestra)table.getModel()).getListaPreparaciones()) {
					if (preparacion.getMuestra() != null) {
						CantidadPreparacionMuestra cantidadPM = new CantidadPreparacionMuestra(preparacion.getMuestra(), preparacion.getCantidadPreparacion());
						em.persist(cantidadPM);
					}
				}
				em.getTransaction().commit();

				// The report runs only after the commit, so the new quantities are already stored
				// when it starts.
				BirtReportController.getInstance().runReport(null, "preparation_sample_order.rptdesign");
			}
		});
		panel_1.add(btnGenerarOrden);

		JButton btnAtras = new JButton(VentanaPrincipal.tags.getProperty("button.back"));
		btnAtras.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MenuController.getInstance().navegar("mostrar_muestras", false);
			}
		});
		panel_1.add(btnAtras);
	}

	/**
	 * Create the panel.
	 */
	public JPanelPreparacionMuestra() {
		// An empty list gives an empty table with the same buttons.
		this(new ArrayList<Muestra>());
	}

	@Override
	public void establecerFoco() {
		table.requestFocus();
	}

    @Override
    public String getTitle() {
        return VentanaPrincipal.tags.getProperty("menu.sample.preparation");
    }
}
