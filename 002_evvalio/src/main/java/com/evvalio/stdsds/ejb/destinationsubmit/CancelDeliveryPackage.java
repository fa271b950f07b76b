/*
 * Serializable cancel request for one package at one destination, built by
 * DestinationSubmitBeanProxy.cancelPackage, which fills user, client, destination and package id
 * but leaves the tracking number and reason unset.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

import com.evvalio.stdsds.ejb.common.DestinationId;
import com.evvalio.stdsds.ejb.common.PackageId;
import com.evvalio.stdsds.ejb.common.User;

import java.io.Serializable;

public class CancelDeliveryPackage implements Serializable {
	
	static final long serialVersionUID = -5258414571878499757L;
	public User user;
	public int client;
	public DestinationId destinationId;
	public PackageId packageId;
	public String cancelRequestTrackingNo;
	public String reasonForCancel;
}
