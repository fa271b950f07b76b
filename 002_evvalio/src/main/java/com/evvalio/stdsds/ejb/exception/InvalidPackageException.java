/*
 * Checked exception adding no fields; it offers a bare constructor and a message constructor.
 */
package com.evvalio.stdsds.ejb.exception;

public class InvalidPackageException extends Exception {
	
	public InvalidPackageException() {
		super();
	}

	public InvalidPackageException(String m) {
		super(m);
	}
}
