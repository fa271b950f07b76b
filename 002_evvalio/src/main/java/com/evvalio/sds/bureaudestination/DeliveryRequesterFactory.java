package com.evvalio.sds.bureaudestination;

/**
 * Creates the DeliveryRequester used by the bureau destination.
 */
public interface DeliveryRequesterFactory {

	/**
	 * Returns the requester the bureau destination uses to ask for deliveries.
	 */
	public DeliveryRequester createDeliveryRequester();

}
