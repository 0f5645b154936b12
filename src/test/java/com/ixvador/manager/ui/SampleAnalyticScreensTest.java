/*
 * Opens each sample and analytic screen through the shared helpers and checks the texts it shows.
 * For some screens the tests also drive Save through its message dialogs and then read the stored
 * rows. Extra data is persisted on the event thread and the entity manager is cleared before a
 * screen opens, so the screen reads the database instead of cached entities. configureLavender
 * stores the window configuration that the calculate, save and setup screens rely on for Lavender.
 */
package com.ixvador.manager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.ConfiguracionVentana;
import com.ixvador.manager.model.ConfiguracionVentanaSustancia;
import com.ixvador.manager.model.LineaReservaMuestra;
import com.ixvador.manager.model.LineaReservaMuestraId;
import com.ixvador.manager.model.LoteInterno;
import com.ixvador.manager.model.MovimientoEntrada;
import com.ixvador.manager.model.Muestra;

import java.awt.Container;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/** The sample and analytic screens: each opens through navegar, or from the screen that leads to it. */
public class SampleAnalyticScreensTest extends ScreenTestSupport {

	/** The analytic window of Lavender: its analytic, ISO and component, as the set-up screen saves them. */
	private void configureLavender() throws Exception {
		// The configuration links Lavender to the seeded analytic and ISO, and a second row adds
		// Linalool as its component. Both are stored before any screen that reads them is opened.
		onEdt(() -> {
			ConfiguracionVentana configuration = new ConfiguracionVentana();
			configuration.setEsencia(lavender);
			configuration.setListAnaliticas(Arrays.asList(analytic));
			configuration.setListIsos(Arrays.asList(iso));
			persist(configuration);
			persist(new ConfiguracionVentanaSustancia(configuration, linalool));
			em.clear();
			return null;
		});
	}

	@Test
	public void mostrarMuestras() throws Exception {
		open("mostrar_muestras", "Sample list", "Lavender", "Bob", "LS-1");
	}

	/** A sample with no lot yet is listed with its note, and with no price. */
	@Test
	public void sampleListShowsASampleWithoutLot() throws Exception {
		onEdt(() -> {
			Muestra sample = em.createQuery("from Muestra", Muestra.class).getSingleResult();
			Muestra withoutLot = new Muestra(null, sample.getPedido(), "R");
			withoutLot.setVirtual(false);
			withoutLot.setNota("no lot yet");
			persist(withoutLot);
			em.clear();
			return null;
		});
		open("mostrar_muestras", "Sample list", "no lot yet");
	}

	@Test
	public void crearMuestras() throws Exception {
		// The check is on the screen's class, not on any text.
		assertTrue(open("crear_muestras", "Create sample") instanceof JPanelCrearMuestra);
	}

	@Test
	public void editarMuestra() throws Exception {
		select(open("mostrar_muestras", "Sample list"), "Lavender");
		open("editar_muestra", "Edit sample", "Lavender", "Bob", "LS-1", "RESERVED");
	}

	/** An accepted sample, reserved from B-100, sends its pending 3 kg through Sample output and the output's Save. */
	@Test
	public void sampleOutputIsSaved() throws Exception {
		// em.persist needs an active transaction, so this block begins and commits its own instead
		// of using the persist helper. Status "A" together with a reservation line holding 3 is
		// what the output flow sends.
		Muestra sample = onEdt(() -> {
			Muestra seeded = em.createQuery("from Muestra m", Muestra.class).getSingleResult();
			LineaReservaMuestra line = new LineaReservaMuestra(em.find(Bidon.class, "B-100"), 100f, 3f);
			line.setId(new LineaReservaMuestraId(1, seeded.getCodigo()));
			em.getTransaction().begin();
			seeded.setEstado("A");
			em.persist(line);
			em.getTransaction().commit();
			em.clear();
			return seeded;
		});
		select(open("mostrar_muestras", "Sample list"), "Lavender");
		Container edit = open("editar_muestra", "Edit sample");
		// Each modal call waits for the dialog titled as given. Disposing the reminder leaves the
		// output screen in the frame, and that screen is captured next.
		JDialog output = modal(() -> button(edit, "Sample output").doClick(), "Sample output");
		JDialog reminder = modal(() -> button(output, "Generate output").doClick(), "Message");
		Container exit = onEdt(() -> {
			reminder.dispose();
			return frame.getContentPane();
		});
		// After Save's message, the test waits for the frame to return to the sample list before
		// reading the database.
		modal(() -> button(exit, "Save").doClick(), "Message").dispose();
		waitFor(() -> frame.getContentPane() instanceof JPanelMuestras ? true : null);
		// Exactly one outgoing movement must hold the 3 kg, and the sample's status must become
		// "S".
		List<Object[]> stored = stored(() -> em.createQuery("select m.kilos, a.muestra.estado from MovimientoSalida ms join ms.movimiento m join ms.asiento a"
					+ " where a.muestra.codigo = :sample", Object[].class).setParameter("sample", sample.getCodigo()).getResultList());
		assertEquals(1, stored.size());
		assertEquals(3f, (Float) stored.get(0)[0], 0f);
		assertEquals("S", stored.get(0)[1]);
	}

