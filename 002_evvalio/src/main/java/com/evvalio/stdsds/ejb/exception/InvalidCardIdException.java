/*
 * Checked exception adding no fields; it offers a bare constructor and a message constructor.
 */
package com.evvalio.stdsds.ejb.exception;

public class InvalidCardIdException extends Exception {
	
	public InvalidCardIdException() {
		super();
	}

	public InvalidCardIdException(String m) {
		super(m);
	}
}
