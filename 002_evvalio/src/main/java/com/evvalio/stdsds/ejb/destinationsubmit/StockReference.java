/*
 * Serializable holder of a single type code taken from GENERIC or BUREAU.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

import java.io.Serializable;

public class StockReference implements Serializable {

	static final long serialVersionUID = -6158499599045321769L;
	
	public static final int GENERIC = 0;
	public static final int BUREAU = 1;
	
	/**
	 * -1 matches neither constant, so it marks an unset type.
	 */
	public int type = -1;

}
