/*
 * Hands out the shared DestinationDeliveryBeanProxy singleton in both its requester and delegate
 * roles, so both methods return the same instance.
 */
package com.evvalio.stdsds.ejb.destinationdelivery;

import com.evvalio.sds.bureaudestination.DeliveryRequester;
import com.evvalio.sds.bureaudestination.DeliveryRequesterFactory;

public class DestinationDeliveryBeanProxyFactory implements DeliveryRequesterFactory {
   
	public DeliveryRequester createDeliveryRequester(){
		return DestinationDeliveryBeanProxy.getInstance();
	}
	
	public DestinationDeliveryDelegate createDeliveryProxy(){
		return DestinationDeliveryBeanProxy.getInstance();
	}
	
}
