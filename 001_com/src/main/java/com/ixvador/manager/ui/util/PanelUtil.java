/*
 * Builds JFormattedTextField inputs for dates, with or without a time. Shared DateFormatter
 * instances define the parsing: blank text gives null, and other text goes through UtilDate. The
 * SinExcepcion variants turn a parse failure into the current date instead of throwing. Each
 * public factory wraps one of these in a fresh formatter from nuevoFormatter, which delegates
 * parsing to the shared one but displays with its own SimpleDateFormat.
 */
package com.ixvador.manager.ui.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.text.DateFormatter;

import util.UtilDate;
import util.UtilDateConversionException;
import util.UtilString;

public class PanelUtil {
	
	/**
	 * Date, two spaces, then 24-hour time. UtilDate does the parsing, so this pattern only governs
	 * how the hour fields display values.
	 */
	public static String DATE_HOUR_FORMAT = "dd/MM/yy  HH:mm";
	public static String DATE_FORMAT = "dd/MM/yy";
	
	private static DateFormatter fmt = new DateFormatter(){
			
		@Override
		public Object stringToValue(String string) throws ParseException {
			if (UtilString.esCadenaVacia(string)){
				return null;
			}
			return UtilDate.convertirStrFechaToDate(string);
		}
	};
	
	/**
	 * fmt.stringToValue declares only ParseException, so catching UtilDateConversionException here
	 * compiles only because it is unchecked. Either failure yields the current Date, so unreadable
	 * text is replaced by now rather than rejected; blank text still gives null.
	 */
	private static DateFormatter fmtSinExcepcion = new DateFormatter(){
		
		@Override
		public Object stringToValue(String string) {
			try {
				return fmt.stringToValue(string);
			} catch (ParseException pe) {
				return new Date();
			} catch (UtilDateConversionException udce){
				return new Date();
			}
		}
	};
	
	private static DateFormatter fmtHora = new DateFormatter(){
		
		@Override
		public Object stringToValue(String string) throws ParseException {
			if (UtilString.esCadenaVacia(string)){
				return null;
			}
			
			return UtilDate.convertirStrFechaStrHoraToDate(string);
		}
	};
	
	private static DateFormatter fmtHoraSinExcepcion = new DateFormatter(){
		
		@Override
		public Object stringToValue(String string) {
			try {
				return fmtHora.stringToValue(string);
			} catch (ParseException pe) {
				return new Date();
			} catch (UtilDateConversionException udce){
				return new Date();
			}
		}
	};
	
	/**
	 * Parses the same way as fmtHora, but as a class, so each instance is separate and keeps
	 * DateFormatter's default display format.
	 */
	private static class DateHourFormatterNullable extends DateFormatter{
		
		@Override
		public Object stringToValue(String string) throws ParseException {
			if (UtilString.esCadenaVacia(string)){
				return null;
			}
			return UtilDate.convertirStrFechaStrHoraToDate(string);
		}
	}
	
	private static class DateHourFormatterNoExcepcion extends DateFormatter{
		
		@Override
		public Object stringToValue(String string) {
			try {
				// A new nullable formatter is created on each call and used only for
				// stringToValue, so its display format does not matter.
				DateHourFormatterNullable dfn = new DateHourFormatterNullable();
				return dfn.stringToValue(string);
			} catch (ParseException pe) {
				return new Date();
			} catch (UtilDateConversionException udce){
				return new Date();
			}
		}
	}

	static {
		// Static fields are initialised in order before this block runs, so the pattern strings
		// and formatters all exist when the display formats are set.
		fmt.setFormat(new SimpleDateFormat(DATE_FORMAT));
		fmtSinExcepcion.setFormat(new SimpleDateFormat(DATE_FORMAT));
		fmtHora.setFormat(new SimpleDateFormat(DATE_HOUR_FORMAT));
		fmtHoraSinExcepcion.setFormat(new SimpleDateFormat(DATE_HOUR_FORMAT));
	}
	
	/**
	 * A formatter tracks the single field it is installed on, so each field gets its own
	 * instance that parses like the given one.
	 */
	private static DateFormatter nuevoFormatter(final DateFormatter base, String pattern){
		// Parsing is delegated, so the base formatter's rules apply unchanged: empty text becomes
		// null, and for the SinExcepcion bases a failure becomes now.
		DateFormatter f = new DateFormatter(){
			
			@Override
			public Object stringToValue(String string) throws ParseException {
				return base.stringToValue(string);
			}
		};
		f.setFormat(new SimpleDateFormat(pattern));
		return f;
	}
	
	
	/**
	 * para introducir fechas
	 */
	public static JFormattedTextField getInputTextTipoFecha(){
		JFormattedTextField textField = new JFormattedTextField(nuevoFormatter(fmt, DATE_FORMAT));
		return textField;
		
	}
	
	/**
	 * para la busqueda de fechas
	 */
	public static JFormattedTextField getInputTextTipoFechaBusqueda(){
		// A search value that cannot be parsed becomes the current date instead of raising a
		// ParseException.
		JFormattedTextField textField = new JFormattedTextField(nuevoFormatter(fmtSinExcepcion, DATE_FORMAT));
		return textField;
	
	}
	
	/**
	 * para la búsqueda de fechas con hora
	 */
	public static JFormattedTextField getInputTextTipoFechaHoraBusqueda(){
		JFormattedTextField textField = new JFormattedTextField(nuevoFormatter(fmtHoraSinExcepcion, DATE_HOUR_FORMAT));
		return textField;
	}
	
	/**
	 * Configured the same way as getInputTextTipoFechaBusqueda.
	 */
	public static JFormattedTextField getInputTextTipoFechaDefectoActual(){
		JFormattedTextField textField = new JFormattedTextField(nuevoFormatter(fmtSinExcepcion, DATE_FORMAT));
		return textField;
		
	}
	
	/**
	 * Configured the same way as getInputTextTipoFechaHoraBusqueda.
	 */
	public static JFormattedTextField getInputTextTipoFechaHoraDefectoActual(){
		JFormattedTextField textField = new JFormattedTextField(nuevoFormatter(fmtHoraSinExcepcion, DATE_HOUR_FORMAT));
		return textField;
		
	}
	
	/**
	 * Returns the shared instance itself, not a per-field copy from nuevoFormatter.
	 */
	public static DateFormatter getFmt(){
		return fmt;
	}
}
