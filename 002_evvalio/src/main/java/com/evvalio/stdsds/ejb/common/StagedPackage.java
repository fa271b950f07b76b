package com.evvalio.stdsds.ejb.common;

import java.io.Serializable;

public class StagedPackage implements Serializable {
   
	/**
	 * This value is the same as User.serialVersionUID, which does no harm because the classes
	 * differ.
	 */
	static final long serialVersionUID = 1618041142990197497L;

	/**
	 * Identifies this package.
	 */
	public PackageId packageId;
	
	/** The date/time the package was produced. */
	public long dateProduced;																	
	
	/** The date/time this package expires. */
	public long dateExpired;

	/** Whether the package is forced. */
	public boolean forced;								
			
	/** The date/time this package should be installed. */
	public long timeToInstall;

	/** State of the package. */
	public boolean state;

	/**
	 * The URL of the package location.
	 */
	public String deliveryUrl;

}
