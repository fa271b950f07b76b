/*
 * Serializable reply to a cancel request that names the cancelled package, carries the request
 * tracking number and holds any failure in an SdsException field.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

import com.evvalio.stdsds.ejb.common.PackageId;
import com.evvalio.stdsds.ejb.exception.SdsException;

import java.io.Serializable;

public class CancelDeliveryPackageReturn implements Serializable{

	static final long serialVersionUID = 5907892602858531227L;
	public PackageId cancelledPackageId;
	public SdsException possibleException;
	public String cancelRequestTrackingNo;
	
}
