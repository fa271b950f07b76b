/*
 * Checked exception declared by PackageSenderBusiness.send, built with or without a message.
 */
package com.evvalio.sds.bureaudestination.exception;

public class PackageSendException extends Exception {
	public PackageSendException(){
		super();
	}
	public PackageSendException(String m){
		super(m);
	}
}
