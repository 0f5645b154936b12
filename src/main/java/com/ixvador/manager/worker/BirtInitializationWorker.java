package com.ixvador.manager.worker;

import com.ixvador.manager.controller.BirtReportController;

import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the BIRT report engine in the background: the first BirtReportController.getInstance()
 * runs Platform.startup, which takes seconds, so the first report no longer pays for it on the
 * event thread.
 */
public class BirtInitializationWorker extends SwingWorker<Void, Void> {

	private static final Logger LOGGER = LoggerFactory.getLogger(BirtInitializationWorker.class);

	@Override
	protected Void doInBackground() throws Exception {
		LOGGER.debug("Starting report engine");
		// The instance is discarded; only creating it matters. An exception thrown here stays
		// inside the SwingWorker and shows only through get().
		BirtReportController.getInstance();
		LOGGER.debug("Report engine started");
		return null;
	}
}
