/*
 * Serializable holder of two int codes with no behaviour.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

import java.io.Serializable;

public class ProcessType implements Serializable {

	static final long serialVersionUID = 7434739968657578862L;
	
	public static final int CREATE = 0;
	public static final int RENEW = 1;
	public static final int REPLACE = 2;
	/**
	 * TEST and PRODUCTION reuse the values 0 and 1 of CREATE and RENEW, so a value means nothing
	 * without knowing which field holds it.
	 */
	public static final int TEST = 0;
	public static final int PRODUCTION = 1;
	
	/**
	 * -1 matches no constant, which marks the field as not yet set.
	 */
	public int requestType = -1;
	public int category = -1;

}
