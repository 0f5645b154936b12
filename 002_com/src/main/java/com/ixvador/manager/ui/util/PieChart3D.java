/*
 * Turns a formula's substance percentages into a JFreeChart 3D pie, with one slice per
 * FormulaSubstanceValue labelled by its substance's description. getChartPanel returns a Swing
 * panel with the default plot settings. generateChart sets the start angle, transparency and gap,
 * then writes a 640x480 JPEG named pie_formula.jpeg in the working directory. main does the same
 * with fixed sample data.
 */
package com.ixvador.manager.ui.util;

import com.ixvador.manager.model.formula.Formula;
import com.ixvador.manager.model.formula.FormulaSubstanceValue;

import java.io.File;
import java.io.IOException;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.data.general.DefaultPieDataset;

public class PieChart3D {
	
	public static ChartPanel getChartPanel( Formula formula ) throws IOException {

		DefaultPieDataset dataset = new DefaultPieDataset();
		for( FormulaSubstanceValue fsv : formula.getValueList()	) {
			// DefaultPieDataset keys slices by label, so two substances with the same description
			// end up as one slice holding the later percentage.
			dataset.setValue( fsv.getEsencia().getDescripcion(), fsv.getPercentage() );
		}			
		// The arguments give an empty title, a legend and tooltips, and no URLs.
		JFreeChart chart = ChartFactory.createPieChart3D(
		"", dataset, true, true, false );
	
		return new ChartPanel( chart );
	}
	
	public static void generateChart( Formula formula ) throws IOException {
	
		DefaultPieDataset dataset = new DefaultPieDataset();
		for( FormulaSubstanceValue fsv : formula.getValueList()	) {
			dataset.setValue( fsv.getEsencia().getDescripcion(), fsv.getPercentage() );
		}			
		JFreeChart chart = ChartFactory.createPieChart3D(
		"", dataset, true, true, false);
	
		final PiePlot3D plot = ( PiePlot3D ) chart.getPlot();
		// These settings apply only to the saved image; getChartPanel leaves the plot at its
		// defaults.
		plot.setStartAngle( 270 );
		plot.setForegroundAlpha( 0.6f );
		plot.setInteriorGap( 0.02 );
		int width = 640; /* Width of the image */
		int height = 480; /* Height of the image */
				
		// A relative path, resolved against the working directory; each call overwrites the
		// previous image.
		File pieChart3D = new File( "pie_formula.jpeg" ); 
		ChartUtilities.saveChartAsJPEG( pieChart3D, chart, width, height );
	}
	
	
	public static void main( String[] args ) throws Exception {

		DefaultPieDataset dataset = new DefaultPieDataset();
		dataset.setValue( "IPhone 5s", new Double( 20 ) );
		dataset.setValue( "SamSung Grand", new Double( 20 ) );
		dataset.setValue( "MotoG", new Double( 40 ) );
		dataset.setValue( "Nokia Lumia", new Double( 10 ) );
		JFreeChart chart = ChartFactory.createPieChart3D(
		"Mobile Sales", dataset, true, true, false);
		final PiePlot3D plot = ( PiePlot3D ) chart.getPlot();
		plot.setStartAngle( 270 );
		plot.setForegroundAlpha( 0.6f );
		plot.setInteriorGap( 0.02 );
		int width = 640; /* Width of the image */
		int height = 480; /* Height of the image */
		File pieChart3D = new File( "C:\\pie_Chart3D.jpeg" ); 
		ChartUtilities.saveChartAsJPEG( pieChart3D, chart, width, height );
	}
}
