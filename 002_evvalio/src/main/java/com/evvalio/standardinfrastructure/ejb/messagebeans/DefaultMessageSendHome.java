package com.evvalio.standardinfrastructure.ejb.messagebeans;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * <code>DefaultMessageSendHome</code>
 * <p>Title: DefaultMessageSendHome </p>
 * <p>Description: This is the Home interface for This class
 * </p>
 */
public interface DefaultMessageSendHome extends EJBHome
{
    /**
     * Each call returns a new remote reference to the message sending component.
     */
    public DefaultMessageSend create() throws RemoteException,CreateException;
}
