package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Implementa las utilidades para manejar fechas: texto de pantalla (dd/MM/yy), texto XML y
 * literales de fecha mysql para las consultas ejbql.
 */
public class UtilDate {

	private static final String FORMATO_FECHA = "dd/MM/yyyy";
	private static final String FORMATO_FECHA_LECTURA = "dd/MM/yy";
	private static final String FORMATO_FECHA_HORA_LECTURA = "dd/MM/yy HH:mm";
	private static final String FORMATO_FECHA_HORA = "dd/MM/yyyy HH:mm:ss";
	private static final String FORMATO_FECHA_HORA_XML = "dd/MM/yyyy HH:mm:ss.SSS";
	/**
	 * Doubled quotes are SimpleDateFormat's escape for a literal quote, so the text comes wrapped
	 * in single quotes, ready to drop into a query.
	 */
	private static final String FORMATO_DIA_MYSQL = "''yyyy-MM-dd''";
	/**
	 * 23:59:59 is literal text, so the time of the given Date is ignored.
	 */
	private static final String FORMATO_ULTIMO_MINUTO_MYSQL = "''yyyy-MM-dd 23:59:59''";
	private static final String FORMATO_FECHA_MYSQL = "''yyyy-MM-dd HH:mm:ss''";

	/**
	 * Constructor por defecto.
	 */
	protected UtilDate() {}

	private static String formatear(Date fecha, String formato) {
		// A new SimpleDateFormat on each call, since one instance cannot serve several threads at
		// once.
		return new SimpleDateFormat(formato).format(fecha);
	}

	/**
	 * Lee el texto con el formato dado; el texto debe ser una fecha valida (no se corrigen dias ni
	 * meses fuera de rango).
	 */
	private static Date leer(String strFecha, String formato) {
		SimpleDateFormat sdf = new SimpleDateFormat(formato);
		// Non-lenient: day 32 or month 13 throws instead of rolling into the next month.
		sdf.setLenient(false);
		try {
			// Blanks around the text are ignored. A null text throws NullPointerException, not
			// UtilDateConversionException. Text after a full match is ignored by DateFormat.parse.
			return sdf.parse(strFecha.trim());
		} catch (ParseException e) {
			throw new UtilDateConversionException("Fecha no valida [" + strFecha + "], formato " + formato, e);
		}
	}

	/** dd/MM/yyyy */
	public static String convertirDateFechaToString(Date fecha) {
		return formatear(fecha, FORMATO_FECHA);
	}

	/** dd/MM/yyyy HH:mm:ss con hora, dd/MM/yyyy sin ella. */
	public static String convertirDateToString(Date fecha, boolean conHora) {
		return formatear(fecha, conHora ? FORMATO_FECHA_HORA : FORMATO_FECHA);
	}

	/** dd/MM/yyyy HH:mm:ss.SSS, la forma que lee convertirStrFechaConHoraSegundosMilisegundosToDate. */
	public static String convertirDateTimeToStringXML(Date fecha) {
		return formatear(fecha, FORMATO_FECHA_HORA_XML);
	}

	/** Lee dd/MM/yy (el año tambien con cuatro cifras). */
	public static Date convertirStrFechaToDate(String strFecha) {
		// A two-digit year is placed within 80 years before and 20 years after the current time;
		// four digits are taken as written.
		return leer(strFecha, FORMATO_FECHA_LECTURA);
	}

	/**
	 * Lee fecha y hora, dd/MM/yy HH:mm, con cualquier espacio entre las dos; sin hora se toma el
	 * comienzo del dia.
	 */
	public static Date convertirStrFechaStrHoraToDate(String strFechaHora) {
		// Runs of spaces or tabs between date and time collapse to one space, so the pattern's
		// single space matches. Text with no space is a date only.
		String texto = strFechaHora.trim().replaceAll("\\s+", " ");
		if (texto.indexOf(' ') < 0) {
			return convertirStrFechaToDate(texto);
		}
		return leer(texto, FORMATO_FECHA_HORA_LECTURA);
	}

	/** Lee dd/MM/yyyy HH:mm:ss.SSS. */
	public static Date convertirStrFechaConHoraSegundosMilisegundosToDate(String strFechaHora) {
		return leer(strFechaHora, FORMATO_FECHA_HORA_XML);
	}

	/** Literal mysql del dia de la fecha: 'yyyy-MM-dd'. */
	public static String convertirDateDiaFechaMysqlToString(Date fecha) {
		return formatear(fecha, FORMATO_DIA_MYSQL);
	}

	/** Literal mysql del ultimo minuto del dia de la fecha: 'yyyy-MM-dd 23:59:59'. */
	public static String convertirDateUltimoMinutoDiaFechaMysqlToString(Date fecha) {
		return formatear(fecha, FORMATO_ULTIMO_MINUTO_MYSQL);
	}

	/** Literal mysql de la fecha con su hora: 'yyyy-MM-dd HH:mm:ss'. */
	public static String convertirDateFechaMysqlToString(Date fecha) {
		return formatear(fecha, FORMATO_FECHA_MYSQL);
	}

	/** La fecha a las 00:00:00.000. */
	public static Date truncarHora(Date fecha) {
		return ponerHora(fecha, 0, 0, 0);
	}

	/** La fecha a las 23:59:59 del mismo dia. */
	public static Date convertirDateUltimoMinutoDiaFechatoDate(Date fecha) {
		return ponerHora(fecha, 23, 59, 59);
	}

	private static Date ponerHora(Date fecha, int hora, int minuto, int segundo) {
		Calendar cal = Calendar.getInstance();
		// The default time zone decides which day the fields belong to.
		cal.setTime(fecha);
		cal.set(Calendar.HOUR_OF_DAY, hora);
		cal.set(Calendar.MINUTE, minuto);
		cal.set(Calendar.SECOND, segundo);
		// Milliseconds are zeroed too, so truncarHora gives equal Dates for any two times on the
		// same day.
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}
}
