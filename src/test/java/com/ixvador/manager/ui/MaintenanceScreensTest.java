/*
 * Opens the maintenance screens and the help, about and configuration dialogs, checking the texts
 * each shows. A few tests go further: one sorts a table by a header click, and one saves new rows
 * and reads them back from the database.
 */
package com.ixvador.manager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvador.manager.model.Cliente;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import org.junit.Test;

/** The maintenance screens and the help, about and configuration dialogs. */
public class MaintenanceScreensTest extends ScreenTestSupport {

	@Test
	public void mostrarEsencias() throws Exception {
		open("mostrar_esencias", "Substances", "Lavender", "Citrus", "10.0");
	}

	@Test
	public void esenciaSustancia() throws Exception {
		// The components screen reads the substance selected on the list, so the selection comes
		// first, as the ISO range and synonym tests also do.
		select(open("mostrar_esencias", "Substances"), "Lavender");
		open("esencia_sustancia", "Components in substance", "Lavender");
	}

	@Test
	public void mantenimientoIso() throws Exception {
		open("mantenimiento_iso", "ISOs", "ISO 3515", "Lavender", "STANDARD");
	}

	@Test
	public void mantenimientoRangoIso() throws Exception {
		select(open("mantenimiento_iso", "ISOs"), "ISO 3515");
		open("mantenimiento_rango_iso", "ISO ranges", "ISO 3515");
	}

	@Test
	public void mantenimientoCliente() throws Exception {
		open("mantenimiento_cliente", "Clients", "Bob", "RESET");
	}

	/** A click on the Phone header lists the clients by phone: Zed (111) before Ann (222). */
	@Test
	public void clientListSortsByThePhoneClicked() throws Exception {
		onEdt(() -> {
			// Names and phones run in opposite orders, so sorting by phone must put Zed before
			// Ann.
			for (String[] client : new String[][] { { "Ann", "222" }, { "Zed", "111" } }) {
				Cliente added = new Cliente();
				added.setName(client[0]);
				added.setPhone(client[1]);
				persist(added);
			}
			return null;
		});
		Container screen = open("mantenimiento_cliente", "Clients");
		List<Object> names = new ArrayList<>();
		onEdt(() -> {
			JTable table = first(screen, JTable.class);
			JTableHeader header = table.getTableHeader();
			// Column 1 of the header is Phone, and the click lands 2 pixels inside its rectangle.
			Rectangle phone = header.getHeaderRect(1);
			// The listeners are called directly on the event thread, so the sort has run before
			// the rows are read.
			for (MouseListener listener : header.getMouseListeners())
				listener.mouseClicked(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, phone.x + 2, phone.y + 2, 1, false));
			for (int row = 0; row < table.getRowCount(); row++)
				names.add(table.getValueAt(row, 0));
			return null;
		});
		// The list itself is the failure message, and a missing Zed fails the check through
		// indexOf returning -1.
		assertTrue(names.toString(), names.indexOf("Zed") >= 0 && names.indexOf("Zed") < names.indexOf("Ann"));
	}

	@Test
	public void mantenimientoSustancia() throws Exception {
		open("mantenimiento_sustancia", "Components", "Linalool", "Linalol");
	}

	@Test
	public void mantenimientoComponentSynonymous() throws Exception {
		select(open("mantenimiento_sustancia", "Components"), "Linalool");
		open("mantenimiento_component_synonymous", "Component synonyms", "Linalool", "Linalol");
	}

	/** Two synonyms typed in one visit of View Synonymous are both stored, for the component, by Save. */
	@Test
	public void componentSynonymsSavesTwoNewOnes() throws Exception {
		select(open("mantenimiento_sustancia", "Components"), "Linalool");
		Container screen = open("mantenimiento_component_synonymous", "Component synonyms");
		onEdt(() -> {
			JTable table = first(screen, JTable.class);
			// Each name goes into the row that is last at that moment. Because getRowCount is read
			// again, the second name lands in a new blank row only if typing the first one added
			// it.
			table.setValueAt("Linalyl", table.getRowCount() - 1, 0);
			table.setValueAt("Licareol", table.getRowCount() - 1, 0);
			return null;
		});
		modal(() -> button(screen, "ok7_landscape.png").doClick(), "Information").dispose();
		List<String> stored = stored(() -> em.createQuery("select s.name from ComponentSynonimous s where s.componentRelated.descripcion = 'Linalool'"
					+ " order by s.name", String.class).getResultList());
		// Linalol is the seeded synonym, so three names are expected, sorted by name.
		assertEquals(Arrays.asList("Licareol", "Linalol", "Linalyl"), stored);
	}

	@Test
	public void mantenimientoFamilia() throws Exception {
		open("mantenimiento_familia", "Families", "Citrus");
	}

	@Test
	public void mantenimientoProveedor() throws Exception {
		open("mantenimiento_proveedor", "Suppliers", "Acme", "RESET");
	}

	@Test
	public void mantenimientoCertification() throws Exception {
		open("mantenimiento_certification", "Certificaciones", "Ecocert", "E");
	}

	@Test
	public void help() throws Exception {
		open("mantenimiento_cliente", "Clients");
		go("help");
		JDialog help = dialog("Help");
		// the page loads in the background; reading it meanwhile may fail
		waitFor(() -> {
			try {
				// Returning null keeps waitFor polling until the help text appears.
				return texts(help).toString().contains("Maintains the clients") ? help : null;
			} catch (RuntimeException loading) {
				return null;
			}
		});
	}

	@Test
	public void showAbout() throws Exception {
		assertShows(modal(() -> menu.navegar("show_about"), "Message"), "Essence Manager 2.3.12");
	}

	@Test
	public void dialogConfig() throws Exception {
		go("dialog_config");
		// The configuration dialog must show the settings loaded for the tests, among them the
		// target and the office program path.
		assertShows(dialog("Essence Manager Configuration"), "target", "/usr/bin/libreoffice");
	}
}
