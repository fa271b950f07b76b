/*
 * Business contract for requesting package delivery to a destination for a client, user, group and
 * priority, returning a boolean status. DestinationDelivery extends it together with EJBObject, so
 * its throws clause carries RemoteException and SdsException next to the delivery-specific
 * exceptions.
 */
package com.evvalio.stdsds.ejb.destinationdelivery;

import com.evvalio.stdsds.ejb.common.DestinationId;
import com.evvalio.stdsds.ejb.common.User;
import com.evvalio.stdsds.ejb.exception.AccessViolationException;
import com.evvalio.stdsds.ejb.exception.DeliveryException;
import com.evvalio.stdsds.ejb.exception.InvalidClientIdException;
import com.evvalio.stdsds.ejb.exception.InvalidDestinationException;
import com.evvalio.stdsds.ejb.exception.SdsException;

import java.rmi.RemoteException;

public interface DestinationDeliveryBusiness {
	
	/**
	 * Requests the delivery of packages to a destination.
	 */	
	boolean deliverPackagesRequest(int client, User user, DestinationId destination, String group, int priority)
		throws InvalidDestinationException,
		InvalidClientIdException,
		DeliveryException,
		AccessViolationException,
		SdsException,
		RemoteException;			

}
