/*
 * Checked exception with only a no-argument constructor and a message constructor.
 */
package com.evvalio.stdsds.ejb.exception;

public class DeliveryException extends Exception {
	public DeliveryException(){
		super();
	}
	public DeliveryException(String m){
		super(m);
	}
}
