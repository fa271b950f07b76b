/*
 * Serializable result of a submission that holds a possible SdsException next to a PackageId, so
 * an exception can be returned as a value instead of thrown; both fields start as null.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

import com.evvalio.stdsds.ejb.common.PackageId;
import com.evvalio.stdsds.ejb.exception.SdsException;

import java.io.Serializable;

public class SubmitDeliveryPackageReturn implements Serializable {
	
	static final long serialVersionUID = -667292026886749004L;
	public SdsException possibleException;
	public PackageId packageId;
}
