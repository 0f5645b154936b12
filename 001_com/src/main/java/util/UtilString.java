package util;

import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Implementa las utilidades para manejar Strings.
 */
public class UtilString {

	private static final Logger LOG = Logger.getLogger(UtilString.class);

	/**
	 * Constructor por defecto.
	 */
	protected UtilString() {}

	/**
	 * Genera la condici&oacute;n de menor o igual entre un campo y una fecha
	 * con formato de d&iacute;a mysql.<BR>
	 * 
	 * @param cmp {@link String} El campo a comparar en el select.
	 * @param fecha {@link Date} La fecha a comparar.
	 * @return {@link String}
	 */
	public static String cmpDateLessThanEqualHourMysqlEjbql(String cmp, final Date fecha) {

		// A null or empty field name becomes "", so the condition never starts with the text
		// "null".
		cmp = strToStringNoNula(cmp);

		//Lo pasamos a hora mysql.
		String strFecha = UtilDate.convertirDateDiaFechaMysqlToString(fecha);

		// The date text is appended right after the operator with no space, so any quoting must
		// already be part of what UtilDate returns.
		return new StringBuilder(cmp + " <=" + strFecha).toString();

	}


	/**
	 * Genera la condici&oacute;n de menor entre un campo y una fecha
	 * con formato de d&iacute;a mysql.<BR>
	 * 
	 * @param cmp {@link String} El campo a comparar en el select.
	 * @param fecha {@link Date} La fecha a comparar.
	 * @return {@link String}
	 */
	public static String cmpDateLessThanHourMysqlEjbql(String cmp, final Date fecha) {

		cmp = strToStringNoNula(cmp);

		//Lo pasamos a hora mysql.
		String strFecha = UtilDate.convertirDateDiaFechaMysqlToString(fecha);

		return new StringBuilder(cmp + " <" + strFecha).toString();

	}

	/**
	 * Genera la condici&oacute;n de mayor o igual entre un campo y una fecha
	 * con formato de d&iacute;a mysql.<BR>
	 * 
	 * @param cmp {@link String} El campo a comparar en el select.
	 * @param fecha {@link Date} La fecha a comparar.
	 * @return {@link String}
	 */
	public static String cmpDateMoreThanEqualHourMysqlEjbql(String cmp, final Date fecha) {

		cmp = strToStringNoNula(cmp);

		//Lo pasamos a hora mysql.
		String strFecha = UtilDate.convertirDateDiaFechaMysqlToString(fecha);

		return new StringBuilder(cmp + " >=" + strFecha).toString();

	}


	/**
	 * Genera la condici&oacute;n de menor o igual entre un campo y el &uacute;ltimo minuto
	 * del d&iacute;a de una fecha, en formato mysql.<BR>
	 * 
	 * @param cmp {@link String} El campo a comparar en el select.
	 * @param fecha {@link Date} La fecha a comparar.
	 * @return {@link String}
	 */
	public static String cmpDateLessThanEqualMysqlEjbql(String cmp, final Date fecha) {

		// Comparing against the last minute of the day makes "<=" include every time on that day,
		// not just midnight.
		cmp = strToStringNoNula(cmp);

		//Lo pasamos a mysql.
		String strFecha = UtilDate.convertirDateUltimoMinutoDiaFechaMysqlToString(fecha);

		return new StringBuilder(cmp + " <=" + strFecha).toString();

	}


	/**
	 * Genera la condici&oacute;n de mayor o igual entre un campo y el &uacute;ltimo minuto
	 * del d&iacute;a de una fecha, en formato mysql.<BR>
	 * 
	 * @param cmp {@link String} El campo a comparar en el select.
	 * @param fecha {@link Date} La fecha a comparar.
	 * @return {@link String}
	 */
	public static String cmpDateMoreThanEqualMysqlEjbql(String cmp, final Date fecha) {

		cmp = strToStringNoNula(cmp);

		//Lo pasamos a mysql.
		String strFecha = UtilDate.convertirDateUltimoMinutoDiaFechaMysqlToString(fecha);

		return new StringBuilder(cmp + " >=" + strFecha).toString();

	}


	/**
	 * Genera la condici&oacute;n de mayor o igual entre un campo y una fecha
	 * en formato mysql.<BR>
	 * 
	 * @param cmp {@link String} El campo a comparar en el select.
	 * @param fecha {@link Date} La fecha a comparar.
	 * @return {@link String}
	 */
	public static String cmpDateMoreThanEqualEjbql(String cmp, final Date fecha) {

		cmp = strToStringNoNula(cmp);

		//Lo pasamos a mysql.
		String strFecha = UtilDate.convertirDateFechaMysqlToString(fecha);

		return new StringBuilder(cmp + " >=" + strFecha).toString();

	}

