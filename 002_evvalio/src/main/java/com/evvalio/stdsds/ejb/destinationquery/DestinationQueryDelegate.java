/*
 * Offers clients the same three queries without RemoteException or SdsException;
 * DestinationQueryBeanProxy implements it and reports those failures, and a missing bean, as
 * DelegateException.
 */
package com.evvalio.stdsds.ejb.destinationquery;

import com.evvalio.stdsds.ejb.common.DestinationDetails;
import com.evvalio.stdsds.ejb.common.DestinationId;
import com.evvalio.stdsds.ejb.common.StagedPackage;
import com.evvalio.stdsds.ejb.common.User;
import com.evvalio.stdsds.ejb.exception.AccessViolationException;
import com.evvalio.stdsds.ejb.exception.DelegateException;
import com.evvalio.stdsds.ejb.exception.InvalidCardIdException;
import com.evvalio.stdsds.ejb.exception.InvalidDestinationException;

/**
 *
 * Client-side delegate interface
 */
public interface DestinationQueryDelegate
{
    /**
     * The proxy creates a new bean for each call of this and the other methods.
     */
    public DestinationId[] queryAvailableDestinations(User user)
        throws DelegateException, AccessViolationException;

    /**
     * Destination is passed unchanged to the bean.
     */
    public DestinationDetails queryDestination(User user, DestinationId destination)
		throws DelegateException, AccessViolationException,
		InvalidDestinationException;

    /**
     * Card is forwarded as given to queryStagedPackages.
     */
    public StagedPackage[] queryStagedPackages(User user, DestinationId destination, String card) 
		throws DelegateException, AccessViolationException,
		InvalidDestinationException, InvalidCardIdException;
}
