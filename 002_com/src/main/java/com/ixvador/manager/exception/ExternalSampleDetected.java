/*
 * Checked exception whose message is the text passed to the constructor.
 */
package com.ixvador.manager.exception;

public class ExternalSampleDetected extends Exception {
	
	public ExternalSampleDetected(String nombreVariable) {
        super(nombreVariable);
    }
}
