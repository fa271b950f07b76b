/*
 * Serializable base for delivery packages: originator, package and card identifiers, platform,
 * forcing and expiry settings, the operations to run and destination-specific name/value data.
 * dateExpired is a java.sql.Date, not a java.util.Date.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

import com.evvalio.stdsds.ejb.common.NVData;
import com.evvalio.stdsds.ejb.common.PackageId;

import java.io.Serializable;
import java.sql.Date;

public class DeliveryPackage implements Serializable
{
	public static final long serialVersionUID = 885851973479464045L;

	public String originatorId;
	public PackageId packageId;
	public String cardId;
	public int platform;
	public boolean forced;
	public Date dateExpired; 
	public long timeToInstall;
	public Operation[] operations;

	public NVData[] destSpecData;
	  
	public int packageState;
	 
	public String email;
	  
	public String plasticNumber;

}
