/*
 * Home interface whose create() returns a remote MessageDriven reference or throws
 * CreateException.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface MessageDrivenHome extends EJBHome
{
    public MessageDriven create() throws CreateException,  RemoteException;
}
