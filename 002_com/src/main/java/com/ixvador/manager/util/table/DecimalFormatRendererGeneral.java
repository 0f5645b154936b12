/*
 * Renders numeric JTable cells as right-aligned text with a set number of decimals, and rounds
 * Floats to that same count. A static block reads numero_decimales_kg from a properties resource
 * into numberoDecimales, which defaults to 5, then appends that many zeros to pattern. Static
 * initializers run in textual order, so formatter is built from the finished pattern. The
 * separators are fixed to '.' and ',' whatever the locale.
 */
package com.ixvador.manager.util.table;

import java.awt.Component;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Properties;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Renderizador de columnas con valores decimales con el rendenderizador por defecto de JTables
 */
public class DecimalFormatRendererGeneral extends DefaultTableCellRenderer {
	
	public static int numberoDecimales = 5 ;
	
	private static final Logger LOGGER = LoggerFactory.getLogger( DecimalFormatRendererKilos.class );
	
	public static Properties propiedades = new Properties();
	
	/**
	 * With 5 decimals the finished pattern is ###,##0.00000, so 1234.5 renders as 1,234.50000.
	 */
	public static String pattern = "###,##0.";
	
	static {
		try
		{
		    propiedades.load( DecimalFormatRendererKilos.class.getResourceAsStream( 
		    		"../../../../../propiedades.properties" ) );
		    String numDecString = propiedades.getProperty( "numero_decimales_kg" );
		    if( numDecString != null ) {
		    	// A non-numeric value throws here and is caught below, which leaves the default
		    	// and still builds the pattern from it.
		    	numberoDecimales =  Integer.valueOf( numDecString );
		    }	    
		}
		catch( IOException e ) {
		    LOGGER.error( "Error loading properties ", e );
		}
		catch( Exception e ) {
		    LOGGER.error( "Error loading properties ", e );
		}
		for( int i=0; i < numberoDecimales; i++ ) {
			pattern += "0";
		}
	}
	
	public static DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
	static {
		decimalFormatSymbols.setDecimalSeparator( '.' );
		decimalFormatSymbols.setGroupingSeparator( ',' );
	}
	
	/**
	 * Built once; a later change to numberoDecimales does not reach formatter, but
	 * roundNumberDecimals reads the current value.
	 */
	public static DecimalFormat formatter = new DecimalFormat( pattern, decimalFormatSymbols );
	
	    
	@Override
	public Component getTableCellRendererComponent( JTable table, 
	            Object value, boolean isSelected, boolean hasFocus, int row, int column ) {
		
		// Non-numeric values, including null, go to the default rendering unchanged.
		if( value instanceof Number ) {
			value = formatter.format( ( Number ) value  );
		}
		DefaultTableCellRenderer dte = ( DefaultTableCellRenderer ) super.getTableCellRendererComponent(
	                table, value, isSelected, hasFocus, row, column);
		dte.setHorizontalAlignment( SwingConstants.RIGHT );
	    return dte;
	  }
	 
	
	/*
     * Redondea al numero de decimales configurado
     */
    public static Float roundNumberDecimals( Float number ) {
        
    	if( number != null ) {
    		// String.valueOf keeps the float's short decimal text, so HALF_UP rounds what the user
    		// sees: 2.123456f at 5 decimals gives 2.12346.
    		return new BigDecimal( String.valueOf( number ) ).setScale( numberoDecimales, BigDecimal.ROUND_HALF_UP ).floatValue();
    	} else {
    		return number;
    	}
    	
    }
}
