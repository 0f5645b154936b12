/*
 * Unchecked exception that wraps the Exception that caused it.
 */
package com.ixvador.manager.exception;

public class ServiceFactoryException extends RuntimeException {
	public ServiceFactoryException(Exception e){
		super(e);
	}

}
