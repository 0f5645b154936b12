package com.ixvador.manager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Familia;
import com.ixvador.manager.model.Iso;
import com.ixvador.manager.model.MuestraExterna;
import com.ixvador.manager.model.Proveedor;

import java.awt.Container;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Test;

/**
 * The search fields of the filtered lists, typed in as a user does: the ISO and external sample screens
 * put a row sorter on their table, and the Families screen filters by name. Beside the seeded Lavender
 * rows each screen has a Rose row.
 */
public class FilteredListScreensTest extends ScreenTestSupport {

	/**
	 * Seeds a second row for each filtered screen beside the Lavender ones. getSingleResult needs
	 * exactly one supplier named Acme, or it throws.
	 */
	private void seedRose() throws Exception {
		onEdt(() -> {
			Familia floral = new Familia("Floral");
			floral.setIsComponentes(false);
			Esencia rose = new Esencia(null, "Rose");
			rose.setFamilia(floral);
			persist(floral, rose, new Iso(rose, null, "ISO 9842"),
					new MuestraExterna(null, "EXT-8", rose, em.createQuery("from Proveedor p where p.nombre = 'Acme'", Proveedor.class).getSingleResult()));
			// Detaches the new instances, so later queries load these rows from the database.
			em.clear();
			return null;
		});
	}

	/** Types the text in the field and returns what the screen's table then shows, row by row through its sorter. */
	private static List<String> type(Container screen, JTextField field, String text) throws Exception {
		// The text is set and the table read in one event-thread task, so the rows read are those
		// left by the field's listeners right after the change.
		return onEdt(() -> {
			field.setText(text);
			return texts(screen);
		});
	}

	@Test
	public void rowSorterScreensShowTheFilteredRows() throws Exception {
		seedRose();
		Container isos = open("mantenimiento_iso", "ISOs", "ISO 3515", "ISO 9842");
		// The substance filter is the ISO screen's first text field.
		JTextField substance = fields(isos).get(0);
		// A partial name is enough: "Ros" keeps the Rose row.
		List<String> shown = type(isos, substance, "Ros");
		assertTrue(shown.toString(), shown.contains("ISO 9842") && !shown.contains("ISO 3515"));
		// An empty field drops the filter, so both rows return.
		shown = type(isos, substance, "");
		assertTrue(shown.toString(), shown.contains("ISO 9842") && shown.contains("ISO 3515"));

		Container externals = open("muestra_externa", "External", "EXT-7", "EXT-8");
		// The identifier filter is the sixth text field; a change to the field order breaks this
		// index.
		JTextField identifier = fields(externals).get(5);
		shown = type(externals, identifier, "EXT-8");
		assertTrue(shown.toString(), shown.contains("EXT-8") && !shown.contains("EXT-7"));
		shown = type(externals, identifier, "");
		assertTrue(shown.toString(), shown.contains("EXT-8") && shown.contains("EXT-7"));
	}

	@Test
	public void familiesFilterByName() throws Exception {
		seedRose();
		Container families = open("mantenimiento_familia", "Families", "Citrus", "Floral");
		JTextField name = fields(families).get(0);
		// Lowercase "flo" matching "Floral" shows that the name filter ignores case.
		List<String> shown = type(families, name, "flo");
		assertTrue(shown.toString(), shown.contains("Floral"));
		assertFalse(shown.toString(), shown.contains("Citrus"));
		// A count of exactly 2 means each family shows once after the filter is cleared, with no
		// duplicates.
		assertEquals(2, type(families, name, "").stream().filter(s -> s.equals("Floral") || s.equals("Citrus")).count());
	}
}
