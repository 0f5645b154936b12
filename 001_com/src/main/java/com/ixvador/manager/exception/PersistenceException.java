/*
 * Checked exception that carries only a message.
 */
package com.ixvador.manager.exception;

public class PersistenceException extends Exception {
	public PersistenceException(String message) {
		super(message);
	}
}
