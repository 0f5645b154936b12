package com.ixvador.manager.ui;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixvador.manager.BarrelsDatabaseTest;
import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Certification;
import com.ixvador.manager.model.Cliente;
import com.ixvador.manager.model.ComponentSynonimous;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Familia;
import com.ixvador.manager.model.Iso;
import com.ixvador.manager.model.Lote;
import com.ixvador.manager.model.LoteInterno;
import com.ixvador.manager.model.MovimientoEntrada;
import com.ixvador.manager.model.MovimientoSalida;
import com.ixvador.manager.model.Muestra;
import com.ixvador.manager.model.MuestraExterna;
import com.ixvador.manager.model.Payment;
import com.ixvador.manager.model.Pedido;
import com.ixvador.manager.model.Proveedor;
import com.ixvador.manager.model.Receipt;
import com.ixvador.manager.model.ReceiptLine;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.model.analitica.Analitica;
import com.ixvador.manager.model.formula.Formula;
import com.ixvador.manager.model.formula.FormulaSubstanceValue;
import com.ixvador.manager.ui.selections.base.JDialogSelect;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Starts the program once through VentanaPrincipal.main, as the README does, seeds a row or two of each
 * kind before every test, and drives MenuController.navegar on the event thread.
 */
public abstract class ScreenTestSupport extends BarrelsDatabaseTest {

	protected static JFrame frame;
	protected static MenuController menu;
	protected Esencia lavender;
	protected Analitica analytic;
	protected Iso iso;
	protected Sustancia linalool;

	@BeforeClass
	public static void startProgram() throws Exception {
		if (frame != null)
			return;
		VentanaPrincipal.main(new String[0]);
		menu = MenuController.getInstance();
		frame = waitFor(() -> menu.getjFramePrincipal() != null && menu.getjFramePrincipal().isShowing() ? menu.getjFramePrincipal() : null);
	}

	/** Seeds on the event thread, so no screen of the last test loads rows through the shared EntityManager meanwhile. */
	@Before
	public void seed() throws Exception {
		onEdt(() -> {
			em.clear();
			seedRows();
			em.clear();
			return null;
		});
	}

	private void seedRows() {
		Date day = new Date(System.currentTimeMillis() - 86400000L);
		Familia citrus = new Familia("Citrus");
		citrus.setIsComponentes(false);
		lavender = new Esencia(null, "Lavender");
		lavender.setFamilia(citrus);
		lavender.setPricePerKilo(10f);
		Proveedor acme = new Proveedor();
		acme.setNombre("Acme");
		Cliente bob = new Cliente();
		bob.setName("Bob");
		Bidon barrel = new Bidon("B-100", lavender, 200f);
		MovimientoEntrada entry = new MovimientoEntrada(acme, lavender, day, barrel, 50f);
		entry.setPrecio(10f);
		Lote lot = new Lote("LS-1");
		lot.setDate(day);
		Asiento exit = new Asiento(null, "first exit", lavender, bob, 5f, null);
		exit.setLote(lot);
		exit.setFecha(day);
		MovimientoSalida exitMovement = new MovimientoSalida(exit, day, barrel, 5f);
		Pedido order = new Pedido(null, lavender, bob, 3f);
		Muestra sample = new Muestra(null, order, "R");
		sample.setVirtual(false);
		sample.setLote(lot);
		LoteInterno internalLot = new LoteInterno(barrel, day);
		analytic = new Analitica(lavender);
		analytic.setLote(internalLot.getLote());
		analytic.setFecha(day);
		analytic.setNota("an-1");
		Formula formula = new Formula("Summer Mix", "fresh", citrus, 1f, "Ann");
		FormulaSubstanceValue line = new FormulaSubstanceValue(100f, lavender, 100f);
		line.setFormula(formula);
		Receipt receipt = new Receipt();
		receipt.setDate(day);
		receipt.setClient(bob);
		receipt.setNotes("first invoice");
		receipt.setTotalAmount(50f);
		ReceiptLine receiptLine = new ReceiptLine();
		receiptLine.setDescription("Lavender 5 kg");
		receiptLine.setQuantity(5f);
		receiptLine.setAmount(50f);
		receiptLine.setReceipt(receipt);
		Payment payment = new Payment();
		payment.setDate(day);
		payment.setClient(bob);
		payment.setReceipt(receipt);
		payment.setAmount(50f);
		payment.setIdentifier("PAY-9");
		iso = new Iso(lavender, null, "ISO 3515");
		linalool = new Sustancia("Linalool");
		ComponentSynonimous linalol = new ComponentSynonimous();
		linalol.setName("Linalol");
		linalol.setComponentRelated(linalool);
		MuestraExterna external = new MuestraExterna(null, "EXT-7", lavender, acme);
		Certification ecocert = new Certification();
		ecocert.setLetter("E");
		ecocert.setDescription("Ecocert");
		persist(citrus, lavender, acme, bob, barrel, entry.getMovimiento(), entry, lot, exit, exitMovement.getMovimiento(),
				exitMovement, order, sample, internalLot.getLote(), internalLot, analytic, formula, line, receipt, receiptLine,
				payment, iso, linalool, linalol, external, ecocert);
	}

