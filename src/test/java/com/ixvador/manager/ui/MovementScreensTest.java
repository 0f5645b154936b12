/*
 * Exercises the barrel, movement and query screens. Each test reaches a screen through navegar or
 * builds a window itself, then checks the texts shown or fills tables and fields on the event
 * thread. Tests that save press Save, dispose the dialog that answers, and read the stored result
 * back with a query. Several tests first persist extra barrels, batches and movements and clear
 * the persistence context so the screens load them fresh. Modal dialogs are raised through modal
 * or invokeLater, so the call that shows them does not block the test thread.
 */
package com.ixvador.manager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Cliente;
import com.ixvador.manager.model.Lote;
import com.ixvador.manager.model.LoteInterno;
import com.ixvador.manager.model.Movimiento;
import com.ixvador.manager.model.MovimientoEntrada;
import com.ixvador.manager.model.MovimientoSalida;
import com.ixvador.manager.model.Proveedor;
import com.ixvador.manager.ui.model.TableModelMovimientoEntrada;
import com.ixvador.manager.ui.analitic.JDialogAdjustCompositionStandard;
import com.ixvador.manager.ui.selections.base.JDialogSelect;

import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

import org.junit.Test;

/** The barrel, movement and query screens: each opens through navegar and shows the seeded rows. */
public class MovementScreensTest extends ScreenTestSupport {

	/** The Check Standard window of an exit, as JPanelSalidaDirecta's button opens it, against the standard ISO. */
	@Test
	public void checkStandardOfAnExit() throws Exception {
		// The window is built and shown on the event thread from the single stored exit and its
		// movements; getSingleResult throws if more than one exit exists.
		JDialogAdjustCompositionStandard window = onEdt(() -> {
			Asiento exit = em.createQuery("select a from Asiento a", Asiento.class).getSingleResult();
			JDialogAdjustCompositionStandard opened = new JDialogAdjustCompositionStandard(exit, exit.getListaMovimientos());
			opened.setVisible(true);
			return opened;
		});
		assertShows(window.getContentPane(), "Lavender", "STANDARD passed");
	}

	@Test
	public void mostrarIxvador() throws Exception {
		open("mostrar_ixvador", "Barrels", "B-100", "Lavender");
	}

	/** The Input screen opens; its external sample column's selection dialog takes a start and an end date and still lists EXT-7. */
	@Test
	public void entradaBidon() throws Exception {
		Container screen = open("entrada_bidon", "Input");
		assertTrue(screen instanceof JPanelEntrada);
		// Uses invokeLater rather than onEdt because typing in column 5 opens a modal selection
		// dialog, which would block a call waiting for the edit to end.
		SwingUtilities.invokeLater(() -> {
			JTable table = first(screen, JTable.class);
			table.editCellAt(0, 5);
			((JTextField) table.getEditorComponent()).setText("E");
		});
		JDialogSelect<?> select = selectionDialog();
		onEdt(() -> {
			for (JTextField field : fields(select))
				if (field.isShowing() && field instanceof JFormattedTextField)
					((JFormattedTextField) field).setValue(new Date(System.currentTimeMillis() - 7 * 86400000L));
			return null;
		});
		choose("EXT-7");
	}

	/** An input typed in the Input screen, with a reference batch of 8 characters, is stored by its Save button. */
	@Test
	public void inputStoresItsReferenceBatch() throws Exception {
		Container screen = open("entrada_bidon", "Input");
		onEdt(() -> {
			JTable table = first(screen, JTable.class);
			// Columns 0, 1 and 4 take the date, barrel and kilos, column 7 gets 15 and column 8
			// the reference. The supplier is set on the row's movement object rather than through
			// a cell.
			table.setValueAt("01/03/24 10:00", 0, 0);
			table.setValueAt("B-100", 0, 1);
			((TableModelMovimientoEntrada) table.getModel()).getListaMovimientos().get(0)
					.setProveedor(em.createQuery("from Proveedor p where p.nombre = 'Acme'", Proveedor.class).getSingleResult());
			table.setValueAt("30", 0, 4);
			table.setValueAt("15", 0, 7);
			table.setValueAt("REF-2024", 0, 8);
			return null;
		});
		// Save is the icon button, and the stored movement is found by the reference, which ends
		// up in notas.
		modal(() -> button(screen, "ok7_landscape.png").doClick(), "Message").dispose();
		Movimiento stored = stored(() -> em.createQuery("from Movimiento m where m.notas = 'REF-2024'", Movimiento.class).getSingleResult());
		assertEquals(30f, stored.getKilos(), 0f);
		assertEquals("B-100", stored.getBidonAfectado().getCodigo());
	}

