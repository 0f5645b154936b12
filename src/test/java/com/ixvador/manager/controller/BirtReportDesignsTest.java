package com.ixvador.manager.controller;

import static com.ixvador.manager.controller.ControllerTestSupport.sql;
import static org.junit.Assert.assertTrue;

import com.ixvador.manager.BarrelsDatabaseTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The test design, which no screen's button runs, rendered to "doc" by BirtReportController from a seeded
 * database; the screens' reports are made from their buttons in ui.ReportSheetScreensTest.
 */
public class BirtReportDesignsTest extends BarrelsDatabaseTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void testReportListsTheSubstances() throws Exception {
		// Code 1 and description Rose are what the final assertion looks for.
		sql(em, "insert into BARRELS.SUBSTANCE (CODE, DESCRIPTION) values (1, 'Rose')");
		File out = temp.newFile();
		BirtReportController.getInstance().generateReport(out.getPath(), "prueba.rptdesign", null);
		// Tags become spaces and whitespace runs collapse, so adjacent cells read e.g. "1 Rose"
		// whatever markup separates them.
		String doc = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
		assertTrue(doc, doc.contains("1 Rose"));
	}
}
