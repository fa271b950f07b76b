package com.evvalio.sds.bureaudestination;

import com.evvalio.sds.bureaudestination.exception.PackageSendException;
import com.evvalio.sds.deliverypackage.DeliveryPackage;

import java.rmi.RemoteException;

/**
 * Business method of the bureau-destination package sender; RemoteException is declared because
 * the interface is also used as a remote EJB interface.
 */
public interface PackageSenderBusiness {

	/**
	 * Sends a delivery package to the bureau.
	 */
	void send(DeliveryPackage dp, int i)
		throws PackageSendException, RemoteException;

}
