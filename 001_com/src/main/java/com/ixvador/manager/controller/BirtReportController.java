/*
 * Runs BIRT report designs loaded from the classpath and opens the output in an external program.
 * The shared instance starts the BIRT platform and engine once, in its private constructor.
 * runReport builds a temp file name from the VentanaPrincipal properties, calls generateReport to
 * render into that file, then launches the configured word processor on it. actionPerformed ties
 * this to a Swing action using a fixed design and no parameters.
 */
package com.ixvador.manager.controller;

import com.ixvador.manager.ui.VentanaPrincipal;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.JOptionPane;

import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportEngineFactory;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BirtReportController implements ActionListener {
	/**
	 * Stays null when startPlatform catches an exception, because the exception is only printed;
	 * generateReport then cannot open a design.
	 */
	IReportEngine engine = null;
	EngineConfig config = null;

	private static BirtReportController controller;

	private final static Logger LOGGER = LoggerFactory.getLogger(BirtReportController.class);


	/**
	 * Private, so instances come only from getInstance and the engine is started once for the
	 * shared instance.
	 */
	private BirtReportController() {
		startPlatform();
	}

	public void runReportByCmd() {
	}

	/**
	 * pathReport is read as a classpath resource prefixed with "/", so it is resolved from the
	 * classpath root. The output stream is opened before rendering and closed only after the task
	 * is closed.
	 */
	public void generateReport(String destFile, String pathReport, HashMap<String,String> parameters) throws EngineException, IOException{
		 IReportRunnable design = null;
 		 design = engine.openReportDesign(BirtReportController.class.getResourceAsStream("/" + pathReport));
		 
		 IRunAndRenderTask task = engine.createRunAndRenderTask(design);
		 
		  PDFRenderOption options = new PDFRenderOption(); 
		 
		 // Creates destFile, or truncates it if it already exists.
		 FileOutputStream fileOutput = new FileOutputStream(destFile);
		 options.setOutputStream(fileOutput); 
		 options.setOutputFormat("doc");
		  
		  // Apply these rendering option settings to task 
		  task.setRenderOption(options); 
		 
		 // A null map sets no parameters; otherwise each entry is passed to the task by its key.
		 if (parameters != null){ 
			 Set<String> keys = parameters.keySet();  
			 for (String key : keys){ 
				 task.setParameterValue(key, parameters.get(key)); 
			 }  
		 }
		 
		 // run renders straight into the output stream, so the task must finish before the stream
		 // is closed.
		 task.run(); 
		 
		  // Close report document 
		 task.close(); 
		 
		 fileOutput.close();
	}

	/**
	 * Generates the given rptdesign with the parameters into the temp folder
	 * and opens the result with the configured word processor
	 */
	public void runReport(HashMap<String,String> parameters, String report) {
		try {
			// The name is the design name followed by the current time in milliseconds, so
			// repeated runs of one design get different files.
			String nombreFichero = report + System.currentTimeMillis();
			// "//" is inserted only when file_temp does not already end with it; for example,
			// file_temp "/tmp" gives "/tmp//prueba.rptdesign" followed by the milliseconds.
			if ((!VentanaPrincipal.propiedades.getProperty("file_temp").endsWith("//"))) nombreFichero = VentanaPrincipal.propiedades.getProperty("file_temp") + "//" + nombreFichero;
			else nombreFichero = VentanaPrincipal.propiedades.getProperty("file_temp") + nombreFichero;
			generateReport(nombreFichero, report, parameters);

			VentanaPrincipal.propiedades.getProperty("path_word");
			// Passing program and file as separate array elements lets exec hand over the file
			// name as a single argument, with no splitting on spaces.
			String [] cmdArray = new String[2];
			cmdArray[0] = VentanaPrincipal.propiedades.getProperty("path_word");
			cmdArray[1] = nombreFichero;
			// Shows a dialog built from the tags properties when the program path does not exist;
			// execution still continues to exec afterwards.
			if (!(new File (cmdArray[0])).exists() ) {
				JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.error.file.not.exists.1") + cmdArray[0] + VentanaPrincipal.tags.getProperty("message.error.file.not.exists.2") + cmdArray[1]);
			}
			LOGGER.trace("Intentando ejecutar: "  + cmdArray[0] + " " + cmdArray[1]);
			Runtime.getRuntime().exec(cmdArray);

		} catch (Exception ex) {
			// Any failure in generating or launching is only printed, so the caller gets no
			// signal.
			ex.printStackTrace();
		}
	}

	/**
	 * This method init the birt engine (reportEngine object) to perform the
	 * report execution
	 */
	public void startPlatform() {
		try {
			config = new EngineConfig();
			// BIRT logs go to a "birt" folder under the system temp directory at FINE level.
			config.setLogConfig(System.getProperty("java.io.tmpdir") + File.separator + "birt", Level.FINE);
			// Platform.startup must run before createFactoryObject, which looks up the engine
			// factory through the started platform.
			Platform.startup(config);
			IReportEngineFactory factory = (IReportEngineFactory) Platform
					.createFactoryObject("org.eclipse.birt.report.engine.ReportEngineFactory");
			engine = factory.createReportEngine(config);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		LOGGER.trace("Algun dia se mostrara el informe");
		runReport(null, "prueba.rptdesign");
	}

	/**
	 * Created on the first call; that call is also the one that starts the BIRT engine.
	 */
	public static BirtReportController getInstance() {
		if (controller == null) controller = new BirtReportController();
		return controller;
	}

}
