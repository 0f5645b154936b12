package com.ixvador.manager.controller;

import static com.ixvador.manager.controller.ControllerTestSupport.sql;
import static com.ixvador.manager.controller.ControllerTestSupport.value;
import static com.ixvador.manager.controller.ControllerTestSupport.xls;
import static com.ixvador.manager.controller.ControllerTestSupport.xlsx;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvador.manager.BarrelsDatabaseTest;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.ValorSustancia;
import com.ixvador.manager.model.analitica.Analitica;
import com.ixvador.manager.model.analitica.PreviewAnaliticLoad;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Each load reads a small sheet written here into the analysis or the database. */
public class ExcellLoadsTest extends BarrelsDatabaseTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Before
	public void seed() throws Exception {
		ControllerTestSupport.loadProperties(temp.getRoot());
		sql(em, "insert into BARRELS.SUBSTANCE (CODE, DESCRIPTION) values (1, 'Rose')",
				"insert into BARRELS.COMPONENT (CODE, DESCRIPTION, CAS_NUMBER) values (1, 'Linalool', null), (2, 'Camphor', '7')");
	}

	private Analitica roseAnalysis() {
		Analitica analitica = new Analitica();
		analitica.setEsencia(em.find(Esencia.class, 1));
		analitica.setListaValores(new ArrayList<ValorSustancia>());
		return analitica;
	}

	private static void assertValue(String component, float value, Analitica analitica) {
		assertEquals(1, analitica.getListaValores().size());
		assertEquals(component, analitica.getListaValores().get(0).getSustancia().getDescripcion());
		assertEquals(value, analitica.getListaValores().get(0).getValor(), 0.0001f);
	}

	private Object percentage(int component) {
		return value(em, "select PERCENTAGE from BARRELS.SUBSTANCE_COMPONENT where SUBSTANCE_CODE = 1 and COMPONENT_CODE = " + component);
	}

	@Test
	public void xlsValuesGoIntoTheAnalysis() throws Exception {
		Analitica analitica = roseAnalysis();
		ReadExcellController.getInstance().setAnalitica(analitica);
		ReadExcellController.getInstance().setInputFile(xls(temp.newFile("a.xls"), new String[] { "linalool", "31,5" }));
		ReadExcellController.getInstance().read();
		assertValue("Linalool", 31.5f, analitica);
	}

	@Test
	public void xlsPreviewFlagsUnknownComponents() throws Exception {
		ReadExcellController2.getInstance().setAnalitica(roseAnalysis());
		ReadExcellController2.getInstance().setInputFile(xls(temp.newFile("a.xls"), new String[] { "Camphor", "2,5" }, new String[] { "Unknown", "1" }));
		ReadExcellController2.getInstance().read();
		List<PreviewAnaliticLoad> previews = ReadExcellController2.getInstance().getListPreviews();
		assertEquals("Camphor", previews.get(0).getComponentRelated().getDescripcion());
		assertEquals(2.5f, previews.get(0).getPorcentage(), 0.0001f);
		assertTrue(previews.get(1).getCreateComponent());
		assertNull(previews.get(1).getPorcentage());
	}

	@Test
	public void xlsxValuesGoIntoTheAnalysis() throws Exception {
		Analitica analitica = roseAnalysis();
		ReadExcellXlsxController.getInstance().setAnalitica(analitica);
		ReadExcellXlsxController.getInstance().setInputFile(xlsx(temp.newFile("a.xlsx"), "Sheet", new Object[] { "Camphor", 0.75 }));
		ReadExcellXlsxController.getInstance().read();
		assertValue("Camphor", 0.75f, analitica);
	}

	@Test
	public void xlsComponentsAreBoundToTheSubstance() throws Exception {
		ReadExcellSubstanceOnComponentController.getInstance().setEsencia(em.find(Esencia.class, 1));
		ReadExcellSubstanceOnComponentController.getInstance().setInputFile(xls(temp.newFile("c.xls"), new String[] { "Linalool", "12.5" }));
		ReadExcellSubstanceOnComponentController.getInstance().read();
		assertEquals(12.5, ((Number) percentage(1)).doubleValue(), 0.0001);
	}

	@Test
	public void xlsxComponentsAreBoundToTheSubstance() throws Exception {
		ReadExcellSubstanceXlsxOnComponentController.getInstance().setEsencia(em.find(Esencia.class, 1));
		ReadExcellSubstanceXlsxOnComponentController.getInstance().setInputFile(xlsx(temp.newFile("c.xlsx"), "Sheet", new Object[] { "Camphor", 3.5 }));
		ReadExcellSubstanceXlsxOnComponentController.getInstance().read();
		assertEquals(3.5, ((Number) percentage(2)).doubleValue(), 0.0001);
	}

	@Test
	public void movementCommandBooksSupplierEntries() throws Exception {
		sql(em, "insert into BARRELS.BARREL (CODE, SUBSTANCE_CODE) values ('B1', 1)");
		File sheet = xls(temp.newFile("m.xls"), new String[] { "01/02/24", "B1", "rose", "reset", "10,50", "20,00" });
		ReadExcellMovimientoController.main(new String[] { sheet.getPath() });
		assertEquals("20 10.5 1 LI-010224-B1", value(em, "select concat(M.KILOS, ' ', E.PRICE, ' ', E.SUPPLIER_CODE, ' ', I.BATCH_CODE)"
				+ " from BARRELS.MOVEMENT M join BARRELS.ENTRY_MOVEMENT E on E.MOVEMENT_CODE = M.CODE join BARRELS.BATCH_INTERNAL I on I.BARREL_CODE = M.AFFECTED_BARREL"
				+ " where M.AFFECTED_BARREL = 'B1' and M.DATE = '2024-02-01'"));
	}

	@Test
	public void regularizationCommandTakesTheExcessOut() throws Exception {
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
		File sheet = xlsx(temp.newFile("j.xlsx"), "Rose", new Object[] { "Linalool", "78-70-6", "31,5%" }, new Object[] { "Camphor", "7", 2.0 });
		ReadExcellSubstanceXlsxOnComponentControllerJung.main(new String[] { "Jung", "JG", sheet.getPath() });
		assertEquals("Jung", value(em, "select NAME from BARRELS.SUPPLIER where CODE > 1"));
		assertEquals(10000.0, ((Number) value(em, "select BARRELS.total_barrel('Rose')")).doubleValue(), 0.0001);
		assertEquals("Camphor 2 Linalool 31.5", value(em, "select group_concat(C.DESCRIPTION, ' ', V.VALUE order by C.DESCRIPTION separator ' ')"
				+ " from BARRELS.COMPONENT_VALUE V join BARRELS.COMPONENT C on C.CODE = V.COMPONENT_CODE join BARRELS.ANALITIC_SIMPLE A on A.CODE = V.ANALITIC_SIMPLE_CODE"
				+ " join BARRELS.BATCH_INTERNAL I on I.BATCH_CODE = A.BATCH where I.BARREL_CODE = 'Rose'"));
	}
}
