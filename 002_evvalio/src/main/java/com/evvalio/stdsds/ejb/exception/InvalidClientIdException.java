/*
 * Checked exception with only a no-argument constructor and a message constructor.
 */
package com.evvalio.stdsds.ejb.exception;

public class InvalidClientIdException extends Exception {
	
	public InvalidClientIdException() {
		super();
	}

	public InvalidClientIdException(String m) {
		super(m);
	}
}
