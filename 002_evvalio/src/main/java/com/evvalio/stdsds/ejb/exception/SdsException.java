/*
 * Checked exception that also carries an integer code, which getCode returns.
 */
package com.evvalio.stdsds.ejb.exception;

import java.io.Serializable;

public class SdsException extends Exception implements Serializable {
	
	static final long serialVersionUID = 2640851485990067486L;
	
	/**
	 * Stays 0 when either of the first two constructors is used.
	 */
	public int code;
	
	public SdsException() {
		super();
	}

	public SdsException(String m) {
		super(m);
	}
	
	/**
	 * The only constructor that sets the code.
	 */
	public SdsException(String m, int c) {
		super(m);
		code = c;
	}
	
	
	
	public int getCode() {
		return code;
	}
}
