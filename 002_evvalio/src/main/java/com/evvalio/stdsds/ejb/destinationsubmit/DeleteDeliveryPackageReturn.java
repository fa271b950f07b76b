/*
 * Serializable reply to a delete request, naming the deleted package and the request tracking
 * number, with an SdsException field for a failure; it shares its serialVersionUID with
 * CancelDeliveryPackageReturn.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

import com.evvalio.stdsds.ejb.common.PackageId;
import com.evvalio.stdsds.ejb.exception.SdsException;

import java.io.Serializable;

public class DeleteDeliveryPackageReturn implements Serializable {

	static final long serialVersionUID = 5907892602858531227L;
	
	public PackageId deletedPackageId;
	public SdsException possibleException;
	public String deleteRequestTrackingNo;
}
