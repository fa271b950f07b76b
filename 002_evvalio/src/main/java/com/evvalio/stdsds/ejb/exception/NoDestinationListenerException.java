/*
 * Checked exception with only a no-argument constructor and a message constructor, adding nothing.
 */
package com.evvalio.stdsds.ejb.exception;

public class NoDestinationListenerException extends Exception {
	
	public NoDestinationListenerException() {
		super();
	}

	public NoDestinationListenerException(String m) {
		super(m);
	}
}
