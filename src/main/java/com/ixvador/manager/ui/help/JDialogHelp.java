package com.ixvador.manager.ui.help;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the help page of a screen: the classpath resource /help/NAME.html, where NAME is the
 * screen's class simple name or its PanelHelperPopable page name. Links between help pages are
 * followed inside the dialog. A screen with no page shows a short notice.
 */
public class JDialogHelp extends JDialog {

	private static final Logger LOGGER = LoggerFactory.getLogger(JDialogHelp.class);
	private static final String HELP_FOLDER = "/help/";

	private final JEditorPane editorPane = new JEditorPane();

	public JDialogHelp(String htmlPage) {
		setTitle("Help");
		getContentPane().setLayout(new BorderLayout());
		editorPane.setEditable(false);
		editorPane.setContentType("text/html");
		// Only clicks are followed; hover events and links with no resolvable URL are ignored.
		editorPane.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
					mostrarPagina(e.getURL());
				}
			}
		});
		getContentPane().add(new JScrollPane(editorPane), BorderLayout.CENTER);

		// Example: a htmlPage of "JPanelX" loads /help/JPanelX.html from the classpath.
		URL page = JDialogHelp.class.getResource(HELP_FOLDER + htmlPage + ".html");
		if (page != null) {
			mostrarPagina(page);
		} else {
			LOGGER.warn("No help page for " + htmlPage);
			editorPane.setText("<html><body><p>No help available for " + htmlPage + ".</p></body></html>");
		}
	}

	private void mostrarPagina(URL page) {
		try {
			editorPane.setPage(page);
		} catch (IOException e) {
			// A page that fails to load is only logged; the user gets no message.
			LOGGER.error("Error loading help page " + page, e);
		}
	}
}
