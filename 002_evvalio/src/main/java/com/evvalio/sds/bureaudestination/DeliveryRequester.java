package com.evvalio.sds.bureaudestination;

import com.evvalio.sds.destination.exception.DeliverPackagesException;

/**
 * Asks for the packages staged for a bureau to be delivered.
 */
public interface DeliveryRequester {

	/**
	 * Only DeliverPackagesException is declared, so callers handle no other checked failure.
	 */
	public void deliverPackages(String scope, String bureauID, short clientID, int priority)
		throws DeliverPackagesException;

}
