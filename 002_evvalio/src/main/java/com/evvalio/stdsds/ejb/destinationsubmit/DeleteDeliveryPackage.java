/*
 * Serializable delete request for one package at one destination, with user, client, tracking
 * number and reason; it mirrors CancelDeliveryPackage field for field and shares its
 * serialVersionUID.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

import com.evvalio.stdsds.ejb.common.DestinationId;
import com.evvalio.stdsds.ejb.common.PackageId;
import com.evvalio.stdsds.ejb.common.User;

import java.io.Serializable;

public class DeleteDeliveryPackage implements Serializable {
	
	static final long serialVersionUID = -5258414571878499757L;
	
	public User user;
	public int client;
	public DestinationId destinationId;
	public PackageId packageId;
	public String deleteRequestTrackingNo;
	public String reasonForDelete;
}