	/**
	 * Genera la condici&oacute;n de igualdad entre un campo y una fecha
	 * en formato mysql.<BR>
	 * 
	 * @param cmp {@link String} El campo a comparar en el select.
	 * @param fecha {@link Date} La fecha a comparar.
	 * @return {@link String}
	 */
	public static String cmpDateEqualEjbql(String cmp, final Date fecha) {

		cmp = strToStringNoNula(cmp);

		//Lo pasamos a mysql.
		String strFecha = UtilDate.convertirDateFechaMysqlToString(fecha);

		return new StringBuilder(cmp + " =" + strFecha).toString();

	}

	/**
	 * Compara un filtro de texto con un campo sql de tipo String, realizando un like.<BR>
	 * 
	 * 
	 * @param cmp {@link String} El campo a comparar en el select.
	 * @param filtro {@link String} El valor del componente del filtro de la pantalla.
	 * @return {@link String}
	 */
	public static String cmpTextFilterEjbql(String cmp, String filtro) {

		cmp = strToStringNoNula(cmp);
		filtro = strToStringNoNula(filtro);

		// The filter is escaped and placed inside the quoted literal after a leading '%', and '%'
		// is appended, so this is a case-insensitive "contains" match. For example, field
		// "e.nombre" and filter "O'Brien" give lower(e.nombre) like
		// concat(lower('%O''Brien'),'%').
		return new StringBuilder("lower(").
				append(cmp).
				append(") like concat(lower('%").
				append(escaparLiteral(filtro)).
				append("'),'%')").toString();

	}

	/**
	 * Compara un filtro de texto con un campo sql de tipo String, realizando un like.<BR>
	 * 
	 * 
	 * @param cmp {@link String} El campo a comparar en el select.
	 * @param filtro {@link String} El valor del componente del filtro de la pantalla.
	 * @return {@link String}
	 */
	public static String cmpTextFilterEjbqlCompleto(String cmp, String filtro) {

		cmp = strToStringNoNula(cmp);
		filtro = strToStringNoNula(filtro);

		// The filter is inserted as is, with no quotes added, so it must already be a valid
		// expression such as a parameter or a quoted literal.
		return new StringBuilder("lower(").
				append(cmp).
				append(") like concat('%', concat(lower(").
				append(filtro).
				append("),'%'))").toString();

	}

	/**
	 * Compara un filtro de texto con un campo sql de tipo String, realizando un like.<BR>
	 * 
	 * 
	 * @param cmp {@link String} El campo a comparar en el select.
	 * @param filtro {@link String} El valor del componente del filtro de la pantalla.
	 * @return {@link String}
	 */
	public static String cmpNumberTextFilterEjbql(String cmp, String filtro) {

		cmp = strToStringNoNula(cmp);
		filtro = strToStringNoNula(filtro);

		// No wildcards are added; any '%' must already be in the filter expression.
		return new StringBuilder("lower(").
				append(cmp).
				append(") like lower(").
				append(filtro).
				append(")").toString();

	}

	/**
	 * Compara dos campos numericos.<BR>
	 * 
	 * 
	 * @param cmp {@link String} El campo a comparar en el select en busqueda de registros.
	 * @param filtro {@link String} El valor del parametro con el que se desea comparar en la busqueda.
	 * @return {@link String}
	 */
	public static String cmpNumberEjbql(String cmp, String filtro) {

		// No quotes are added, so the filter must be a numeric literal or an expression.
		return cmpEqualsSql(cmp, filtro);

	}

	/**
	 * Compara un filtro de texto con un campo sql de tipo String, realizando comparaci&oacute;n de igualdad
	 * con el valor entre comillas.<BR>
	 * 
	 * 
	 * @param cmp {@link String} El campo a comparar en el select.
	 * @param filtro {@link String} El valor del componente del filtro de la pantalla.
	 * @return {@link String}
	 */
	public static String cmpTextEqualsMysql(String cmp, String filtro) {

		// A null filter becomes '' (an empty literal). A filter of d'or gives field='d''or'.
		return cmpEqualsSql(cmp, "'" + escaparLiteral(strToStringNoNula(filtro)) + "'");

	}

