/*
 * Drives the formula and invoice screens through the ScreenTestSupport helpers. Each test opens a
 * screen by its navigation key, often after selecting a seeded row on a list screen that the next
 * screen reads. It then either checks the texts shown, or fills the screen, saves, and reads the
 * stored rows back with a query.
 */
package com.ixvador.manager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvador.manager.model.Cliente;
import com.ixvador.manager.model.Payment;
import com.ixvador.manager.ui.model.TableModelListPayment;
import com.ixvador.manager.ui.model.formula.JPanelCreateFormulaWithNotes;
import com.ixvador.manager.ui.selections.JPanelSearchReceipt;

import java.awt.Container;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;

import org.junit.Test;

import util.UtilDate;

/** The formula and invoice screens: each opens through navegar, or from the screen that leads to it. */
public class FormulaInvoiceScreensTest extends ScreenTestSupport {

	/** The formula list with the seeded formula selected, as a click on its row leaves it. */
	private static void selectFormula() throws Exception {
		// Create Formula and the shipment dialogs work on the formula selected here, so tests that
		// need one call this first.
		select(open("formulas", "Formulas"), "Summer Mix");
	}

	@Test
	public void formulas() throws Exception {
		open("formulas", "Formulas", "Summer Mix", "Citrus", "Ann");
	}

	@Test
	public void createFormula() throws Exception {
		selectFormula();
		open("create_formula", "Create Formula", "Summer Mix", "Lavender", "100.0");
	}

	/** Deleting the line of a saved formula tells its table that the row went, not that a cell changed. */
	@Test
	public void deletingASavedFormulaLineRemovesItsRow() throws Exception {
		selectFormula();
		// The collected events must be exactly one, of type DELETE.
		assertEquals(Arrays.asList(TableModelEvent.DELETE), deleteFirstLine(open("create_formula", "Create Formula", "Lavender")));
	}

	@Test
	public void createFormulaNote() throws Exception {
		selectFormula();
		open("create_formula_note", "Create Formula With Notes", "Summer Mix", "fresh", "Lavender");
	}

	@Test
	public void createFormulaWithNotes() throws Exception {
		assertTrue(open("create_formula_with_notes", "Create Formula With Notes") instanceof JPanelCreateFormulaWithNotes);
	}

	/** The Formulas screen's shipment button, with a formula selected, leads to an exit that its Save stores. */
	@Test
	public void generateFromFormula() throws Exception {
		selectFormula();
		click(frame.getContentPane(), "Generate Shipment Order From Formula");
		JDialog shipment = dialog("Generate Shipment Order From Formula");
		// The first three text fields take the substance, the client and the kilos.
		List<JTextField> fields = onEdt(() -> fields(shipment.getContentPane()));
		pick(fields.get(0), "Lavender");
		pick(fields.get(1), "Bob");
		onEdt(() -> {
			fields.get(2).setText("2");
			return null;
		});
		// Generate output answers with a Message dialog, which is disposed before the frame's
		// content, now showing the exit, is taken.
		JDialog blend = modal(() -> button(shipment, "Generate output").doClick(), "Message");
		Container exit = onEdt(() -> {
			blend.dispose();
			return frame.getContentPane();
		});
		modal(() -> button(exit, "Save").doClick(), "Message").dispose();
		// The new exit is told apart from the seeded one by its empty note, and getSingleResult
		// needs exactly one such exit. It must carry 2 kg, client Bob and formula Summer Mix
		// through its batch.
		Object[] stored = stored(() -> em.createQuery("select m.kilos, a.cliente.name, a.lote.formula.name from MovimientoSalida ms join ms.movimiento m"
					+ " join ms.asiento a where a.nota is null", Object[].class).getSingleResult());
		assertEquals(Arrays.asList(2f, "Bob", "Summer Mix"), Arrays.asList(stored));
	}

	@Test
	public void generateTrasnferFromFormula() throws Exception {
		selectFormula();
		go("generate_trasnfer_from_formula");
		assertShows(dialog("Mix in Bottle"), "Generate");
	}

	@Test
	public void dialogCheckStandardFormula() throws Exception {
		selectFormula();
		open("create_formula", "Create Formula");
		go("dialog_check_standard_formula");
		assertShows(dialog("Match Standard"), "Standard", "Check");
	}

	@Test
	public void crearFacturas() throws Exception {
		open("crear_facturas", "Create invoice", "PENDING");
	}

	@Test
	public void listaFacturas() throws Exception {
		open("lista_facturas", "Invoice list", "Bob", "first invoice", "50.0");
	}

	@Test
	public void editarFacturas() throws Exception {
		select(open("lista_facturas", "Invoice list"), "Bob");
		open("editar_facturas", "Create invoice", "Bob", "Lavender 5 kg", "PAY-9");
	}

	/** The end date of the invoice search keeps the invoices of that whole day and none after it. */
	@Test
	public void invoiceListEndDateTakesTheWholeDay() throws Exception {
		Container screen = open("lista_facturas", "Invoice list", "first invoice");
		JPanelSearchReceipt search = first(screen, JPanelSearchReceipt.class);
		// Midnight at the start of the day before today; 86400000 ms is one day.
		Date invoiceDay = UtilDate.truncarHora(new Date(System.currentTimeMillis() - 86400000L));
		onEdt(() -> {
			// With the end date at that midnight the invoice must still show, so the end date has
			// to take in the whole day.
			search.getTextFieldFechaFin().setValue(invoiceDay);
			return null;
		});
		assertShows(screen, "first invoice");
		onEdt(() -> {
			// With the end date one day earlier, the invoice must drop out of the list.
			search.getTextFieldFechaFin().setValue(new Date(invoiceDay.getTime() - 86400000L));
			return null;
		});
		assertFalse(texts(screen).contains("first invoice"));
	}

	@Test
	public void listaPagos() throws Exception {
		open("lista_pagos", "Payments", "Bob", "PAY-9", "50.0");
	}

	/** A payment row typed in the Payment list is written by the Save button. */
	@Test
	public void paymentListSavesANewPayment() throws Exception {
		Container screen = open("lista_pagos", "Payments");
		onEdt(() -> {
			JTable table = first(screen, JTable.class);
			// The last row is the blank one for a new payment. The client is set on its entity
			// directly, while amount, type and date go through setValueAt in columns 0, 1 and 3.
			int row = table.getRowCount() - 1;
			((TableModelListPayment) table.getModel()).getListaValores().get(row)
					.setClient(em.createQuery("from Cliente c where c.name = 'Bob'", Cliente.class).getSingleResult());
			table.setValueAt("25", row, 0);
			table.setValueAt("CASH", row, 1);
			table.setValueAt("01/03/24 10:00", row, 3);
			return null;
		});
		// The Save button is found by its icon name and answers with an Information dialog.
		modal(() -> button(screen, "ok7_landscape.png").doClick(), "Information").dispose();
		Payment stored = stored(() -> em.createQuery("from Payment p where p.type = 'CASH'", Payment.class).getSingleResult());
		// Both the amount parsed from the text 25 and the client set on the row must reach the
		// database.
		assertEquals(25f, stored.getAmount(), 0f);
		assertEquals("Bob", stored.getClient().getName());
	}
}
