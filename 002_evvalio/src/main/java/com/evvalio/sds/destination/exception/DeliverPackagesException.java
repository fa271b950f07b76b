/*
 * Checked exception declared by DeliveryRequester.deliverPackages, built with or without a
 * message.
 */
package com.evvalio.sds.destination.exception;

public class DeliverPackagesException extends Exception {
	public DeliverPackagesException(){
		super();
	}
	public DeliverPackagesException(String m){
		super(m);
	}
}
