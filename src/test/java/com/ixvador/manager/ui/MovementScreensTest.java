package com.ixvador.manager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Movimiento;
import com.ixvador.manager.model.Proveedor;
import com.ixvador.manager.ui.model.TableModelMovimientoEntrada;
import com.ixvador.manager.ui.analitic.JDialogAdjustCompositionStandard;

import java.awt.Container;

import javax.swing.JTable;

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
