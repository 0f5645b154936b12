/*
 * Exercises the clients' table model against the seeded database plus two extra clients: filtering
 * by a sample client, ordering by a column, paging, reloading after an outside change, and saving
 * edits. Each test gets a fresh TableModelCliente, built after the extra rows are stored, and
 * calls the model only on the event thread, where the screens also use the shared EntityManager.
 */
package com.ixvador.manager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvador.manager.model.Cliente;
import com.ixvador.manager.ui.model.TableModelCliente;
import com.ixvador.manager.ui.model.TableModelFiltrable;
import com.ixvador.manager.ui.selections.TableModelSeleccionCliente;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.TableModelEvent;

import org.junit.Before;
import org.junit.Test;

/**
 * The table rules the screens rest on, through the clients' model: filtering, ordering and paging of
 * TableModelFiltrable, and saving an edited row through TableModelFiltrableEditable. The clients are
 * RESET (schema), Bob (seed), ALPHA and ALPINE; each list ends with the blank row for a new client.
 */
public class TableModelFiltrableTest extends ScreenTestSupport {

	private TableModelCliente clients;

	@Before
	public void clients() throws Exception {
		onEdt(() -> {
			// Clearing after persisting makes the model load the stored rows rather than the
			// instances just created.
			persist(client("ALPHA"), client("ALPINE"));
			em.clear();
			clients = new TableModelCliente();
			return null;
		});
	}

	/**
	 * A client with only a name, used both as a row to store and as the filter sample passed to
	 * recalculate.
	 */
	private static Cliente client(String name) {
		Cliente client = new Cliente();
		client.setName(name);
		return client;
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		// The last index is the blank row, so its name reads as null.
		for (int row = 0; row < clients.getRowCount(); row++)
			names.add((String) clients.getValueAt(row, 0));
		return names;
	}

	@Test
	public void filtersByName() throws Exception {
		onEdt(() -> {
			// Matching ignores case here: "alp" keeps ALPHA and ALPINE, while Bob and RESET drop
			// out.
			clients.recalculate(client("alp"));
			return null;
		});
		assertEquals(Arrays.asList("ALPHA", "ALPINE", null), names());
	}

	@Test
	public void ordersByColumn() throws Exception {
		onEdt(() -> {
			clients.setOrderIndex(0);
			clients.setOrderDirection("desc");
			clients.actualizarLista();
			return null;
		});
		// Descending by name: R before B before A, and ALPINE before ALPHA.
		assertEquals(Arrays.asList("RESET", "Bob", "ALPINE", "ALPHA", null), names());
		onEdt(() -> {
			clients.setOrderDirection("asc");
			// The set order stays in force; "l" matches only ALPHA and ALPINE.
			clients.recalculate(client("l"));
			return null;
		});
		assertEquals(Arrays.asList("ALPHA", "ALPINE", null), names());
	}

	@Test
	public void pagesResults() throws Exception {
		List<Object> pages = onEdt(() -> {
			// Four clients at three a page give pages of 3 and 1, so the count is 2; next on the
			// last page stays on 2.
			clients.setMaxResults(3);
			clients.setOrderIndex(0);
			clients.first();
			List<Object> seen = new ArrayList<Object>(Arrays.asList(clients.getPageCount(), clients.getActualPage(), names()));
			clients.next();
			seen.addAll(Arrays.asList(clients.getActualPage(), names()));
			clients.next();
			seen.add(clients.getActualPage());
			clients.previous();
			seen.addAll(Arrays.asList(clients.getActualPage(), names().get(0)));
			clients.last();
			seen.add(clients.getActualPage());
			return seen;
		});
		assertEquals(Arrays.asList(2, 1, Arrays.asList("ALPHA", "ALPINE", "Bob", null), 2, Arrays.asList("RESET", null), 2, 1,
				"ALPHA", 2), pages);
	}

	/** A reload that brings the same clients, one renamed and saved meanwhile, tells the table that those rows changed (list and selection models). */
	@Test
	public void reloadOfTheSameRowsRepaintsThem() throws Exception {
		List<TableModelFiltrable<Cliente>> models = onEdt(() -> Arrays.asList(clients, new TableModelSeleccionCliente()));
		for (TableModelFiltrable<Cliente> model : models) {
			List<TableModelEvent> events = new ArrayList<TableModelEvent>();
			onEdt(() -> {
				model.actualizarLista();
				// The listener is added after the first reload, so only the second reload's events
				// are counted.
				model.addTableModelListener(events::add);
				em.getTransaction().begin();
				model.getListaValores().get(0).setName(model.getListaValores().get(0).getName() + " 2");
				em.getTransaction().commit();
				model.actualizarLista();
				return null;
			});
			assertTrue(model.getClass().getSimpleName(), events.size() == 1 && events.get(0).getFirstRow() == 0);
		}
	}

	@Test
	public void savesEditedRows() throws Exception {
		onEdt(() -> {
			// In the default order, row 2 is ALPHA; the last row is the blank one, so "zeta"
			// becomes a new client, and save stores both names upper-cased.
			clients.setValueAt("Omega", 2, 0);
			clients.setValueAt("zeta", clients.getRowCount() - 1, 0);
			return null;
		});
		// save shows a modal Information dialog, so it runs without blocking and the dialog is
		// disposed; isHaCambiado is then polled until saving ends.
		modal(clients::save, "Information").dispose();
		waitFor(() -> clients.isHaCambiado() ? null : true);
		onEdt(() -> {
			em.clear();
			// An empty name as the sample lists every client again.
			clients.recalculate(client(""));
			return null;
		});
		assertEquals(Arrays.asList("RESET", "Bob", "OMEGA", "ALPINE", "ZETA", null), names());
	}
}
