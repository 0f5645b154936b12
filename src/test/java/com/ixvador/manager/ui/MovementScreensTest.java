package com.ixvador.manager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Movimiento;
import com.ixvador.manager.model.Proveedor;
import com.ixvador.manager.ui.model.TableModelMovimientoEntrada;
import com.ixvador.manager.ui.analitic.JDialogAdjustCompositionStandard;

import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/** The barrel, movement and query screens: each opens through navegar and shows the seeded rows. */
public class MovementScreensTest extends ScreenTestSupport {

	/** The Check Standard window of an exit, as JPanelSalidaDirecta's button opens it, against the standard ISO. */
	@Test
	public void checkStandardOfAnExit() throws Exception {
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

	@Test
	public void entradaBidon() throws Exception {
		assertTrue(open("entrada_bidon", "Input") instanceof JPanelEntrada);
	}

	/** An input typed in the Input screen, with a reference batch of 8 characters, is stored by its Save button. */
	@Test
	public void inputStoresItsReferenceBatch() throws Exception {
		Container screen = open("entrada_bidon", "Input");
		onEdt(() -> {
			JTable table = first(screen, JTable.class);
			table.setValueAt("01/03/24 10:00", 0, 0);
			table.setValueAt("B-100", 0, 1);
			((TableModelMovimientoEntrada) table.getModel()).getListaMovimientos().get(0)
					.setProveedor(em.createQuery("from Proveedor p where p.nombre = 'Acme'", Proveedor.class).getSingleResult());
			table.setValueAt("30", 0, 4);
			table.setValueAt("15", 0, 7);
			table.setValueAt("REF-2024", 0, 8);
			return null;
		});
		modal(() -> button(screen, "ok7_landscape.png").doClick(), "Message").dispose();
		Movimiento stored = stored(() -> em.createQuery("from Movimiento m where m.notas = 'REF-2024'", Movimiento.class).getSingleResult());
		assertEquals(30f, stored.getKilos(), 0f);
		assertEquals("B-100", stored.getBidonAfectado().getCodigo());
	}

	/** A transfer of 30 kg from B-100, whose stock came in at 10 per kilo, into the empty B-200: its new batch costs 10. */
	@Test
	public void barrelTransferPricesTheNewBatch() throws Exception {
		onEdt(() -> {
			persist(new Bidon("B-200", lavender, 200f));
			em.clear();
			return null;
		});
		Container screen = open("salida_bidon", "Barrel transfer");
		onEdt(() -> {
			List<JTextField> fields = fields(screen);
			type(fields.get(4), "B-200");
			type(fields.get(5), "30");
			JTable table = first(screen, JTable.class);
			table.setValueAt("B-100", 0, 1);
			table.setValueAt("30", 0, 2);
			return null;
		});
		modal(() -> button(screen, "Save").doClick(), "Message").dispose();
		assertEquals(10f, stored(() -> em.createQuery("select i.lote.prodPrice from LoteInterno i where i.bidon.codigo = 'B-200'", Float.class)
				.getSingleResult()), 0.0001f);
	}

	/** Types the text in the field and leaves it, as the Tab key does. */
	private static void type(JTextField field, String text) {
		field.setText(text);
		for (FocusListener listener : field.getFocusListeners())
			listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
	}

	@Test
	public void salidaMultiple() throws Exception {
		assertTrue(open("salida_multiple", "Simple outputs") instanceof JPanelSalidaMultipleUnCliente);
	}

	@Test
	public void salidaDirecta() throws Exception {
		assertTrue(open("salida_directa", "Compound output") instanceof JPanelSalidaDirecta);
	}

	@Test
	public void salidaBidon() throws Exception {
		assertTrue(open("salida_bidon", "Barrel transfer") instanceof JPanelSalidaDirecta);
	}

	@Test
	public void asientos() throws Exception {
		open("asientos", "Output list", "LS-1", "Bob", "Lavender");
	}

	@Test
	public void editarAsiento() throws Exception {
		select(open("asientos", "Output list"), "LS-1");
		open("editar_asiento", "Edit output", "LS-1", "Bob", "first exit", "B-100");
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
		select(frame.getContentPane(), "Lavender");
		go("dialog_total_esencia");
		assertShows(dialog("Substance barrel helper"), "Lavender", "B-100", "45.0");
	}
}
