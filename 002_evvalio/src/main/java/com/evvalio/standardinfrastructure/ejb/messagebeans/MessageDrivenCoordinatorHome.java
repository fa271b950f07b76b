/*
 * Home interface whose create() returns a remote MessageDrivenCoordinator or fails with
 * CreateException or RemoteException.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface MessageDrivenCoordinatorHome extends EJBHome
{
       public MessageDrivenCoordinator create() throws CreateException,  RemoteException;
}
