/*
 * Shows values stored in the main unit in JTable cells and formatted text fields, converted to a
 * selectable unit, and rounds values to configured scales. A static block loads barrels.properties
 * from the working directory to set the display decimals, the main unit's label and any extra
 * units. Each unit becomes a UnitConvertor in listConvertor, with the factor-1 main unit as
 * selectedConvertor. Display divides by the selected factor and stringToValue multiplies by it.
 * All of this state is static, so changing selectedConvertor affects every renderer and formatter
 * at once.
 */
package com.ixvador.manager.util.table;

import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.util.UnitConvertor;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Renderizador de columnas valores en kilos con el rendenderizador por defecto de JTables
 */
public class DecimalFormatRendererKilos extends DefaultTableCellRenderer {
	
	/*
	 * Numero de decimales por defecto al mostrar los valores
	 */
	public static int numberoDecimales = 3 ;
	
	/**
	 * Not read from the properties; only the roundNumberDecimalsKilos overloads use it.
	 */
	public static int numberoDecimalesKilos = 5 ;
	
	/**
	 * Reassigning it changes the unit used from then on by every renderer and by the shared
	 * formatterTextField.
	 */
	public static UnitConvertor selectedConvertor = null;
	
	/**
	 * The main unit comes first, then the extra units in Properties key order, which is hash order
	 * rather than file order.
	 */
	public static List<UnitConvertor> listConvertor = null;
	
	private static final Logger LOGGER = LoggerFactory.getLogger( DecimalFormatRendererKilos.class );
	
	public static Properties propiedades = new Properties();
	
	public static String pattern = "###,##0.";
	
	static {
		try
		{
		    // Read from the working directory. The renderer and both formatters divide by
		    // selectedConvertor, which falls back to the main unit if this load fails.
		    propiedades.load( new FileInputStream( "." + File.separator + "barrels.properties" ) );
		    String numDecString = propiedades.getProperty( "numero_decimales_kg" );
		    if( numDecString != null ) {
		    	numberoDecimales =  Integer.valueOf( numDecString );
		    }	
		    
		    String mainUnitLsbel = (String) propiedades.getProperty( "main_unit" );
		    if( mainUnitLsbel == null ) {
		    	mainUnitLsbel = VentanaPrincipal.tags.getProperty( "column.kg" );
		    }
		    selectedConvertor = new UnitConvertor( 1f, mainUnitLsbel );
		    listConvertor = new ArrayList<UnitConvertor>();
		    listConvertor.add( selectedConvertor );
		    
		    // For each key ending in _unit, the text before the first _unit names a matching
		    // _convertion key; for example x_unit=X with x_convertion=2 adds a converter labelled
		    // X with factor 2. main_unit also matches and is added a second time only if
		    // main_convertion exists.
		    for( Object key: propiedades.keySet() ) {
		    	if( ( ( String ) key ).endsWith( "_unit" ) ) {
		    		String prefix = ( (String) key ).substring( 0, ( (String) key ).indexOf( "_unit" ) );
		    		String conversionTag = prefix + "_convertion";
		    		if( propiedades.keySet().contains( conversionTag ) ) {
		    			// A bad number throws and is caught below, which keeps the converters
		    			// already added.
		    			UnitConvertor unitConvertor = new UnitConvertor( Float.valueOf( propiedades.get( conversionTag ).toString() ), ( String ) propiedades.get( ( String ) key ) );
		    			listConvertor.add(unitConvertor ); 
		    		}
		    	}
		    }
		}
		catch( IOException e ) {
		    LOGGER.error( "Error loading properties ", e );
		}
		catch( Exception e ) {
		    LOGGER.error( "Error loading properties ", e );
		}
		if( selectedConvertor == null ) {
			selectedConvertor = new UnitConvertor( 1f, VentanaPrincipal.tags.getProperty( "column.kg" ) );
			listConvertor = new ArrayList<UnitConvertor>();
			listConvertor.add( selectedConvertor );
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
	
	public static DecimalFormat formatter = new DecimalFormat( pattern, decimalFormatSymbols );
	
	/**
	 * Built after formatter, which its methods use. The inner class needs an enclosing instance,
	 * so a separate renderer is created just for this.
	 */
	public static FormattedTextFieldRendererKilos formatterTextField = ( new DecimalFormatRendererKilos() ).new FormattedTextFieldRendererKilos();

	
	public class FormattedTextFieldRendererKilos extends JFormattedTextField.AbstractFormatter {
		
		@Override
		public Object stringToValue( String text ) throws ParseException {
			return DecimalFormatRendererKilos.stringToValue( text );
		}
	
		@Override
		public String valueToString( Object object ) throws	ParseException {
			
			if( object instanceof Number ) {
				Float value = ( Float ) object;
				// Converts from the main unit to the selected one: 10 with a factor of 2 shows as
				// 5.000 at 3 decimals.
				value = value / selectedConvertor.getConvertorUnit();
				return formatter.format( value  ); 
			}
			else
				if( object != null ) {
					return object.toString();
			}
			return null;
		}
	}
	    
	@Override
	public Component getTableCellRendererComponent( JTable table, 
	            Object value, boolean isSelected, boolean hasFocus, int row, int column ) {
		
		if( value instanceof Number ) {
			// Same conversion as the text-field formatter, so table cells and fields show matching
			// numbers.
			value = ( ( Number ) value ).floatValue() / selectedConvertor.getConvertorUnit();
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
		   // Uses the display decimals (3 by default), not numberoDecimalesKilos.
		   return new BigDecimal( String.valueOf( number ) ).setScale( numberoDecimales, BigDecimal.ROUND_HALF_UP ).floatValue();
	   } else {
		   return number;
	   }  
   }
	 
   /*
    * Redondea al numero de decimales de los kilos
    */
   public static Float roundNumberDecimalsKilos( Float number ) {
       
	   if( number != null ) {
		   return new BigDecimal( String.valueOf( number ) ).setScale( numberoDecimalesKilos, BigDecimal.ROUND_HALF_UP ).floatValue();
	   } else {
		   return number;
	   }   	
   }
   
   /*
    * Redondea al numero de decimales de los kilos
    */
   public static BigDecimal roundNumberDecimalsKilos( BigDecimal number ) {
       
	   if( number != null ) {
		   // setScale returns a new BigDecimal: 1.234565 at 5 decimals becomes 1.23457.
		   return number.setScale( numberoDecimalesKilos, BigDecimal.ROUND_HALF_UP );
	   } else {
		   return number;
	   }  
   }
   
   /**
    * Parses with the shared formatter and converts back to the main unit: "5.000" with a factor of
    * 2 gives 10.0f. DecimalFormat returns a Long for whole numbers and a Double otherwise. The
    * Long branch yields a Float, which fails the Double test, so the factor is applied only once.
    * A ParseException from text that does not start with a number reaches the caller.
    */
   public static Object stringToValue( String text ) throws	ParseException {
	   
		Number value = null;
		value = ( Number ) formatter.parse( text ); 
		if( value instanceof Long ) {
			value = ( ( Long ) value ).longValue() * selectedConvertor.getConvertorUnit();
		}
		if( value instanceof Double ) {
			value = ( ( Double ) value ) * selectedConvertor.getConvertorUnit().floatValue();
		}
		if( value != null ) {
			return value.floatValue();
		}
		return text;
   }
}