	/** Edit sample with lines of 60 and 40 %: Save refused at 50 %, then 60 % and ACCEPTED saved: the sample is stored so. */
	@Test
	public void editedSampleSavesAfterThePercentagesRefusal() throws Exception {
		Muestra sample = onEdt(() -> {
			Muestra seeded = em.createQuery("from Muestra m", Muestra.class).getSingleResult();
			// Dated two days back, so the batch and the stock entry come before today.
			Date day = new Date(System.currentTimeMillis() - 2 * 86400000L);
			Bidon other = new Bidon("B-200", lavender, 200f);
			LoteInterno batch = new LoteInterno(other, day);
			MovimientoEntrada stock = new MovimientoEntrada(null, lavender, day, other, 50f);
			LineaReservaMuestra first = new LineaReservaMuestra(em.find(Bidon.class, "B-100"), 60f, 1.8f);
			first.setId(new LineaReservaMuestraId(1, seeded.getCodigo()));
			LineaReservaMuestra second = new LineaReservaMuestra(other, 40f, 1.2f);
			second.setId(new LineaReservaMuestraId(2, seeded.getCodigo()));
			// Each row is listed after the rows it refers to: barrel, lot, batch, movement, entry,
			// then the two lines.
			persist(other, batch.getLote(), batch, stock.getMovimiento(), stock, first, second);
			em.clear();
			return seeded;
		});
		select(open("mostrar_muestras", "Sample list"), "Lavender");
		Container edit = open("editar_muestra", "Edit sample", "B-100", "B-200");
		JTable lines = onEdt(() -> first(edit, JTable.class));
		onEdt(() -> {
			// Column 4 holds the percentage. With 50 and 40 the lines total 90, so the refusal
			// reports 100 - 90 = 10.0 missing.
			lines.setValueAt("50", 0, 4);
			return null;
		});
		JDialog refusal = modal(() -> button(edit, "Save").doClick(), "Message");
		assertShows(refusal, "Missing: 10.0");
		onEdt(() -> {
			refusal.dispose();
			lines.setValueAt("60", 0, 4);
			// The status is chosen by the item's text, so the test does not depend on its position
			// in the combo box.
			JComboBox<?> status = first(edit, JComboBox.class);
			for (int i = 0; i < status.getItemCount(); i++)
				if ("ACCEPTED".equals(String.valueOf(status.getItemAt(i))))
					status.setSelectedIndex(i);
			return null;
		});
		modal(() -> button(edit, "Save").doClick(), "Message").dispose();
		Object[] stored = stored(() -> em.createQuery("select m.estado, min(l.porcentaje), max(l.porcentaje) from LineaReservaMuestra l join l.muestra m"
				+ " where m.codigo = :sample group by m.estado", Object[].class).setParameter("sample", sample.getCodigo()).getSingleResult());
		// The stored status is "A" and the two lines keep 40 and 60.
		assertEquals(Arrays.asList("A", 40f, 60f), Arrays.asList(stored));
	}

	@Test
	public void preparacionMuestras() throws Exception {
		select(open("mostrar_muestras", "Sample list"), "Lavender");
		open("preparacion_muestras", "Sample preparation", "Bob", "Lavender");
	}

