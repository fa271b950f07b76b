/*
 * Remote EJB component interface combining EJBObject with the delivery business method.
 */
package com.evvalio.stdsds.ejb.destinationdelivery;

import javax.ejb.EJBObject;

public interface DestinationDelivery extends EJBObject, DestinationDeliveryBusiness {
}