	/** An input refused for a line without supplier, after its first line was written, is stored whole once the supplier is given. */
	@Test
	public void inputRefusedForAMissingSupplierIsStoredOnceItIsGiven() throws Exception {
		Container screen = open("entrada_bidon", "Input");
		Proveedor acme = em.createQuery("from Proveedor p where p.nombre = 'Acme'", Proveedor.class).getSingleResult();
		TableModelMovimientoEntrada model = onEdt(() -> {
			JTable table = first(screen, JTable.class);
			table.setValueAt("01/03/24 10:00", 0, 0);
			table.setValueAt("B-100", 0, 1);
			((TableModelMovimientoEntrada) table.getModel()).getListaMovimientos().get(0).setProveedor(acme);
			table.setValueAt("30", 0, 4);
			table.setValueAt("REF-1", 0, 8);
			table.setValueAt("01/03/24 11:00", 1, 0);
			table.setValueAt("B-100", 1, 1);
			table.setValueAt("5", 1, 4);
			table.setValueAt("REF-2", 1, 8);
			return (TableModelMovimientoEntrada) table.getModel();
		});
		assertShows(screen, "REF-1", "REF-2");
		modal(() -> button(screen, "ok7_landscape.png").doClick(), "Message").dispose();
		onEdt(() -> {
			// The model taken in the first step is reused, so the supplier goes onto the same
			// refused line.
			model.getListaMovimientos().get(1).setProveedor(acme);
			return null;
		});
		modal(() -> button(screen, "ok7_landscape.png").doClick(), "Message").dispose();
		// Exactly 2 movements are expected: the first line, written at the first Save, must not be
		// written again.
		assertEquals(Long.valueOf(2), stored(() -> em.createQuery("select count(m) from Movimiento m where m.notas like 'REF-%'", Long.class)
				.getSingleResult()));
	}

	/** A transfer of 30 kg from B-100, whose stock came in at 10 per kilo, into the empty B-200: its new batch costs 10. */
	@Test
	public void barrelTransferPricesTheNewBatch() throws Exception {
		onEdt(() -> {
			// The empty target barrel of the same substance is stored, and the context is cleared
			// so the screen reads it fresh.
			persist(new Bidon("B-200", lavender, 200f));
			em.clear();
			return null;
		});
		Container screen = open("salida_bidon", "Barrel transfer");
		onEdt(() -> {
			List<JTextField> fields = fields(screen);
			// Text fields 4 and 5 take the target barrel and the kilos. type fires their
			// focus-lost listeners so each value is taken as if the user had tabbed away.
			type(fields.get(4), "B-200");
			type(fields.get(5), "30");
			JTable table = first(screen, JTable.class);
			table.setValueAt("B-100", 0, 1);
			table.setValueAt("30", 0, 2);
			return null;
		});
		modal(() -> button(screen, "Save").doClick(), "Message").dispose();
		// B-100's stock came in at 10 per kilo, so moving 30 kg at that price gives the new batch
		// a price of 10.
		assertEquals(10f, stored(() -> em.createQuery("select i.lote.prodPrice from LoteInterno i where i.bidon.codigo = 'B-200'", Float.class)
				.getSingleResult()), 0.0001f);
	}

	/** Types the text in the field and leaves it, as the Tab key does. */
	private static void type(JTextField field, String text) {
		// The focus-lost listeners are called by hand, and the real keyboard focus does not move.
		field.setText(text);
		for (FocusListener listener : field.getFocusListeners())
			listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
	}

