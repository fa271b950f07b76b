/*
 * Checked exception with only a no-argument constructor and a message constructor.
 */
package com.evvalio.stdsds.ejb.exception;

public class InvalidOperationException extends Exception {
	
	public InvalidOperationException() {
		super();
	}

	public InvalidOperationException(String m) {
		super(m);
	}
}
