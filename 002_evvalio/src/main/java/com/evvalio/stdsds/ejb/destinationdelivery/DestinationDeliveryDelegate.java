/*
 * Client-side contract for requesting package delivery, implemented by
 * DestinationDeliveryBeanProxy. It keeps the business method's parameters but drops
 * RemoteException and SdsException; the proxy turns those, and failures to obtain the bean, into
 * DelegateException.
 */
package com.evvalio.stdsds.ejb.destinationdelivery;

import com.evvalio.stdsds.ejb.common.DestinationId;
import com.evvalio.stdsds.ejb.common.User;
import com.evvalio.stdsds.ejb.exception.AccessViolationException;
import com.evvalio.stdsds.ejb.exception.DelegateException;
import com.evvalio.stdsds.ejb.exception.DeliveryException;
import com.evvalio.stdsds.ejb.exception.InvalidClientIdException;
import com.evvalio.stdsds.ejb.exception.InvalidDestinationException;

public interface DestinationDeliveryDelegate {
   
	/**
	 * Requests the delivery of packages to a destination.
	 */
	public boolean deliverPackagesRequest(int client, User user, DestinationId destination, String group, int priority)
		throws InvalidDestinationException, InvalidClientIdException, DeliveryException, AccessViolationException,
		DelegateException;


}