	@Test
	public void salidaMultiple() throws Exception {
		assertTrue(open("salida_multiple", "Simple outputs") instanceof JPanelSalidaMultipleUnCliente);
	}

	/** A client output of 10 kg saved with no barrel line, the shortfall accepted: it is refused, and no output is stored. */
	@Test
	public void salidaDirecta() throws Exception {
		Container screen = open("salida_directa", "Compound output");
		// Field 4 takes the client and field 5 the kilos, while the table keeps only its blank
		// line.
		pick(fields(screen).get(4), "Bob");
		onEdt(() -> {
			type(fields(screen).get(5), "10");
			return null;
		});
		// The first dialog asks whether to go on despite the shortfall, and Yes leads on to the
		// refusal.
		click(modal(() -> button(screen, "Save").doClick(), "Select an Option"), "Yes");
		JDialog refusal = dialog("Message");
		assertShows(refusal, "Enter the movement data.");
		refusal.dispose();
		assertEquals("the blank line is back", Integer.valueOf(1), onEdt(() -> first(screen, JTable.class).getRowCount()));
		// Only the seeded exit remains stored.
		assertEquals(Long.valueOf(1), stored(() -> em.createQuery("select count(a) from Asiento a", Long.class).getSingleResult()));
	}

	@Test
	public void salidaBidon() throws Exception {
		assertTrue(open("salida_bidon", "Barrel transfer") instanceof JPanelSalidaDirecta);
	}

	@Test
	public void asientos() throws Exception {
		open("asientos", "Output list", "LS-1", "Bob", "Lavender");
	}

	/** One click on a row of the Output list, whose date filter has the focus when it opens, then Edit opens that output. */
	@Test
	public void outputListEditsTheRowClickedOnce() throws Exception {
		Container screen = open("asientos", "Output list");
		JTable table = onEdt(() -> first(screen, JTable.class));
		Point cell = waitFor(() -> {
			// The click waits until the focus is inside the screen, where the date filter takes it
			// on opening, so the click has to draw the focus away from that filter.
			if (!screen.isAncestorOf(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()))
				return null;
			Rectangle rect = table.getCellRect(0, 1, true);
			Point at = new Point(rect.x + rect.width / 2, rect.y + rect.height / 2);
			SwingUtilities.convertPointToScreen(at, table);
			return at;
		});
		// A real mouse click through Robot, at the centre of row 0, column 1, in screen
		// coordinates, so focus and selection change as they would for a user.
		Robot mouse = new Robot();
		mouse.mouseMove(cell.x, cell.y);
		mouse.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		mouse.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		mouse.waitForIdle();
		// Edit is pressed only after the table owns the focus, so that single click must both
		// focus and select the row.
		waitFor(() -> table.isFocusOwner() ? true : null);
		click(screen, "Edit");
		assertTrue(frame.getTitle(), frame.getTitle().contains("Edit output"));
		assertShows(frame.getContentPane(), "first exit");
	}

