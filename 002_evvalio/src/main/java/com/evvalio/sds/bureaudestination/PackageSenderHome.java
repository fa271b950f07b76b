package com.evvalio.sds.bureaudestination;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * EJB home; create returns a new remote sender, optionally for a given direct bureau.
 */
public interface PackageSenderHome extends EJBHome {

	public PackageSender create()
		throws RemoteException, CreateException;

	/**
	 * DirectBureau is Serializable so it can be passed by value through this remote create.
	 */
	public PackageSender create(DirectBureau directBureau)
		throws RemoteException, CreateException;

}
