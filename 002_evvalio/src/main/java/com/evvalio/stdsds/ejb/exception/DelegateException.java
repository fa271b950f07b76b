/*
 * Checked exception adding no fields; it offers a bare constructor and a message constructor.
 */
package com.evvalio.stdsds.ejb.exception;

public class DelegateException extends Exception {
	public DelegateException(){
		super();
	}
	public DelegateException(String m){
		super(m);
	}
}
