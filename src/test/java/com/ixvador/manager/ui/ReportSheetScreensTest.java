/*
 * Drives the program's report, spreadsheet and spreadsheet-load screens the way a user would, then
 * checks either the file a screen wrote or the rows it stored. Each test seeds its own rows
 * through add, opens a screen, and works its widgets on the event thread. When a test reads
 * output, it takes the single file left in the per-test file_temp folder: doc flattens it to text,
 * and sheet opens it as an xls workbook. The Before and After hooks redirect and then restore the
 * shared VentanaPrincipal.propiedades, so no setting leaks into the next test. The load tests push
 * a built spreadsheet through the screen's file chooser and wait until the screen shows the
 * component before reading the controller's or the database's result.
 */
package com.ixvador.manager.ui;

import static com.ixvador.manager.controller.ControllerTestSupport.xls;
import static com.ixvador.manager.controller.ControllerTestSupport.xlsx;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvador.manager.controller.ReadExcellController;
import com.ixvador.manager.controller.ReadExcellController2;
import com.ixvador.manager.controller.ReadExcellXlsxController;
import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.LineaReservaMuestra;
import com.ixvador.manager.model.LineaReservaMuestraId;
import com.ixvador.manager.model.Muestra;
import com.ixvador.manager.model.RangoSustanciaIso;
import com.ixvador.manager.model.Receipt;
import com.ixvador.manager.model.ReceiptLine;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.model.ValorSustancia;
import com.ixvador.manager.model.analitica.Analitica;
import com.ixvador.manager.model.analitica.PreviewAnaliticLoad;
import com.ixvador.manager.ui.renderer.dual.listbox.DualListBoxUpDown;
import com.ixvador.manager.ui.util.PanelUtil;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jxl.CellType;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import util.UtilDate;

/**
 * Each report and sheet made from its screen's button, as a user does with the program started from the
 * README: the file it writes in file_temp is read back. The loads drive the screen's file chooser.
 */
public class ReportSheetScreensTest extends ScreenTestSupport {

	/**
	 * JUnit gives each test a new folder. Spreadsheets created with temp.newFile also land in this
	 * root, so written is only called by tests that create no input file.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * JUnit builds a new instance for each test, so this copy is taken before that test's
	 * properties() edits the shared object.
	 */
	private final Properties settings = (Properties) VentanaPrincipal.propiedades.clone();

	/** file_temp in a temporary folder; the "office programs" are /bin/true, which exists and does nothing. */
	@Before
	public void properties() {
		// Screens write their output under file_temp. Pointing it at the per-test folder keeps
		// each test's output apart and lets written count it.
		VentanaPrincipal.propiedades.setProperty("file_temp", temp.getRoot().getPath());
		VentanaPrincipal.propiedades.setProperty("path_word", "/bin/true");
		VentanaPrincipal.propiedades.setProperty("path_excell", "/bin/true");
	}

	/** The program's settings back as barrels.properties has them. */
	@After
	public void restore() {
		VentanaPrincipal.propiedades.putAll(settings);
	}

	/** Persists the rows on the event thread, as the seeds are. */
	private void add(Object... entities) throws Exception {
		// onEdt expects a result, hence the null. em.clear detaches the new rows so that queries
		// and screens opened later read them from the database instead of reusing cached
		// instances.
		onEdt(() -> {
			persist(entities);
			em.clear();
			return null;
		});
	}

