/*
 * Checked exception that carries a message and an optional cause.
 */
package com.ixvador.manager.exception;

public class ExaXmlException extends Exception {
	public ExaXmlException(String message) {
		super(message);
	}
	
	public ExaXmlException(String message,Throwable t) {
		super(message,t);
	}
}
