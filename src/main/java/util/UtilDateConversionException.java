package util;

/**
 * Thrown by UtilDate when a text cannot be read as a date. Unchecked, so that date formatters and
 * table models can let it through or catch it.
 */
public class UtilDateConversionException extends RuntimeException {

	public UtilDateConversionException(String message, Throwable cause) {
		// The ParseException stays as the cause, and the message carries the text and the format.
		super(message, cause);
	}
}