	@Test
	public void crearAnalitica() throws Exception {
		assertTrue(open("crear_analitica", "Create analytic") instanceof JPanelCrearAnalitica);
	}

	@Test
	public void listarAnaliticas() throws Exception {
		open("listar_analiticas", "Analytics", "Lavender", "an-1");
	}

	@Test
	public void editarAnalitica() throws Exception {
		select(open("listar_analiticas", "Analytics"), "an-1");
		Container screen = open("editar_analitica", "Edit analytic", "Lavender", "an-1");
		onEdt(() -> {
			// The note field is found by its current text "an-1". Every formatted field still
			// without a value is then given 1f, so none is left empty at Save.
			fields(screen).stream().filter(f -> "an-1".equals(f.getText())).findFirst().get().setText("checked by the lab");
			fields(screen).stream().filter(f -> f instanceof JFormattedTextField && ((JFormattedTextField) f).getValue() == null).forEach(f -> ((JFormattedTextField) f).setValue(1f));
			return null;
		});
		modal(() -> button(screen, "Save").doClick(), "Message").dispose();
		assertEquals("a note longer than ten characters is stored", "checked by the lab",
				onEdt(() -> em.createQuery("select a.nota from Analitica a", String.class).getSingleResult()));
	}

	@Test
	public void calcularAnaliticas() throws Exception {
		configureLavender();
		Container screen = open("calcular_analiticas", "Calculate analytics");
		pick(first(screen, JTextField.class), "Lavender");
		// 45.0 is the amount the screen lists as available for Lavender.
		assertShows(screen, "Lavender", "Available", "45.0");
	}

	@Test
	public void dialogGuardarAnaliticaCompuesta() throws Exception {
		configureLavender();
		pick(first(open("calcular_analiticas", "Calculate analytics"), JTextField.class), "Lavender");
		go("dialog_guardar_analitica_compuesta");
		assertShows(dialog(""), "Generate batch", analytic.getLote().getLoteCodigo());
	}

	/** Save analytic refused for want of a batch code, then Add sample with a code: the analytic is stored and a sample of its batch starts. */
	@Test
	public void compoundAnalyticSavesAfterARefusal() throws Exception {
		configureLavender();
		Container screen = open("calcular_analiticas", "Calculate analytics");
		pick(first(screen, JTextField.class), "Lavender");
		onEdt(() -> {
			((JPanelCalcularAnaliticas) screen).getAnaliticaCompuesta().getListPonderacionAnaliticas().get(0).setPonderacion(100f);
			return null;
		});
		go("dialog_guardar_analitica_compuesta");
		JDialog save = dialog("");
		click(save, "Generate batch");
		// This Save is refused, and the message dialog is disposed to go on.
		modal(() -> button(save, "Save").doClick(), "Message").dispose();
		assertTrue("the refusal detached the weighted analytic", onEdt(() -> {
			// Types the batch code into the first text field of the save dialog.
			first(save.getContentPane(), JTextField.class).setText("LOT-77");
			return em.contains(((JPanelCalcularAnaliticas) screen).getAnaliticaCompuesta().getListPonderacionAnaliticas().get(0).getAnalitica());
		}));
		modal(() -> button(save, "Add sample").doClick(), "Message").dispose();
		assertShows(waitFor(() -> frame.getContentPane() instanceof JPanelCrearMuestra ? frame.getContentPane() : null), "Lavender", "LOT-77");
		// Exactly one analytic is stored under the new batch code.
		assertEquals(Long.valueOf(1), onEdt(() -> em.createQuery("select count(a) from Analitica a where a.lote.loteCodigo = 'LOT-77'",
				Long.class).getSingleResult()));
	}

	@Test
	public void configurarComposicionAnalitica() throws Exception {
		configureLavender();
		Container screen = open("configurar_composicion_analitica", "Analytic screen setup");
		pick(first(screen, JTextField.class), "Lavender");
		assertShows(screen, "ISO 3515", analytic.getLote().getLoteCodigo());
	}

	@Test
	public void muestraExterna() throws Exception {
		open("muestra_externa", "External samples", "EXT-7", "Acme", "Lavender");
	}
}
