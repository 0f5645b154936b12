package com.ixvador.manager.ui;

import javax.swing.JDialog;

import org.junit.Test;

/** The maintenance screens and the help, about and configuration dialogs. */
public class MaintenanceScreensTest extends ScreenTestSupport {

	@Test
	public void mostrarEsencias() throws Exception {
		open("mostrar_esencias", "Substances", "Lavender", "Citrus", "10.0");
	}

	@Test
	public void esenciaSustancia() throws Exception {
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

	@Test
	public void mantenimientoSustancia() throws Exception {
		open("mantenimiento_sustancia", "Components", "Linalool", "Linalol");
	}

	@Test
	public void mantenimientoComponentSynonymous() throws Exception {
		select(open("mantenimiento_sustancia", "Components"), "Linalool");
		open("mantenimiento_component_synonymous", "Component synonyms", "Linalool", "Linalol");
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
		waitFor(() -> texts(help).toString().contains("Maintains the clients") ? help : null);
	}

	@Test
	public void showAbout() throws Exception {
		assertShows(modal(() -> menu.navegar("show_about"), "Message"), "Essence Manager 2.3.12");
	}

	@Test
	public void dialogConfig() throws Exception {
		go("dialog_config");
		assertShows(dialog("Essence Manager Configuration"), "target", "/usr/bin/libreoffice");
	}
}
