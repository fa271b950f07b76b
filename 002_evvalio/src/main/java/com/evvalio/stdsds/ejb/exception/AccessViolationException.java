/*
 * Checked exception with only a no-argument constructor and a message constructor.
 */
package com.evvalio.stdsds.ejb.exception;

public class AccessViolationException extends Exception {
	public AccessViolationException(){
		super();
	}
	public AccessViolationException(String m){
		super(m);
	}
}
