/*
 * Turns a Formula's substance percentages into a 3D pie chart with JFreeChart, either as a Swing
 * ChartPanel or as a JPEG file. Both paths build the same dataset, one slice per
 * FormulaSubstanceValue, labelled by its Esencia description. Only the file path adds plot
 * styling.
 */
package com.ixvador.manager.ui.util;

import com.ixvador.manager.model.Formula;
import com.ixvador.manager.model.FormulaSubstanceValue;

import java.io.File;
import java.io.IOException;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.data.general.DefaultPieDataset;

public class PieChart3D {
	
	public static ChartPanel getChartPanel(Formula formula) throws IOException {
	      
		DefaultPieDataset dataset = new DefaultPieDataset( );
		// Slices are keyed by description, so a repeated description reuses the key and the later
		// percentage replaces the earlier one. Slice sizes are shares of the dataset total, so the
		// percentages need not add up to 100.
		for (FormulaSubstanceValue fsv : formula.getValueList()){
			dataset.setValue(fsv.getEsencia().getDescripcion(), fsv.getPercentage());
		}
		
        // The empty title gives an untitled chart; the flags after the dataset turn on the legend
        // and tooltips and leave URLs off.
        JFreeChart chart = ChartFactory.createPieChart3D(
                "",
                dataset,
                true,
                true,
                false);
        
        
        return new ChartPanel(chart);
	}
	
	public static void generateChart(Formula formula) throws IOException {
	      
		DefaultPieDataset dataset = new DefaultPieDataset( );
		for (FormulaSubstanceValue fsv : formula.getValueList()){
			dataset.setValue(fsv.getEsencia().getDescripcion(), fsv.getPercentage());
		}
		
        JFreeChart chart = ChartFactory.createPieChart3D(
                "",
                dataset,
                true,
                true,
                false);
         
        PiePlot3D plot = (PiePlot3D) chart.getPlot();
        // The first slice starts at 270 degrees, slices are drawn at 60% opacity, and a 2% gap is
        // kept around the pie.
        plot.setStartAngle(270);
        plot.setForegroundAlpha(0.60f);
        plot.setInteriorGap(0.02);
        
        int width = 640;   /* Width of the image */
        int height = 480;  /* Height of the image */ 
        // A relative path, so the image is written to the process working directory and replaced
        // on each call.
        File pieChart3D = new File( "pie_formula.jpeg");
        
        ChartUtilities.saveChartAsJPEG(pieChart3D ,chart, width, height);
	}

	    /**
	     * Draws a chart from fixed sample data with a title and the same styling as generateChart,
	     * then writes it to a fixed absolute file path.
	     */
	    public static void main(String[] args) throws Exception {

	        DefaultPieDataset dataset = new DefaultPieDataset();        
	        dataset.setValue("IPhone 5s", new Double(20));  
	        dataset.setValue("SamSung Grand", new Double(20));
	        dataset.setValue("MotoG", new Double(40));        
	        dataset.setValue("Nokia Lumia", new Double(10));         
	        JFreeChart chart = ChartFactory.createPieChart3D(
	                "Mobile Sales",
	                dataset,
	                true,
	                true,
	                false);
	         
	        PiePlot3D plot = (PiePlot3D) chart.getPlot();
	        plot.setStartAngle(270);
	        plot.setForegroundAlpha(0.60f);
	        plot.setInteriorGap(0.02);
	        
	        int width = 640;   /* Width of the image */
	        int height = 480;  /* Height of the image */ 
	        File pieChart3D = new File( "C:\\pie_Chart3D.jpeg");
	        
	        ChartUtilities.saveChartAsJPEG(pieChart3D ,chart, width, height);

	    }
}
