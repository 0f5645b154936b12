/*
 * Runs the command-line spreadsheet loaders against the barrels database. Each test seeds rows
 * with SQL, writes a small sheet into a temporary folder with the xls or xlsx helper, and calls
 * the loader's main with the sheet path. It then reads the result back with SQL. Since seed runs
 * before every test, substance 1 and components 1 and 2 are present in each test, and the sheet
 * numbers use a decimal comma.
 */
package com.ixvador.manager.controller;

import static com.ixvador.manager.controller.ControllerTestSupport.sql;
import static com.ixvador.manager.controller.ControllerTestSupport.value;
import static com.ixvador.manager.controller.ControllerTestSupport.xls;
import static com.ixvador.manager.controller.ControllerTestSupport.xlsx;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.ixvador.manager.BarrelsDatabaseTest;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The loads that no screen's button runs, each reading a small sheet written here: the loaders run as commands.
 * The screens' loads go through their file choosers in ui.ReportSheetScreensTest.
 */
public class ExcellLoadsTest extends BarrelsDatabaseTest {

	/**
	 * JUnit makes a fresh folder before each test and deletes it afterwards, so sheets and loaded
	 * properties never carry over between tests.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Before
	public void seed() throws Exception {
		ControllerTestSupport.loadProperties(temp.getRoot());
		sql(em, "insert into BARRELS.SUBSTANCE (CODE, DESCRIPTION) values (1, 'Rose')",
				"insert into BARRELS.COMPONENT (CODE, DESCRIPTION, CAS_NUMBER) values (1, 'Linalool', null), (2, 'Camphor', '7')");
	}

	@Test
	public void movementCommandBooksSupplierEntries() throws Exception {
		sql(em, "insert into BARRELS.BARREL (CODE, SUBSTANCE_CODE) values ('B1', 1)");
		// The row holds a day-first date, the barrel, the substance, a reset cell and two
		// decimal-comma figures. The assertion reads them back as 20 kilos at a price of 10.5,
		// booked to supplier 1, with a batch code made of the date digits and the barrel.
		File sheet = xls(temp.newFile("m.xls"), new String[] { "01/02/24", "B1", "rose", "reset", "10,50", "20,00" });
		ReadExcellMovimientoController.main(new String[] { sheet.getPath() });
		assertEquals("20 10.5 1 LI-010224-B1", value(em, "select concat(M.KILOS, ' ', E.PRICE, ' ', E.SUPPLIER_CODE, ' ', I.BATCH_CODE)"
				+ " from BARRELS.MOVEMENT M join BARRELS.ENTRY_MOVEMENT E on E.MOVEMENT_CODE = M.CODE join BARRELS.BATCH_INTERNAL I on I.BARREL_CODE = M.AFFECTED_BARREL"
				+ " where M.AFFECTED_BARREL = 'B1' and M.DATE = '2024-02-01'"));
	}

	@Test
	public void regularizationCommandTakesTheExcessOut() throws Exception {
		// B1 gets a day-old batch LI-1 and a 20 kg entry from supplier 1. The sheet then says B1
		// holds 15, so the load must book a 5 kg exit, tied to client 1 and batch LI-1, that
		// leaves 15.
		sql(em, "insert into BARRELS.BARREL (CODE, SUBSTANCE_CODE) values ('B1', 1)",
				"insert into BARRELS.BATCH (CODE, DATE) values ('LI-1', now() - interval 1 day)",
				"insert into BARRELS.BATCH_INTERNAL (BATCH_CODE, BARREL_CODE) values ('LI-1', 'B1')",
				"insert into BARRELS.MOVEMENT (CODE, DATE, KILOS, RESET, TYPE, AFFECTED_BARREL) values (1, now() - interval 1 day, 20, 0, 'e', 'B1')",
				"insert into BARRELS.ENTRY_MOVEMENT (MOVEMENT_CODE, PRICE, SUBSTANCE_CODE, SUPPLIER_CODE) values (1, 10, 1, 1)");
		ReadExcellRegularization.main(new String[] { xls(temp.newFile("r.xls"), new String[] { "B1", "15,00" }).getPath() });
		assertEquals(15.0, ((Number) value(em, "select BARRELS.total_barrel('B1')")).doubleValue(), 0.0001);
		assertEquals("1 LI-1", value(em, "select concat(CLIENT_CODE, ' ', BATCH_CODE) from BARRELS.EXIT"));
	}

	@Test
	public void jungCommandLoadsOneAnalysisPerSheet() throws Exception {
		// The sheet is named after the substance and holds one row per component: a name, a CAS
		// number and a value. The value is given either as text with a percent sign or as a plain
		// number, so 31,5% must come back as 31.5 and 2.0 as 2.
		File sheet = xlsx(temp.newFile("j.xlsx"), "Rose", new Object[] { "Linalool", "78-70-6", "31,5%" }, new Object[] { "Camphor", "7", 2.0 });
		ReadExcellSubstanceXlsxOnComponentControllerJung.main(new String[] { "Jung", "JG", sheet.getPath() });
		assertEquals("Jung", value(em, "select NAME from BARRELS.SUPPLIER where CODE > 1"));
		// The analysis is filed on a barrel whose code is the substance name, and that barrel
		// holds 10000.
		assertEquals(10000.0, ((Number) value(em, "select BARRELS.total_barrel('Rose')")).doubleValue(), 0.0001);
		assertEquals("Camphor 2 Linalool 31.5", value(em, "select group_concat(C.DESCRIPTION, ' ', V.VALUE order by C.DESCRIPTION separator ' ')"
				+ " from BARRELS.COMPONENT_VALUE V join BARRELS.COMPONENT C on C.CODE = V.COMPONENT_CODE join BARRELS.ANALITIC_SIMPLE A on A.CODE = V.ANALITIC_SIMPLE_CODE"
				+ " join BARRELS.BATCH_INTERNAL I on I.BATCH_CODE = A.BATCH where I.BARREL_CODE = 'Rose'"));
	}

	/** A component name typed as a number stops the load: the command fails and leaves no transaction open. */
	@Test
	public void jungCommandFailsOnANumericComponentName() throws Exception {
		File sheet = xlsx(temp.newFile("n.xlsx"), "Rose", new Object[] { 5.0, "7", "2%" });
		try {
			ReadExcellSubstanceXlsxOnComponentControllerJung.main(new String[] { "Jung", "JG", sheet.getPath() });
			fail("the load ended as if it had succeeded");
		} catch (IOException expected) {
		}
		// Checked after the exception: a load that began a transaction must have rolled it back
		// before throwing.
		assertFalse(em.getTransaction().isActive());
	}
}
