/*
 * Checked exception adding no fields; it offers a bare constructor and a message constructor.
 */
package com.evvalio.stdsds.ejb.exception;

public class NoPackageListenerException extends Exception {
	
	public NoPackageListenerException() {
		super();
	}

	public NoPackageListenerException(String m) {
		super(m);
	}
}