	/**
	 * Closes what a test left open and blanks the frame, so no screen reads through the shared EntityManager
	 * while the next test empties the database; an error dialog of the program's event queue fails the test.
	 */
	@After
	public void closeWindows() throws Exception {
		String error = onEdt(() -> {
			String found = null;
			for (Window w : Window.getWindows())
				if (w != frame && w.isShowing()) {
					if (w instanceof JDialog && "Error".equals(((JDialog) w).getTitle()))
						found = texts(w).toString();
					w.dispose();
				}
			frame.setContentPane(new JPanel());
			return found;
		});
		if (error != null)
			fail(error);
	}

	/** Blanks the frame, so no screen reads through the shared EntityManager, then clears it and runs the query on the stored rows. */
	protected <T> T stored(Callable<T> query) throws Exception {
		return onEdt(() -> {
			frame.setContentPane(new JPanel());
			em.clear();
			return query.call();
		});
	}

	/** navegar on the event thread; what it throws is thrown here. Returns the frame's content pane. */
	protected static Container go(String destination) throws Exception {
		return onEdt(() -> {
			menu.navegar(destination);
			return frame.getContentPane();
		});
	}

	/** navegar to a screen; asserts the frame's title and what the screen shows. */
	protected static Container open(String destination, String title, String... shown) throws Exception {
		Container screen = go(destination);
		assertTrue(frame.getTitle(), frame.getTitle().contains(title));
		assertShows(screen, shown);
		return screen;
	}

	/** Runs the action on the event thread without waiting, for actions that open a modal dialog; returns that dialog once shown. */
	protected static JDialog modal(Runnable action, String title) throws Exception {
		SwingUtilities.invokeLater(action);
		return dialog(title);
	}

	/** Deletes the first line of the screen's table with its delete button, answering Yes; returns the types of the events the table's model fired. */
	protected static List<Integer> deleteFirstLine(Container screen) throws Exception {
		List<Integer> events = new ArrayList<>();
		onEdt(() -> {
			JTable lines = first(screen, JTable.class);
			lines.getModel().addTableModelListener(e -> events.add(e.getType()));
			lines.setRowSelectionInterval(0, 0);
			return null;
		});
		click(modal(() -> button(screen, "delete7_landscape.png").doClick(), "Select an Option"), "Yes");
		return waitFor(() -> events.isEmpty() ? null : events);
	}

