package com.evvalio.standardinfrastructure.ejb.utils;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * This session bean is used to 'piggyback' on the container's transaction
 * synchronisation logic. It is to be used by non-ejbs and provides a
 * JTA transaction synchronize callback.
 */
public interface AfterCompletionHome extends EJBHome {
    /**
     * This creates a bean to register callbacks on; see AfterCompletionBusiness for the
     * transaction requirement.
     */
    public AfterCompletion create ()
        throws RemoteException, CreateException;
}
