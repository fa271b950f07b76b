/*
 * Serializable result of applying a package: the client, package, destination, time applied,
 * success, code and message, per-operation results and extra name–value data.
 */
package com.evvalio.stdsds.ejb.destinationdelivery;

import com.evvalio.stdsds.ejb.common.NVData;
import com.evvalio.stdsds.ejb.common.PackageId;

import java.io.Serializable;
import java.util.Date;

public class DeliveryPackageResult implements Serializable {
   
   static final long serialVersionUID = 2392985403590386514L;

   /**
    * Starts true on every new instance, while the other boolean field defaults to false.
    */
   public boolean bureauresult = true;
	
	public int client;
	public PackageId packageId;
	public Date dateApplied;
	public boolean successful;
	public long resultCode;
	public String resultMessage;
	public OperationResult[] operationResults;
	public NVData[] resultData;
	public String destinationId;
	
	public int     returnSourceIndicator;
}
