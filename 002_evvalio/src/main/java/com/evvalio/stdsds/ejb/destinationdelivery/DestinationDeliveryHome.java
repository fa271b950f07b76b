/*
 * EJB home interface whose create method yields a DestinationDelivery remote, or fails with
 * RemoteException or CreateException.
 */
package com.evvalio.stdsds.ejb.destinationdelivery;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface DestinationDeliveryHome extends EJBHome {
   
	public DestinationDelivery create()
		throws RemoteException, CreateException;
	
}