	/**
	 * Duplica las comillas simples de un valor que se incluye dentro de un literal de texto.
	 * 
	 * @param valor {@link String}
	 * @return {@link String}
	 */
	private static String escaparLiteral(String valor) {

		// The value must not be null; callers pass it through strToStringNoNula first.
		return valor.replace("'", "''");

	}

	/**
	 * Compara un filtro de texto con un campo sql de tipo String, realizando comparaci&oacute;n normal.<BR>
	 * 
	 * 
	 * @param cmp {@link String} El campo a comparar en el select.
	 * @param filtro {@link String} El valor del componente del filtro de la pantalla.
	 * @return {@link String}
	 */
	public static String cmpEqualsSql(String cmp, String filtro) {

		cmp = strToStringNoNula(cmp);
		filtro = strToStringNoNula(filtro);

		// No spaces are added around "=", for example "a.id=5".
		return new StringBuilder(cmp).
				append("=").
				append(filtro).toString();

	}

	/**
	 * Compara un filtro de fecha con un campo sql de tipo String, realizando un like.<BR>
	 * 
	 * 
	 * @param cmp {@link String} El campo a comparar en el select.
	 * @param filtro {@link String} El valor del componente del filtro de la pantalla.
	 * @return {@link String}
	 */
	public static String cmpDateTextFilterEjbql(String cmp, String filtro) {

		cmp = strToStringNoNula(cmp);
		filtro = strToStringNoNula(filtro);

		// The filter is inserted without quotes and compared as a prefix of the formatted date
		// text.
		return new StringBuilder("to_char(").
				append(cmp).
				append(",'dd/MM/YYYY') like concat(").
				append(filtro).
				append(",'%')").toString();

	}

	/**
	 * Compara un filtro de fecha con un campo sql de tipo String, realizando un igual.<BR>
	 * 
	 * 
	 * @param cmp {@link String} El campo a comparar en el select.
	 * @param filtro {@link String} El valor del componente del filtro de la pantalla.
	 * @return {@link String}
	 */
	private static String cmpDateFilterEjbql(String cmp, String filtro) {

		cmp = strToStringNoNula(cmp);
		filtro = strToStringNoNula(filtro);

		return new StringBuilder("to_char(").
				append(cmp).
				append(",'dd/MM/YYYY') = to_char(").
				append(filtro).
				append(",'dd/MM/YYYY')").toString();

	}

	/**
	 * Indica si la cadena es vac&iacute;a sin considerar caracteres en blanco.
	 * 
	 * @param cadena {@link String}
	 * @return boolean
	 */
	public static boolean esCadenaVacia(String cadena) {

		// Only null or length zero count as empty; a string of spaces is not empty.
		return cadena == null || cadena.length() <= 0;

	}

	/**
	 * Devuelve una subcadena a partir del &iacute;ndice <code>inicio</code> hasta <code>fin - 1</code>;
	 * el caracter en la posici&oacute;n <code>inicio</code> es incluido. Devuelve null si la cadena es vac&iacute;a.
	 * 
	 * @param cadena {@link String}
	 * @param inicio {@link int}
	 * @param fin {@link int}
	 * @return {@link String}
	 */
	public static String substring(String cadena, int inicio, int fin) {

		String cadenaSalida;

		// An empty input gives null, not "". For a non-empty input, indexes outside the string
		// throw StringIndexOutOfBoundsException.
		if (UtilString.esCadenaVacia(cadena)) {
			cadenaSalida = null;
		} else {
			cadenaSalida = cadena.substring(inicio, fin);
		}

		return cadenaSalida;

	}

	/**
	 * Devuelve una cadena vac&iacute;a si la cadena de entrada es nula; en caso contrario devuelve la 
	 * cadena de entrada.
	 * 
	 * @param cadena {@link String}
	 * @return {@link String}
	 */
	public static String strToStringNoNula(String cadena) {

		String cadenaSalida;

		// The result is never null; "" in gives "" out.
		if (esCadenaVacia(cadena)) {
			cadenaSalida = "";
		} else {
			cadenaSalida = cadena;
		}

		return cadenaSalida;

	}