	/** A client output of 2.4 kg from a batch at 15 and 1 kg from one at 20: its last line set to 2 kg and saved, its batch costs 17.27. */
	@Test
	public void editingTheLastLinePricesTheOutputBatch() throws Exception {
		onEdt(() -> {
			Date day = new Date(System.currentTimeMillis() - 86400000L);
			// MIX-1 totals 4.4 kg, dated the day before today. Its lines take 2.4 kg from B-15,
			// whose batch costs 15, and 1 kg from B-20, whose batch costs 20. Each barrel also
			// holds a 50 kg entry dated a day earlier.
			Asiento mix = new Asiento(null, "mix exit", lavender, em.createQuery("from Cliente c where c.name = 'Bob'", Cliente.class).getSingleResult(), 4.4f, null);
			mix.setLote(new Lote("MIX-1"));
			mix.getLote().setDate(day);
			mix.setFecha(day);
			mix.setEstado(0);
			List<Object> rows = new ArrayList<Object>(Arrays.asList(mix.getLote(), mix));
			for (Object[] line : new Object[][] { { "B-15", 15f, 2.4f }, { "B-20", 20f, 1f } }) {
				Bidon barrel = new Bidon((String) line[0], lavender, 200f);
				LoteInterno batch = new LoteInterno(barrel, new Date(day.getTime() - 86400000L));
				batch.getLote().setProdPrice((Float) line[1]);
				MovimientoEntrada stock = new MovimientoEntrada(null, lavender, batch.getLote().getDate(), barrel, 50f);
				MovimientoSalida out = new MovimientoSalida(mix, day, barrel, (Float) line[2]);
				// Each row follows those it refers to: barrel, batch, internal batch, entry
				// movement and entry, then exit movement and exit.
				rows.addAll(Arrays.asList(barrel, batch.getLote(), batch, stock.getMovimiento(), stock, out.getMovimiento(), out));
			}
			persist(rows.toArray());
			em.clear();
			return null;
		});
		select(open("asientos", "Output list"), "MIX-1");
		Container screen = open("editar_asiento", "Edit output", "B-15", "B-20");
		onEdt(() -> {
			// Row 1, column 2 is the kilos of the B-20 line, raised from 1 to 2.
			first(screen, JTable.class).setValueAt("2", 1, 2);
			return null;
		});
		modal(() -> button(screen, "Save").doClick(), "Message").dispose();
		// Each line's batch price is weighed by its kilos over the exit's total: (2.4 × 15 + 2 ×
		// 20) / 4.4 = 76 / 4.4 ≈ 17.27.
		assertEquals((2.4f * 15 + 2 * 20) / 4.4f, stored(() -> em.createQuery("select l.prodPrice from Lote l where l.loteCodigo = 'MIX-1'", Float.class)
				.getSingleResult()), 0.001f);
	}

	/** The seeded output, given a second line, opens; deleting its first line removes that row. */
	@Test
	public void editarAsiento() throws Exception {
		onEdt(() -> {
			Asiento exit = em.createQuery("from Asiento a where a.nota = 'first exit'", Asiento.class).getSingleResult();
			// A second 1 kg line from B-100, so the exit still has a line after the first is
			// deleted.
			MovimientoSalida second = new MovimientoSalida(exit, exit.getFecha(), em.find(Bidon.class, "B-100"), 1f);
			persist(second.getMovimiento(), second);
			em.clear();
			return null;
		});
		select(open("asientos", "Output list"), "LS-1");
		Container screen = open("editar_asiento", "Edit output", "LS-1", "Bob", "first exit", "B-100");
		// The collected events must be exactly one, of type DELETE.
		assertEquals("deleting a saved line removes its row", Arrays.asList(TableModelEvent.DELETE), deleteFirstLine(screen));
	}

	@Test
	public void historicoMovimientos() throws Exception {
		open("historico_movimientos", "Movement history", "Acme", "Bob", "first exit");
	}

	@Test
	public void esenciaDisponible() throws Exception {
		open("esencia_disponible", "Available by barrel", "B-100", "45.0");
	}

	@Test
	public void totalEsencia() throws Exception {
		open("total_esencia", "Total substance", "Citrus", "Lavender", "450.0");
	}

	@Test
	public void lots() throws Exception {
		open("lots", "Batch", "LS-1");
	}

	@Test
	public void forecastEssenceNeeded() throws Exception {
		open("forecastEssenceNeeded", "Compras", "Kg. Necesarios");
	}

	@Test
	public void alerts() throws Exception {
		open("alerts", "ALERTAS", "Lavender", "Bob");
	}

	@Test
	public void dialogTotalBidon() throws Exception {
		go("dialog_total_bidon");
		assertShows(dialog("Barrel helper"), "B-100", "Acme", "first exit");
	}

	@Test
	public void dialogTotalEsencia() throws Exception {
		go("mostrar_esencias");
		// The helper dialog shows the substance selected on the list, so Lavender is selected
		// before it opens.
		select(frame.getContentPane(), "Lavender");
		go("dialog_total_esencia");
		assertShows(dialog("Substance barrel helper"), "Lavender", "B-100", "45.0");
	}
}
