/*
 * Serializable record that nests two further Operation objects through undo and verify; both start
 * as null, so any chain of them ends at an unset link.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

import com.evvalio.stdsds.ejb.common.NVData;

import java.io.Serializable;

public class Operation implements Serializable {

	public static final long serialVersionUID = -4305320613981987961L;
	
	public String operationId;
	public int operationType;
	public boolean recCompOperations;
	public Operation undo;
	public Operation verify;
	public NVData[] platformSpecData;

}
