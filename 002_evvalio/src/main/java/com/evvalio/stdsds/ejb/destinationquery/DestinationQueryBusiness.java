/*
 * Declares the three destination queries that the remote DestinationQuery interface inherits next
 * to EJBObject, so a bean made by DestinationQueryHome answers them; every call may fail with
 * RemoteException or SdsException, which the proxy wraps in DelegateException.
 */
package com.evvalio.stdsds.ejb.destinationquery;

import com.evvalio.stdsds.ejb.common.DestinationDetails;
import com.evvalio.stdsds.ejb.common.DestinationId;
import com.evvalio.stdsds.ejb.common.StagedPackage;
import com.evvalio.stdsds.ejb.common.User;
import com.evvalio.stdsds.ejb.exception.AccessViolationException;
import com.evvalio.stdsds.ejb.exception.InvalidCardIdException;
import com.evvalio.stdsds.ejb.exception.InvalidDestinationException;
import com.evvalio.stdsds.ejb.exception.SdsException;

import java.rmi.RemoteException;

/**
 *
 * Business methods of the remote interface
 */
public interface DestinationQueryBusiness
{
    /**
     * Returns the ids of the destinations available to the given user.
     */
    public DestinationId[] queryAvailableDestinations(User user)
        throws AccessViolationException, SdsException, RemoteException;

    /**
     * Returns the details of one destination; an unknown destination gives
     * InvalidDestinationException.
     */
    public DestinationDetails queryDestination(User user, DestinationId destination)
		throws InvalidDestinationException, AccessViolationException,
		SdsException, RemoteException;

    /**
     * Lists the packages staged for a destination and card id string; a bad card gives
     * InvalidCardIdException.
     */
    public StagedPackage[] queryStagedPackages(User user, DestinationId destination, String card)
		throws InvalidDestinationException, InvalidCardIdException,
		AccessViolationException, SdsException, RemoteException;
    
   
}