	/** The showing dialog whose title contains the text, once it shows. */
	protected static JDialog dialog(String title) throws Exception {
		return waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && String.valueOf(((JDialog) w).getTitle()).contains(title))
					return (JDialog) w;
			return null;
		});
	}

	/** Asserts that a table cell, text, label, button or combo box of the container shows each text. */
	protected static void assertShows(Container container, String... expected) throws Exception {
		List<String> shown = onEdt(() -> texts(container));
		for (String text : expected)
			assertTrue(text + " not in " + shown, shown.stream().anyMatch(s -> s.contains(text)));
	}

	/** Selects, as a click does, the first row that shows the text in the first table of the container that has rows. */
	protected static void select(Container container, String text) throws Exception {
		onEdt(() -> selectRow(first(container, JTable.class), text));
	}

	private static JTable selectRow(JTable table, String text) {
		for (int r = 0; table != null && r < table.getRowCount(); r++)
			for (int k = 0; k < table.getColumnCount(); k++)
				if (text.equals("" + table.getValueAt(r, k))) {
					table.changeSelection(r, k, false, false);
					return table;
				}
		throw new AssertionError(text + " not in a table");
	}

	/** Types the text's first letter in the field, as a user does, and picks the row showing the text in the selection dialog. */
	protected static void pick(JTextComponent field, String text) throws Exception {
		onEdt(() -> {
			field.setText(text.substring(0, 1));
			return null;
		});
		choose(text);
	}

	/** The selection dialog that shows, once it shows. */
	protected static JDialogSelect<?> selectionDialog() throws Exception {
		return waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialogSelect && w.isShowing())
					return (JDialogSelect<?>) w;
			return null;
		});
	}

	/** Picks the row showing the text in the selection dialog that shows. */
	protected static void choose(String text) throws Exception {
		JDialogSelect<?> select = selectionDialog();
		onEdt(() -> {
			selectRow(select.getTable(), text);
			select.getOkButton().doClick();
			return null;
		});
	}

	/** The first button of the container that shows the text, or an icon whose file name ends with it. */
	protected static AbstractButton button(Container container, String text) {
		for (Component c : container.getComponents()) {
			if (c instanceof AbstractButton && (text.equals(((AbstractButton) c).getText()) || String.valueOf(((AbstractButton) c).getIcon()).endsWith(text)))
				return (AbstractButton) c;
			AbstractButton inner = c instanceof Container ? button((Container) c, text) : null;
			if (inner != null)
				return inner;
		}
		return null;
	}

	/** Clicks the button showing the text, on the event thread. */
	protected static void click(Container container, String text) throws Exception {
		onEdt(() -> {
			button(container, text).doClick();
			return null;
		});
	}

	/** The text fields of the container, in the order they were added. */
	protected static List<JTextField> fields(Container container) {
		List<JTextField> fields = new ArrayList<JTextField>();
		for (Component c : container.getComponents()) {
			if (c instanceof JTextField)
				fields.add((JTextField) c);
			else if (c instanceof Container)
				fields.addAll(fields((Container) c));
		}
		return fields;
	}

	@SuppressWarnings("unchecked")
	protected static <T extends Component> T first(Container container, Class<T> type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c) && (!(c instanceof JTable) || ((JTable) c).getRowCount() > 0))
				return (T) c;
			T inner = c instanceof Container ? first((Container) c, type) : null;
			if (inner != null)
				return inner;
		}
		return null;
	}

	protected static List<String> texts(Container container) {
		List<String> texts = new ArrayList<String>();
		for (Component c : container.getComponents()) {
			if (c instanceof JTable) {
				JTable t = (JTable) c;
				for (int r = 0; r < t.getRowCount(); r++)
					for (int k = 0; k < t.getColumnCount(); k++)
						texts.add("" + t.getValueAt(r, k));
			} else if (c instanceof JTextComponent)
				texts.add(((JTextComponent) c).getText());
			else if (c instanceof JLabel)
				texts.add("" + ((JLabel) c).getText());
			else if (c instanceof AbstractButton)
				texts.add("" + ((AbstractButton) c).getText());
			else if (c instanceof JComboBox)
				texts.add("" + ((JComboBox<?>) c).getSelectedItem());
			else if (c instanceof JOptionPane)
				texts.add("" + ((JOptionPane) c).getMessage());
			if (c instanceof Container)
				texts.addAll(texts((Container) c));
		}
		return texts;
	}

	protected static <T> T onEdt(Callable<T> task) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					result.set(task.call());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause() instanceof RuntimeException && e.getCause().getCause() != null
					? e.getCause().getCause() : e.getCause();
			if (cause instanceof Exception)
				throw (Exception) cause;
			throw (Error) cause;
		}
		return result.get();
	}

	protected static <T> T waitFor(Callable<T> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			T value = onEdt(condition);
			if (value != null)
				return value;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}
}
