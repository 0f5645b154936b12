package com.ixvador.manager.controller;

import static com.ixvador.manager.controller.ControllerTestSupport.sql;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvador.manager.BarrelsDatabaseTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Each report design rendered to "doc" by BirtReportController from a seeded database. */
public class BirtReportDesignsTest extends BarrelsDatabaseTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Before
	public void seed() {
		sql(em, "insert into BARRELS.SUBSTANCE (CODE, DESCRIPTION) values (1, 'Rose')",
				"insert into BARRELS.CLIENT (CODE, NAME) values (2, 'Acme')",
				"insert into BARRELS.BARREL (CODE, SUBSTANCE_CODE) values ('B1', 1)",
				"insert into BARRELS.BATCH (CODE, DATE) values ('L1', now())");
	}

	/** The report's text, without the WordML markup. */
	private String render(String design, String... parameters) throws Exception {
		File out = temp.newFile();
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < parameters.length; i += 2)
			map.put(parameters[i], parameters[i + 1]);
		BirtReportController.getInstance().generateReport(out.getPath(), design, parameters.length == 0 ? null : map);
		return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
	}

	@Test
	public void exitOrderListsTheMovementsOfTheSelectedExits() throws Exception {
		sql(em, "insert into BARRELS.EXIT (CODE, DATE, CLIENT_CODE, SUBSTANCE_CODE, BATCH_CODE, NOTE) values"
				+ " (1, now(), 2, 1, 'L1', 'first'), (2, now(), 2, 1, 'L1', 'second'), (3, now(), 2, 1, 'L1', 'third')",
				"insert into BARRELS.MOVEMENT (CODE, KILOS, RESET, AFFECTED_BARREL) values (1, 12.5, 0, 'B1')",
				"insert into BARRELS.EXIT_MOVEMENT (MOVEMENT_CODE, EXIT_CODE) values (1, 1)");
		String doc = render("exit_order.rptdesign", "lista_asiento", "1,3");
		assertTrue(doc, doc.contains("Rose Acme L1 B1 12.5 first") && doc.contains("third"));
		assertFalse(doc, doc.contains("second"));
	}

	@Test
	public void receiptListsTheLinesOfTheReceipt() throws Exception {
		sql(em, "insert into BARRELS.RECEIPT (CODE, DATE, CLIENT_CODE, TOTAL_AMOUNT) values (5, now(), 2, 121), (6, now(), 2, 7)",
				"insert into BARRELS.RECEIPT_LINE (DESCRIPTION, QUANTITY, AMOUNT, CODE_RECEIPT) values ('Rose oil', 2, 100, 5), ('Other', 1, 7, 6)");
		String doc = render("receipt.rptdesign", "receipt_number", "5", "date", "01/02/2024");
		assertTrue(doc, doc.contains("Receipt 5 - 01/02/2024") && doc.contains("Acme Rose oil 2 100") && doc.contains("121"));
		assertFalse(doc, doc.contains("Other"));
	}

	@Test
	public void analysisListsTheChosenComponentsInOrderWithTheirIsoRanges() throws Exception {
		sql(em, "insert into BARRELS.COMPONENT (CODE, DESCRIPTION) values (1, 'Linalool'), (2, 'Camphor'), (3, 'Geraniol')",
				"insert into BARRELS.ANALITIC_SIMPLE (CODE, SUBSTANCE_CODE) values (9, 1)",
				"insert into BARRELS.COMPONENT_VALUE (VALUE, ANALITIC_SIMPLE_CODE, COMPONENT_CODE) values (31.5, 9, 1), (0.75, 9, 2), (4, 9, 3)",
				"insert into BARRELS.ISO (CODE, DESCRIPTION) values (6, 'ISO 3515')",
				"insert into BARRELS.RANGE_COMPONENT_ISO (MINIMUM_VALUE, MAXIMUM_VALUE, ISO_CODE, COMPONENT_CODE) values (25, 42, 6, 1)");
		String doc = render("analitic.rptdesign", "nombre_esencia", "Rose", "analitica", "9", "lote", "L1",
				"densidad", "0.885", "lista_sustancia", "2,1", "lista_iso", "6");
		assertTrue(doc, doc.contains("Essential oil: Rose") && doc.contains("Batch: L1") && doc.contains("Density: 0.885"));
		assertTrue(doc, doc.contains("Camphor 0.75 Linalool 31.5 ISO 3515 25 42"));
		assertFalse(doc, doc.contains("Geraniol"));
	}

	@Test
	public void preparationOrderListsTheSavedAmounts() throws Exception {
		sql(em, "insert into BARRELS.CUSTOMER_ORDER (CODE, AMOUNT, CLIENT_CODE, SUBSTANCE_CODE) values (3, 1, 2, 1)",
				"insert into BARRELS.SAMPLE (CODE, VIRTUALM, BATCH_CODE, ORDER_CODE) values (4, 0, 'L1', 3)",
				"insert into BARRELS.SAMPLE_PREPARATION_AMOUNT (AMOUNT, SAMPLE_CODE) values (0.25, 4)");
		String doc = render("preparation_sample_order.rptdesign");
		assertTrue(doc, doc.contains("4 Rose Acme L1 0.25"));
	}

	@Test
	public void testReportListsTheSubstances() throws Exception {
		String doc = render("prueba.rptdesign");
		assertTrue(doc, doc.contains("1 Rose"));
	}
}
