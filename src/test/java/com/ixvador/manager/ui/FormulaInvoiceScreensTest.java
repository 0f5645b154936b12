package com.ixvador.manager.ui;

import static org.junit.Assert.assertTrue;

import com.ixvador.manager.ui.model.formula.JPanelCreateFormulaWithNotes;

import org.junit.Test;

/** The formula and invoice screens: each opens through navegar, or from the screen that leads to it. */
public class FormulaInvoiceScreensTest extends ScreenTestSupport {

	/** The formula list with the seeded formula selected, as a click on its row leaves it. */
	private static void selectFormula() throws Exception {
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

	@Test
	public void createFormulaNote() throws Exception {
		selectFormula();
		open("create_formula_note", "Create Formula With Notes", "Summer Mix", "fresh", "Lavender");
	}

	@Test
	public void createFormulaWithNotes() throws Exception {
		assertTrue(open("create_formula_with_notes", "Create Formula With Notes") instanceof JPanelCreateFormulaWithNotes);
	}

	@Test
	public void generateFromFormula() throws Exception {
		selectFormula();
		go("generate_from_formula");
		assertShows(dialog("Generate Shipment Order From Formula"), "Client", "Generate");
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

	@Test
	public void listaPagos() throws Exception {
		open("lista_pagos", "Payments", "Bob", "PAY-9", "50.0");
	}
}
