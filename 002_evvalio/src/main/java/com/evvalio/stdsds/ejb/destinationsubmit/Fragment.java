/*
 * Serializable pair of public ints with no behaviour of its own.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

import java.io.Serializable;

public class Fragment implements Serializable {

static final long serialVersionUID = 6249877378188843285L;
	
	public static final int UNKNOWN = 0;
	public static final int WHOLE_KEY = 1;
	
	/**
	 * Starts at 0, which equals UNKNOWN, until a caller sets it.
	 */
	public int keyFragment;
	public int imageOffset;

}