	/**
	 * Permite hacer un padding a la izquierda de un determinado string con la cadena de relleno hasta
	 * la longitud especificada.
	 * 
	 * @param valueToPad {@link String} la cadena a la cual se le har&aacute; el pad.
	 * @param filler {@link String} la cadena que se usar&aacute; como relleno.
	 * @param size {@link int} el tama&ntilde;o final de la cadena.
	 * @return {@link String} la cadena que resulta.
	 */
	public static String lpadS(String valueToPad, String filler, int size) {

		StringBuilder builder;

		builder = new StringBuilder();

		// A null value pads to a string made only of filler.
		if (valueToPad == null) {
			valueToPad = "";
		}

		//Si el tama&ntilde;o es menor al del valor, lo truncamos.
		if (valueToPad.length() > size) {
			
			// Truncation keeps the leftmost characters. A negative size always reaches this point
			// and makes substring throw.
			return valueToPad.substring(0, size);
		}

		// The filler must not be empty while padding is still needed, or this loop never ends. A
		// multi-character filler can overshoot: "7", "ab", 4 gives "abab7", which has length 5.
		while (builder.length() + valueToPad.length() < size) {
			builder.append(filler);
		}

		// The value goes after the filler, which makes this a left pad.
		builder.append(valueToPad);

		return builder.toString();

	}
	
	/**
	 * Permite hacer un padding a la izquierda de un determinado string con espacios hasta
	 * la longitud especificada.
	 * 
	 * @param valueToPad {@link String} la cadena a la cual se le har&aacute; el pad.
	 * @param size {@link int} el tama&ntilde;o final de la cadena.
	 * @return {@link String} la cadena que resulta.
	 * @see #lpadS(String, String, int) lpadS(String, String, int)
	 */
	public static String lpadS(String valueToPad, int size) {

		// A one-character filler always gives exactly size characters when the value is shorter.
		return UtilString.lpadS(valueToPad, " ", size);

	}

	/**
	 * Permite hacer un padding a la derecha de un determinado string con la cadena de relleno hasta
	 * la longitud especificada.
	 * 
	 * @param valueToPad {@link String} la cadena a la cual se le har&aacute; el pad.
	 * @param filler {@link String} la cadena que se usar&aacute; como relleno.
	 * @param size {@link int} el tama&ntilde;o final de la cadena.
	 * @return {@link String} la cadena que resulta.
	 */
	public static String rpadS(String valueToPad, String filler, int size) {

		StringBuilder builder;
		builder = new StringBuilder();

		if (valueToPad == null) {
			valueToPad = "";
		}

		//Si el tama&ntilde;o es menor al del valor, lo truncamos.
		if (valueToPad.length() > size) {
			return valueToPad.substring(0, size);
		}


		builder.append(valueToPad);

		// As in lpadS, a longer filler can overshoot: "7", "ab", 4 gives "7abab". An empty filler
		// never ends the loop.
		while (builder.length() < size) {
			builder.append(filler);
		}

		return builder.toString();

	}	
	
	/**
	 * Permite hacer un padding a la derecha de un determinado string con espacios hasta
	 * la longitud especificada.
	 * 
	 * @param valueToPad {@link String} la cadena a la cual se le har&aacute; el pad.
	 * @param size {@link int} el tama&ntilde;o final de la cadena.
	 * @return {@link String} la cadena que resulta.
	 * @see #rpadS(String, String, int) rpadS(String, String, int)
	 */
	public static String rpadS(String valueToPad, int size) {

		return UtilString.rpadS(valueToPad, " ", size);

	}
	
	/**
	 * Capitalize every word in a string.
	 * 
	 * @param value El string a capitalizar.
	 * @return el correspondiente string capitalizado.
	 */
	public static String initCap(String value) {

		String cadenaSalida;

		// An empty input gives null, unlike strToStringNoNula, which gives "".
		if (esCadenaVacia(value)) {
			return null;
		}

		StringBuilder cadenaSalidaBuilder = new StringBuilder();

		// Only single spaces separate words; tabs stay inside a word. Split drops trailing empty
		// parts, so trailing spaces are lost.
		String[] palabras = value.split(" ");

		for (int i = 0; i < palabras.length; i++) {
			// The separator is added only after something has been written. Leading spaces vanish,
			// but inner runs of spaces are kept: "hELLO  wORLD " gives "Hello  World".
			if (cadenaSalidaBuilder.length() > 0) {
				cadenaSalidaBuilder.append(" ");
			}

			String aux = palabras[i];
			// Los espacios consecutivos generan palabras vacías.
			if (aux.length() > 0) {
				// Case conversion uses the default locale.
				cadenaSalidaBuilder.append(aux.substring(0, 1).toUpperCase());
				cadenaSalidaBuilder.append(aux.substring(1).toLowerCase());
			}
		}

		cadenaSalida = cadenaSalidaBuilder.toString();

		return cadenaSalida;

	}

}
