/*
 * Checked exception adding no fields; it offers a bare constructor and a message constructor.
 */
package com.evvalio.stdsds.ejb.exception;

public class InvalidDestinationException extends Exception {
	
	public InvalidDestinationException() {
		super();
	}

	public InvalidDestinationException(String m) {
		super(m);
	}
}
