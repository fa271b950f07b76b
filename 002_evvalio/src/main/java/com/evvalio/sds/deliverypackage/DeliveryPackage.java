package com.evvalio.sds.deliverypackage;

import java.io.Serializable;

/**
 * SDS-internal delivery package sent by value to a bureau through PackageSender.send; not the
 * client's com.evvalio.stdsds.ejb.destinationsubmit.DeliveryPackage.
 */
public class DeliveryPackage implements Serializable {
}
