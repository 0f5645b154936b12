package com.ixvador.manager.ui;

import static org.junit.Assert.assertTrue;

import com.ixvador.manager.model.ConfiguracionVentana;
import com.ixvador.manager.model.ConfiguracionVentanaSustancia;

import java.awt.Container;
import java.util.Arrays;

import javax.swing.JTextField;

import org.junit.Test;

/** The sample and analytic screens: each opens through navegar, or from the screen that leads to it. */
public class SampleAnalyticScreensTest extends ScreenTestSupport {

	/** The analytic window of Lavender: its analytic, ISO and component, as the set-up screen saves them. */
	private void configureLavender() throws Exception {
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

	@Test
	public void crearMuestras() throws Exception {
		assertTrue(open("crear_muestras", "Create sample") instanceof JPanelCrearMuestra);
	}

	@Test
	public void editarMuestra() throws Exception {
		select(open("mostrar_muestras", "Sample list"), "Lavender");
		open("editar_muestra", "Edit sample", "Lavender", "Bob", "LS-1", "RESERVED");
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
		open("editar_analitica", "Edit analytic", "Lavender", "an-1");
	}

	@Test
	public void calcularAnaliticas() throws Exception {
		configureLavender();
		Container screen = open("calcular_analiticas", "Calculate analytics");
		pick(first(screen, JTextField.class), "Lavender");
		assertShows(screen, "Lavender", "Available", "45.0");
	}

	@Test
	public void dialogGuardarAnaliticaCompuesta() throws Exception {
		configureLavender();
		pick(first(open("calcular_analiticas", "Calculate analytics"), JTextField.class), "Lavender");
		go("dialog_guardar_analitica_compuesta");
		assertShows(dialog(""), "Generate batch", analytic.getLote().getLoteCodigo());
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
