/*
 * Serializable bundle of the arguments for a package submission: the same user, destination, data
 * context and package that DestinationSubmitDelegate.submitPackage takes, plus a client number.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

import com.evvalio.stdsds.ejb.common.DataContext;
import com.evvalio.stdsds.ejb.common.DestinationId;
import com.evvalio.stdsds.ejb.common.User;

import java.io.Serializable;

/**
 * 
 * wrapper class for the parameters to SubmitDeliveryPackage
 *
 */
public class SubmitDeliveryPackage implements Serializable {
	
	public static final long serialVersionUID = -7293785962238535784L;
	/**
	 * Not among submitPackage's parameters; it starts at 0 until set.
	 */
	public int client;
	public User user;
	public DestinationId destinationId;
	public DataContext dataContext;
	public DeliveryPackage deliveryPackage;
	
	
}
