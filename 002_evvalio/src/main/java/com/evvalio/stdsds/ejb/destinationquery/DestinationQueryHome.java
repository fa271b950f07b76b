/*
 * Creates remote DestinationQuery beans; the proxy finds it through JNDI.
 */
package com.evvalio.stdsds.ejb.destinationquery;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 *
 * Home Interface
 */
public interface DestinationQueryHome extends EJBHome
{
    /**
     * The proxy retries create once after a fresh lookup.
     */
    public DestinationQuery create() throws RemoteException, CreateException;
}