	/** Clicks the button, whose action opens a file chooser, and approves the file in it as Open does. */
	private static void load(Container screen, String button, File file) throws Exception {
		// The click is queued instead of run through onEdt, because the action opens the chooser
		// dialog and a blocking call would not return while that dialog is open. The test thread
		// then polls for the dialog instead.
		SwingUtilities.invokeLater(() -> button(screen, button).doClick());
		// Scans every open window for a showing JDialog that holds a JFileChooser. Returning null
		// tells waitFor to try again.
		JFileChooser chooser = waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && first((Container) w, JFileChooser.class) != null)
					return first((Container) w, JFileChooser.class);
			return null;
		});
		// setSelectedFile followed by approveSelection closes the chooser with the approve option,
		// exactly as pressing Open does, so the screen's action goes on to read the file.
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
	}

	/** The one file the button wrote in file_temp. */
	private File written() {
		// An empty folder gives an empty array, so the assertion fails with 0 when the button
		// wrote nothing; a second file fails it too.
		File[] files = temp.getRoot().listFiles();
		assertEquals(1, files.length);
		return files[0];
	}

	/** The report's text, without the WordML markup. */
	private String doc() throws Exception {
		// Each tag becomes a space and each run of whitespace collapses to one space. For example,
		// "<w:t>Bob</w:t><w:t>LS-1</w:t>" becomes " Bob LS-1 ", which is why the expected texts
		// separate cell values with single spaces.
		return new String(Files.readAllBytes(written().toPath()), StandardCharsets.UTF_8).replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
	}

	private Sheet sheet() throws Exception {
		// jxl reads only the .xls format, and only the first sheet is checked.
		return Workbook.getWorkbook(written()).getSheet(0);
	}

	/** Another exit of the seeded client, lot and day. */
	private static Asiento exit(String note, Asiento first) {
		// The copy shares essence, client, lot and date with the seeded exit, so the rows differ
		// only by note. That lets the test tell selected exits from unselected ones by their note.
		Asiento exit = new Asiento(null, note, first.getEsencia(), first.getCliente(), 1f, null);
		exit.setLote(first.getLote());
		exit.setFecha(first.getFecha());
		return exit;
	}

	@Test
	public void exitOrderListsTheMovementsOfTheSelectedExits() throws Exception {
		// getSingleResult relies on exactly one seeded Asiento; it throws if there are none or
		// several.
		Asiento first = onEdt(() -> em.createQuery("select a from Asiento a", Asiento.class).getSingleResult());
		Asiento third = exit("third exit", first);
		// Both exits are persisted before the screen opens, so its table lists all three.
		add(exit("second exit", first), third);
		Container screen = open("asientos", "Output list");
		onEdt(() -> {
			JTable table = first(screen, JTable.class);
			// Column 1 holds the exit's code. changeSelection with toggle true adds the row to the
			// selection as a ctrl-click does, so the first and third exits are selected and the
			// second is not.
			for (int r = 0; r < table.getRowCount(); r++)
				if (first.getCodigo().equals(table.getValueAt(r, 1)) || third.getCodigo().equals(table.getValueAt(r, 1)))
					table.changeSelection(r, 1, true, false);
			return null;
		});
		click(screen, "Generate order");
		String doc = doc();
		assertTrue(doc, doc.contains("Lavender Bob LS-1 B-100 5 first exit") && doc.contains("third exit"));
		assertFalse(doc, doc.contains("second exit"));
	}

	@Test
	public void receiptListsTheLinesOfTheReceipt() throws Exception {
		Receipt receipt = onEdt(() -> em.createQuery("select r from Receipt r", Receipt.class).getSingleResult());
		// A second receipt with its own line lets the test prove that printing prints only the
		// selected receipt's lines.
		Receipt other = new Receipt();
		other.setClient(receipt.getClient());
		other.setDate(receipt.getDate());
		other.setNotes("second invoice");
		ReceiptLine otherLine = new ReceiptLine();
		otherLine.setDescription("Other");
		otherLine.setReceipt(other);
		add(other, otherLine);
		// The invoice is selected by its note, then the edit screen is reached from that
		// selection.
		select(open("lista_facturas", "Invoice list"), "first invoice");
		click(go("editar_facturas"), "Print invoice");
		String doc = doc();
		// The expected date goes through PanelUtil's formatter, so the test does not fix a date
		// text of its own.
		assertTrue(doc, doc.contains("Receipt " + receipt.getCode() + " - " + PanelUtil.getFmt().valueToString(receipt.getDate())));
		assertTrue(doc, doc.contains("Bob Lavender 5 kg 5 50 50"));
		assertFalse(doc, doc.contains("Other"));
	}

	@Test
	public void analysisListsTheChosenComponentsInOrderWithTheirIsoRanges() throws Exception {
		Sustancia camphor = new Sustancia("Camphor");
		Sustancia geraniol = new Sustancia("Geraniol");
		// Gives Linalool a 25 to 42 range under the seeded ISO. It is the only range, so only
		// Linalool's row can carry ISO columns.
		RangoSustanciaIso range = new RangoSustanciaIso(25d, 42d, linalool);
		range.setIso(iso);
		add(camphor, geraniol, range, value(linalool, 31.5f), value(camphor, 0.75f), value(geraniol, 4f));
		// The physical values are set inside a committed transaction so that the report reads them
		// from the database.
		onEdt(() -> {
			em.getTransaction().begin();
			Analitica saved = em.find(Analitica.class, analytic.getCodigo());
			saved.setDensidad(0.885f);
			saved.setRefraccion(1.46f);
			saved.setRotacion(-8f);
			em.getTransaction().commit();
			return null;
		});
		Container analytics = open("listar_analiticas", "Analytics");
		select(analytics, "an-1");
		click(analytics, "Report");
		JDialog report = dialog("Analytic report");
		// Geraniol is selected in the destination list and "<<" moves it out. Camphor is then
		// selected and "^" moves it above Linalool. The button found by add2.png is pressed before
		// the next line picks the ISO.
		onEdt(() -> {
			DualListBoxUpDown components = first(report, DualListBoxUpDown.class);
			choose(components.getDestList(), "Geraniol");
			button(components, "<<").doClick();
			choose(components.getDestList(), "Camphor");
			button(components, "^").doClick();
			button(report, "add2.png").doClick();
			return null;
		});
		choose("ISO 3515");
		click(report, "Report");
		String doc = doc();
		assertTrue(doc, doc.contains("Essential oil: Lavender") && doc.contains("Batch: " + analytic.getLote().getLoteCodigo()) && doc.contains("Density: 0.885"));
		// Camphor comes before Linalool because of the "^" move, and the ISO name with 25 and 42
		// follows Linalool's value.
		assertTrue(doc, doc.contains("Camphor 0.75 Linalool 31.5 ISO 3515 25 42"));
		assertFalse(doc, doc.contains("Geraniol"));
	}

	/**
	 * Ties the value to the seeded analytic so that it appears among that analytic's components.
	 */
	private ValorSustancia value(Sustancia component, float value) {
		ValorSustancia valorSustancia = new ValorSustancia(component, value);
		valorSustancia.setAnaliticaSimple(analytic);
		return valorSustancia;
	}

	/** Selects the component's value in the list, as a click does. */
	private static void choose(JList<?> list, String component) {
		// Matches on the component's description. If nothing matches, the selection is left
		// unchanged; if several match, the last one stays selected.
		for (int i = 0; i < list.getModel().getSize(); i++)
			if (((ValorSustancia) list.getModel().getElementAt(i)).getSustancia().getDescripcion().equals(component))
				list.setSelectedIndex(i);
	}

	@Test
	public void preparationOrderListsTheSavedAmounts() throws Exception {
		select(open("mostrar_muestras", "Sample list"), "Lavender");
		Container screen = go("preparacion_muestras");
		onEdt(() -> {
			// In the first row, column 3 takes the amount and column 4 the note.
			first(screen, JTable.class).setValueAt("0.25", 0, 3);
			first(screen, JTable.class).setValueAt("urgent", 0, 4);
			button(screen, "Generate order").doClick();
			return null;
		});
		Integer sample = onEdt(() -> em.createQuery("select m.codigo from Muestra m", Integer.class).getSingleResult());
		String doc = doc();
		assertTrue(doc, doc.contains(sample + " Lavender Bob LS-1 0.25"));
		// Reads the note back from the database, proving that generating the order also saved the
		// row.
		assertEquals("urgent", stored(() -> em.createQuery("select m.nota from Muestra m", String.class).getSingleResult()));
	}

	@Test
	public void essenceAvailableBarrelWritesHeadersAndNumbers() throws Exception {
		click(open("esencia_disponible", "Available by barrel"), "Report");
		Sheet sheet = sheet();
		// Row 0 holds the headers and row 1 the seeded barrel; column 4 is written as a number
		// cell, not as text.
		assertEquals("Sustancia Disponible Por Bidon", sheet.getName());
		assertEquals("Kg Disponibles", sheet.getCell(4, 0).getContents());
		assertEquals("B-100", sheet.getCell(1, 1).getContents());
		assertEquals(CellType.NUMBER, sheet.getCell(4, 1).getType());
		assertEquals(45.0, ((NumberCell) sheet.getCell(4, 1)).getValue(), 0.0);
	}

	/** Half of the seeded sample is reserved from B-100; 100 kg of it need 50 kg, 5 more than the barrel has. */
	@Test
	public void forecastWritesItsFirstRowAsTextAndNoHeaders() throws Exception {
		Muestra sample = onEdt(() -> em.createQuery("select m from Muestra m", Muestra.class).getSingleResult());
		LineaReservaMuestra reserve = new LineaReservaMuestra(onEdt(() -> em.find(Bidon.class, "B-100")), 50f, null);
		reserve.setId(new LineaReservaMuestraId(1, sample.getCodigo()));
		add(reserve);
		Container screen = open("forecastEssenceNeeded", "Compras");
		JTable samples = first(screen, JTable.class);
		onEdt(() -> {
			// Starts editing cell (0,0) so that its editor component exists for pick to type the
			// sample code into.
			samples.changeSelection(0, 0, false, false);
			samples.editCellAt(0, 0);
			return null;
		});
		pick((JTextField) samples.getEditorComponent(), "" + sample.getCodigo());
		onEdt(() -> {
			// Column 1 takes the quantity. Calcular runs before Excell so the sheet holds computed
			// results.
			samples.setValueAt("100", 0, 1);
			button(screen, "Calcular").doClick();
			button(screen, "Excell").doClick();
			return null;
		});
		Sheet sheet = sheet();
		// The top-left cell is empty, and the sample code in row 1 is written as a label even
		// though it is numeric.
		assertEquals("", sheet.getCell(0, 0).getContents());
		assertEquals(CellType.LABEL, sheet.getCell(2, 1).getType());
		assertEquals("" + sample.getCodigo(), sheet.getCell(2, 1).getContents());
		assertEquals("Lavender", sheet.getCell(2, 2).getContents());
		assertEquals("B-100", sheet.getCell(0, 5).getContents());
		// The delta allows for float rounding of the -5 shortfall in column 5 of B-100's row.
		assertEquals(-5.0, ((NumberCell) sheet.getCell(5, 5)).getValue(), 0.0001);
	}

	@Test
	public void movementHistoricWritesTheTaggedHeaders() throws Exception {
		click(open("historico_movimientos", "Movement history"), "Excel");
		Sheet sheet = sheet();
		// Headers come from the tags properties, so the test compares them with the same lookups
		// rather than fixed text.
		assertEquals(VentanaPrincipal.tags.getProperty("column.date"), sheet.getCell(0, 0).getContents());
		assertEquals(VentanaPrincipal.getMainUnitTag(), sheet.getCell(5, 0).getContents());
		assertEquals("Nota/Referencia", sheet.getCell(10, 0).getContents());
		assertEquals("Bob", sheet.getCell(4, 1).getContents());
		assertEquals("first exit", sheet.getCell(10, 1).getContents());
		assertEquals(5.0, ((NumberCell) sheet.getCell(5, 1)).getValue(), 0.0);
	}

	@Test
	public void totalEssenceDateWritesTheValuationDate() throws Exception {
		Container screen = open("total_esencia", "Total substance");
		// The same Date is typed into the field and formatted for the expected cell, so the
		// comparison does not depend on the current day.
		Date date = new Date();
		onEdt(() -> {
			first(screen, JFormattedTextField.class).setValue(date);
			button(screen, "Warehouse valuation at date").doClick();
			return null;
		});
		Sheet sheet = sheet();
		assertEquals("Kg pendiente de enviar", sheet.getCell(5, 0).getContents());
		assertEquals(UtilDate.convertirDateToString(date, true), sheet.getCell(7, 1).getContents());
		assertEquals("Lavender", sheet.getCell(1, 1).getContents());
	}

	/** The analytic screen with Lavender picked, as its substance field leaves it. */
	private Container lavenderAnalytic() throws Exception {
		Container screen = open("crear_analitica", "Create analytic");
		pick(first(screen, JTextField.class), "Lavender");
		return screen;
	}

	/**
	 * Only the first loaded value is checked, by its description and with a float delta.
	 */
	private static void assertFirstValue(String component, float value, Analitica analitica) {
		assertEquals(component, analitica.getListaValores().get(0).getSustancia().getDescripcion());
		assertEquals(value, analitica.getListaValores().get(0).getValor(), 0.0001f);
	}

	@Test
	public void xlsValuesGoIntoTheAnalysis() throws Exception {
		Container screen = lavenderAnalytic();
		// The cell text is "31,5" with a decimal comma, and the component name is lower-case; the
		// assertion shows it is resolved to the seeded Linalool with 31.5.
		load(screen, "Load Excel", xls(temp.newFile("a.xls"), new String[] { "linalool", "31,5" }));
		// Waits until the screen shows the component, since the load runs after the chooser
		// closes.
		waitFor(() -> texts(screen).contains("Linalool") ? screen : null);
		// The controller is a singleton, so it still holds the analytic built by the last load.
		assertFirstValue("Linalool", 31.5f, ReadExcellController.getInstance().getAnalitica());
	}

	/** The second loader only previews: a known component with its percentage, an unknown one to create. */
	@Test
	public void xlsPreviewFlagsUnknownComponents() throws Exception {
		Container screen = lavenderAnalytic();
		load(screen, "Cargar Excell 2", xls(temp.newFile("p.xls"), new String[] { "Linalool", "2,5" }, new String[] { "Unknown", "1" }));
		// The preview dialog carries the substance's name as its title and shows 2,5 as 2.5.
		assertShows(dialog("Lavender"), "Linalool", "2.5", "Unknown");
		List<PreviewAnaliticLoad> previews = ReadExcellController2.getInstance().getListPreviews();
		assertEquals("Linalool", previews.get(0).getComponentRelated().getDescripcion());
		// The unknown row is flagged for creation, and its percentage stays null even though the
		// sheet gives 1.
		assertTrue(previews.get(1).getCreateComponent());
		assertNull(previews.get(1).getPorcentage());
	}

	@Test
	public void xlsxValuesGoIntoTheAnalysis() throws Exception {
		// Camphor is persisted first so the xlsx loader finds an existing component; the value is
		// passed as a numeric cell.
		add(new Sustancia("Camphor"));
		Container screen = lavenderAnalytic();
		load(screen, "Load Excel", xlsx(temp.newFile("a.xlsx"), "Sheet", new Object[] { "Camphor", 0.75 }));
		waitFor(() -> texts(screen).contains("Camphor") ? screen : null);
		assertFirstValue("Camphor", 0.75f, ReadExcellXlsxController.getInstance().getAnalitica());
	}

	/** Loads the sheet from Lavender's component screen; the percentage saved for the component, once the screen shows it. */
	private double loadComponents(File sheet, Sustancia component) throws Exception {
		select(open("mostrar_esencias", "Substances"), "Lavender");
		Container screen = go("esencia_sustancia");
		load(screen, "Load Excel", sheet);
		waitFor(() -> texts(screen).contains(component.getDescripcion()) ? screen : null);
		// Reads the stored percentage with a native query. getSingleResult throws if the load
		// bound no row, and converting through Number accepts any numeric column type.
		return onEdt(() -> ((Number) em.createNativeQuery("select PERCENTAGE from BARRELS.SUBSTANCE_COMPONENT where SUBSTANCE_CODE = ?1 and COMPONENT_CODE = ?2")
				.setParameter(1, lavender.getCodigo()).setParameter(2, component.getCodigo()).getSingleResult()).doubleValue());
	}

	@Test
	public void xlsComponentsAreBoundToTheSubstance() throws Exception {
		// This sheet uses a decimal point, unlike the "31,5" analysis sheet.
		assertEquals(12.5, loadComponents(xls(temp.newFile("c.xls"), new String[] { "Linalool", "12.5" }), linalool), 0.0001);
	}

	@Test
	public void xlsxComponentsAreBoundToTheSubstance() throws Exception {
		Sustancia camphor = new Sustancia("Camphor");
		camphor.setCasNumber("7");
		add(camphor);
		assertEquals(3.5, loadComponents(xlsx(temp.newFile("c.xlsx"), "Sheet", new Object[] { "Camphor", 3.5 }), camphor), 0.0001);
	}
}
