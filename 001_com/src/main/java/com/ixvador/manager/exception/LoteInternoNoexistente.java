/*
 * Checked exception that carries only a message.
 */
package com.ixvador.manager.exception;

public class LoteInternoNoexistente extends Exception{

	public LoteInternoNoexistente(String s) {
		super(s);
	}
	
}
